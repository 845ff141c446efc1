/*
 * Converts strings to and from Base64 text with the platform default charset; decrypt returns
 * input unchanged unless its bytes all pass the Base64 check.
 */
package cn.quasario.map;

import org.apache.commons.codec.binary.Base64;

/**
 * Base64加解密工具类
 */
public class EncryptionUtil {

	public static String encrypt(String input) {
		byte[] result = Base64.encodeBase64(input.getBytes());
		
		return new String(result);
	}

	public static String decrypt(String input) {
		// 非Base64内容原样返回
		if (!Base64.isArrayByteBase64(input.getBytes()))
			return input ;
		else
		{
			byte[] result = Base64.decodeBase64(input.getBytes());
			
			return new String(result);
		}
	}
	
}
