/*
 * Vertical stack of dashboard cards that scrolls, plays an entrance on reload, grows or shrinks
 * cards with animations, and opens with a reveal. Each card is a DashboardOverlay kept in items.
 * reload builds one card per Page plus a trailing card with no Page, then bitmaps load one card at
 * a time through BitmapLoadTask, which calls back into loadNextItem. scrollOffset is written by
 * the drag callback and by scrollAnimator, and stackItemsFrom repositions the cards from it. Timed
 * follow-ups are posted on one Handler as small Runnable classes that read this view's
 * package-private fields.
 */
package com.obsadex.android.guopi.dashboard;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.pager.PagingScroller;

import java.util.ArrayList;

public class DashboardStackView extends FrameLayout {

	private ValueAnimator.AnimatorUpdateListener shiftUpdateListener = new ItemYUpdateListener(this);
	
	private Runnable loadDoneRunnable = new LoadDoneRunnable(this);
	
	private Runnable removeRunnable = new RemoveRunnable(this);
	
	Runnable hideRunnable = new HideRunnable(this);
	
	private Runnable selectRunnable = new SelectRunnable(this);

	private Runnable notifyShownRunnable = new NotifyShownRunnable(this);
	
	private Runnable loadNextRunnable = new LoadNextRunnable(this);
	
	/**
	 * Cards below an added or removed card, moved as one block by shiftAnimator through
	 * ItemYUpdateListener; LoadDoneRunnable or RemoveRunnable clears it when the move ends.
	 */
	ArrayList tailItems;
	
	/**
	 * Added as the first child in init, so by default it sits beneath every card.
	 */
	RevealView rectView;
	
	/**
	 * Both are set in onLayout: startRect is a card-sized rect centred at the top, and endRect
	 * spans the whole view from its origin.
	 */
	private RectF startRect, endRect;
	
	private static Bitmap placeholderBitmap = null;
	
	private ValueAnimator scrollAnimator, shiftAnimator;
	
	private ObjectAnimator showAnimator, hideAnimator;
	
	private DashboardStackListener listener;
	
	private BitmapLoadTask loadTask;
	
	private int lastWidth = 0;
	
	/**
	 * Card height in pixels, shared by every instance and read by ItemYUpdateListener; this class
	 * reads it but does not assign it, so it must be set before layout.
	 */
	public static int itemHeight;

	public static int itemGap;

	/**
	 * Set in each onLayout; the width is the view width capped at maxWidth.
	 */
	int itemViewHeight = 0, itemViewWidth = 0;
	
	public static int maxWidth;
	
	private float leftOffset = 0;
	
	private PagingScroller scroller;
	
	private ItemListener itemListener = new StackItemListener(this);
	
	/**
	 * Vertical offset of the first card: 0 at the top and negative when scrolled down.
	 * GestureCallback and ScrollValueListener write it.
	 */
	float scrollOffset = 0;

	DashboardOverlay selectedItem;
	
	private ArrayList dashboards;
	
	private ArrayList items;
	
	/**
	 * Index of the next card to load; release sets it to Integer.MAX_VALUE so loadNextItem finds
	 * nothing more.
	 */
	int loadIndex = 0;
	
	/**
	 * refreshing selects the branch taken in BitmapLoadTask.applyBitmap and keeps onLayout from
	 * restarting loading. adding routes a loaded bitmap into the grow animation.
	 */
	boolean adding = false, removing = false, refreshing = false;
	
	/**
	 * Card being removed; it stays a child until RemoveRunnable detaches and releases it.
	 */
	DashboardOverlay removedItem;
	
	Handler handler;

	public DashboardStackView(Context context) {
		super(context);
		
		init();
	}
	
	/**
	 * Post-increment: returns the old index and leaves loadIndex one higher; callers use only the
	 * side effect.
	 */
	static int nextLoadIndex(DashboardStackView stack) {
		return stack.loadIndex++;
	}
	
	/**
	 * Scales to 1000 ms per measured height, with a floor of 350 ms. For example, at height 2000,
	 * 500 px gives 250 ms, raised to 350, and 4000 px gives 2000 ms.
	 */
	private long durationFor(float pixelsToAnimate) {
		return (long)Math.max(MIN_ANIMATION_DURATION, pixelsToAnimate * SCALED_DURATION / getMeasuredHeight());
	}
	
