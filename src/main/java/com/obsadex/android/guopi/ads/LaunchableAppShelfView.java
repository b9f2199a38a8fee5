/*
 * Shows a horizontally scrolling row of shortcut and folder icons drawn straight onto the canvas,
 * and lets icons be dropped onto the row. The item list comes from a page or from the shared
 * recent list, and layoutSlots turns it into ShelfBounds slots that run in parallel with items:
 * each slot has a target rect and a current rect that the shift animation moves from. A touch
 * picks the item under the finger, highlights it, and on release launches a shortcut or opens a
 * folder; all touch events also go to a PagingScroller, whose range tracks the slot count. During
 * a drag, onDragEnter, onDragOver and resolveDrop move the dragged item through items using
 * draggedIndex and originalIndex, or start folder creation while the drag hovers over another app,
 * which resolveDrop then finishes. Per-item animation flags live in AnimatorManager objects in
 * slotStates, keyed by item.
 */
package com.obsadex.android.guopi.ads;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.obsadex.android.common.RectUtils;
import com.obsadex.android.guopi.catalogue.IconDrawer;
import com.obsadex.android.guopi.catalogue.LaunchableAppCatalogue;
import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;
import com.obsadex.android.guopi.catalogue.ShortcutItem;
import com.obsadex.android.guopi.model.Item;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.core.ButtonClickController;
import com.obsadex.android.guopi.core.Dashboard;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.home.content.AnimatorManager;
import com.obsadex.android.guopi.home.content.FolderGridView;
import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.android.guopi.home.content.ItemCallback;
import com.obsadex.android.guopi.home.content.ItemStateHost;
import com.obsadex.android.guopi.home.content.ObservableIconItem;
import com.obsadex.android.guopi.drag.AreaDropTarget;
import com.obsadex.android.guopi.drag.DelayedAction;
import com.obsadex.android.guopi.drag.DragData;
import com.obsadex.android.guopi.drag.DragItem;
import com.obsadex.android.guopi.drag.DragLayer;
import com.obsadex.android.guopi.drag.DragListener;
import com.obsadex.android.guopi.drag.DropDestination;
import com.obsadex.android.guopi.drag.DropResult;
import com.obsadex.android.guopi.drag.DropTarget;
import com.obsadex.android.guopi.drag.ResultDropTarget;
import com.obsadex.android.pager.PagingScroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LaunchableAppShelfView extends View implements DragListener, AreaDropTarget, ResultDropTarget, ItemStateHost {

	/**
	 * The drag currently over the shelf, set in onDragEnter and cleared in onDragExit; its bitmap
	 * goes into the folder badge, and it is hidden while a folder is forming.
	 */
	private DragItem dragSource;

	/**
	 * Latest touch position in view coordinates, written on every touch event; onDragStart passes
	 * it to the drag session.
	 */
	private Point touchPoint;

	/**
	 * Position of the last ACTION_DOWN, compared with touchSlop to tell a tap from a move.
	 */
	private Point downPoint;

	private IconItem pressedItem;

	private Handler handler;

	/**
	 * One ShelfBounds per entry of items, index for index; onDraw and itemAt rely on this parallel
	 * order.
	 */
	ArrayList slots;

	/**
	 * Snapshot of the previous layout, so each new slot can start from where its item was last
	 * drawn.
	 */
	private ArrayList oldSlots;

	/**
	 * AnimatorManager per item, created lazily by getItemState and keyed by the item's equals and
	 * hashCode.
	 */
	private HashMap slotStates;

	private Paint backgroundPaint;

	private Paint highlightPaint;

	private AppSelectListener listener;

	private Dashboard host;

	private int viewWidth;

	private int viewHeight;

	Page dashboard;

	/**
	 * scale.x is an aspect-derived factor set in onLayout; scale.y is the value that animateFade
	 * starts dropAnimator from, and drawBackground multiplies both.
	 */
	PointF scale;

	private PointF center;

	/**
	 * Set to 0 when a dropped item enters the list and to 1 when it leaves, each time just before
	 * slotAnimator runs 0 to 1 or 1 to 0.
	 */
	float dragScale;

	private ValueAnimator.AnimatorUpdateListener shiftListener;

	private ValueAnimator shiftAnimator;

	private ValueAnimator.AnimatorUpdateListener slotListener;

	private ValueAnimator slotAnimator;

	private float folderProgress;

	private boolean reorderPending;

	private boolean dropPending;

	private Runnable openFolderRunnable;

	private boolean insertedFlag;

	/**
	 * Index the dragged item now holds in items, or -1 when it is not in the list.
	 */
	private int draggedIndex;

	/**
	 * Index the dragged item held before its last move, or -1 when it came from outside; with
	 * draggedIndex it tells layoutSlots how to map old slots to new ones.
	 */
	private int originalIndex;

	/**
	 * Slot being hovered as a possible folder target, or -1; set before the delayed folder
	 * runnable is posted.
	 */
	private int folderCandidate;

	/**
	 * Slot where folder creation actually started; drawItem and resolveDrop use it.
	 */
	private int folderSlot;

	/**
	 * True from startFolderCreation until clearFolderSlot; resolveDrop uses it to choose a folder
	 * drop over a reorder.
	 */
	private boolean folderOpening;

	private Rect dropBounds;

	/**
	 * Copy of dropBounds taken when folder creation starts, used to place the dragged bitmap
	 * inside the badge.
	 */
	private Rect folderBounds;

	private boolean folderOpen;

	private boolean dropped;

	private PagingScroller scroller;

	private ValueAnimator dropAnimator;

	public static int touchSlop;

	private DelayedAction dropHandle;

	ItemCallback itemCallback;

	List items;

	private boolean touchEnabled;

	private boolean dropEnabled;

	public static int slotSize;

	public static int slotGap;

	private static int scrollDelay;

	private boolean attachedToHost;

	private float scrollOffset;

	/**
	 * A quarter of one slot pitch, computed in initViews from the static slotSize and slotGap.
	 */
	private static int folderThreshold;

	private IconItem draggedItem;

	/**
	 * Set when dropDragged takes the dragged item out of the list; onExitTarget or resolveDrop
	 * reports it to the dashboard once and clears it.
	 */
	private boolean itemRemoved;

	/**
	 * The listeners are created before initViews because initViews attaches shiftListener and
	 * slotListener to the animators it builds. Every -1 index means no drag or folder is in
	 * progress.
	 */
	public LaunchableAppShelfView(Context context) {
		super(context);

		shiftListener = new AnimationFrameListener(this);
		dragScale = 1F;
		slotListener = new AnimationValueListener(this);
		folderProgress = 0F;
		reorderPending = false;
		dropPending = false;
		openFolderRunnable = new PostAnimationRunnable(this);
		folderOpening = false;
		draggedIndex = -1;
		folderSlot = -1;
		attachedToHost = false;
		dropEnabled = true;
		insertedFlag = false;
		dropped = false;
		folderCandidate = -1;
		originalIndex = -1;
		touchEnabled = true;
		folderOpen = false;
		viewHeight = 0;
		viewWidth = 0;
		itemCallback = new FolderChangeListener(this);
		pressedItem = null;
		scrollOffset = 0F;

		initViews();

	}

	/**
	 * Slot rects are laid out without scroll, so the scroll offset is subtracted from x before
	 * testing; y is used as it is. With offset -80 and a touch at x 20, the point tested is x 100.
	 * The item returned is the one at the matching slot's index.
	 */
	private IconItem itemAt(Point point) {

		if (slots != null) {

			for (int i = 0; i < slots.size(); i++) {
				if (((ShelfBounds) slots.get(i)).target.contains(point.x - (int) getScrollOffset(), point.y))
					return (IconItem) items.get(i);
			}

			return null;
		}

		return null;
	}

	void setScrollOffset(float f) {
		scrollOffset = f;
		invalidate();
	}

	/**
	 * A folder under the drag is opened at once; any other slot first cancels a pending run and
	 * then posts openFolderRunnable after 200 ms, so the hover must last before a folder forms.
	 * Because folderCandidate is updated first, repeated calls for the same slot do not
	 * reschedule.
	 */
	private void scheduleFolder(int slot) {

		if (slot > -1 && slot < items.size()) {

			IconItem iconitem;
			iconitem = (IconItem) items.get(slot);
			if (iconitem != null && (iconitem instanceof LaunchableAppFolderInfo) && slot != folderCandidate) {

				folderCandidate = slot;
				openFolderRunnable.run();

			}

			else if (slot != folderCandidate) {
				folderCandidate = slot;
				cancelFolderOpen();
				Log.d("GuopiDebug.LaunchableAppShelfView", "Create a Folder out of this slot!");
				handler.postDelayed(openFolderRunnable, 200L);
			}

		}

	}

	/**
	 * Moves draggedItem to index; flag forces the move even when index equals draggedIndex. Index
	 * -1 removes the item, shrinks it with slotAnimator from 1 to 0 and detaches itemCallback.
	 * Each change lays the slots out again and restarts the shift animation.
	 */
	private void moveTo(int index, boolean flag) {

		if (flag || index != draggedIndex && draggedItem != null) {

			clearFolderSlot();

			// The old index must be stored before draggedIndex changes, because layoutSlots maps
			// the old slot positions from this pair.
			originalIndex = draggedIndex;

			draggedIndex = index;

			if (originalIndex != draggedIndex || flag) {

				items.remove(draggedItem);

				dropPending = true;
				if (draggedIndex != -1) {

					// Past the end means append: with 5 items, index 7 adds the item at index 5.
					if (draggedIndex >= items.size())
						items.add(draggedItem);
					else {
						items.add(draggedIndex, draggedItem);
					}

					dropPending = false;

				} else if (originalIndex != -1) {

					dragScale = 1F;
					slotAnimator.cancel();
					slotAnimator.setFloatValues(new float[] { 1F, 0F });

					slotAnimator.start();

					if (draggedItem instanceof ObservableIconItem)
						((ObservableIconItem) draggedItem).removeListener(itemCallback);

				}

				layoutSlots();
				shiftAnimator.cancel();
				shiftAnimator.start();

			}

		}

	}

	private void addFolder(LaunchableAppFolderInfo launchableappfolderinfo) {
		if (listener != null)
			listener.onAppSelected(launchableappfolderinfo);
	}

	/**
	 * Reads the drag's centre x as one of three intents: insert or move into a gap (flag2), hover
	 * over the middle of another slot as a folder target (flag3), or neither. flag1 means the
	 * dragged item already sits in slot j. The flag argument is true when the drag started from
	 * this shelf.
	 */
	private void insertAt(IconItem iconitem, int i, boolean flag) {

		int j = 0;
		boolean flag1 = false;

		boolean flag2 = false;

		// set when hovering over another app's slot, which may turn into a folder
		boolean flag3 = false;

		if (slots == null)
			layoutSlots();

		if (items.size() == 0) {
			flag2 = true;
		} else {

			// The x is turned into slot coordinates first; slotIndexAt gives -1 left of the first
			// slot, which becomes an insert at 0.
			j = slotIndexAt((int) ((float) i - getScrollOffset()));

			if (j >= 0 && items.size() > j) {

				if ((iconitem).equals(items.get(j)))
					flag1 = true;

			}

			if (j < 0) {
				flag2 = true;
				j = 0;
			}

			else if (!flag1 && !(iconitem instanceof LaunchableAppFolderInfo) && (float) i - getScrollOffset() >= (float) slotRect(j).left
					&& (float) i - getScrollOffset() < (float) (slotRect(j).right - 5)) {

				// Over a slot means from its left edge up to 5 px before its right edge, and only
				// for a non-folder item that is not already there. For a slot from 100 to 164, x
				// 100 to 158 is a hover; 159 and beyond inserts after it.
				flag3 = true;

			}

			else if ((float) i - getScrollOffset() >= (float) (slotRect(j).right - 5)) {
				// Past the slot's body, the gap after slot j is the insert point.
				flag2 = true;
				j++;
			}

		}

		if (flag2) {

			if (folderCandidate != -1) {
				Log.d("GuopiDebug.LaunchableAppShelfView", "AppTray: Clearing Folder Slot 1");
				clearFolderSlot();
			}

			// An item from outside is inserted once with a scale-in, and its listener is attached;
			// insertedFlag makes later hovers move it instead of inserting it again.
			if (!containsItem(iconitem)) {

				slotAnimator.cancel();

				if (j >= items.size()) {
					j = items.size();
					items.add(iconitem);
				}

				else {
					items.add(j, iconitem);
				}
				insertedFlag = true;
				if (iconitem instanceof ObservableIconItem)
					((ObservableIconItem) iconitem).addListener(itemCallback);

				dragScale = 0.0F;
				slotAnimator.setFloatValues(new float[] { 0.0F, 1.0F });
				slotAnimator.start();

			}

			else {

				// For an item already in the list, j is clamped to the last valid index.
				if (j >= items.size()) {
					j = items.size() - 1;
				}

				// First hover of a drag that began here: the item is still in its own slot and
				// originalIndex is -1, so a forced move to j starts the reorder and returns.
				if (flag) {

					if (!(insertedFlag) && originalIndex == -1) {
						dragScale = 1F;
						draggedIndex = j;
						moveTo(draggedIndex, true);
						return;
					}

				}

				else if (originalIndex == -1 && !insertedFlag) {
					// Same first hover for an outside drag already in the list: draggedIndex is
					// read from the item's current position before the forced move.
					reorderPending = true;
					draggedIndex = indexOfItem(iconitem);
					moveTo(j, true);
					return;
				}

			}

			// Later hovers move normally, but are forced while a folder is opening, so leaving a
			// folder target puts the item back.
			moveTo(j, folderOpening);

		} else if (flag3) {

			// Over another app's slot, the dragged item leaves the list through dropDragged while
			// it is in it, and scheduleFolder starts the hover timer for slot j.
			if (iconitem instanceof ObservableIconItem) {
				((ObservableIconItem) iconitem).addListener(itemCallback);
			}

			if (containsItem(iconitem)) {
				Log.d("GuopiDebug.LaunchableAppShelfView", "AppTray: Clearing Folder Slot 2");
				dropDragged();
			}

			scheduleFolder(j);
		}

		else {

			// Neither a gap nor a slot body: any pending folder target is dropped.
			if (folderCandidate != -1) {
				Log.d("GuopiDebug.LaunchableAppShelfView", "AppTray: Clearing Folder Slot 3");
				clearFolderSlot();
			}

		}

	}

	/**
	 * A shortcut launches only when canLaunch allows it: click feedback, a one-shot touching flag
	 * that drawItem shows as a highlight, then the catalogue gets the touch point and the slot
	 * rect. A folder is focused and passed to the listener through addFolder.
	 */
	private void onItemPressed(IconItem iconitem, Point point) {

		if (iconitem instanceof ShortcutItem) {

			ShortcutItem shortcutitem = (ShortcutItem) iconitem;
			if (shortcutitem.canLaunch()) {

				ButtonClickController.getInstanceWithoutButton().click();

				getItemState(iconitem).setIntValue("touching", 1);
				refreshItem(iconitem);

				LaunchableAppCatalogue launchableappcatalogue = LaunchableAppCatalogue.getInstance(getContext());
				launchableappcatalogue.launchEntry(shortcutitem, this, point, slotRectOf(shortcutitem));

			}

		}

		else if (iconitem instanceof LaunchableAppFolderInfo) {

			ButtonClickController.getInstanceWithoutButton().click();

			LaunchableAppFolderInfo launchableappfolderinfo = (LaunchableAppFolderInfo) iconitem;
			launchableappfolderinfo.setFocused(true);
			addFolder(launchableappfolderinfo);

		}

	}

	/**
	 * flag true means the drag left without a drop, so dropDragged takes the item out of the list;
	 * false keeps the list and only clears the indices. Either way the dragged item is forgotten
	 * afterwards.
	 */
	private void resetDrag(boolean flag) {

		insertedFlag = false;
		reorderPending = false;
		dropPending = false;

		if (flag)
			dropDragged();
		else
			resetDragState();

		draggedItem = null;

		dropped = false;

	}

	/**
	 * Walks the slot right edges until one reaches i and returns that slot's index, or the last
	 * slot. With right edges 64, 136, 208 and offset 0, i 100 stops at index 1. When the scroll
	 * offset is already at or past i, the loop never runs and -1 is returned.
	 */
	private int slotIndexAt(int i) {

		if (slots != null) {
			int j = 0;

			int k = -1;

			j = (int) getScrollOffset();

			if (i >= ((ShelfBounds) slots.get(0)).target.left) {

				k = -1;

				while (j < i && k < slots.size() - 1) {
					k++;
					j = ((ShelfBounds) slots.get(k)).target.right;
				}

				return k;
			}

		}

		return -1;
	}

	/**
	 * Starts from the current scale.y rather than from an end value, so reversing halfway
	 * continues smoothly.
	 */
	private void animateFade(boolean flag) {

		dropAnimator.cancel();

		if (flag)
			dropAnimator.setFloatValues(new float[] { scale.y, 1.0F });
		else
			dropAnimator.setFloatValues(new float[] { scale.y, 0.0F });

		dropAnimator.start();
	}

	/**
	 * Unscrolled target rect of a slot, or null when there are no slots or the index is negative.
	 */
	private Rect slotRect(int i) {

		return slots != null && i > -1 ? ((ShelfBounds) slots.get(i)).target : null;

	}

	/**
	 * Pressing a draggable item asks the drag layer for a drag, kept in dropHandle, and replays a
	 * 500 ms fade_slot_up animator reused per item; drawItem scales the highlight alpha by its
	 * fraction.
	 */
	private void showFadeIn(IconItem iconitem) {

		if (iconitem == null) {
			return;
		}

		if (iconitem instanceof DragData) {

			dropHandle = findDragRenderer().requestDrag((DragData) iconitem, this);

			ValueAnimator valueanimator;

			if (getItemState(iconitem).hasAnimator("fade_slot_up"))
				valueanimator = getItemState(iconitem).getAnimator("fade_slot_up");
			else {

				valueanimator = new ValueAnimator();
				valueanimator.setDuration(500L);
				valueanimator.setFloatValues(new float[] { 0.0F, 1.0F });

				getItemState(iconitem).putAnimator("fade_slot_up", valueanimator);

			}

			valueanimator.cancel();
			valueanimator.start();

		}

	}

	/**
	 * Target rect moved by the scroll offset into view coordinates, as resolveDrop needs for the
	 * landing rect.
	 */
	private Rect offsetSlotRect(int i) {

		Rect rect = new Rect(slotRect(i));
		rect.offset((int) getScrollOffset(), 0);

		return rect;

	}

	/**
	 * Same slot mapping as layoutSlots, but the row starts at x 0 with no centring and no count of
	 * how many slots fit.
	 */
	private void rebuildSlotsLeft() {

		if (oldSlots == null) {
			oldSlots = new ArrayList();
		}

		oldSlots.clear();
		oldSlots.addAll(slots);
		slots.clear();
		int i = 0;
		int j;
		int k;
		if (items != null) {
			i = Math.round(0.5F * (RootView.peekHeight - slotSize));

			k = 0;

			for (j = 0; j < items.size(); j++) {

				Rect rect = new Rect(k, i, k + slotSize, i + slotSize);
				ShelfBounds shelfbounds = new ShelfBounds(this, rect);

				if (originalIndex == -1 && draggedIndex != -1) {

					int l = j;
					if (j > draggedIndex)
						l--;
					if (j != draggedIndex && oldSlots.size() > 0) {

						if (Math.max(0, l) < oldSlots.size())
							shelfbounds.setAll(((ShelfBounds) oldSlots.get(Math.max(0, l))).current);

					}

				}

				else if (originalIndex != -1 && draggedIndex == -1) {

					int i1 = j;
					if (j >= originalIndex)
						i1++;

					if (oldSlots.size() > 0 && Math.min(oldSlots.size() - 1, i1) < oldSlots.size()) {
						shelfbounds.setAll(((ShelfBounds) oldSlots.get(Math.min(oldSlots.size() - 1, i1))).current);
					}

				}

				else if (originalIndex != draggedIndex) {

					int j1 = j;
					if (Math.abs(originalIndex - draggedIndex) == 1) {

						if (j == originalIndex)
							j1 = draggedIndex;
						else if (j == draggedIndex)
							j1 = originalIndex;

					} else if (j == draggedIndex)
						j1 = originalIndex;
					else if (draggedIndex < originalIndex) {
						if (j > draggedIndex && j <= originalIndex)
							j1--;
					} else if (j >= originalIndex && j < draggedIndex)
						j1++;

					if (oldSlots.size() > 0)
						shelfbounds.setAll(((ShelfBounds) oldSlots.get(Math.min(oldSlots.size() - 1, Math.max(0, j1)))).current);

				}

				slots.add(shelfbounds);
				k = k + slotSize + slotGap;
			}
		}

		updateScrollRange();

	}

	private boolean containsItem(IconItem iconitem) {

		boolean exists = false;

		for (Iterator iterator = items.iterator(); iterator.hasNext();) {

			IconItem iconitem1 = (IconItem) iterator.next();
			if (iconitem1.equals(iconitem)) {
				exists = true;
				break;
			}

		}

		return exists;

	}

	final int indexOfItem(IconItem iconitem) {

		if (items != null && iconitem != null) {

			for (int i = 0; i < items.size(); i++) {

				if (((IconItem) items.get(i)) != null && ((IconItem) items.get(i)).equals(iconitem))
					return i;

			}

			return -1;

		} else {
			return -1;
		}

	}

	/**
	 * Rebuilds the target rects from items as one row, centred when everything fits, and gives
	 * each new slot the current rect of the old slot that showed the same item, so the shift
	 * animation slides it over. This relies on draggedIndex and originalIndex describing the last
	 * change to items.
	 */
	final void layoutSlots() {

		if (oldSlots == null) {
			oldSlots = new ArrayList();
		}

		oldSlots.clear();
		oldSlots.addAll(slots);
		slots.clear();

		int i = 0;
		int j;
		int k;
		int l;
		int i1;

		j = 0;
		k = 0;

		// count how many slots fit into the view width
		do {

			// With width 300, slotSize 64 and slotGap 8, k goes 0, 72, 144, 216, 288 and stops, so
			// j is 4; a row of four needs 4*72-8 = 280 px.
			if (k >= viewWidth || slotSize + k + slotGap >= viewWidth)
				break;

			k = k + slotSize + slotGap;
			j++;

		} while (true);

		if (items != null) {

			// Visible count is at least 1 and at most the item count; l centres that row. Three
			// items in 300 px need 208 px, giving l = 46.
			i1 = Math.min(Math.max(1, j), items.size());
			l = Math.round((viewWidth - ((i1 * (slotSize + slotGap)) - slotGap)) * 0.5F);

			// When there are more items than fit, the row starts half a gap in (4 px for a gap of
			// 8) and is scrolled instead of centred.
			if (l < 0 || items.size() > Math.max(1, j))
				l = slotGap / 2;

			// Vertical centring uses RootView.peekHeight, not this view's height.
			k = Math.round((RootView.peekHeight - slotSize) * 0.5F);

			for (i = 0; i < items.size(); i++) {

				Rect rect = new Rect(l, k, l + slotSize, k + slotSize);
				ShelfBounds shelfbounds = new ShelfBounds(this, rect);

				// Item entered from outside: slots after it take the old slot one to the left, and
				// the new slot starts from its own target.
				if (originalIndex == -1 && draggedIndex != -1) {

					int l1 = i;
					if (i > draggedIndex)
						l1--;
					if (i != draggedIndex && oldSlots.size() > 0) {

						if (Math.max(0, l1) < oldSlots.size())
							shelfbounds.setAll(((ShelfBounds) oldSlots.get(Math.max(0, l1))).current);

					}

				}

				else if (originalIndex != -1 && draggedIndex == -1) {

					int i2 = i;
					if (i >= originalIndex)
						i2++;

					if (oldSlots.size() > 0) {
						if (Math.min(oldSlots.size() - 1, i2) < oldSlots.size()) {
							shelfbounds.setAll(((ShelfBounds) oldSlots.get(Math.min(oldSlots.size() - 1, i2))).current);
						}
					}

				}

				else if (originalIndex != draggedIndex) {

					int j2 = i;
					if (Math.abs(originalIndex - draggedIndex) == 1) {

						if (i == originalIndex)
							j2 = draggedIndex;
						else if (i == draggedIndex)
							j2 = originalIndex;

					} else if (i == draggedIndex)
						j2 = originalIndex;
					else if (draggedIndex < originalIndex) {
						if (i > draggedIndex && i <= originalIndex)
							j2--;
					} else if (i >= originalIndex && i < draggedIndex)
						j2++;
					if (oldSlots.size() > 0) {
						shelfbounds.setAll(((ShelfBounds) oldSlots.get(Math.min(oldSlots.size() - 1, Math.max(0, j2)))).current);
					}

				}

				slots.add(shelfbounds);
				l = l + slotSize + slotGap;

			}

		}

		// Scroll limits follow the new slot count after every layout.
		updateScrollRange();

	}

	/**
	 * Target rect of the item found by equals, or null when it is not in the list.
	 */
	private Rect slotRectOf(IconItem iconitem) {

		return (slots != null && indexOfItem(iconitem) > -1) ? ((ShelfBounds) slots.get(indexOfItem(iconitem))).target : null;

	}

	/**
	 * Removes only a pending post of the runnable; a run that has already happened is not undone.
	 */
	private void cancelFolderOpen() {

		handler.removeCallbacks(openFolderRunnable);
	}

	/**
	 * A null item gives an empty rect rather than null.
	 */
	private Rect screenRectOf(IconItem iconitem) {

		Rect rect;

		if (iconitem != null) {
			rect = new Rect(slotRectOf(iconitem));
			rect.offset((int) getScrollOffset(), 0);
		} else {
			rect = new Rect();
		}

		return rect;

	}

	/**
	 * Makes the hovered candidate the folder slot, flags its item creating_folder and runs a 500
	 * ms overshoot animator that drawItem reads to draw the badge. The dragged icon is hidden
	 * unless the slot is a folder that already holds three or more apps. folderBounds keeps the
	 * drop rect for placing the dragged bitmap.
	 */
	final void startFolderCreation() {

		if (folderCandidate != -1) {
			folderSlot = folderCandidate;
			folderProgress = 4F;
			folderOpening = true;

			boolean isntFolder = true;

			if (((IconItem) items.get(folderSlot)) != null) {
				AnimatorManager animatormanager = getItemState((IconItem) items.get(folderSlot));

				animatormanager.setIntValue("creating_folder", 1);

				ValueAnimator valueanimator = new ValueAnimator();
				valueanimator.setDuration(500L);
				valueanimator.setFloatValues(new float[] { 0.0F, 1.0F });
				valueanimator.setInterpolator(new OvershootInterpolator());
				animatormanager.putAnimator("creating_folder", valueanimator);

				Log.d("GuopiDebug.LaunchableAppShelfView", "Creating Folder!");

				valueanimator.start();

				if (((IconItem) items.get(folderSlot)) instanceof LaunchableAppFolderInfo && ((LaunchableAppFolderInfo) ((IconItem) items.get(folderSlot))).getApps().size() >= 3)
					isntFolder = false;
			}

			folderBounds = dropBounds;

			if (dragSource != null && isntFolder)
				dragSource.setVisible(false);
			invalidate();

		}

	}

	/**
	 * Registers with the enclosing RootView's drag layer only once; it is called from both attach
	 * and layout because the parent chain may not reach a RootView earlier.
	 */
	private void ensureRegistered() {
		if (!attachedToHost && findDragRenderer() != null) {
			findDragRenderer().registerTarget(this);
			attachedToHost = true;
		}
	}

	/**
	 * Undoes startFolderCreation: clears the flag, reverses the animator so the badge animates
	 * out, and redraws. The pending runnable and the folder indices are reset even when folderSlot
	 * is out of range, and the dragged icon is shown again.
	 */
	private void clearFolderSlot() {

		if (folderSlot > -1 && items != null && folderSlot <= items.size() - 1) {

			IconItem iconitem = ((IconItem) items.get(folderSlot));
			if (iconitem != null) {

				Log.d("GuopiDebug.LaunchableAppShelfView", "AppTray: Clearing Folder Slot:" + iconitem.getTitle());

				getItemState(iconitem).setIntValue("creating_folder", 0);

				if (getItemState(iconitem).getAnimator("creating_folder") != null) {

					Log.d("GuopiDebug.LaunchableAppShelfView", "AppTray: Clearing Folder Slot: anim out");

					getItemState(iconitem).getAnimator("creating_folder").reverse();
				}
				refreshItem(iconitem);
			}

		}

		cancelFolderOpen();
		folderCandidate = -1;
		folderSlot = -1;
		folderProgress = 0F;
		folderOpening = false;

		if (dragSource != null)
			dragSource.setVisible(true);

		invalidate();

	}

	/**
	 * Takes the dragged item out of the list: originalIndex remembers where it was, draggedIndex
	 * becomes -1 so layoutSlots closes the gap, and its slot state is discarded. itemRemoved is
	 * set so the dashboard hears about it later.
	 */
	private void dropDragged() {

		clearFolderSlot();
		originalIndex = draggedIndex;
		draggedIndex = -1;

		Log.d("GuopiDebug.LaunchableAppShelfView", "App Tray Dropping: 4:" + draggedItem);

		if (draggedItem != null && items.contains(draggedItem)) {

			removeSlotState(draggedItem);
			items.remove(draggedItem);
			dropPending = true;

		}

		if (draggedIndex != -1) {

			if (draggedIndex >= items.size())
				items.add(draggedItem);
			else {
				items.add(draggedIndex, draggedItem);
			}

			dropPending = false;

		}

		else if (originalIndex != -1) {

			dragScale = 1F;
			slotAnimator.cancel();
			slotAnimator.setFloatValues(new float[] { 1F, 0F });
			slotAnimator.start();

			if (draggedItem instanceof ObservableIconItem)
				((ObservableIconItem) draggedItem).removeListener(itemCallback);

			itemRemoved = true;
		}

		layoutSlots();
		shiftAnimator.cancel();
		shiftAnimator.start();

	}

	/**
	 * Leaves items as they are and only forgets the drag and folder indices.
	 */
	private void resetDragState() {

		clearFolderSlot();
		draggedIndex = originalIndex = folderCandidate = -1;

	}

	/**
	 * folderThreshold and the scroller limits read the static slotSize and slotGap, so these must
	 * be set before any instance is built.
	 */
	private void initViews() {

		handler = new Handler();

		touchPoint = new Point();
		downPoint = new Point();
		slots = new ArrayList();
		folderThreshold = Math.round(0.25F * (slotSize + slotGap));

		scrollDelay = 30;

		backgroundPaint = new Paint(4);
		scale = new PointF();
		center = new PointF();

		// A 100 ms 0-to-1 pass, restarted after every relayout to move slots from current to
		// target; slotAnimator gets its values at each use, and dropAnimator drives the 400 ms
		// background fade.
		shiftAnimator = new ValueAnimator();
		shiftAnimator.setDuration(100L);
		shiftAnimator.setInterpolator(new DecelerateInterpolator());
		shiftAnimator.addUpdateListener(shiftListener);
		shiftAnimator.setFloatValues(new float[] { 0.0F, 1.0F });

		slotAnimator = new ValueAnimator();
		slotAnimator.setDuration(100L);
		slotAnimator.setInterpolator(new DecelerateInterpolator());
		slotAnimator.addUpdateListener(slotListener);

		dropAnimator = new ValueAnimator();
		dropAnimator.setInterpolator(new DecelerateInterpolator());
		dropAnimator.setDuration(400L);
		dropAnimator.addUpdateListener(new ShelfAnimationListener(this));

		scroller = new PagingScroller();
		scroller.attachContext(getContext());

		// Scrolling is horizontal only.
		scroller.setAxesEnabled(true, false);
		scroller.setXLimits((slotSize + slotGap), 0F);
		scroller.setXEnabled(true);
		scroller.setCallback(new ShelfDragListener(this));

	}

	/**
	 * Attaches itemCallback to every observable item so their changes reach the shelf.
	 */
	private void registerItemListeners() {

		if (items != null && items.size() > 0) {
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				IconItem iconitem = (IconItem) iterator.next();
				if (iconitem instanceof ObservableIconItem) {
					((ObservableIconItem) iconitem).addListener(itemCallback);
				}
			}

		}

	}

	/**
	 * Rebuilds items in place, keeping the first copy of each item by equals in the same order:
	 * [A, B, A, C] becomes [A, B, C]. Since items is the caller's list, the caller's list changes
	 * too.
	 */
	private void dedupeItems() {

		ArrayList arraylist = new ArrayList(items);
		items.clear();

		for (int i = 0; i < arraylist.size(); i++) {
			int j = 0;
			boolean flag = false;
			while (j < items.size()) {

				if (((IconItem) items.get(j)).equals(((IconItem) arraylist.get(i)))) {

					flag = true;
					break;

				} else {
					j++;
				}

			}

			if (!flag) {
				items.add((IconItem) arraylist.get(i));
			}
		}

		arraylist.clear();

	}

	/**
	 * Called before items is replaced so the old list's items stop calling back into this view.
	 */
	private void unregisterItemListeners() {

		if (items != null && items.size() > 0) {

			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				IconItem iconitem = (IconItem) iterator.next();
				if (iconitem instanceof ObservableIconItem) {
					((ObservableIconItem) iconitem).removeListener(itemCallback);
				}
			}

		}
	}

	/**
	 * Returns the drag layer of the nearest RootView ancestor, or null while detached.
	 */
	private DragLayer findDragRenderer() {

		for (ViewParent viewparent = getParent(); viewparent != null; viewparent = viewparent.getParent()) {
			if (viewparent instanceof RootView)
				return ((RootView) viewparent).getDragRenderer();
		}

		return null;
	}

	/**
	 * The lowest scroll offset is the view width minus the row length: 10 slots with a pitch of 72
	 * in 300 px give a range of -420 to 0. An offset left below the new minimum is animated back
	 * into range.
	 */
	private void updateScrollRange() {

		float f = 0F;
		if (viewWidth < slots.size() * (slotSize + slotGap)) {
			f = viewWidth - slots.size() * (slotSize + slotGap);
		}

		scroller.setScrollRange(f, 0F);

		if (getScrollOffset() < f)
			scroller.scrollToXAnimated(f, false);

	}

	private float getScrollOffset() {
		return scrollOffset;
	}

	/**
	 * Cancels and nulls the animators, handler, scroller and lists, so it belongs at the end of
	 * the view's life; later calls that use them would throw. items is the list given to
	 * setListItems, so the owner's list is emptied too.
	 */
	public void release() {

		if (shiftAnimator != null) {
			shiftAnimator.cancel();
			shiftAnimator.removeAllListeners();
			shiftAnimator.removeAllUpdateListeners();
			shiftAnimator = null;
		}

		if (slotAnimator != null) {
			slotAnimator.cancel();
			slotAnimator.removeAllListeners();
			slotAnimator.removeAllUpdateListeners();
			slotAnimator = null;
		}

		if (dropAnimator != null) {
			dropAnimator.cancel();
			dropAnimator.removeAllListeners();
			dropAnimator.removeAllUpdateListeners();
			dropAnimator = null;
		}

		if (items != null) {
			items.clear();
			items = null;
		}

		if (handler != null) {
			cancelFolderOpen();
			handler = null;
		}

		if (scroller != null) {
			scroller.reset();
			scroller = null;
		}

		if (slots != null) {
			slots.clear();
			slots = null;
		}

		if (oldSlots != null) {
			oldSlots.clear();
			oldSlots = null;
		}

		pressedItem = null;
		draggedItem = null;
		listener = null;

	}

	/**
	 * Horizontal scale is scale.x times scale.y, so the width also shrinks as the fade runs down.
	 */
	protected void drawBackground(Canvas canvas) {

		canvas.save();
		canvas.scale(scale.x * scale.y, scale.y, center.x, center.y);
		canvas.drawRect(0.0F, 0.0F, viewWidth, viewHeight, backgroundPaint);
		canvas.restore();

	}

	/**
	 * The canvas has already been moved to the slot's top-left, so everything is drawn in local
	 * 0-based coordinates. flag true marks the dragged slot, whose icon is skipped, as are
	 * just_added items. The touching highlight lasts one frame: the flag is cleared and a redraw
	 * is posted 500 ms later.
	 */
	@SuppressLint("NewApi")
	protected void drawItem(Canvas canvas, IconItem iconitem, Rect rect, boolean flag, boolean flag1) {

		AnimatorManager animatormanager = getItemState(iconitem);

		if ((animatormanager != null) && (animatormanager.getAnimator("fade_slot_up") != null || (animatormanager.getIntValue("touching") == 1))) {

			// Alpha is 127 for a touch highlight and rises with the fade_slot_up fraction while
			// that animator exists.
			int i = 127;

			if (animatormanager.getAnimator("fade_slot_up") != null)
				i = (int) (127F * animatormanager.getAnimator("fade_slot_up").getAnimatedFraction());

			if (highlightPaint == null) {

				highlightPaint = new Paint(1);
				highlightPaint.setStyle(Paint.Style.FILL);
				highlightPaint.setColor(0xff33b5e5);

			}

			if (animatormanager.getIntValue("touching") != 1) {
				highlightPaint.setAlpha(i);
			} else {
				highlightPaint.setAlpha(i);
			}

			// Create a rectangle with the size of the button
			float button_inflation_strength = 1.25f;
			Rect bounds = new Rect(0, 0, rect.width(), rect.height());
			Rect inflated_contents = RectUtils.inflateRect(bounds, button_inflation_strength);
			inflated_contents = RectUtils.centerRect(bounds, inflated_contents);
			RectF roundedRect = new RectF(inflated_contents);

			float button_corner_radius = 10f;

			canvas.drawRoundRect(roundedRect, button_corner_radius, button_corner_radius, highlightPaint);

			if (animatormanager.getIntValue("touching") == 1) {
				animatormanager.setIntValue("touching", 0);
				postRedraw(iconitem, 500);
			}

		}

		if (!flag && animatormanager.getIntValue("just_added") != 1) {

			Rect rect1 = new Rect(0, 0, rect.width(), rect.height());
			if (iconitem instanceof ShortcutItem) {

				ShortcutItem shortcutitem = (ShortcutItem) iconitem;

				if (animatormanager.getIntValue("creating_folder") != 1) {

					if (animatormanager.getAnimator("creating_folder") != null) {
						IconDrawer.drawIconWithBadge(getContext(), canvas, shortcutitem, rect1, animatormanager.getAnimator("creating_folder").getAnimatedFraction(), null, null);
					}

					else {
						IconDrawer.drawIcon(getContext(), canvas, shortcutitem, rect1);
					}

				} else {

					// While a folder forms on this shortcut, the dragged bitmap is drawn into the
					// badge at folderBounds, moved into slot coordinates.
					Rect rect2 = null;
					if (dragSource != null && dragSource.getBitmap() != null) {
						if (folderBounds != null) {
							rect2 = new Rect(folderBounds);
							rect2.offset(-rect.left, -rect.top);
						}
					}

					IconDrawer.drawIconWithBadge(getContext(), canvas, shortcutitem, rect1, animatormanager.getAnimator("creating_folder").getAnimatedFraction(), dragSource.getBitmap(),
							rect2);

				}

			} else if (iconitem instanceof LaunchableAppFolderInfo) {

				LaunchableAppFolderInfo launchableappfolderinfo = (LaunchableAppFolderInfo) iconitem;

				if (animatormanager.getIntValue("creating_folder") == 1) {

					Rect rect3 = null;
					if (dragSource != null && dragSource.getBitmap() != null) {
						if (folderBounds != null) {
							rect3 = new Rect(folderBounds);
							rect3.offset(-rect.left, -rect.top);
						}
					}

					IconDrawer.drawStackWithBadge(getContext(), canvas, launchableappfolderinfo, rect1, animatormanager.getAnimator("creating_folder").getAnimatedFraction(), dragSource.getBitmap(),
							rect3);

				} else if (animatormanager.getAnimator("creating_folder") != null) {

					IconDrawer.drawStackWithBadge(getContext(), canvas, launchableappfolderinfo, rect1, animatormanager.getAnimator("creating_folder").getAnimatedFraction(), null, null);

				} else {

					IconDrawer.drawStack(getContext(), canvas, (LaunchableAppFolderInfo) iconitem, rect1);
				}

			}

		}

	}

	/**
	 * Only shortcuts and folders are placed; the drag rect's centre x drives insertAt, with a flag
	 * for whether the drag started from this shelf.
	 */
	@Override
	public void onDragOver(DragItem dragitem, Rect rect) {

		dropBounds = rect;

		if (dragitem.getSource() instanceof ShortcutItem || dragitem.getSource() instanceof LaunchableAppFolderInfo) {

			boolean flag = dragitem.getListener() == this;

			insertAt(dragitem.getSource(), rect.centerX(), flag);
		}

	}

	/**
	 * Wraps the dragged data in a ShelfDropItem at its current screen rect and list index, then
	 * starts the drag session.
	 */
	protected void startFlingHandle(DragData dragdata, Rect rect, Point point) {

		ShelfDropItem shelfdropitem = new ShelfDropItem(this, dragdata, this, screenRectOf(dragdata), point);
		shelfdropitem.setInsertIndex(indexOfItem(dragdata));
		findDragRenderer().beginSession(shelfdropitem);

	}

	/**
	 * Ends a press: stops the fade highlight, fires the requested drag handle and tells the drag
	 * layer the touch is up. Runs both on moving past touchSlop and on release.
	 */
	public void onItemDropped(IconItem iconitem) {

		if (iconitem != null) {

			getItemState(iconitem).cancelAnimator("fade_slot_up", true);
			refreshItem(iconitem);
		}

		if (dropHandle != null)
			dropHandle.fire();

		findDragRenderer().onTouchUp();

	}

	/**
	 * Inserts at i, lays out again and ends the shift animation at once, so slots jump straight to
	 * their targets; List.add throws when i is out of range.
	 */
	public void insertItem(IconItem iconitem, int i) {

		if (items != null) {

			if (iconitem instanceof ObservableIconItem)
				((ObservableIconItem) iconitem).addListener(itemCallback);

			items.add(i, iconitem);

			layoutSlots();
			if (shiftAnimator != null) {
				shiftAnimator.cancel();
				shiftAnimator.end();
			}

		}

	}

	@Override
	public boolean acceptsDrop(DragItem dragitem) {

		return dragitem.getSource() instanceof ShortcutItem || dragitem.getSource() instanceof LaunchableAppFolderInfo;

	}

	@Override
	public boolean canDrag(DragData dragdata) {

		return false;

	}

	@Override
	public boolean isPreferredOver(DropTarget droptarget) {

		return false;

	}

	/**
	 * Lays out again only when the catalogue reports that it removed stale entries.
	 */
	public void pruneItems() {

		if (items != null && items.size() > 0 && LaunchableAppCatalogue.peekInstance().pruneStale(items)) {

			layoutSlots();
			if (shiftAnimator != null) {
				shiftAnimator.cancel();
				shiftAnimator.end();
			}

		}

	}

	@Override
	public void onEnterTarget(DragItem dragitem) {
		animateFade(true);
		invalidate();
	}

	/**
	 * resetDrag(true) runs before the new drag is stored, so a leftover item from an earlier drag
	 * is taken out of the list first.
	 */
	@Override
	public void onDragEnter(DragItem dragitem, Rect rect) {

		dropBounds = rect;
		dragSource = dragitem;

		resetDrag(true);

		draggedItem = dragitem.getSource();
		invalidate();
	}

	/**
	 * Clears the press highlight, then starts a session from the last touch point.
	 */
	@Override
	public void onDragStart(DragData dragdata) {

		if (dragdata != null) {
			getItemState(dragdata).cancelAnimator("fade_slot_up", true);
			refreshItem(dragdata);
		}

		startFlingHandle(dragdata, slotRectOf(dragdata), touchPoint);

	}

	/**
	 * A removal recorded by dropDragged is reported to the dashboard once before the background
	 * fades out.
	 */
	@Override
	public void onExitTarget(DragItem dragitem) {

		if (itemRemoved) {
			dashboard.removeItem((Item) null);
			itemRemoved = false;
		}

		animateFade(false);
		invalidate();

	}

	@Override
	public void onDragExit(DragItem dragitem, Rect rect) {

		Log.d("GuopiDebug.LaunchableAppShelfView", "App Tray Dropping: 3");

		// Without a drop, the dragged item is taken out of the list.
		resetDrag(!dropped);
		dragSource = null;
	}

	@Override
	public void onDragEnd(DragData dragdata) {

		if (dragdata != null) {
			getItemState(dragdata).cancelAnimator("fade_slot_up", true);
			refreshItem(dragdata);
		}

	}

	/**
	 * With a drag index and no folder forming, the slot at draggedIndex gets the drag source's
	 * origin, is flagged just_added, and the DropResult gets the item and the slot's screen rect
	 * as the landing spot; the dashboard hears a pending removal and then an addition. With a
	 * folder slot, a dropped shortcut either forms a new folder with the target shortcut or joins
	 * an existing folder. resetDrag(false) then keeps the list as it now is.
	 */
	@Override
	public DropResult resolveDrop(DragItem dragitem, Rect rect) {

		DropResult dropresult = new DropResult(this);

		if (draggedIndex != -1 && !folderOpening) {

			Log.d("GuopiDebug.LaunchableAppShelfView", "App Tray Dropping: 1");

			IconItem iconitem = dragitem.getSource().getOrigin();

			if (iconitem != (IconItem) items.get(draggedIndex)) {
				items.remove(draggedIndex);
				items.add(draggedIndex, iconitem);
			}

			if (iconitem instanceof ObservableIconItem)
				((ObservableIconItem) iconitem).addListener(itemCallback);

			getItemState(iconitem).setIntValue("just_added", 1);

			dropresult.addMessage("just_added", iconitem);
			dropresult.setCustomRect(offsetSlotRect(draggedIndex));

			if (itemRemoved) {

				itemRemoved = false;
				dashboard.removeItem((Item) null);

			}

			dashboard.addItem((Item) null);

			if (dragitem.getSource().isCopyable()) {

			}

		} else if (folderSlot != -1 && folderOpening) {

			Log.d("GuopiDebug.LaunchableAppShelfView", "App Tray Dropping: 2");
			IconItem iconitem1 = (IconItem) items.get(folderSlot);

			if (iconitem1 != null && dragitem.getSource() != null && (dragitem.getSource() instanceof ShortcutItem)) {

				dropresult.setDestination(DropDestination.NONE);

				if (iconitem1 instanceof ShortcutItem) {
					LaunchableAppFolderInfo launchableappfolderinfo = new LaunchableAppFolderInfo(getContext());

					if (launchableappfolderinfo instanceof ObservableIconItem)
						launchableappfolderinfo.addListener(itemCallback);

					launchableappfolderinfo.addApp((ShortcutItem) iconitem1);
					launchableappfolderinfo.addApp((ShortcutItem) dragitem.getSource().getOrigin());

					items.remove(folderSlot);
					items.add(folderSlot, launchableappfolderinfo);
					getItemState(launchableappfolderinfo).setIntValue("creating_folder", 1);

					ValueAnimator valueanimator = new ValueAnimator();
					valueanimator.setDuration(500L);
					valueanimator.setFloatValues(new float[] { 0.0F, 1.0F });
					valueanimator.setInterpolator(new OvershootInterpolator());
					getItemState(launchableappfolderinfo).putAnimator("creating_folder", valueanimator);
					// Reversing a freshly built animator plays it from 1 down to 0.
					valueanimator.reverse();

					dashboard.addItem((Item) null);
				}

				else if (iconitem1 instanceof LaunchableAppFolderInfo) {
					LaunchableAppFolderInfo launchableappfolderinfo1 = (LaunchableAppFolderInfo) iconitem1;

					// The app is added only when it is not already present; above three apps the
					// result lands on the folder's slot rect.
					boolean existinfolder = launchableappfolderinfo1.containsApp((ShortcutItem) dragitem.getSource().getOrigin());

					if (!existinfolder)
						launchableappfolderinfo1.addApp((ShortcutItem) ((ShortcutItem) dragitem.getSource().getOrigin()).getOrigin());

					if (launchableappfolderinfo1.getApps().size() > 3)
						dropresult.setCustomRect(slotRectOf(launchableappfolderinfo1));

					dashboard.notifyItemChanged(null);

				}

			}

		}

		else if (dropPending)
			dropPending = false;

		resetDrag(false);

		invalidate();

		return dropresult;

	}

	@Override
	public boolean isDropEnabled() {

		return dropEnabled;

	}

	@Override
	public Rect getDropRect() {

		return new Rect(0, 0, getWidth(), getHeight());

	}

	@Override
	public ArrayList getDropTargets() {

		return null;

	}

	@Override
	public void refreshItem(IconItem iconitem) {
		postRedraw(iconitem, 0);
	}

	/**
	 * Creates the AnimatorManager on first use, so each call for an equal item returns the same
	 * instance until its state is cleared or removed.
	 */
	@Override
	public AnimatorManager getItemState(IconItem iconitem) {

		if (slotStates == null)
			slotStates = new HashMap();

		AnimatorManager animatormanager;
		if (slotStates.containsKey(iconitem)) {
			animatormanager = (AnimatorManager) slotStates.get(iconitem);
		} else {

			animatormanager = new AnimatorManager(iconitem, this);

			slotStates.put(iconitem, animatormanager);

		}
		return animatormanager;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ensureRegistered();
	}

	@Override
	public void onDraw(Canvas canvas) {

		drawBackground(canvas);

		if (items != null) {

			// Slots without a matching item are skipped; each item is drawn at its animated
			// current rect plus the scroll offset.
			for (int i = 0; i < slots.size(); i++) {

				if (items.size() - 1 >= i) {

					Rect rect = ((ShelfBounds) slots.get(i)).current;

					canvas.save();
					canvas.translate(getScrollOffset(), 0F);
					canvas.translate(rect.left, rect.top);
					drawItem(canvas, (IconItem) items.get(i), rect, draggedIndex == i, folderSlot == i);
					canvas.restore();

				}

			}

		}

	}

	@Override
	protected void onLayout(boolean flag, int i, int j, int k, int l) {

		ensureRegistered();
		// Scroll scale and limits are tied to slotSize.
		scroller.setScrollScale((1000.0F * (float) slotSize) / 100F, 0F);
		scroller.setYLimits(slotSize, 0F);

		viewWidth = k - i;
		viewHeight = l - j;

		// The horizontal background factor follows the aspect ratio; the gradient is centred in
		// the view with a radius of viewHeight.
		scale.x = (0.65F * ((float) viewWidth / (float) viewHeight));
		center.x = viewWidth * 0.5F;
		center.y = viewHeight * 0.5F;

		int ai[] = new int[4];
		ai[0] = 0x8833b5e5;
		ai[1] = 0x4433b5e5;
		ai[2] = 0x0033b5e5;
		ai[3] = 0x0033b5e5;
		float af[] = new float[4];
		af[0] = 0F;
		af[1] = 0.4F;
		af[2] = 0.8F;
		af[3] = 1.0F;
		backgroundPaint.setShader(new RadialGradient(center.x, center.y, viewHeight, ai, af, Shader.TileMode.CLAMP));

		layoutSlots();

		invalidate();

	}

	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {

		boolean flag = false;
		if (touchEnabled && motionevent != null) {
			touchPoint.x = (int) motionevent.getX();
			touchPoint.y = (int) motionevent.getY();

			// The action is masked with 255 (ACTION_MASK): 0 is down, 1 is up, 2 is move. A down
			// that misses every item returns false, so Android sends this view no further events
			// of that gesture.
			switch (motionevent.getAction() & 255) {
			default:
				break;

			case 0:
				downPoint = new Point(touchPoint);
				pressedItem = itemAt(touchPoint);

				if (pressedItem != null) {
					showFadeIn(pressedItem);
					scroller.setOrigin(getScrollOffset(), 0F);
					flag = true;
				}

				break;

			case 2:

				flag = true;

				// Moving past touchSlop on either axis ends the press without a launch.
				if (Math.abs(downPoint.x - touchPoint.x) > touchSlop || Math.abs(downPoint.y - touchPoint.y) > touchSlop) {
					onItemDropped(pressedItem);
					pressedItem = null;

					if (host != null) {

						int i = touchPoint.y;

					}

				}

				break;

			case 1:
				Point point = new Point((int) motionevent.getX(), (int) motionevent.getY());

				// A launch happens only when the release is over the same item that was pressed.
				if (pressedItem != null && itemAt(point) != null && itemAt(point) == pressedItem) {
					onItemPressed(pressedItem, point);
				}

				onItemDropped(pressedItem);
				pressedItem = null;

				break;
			}

			// Every handled event also reaches the scroller, tap or not.
			scroller.onTouchEvent(motionevent);
		}

		return flag;

	}

	public void setDashboard(Page destination) {
		dashboard = destination;
		setListItems(destination.getItemList());
	}

	public void setDashboard(Dashboard dashboard) {
		this.dashboard = dashboard.getDashboard();
		host = dashboard;
		setListItems(this.dashboard.getItemList());
	}

	/**
	 * The Page overload lays out through rebuildSlotsLeft; the Dashboard overload below uses
	 * setListItems with the same recent list.
	 */
	public void setDashboard_left(Page destination) {
		dashboard = destination;
		setListItems_left(FolderGridView.recentItems);
	}

	public void setDashboard_left(Dashboard dashboard) {
		this.dashboard = dashboard.getDashboard();
		host = dashboard;
		setListItems(FolderGridView.recentItems);
	}

	/**
	 * Only switches touch handling in onTouchEvent; View's own enabled state is not touched.
	 */
	@Override
	public void setEnabled(boolean flag) {
		touchEnabled = flag;
	}

	public void setFolderIsOpen(boolean flag) {
		folderOpen = flag;
		invalidate();
	}

	/**
	 * Old states and listeners are cleared before the list is swapped, then the new list is
	 * deduplicated in place, listened to and pruned of stale entries before layout.
	 */
	public void setListItems(List list) {

		clearSlotStates();
		unregisterItemListeners();
		items = list;

		if (items != null) {

			dedupeItems();

			registerItemListeners();

			LaunchableAppCatalogue launchableappcatalogue = LaunchableAppCatalogue.peekInstance();
			launchableappcatalogue.pruneStale(list);

		}

		layoutSlots();
		invalidate();

	}

	/**
	 * Adopts the list as it is, with no dedupe, listener registration or pruning, and lays it out
	 * from the left edge.
	 */
	public void setListItems_left(List list) {

		clearSlotStates();

		items = list;

		rebuildSlotsLeft();

		invalidate();

	}

	public void setListener(AppSelectListener appselectlistener) {
		listener = appselectlistener;
	}

	/**
	 * Resets every item's animators before dropping the map.
	 */
	public void clearSlotStates() {

		if (slotStates != null) {

			for (Iterator iterator = slotStates.values().iterator(); iterator.hasNext(); ((AnimatorManager) iterator.next()).resetAll())
				;

			slotStates.clear();

		}

	}

	public void removeSlotState(IconItem iconitem) {

		if (slotStates == null) {
			slotStates = new HashMap();
		}

		if (slotStates.containsKey(iconitem))
			slotStates.remove(iconitem);

	}

	/**
	 * A delay of 0 redraws at once; any other delay posts a ShelfLoader for the item on the
	 * handler after that many milliseconds.
	 */
	public void postRedraw(IconItem iconitem, int i) {
		if (i == 0)
			invalidate();
		else
			handler.postDelayed(new ShelfLoader(this, iconitem), i);
	}

}
