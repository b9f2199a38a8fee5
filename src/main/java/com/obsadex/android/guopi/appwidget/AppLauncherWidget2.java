/*
 * Vertical, locked grid of the launcher widget's apps that also acts as a drop target. While an
 * item is dragged over another cell it previews folder creation on that cell. On drop it either
 * adds the app to a folder, merges two apps into a new folder, or inserts the item at the nearest
 * index. The shared list is the owning layout's apps, and each change to it is pushed back with
 * listView.setListItems. The drag callbacks share folder, dragSource, lastRect and hoverRect
 * between calls, and per-item AnimatorManager state under the keys creating_folder and just_added
 * tells drawItemBitmap how to draw each icon.
 */
package com.obsadex.android.guopi.appwidget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.animation.OvershootInterpolator;

import com.obsadex.android.guopi.ads.CloseFolderListener;
import com.obsadex.android.guopi.catalogue.IconDrawer;
import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;
import com.obsadex.android.guopi.catalogue.ShortcutItem;
import com.obsadex.android.guopi.core.ButtonClickController;
import com.obsadex.android.guopi.drag.DragData;
import com.obsadex.android.guopi.drag.DragItem;
import com.obsadex.android.guopi.drag.DropResult;
import com.obsadex.android.guopi.drag.AreaDropTarget;
import com.obsadex.android.guopi.drag.ResultDropTarget;
import com.obsadex.android.guopi.home.content.AnimatorManager;
import com.obsadex.android.guopi.home.content.FolderGridView;
import com.obsadex.android.guopi.home.content.GridSettings;
import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.android.guopi.home.content.ObservableIconItem;
import com.obsadex.android.guopi.home.content.Orientation;

