/*
 * Loads a typeface from the app assets under fonts/, mapping the name "default" to the Roboto
 * medium font file.
 */
package com.obsadex.android.guopi;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {

	public static Typeface load(String _name, Context context) {
		if (_name.contentEquals("default"))
			_name = "roboto/roboto-medium.ttf";
		return Typeface.createFromAsset(context.getAssets(), "fonts/" + _name);
	}
}
