/*
 * Builds template variables as #name#=value pairs joined by &, then URL-encodes the whole string
 * in one pass, which also escapes the # = and & characters. Adding code=1234 and then x=5 gives
 * #code#=1234&#x#=5 before encoding.
 */
package com.belvidor.bean;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 短信模板变量，toString()给出已urlencode的 #name#=value&#name#=value
 */
public class SMSApiTplValue implements Serializable{

	private static final long serialVersionUID = -1254470815583310697L;
	private StringBuilder pairs = new StringBuilder();

	public void add(String name, String value) {
		if (pairs.length() > 0) {
			pairs.append("&");
		}
		pairs.append("#").append(name).append("#=").append(value);
	}

	@Override
	public String toString() {
		try {
			return URLEncoder.encode(pairs.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
