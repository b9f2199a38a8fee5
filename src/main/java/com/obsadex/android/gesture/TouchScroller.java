package com.obsadex.android.gesture;

import android.content.Context;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.core.RootView;

import java.util.ArrayList;

/**
 * Tracks touch samples on one or two axes and turns them into a scroll position and a fling end
 * point, with optional rubber-band bounds and snapping to fixed intervals.
 */
public class TouchScroller {	
	
	/**
	 * Direction of motion. Valid values are: NEG, POS, or NONE
	 */
	private Direction directionX = Direction.NONE;
	private Direction directionY = Direction.NONE;
	
	/**
	 * Newest sample sits at index 0 and the oldest at the end; each TouchSample's duration field
	 * holds its capture time in milliseconds.
	 */
	private ArrayList samples;
	
	private long sampleWindowMs = 250;
	private long lastActionTime = 0;
	private long lastMoveTime = 0;
	private float lockSlop = 2.0f;
	
	private float maxRangeX = Float.MAX_VALUE;
	private float maxRangeY = Float.MAX_VALUE;
	private float elasticX = 0.0f;
	private float elasticY = 0.0f;
	
	private float minScrollX = 0.0f;
	private float maxScrollX = 0.0f;
	private float minFlingVelocityX = 0.0f;
	private float maxFlingVelocityX = 0.0f;
	
	private float minFlingVelocityY = 0.0f;
	private float maxFlingVelocityY = 0.0f;
	
	private float minScrollY = 0.0f;
	private float maxScrollY = 0.0f;
	
	
	private boolean enabledX = true;
	private boolean enabledY = true;
	private float resistanceX = 0.5f;
	private float resistanceY = 0.5f;
	
	/**
	 * Position where dragging started on each axis; it is moved to the finger once the slop is
	 * crossed, so the scroll starts from zero instead of jumping by the slop distance.
	 */
	private TouchSample downSample = new TouchSample(this, 0, 0, 0);
	private float baseX = 0;
	private float baseY = 0;
	
	private float snapIntervalX = 0;
	private float snapIntervalY = 0;
	
	private float snapFlingX = 0;
	private float snapFlingY = 0;
	
	private int snapIndexX = 0;
	private int snapIndexY = 0;
	
	private boolean snapSuppressed = false;
	
	/**
	 * The size in pixels of the x-axis slop before scrolling starts
	 */
	private float slopX = 20;
	private float slopY = 20;
	
	/**
	 * Whether we've started scrolling along each axis yet
	 */
	private boolean draggingX = false;
	private boolean draggingY = false;
	
	private Context context;
	private GestureDetector gestureDetector;
	
	float flingVelocityX = 0;
	float flingVelocityY = 0;
	float flingDistanceX = 0;
	float flingDistanceY = 0;

	public TouchScroller(boolean xEnabled, boolean yEnabled, long window) {
		super();
		initSamples();
		setEnabledAxes(xEnabled, yEnabled);
		setSampleWindow(window);
	}
	
	public TouchScroller() {
		super();
		initSamples();
	}
	
	private void addSample(TouchSample sample) {
		// Inserting at the front keeps index 0 the newest, which the velocity and direction code
		// relies on.
		samples.add(0, sample);		
	}
	
	private TouchSample createSample(float xPos, float yPos) {
		return new TouchSample(this, xPos, yPos, System.currentTimeMillis());
	}
	

	private void createGestureDetector() {
		gestureDetector = new GestureDetector(context, new FlingListener(this));
	}
	
	/**
	 * Creates an empty array
	 */
	private void initSamples() {
		samples = new ArrayList();
	}
	
