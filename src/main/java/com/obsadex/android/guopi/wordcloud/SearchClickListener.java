package com.obsadex.android.guopi.wordcloud;

import android.view.View;

class SearchClickListener implements View.OnClickListener {

	final WordCloudLayout owner;
	
	SearchClickListener(WordCloudLayout view) {
		owner = view;
	}

	@Override
	public void onClick(View view) {
		owner.buildCloud(owner.searchText.getText().toString());
	}

}
