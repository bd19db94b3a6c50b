/*
 * Contract for turning a response InputStream into a parsed result object.
 */
package com.melranex.melranex.parser;

import java.io.InputStream;

/**
 * 解析基类
 * @ClassName: IParser
 * 
 */

public interface IParser {
	
	public Object parse(InputStream in);

}
