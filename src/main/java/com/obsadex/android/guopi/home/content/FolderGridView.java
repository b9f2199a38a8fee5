/*
 * Grid of launchable icons that counts taps on shortcut items, keeps the most-tapped item and a
 * runner-up in static fields and in a two-entry recentItems list, then launches the shortcut
 * through LaunchableAppCatalogue. Folder items are passed to RootView.leftPanel instead. Per-item
 * AnimatorManager state links the drawing and touch callbacks. onItemPress starts a fade_slot_up
 * animator, and drawSlot reads it together with a touching flag set on click. InactiveDragItem
 * sets drag_inactive so that drawItemBitmap grays the icon during a drag. For the group named
 * Folders, drawPage draws a centered image with instruction text.
 */
package com.obsadex.android.guopi.home.content;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.obsadex.android.common.Alignment;
import com.obsadex.android.common.RectUtils;
import com.obsadex.android.common.TextDrawer;
import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.catalogue.LaunchableAppCatalogue;
import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;
import com.obsadex.android.guopi.catalogue.ShortcutItem;
import com.obsadex.android.guopi.core.ButtonClickController;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.ads.ShelfLayout;
import com.obsadex.android.guopi.drag.DragData;
import com.obsadex.android.guopi.drag.DragItem;
import com.obsadex.guopi.R;

import java.util.ArrayList;

public class FolderGridView extends IconGrid {

	public FolderGridView(Context context) {
		super(context);
		setupGrid();
	}

	/**
	 * These fields are static, so every instance shares them. currentItem is the shortcut whose
	 * touch count reached maxTouchCount, and previousItem is the runner-up candidate.
	 */
	public static IconItem currentItem = null;
	public static IconItem previousItem = null;  
	/**
	 * Shared list of at most two entries, the current item and the runner-up. When two are already
	 * held, onItemClicked removes one entry before adding another.
	 */
	public static ArrayList recentItems;
	private static Paint labelPaint2;
	private static Bitmap emptyFoldersBitmap;
	
	/**
	 * Loads the prompt bitmap and the text paint once and keeps them in static fields for all
	 * instances. It draws the bitmap centered in the grid view, then wraps the instruction text
	 * into the area from 10 scaled pixels below the bitmap down to the view's bottom. It always
	 * returns true.
	 */
	protected static boolean drawEmptyPrompt(Canvas canvas, IconGridView gridView) {
		if(emptyFoldersBitmap == null) {
			emptyFoldersBitmap = BitmapFactory.decodeResource(gridView.getResources(), R.drawable.nofolders_prompt);
		}
		
		if(labelPaint2 == null) {
			labelPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
			labelPaint2.setColor(Color.WHITE);
			labelPaint2.setTextSize(GuopiActivity.scaleFontPx(14));
		}
		Rect view = new Rect(0, 0, gridView.getWidth(), gridView.getHeight());
		Rect bitmap = new Rect(0, 0, emptyFoldersBitmap.getWidth(), emptyFoldersBitmap.getHeight());
		Rect center = RectUtils.centerRect(view, bitmap);
		canvas.drawBitmap(emptyFoldersBitmap, null, center, null);
		TextDrawer.drawTextLines(canvas, "点击文件夹展开后右上方的'链结'，便可将文件夹整体放置到这里" +
				"您可以自由创建各种文件夹并且他们会自动保持同步",
				new Rect(0, center.bottom + GuopiActivity.scaleFontPx(10), gridView.getWidth(), gridView.getHeight()),
				labelPaint2, Alignment.CENTER);
		
		return true;
	}
	
	
	/**
	 * Configures an unlocked, non-animated layout with 6 and 20 scaled pixels of horizontal and
	 * vertical spacing.
	 */
	private void setupGrid() {
		GridSettings gridLayoutSettings = new GridSettings();
		gridLayoutSettings.locked = false;
		gridLayoutSettings.animate = false;
		gridLayoutSettings.horizontalSpacing = GuopiActivity.scalePx(6);
		gridLayoutSettings.verticalSpacing = GuopiActivity.scalePx(20);
		setGridLayoutSettings(gridLayoutSettings);
		// recentItems is static, so building any new grid replaces the list that every instance
		// sees.
		this.recentItems = new ArrayList();
		// the ranking goes with the list: items of an earlier catalogue must not come back
		currentItem = null;
		previousItem = null;
	}