	/**
	 * Touch is enabled only when more than one dashboard exists. The card is laid out before
	 * insertion, and front inserts at child index 1, just above rectView while rectView is the
	 * first child.
	 */
	private DashboardOverlay addItemView(Page dashboard, boolean front) {
		DashboardOverlay item = new DashboardOverlay(getContext());
		item.setDashboard(dashboard);
		item.setListener(itemListener);
		item.setTouchEnabled(dashboards.size() > 1);
		item.setVisibility(View.INVISIBLE);
		
		layoutItem(item);
		
		if (front) {
			addView(item, 1);
		} else {
			addView(item);
		}
		
		return item;
	}
	
	/**
	 * The target offset puts the card at the top. For example, index 3 with cards 200 tall and a
	 * gap of 20 gives -660. The scroll lasts at least SCROLL_DURATION, and selectRunnable fires
	 * EXTRA_SELECT_DELAY after it ends.
	 */
	void scrollToItem(DashboardOverlay item) {
		if (item != null) {
			
			notifyBusy(true);
			
			selectedItem = item;
			
			float dest = -1 * (items.indexOf(selectedItem) * (itemViewHeight + itemGap));
			
			long duration = Math.max(SCROLL_DURATION, durationFor(Math.abs(dest - scrollOffset)));
			
			scrollAnimator.cancel();
			scrollAnimator.setDuration(duration);
			
			scrollAnimator.setFloatValues(scrollOffset, dest);
			scrollAnimator.start();
			
			handler.postDelayed(selectRunnable, duration + EXTRA_SELECT_DELAY);
		}
	}
	
	void notifyBusy(boolean busy) {
		if (listener != null) {
			listener.onBusyChanged(busy);
		}
	}
	
	/**
	 * Card i goes at startingYOffset + i * (itemHeight + itemGap), so scrollOffset alone decides
	 * every card's position.
	 */
	void stackItemsFrom(float startingYOffset) {
		for (int i = 0; i < items.size(); i++) {
			
			DashboardOverlay item = (DashboardOverlay) items.get(i);
			item.setY(startingYOffset);
			
			startingYOffset += (itemHeight + itemGap);
		}
	}
	
	/**
	 * Called when an added card's bitmap arrives: the cards after it slide down one slot while the
	 * card grows from scale 0. loadDoneRunnable then runs after 450 ms, which is longer than the
	 * 350 ms animations.
	 */
	void animateRemove(DashboardOverlay item) {
		
		updateItemModes();
		
		int index = items.indexOf(item);
		
		tailItems.clear();
		
		for (int i = index + 1; i < items.size(); i++) {
			tailItems.add(items.get(i));
		}
	
		if (tailItems.size() > 0) {
			float startingY = ((DashboardOverlay) tailItems.get(0)).getY();
	
			float endingY = itemHeight + itemGap + startingY;
	
			shiftAnimator.cancel();
			shiftAnimator.setFloatValues(startingY, endingY);
			shiftAnimator.start();	
		}
				
		showAnimator.cancel();
		showAnimator.setTarget(item);
		showAnimator.start();
		
		handler.postDelayed(loadDoneRunnable, 450);
	}
	
	private void layoutItem(DashboardOverlay itemView) {
		itemView.layout(0, 0, itemViewWidth, itemViewHeight);
		itemView.setX(leftOffset);
	}
	
	final void refreshItems() {
		for (DashboardOverlay item : (ArrayList<DashboardOverlay>) items) {
			item.reset();
		}
	}
	
	final void notifyDashboardOpened(Page dashboard) {
		if (listener != null) {
			listener.onDashboardOpened(dashboard);
		}
	}
	
	final void notifyDismissed() {
		if (listener != null) {
			listener.onDismissed();
		}
	}
	
	final void notifyDashboardDeleted(Page dashboard) {
		if (listener != null) {
			listener.onDashboardDeleted(dashboard);
		}
	}
	
	final void notifyShown() {
		if (listener != null) {
			listener.onShown();
		}
	}
	
	final void notifyDashboardRemoved(Page dashboard) {
		if (listener != null) {
			listener.onDashboardRemoved(dashboard);
		}
	}
	
	private void clearRefreshing() {
		refreshing = false;
	}
	
	final void notifyDashboardSelected(Page dashboard) {
		if (listener != null) {
			listener.onDashboardSelected(dashboard);
		}
	}
	
