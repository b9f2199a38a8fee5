/*
 * Builds a device identifier by hashing ANDROID_ID, build ID, manufacturer, model and serial with
 * SHA-1, and returns the digest as lowercase hex.
 */
package com.obsadex.android.guopi.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;

public class DeviceIdentity {
	
	public static String getDeviceId(Context context) {
		String android_id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return sha1(android_id + android.os.Build.ID
				+ android.os.Build.MANUFACTURER + android.os.Build.MODEL
				+ android.os.Build.SERIAL);
	}
	
	private static String sha1(String msg) {
		byte[] data = new byte[40];
		try{
		MessageDigest alg = MessageDigest.getInstance("SHA-1");
		// ISO-8859-1 encodes each char as one byte, so msg.length() equals the byte count.
		alg.update(msg.getBytes("iso-8859-1"), 0, msg.length());
		data = alg.digest();
		return toHex(data);
		}catch(Exception e){
		}
		return toHex(data);
	}
	
	private static String toHex(byte buf[]) {
		StringBuffer strbuf = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			// Emits the high nibble and then the low one, two hex digits per byte: byte 0xA7
			// becomes a then 7.
			int halfbyte = (buf[i] >>> 4) & 0x0F;
			int two_halfs = 0;
			do {
				if ((0 <= halfbyte) && (halfbyte <= 9))
					strbuf.append((char) ('0' + halfbyte));
				else
					strbuf.append((char) ('a' + (halfbyte - 10)));
				halfbyte = buf[i] & 0x0F;
			} while (two_halfs++ < 1);
		}
		return strbuf.toString();
	}

}
