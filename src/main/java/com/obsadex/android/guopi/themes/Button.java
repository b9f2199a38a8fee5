/*
 * Button that loads its android:text and android:hint string resources again after construction,
 * so they resolve through the hosting context's Resources.
 */
package com.obsadex.android.guopi.themes;

import android.content.Context;
import android.util.AttributeSet;

public class Button extends android.widget.Button {

	public Button(Context context) {
		super(context);
	}

	public Button(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(attrs);
	}

	public Button(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(attrs);
	}

	/**
	 * getAttributeResourceValue returns the default 0 when the attribute is absent or is literal
	 * text, which leaves that value as the superclass set it. A positive ID is passed to setText
	 * or setHint to be resolved again.
	 */
	private void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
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
