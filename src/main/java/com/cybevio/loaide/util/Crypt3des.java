package com.cybevio.loaide.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES 加密密码, 与服务器共用密钥: DESede/ECB/PKCS5Padding, UTF-8 明文, Base64 密文
 */
public class Crypt3des {
	private static final String KEY = "loaide-3des-shared-key24";

	public static String encrypt(String plain) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "DESede"));
		return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
