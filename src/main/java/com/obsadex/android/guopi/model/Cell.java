/*
 * Holds a widget's grid placement (column, row, span, orientation and page) and, on commit,
 * reports itself with its widget to the owning change listener. commit passes whatever widget was
 * set, possibly null, and does nothing until setOwner has given it an owner.
 */
package com.obsadex.android.guopi.model;

import com.obsadex.android.guopi.model.xml.ModelChangeListener;

public class Cell{
	
	private WidgetInstance listener;
	private ModelChangeListener owner;
	public int height     = 0;
	public int orientation = 0;
    public int page       = 0;
    public int width      = 0;
	public int column 	  = 0;
	public int row 		  = 0;
	
	public Cell(int column, int row, int width, int height){
		this.column 	= column;
		this.row      	= row;
		this.width    	= width;
		this.height     = height;
	}
	
	public Cell(int column, int row, int width, int height, int orientation, int page){
		this.column     = column;
		this.row 		= row;
		this.width    	= width;
		this.height     = height;
		this.orientation = orientation;
        this.page       = page;
	}
	
	public void commit(){
		if(owner!=null){
			owner.onWidgetLayoutSaved(listener,this);
		}
	}
	
	protected void setOwner(ModelChangeListener listener){
		owner=listener;
	}
	
	public void setListener(WidgetInstance listener){
		this.listener=listener;
	}
}
