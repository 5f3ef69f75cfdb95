/*
 * Computes MD5 digests of raw bytes or UTF-8 text and can render them as lowercase hex. The String
 * overloads encode to UTF-8 and delegate to the byte overloads, and genStr passes the digest
 * through byte2hex. Any exception is printed and turns into a null result instead of being thrown.
 */
package com.tordarex.watch.utils;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * MD5算哈希，填入二进制数组
	 * 
	 * @return byte[] 哈希（默认长度16）
	 */
	public static byte[] genByte(byte[] strBytes) {
		byte[] digest = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(strBytes);
			digest = messageDigest.digest();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return digest;
	}

	/**
	 * MD5算哈希，填入字符串
	 * 
	 * @return byte[] 哈希（默认长度16）
	 */
	public static byte[] genByte(String text) {
		byte[] digest = null;
		try {
			digest = genByte(text.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return digest;
	}

	/**
	 * MD5算哈希，填入二进制数组
	 * 
	 * @return String 字符形式的哈希（默认长度32）
	 */
	public static String genStr(byte[] strBytes) {
		String str = null;
		try {
			byte[] digest = genByte(strBytes);
			str = byte2hex(digest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * MD5算哈希，填入字符串
	 * 
	 * @return String 字符形式的哈希（默认长度32）
	 */
	public static String genStr(String text) {
		String str = null;
		try {
			str = genStr(text.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public static String byte2hex(byte[] bytes) {
		StringBuilder sign = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF turns the signed byte into 0..255, so byte -1 gives "ff" rather
			// than "ffffffff".
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			// Values below 16 yield a single digit, for example 0x0a gives "a", which is padded to
			// "0a" so that each byte takes exactly two characters and 16 bytes give 32.
			if (hex.length() == 1) {
				sign.append("0").append(hex);
			} else {
				sign.append(hex);
			}
		}
		return sign.toString().toLowerCase();
	}

}