	/**
	 * Update directions based on the samples recorded so far.
	 * If the direction changes, then all former samples are removed and we start over
	 */
	private void updateDirections() {
		// With fewer than two samples there is no step to compare, so directions stay as they are.
		if (samples.size() > 1) {
			boolean changed = false;
			float diff;
			
			Direction newDirectionX = Direction.NONE;
			diff = ((TouchSample)samples.get(0)).positionX - ((TouchSample)samples.get(1)).positionX;
			
			if (diff > 0) newDirectionX = Direction.POS;
			else if (diff < 0) newDirectionX = Direction.NEG;
			
			if (directionX == Direction.NONE) directionX = newDirectionX;
			
			// A reversal only counts once a single step moves at least lockSlop pixels, so jitter
			// does not reset the fling history.
			if (enabledX && newDirectionX != directionX && newDirectionX != Direction.NONE) {
				// Lock the X direction if we move enough in the X direction
				if (Math.abs(diff) - lockSlop >= 0) {
					changed = true;
					directionX = newDirectionX;
				}	
			}
			
			Direction newDirectionY = Direction.NONE;
			diff = ((TouchSample)samples.get(0)).positionY - ((TouchSample)samples.get(1)).positionY;
			
			if (diff > 0) newDirectionY = Direction.POS;
			else if (diff < 0) newDirectionY = Direction.NEG;
			
			if (directionY == Direction.NONE) directionY = newDirectionY;
			
			if (enabledY && newDirectionY != directionY && newDirectionY != Direction.NONE) {
				// Lock the Y direction if we move enough in the Y direction
				if (Math.abs(diff) >= lockSlop) {
					changed = true;
					directionY = newDirectionY;
				}
			}
			
			if (changed) {
				lastActionTime = System.currentTimeMillis();

				// drop all but the newest sample
				while (samples.size() > 1) {
					samples.remove(samples.size() - 1);
				}
			} else {
				int removed = 0;
				long now = System.currentTimeMillis();
				// Otherwise drop samples older than the window; with the default 250 ms window, a
				// sample taken at 1000 ms is dropped once the time passes 1250 ms.
				while (samples.size() > 0 && ((TouchSample) samples.get(samples.size() - 1)).duration < now - sampleWindowMs) {
					samples.remove(samples.size() - 1);
					removed++;
				}
			}
		}	
	}
	
