package com.obsadex.android.guopi.webbridge;

/**
 * Configures and manages the size of the WebView
 * in which the component is running.
 */
public interface WindowSizeControl extends HostContext {
	
	/**
	 * Sets the width and height of the provided WebView or the System window.
	 * @param newWidth
	 * @param newHeight
	 */
	public void setSize( int newWidth, int newHeight);

	/**
	 * Size changes reach the host through these methods and setSize.
	 */
	public void minimize();
	
	public void maximize();
	
	public void scrollToTop();
}
