package com.obsadex.android.guopi.themes.wallpaper.base;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a key such as a URL into a name that is safe for a cache file: the MD5 of its UTF-8 bytes
 * in lower-case hex.
 */
public class HashUtils {

	public static String hash(String key) {
		if (key == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Two hex digits per byte, 32 for MD5; byte -93 gives "a3" because the mask drops
				// sign bits.
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// The fallback is a decimal hashCode, possibly with a leading minus sign.
			return String.valueOf(key.hashCode());
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(key.hashCode());
		}
	}
}
