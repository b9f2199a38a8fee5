/*
 * Holds a touch position and a time value for the TouchScroller that owns it. Its velocity, bounds
 * and snap flags start at zero or false until the owner sets them.
 */
package com.obsadex.android.gesture;

public class TouchSample  {
	
	final TouchScroller owner;
	
	public boolean snappedX;
	public boolean snappedY;
	public float boundMinX;
	
	public float boundMinY;
	public long duration;
	public float boundMaxX;
	public float boundMaxY;
	public float velocityX;
	public float velocityY;
	public float positionX;
	public float positionY;
	
	public TouchSample(TouchScroller owner, float xPos, float yPos, long duration) {
		super();
		this.owner = owner;
		snappedX = false;
		snappedY = false;
		boundMinX = 0;
		boundMinY = 0;
		this.duration = 0;
		boundMaxX = 0;
		boundMaxY = 0;
		velocityX = 0;
		velocityY = 0;
		positionX = 0;
		positionY = 0;
		
		// Position and duration are written last, over the zeroed defaults set above.
		positionX = xPos;
		positionY = yPos;
		this.duration = duration;
		
	}
}
