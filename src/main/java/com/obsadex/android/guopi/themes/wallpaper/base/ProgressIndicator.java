/*
 * Shows a download percentage beside a spinner inside a container view; init must supply all three
 * views before show, hide, setPercent or reset is called.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.view.View;
import android.widget.TextView;

public class ProgressIndicator {
	private View container;
	private View spinner;
	private TextView percentText;
	public ProgressIndicator(){}
	public void show(){
		container.setVisibility(View.VISIBLE);
		percentText.setText("0%");
	}
	public void setPercent(int percent){
		percentText.setText(percent+"%");
	}
	public void init(View container,View spinner,TextView percentText){
		this.container = container;
		this.spinner = spinner;
		this.percentText = percentText;
	}
	/**
	 * Back to the state before a download: hidden, at 0%.
	 */
	public void reset(){
		hide();
		percentText.setText("0%");
	}
	public void hide(){
		spinner.clearAnimation();
		// INVISIBLE keeps the container's layout space, so the surrounding views do not shift.
		container.setVisibility(View.INVISIBLE);
	}
}
