/*
 * View with a background colour of 0, which is fully transparent in ARGB, so it draws nothing
 * visible.
 */
package com.obsadex.android.guopi.ads;

import android.content.Context;
import android.view.View;

public class TransparentView extends View{

	public TransparentView(Context context) {
		super(context);

		initBackground();
	}
	
	private void initBackground(){
		setBackgroundColor(0); //Set transparent
	}
}
