/*
 * Joins lists and arrays into separated strings, hashes text to lowercase SHA-1 hex, and encrypts
 * or decrypts Base64 text with Blowfish. Both Blowfish directions build their cipher through
 * blowfish, so a round trip needs the same key. Every failure is printed and comes back as an
 * empty string or null.
 */
package com.obsadex.android.common;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

	/**
	 * A null list gives an empty string, and the separator goes only between items, so [a, b, c]
	 * with "," gives "a,b,c".
	 */
	public static String joinList(List list, String separator) {
		StringBuilder result = new StringBuilder();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (i > 0) {
					result.append(separator);
				}
				result.append(list.get(i));
			}
		}
		return result.toString();
	}

	public static String joinArray(String[] array, String separator) {
		return (array == null) ? "" : joinList(java.util.Arrays.asList(array), separator);
	}

	public static String sha1Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Each byte prints as two lowercase hex digits, so the 20-byte digest gives 40
				// characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		}
		catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Widget data in the model files: Blowfish (ECB, PKCS5 padding) over the UTF-8 text, Base64
	 * encoded. Returns null on failure.
	 */
	public static String encryptBlowfish(String text, String key) {
		try {
			byte[] data = blowfish(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String decryptBlowfish(String text, String key) {
		try {
			byte[] data = blowfish(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
			return new String(data, "UTF-8");
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The key is used as its UTF-8 bytes; a key Blowfish rejects makes init throw, and both
	 * callers turn that into null.
	 */
	private static Cipher blowfish(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "Blowfish"));
		return cipher;
	}
}
