package com.obsadex.android.guopi.webbridge;

/**
 * Text, title and action button calls that script bridges forward to the host.
 */
public interface TextActions extends HostContext{
	
	
	/**
	 * Sets the text and data of the action button.
	 * @param displayText
	 * @param actionData
	 */
	public void setActionButton(String displayText, String actionData);
	
	/**
	 * Sets the text, data and target of the action button.
	 * @param displayText
	 * @param actionData
	 * @param target
	 */
	public void setActionButtonWithTarget(String displayText, String actionData, String target);
	
	
	public void setText(String inputText);
	
	
	/**
	 * Sets the title.
	 * @param displayName
	 */
	public void setTitle2(String displayName);	

	/**
	 * Informs the widget that the window has been closed.
	 * @param wasPressed
	 * @param json
	 */
	public void sendWindowClose(boolean wasPressed, String json);

}
