/*
 * Keeps one shared controller bound to at most one Button so other code can trigger that button's
 * click with click(). getInstance binds a button only when it creates the instance, so later calls
 * return the same instance and ignore their argument. clearInstance drops both the button and the
 * instance, letting the next getInstance bind a new button.
 */
package com.obsadex.android.guopi.core;

import android.widget.Button;

public class ButtonClickController {

	private Button button;
	
	private static ButtonClickController instance;
	
	private ButtonClickController() {
	}
	
	private ButtonClickController(Button button) {
        setButton(button);
	}
	
	public static ButtonClickController getInstance(Button button) {
		if (instance == null) {
			instance = new ButtonClickController(button);
		}
		return instance;
	}	
	
	public static void clearInstance() {
		if (instance != null) {
			instance.releaseButton();
			instance = null;
		}
	}
	
	public static ButtonClickController getInstanceWithoutButton() {
		if (instance == null) {
			instance = new ButtonClickController();
		}
		return instance;
	}
	
	/**
	 * Requires a non-null button, since a ButtonClickListener pointing back at this controller is
	 * installed on it at once.
	 */
	public void setButton(Button button) {
		this.button = button;
	    this.button.setOnClickListener(new ButtonClickListener(this));
	}
	
	/**
	 * Has no effect when no button is bound, for example after getInstanceWithoutButton or
	 * clearInstance.
	 */
	public void click() {
		if (this.button != null) {
			this.button.performClick();
		}
	}
	
	protected void releaseButton () {
        this.button = null;
	}
}
