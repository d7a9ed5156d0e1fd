/*
 * Thin wrappers over CipherUtil: encode passes the text straight through, while decode checks for
 * null and catches IllegalArgumentException so that bad input yields an empty string.
 */
package com.almevio.wsdk.Util;

import teltario.util.CipherUtil;

/**
 * 报文编码: 与 SDK 其余请求同一种 (CipherUtil: UTF-8 文本的 Base64), 可逆且确定.
 */
public class Encrypt {

	public static String encode(String text) {
		return CipherUtil.encrypt(text);
	}

	/**
	 * @return 解出的文本; 空或无法解码的输入为 ""
	 */
	public static String decode(String text) {
		if (text == null) {
			return "";
		}
		try {
			return CipherUtil.decrypt(text);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}
}