	/**
	 * While the item_clicked animator runs, the icon shrinks as the animation advances and is
	 * drawn into bitmap-sized bounds rather than slotBounds. Otherwise drawing goes to the base
	 * class, through a grayscale paint when the drag_inactive flag is 1.
	 */
	@Override
	protected void drawItemBitmap(Canvas canvas, IconItem item, Bitmap bitmap, Rect slotBounds, Paint paint) {
		AnimatorManager itemState = getItemState(item);
		ValueAnimator animator = itemState.getAnimator("item_clicked");
		
		// if the item is in the process of being launched, scale it down over
		// time while drawing it (don't draw the 'launched' state indicator)
		if(animator != null && animator.isRunning()) {
			float fraction = itemState.getAnimator("item_clicked").getAnimatedFraction();
			// Scale falls linearly from 1 to 0.75. At fraction 0.4 it is 1 - 0.1 = 0.9.
			float scaleRatio = 1 - (fraction * .25f);
			Rect itemBounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			Rect scaledBounds = RectUtils.inflateRect(itemBounds, scaleRatio);
			Rect dest = RectUtils.centerRect(itemBounds, scaledBounds);
			canvas.drawBitmap(bitmap, null, dest, paint);
		} else {
			Paint minPaint = paint;
			// Set to 1 by InactiveDragItem.onMove and back to 0 by its onDrop.
			boolean inactive = itemState.getIntValue("drag_inactive") == 1;
			if(inactive) {
				// A copy leaves the caller's paint without the color filter. Saturation 0 turns
				// the icon gray.
				Paint dimPaint = new Paint(paint);
				ColorMatrix matrix = new ColorMatrix();
				matrix.setSaturation(0);
				ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(matrix);
				dimPaint.setColorFilter(cmcf);
				super.drawItemBitmap(canvas, item, bitmap, slotBounds, dimPaint);
			} else {
				super.drawItemBitmap(canvas, item, bitmap, slotBounds, minPaint);
			}
		}
	}

	protected void onItemTouched(ShortcutItem item) {
		ButtonClickController.getInstanceWithoutButton().click();
	}
	
	protected void onWidgetTouched(LaunchableAppFolderInfo item, Point origin, Rect bounds) {
		// A folder in the drawer opens the way a shelf folder does, through the shelf's listener.
		if (RootView.leftPanel != null) {
			RootView.leftPanel.notifyAppSelected(item);
		}
	}
		
	/**
	 * Wraps the drag so the source icon is marked inactive while it moves and restored on drop.
	 * The cast assumes the dragged data is an IconItem.
	 */
	@Override
	protected void startDragFrom(DragData dragObject, Rect slotBounds, Point touch) {
		getDragRenderer().beginSession(new InactiveDragItem(dragObject, this, getItemBounds((IconItem) dragObject), touch));
	}

	/**
	 * For a shortcut, the steps run in this order: play the click, mark the slot as touching,
	 * update the per-item counter and the static ranking, and fit the current item and runner-up
	 * into recentItems. Then it refreshes the left dashboard and the item, and only after that
	 * launches the shortcut. Folder items skip all counting.
	 */
	@Override
	protected void onItemClicked(IconItem item, Point origin, Rect bounds) {
		AnimatorManager itemState = getItemState(item);
		if(item instanceof ShortcutItem) {
			ShortcutItem shortcutItem = (ShortcutItem)item;
			onItemTouched(shortcutItem);
			itemState.setIntValue("touching", 1);
			// count touches so the most touched items are kept in recentItems
			if(itemState.getCounter("touchingTimes") == -1){
				itemState.setCounter("touchingTimes", 1);
                previousItem = item; 
			}
			else {
				itemState.setCounter("touchingTimes", itemState.getCounter("touchingTimes") + 1);
				// A later touch takes the runner-up slot once the count exceeds maxTouchCount - 5.
				// With the initial maximum of 1 that bound is -4, so any repeat touch qualifies.
				if(previousItem == null || itemState.getCounter("touchingTimes") > maxTouchCount - 5) {
					previousItem = item; 
				}
			}
			
			// With no current item, a count equal to the maximum is enough; otherwise the count
			// must exceed it. Trace: A tapped once becomes current with maximum 1. B tapped once
			// stays runner-up, since 1 is not above 1. B tapped again reaches 2, so B becomes
			// current, A becomes the runner-up, and the list is [A, B].
			if((currentItem == null && itemState.getCounter("touchingTimes") >= maxTouchCount) || itemState.getCounter("touchingTimes") > maxTouchCount) {
                maxTouchCount = itemState.getCounter("touchingTimes");
				if(currentItem != item) {
					previousItem = currentItem;
					currentItem = item;
				}
			}
			// With one entry the current item is appended; with two, the oldest entry is dropped
			// first. The following check covers the empty list.
			if(recentItems.size() > 0 && !recentItems.contains(currentItem)) {
				if(recentItems.size() > 1)
					recentItems.remove(0);
				recentItems.add(currentItem);
			}
			if(!recentItems.contains(currentItem)) {
				recentItems.add(currentItem);
			}
			
			if(previousItem != null && previousItem != currentItem) {
			// Same two-entry rule for the runner-up, except that the entry other than the
			// current item is replaced, so the current item is kept.
			if(recentItems.size() > 0 && !recentItems.contains(previousItem)) {
				if(recentItems.size() > 1)
					recentItems.remove(recentItems.get(0) == currentItem ? 1 : 0);
				recentItems.add(previousItem);
			}
			if(!recentItems.contains(previousItem)) {
				recentItems.add(previousItem);
			}
			}
			// Launching comes last, after the ranking and the redraw request.
			ShelfLayout.refreshLeftDashboard();
			refreshItem(item);
			LaunchableAppCatalogue.getInstance(getContext()).launchEntry(shortcutItem, this, origin, bounds);
		} else if(item instanceof LaunchableAppFolderInfo) {
			LaunchableAppFolderInfo widgetItem = (LaunchableAppFolderInfo)item;
			onWidgetTouched(widgetItem, origin, bounds);
		}
	}
	/**
	 * Unlike the static ranking it guards, this is an instance field. It starts at 1 and is only
	 * ever raised.
	 */
	int maxTouchCount = 1;