	public TouchSample computeFling() {
		TouchSample endSample = new TouchSample(this, 0, 0, 0);
		long duration = 0;
		
		if (enabledX) {
			float velocityX = getVelocityX();
			float newVelocityX = velocityX;

			if (newVelocityX != 0.0f) {
				
				// Gives +1 or -1; this branch runs only for a nonzero velocity, so it never
				// divides by zero.
				float sign = Math.abs(newVelocityX) / newVelocityX;
				// A configured limit of 0 falls back to multiples of the view width: on a 480 px
				// wide view the speed is clamped to between 120 and 1920 px/s.
				float max = maxFlingVelocityX > 0 ? maxFlingVelocityX : RootView.getViewWidth() * 4.0f;
				float min = minFlingVelocityX > 0 ? minFlingVelocityX : RootView.getViewWidth() * 0.25f;
				newVelocityX = Math.min(max, Math.max(min, Math.abs(newVelocityX))) * sign;
				GuopiActivity.logMessage("SCROLL", min + "/" + max + " -> " + newVelocityX + " (" + getVelocityX() + ")");
			}
			else if (snapIntervalX > 0) {
				endSample.snappedX = true;
				newVelocityX = snapFlingX > 0 ? snapFlingX : snapIntervalX;
			}
			
			float deltaX = Math.abs(getDeltaX() * 1);
			float r = maxRangeX;
			// Projected travel is the gesture distance scaled by velocity over maxRangeX; for a
			// 100 px gesture at 960 px/s with range 480 it is 200 px.
			float a = deltaX * (newVelocityX / r);

			float currentPositionX = getCurrentPosition().positionX;

			// Snapping replaces the projection with the distance to the next interval boundary in
			// the fling direction, plus an overshoot of interval/elastic.
			if (snapIntervalX > 0 && !snapSuppressed) {
				if (newVelocityX < 0) {
					a = ((int) FloatMath.ceil((currentPositionX - maxScrollX)/snapIntervalX) - 1) * snapIntervalX - currentPositionX 
							- Math.abs(snapIntervalX/elasticX);
				} else if (newVelocityX > 0) {
					a = ((int) FloatMath.floor((currentPositionX - maxScrollX)/snapIntervalX) + 1) * snapIntervalX - currentPositionX 
							+ Math.abs(snapIntervalX/elasticX);
				}
			}

			float endX = currentPositionX + a;
			
			float boundedEndX = endX;
		
			// An end point that overshoots a bound by less than the elastic margin is pulled back
			// to that bound; a larger overshoot is left for the caller.
			if (endX > maxScrollX && endX < maxScrollX + Math.abs(elasticX * 2 * (newVelocityX / r))) {
				boundedEndX = maxScrollX;
			} else if (endX < minScrollX && endX > minScrollX - Math.abs(elasticX * 2 * (newVelocityX / r))) {
				boundedEndX = minScrollX;
			}
			
			if (snapIntervalX > 0) {
				int snapCountX = getSnapCountX();
				float preSnappedX = Math.min(maxScrollX, Math.max(minScrollX, boundedEndX));
				
				// Snap indices count down from maxScrollX: index 0 is maxScrollX and each step
				// subtracts one interval, clamped to 0..getSnapCountX().
				snapIndexX = Math.min(snapCountX, Math.max(0, Math.round(Math.abs((preSnappedX - maxScrollX)/snapIntervalX))));
				float snappedX = maxScrollX - snapIndexX * snapIntervalX;
				
				// if the new decimal value wasn't calculated large enough to go to the next snap value, bump up!
				if (Math.abs(newVelocityX) > 0 && snappedX == baseX) {
					snapIndexX = Math.min(snapCountX, Math.max(0, snapIndexX + (newVelocityX > 0 ? -1 : 1)));
					snappedX = maxScrollX - snapIndexX * snapIntervalX;
				}
				
				// At either end of the range the bounded end point is kept instead of the snapped
				// one.
				if (preSnappedX != maxScrollX && preSnappedX != minScrollX) {
					a = snappedX - currentPositionX;
					boundedEndX = snappedX;
				}			
			}
			
			// Time in milliseconds to cover distance a at the chosen speed; 200 px at 960 px/s
			// gives 208 ms.
			long aD = (long) Math.abs(1000 * a / newVelocityX * 1);
			duration = aD;
			
			endSample.velocityX = newVelocityX;
			// The bounds returned include the elastic margin, which grows with the fling speed.
			endSample.boundMaxX = maxScrollX + Math.abs(elasticX * 2 * (newVelocityX / r));
			endSample.boundMinX = minScrollX - Math.abs(elasticX * 2 * (newVelocityX / r));
			endSample.positionX = boundedEndX;
			
		}
		
		if (enabledY) {
			float deltaY = Math.abs(getDeltaY() * 1);

			float velocityY = getVelocityY();

			float newVelocityY = velocityY;
			
			if (newVelocityY != 0.0f) {
				float sign = Math.abs(newVelocityY) / newVelocityY;
				
				float max = maxFlingVelocityY > 0 ? maxFlingVelocityY : RootView.getViewHeight() * 4.0f;
				float min = minFlingVelocityY > 0 ? minFlingVelocityY : RootView.getViewHeight() * 0.25f;
				newVelocityY = Math.min(max, Math.max(min,Math.abs(newVelocityY))) * sign;
			} else if (snapIntervalY > 0) {
				endSample.snappedY = true;
				newVelocityY = snapFlingY > 0 ? snapFlingY : snapIntervalY;
			}

			
			float r = maxRangeY;
			float a = deltaY * (newVelocityY / r);

			float currentPositionY = getCurrentPosition().positionY;

			if (snapIntervalY > 0 && !snapSuppressed) {
				if (newVelocityY < 0) {
					a = ((int) FloatMath.ceil((currentPositionY - maxScrollY)/snapIntervalY) - 1) * snapIntervalY - currentPositionY 
							- Math.abs(snapIntervalY/elasticY);
				} else if (newVelocityY > 0) {
					a = ((int) FloatMath.floor((currentPositionY - maxScrollY)/snapIntervalY) + 1) * snapIntervalY - currentPositionY 
							+ Math.abs(snapIntervalY/elasticY);
				}
			}

			float endY = currentPositionY + a;
			
			float boundedEndY = endY;
		
			if (endY > maxScrollY && endY < maxScrollY + Math.abs(elasticY * 2 * (newVelocityY / r))) {
				boundedEndY = maxScrollY;
			} else if (endY < minScrollY && endY > minScrollY - Math.abs(elasticY * 2 * (newVelocityY / r))) {
				boundedEndY = minScrollY;
			}
			
			if (snapIntervalY > 0) {
				float preSnappedY = Math.min(maxScrollY, Math.max(minScrollY, boundedEndY));
				
				snapIndexY = Math.min(getSnapCountY(), Math.max(0, Math.round(Math.abs((preSnappedY - maxScrollY)/snapIntervalY))));
				float snappedY = maxScrollY - snapIndexY * snapIntervalY;
				
				// if the new decimal value wasn't calculated large enough to go to the next snap value, bump up!
				if (Math.abs(newVelocityY) > 0 && snappedY == baseY) {
					snapIndexY = Math.min(getSnapCountY(), Math.max(0, snapIndexY + (newVelocityY > 0 ? -1 : 1)));
					snappedY = maxScrollY - snapIndexY * snapIntervalY;
				}
				
				if (preSnappedY != maxScrollY && preSnappedY != minScrollY) {
					a = snappedY - currentPositionY;
					boundedEndY = snappedY;
				}
			}
			
			long aD = (long) Math.abs(1000 * a / newVelocityY * 1);
			// When both axes are enabled, the longer of the X and Y durations is kept.
			duration = Math.max(duration, aD);
			endSample.velocityY = newVelocityY;
			endSample.boundMaxY = maxScrollY + Math.abs(elasticY * 2 * (newVelocityY / r));
			endSample.boundMinY = minScrollY - Math.abs(elasticY * 2 * (newVelocityY / r));
			endSample.positionY = boundedEndY;
			
		}
		
		// Never negative; an axis that is disabled leaves its fields at zero.
		endSample.duration = Math.max(duration, 0);

		return endSample;
	}
	
	
	public void setBaseX(float x) {
		this.baseX = x;
	}
	
