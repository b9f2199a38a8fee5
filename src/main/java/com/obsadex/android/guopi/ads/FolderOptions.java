package com.obsadex.android.guopi.ads;

import android.graphics.Rect;

/**
 * Folder placement; defaults to BOTTOM. customBounds must be set when CUSTOM is used.
 */
public class FolderOptions {
	public Alignment alignment = Alignment.BOTTOM;
	public Rect customBounds;
	
	public FolderOptions(){
		
	}
	
	public FolderOptions(Alignment alignment){
		this.alignment = alignment;
	}
}