	/**
	 * Draws the page-level prompt only for the group named Folders, the name
	 * UnderlayDrawer.setAllFolders uses. Other groups return false.
	 */
	@Override
	protected boolean drawPage(Canvas canvas, IconGridView gridView) {
		boolean drawn = false;
		IconGroup group = gridView.getGroup();
		if(group.name.contentEquals("Folders")) {
			drawn = drawEmptyPrompt(canvas, gridView);
		}
		return drawn;
	}


	/**
	 * Rejects drags this grid started itself and accepts only drags whose source is a
	 * ShortcutItem.
	 */
	@Override
	public boolean acceptsDrop(DragItem dragObject) {
		boolean acceptsDrop = true;
		
		// don't accept drops from ourselves 
		if(dragObject.getListener() == this) {
			acceptsDrop = false;
		}

		if(acceptsDrop) {
			Object sourceObject = dragObject.getSource();
			acceptsDrop = sourceObject instanceof ShortcutItem;
		}

		return acceptsDrop;
	}
	private Paint slotPaint;

	/**
	 * Paints a rounded slot behind the item while fade_slot_up exists or the touching flag is 1.
	 * The first frame drawn with touching set clears the flag and calls removeItem(item, 500).
	 */
	@Override
	protected void drawSlot(Canvas canvas, IconItem item, Rect bounds, IconCellInfo info) {
		AnimatorManager itemState = getItemState(item);
		ValueAnimator animator = itemState.getAnimator("fade_slot_up");
		if(itemState != null) {
		if(animator != null || itemState.getIntValue("touching") == 1) {
			int alpha = 127;
			// if the item is selected, draw the translucent slot behind it
			if(animator != null) {
				float selectScale = animator.getAnimatedFraction();				
				// Alpha follows the animation up to 127 of 255. At fraction 0.5 it is 63.
				alpha = (int) (127 * selectScale);
			}

			if(slotPaint == null) {
				slotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				slotPaint.setStyle(Paint.Style.FILL);
				// 0xffffff has a zero alpha byte, so the setAlpha call below supplies the visible
				// alpha.
				slotPaint.setColor(0xffffff);
			}
			if(itemState.getIntValue("touching") != 1)
				slotPaint.setAlpha((int) (alpha));
			else slotPaint.setAlpha((int) (alpha));
			// The slot is drawn from 0,0 with the slot's width and height rather than at
			// bounds.left and bounds.top, with 10 pixel corner radii.
			RectF slotRect = new RectF(0, 0, bounds.width(), bounds.height());
			canvas.drawRoundRect(slotRect, 10, 10, slotPaint);
			
			if(itemState.getIntValue("touching") == 1) {
				itemState.setIntValue("touching", 0);
				removeItem(item, 500);
			}
			
		}
		}}

	/**
	 * Cancels the slot fade, clears the touching flag, and redraws the item so drawSlot reflects
	 * both.
	 */
	@Override
	protected void onItemPressCancel(IconItem item) {
		AnimatorManager itemState = getItemState(item);
		
		itemState.cancelAnimator("fade_slot_up", true);
		itemState.setIntValue("touching", 0);
		refreshItem(item);
	}

	/**
	 * Reuses the item's fade_slot_up animator, or creates a 500 ms animator from 0 to 1 under that
	 * key. drawSlot reads its fraction while it runs.
	 */
	@Override
	protected void onItemPress(IconItem item) {
		AnimatorManager itemState = getItemState(item);
		
		ValueAnimator animator;
		if(itemState.hasAnimator("fade_slot_up")) {
			animator = itemState.getAnimator("fade_slot_up");
		} else {
			animator = new ValueAnimator();
			animator.setDuration(500);
			animator.setFloatValues(0.0f, 1.0f);
			itemState.putAnimator("fade_slot_up", animator);
		}
		// Cancelling first makes a repeated press restart the fade from 0 instead of continuing.
		animator.cancel();
		animator.start();
		
	}
	

}