	public void setResistance(float x, float y) {
		// The input is clamped to 0..1 and inverted, so 0 means full movement past the bounds and
		// 1 means none.
		resistanceX = 1 - Math.min(1, Math.max(0, x));
		resistanceY = 1 - Math.min(1, Math.max(0, y));
	}
	
	/**
	 * how many millis of movement to look at when determining fling
	 * @param sampleWindow
	 */
	public void setSampleWindow(long sampleWindow) {
		this.sampleWindowMs = sampleWindow;
	}
	
	
	/**
	 * Sets the Context for this object.
	 * 
	 * Pass a context in to the scroller when you need a GestureDetector to 
	 * help normalize the gesture input, and in turn, velocity tracking
	 * 
	 * @param context
	 */
	public void attach(Context context) {
		this.context = context;
		createGestureDetector();
	}
	
	public void handleTouchEvent(MotionEvent event) {
		if (gestureDetector != null) gestureDetector.onTouchEvent(event);

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastActionTime = System.currentTimeMillis();
			downSample.positionX = event.getX();
			downSample.positionY = event.getY();
			
			recordTouch(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Each axis starts dragging separately, only after the finger passes its slop distance
			// from the down point.
			if (!draggingX && enabledX &&  Math.abs(event.getX() - downSample.positionX) > slopX) {
				draggingX = true;
				lastActionTime = System.currentTimeMillis();
				downSample.positionX = event.getX();
			}	
			if (!draggingY && enabledY && Math.abs(event.getY() - downSample.positionY) > slopY) {
				draggingY = true;
				lastActionTime = System.currentTimeMillis();
				downSample.positionY = event.getY();
			}
			lastMoveTime = System.currentTimeMillis();
			recordTouch(event.getX(), event.getY());
			break;
		}
	}
	
