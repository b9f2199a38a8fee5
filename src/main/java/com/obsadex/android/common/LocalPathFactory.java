/*
 * Makes a unique image name with the "local:" prefix that BitmapLoader strips.
 */
package com.obsadex.android.common;

import java.util.UUID;

public class LocalPathFactory {
	public static String create()
	{
		return "local:"+UUID.randomUUID().toString();
	}
}
