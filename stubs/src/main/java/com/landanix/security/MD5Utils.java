/*
 * Stand-in for the outside MD5 utility that GasCardRechargeApi signs its requests with,
 * which can't be had here. It hands on to the JDK's MessageDigest.
 */
package com.landanix.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

	/** The hex MD5 digest of the string's UTF-8 bytes. */
	public static String getMD5(String value) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