	public void setSnapSuppressed(boolean suppressed) {
		snapSuppressed = suppressed;
	}
	
	public void setEnabledAxes(boolean x, boolean y) {
		this.enabledX = x;
		this.enabledY = y;
	}
	
	public void setBaseY(float y) {
		this.baseY = y;
	}
	
	/**
	 * How much X/Y motion counts as one scroll.
	 * 
	 * For example, maxRange of 480x320 means that
	 * moving 480 px to the left is the same as moving
	 * once screen left, for a given display and base positioon
	 * @param x
	 * @param y
	 */
	public void setMaxRange(float x, float y) {
		maxRangeX = Math.abs(x);
		maxRangeY = Math.abs(y);
	}
	
	public boolean isDragging() {
		return draggingX || draggingY;
	}
	
	/**
	 * A parameter affecting how "elastic" the scrolling is.
	 * A larger number means that scrolling will exceed the bounds further.
	 * @param x
	 * @param y
	 */
	public void setElastic(float x, float y) {
		this.elasticX = x;
		this.elasticY = y;
	}
	
	public boolean isDraggingX() {
		return draggingX;
	}
	
	public void setSlop(float x, float y) {
		this.slopX = x;
		this.slopY = y;
	}
	
	public boolean isDraggingY() {
		return draggingY;
	}
	
	public float getMaxScrollX() {
		return maxScrollX;
	}
	
	public void setSnapInterval(float x, float y) {
		this.snapIntervalX = x;
		this.snapIntervalY = y;
	}
	
	public float getMaxScrollY() {
		return maxScrollY;
	}
	
	public void setSnapFling(float x, float y) {
		this.snapFlingX = x;
		this.snapFlingY = y;
	}
	
	public float getMinScrollX() {
		return minScrollX;
	}
	
	public void setScrollRangeX(float min, float max) {
		minScrollX = min;
		maxScrollX = max;
	}
	
	public float getMinScrollY() {
		return minScrollY;
	}
	
	public void setFlingVelocityRangeX(float min, float max) {
		minFlingVelocityX = min;
		maxFlingVelocityX = max;
	}
	
	public int getSnapIndexX() {
		// Clamped to the current snap count in case the scroll range or interval changed after the
		// last fling.
		return Math.min(getSnapCountX(), Math.max(0, snapIndexX));
	}
	
	public void setScrollRangeY(float min, float max) {
		minScrollY = min;
		maxScrollY = max;
	}
	
	public int getSnapIndexY() {
		return snapIndexY;
	}
	
	/**
	 * Stores the current touch co-ordinates with a timestamp
	 * and updates the directions of motion
	 * @param xPos
	 * @param yPos
	 */
	public void recordTouch(float xPos, float yPos) {
		
		addSample(createSample(xPos, yPos));
		
		updateDirections();
	}
	
	public int getSnapCountX() {
		// Range length divided by the interval; a 0 to -960 range with 480 px intervals gives 2,
		// so the indices run 0, 1, 2.
		return Math.round(Math.abs((minScrollX - maxScrollX)/snapIntervalX));
	}
	
	public int getSnapCountY() {
		return Math.round(Math.abs((minScrollY - maxScrollY)/snapIntervalY));
	}
	
	public float getSnapFlingX() {
		return snapFlingX;
	}
	
	public float getSnapFlingY() {
		return snapFlingY;
	}
	
	public float getSnapIntervalX() {
		return snapIntervalX;
	}
	
	public float getSnapIntervalY() {
		return snapIntervalY;
	}
	
	/**
	 * Gets the time in milliseconds since the last recorded move event
	 * @return
	 */
	public long getTimeSinceLastMove() {
		return (System.currentTimeMillis() - lastMoveTime);
	}
	
