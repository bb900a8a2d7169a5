/*
 * Reads a response stream fully as UTF-8 text; try-with-resources closes the stream even when the
 * read fails.
 */
package com.belvidor.api;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Utils {

	/**
	 * 
	 * @param in 接口返回的数据流
	 * @return 按UTF-8读出的全部内容
	 */
	public static String inputStream2String(InputStream in) throws IOException {
		try (InputStream input = in) {
			return new String(input.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
