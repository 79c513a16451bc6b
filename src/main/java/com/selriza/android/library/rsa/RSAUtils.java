/*
 * Encrypts with an RSA private key and decrypts with a public key, splitting data into blocks
 * sized to the key. Keys are parsed from Base64 strings on every call. Both directions share
 * doFinal, which runs the cipher over each block and concatenates the outputs.
 */
package com.selriza.android.library.rsa;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加解密（RSA/ECB/PKCS1Padding，分段处理）。
 * 私钥为 Base64 的 PKCS#8，公钥为 Base64 的 X.509。
 */
public class RSAUtils {
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/** 用私钥加密字符串（UTF-8），返回 Base64 文本；失败返回 null */
	public static String doEncryptToStr(String data, String privateKey) {
		try {
			// Any failure, including a bad key or null data, is printed and turned into a null
			// result.
			return Base64Utils.encode(encryptByPrivateKey(data.getBytes("UTF-8"), privateKey));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] encryptByPrivateKey(byte[] data, String privateKey) throws Exception {
		Key key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64Utils.decode(privateKey)));
		return doFinal(Cipher.ENCRYPT_MODE, key, data);
	}

	public static byte[] decryptByPublicKey(byte[] encryptedData, String publicKey) throws Exception {
		Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Utils.decode(publicKey)));
		return doFinal(Cipher.DECRYPT_MODE, key, encryptedData);
	}

	/** 加密每段最多 (密钥字节数 - 11)，解密每段为密钥字节数 */
	private static byte[] doFinal(int mode, Key key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, key);
		// Modulus length rounded up to whole bytes: a 1024-bit key gives 128.
		int keyBytes = (((RSAKey) key).getModulus().bitLength() + 7) / 8;
		// PKCS#1 v1.5 padding takes 11 bytes, so with a 128-byte key each plaintext block holds at
		// most 117 bytes. Each encrypted block is exactly 128 bytes.
		int block = mode == Cipher.ENCRYPT_MODE ? keyBytes - 11 : keyBytes;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// For example, 300 bytes are encrypted as blocks of 117, 117 and 66, producing 384 bytes.
		// Empty data gives an empty array.
		for (int offset = 0; offset < data.length; offset += block) {
			out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
		}
		return out.toByteArray();
	}
}