	/**
	 * Builds the animators once; their targets and values are set each time they are used.
	 */
	private void init() {
		
		if (placeholderBitmap == null) {
		}
		
		handler = new Handler();
		
		items = new ArrayList();
		tailItems = new ArrayList();
				
		endRect = new RectF();
		startRect = new RectF();
		
		rectView = new RevealView(getContext());
		addView(rectView);
				
		scroller = new PagingScroller();
		scroller.attachContext(getContext());
		scroller.setAxesEnabled(true, false);
		scroller.setCallback(new GestureCallback(this));
		
		scrollAnimator = new ValueAnimator();
		scrollAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
		scrollAnimator.setFloatValues(0);
		scrollAnimator.addUpdateListener(new ScrollValueListener(this));
		
		shiftAnimator = new ValueAnimator();
		shiftAnimator.setInterpolator(new DecelerateInterpolator());
		shiftAnimator.addUpdateListener(shiftUpdateListener);
		
		shiftAnimator.setDuration(ANIM_DURATION);
		
		// With a single value, each holder animates from the target's current scale or alpha down
		// to 0.
		PropertyValuesHolder sx = PropertyValuesHolder.ofFloat("scaleX", 0),
				sy = PropertyValuesHolder.ofFloat("scaleY", 0),
				alpha = PropertyValuesHolder.ofFloat("alpha", 0);
		
		hideAnimator = new ObjectAnimator();
		hideAnimator.setValues(sx, sy, alpha);
		hideAnimator.setInterpolator(new DecelerateInterpolator());
		
		hideAnimator.setDuration(ANIM_DURATION);
		
		sx = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
		sy = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
		alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
		
		showAnimator = new ObjectAnimator();
		showAnimator.setValues(sx, sy, alpha);
		showAnimator.setInterpolator(new DecelerateInterpolator());

		showAnimator.setDuration(ANIM_DURATION);
	}

	final void startLoading() {
		loadIndex = 0;
		loadNextItem();
	}
	
	/**
	 * Each BitmapLoadTask calls back here after advancing loadIndex, forming a chain. Once the
	 * index passes the end of items, or items is null after release, the chain stops and
	 * refreshing is cleared.
	 */
	final void loadNextItem() {
		if (items != null && loadIndex < items.size()) {
			DashboardOverlay item = (DashboardOverlay) items.get(loadIndex);
			loadTask = new BitmapLoadTask(this);
			loadTask.execute(new DashboardOverlay[]{item});
		} else {
			clearRefreshing();
		}
	}
		
	private void updateItemModes() {
		for (DashboardOverlay item : (ArrayList<DashboardOverlay>) items) {
			item.setTouchEnabled(dashboards.size() > 1);
		}
	}
	
	/**
	 * The lower scroll limit lets the last card reach the bottom edge. For example, 5 cards 300
	 * tall with gaps of 20 make a stack 1580 tall, so in a 1000-tall view the limit is -580. A
	 * stack that fits keeps the limit at 0, and an offset already past a new limit is pulled back
	 * to it.
	 */
	final void updateScrollBounds() {
		float h = RootView.getViewHeight();
		
		scroller.setScrollScale(h * 0.25f, 0);
		scroller.setYLimits(h * 0.25f, 0);
		scroller.setSnapRange(h * 0.5f, h * 4f);
		
		//scrolling will have a min "left" limit of the last card on the screen
		float left = 0;

		if (items.size() > 0) {
			float stackHeight = (items.size() * itemHeight) + ((items.size() - 1) * itemGap);
			float height = getHeight();

			if (stackHeight > height) {
				left = height - stackHeight;
			}
		}
		
		scroller.setScrollRange(left, 0);
		
		if (scrollOffset < left) {
			scroller.scrollToX(left);
		}
	}
	
	/**
	 * The listener is cleared first so nothing is reported during teardown. loadIndex is parked at
	 * MAX_VALUE only when a task exists, which stops its chain.
	 */
	public void release() {
		listener = null;

		dashboards = null;
		
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
			loadIndex = Integer.MAX_VALUE;
		}
		
		if (items != null) {
			for (DashboardOverlay item : (ArrayList<DashboardOverlay>)items) {
				removeView(item);
				item.release();
			}
			
			items.clear();
			items = null;
		}
		
