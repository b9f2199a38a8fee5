package com.obsadex.android.guopi.contextualization.editor;

import com.obsadex.android.guopi.model.RuleEntry;

/**
 * Forwards edit-view events to the wrapper. Committing adds the selected rule, and view requests
 * switch views.
 */
class ContextWindowViewHandler implements ContextEditListener {
	final ContextWindowViewWrapper wrapper;
	
	ContextWindowViewHandler(ContextWindowViewWrapper owner){
		wrapper = owner;
	}
	// events of interest to objects on the "content" side of this class
	@Override
	public void onRuleRequested(RuleEntry rule) {
		
	}
	@Override
	public void onCommit() {
		wrapper.addSelectedRule();
	}
	
	@Override
	public void onViewRequested(ContextViewType viewType){
		wrapper.showView(viewType);
	}

}
