package com.pelrinia.king;

import java.math.BigInteger;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * MD5签名与AES加解密
 */
public class JiaMi {

	// 32位小写md5
	public static String getMD5(String str) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, b));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// AES加密，结果为Base64文本
	public static String encrypt(String key, String text) throws Exception {
		return Base64.encodeToString(aes(key, Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	// AES解密
	public static String decrypt(String key, String text) throws Exception {
		return new String(aes(key, Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
	}

	// 由key的md5得到128位密钥
	private static Cipher aes(String key, int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES"));
		return cipher;
	}
}
