/*
 * Returns the raw text of an InputStream without JSON parsing, logs it at debug level and closes
 * the stream afterwards.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.network.HttpUtil;
import com.melranex.melranex.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 简单解析
 * @ClassName: SimpleParser
 * 
 */
public class SimpleParser implements IParser {

	public final static String TAG = "SimpleParser";

	@Override
	public Object parse(InputStream in) {
		if (in == null) {
			return null;
		}

		Object result = null;

		try {
			// Unlike BaseParser, empty text is returned as is. Any Exception is logged by its
			// message only and leaves the result null.
			String json = HttpUtil.inputStream2String(in);
			LogUtil.d(TAG, json);
			result = json;
		} catch (IOException e) {
			LogUtil.e(TAG, e.toString());
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogUtil.e(TAG, e.toString());
				}
			}
		}

		return result;
	}

}
