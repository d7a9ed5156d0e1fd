package com.almevio.wsdk.Util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 报文编码: 请求体和应答体都是 UTF-8 文本的 Base64, 可逆且确定.
 */
public class Encrypt {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encode(String text) {
		return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
	}

	/**
	 * @return 解出的文本; 空或无法解码的输入为 ""
	 */
	public static String decode(String text) {
		if (text == null) {
			return "";
		}
		try {
			return new String(Base64.decode(text, Base64.DEFAULT), UTF8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}
}