	/**
	 * Returns the current position, with resistance applied beyond the scroll range
	 * @return
	 */
	public TouchSample getCurrentPosition() {
		TouchSample sample = new TouchSample(this, 0, 0, 0);

		if (enabledX) {
			if (draggingX && samples.size() > 0) {
				sample.positionX = ((TouchSample)samples.get(0)).positionX - downSample.positionX + baseX;
				
				if (sample.positionX > maxScrollX) {
					// Beyond the range only resistanceX of the extra movement is applied; with
					// 0.5, dragging 40 px past maxScrollX shows 20 px.
					sample.positionX = maxScrollX + (sample.positionX - maxScrollX) * resistanceX;
				} else if (sample.positionX < minScrollX) {
					sample.positionX = minScrollX - (minScrollX - sample.positionX) * resistanceX;
				}
			} else {
				// When not dragging this axis, the position stays at the base.
				sample.positionX = baseX;
			}
		}
		
		if (enabledY) {
			if (draggingY && samples.size() > 0) {
				sample.positionY = ((TouchSample)samples.get(0)).positionY - downSample.positionY + baseY;
				
				if (sample.positionY > maxScrollY) {
					sample.positionY = maxScrollY + (sample.positionY - maxScrollY) * resistanceY;
				} else if (sample.positionY < minScrollY) {
					sample.positionY = minScrollY - (minScrollY - sample.positionY) * resistanceY;
				}
			} else {
				sample.positionY = baseY;
			}
		}
		
		return sample;
	}
	
	public float getDeltaX() {
		// Without a gesture detector at least one sample must have been recorded, or the list
		// lookup throws.
		if (gestureDetector == null) 
			return ((TouchSample) samples.get(samples.size() - 1)).positionX - ((TouchSample) samples.get(0)).positionX;
		
		// with a gesture detector, use the distance recorded by the last fling
		return flingDistanceX;
	}
	
	public float getVelocityX() {
		if (gestureDetector == null) {
			TouchSample s0 = (TouchSample)samples.get(0);
			TouchSample sn = (TouchSample)samples.get(samples.size() - 1);
			long dt = (s0.duration - sn.duration);
			
			float sum = 0.0f;
			for (int i = 1; i < samples.size(); i++) {
				TouchSample sX = (TouchSample)samples.get(i);
				sum += (s0.positionX - sX.positionX);
			}
			// Average displacement of the older samples against the newest, divided by the time
			// span; with a single sample or no elapsed time the velocity is 0.
			if (samples.size() < 2 || dt == 0) return 0.0f;
			return (sum/(samples.size() - 1))/((float) dt/1000); 
		}
	
		return flingVelocityX;
	}
	
	public float getDeltaY() {
		if (gestureDetector == null) 
			return ((TouchSample) samples.get(samples.size() - 1)).positionY - ((TouchSample) samples.get(0)).positionY;
		
		// with a gesture detector, use the distance recorded by the last fling
		return flingDistanceY;
	}

	public float getVelocityY() {
		// Unlike getVelocityX, this always uses the recorded samples, even when a gesture detector
		// is attached, and returns 0 for fewer than two samples.
		float sumY = 0.0f;
		if (samples.size() > 1) {
			TouchSample s0 = (TouchSample)samples.get(0);
			TouchSample sn = (TouchSample)samples.get(samples.size() - 1);
			long dt = (s0.duration - sn.duration);
			
			for (int i = 1; i < samples.size(); i++) {
				TouchSample sX = (TouchSample)samples.get(i);
				sumY += (s0.positionY - sX.positionY);
			}	
			// Samples that share a timestamp give no elapsed time, and the velocity is 0.
			if (dt == 0) return 0.0f;
			return (sumY/(samples.size() - 1))/((float) dt/1000); 
		}
		
		return sumY;
	}
	
	/**
	 * Clears per-gesture state; base positions, ranges and settings are kept.
	 */
	public void reset() {
		samples.clear();
		directionX = Direction.NONE;
		directionY = Direction.NONE;
		draggingX = false;
		draggingY = false;
		snapIndexX = 0;
		snapIndexY = 0;
		
		flingVelocityX = 0;
		flingVelocityY = 0;
		flingDistanceX = 0;
		flingDistanceY = 0;
	}
	
	
}