		if (scroller != null) {
			scroller.reset();
			scroller = null;
		}
	}
	
	/**
	 * The new card goes just before the trailing card with no Page. For example, with 4 items it
	 * takes index 3 and the trailing card moves to 4. items must not be empty, or index would be
	 * -1. Only this card is loaded, and the adding flag sends its bitmap to animateRemove.
	 */
	public void addDashboard(Page dashboard) {
		adding = true;
		notifyBusy(true);
		
		int index = items.size() - 1;
		
		DashboardOverlay newItem = addItemView(dashboard, true);
		newItem.setVisibility(View.VISIBLE);
		items.add(index, newItem);
		
		newItem.setY(scrollOffset + (index * (itemHeight + itemGap)));
		
		loadIndex = index;
		loadNextItem();
	}
	
	/**
	 * Matches by reference, so only the same Page instance invalidates its card.
	 */
	public void invalidateItem(Page dashboard) {
		for (DashboardOverlay item : (ArrayList<DashboardOverlay>)items) {
			if (item.getDashboard() == dashboard) {
				item.invalidate();
			}
		}
	}
	
	public boolean scrollToFirstItem() {
		boolean activated = false;
		
		if (items.size() > 0) {
			scrollToItem((DashboardOverlay) items.get(0));
			activated = true;
		}
		
		return activated;
	}
	
	/**
	 * Rebuilds every card from dashboards, which setDashboards must have set. Cards after the
	 * first that start on screen rise from one view height below, each 100 ms after the previous
	 * one. For example, with animDuration 400, the fourth rising card starts at 300 ms, so loading
	 * begins at 800 ms. totalDuration is the delay plus duration of the last card animated.
	 */
	public void reload() {
		refreshing = true;
		
		selectedItem = null;
		
		scrollOffset = 0;
		
		for (DashboardOverlay item : (ArrayList<DashboardOverlay>)items) {
			removeView(item);	
			item.release();
		}
		
		items.clear();

		for (Page dashboard : (ArrayList<Page>) dashboards) {
			items.add(createItemView(dashboard));
		}

		// trailing item without a dashboard
		items.add(createItemView(null));
		
		updateScrollBounds();
				
		stackItemsFrom(0);
				
		long animDuration = rectView.animate(endRect, startRect);
		rectView.setVisibility(View.VISIBLE);
		
		long totalDuration = animDuration;
		long currentDuration;
		
		((DashboardOverlay) items.get(0)).setBackgroundColor(Color.TRANSPARENT);
		
		for (int i = 1; i < items.size(); i++) {
			DashboardOverlay item = (DashboardOverlay) items.get(i);
			
			if (item.getY() < getMeasuredHeight()) {
				float startY = item.getY();
				float endY = getMeasuredHeight() + startY;
				
				item.setY(endY);
				ObjectAnimator yAdder = ObjectAnimator.ofFloat(item, "y", endY, startY);
				yAdder.setInterpolator(new DecelerateInterpolator(1.5f));
				yAdder.setStartDelay((i-1) * 100L);
				yAdder.setDuration(animDuration);
				yAdder.start();
				
				currentDuration = yAdder.getStartDelay() + yAdder.getDuration();
				totalDuration = currentDuration;
			}
			item.setVisibility(View.VISIBLE);
		}
		
		setBackgroundColor(Color.TRANSPARENT);
		
		setVisibility(View.VISIBLE);
		
		handler.postDelayed(loadNextRunnable, totalDuration + EXTRA_DELAY);
	}
	
	/**
	 * Searches from the end and compares Pages by reference. The cards after the removed one slide
	 * up one slot while it shrinks, and removeRunnable finishes after the hide time plus
	 * EXTRA_DELAY.
	 */
	public void removeDashboard(Page dashboard) {
		int index = -1;
		
		for(int i = items.size() - 1; i >= 0; i--) {
			DashboardOverlay item = (DashboardOverlay) items.get(i);
			
			if (item.getDashboard() == dashboard) {
				index = i;
				break;
			}
		}
		
		if (index > -1) {
			removing = true;
			removedItem = (DashboardOverlay) items.remove(index);
			
			if (removedItem != null) {
				removeView(removedItem);
				//put the removed item at the bottom of the stack since it has to
				//appear underneath the items below it while it shrinks away
				addView(removedItem, 0);
				
				updateItemModes();
				
				tailItems.clear();
				
				for(int i = index; i < items.size(); i++) {
					tailItems.add(items.get(i));
				}
				
				if (tailItems.size() > 0) {
					float startingY = ((DashboardOverlay) tailItems.get(0)).getY();
					float endingY = startingY - (itemHeight + itemGap);
					
					shiftAnimator.cancel();
					shiftAnimator.setDuration(ANIM_DURATION);
					shiftAnimator.setFloatValues(startingY, endingY);
					shiftAnimator.start();
				}
				
				hideAnimator.cancel();
				hideAnimator.setDuration(ANIM_DURATION);
				hideAnimator.setTarget(removedItem);
				hideAnimator.start();

				handler.postDelayed(removeRunnable, hideAnimator.getDuration() + EXTRA_DELAY);
			}
		}
	}
	
	/**
	 * Visible cards below the selected one slide down one view height, staggered 100 ms apart,
	 * starting with the lowest. The reveal waits for the largest stagger plus EXTRA_DELAY. For
	 * example, three such cards give delays of 0, 100 and 200, so the reveal starts at 300 ms.
	 * With no selection, the reveal starts at once.
	 */
	public void animateOpen() {
		//have to hide the background layer, but first make sure the bounding rect
		//is in just the right startRect
		setBackgroundColor(Color.TRANSPARENT);
		rectView.setCurrentRect(startRect);
		rectView.setVisibility(View.VISIBLE);
				
		long revealDuration = rectView.computeDuration(startRect, endRect);
		
		long items2reveal = 0;
		
		if (selectedItem != null) {
			int selectedItemIndex = items.indexOf(selectedItem);
			
			int firstItem = -1;
			for (int i = items.size() - 1; i > selectedItemIndex; i--) {
				DashboardOverlay item = (DashboardOverlay) items.get(i);
				if (item.getY() < getMeasuredHeight()) {
					if (firstItem == -1) {
						firstItem = i;
					}
					float startY = item.getY();
					ObjectAnimator yAdder = ObjectAnimator.ofFloat(item, "y", startY, startY + getMeasuredHeight());
					yAdder.setInterpolator(new DecelerateInterpolator(1.5f));
					yAdder.setStartDelay(100L * (firstItem-i));
					yAdder.setDuration(revealDuration);
					yAdder.start();
					
					items2reveal = Math.max(items2reveal, yAdder.getStartDelay());
				}
			}
			revealDuration = Math.max(revealDuration, selectedItem.hide());
			
			items2reveal += EXTRA_DELAY;
		}
		
		rectView.animateWithDelay(startRect, endRect, items2reveal);
				
		long totalDuration = items2reveal + (revealDuration + EXTRA_DELAY);
		
		handler.postDelayed(notifyShownRunnable, totalDuration);
	}
	
	public void setDashboards(ArrayList dashboards) {
		this.dashboards = dashboards;
	}

	public void setListener(DashboardStackListener listener) {
		this.listener = listener;
	}

	private DashboardOverlay createItemView(Page dashboard) {
		return addItemView(dashboard, false);
	}
	
	/**
	 * Cards are centred horizontally; for example, a width of 1200 with maxWidth 800 gives a
	 * leftOffset of 200.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		
		//lock the card size to the max
		itemViewWidth = Math.min(w, maxWidth);
		itemViewHeight = itemHeight;
		
		leftOffset = Math.round((w-itemViewWidth)*0.5f);
		
		rectView.layout(0, 0, w, h);
		
		if (changed) {
			endRect.right = w;
			endRect.bottom = h;
			
			startRect.left = Math.round((getMeasuredWidth()-itemViewWidth)*0.5f);
			startRect.top = 0;
			startRect.right = startRect.left + itemViewWidth;
			startRect.bottom = itemViewHeight;
			
			updateScrollBounds();
			
			for (int i = 0; i < items.size(); i++) {
				DashboardOverlay item = (DashboardOverlay) items.get(i);
				layoutItem(item);
			}
			
			// Bitmap crops depend on the card width, so loading restarts when a changed layout has
			// a new width, unless a refresh is already loading.
			if (!refreshing && w != lastWidth) {
				startLoading();
			}
		}
		
		lastWidth = w;
	}

	/**
	 * The scroller sees a copy of each event with y moved into x. Only if it declines is the
	 * original event handed to the first card containing the point, shifted into that card's
	 * coordinates. The method always returns true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			scroller.setOrigin(scrollOffset, 0f);
		}
		
		boolean handled = false;
		MotionEvent scrollEvent = MotionEvent.obtain(event);
		
		// the scroller tracks the x axis, so the vertical position is fed in as x
		scrollEvent.setLocation(event.getY(), 0f);
		
		if (!scroller.onTouchEvent(scrollEvent)) {
			for (DashboardOverlay item : (ArrayList<DashboardOverlay>) items) {
				RectF bounds = new RectF();
				bounds.left = item.getX();
				bounds.top = item.getY();
				bounds.right = bounds.left + itemViewWidth;
				bounds.bottom = bounds.top + itemViewHeight;
				
				if (bounds.contains(event.getX(), event.getY())) {
					event.offsetLocation(-bounds.left, -bounds.top);
					item.onTouchEvent(event);
					break;
				}
			}
		}
		
		handled = true;
		 
		return handled;
	}
	
	/**
	 * Shared by the shift, show and hide animators and by the delay before a confirmed delete.
	 */
	static final int ANIM_DURATION = 350;
			
	static final int EXTRA_DELAY = 100;

	/** Scrolling duration, in ms */
	private static final int SCROLL_DURATION = 500;

	private static final int MIN_ANIMATION_DURATION = 350;

	private static final long EXTRA_SELECT_DELAY = 100;

	/**
	 * Milliseconds per full measured height, used by durationFor.
	 */
	private static final float SCALED_DURATION = 1000f;
	
}
