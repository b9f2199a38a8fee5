package com.obsadex.android.guopi.wordcloud;

import android.view.KeyEvent;
import android.view.View;

class SearchKeyListener implements View.OnKeyListener {
	
	final WordCloudLayout owner;
	
	SearchKeyListener(WordCloudLayout bubbleCellLayout) {
		owner = bubbleCellLayout;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
		boolean ret = false;
		if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
				(keyCode == KeyEvent.KEYCODE_ENTER)) {
			owner.buildCloud(owner.searchText.getText().toString());
			ret = true;
		}
		return ret;
	}
}
