/*
 * Reads a whole InputStream as text and passes non-empty text to parseDataContent. By default that
 * method maps the text onto classType with JsonUtils, and subclasses override it to select part of
 * the JSON.
 */
package com.melranex.melranex.parser;

import android.text.TextUtils;

import com.melranex.melranex.network.HttpUtil;
import com.melranex.melranex.utils.JsonUtils;
import com.melranex.melranex.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

/**
 * 基本解析
 * @ClassName: BaseParser
 * 
 */
public class BaseParser implements IParser {

	public final static String TAG = "Parser";

	public BaseParser() {
	}

	public BaseParser(Class<?> clz) {
		setClassType(clz);
	}

	@Override
	public Object parse(InputStream in) {
		if (in == null) {
			return null;
		}

		Object result = null;

		try {
			String jsonString = HttpUtil.inputStream2String(in);
			// Null or zero-length text returns null, and the finally block still closes the
			// stream.
			if (TextUtils.isEmpty(jsonString)) {
				return null;
			}

			result = parseDataContent(jsonString);
		} catch (IOException e) {
			LogUtil.e(TAG, e.toString(), e);
		} catch (JSONException e) {
			LogUtil.e(TAG, e.toString(), e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogUtil.e(TAG, e.toString(), e);
				}
			}
		}

		return result;
	}

	/**
	 * classType stays null unless it is given through the one-argument constructor or
	 * setClassType.
	 */
	protected Object parseDataContent(String jsonString) throws JSONException {
		return JsonUtils.fromJson(jsonString, getClassType());
	}


    private Class<?> classType;
    public Class<?> getClassType() {
        return classType;
    }

    public void setClassType(Class<?> classType) {
        this.classType = classType;
    }
}
