/*
 * Sends clicks on a window button back to the wrapper, which handles them by button type.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.view.View;

class WindowButtonHandler implements View.OnClickListener {
	final ContextWindowViewWrapper wrapper;
	
	WindowButtonHandler(ContextWindowViewWrapper owner){
		wrapper = owner;
	}

	@Override
	public void onClick(View view){
		// The wrapper registers this handler on WindowButtonView instances, and the cast relies on
		// that.
		wrapper.handleWindowButton((WindowButtonView)view);
	}

}