@SuppressLint("NewApi")
public class AppLauncherWidget2 extends FolderGridView implements
        AreaDropTarget, ResultDropTarget {

	/**
	 * If the Folder has spawned, this is the spawned version. If there is no
	 * folder, this value is null.
	 */
	private IconItem folder;
	/**
	 * Most recent valid drop source.
	 */
	private DragItem dragSource;
	/**
	 * The drag rectangle captured when the folder preview was started. This
	 * is used with drawItemBitmap to place the dragged bitmap.
	 */
	private Rect lastRect;
	/**
	 * The most recent drag rectangle reported by onDragOver.
	 */
	private Rect hoverRect;
	/**
	 * The layout that owns this view.
	 */
	final AppLauncherWidget launcherLayout;


	/**
	 * getIconHeight must run before widgetLayout is assigned, because it sets widgetLayout to
	 * null. The third argument is the layout used for all later apps and list access, while the
	 * first is kept in launcherLayout.
	 */
	public AppLauncherWidget2(AppLauncherWidget layout, Context context, AppLauncherWidget wgLayout) {
		super(context);
		launcherLayout = layout;
		getIconHeight();
		widgetLayout = wgLayout;
	}

	private AppLauncherWidget getAppLauncherWidgetLayout() {
		return widgetLayout;
	}

	private CloseFolderListener pendingAnimator = null;
	/**
	 * The layout whose apps list and listView this grid reads and writes; resolveDrop also reads
	 * its visible flag.
	 */
	private AppLauncherWidget widgetLayout;

	/**
	 * Cancels any folder preview by reverting the previewed icon through startDrag; does nothing
	 * when no preview is active, so callers can call it on every hover change.
	 */
	private void setupGrid() {

		if (folder != null) {
			startDrag(folder);
		}
	}

	/**
	 * Reverts the given icon's preview, forgets the folder and makes the dragged item visible
	 * again; a null icon changes nothing.
	 */
	private void startDrag(IconItem icon) {
		if (icon != null) {
			AnimatorManager manager = getItemState(icon);
			// Flag 0 sends drawItemBitmap to its non-preview branch, which still reads this
			// animator's fraction while it reverses.
			manager.setIntValue("creating_folder", 0);
			if (manager.getAnimator("creating_folder") != null)
				manager.getAnimator("creating_folder").reverse();
			folder = null;
			if (dragSource != null)
				dragSource.setVisible(true);
		}
	}

	/**
	 * Installs grid settings with locked and animate enabled, and clears widgetLayout, which the
	 * constructor then assigns.
	 */
	private void getIconHeight() {
		GridSettings config = new GridSettings();
		config.locked = true;
		config.animate = true;
		setGridLayoutSettings(config);
		widgetLayout = null;
	}

	/**
	 * Starts the folder preview on icon. Hovering the same icon again leaves the running preview
	 * alone, while a different icon first cancels the old preview through setupGrid.
	 */
	private void openFolder(IconItem icon) {
		boolean redraw = true;
		if (folder != null && folder == icon) {
			redraw = false;
		} else {
			setupGrid();
		}
		if (redraw) {
			// The dragged item is hidden so it appears inside the target, except over a folder
			// already holding three or more apps. For example, a folder of 2 apps hides it and a
			// folder of 3 keeps it visible.
			boolean hideDragSource = true;
			if (icon instanceof LaunchableAppFolderInfo
					&& ((LaunchableAppFolderInfo) icon).getApps().size() >= 3)
				hideDragSource = false;
			if (dragSource != null && hideDragSource)
				dragSource.setVisible(false);
			folder = icon;
			// Captures the current hover rectangle, which drawItemBitmap uses to place the dragged
			// bitmap inside the preview.
			lastRect = hoverRect;
			getItemState(icon).setIntValue("creating_folder", 1);
			// Runs from 0 to 1 over 500 ms with overshoot; drawItemBitmap passes its animated
			// fraction to IconDrawer on each draw.
			ValueAnimator animator = new ValueAnimator();
			animator.setDuration(500L);
			animator.setFloatValues(0.0F, 1.0F);
			animator.setInterpolator(new OvershootInterpolator());
			getItemState(icon).putAnimator("creating_folder", animator);
			Log.d("GuopiDebug.AppLauncherWidget", "Creating Folder!");
			animator.start();
		}
	}

	@Override
	public void release() {
		super.release();
		pendingAnimator = null;
	}

	/**
	 * Chooses how to draw one cell from its AnimatorManager state. Items flagged just_added are
	 * skipped, shortcuts draw as a plain or badged icon, and folders draw as a plain or badged
	 * stack. While creating_folder is 1, the dragged bitmap is drawn as well, placed at lastRect
	 * shifted into the cell's own coordinates. Items that are neither shortcuts nor folders draw
	 * nothing.
	 */
	@Override
	protected void drawItemBitmap(Canvas canvas, IconItem ioItem,
			Bitmap bitmap, Rect rectLocation, Paint paint) {

		Bitmap activeDragBitmap = null;

		// Icons are drawn into the bitmap's own bounds at the origin.
		Rect iconLoc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		AnimatorManager mgState = getItemState(ioItem);
		if (mgState.getIntValue("just_added") == 1)
			return;
		Rect rect1 = getCellBounds(ioItem);
		if (ioItem instanceof ShortcutItem) {
			ShortcutItem shortcut = (ShortcutItem) ioItem;
			// Without an active preview, a leftover animator, such as one reversing after the
			// hover moved away, still drives the badge; with no animator a plain icon is drawn.
			if (mgState.getIntValue("creating_folder") != 1) {
				ValueAnimator valueanimator1 = mgState
						.getAnimator("creating_folder");
				if (valueanimator1 != null)
					IconDrawer
							.drawIconWithBadge(getContext(), canvas, shortcut,
									iconLoc, valueanimator1.getAnimatedFraction(), null,
									null);
				else
					IconDrawer
							.drawIcon(getContext(), canvas, shortcut, iconLoc);
				return;
			}
			Rect activeDragRect = null;
			if (dragSource != null) {
				activeDragBitmap = dragSource.getBitmap();
				if (activeDragBitmap != null && lastRect != null) {
					// Example: lastRect (120,80,184,144) on a cell whose bounds start at (100,60)
					// becomes (20,20,84,84) relative to the cell.
					activeDragRect = new Rect(lastRect);
					activeDragRect.offset(-rect1.left, -rect1.top);
				}
			}
			// Every place that sets creating_folder to 1 also stores an animator under that key,
			// so getAnimator here has a value to read.
			IconDrawer.drawIconWithBadge(getContext(), canvas, shortcut,
					iconLoc, mgState.getAnimator("creating_folder")
							.getAnimatedFraction(), activeDragBitmap,
					activeDragRect);
		} else if (ioItem instanceof LaunchableAppFolderInfo) {
			LaunchableAppFolderInfo app = (LaunchableAppFolderInfo) ioItem;
			if (mgState.getIntValue("creating_folder") == 1) {
				Rect area = null;
				if (dragSource != null) {
					activeDragBitmap = dragSource.getBitmap();
					if (activeDragBitmap != null && lastRect != null) {
						area = new Rect(lastRect);
						area.offset(-rect1.left, -rect1.top);
					}
				}
				IconDrawer.drawStackWithBadge(getContext(), canvas, app,
						iconLoc, mgState.getAnimator("creating_folder")
								.getAnimatedFraction(), activeDragBitmap,
						area);
			} else {
				ValueAnimator valueanimator = mgState
						.getAnimator("creating_folder");
				if (valueanimator != null)
					IconDrawer.drawStackWithBadge(getContext(), canvas, app,
							iconLoc, valueanimator.getAnimatedFraction(), null,
							null);
				else
					IconDrawer.drawStack(getContext(), canvas,
							(LaunchableAppFolderInfo) ioItem, iconLoc);
			}
		}
	}

	/**
	 * Forwards touches on a folder to the owning layout's notifyDrag, with the touch point and
	 * bounds.
	 */
	@Override
	protected void onWidgetTouched(LaunchableAppFolderInfo appWidget, Point point, Rect rec) {
		getAppLauncherWidgetLayout().notifyDrag(appWidget, point ,rec);
	}


	@Override
	public void onDragOver(DragItem dragItem, final Rect rect) {
		// Finds the item under the drag rectangle's centre, records the rectangle, and then either
		// starts a folder preview on that item or cancels any preview.
		IconItem hoverItem = itemAt(new Point(rect.centerX(), rect.centerY()),
				0.5F);
		hoverRect = rect;

		/* If the drag item is the same view as widget, remove it now */
		if (dragItem.getListener() == this && hoverItem != null
				&& hoverItem != dragItem.getSource()
				&& getAppLauncherWidgetLayout().apps.contains(dragItem.getSource())) {
			// Once an item dragged from this grid moves over a different item, it leaves the apps
			// list and the list view is refreshed, so it no longer holds its old cell.
			getAppLauncherWidgetLayout().apps.remove(dragItem.getSource());
			getAppLauncherWidgetLayout().listView
					.setListItems(getAppLauncherWidgetLayout().apps);
		}
		// Folders cannot be merged into previews: a dragged folder, an empty cell or the item's
		// own cell all cancel the preview instead.
		if (hoverItem != null && hoverItem != dragItem.getSource()	&& !(dragItem.getSource() instanceof LaunchableAppFolderInfo)) {
			openFolder(hoverItem);
		} else {
			setupGrid();
		}
	}

	@Override
	protected void startDragFrom(DragData dragData, Rect iconBounds,
			Point dragPosition) {
		registerWithRenderer(false );
		super.startDragFrom(dragData, iconBounds, dragPosition);
	}


	@Override
	protected void onItemClicked(IconItem item, Point point, Rect bounds) {
		ButtonClickController.getInstanceWithoutButton().click();
		super.onItemClicked(item, point, bounds);
	}

	/**
	 * Removes the item from the owning layout's apps list and refreshes the list view so the grid
	 * matches.
	 */
	@Override
	protected void removeItemFromPage(ObservableIconItem item) {
		getAppLauncherWidgetLayout().apps.remove(item);
		getAppLauncherWidgetLayout().listView.setListItems(getAppLauncherWidgetLayout().apps);
	}

	/**
	 * Accepts only shortcuts and folders as sources; any other type is refused.
	 */
	@Override
	public boolean acceptsDrop(DragItem dragItem) {
		int super_value = dragItem.getSource() instanceof ShortcutItem ? 1 : 0;
		int i = dragItem.getSource() instanceof LaunchableAppFolderInfo ? 1 : 0;
		return super_value == 1 || i == 1;
	}

	/**
	 * Only items present in the layout's apps list can be dragged out of this grid.
	 */
	@Override
	public boolean canDrag(DragData dragData) {
		return getAppLauncherWidgetLayout().apps.contains(dragData);
	}

	/**
	 * Clears any preview left over when a drag enters this target.
	 */
	@Override
	public void onEnterTarget(DragItem dragItem) {
		Log.d("GuopiDebug.AppLauncherWidget", "Drag start AppLauncherWidget");
		setupGrid();
	}


	/**
	 * Stores the dragged item so openFolder can hide it and drawItemBitmap can draw its bitmap
	 * into a preview.
	 */
	@Override
	public void onDragEnter(DragItem dragItem, Rect rect) {
		Log.d("GuopiDebug.AppLauncherWidget", "Dragging over AppLauncherWidget");
		dragSource = dragItem;
	}


	@Override
	protected void onItemRemoved(ObservableIconItem item) {
		super.onItemRemoved(item);
		// When the last app is gone the owning layout's onMenuRemove is called; a null apps list
		// skips the check.
		if (getAppLauncherWidgetLayout().apps != null && getAppLauncherWidgetLayout().apps.size() == 0) {
			getAppLauncherWidgetLayout().onMenuRemove();
		}
	}

	@Override
	public void onExitTarget(DragItem dragItem) {
		// Clearing dragSource stops drawItemBitmap from drawing the dragged bitmap into a preview.
		dragSource = null;
	}

	@Override
	public void onDragExit(DragItem dragItem, Rect rect) {
		IconItem origin = dragItem.getSource().getOrigin();
		// An item dragged out of this grid is removed from apps, the list is refreshed and the
		// layout minimized.
		if (dragItem.getListener() == this
				&& getAppLauncherWidgetLayout().apps.contains(origin)) {
			getAppLauncherWidgetLayout().apps.remove(origin);
			getAppLauncherWidgetLayout().listView
					.setListItems(getAppLauncherWidgetLayout().apps);
			getAppLauncherWidgetLayout().minimize();
		}
		dragSource = null;

		// Checked for any drag leaving, so an apps list emptied by the step above triggers
		// onMenuRemove.
		if (getAppLauncherWidgetLayout().apps.size() == 0) {
			getAppLauncherWidgetLayout().onMenuRemove();
		}

	}

	@Override
	public DropResult resolveDrop(DragItem dragItem, Rect bounds) {
		// Returns null without changes while the layout isn't visible.
		if (!widgetLayout.visible) {
			return null;
		}

		DropResult dropResult = new DropResult(this);
		IconItem item = dragItem.getSource().getOrigin();
		// With a preview active and a non-folder item, the item is added to the folder under the
		// drop centre or merged with the app there. Otherwise, an item not yet in apps is inserted
		// at the nearest index. In each visible case the layout is then minimized.
		if (folder != null && !(item instanceof LaunchableAppFolderInfo)) {
			IconItem iconitem1 = getItemAtPoint(new Point(bounds.centerX(), bounds.centerY()));
			if (iconitem1 instanceof LaunchableAppFolderInfo) {
				// Dropped onto an existing folder: add the app to it
				LaunchableAppFolderInfo parentFolder = (LaunchableAppFolderInfo) iconitem1;
				// After the app joins the folder, the folder's creating_folder animation runs
				// backwards to end the preview; if none exists, a fresh 0-to-1 animator is created
				// and reversed.
				parentFolder.addApp((ShortcutItem) item);
				getAppLauncherWidgetLayout().listView.setListItems(getAppLauncherWidgetLayout().apps);
				AnimatorManager mgState = getItemState(parentFolder);
				mgState.setIntValue("creating_folder", 0);
				if (mgState.getAnimator("creating_folder") != null)
					mgState.getAnimator("creating_folder").reverse();
				else {
					ValueAnimator animator = new ValueAnimator();
					animator.setDuration(500L);
					animator.setFloatValues(0.0F, 1.0F);
					animator.setInterpolator(new OvershootInterpolator());
					mgState.putAnimator("creating_folder", animator);
					animator.reverse();
				}
			} else {
				// Dropped onto an app: replace it with a new folder holding both apps
				LaunchableAppFolderInfo folder = new LaunchableAppFolderInfo(getContext());
				// The target is cast to ShortcutItem, so this branch expects the previewed cell to
				// hold a shortcut.
				folder.addApp((ShortcutItem) iconitem1);
				folder.addApp((ShortcutItem) item);
				// The new folder replaces the target at its index; after the last item it is
				// appended.
				int index = getAppLauncherWidgetLayout().apps.indexOf(iconitem1);
				if (index > -1) {
					getAppLauncherWidgetLayout().apps.remove(index);
				}
				// Example: with 5 apps and the target at index 4, removal leaves 4 items, so 4 is
				// not below 4 and the folder is appended, landing at index 4 anyway; a target at
				// index 1 is replaced in place.
				if (index > -1 && index < getAppLauncherWidgetLayout().apps.size()) {
					getAppLauncherWidgetLayout().apps.add(index, folder);
				} else {
					getAppLauncherWidgetLayout().apps.add(folder);
				}
				getAppLauncherWidgetLayout().listView
						.setListItems(getAppLauncherWidgetLayout().apps);
				getItemState(folder).setIntValue("creating_folder", 1);
				ValueAnimator valueanimator = new ValueAnimator();
				valueanimator.setDuration(500L);
				valueanimator.setFloatValues(0.0F, 1.0F);
				valueanimator.setInterpolator(new OvershootInterpolator());
				getItemState(folder).putAnimator("creating_folder", valueanimator);
				// The animator is reversed immediately while creating_folder stays 1, so
				// drawItemBitmap draws the new folder with a fraction moving back toward 0.
				valueanimator.reverse();
			}
		} else if (!getAppLauncherWidgetLayout().apps.contains(item)) {
			// Nearest index to the drop centre; -1 or an index past the end appends instead.
			int index = nearestIndexAt(new Point(bounds.centerX(),	bounds.centerY()));
			if (index > -1 && index < getAppLauncherWidgetLayout().apps.size()) {
				getAppLauncherWidgetLayout().apps.add(index, item);
			} else {
				getAppLauncherWidgetLayout().apps.add(item);
			}
			getAppLauncherWidgetLayout().listView.setListItems(getAppLauncherWidgetLayout().apps);
			// just_added makes drawItemBitmap skip the item, and the result carries its icon
			// bounds as the custom rect.
			getItemState(item).setIntValue("just_added", 1);
			dropResult.addMessage("just_added", item);
			dropResult.setCustomRect(getIconBounds(item));

		}
		if (dragItem.getSource().isCopyable()) {
		}
		getAppLauncherWidgetLayout().minimize();
		return dropResult;
	}

	@Override
	protected Orientation getOrientation() {
		return Orientation.VERTICAL;
	}

	@Override
	public boolean isDropEnabled() {
		return true;
	}

}
