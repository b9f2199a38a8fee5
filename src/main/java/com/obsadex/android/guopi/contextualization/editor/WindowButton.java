/*
 * Holds a button type and its label, plus a lazily built shared set with one button per type that
 * views look up through findButton.
 */
package com.obsadex.android.guopi.contextualization.editor;

import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.guopi.R;

import java.util.ArrayList;
import java.util.Iterator;

/** 
* <p>
* Encapsulates the configuration values on window buttons. 
* <p>
*     
*/
public class WindowButton {
	public WindowButtonType type;
	public String label = "";
	private static ArrayList buttons;
	
	/**
	 * Returns the shared instance for the type, so views asking for the same type get one object.
	 * Returns null when no button has that type.
	 */
	public static WindowButton findButton(WindowButtonType type){
		WindowButton result = null;
		ArrayList windowButtons = getButtons();
		Iterator cursor = windowButtons.iterator();
		while (cursor.hasNext()){
			WindowButton next = (WindowButton)cursor.next();
			if (next.type == type){
				result = next;
				break;
			}
		}
		return result;
	}
	
	public WindowButton(WindowButtonType buttonType, String buttonLabel){
		type = buttonType;
		label = buttonLabel;

	}
	
	private static ArrayList getButtons(){
		if (buttons == null){
			buttons = new ArrayList();
			// Labels come from string resources and are upper-cased; the list is built on the
			// first lookup and reused afterwards.
			buttons.add(new WindowButton(WindowButtonType.CANCEL, ResourceUtils.getString(R.string.cancel).toUpperCase()));
			buttons.add(new WindowButton(WindowButtonType.DONE, ResourceUtils.getString(R.string.done).toUpperCase()));
			buttons.add(new WindowButton(WindowButtonType.APPLY, ResourceUtils.getString(R.string.apply).toUpperCase()));

		}
			
		return buttons;	
	}
}
