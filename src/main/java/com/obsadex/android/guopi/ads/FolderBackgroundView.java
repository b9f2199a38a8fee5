/*
 * View that only shows the folder_bg drawable as its background. The folder view adds it first, so
 * it draws behind the grid, title and link icon. The folder view's onLayout sizes it to the
 * computed panel bounds.
 */
package com.obsadex.android.guopi.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.guopi.R;

public class FolderBackgroundView extends View{

	public FolderBackgroundView(Context context) {
		super(context);
		
		setFolderBackground();
	}
	
	/**
	 * The background is assigned once at construction, and the draw and layout overrides below
	 * only defer to View.
	 */
	private void setFolderBackground(){
		setBackgroundDrawable(ResourceUtils.getDrawable(getContext(), R.drawable.folder_bg));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

}
