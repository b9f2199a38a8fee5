package com.obsadex.android.guopi.themes;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The theme screens' TextView, written like Button beside it: text and hint string resources from
 * the layout are applied with setText and setHint.
 */
public class TextView extends android.widget.TextView {

	public TextView(Context context) {
		super(context);
	}

	public TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Applied after the superclass constructor, so the resource overrides what it set.
		applyAttributes(attrs);
	}

	public TextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(attrs);
	}

	/**
	 * Only resource ids above 0 are applied, so literal strings and missing attributes are left to
	 * the superclass.
	 */
	private void applyAttributes(AttributeSet attrs) {
		if (attrs != null) {
			// Returns the default 0 when the attribute is missing or is not a resource reference.
			int resId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
					"text", 0);
			if (resId > 0) {
				setText(resId);
			}
			resId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
					"hint", 0);
			if (resId > 0) {
				setHint(resId);
			}
		}
	}

}
