/*
 * Decodes a standard Base64 string into bytes through Android's Base64 with default flags.
 */
package norsaro.pojo;

import android.util.Base64;

/**
 * Base64解码工具类
 */
public class Base64Decode {

	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
