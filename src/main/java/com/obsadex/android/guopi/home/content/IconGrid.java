/*
 * Lays out named groups of icon items as fixed grid cells spread over a row or column of child
 * page views, and turns touches on them into presses, clicks, empty touches or drag requests.
 * computeGridPositions derives one page's cell rectangles from GridSettings and the view size,
 * caching them per size. rebuildPages then creates or removes IconGridView children and gives each
 * a slice of one group's items, starting a fresh page for each group. A PagingScroller receives
 * touches and its callbacks come back through scrollTo, which moves the pages and updates the
 * current page and group. Drags go through the DragLayer of the nearest ancestor RootView, and
 * per-item animators are kept in a map keyed by item.
 */
package com.obsadex.android.guopi.home.content;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

import com.obsadex.android.common.RectUtils;
import com.obsadex.android.guopi.FontLoader;
import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;
import com.obsadex.android.guopi.catalogue.ShortcutInstance;
import com.obsadex.android.guopi.catalogue.ShortcutItem;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.drag.AnimatedDragItem;
import com.obsadex.android.guopi.drag.DelayedAction;
import com.obsadex.android.guopi.drag.DragData;
import com.obsadex.android.guopi.drag.DragItem;
import com.obsadex.android.guopi.drag.DragLayer;
import com.obsadex.android.guopi.drag.DragListener;
import com.obsadex.android.guopi.drag.DropTarget;
import com.obsadex.android.pager.PagingScroller;
import com.obsadex.android.pager.ScrollCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as both drag source and drop target for the drag layer, and as the ItemStateHost that owns
 * per-item animator state.
 */
public class IconGrid extends ViewGroup implements DragListener,
		DropTarget, ItemStateHost {

	public static int defaultSpacing;
	/**
	 * Static, so every grid shares one orientation; it picks the scroller axis in init and whether
	 * pages are placed by X or by Y.
	 */
	private static Orientation orientation = Orientation.HORIZONTAL;
	/**
	 * Shared by all grids; bitmap filtering smooths icons drawn at a size other than their own.
	 */
	private static Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG
			| Paint.FILTER_BITMAP_FLAG);
	/**
	 * Created once by the first grid's init and reused by later grids; drawIcon replaces its
	 * shader on each draw.
	 */
	private static Paint labelPaint;
	/**
	 * IconGroup objects in page order; rebuildPages fills pages group by group in this order.
	 */
	private ArrayList groups;
	/**
	 * IconGridView children; a list index is the page number used by currentPage and the scroller.
	 */
	private ArrayList pages;
	/**
	 * GridSlot cache of cell layouts, one per grid size, so computeGridPositions can reuse
	 * rectangles instead of recomputing them.
	 */
	private ArrayList pageBoundsList;
    /**
     * Label rectangle of the first item drawn after rebuildPages; later draws leave it unchanged
     * until rebuildPages resets it.
     */
    private Rect labelBounds;
    /**
     * Icon rectangle within a cell, taken from the first item drawn; getItemBounds offsets it by a
     * cell's origin.
     */
    private Rect iconBounds;
	private int currentPage;
	/**
	 * Cell rectangles of one page in row-major order; an index into it is a position within a
	 * page, not across pages.
	 */
	private ArrayList gridPositions;
	private IconGroup currentGroup;
	/**
	 * Point of the latest touch event, reused across events; onDragStart also reads it.
	 */
	private Point touchPoint;
	protected Handler handler;
    private HashMap itemAnimators;
	/**
	 * Item under the finger at ACTION_DOWN; set to null once the gesture resolves into a click,
	 * cancel or drag.
	 */
	private IconItem pendingItem;
	private GestureListener scrollListener;
	private PagingScroller pageScroller;
	private GridSettings gridSettings;
	private float scrollX;
	private float scrollY;
	/**
	 * Action returned by DragLayer.requestDrag; fired on touch up or cancel while dragging.
	 */
	private DelayedAction dragHandle;
	private DragLayer cachedDragRenderer;
	private ItemCallback itemListener;
    private GroupCallback groupListener;
	private IconItem selectedItem;
	/**
	 * True from a successful startDrag until endDrag or ACTION_CANCEL.
	 */
	private boolean dragging;
    /**
     * Drop-enabled state; canDrag and isDropEnabled both report it.
     */
    private boolean enabled;
    /**
     * Set when registered with the drag layer, so a non-forced registerWithRenderer does not
     * register twice.
     */
    private boolean dragRegistered;
	private ScrollCallback gestureListener;


	public IconGrid(Context context) {
		super(context);
		currentPage = 0;
        cachedDragRenderer = null;
        dragging = false;
        enabled = false;
        dragRegistered = false;
        itemListener =  new ForwardingWidgetListener(this);
        pendingItem = null;
        scrollX = 0.0f;
        scrollY = 0.0f;
        // Must exist before init runs, because init hands it to the page scroller as its callback.
        gestureListener = new IconGridGestureCallbacks(this);
        init();
    }

	/**
	 * Returns the clipToPage setting; when set, computeGridPositions widens each cell to share out
	 * the width left over by the columns.
	 */
	private boolean isCenterHorizontally() {
		return gridSettings.clipToPage;
	}
	/**
	 * Returns the animate setting; when set, computeGridPositions runs a second pass that also
	 * shares out the leftover height among rows.
	 */
	private boolean isCenterVertically() {
		return gridSettings.animate;
	}

	private void init() {
		this.handler = new Handler();
		gridSettings = new GridSettings();
		// Only the first grid loads the font; the paint is static, so later grids keep its
		// typeface, white color and scaled 12-point size.
		if (labelPaint == null) {
			labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			Typeface font = FontLoader.load("roboto/roboto-regular.ttf",
					getContext());	
			labelPaint.setTypeface(font);
			labelPaint.setColor(0xFFFFFFFF);
			labelPaint.setTextSize(GuopiActivity.scaleFontPx(12));
		}

		this.pageScroller = new PagingScroller();
		this.pageScroller.attachContext(getContext());
		if (getOrientation() == Orientation.HORIZONTAL) {
			// handle scrolling only along horizontal axis
			this.pageScroller.setAxesEnabled(true, false);
		} else {
			// handle scrolling only along vertical axis
			this.pageScroller.setAxesEnabled(false, true);			
		}
		// Scroller callbacks reach this grid through gestureListener, which is bound to this
		// instance.
		this.pageScroller.setCallback(this.gestureListener);
	}

	/**
	 * Registers itemListener with every observable item in all groups, through detachItem.
	 */
	private void detachAllItems() {
		if (groups != null) {

			for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
				IconGroup group = (IconGroup) iterator.next();
				if (group.items != null) {
					// Iterates a copy so the loop is unaffected if a listener call changes
					// group.items.
					ArrayList itemsCopy = new ArrayList(group.items);
					for (Iterator itemIterator = itemsCopy.iterator(); itemIterator.hasNext();) {
						IconItem item = (IconItem) itemIterator.next();
						detachItem(item);
					}

				}
			}

		}
	}

	/**
	 * Removes itemListener from every observable item, through attachItem; callers run this before
	 * replacing groups and detachAllItems after, so the old set drops the listener and the new set
	 * gains it.
	 */
	private void attachAllItems() {
		if (groups != null) {

			for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
				IconGroup group = (IconGroup) iterator.next();
				if (group.items != null) {
					ArrayList itemsCopy = new ArrayList(group.items);
					for (Iterator itemIterator = itemsCopy.iterator(); itemIterator.hasNext();) {
						IconItem item = (IconItem) itemIterator.next();
						attachItem(item);
					}

				}
			}

		}
	}

	/**
	 * Returns null before any pages exist; otherwise currentPage must be a valid index into pages.
	 */
	private IconGridView currentPageView() {
		IconGridView page = null;
		if (pages != null) {
			page = (IconGridView) pages.get(currentPage);
		}
		return page;
	}

	private int getPageCount() {
		int page_count = 0;
		if (pages != null) {
			page_count = pages.size();
		}
		return page_count;
	}

	/**
	 * Reports the start of a scroll to scrollListener as a touch down.
	 */
	final void onScrollStarted() {
        notifyTouchDown();
	}

    final void flushPendingItem() {
        // Clears the field before calling onItemPressCancel, so the hook runs once and later touch
        // handling sees no pending item.
        if (this.pendingItem != null) {
            IconItem item = this.pendingItem;
            this.pendingItem = null;
            onItemPressCancel(item);
        }
    }

	/**
	 * Sets the scroller's ranges from the page size: scroll bounds run from -(pages-1)×size up to
	 * 0. For 3 pages 480 px wide the X bounds are 480 - 1440 = -960 to 0, so the last page can be
	 * scrolled into view and no further. The scroll scale is a quarter of a page, and both Y
	 * limits use twice the root view width.
	 */
	private void updateScrollBounds() {
		float page_count = getPageCount();
		float page_width = getWidth();
		float page_height = getHeight();
		pageScroller.setScrollScale(0.25f * page_width, 0.25f * page_height);
		pageScroller.setXLimits(page_width, page_height);
        pageScroller.setYLimits(RootView.getViewWidth() * 2.0f, RootView.getViewWidth() * 2.0f);

        pageScroller.setSnapBounds(page_width, RootView.getViewWidth() * 4.0f, page_height, RootView.getViewHeight() * 4.0f);

		pageScroller.setScrollBounds((page_width - (page_count * page_width)),
				0.0f, (page_height - (page_count * page_height)), 0.0f);
	}

	/**
	 * Linear search by name with contentEquals; returns the first match, or null when there are no
	 * groups or none matches.
	 */
	private IconGroup findGroup(String name) {
		IconGroup res = null;
		if (groups != null) {
			Iterator iterator = groups.iterator();
			do {
				if (!iterator.hasNext())
					break;
				IconGroup group = (IconGroup) iterator.next();
				if (!group.name.contentEquals(name))
					continue;
				res = group;
				break;
			} while (true);
		}
		return res;
	}

	/**
	 * Returns the cell list of the first cached GridSlot whose matchesSize accepts the rect; null
	 * means the layout for this size has to be computed.
	 */
	private ArrayList findSectionForRect(Rect rect) {
		ArrayList res = null;
		if (pageBoundsList != null) {
			Iterator iterator = pageBoundsList.iterator();
			do {
				if (!iterator.hasNext())
					break;
				GridSlot slot = (GridSlot) iterator.next();
				if (!slot.matchesSize(rect))
					continue;
				res = slot.items;
				break;
			} while (true);
		}
		return res;
	}

	/**
	 * Names that no page shows are ignored; a group spanning several pages lands on its first
	 * page, because indexOfGroup returns the lowest index.
	 */
	public void goToGroup(String name, boolean animated) {
		int index = indexOfGroup(name);
		if (index > -1) {
			this.goToPage(index, animated);
		}
	}

	/**
	 * Places page i at src_x + i×width. With src_x -960 and width 480, pages sit at -960, -480 and
	 * 0, so page 2 fills the view. The current page is then taken from the scroller's page, not
	 * derived from src_x.
	 */
	private void layoutPagesX(float src_x) {
		if (pages != null) {
			this.scrollX = src_x;
			for (int i = 0; i < pages.size(); i++) {
				IconGridView page = (IconGridView) pages.get(i);
				page.setX(this.scrollX + (page.getWidth() * i));
			}
			Point pt = pageScroller.getPage();
			setCurrentPage(pt.x);
		}
	}

	private void notifyScrollPosition(float src_x, float src_y) {
		if (this.scrollListener != null) {
			scrollListener.onScroll(src_x, src_y);
		}
	}

	/**
	 * Fires onGroupChanged only when the page's group differs by reference from the previous one,
	 * so paging within one group is silent.
	 */
	private void setCurrentPage(int index) {
		this.currentPage = index;
		IconGridView page = currentPageView();
		if (this.currentGroup != page.getGroup()) {
			this.currentGroup = page.getGroup();
			onGroupChanged(this.currentGroup);
		}
	}
	/**
	 * Out-of-range indexes and an empty page list are ignored. Before moving, the Y limits are
	 * scaled by the distance in pages, e.g. going from page 0 to 3 sets them to 3×2 root view
	 * widths, and afterwards they return to 2 widths. The pages are then placed directly at
	 * -size×index, so the layout matches the target even if the scroller animates.
	 */
	private void goToPage(int index, boolean animated) {
		if (pages != null && pages.size() > 0) {
			if (index < pages.size()) {
				if (getOrientation() == Orientation.HORIZONTAL) {
	
					float page_width = ((IconGridView) this.pages.get(0))
							.getWidth();
					int diff = Math.abs(this.currentPage - index);
					Log.d("TEST", "IconGrid.pages_goTo:" + index + ":" + diff);
					if (diff > 0) {
	                    pageScroller.setYLimits(RootView.getViewWidth() * 2.0f * diff, diff * (RootView.getViewWidth() * 2.0f));
					}
					setCurrentPage(index);
					this.pageScroller.goToXPageAnimated(this.currentPage,
							animated);
	                pageScroller.setYLimits(RootView.getViewWidth() * 2.0f, RootView.getViewWidth() * 2.0f);
					layoutPagesX(-1.0f * page_width * this.currentPage);
				} else {
					float page_height = ((IconGridView) this.pages.get(0)).getHeight();
					int diff = Math.abs(this.currentPage - index);
					if (diff > 0) {
                        pageScroller.setYLimits(RootView.getViewWidth() * 2.0f * diff, diff * (RootView.getViewWidth() * 2.0f));
					}
					setCurrentPage(index);
					this.pageScroller.goToYPage(this.currentPage,
							animated);
	                pageScroller.setYLimits(RootView.getViewWidth() * 2.0f, RootView.getViewWidth() * 2.0f);
					layoutPagesY(-1.0f * page_height * this.currentPage);
				}
			}
		}
	}

	private int indexOfGroup(String name) {
		int idx = -1;
		if (pages != null) {
			// The idx == -1 condition stops the loop at the first page showing the group.
			for (int i = 0; (i < this.pages.size()) && (idx == -1); i++) {
				IconGridView page = (IconGridView) this.pages.get(i);
				if (page.getGroup().name.contentEquals(name)) {
					idx = i;
				}

			}
		}
		return idx;
	}

	/**
	 * Vertical twin of layoutPagesX: page i goes to src_y + i×height, and the current page comes
	 * from the scroller's Y page.
	 */
	private void layoutPagesY(float src_y) {
		if (pages != null) {
			this.scrollY = src_y;
			for (int i = 0; i < pages.size(); i++) {
				IconGridView page = (IconGridView) pages.get(i);
				page.setY(this.scrollY + (page.getHeight() * i));

			}
			Point pt = pageScroller.getPage();
			setCurrentPage(pt.y);
		}

	}

	/**
	 * Moves pages along the active axis only, but reports both coordinates to scrollListener.
	 */
	void scrollTo(float src_x, float src_y) {
		if (getOrientation() == Orientation.HORIZONTAL) {
			layoutPagesX(src_x);
		} else {
			layoutPagesY(src_y);
		}
		notifyScrollPosition(src_x, src_y);
	}

	/**
	 * Draws one cell in coordinates relative to the cell, using only bounds.width() and
	 * bounds.height(), never bounds.left or bounds.top. Order: the drawSlot hook, then the label
	 * when isDragEnabled, then the icon centered in the space the label leaves, then the overlay
	 * hook.
	 */
	private void drawIcon(Canvas canvas, IconItem item, Rect bounds) {
		drawSlot(canvas, item, bounds, null);
        int icon_height = bounds.height();

		if (isDragEnabled()) {
            float label_height;
            boolean clipped = false;
            String item_name = item.getTitle();
            float desiredWidth = labelPaint.measureText(item_name);
            // The ascent is negative, so this is the distance from the baseline up to the top;
            // adding the descent gives the full line height.
            float top_label_offset = -1.0f * labelPaint.ascent();
            label_height = top_label_offset + labelPaint.descent();

            // if text will not fit in cell, clip it and fade it
            String clipped_name = item_name;
            // Drops one trailing character at a time until the text fits; an empty string measures
            // 0, so the loop stops by then.
            while (desiredWidth > bounds.width()) {
                clipped_name = clipped_name.substring(0, clipped_name.length() - 1);
                desiredWidth = labelPaint.measureText(clipped_name);
                clipped = true;
            }

            // Centers the measured text, e.g. a 100 px cell with 80 px of text starts it at 10.
            int label_left = Math.round(0.5f * (bounds.width() - desiredWidth));
            if (clipped) {
                // Keeps only the color bits and clears alpha, so the gradient runs from opaque
                // white to transparent white.
                int faded = Color.WHITE & 0x00FFFFFF;
                int[] colors = new int[] { Color.WHITE, Color.WHITE, faded};
                // The gradient stays solid over the first 60% of the text and fades over the last
                // 40%.
                float[] positions = new float[] { 0.0f, 0.6f, 1.0f };
                LinearGradient shader = new LinearGradient(label_left, 0, label_left + desiredWidth, 
                        0, colors, positions, Shader.TileMode.CLAMP);
                labelPaint.setShader(shader);
            } else {
                labelPaint.setShader(null);
            }
            if (labelBounds == null) {
                labelBounds = new Rect(label_left, (int)(bounds.height() + top_label_offset - label_height), (int)(label_left + desiredWidth), (int)(bounds.height() + top_label_offset));
            }
			// The baseline is height + (-ascent) - (-ascent + descent) = height - descent, so the
			// text's descent ends at the bottom edge of the cell.
			canvas.drawText(item_name, label_left, bounds.height() + top_label_offset - label_height, labelPaint);
			// The icon is centered in the height above the label, not in the whole cell.
			icon_height = bounds.height() - (int)label_height;
		}
		int width = getIconWidth();
		int height = getIconHeight();

		int y = (icon_height - height) / 2;
		int x = (bounds.width() - width) / 2;
        if (iconBounds == null) {
            iconBounds = new Rect(x, y, x + width, y + height);
        }
		// The save, translate and restore bracket lets drawItemBitmap draw at the origin without
		// shifting later drawing.
		canvas.save();

		Bitmap bitmap = item.loadIcon(getContext(), width,
				height, true);
		canvas.translate(x, y);

		drawItemBitmap(canvas, item, bitmap, bounds, bitmapPaint);
		canvas.restore();
		// The overlay receives the icon rectangle in cell coordinates, the same rectangle the
		// bitmap was drawn into.
		drawItemOverlay(canvas, item, bounds, new IconCellInfo(this, new Rect(x, y, x + width, y + height)));
	}


	private void notifyTouchDown() {
		if (scrollListener != null) {
			scrollListener.onTouchDown();

		}
	}

	/**
	 * Requests a drag only when the pending item carries DragData; called on ACTION_DOWN with
	 * pendingItem, so item and pendingItem are the same object.
	 */
	private void startDrag(IconItem item) {
		if (pendingItem != null && pendingItem instanceof DragData) {
			this.dragHandle = getDragRenderer().requestDrag((DragData) item, this);
		    dragging = true;
		}
	}
	/**
	 * Returns the defaultIconSize setting, used as icon height in drawIcon and getIconBounds.
	 */
	private int getIconHeight() {
		return gridSettings.defaultIconSize;
	}

	/**
	 * Returns the iconSize setting, used as icon width.
	 */
	private int getIconWidth() {
		return gridSettings.iconSize;
	}

	/**
	 * Builds the cell rectangles of one page into gridPositions, or copies them from the size
	 * cache.
	 */
	private void computeGridPositions() {
		Rect gridBounds = getBounds();
        Rect bounds = new Rect(gridBounds);
        // Before the first layout the view has no size, so gridPositions is left untouched, and
        // may still be null.
        if (bounds.width() > 0 && bounds.height() > 0) {
    		ArrayList items = findSectionForRect(bounds);
    		int nCols;
            int nRows = nCols = 0;
        	if (items == null) {
        		int currentWidth = 0;
        		int currentHeight = 0;
        		// Insets both sides, so paddingLeft is removed twice from the width and paddingTop
        		// twice from the height.
        		bounds.inset(getGridPaddingLeft(), getGridPaddingTop());
        		Rect cellBounds = getCellRect();
        		Rect cellDimensions = new Rect(cellBounds);
        		int margin_x = getCellMarginX();
        		int margin_y = getCellMarginY();
        		// A cell plus its margins on every side gives the step between cells, e.g. an
        		// 80×100 cell with margins 8 and 10 steps 96×120.
        		cellDimensions.inset(-margin_x, -margin_y);
                // horizontal and vertical layout
                int total_width = bounds.width();
                // Adds columns while another step fits strictly inside. With 464 px available and
                // a 96 px step: 96, 192, 288, 384, then 480 ≥ 464 stops, giving 4 columns and
                // currentWidth 384. Because of the strict <, an exact fit is not counted.
                while (currentWidth + cellDimensions.width() < total_width) {
                	currentWidth += cellDimensions.width();
                	nCols++;
                	if (currentWidth + cellDimensions.width() >= total_width) {
                		break;
                	}
                }
    			// A positive max-columns setting caps the count; zero or less means no cap.
    			if (getMaxColumns() > 0) {
                	nCols = Math.min(getMaxColumns(), nCols);
                }
                // At least one column, even when a single cell is wider than the area.
                if (nCols <= 0) {
                	nCols = 1;
                }
                if (isCenterHorizontally()) {
                	// Negative inset widens the step on both sides. With 80 px left over and 4
                	// columns, dx is -10, each step grows to 116, and 4×116 = 464 fills the width;
                	// integer division drops any remainder.
                	int dx = ((total_width - currentWidth)/(2 * nCols)) * -1;
                	cellDimensions.inset(dx, 0);
                }
                // Unlike columns, rows use <=, so a row that fits exactly is counted.
                while (cellDimensions.height() + currentHeight <= bounds.height()) {
                	currentHeight += cellDimensions.height();
                	nRows++;
                	if (cellDimensions.height() + currentHeight > bounds.height()) {
                		break;
                	}
                }
    			if (getMaxRows() > 0) {
                	nRows = Math.min(getMaxRows(), nRows);
                }
                if (nRows <= 0) {
                	nRows = 1;
                }

                if (isCenterVertically()) {

                	// The second pass restarts from the bare cell, spreads the leftover height
                	// found by the first pass over the rows, then recounts columns and rows with
                	// the taller step.
                	cellBounds = getCellRect();
                	cellDimensions = new Rect(cellBounds);
                	cellDimensions.inset(-margin_x, -margin_y);
                	int dy = ((bounds.height() - currentHeight) / (2 * nRows)) * -1;
                	cellDimensions.inset(0, dy);
                	// first we need to find out number of rows and cols required
                
                	currentWidth = 0;
                	currentHeight = 0;
                	nCols = 0;
                	while (cellDimensions.width() + currentWidth < bounds.width()) {
                		currentWidth += cellDimensions.width();
                		nCols++;
                		if (cellDimensions.width() + currentWidth >= bounds.width()) {
                			break;
                		}
                	}
        			if (getMaxColumns() > 0) {
                    	nCols = Math.min(getMaxColumns(), nCols);
                    }
                    if (nCols <= 0) {
                    	nCols = 1;
                    }
                    if (isCenterHorizontally()) {

                    	int dx = ((bounds.width() - currentWidth)/(2 * nCols)) * -1;
                    	cellDimensions.inset(dx, 0);
                    }
                	nRows = 0;
                	while (cellDimensions.height() + currentHeight <= bounds.height()) {
                		currentHeight += cellDimensions.height();
                		nRows++;
                		if (cellDimensions.height() + currentHeight > bounds.height()) {
                			break;
                		}
                	}
        			if (getMaxRows() > 0) {
                    	nRows = Math.min(getMaxRows(), nRows);
                    }
                    if (nRows <= 0) {
                    	nRows = 1;
                    }
                    // Ensures a nonzero height when no row fitted, so the vertical centering below
                    // has a row height to work with.
                    if (currentHeight == 0) {
                    	currentHeight = cellDimensions.height();
                    }
                }

        		Rect grid = new Rect(gridBounds);
        		int y = getGridPaddingTop();
        		int x = getGridPaddingLeft();
        		// With at most one row and the locked setting, moves the row down to the middle.
        		// For a 600 px view, 20 px top padding and a 120 px row: (600 - 20 - 120) / 2 =
        		// 230.
        		if (isVerticallyCentered() && nRows <= 1) {
                	Log.d("TEST", "Correct Vertical Height:" + y + ":" + gridBounds.height() + ":" + currentHeight);
        			y = (gridBounds.height() - y - currentHeight) / 2;
        		}
        		// With the dirty setting, centers the column block in the full view width, e.g.
        		// (480 - 384) / 2 = 48.
        		if (isLeftAligned()) {
                    x = (gridBounds.width() - currentWidth) / 2;
                }
        		grid.inset(x, y);

                // The existing list object is kept and refilled rather than replaced.
                if (gridPositions == null) {
                	gridPositions = new ArrayList();
                } else {
                	gridPositions.clear();
                }
                int left = grid.left;
                int top = grid.top;
                int rows = 0;
                int cols = 0;
                // Fills rows top to bottom and each row left to right, so index = row × nCols +
                // col. Each rect has the bare cell size and sits one margin in from its step's
                // left edge, so widened steps add space to the right of each cell.
                while (rows < nRows) {
                	while (cols < nCols) {
                		Rect rect = new Rect(left + margin_x, top + margin_y, left + margin_x + cellBounds.width(), top + margin_y + cellBounds.height());
                		gridPositions.add(rect);
                		left += cellDimensions.width();
                		cols++;
                	}
                	cols = 0;
                	top += cellDimensions.height();
                	rows++;
                	left = grid.left;
                }
                if (pageBoundsList == null) {
                	pageBoundsList = new ArrayList();
                }
                // Caches a copy, so clearing gridPositions later leaves the cached rects intact.
                GridSlot slot = new GridSlot(this, grid, new ArrayList(gridPositions));
                pageBoundsList.add(slot);
        	} else {
        		// A cache hit can only occur after the compute branch has run once, so
        		// gridPositions already exists here.
        		gridPositions.clear();
        		gridPositions.addAll(items);
        	}
        }
	}

	/**
	 * Recomputes the cells, then makes the number of page views match the groups and hands each
	 * page its item slice.
	 */
	private void rebuildPages() {
		computeGridPositions();
		if (gridPositions != null && groups != null) {
            // Dropping the cached rectangles makes the next draw measure them again for the new
            // cell size.
            iconBounds = null;
            labelBounds = null;
			int required_pages = 0;
			for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
				IconGroup group = (IconGroup) iterator.next();
				// The total is the sum of each group's own page count, with a minimum of one page
				// so an empty grid still shows a page.
				required_pages += group.computePageCount(gridPositions);
			}
			if (required_pages <= 0) {
				required_pages = 1;
			}
			if (pages == null) {
				pages = new ArrayList();
			}
			if (required_pages > pages.size()) {
				for (int i = pages.size(); i < required_pages; i++) {
					IconGridView page = new IconGridView(this, getContext());
					page.setGridPositions(this.gridPositions);
					page.setIconGrid(this);
					addView(page);
					pages.add(page);
				}
			} else if (required_pages < pages.size()) {
				// Surplus pages are removed from the end and cleared before being dropped.
				while (pages.size() > required_pages) {
					IconGridView page = (IconGridView) pages
							.get(pages.size() - 1);
					removeView(page);
					page.clear();
					pages.remove(page);
				}
			}
			int width = getWidth();
			int height = getHeight();
			// Requires at least one group; the pages are filled starting from the first.
			IconGroup group = (IconGroup) this.groups.get(0);
			int offset = 0;
			int group_idx = 0;
			for (int i = 0; i < pages.size(); i++) {
				IconGridView page = (IconGridView) pages.get(i);
				page.setGroup(group);
				// Each page gets up to one page of cells from the current group. With 20 cells, a
				// group A of 45 items and a group B of 10, page 0 gets A[0,20), page 1 A[20,40),
				// page 2 A[40,45), and page 3 B[0,10) once the offset of 60 passes 45.
				int size = Math.min(gridPositions.size() + offset,
						group.items.size());
				page.setListItems(group.items.subList(offset, size));
				offset += gridPositions.size();
				// Each page is laid out over the whole view at the origin, then translated into
				// its slot along the scroll axis.
				page.layout(0, 0, width, height);
				if (getOrientation() == Orientation.HORIZONTAL) {
					page.setX(i * width);
				} else {
					page.setY(i * height);
				}
				// Switches group once the offset passes the group's end; the last group is never
				// left, so any remaining pages stay on it.
				if (offset >= group.items.size() && (group_idx + 1 < groups.size())) {
					// done with this group
					group_idx++;
					group = (IconGroup)groups.get(group_idx);
					offset = 0;
				}
			}
			updateScrollBounds();
			// Clamps the current page to the new last page, so shrinking the content keeps a valid
			// position.
			goToPage(Math.min(getPageCount() - 1, this.currentPage), false);
		}
	}

	/**
	 * Returns the dirty setting; computeGridPositions uses it to center the columns horizontally.
	 */
	private boolean isLeftAligned() {
		return gridSettings.dirty;
	}

	/**
	 * Returns the locked setting; computeGridPositions uses it to center a single row vertically.
	 */
	private boolean isVerticallyCentered() {
		return gridSettings.locked;
	}

	/**
	 * The grid's own area at the origin, in local coordinates.
	 */
	private Rect getBounds() {
		int width = getWidth();
		int height = getHeight();
		return new Rect(0, 0, width, height);
	}

	/**
	 * Cell size comes from the labelSize and labelHeight settings, at origin 0,0.
	 */
	private Rect getCellRect() {
		return new Rect(0, 0, gridSettings.labelSize, gridSettings.labelHeight);
	}
	private int getCellMarginX() {
		return gridSettings.horizontalSpacing;
	}

	private int getCellMarginY() {
		return gridSettings.verticalSpacing;
	}

	/**
	 * Returns the currentPage setting as the column cap.
	 */
	private int getMaxColumns() {
		return gridSettings.currentPage;
	}

	/**
	 * Returns the scrollOffset setting as the row cap.
	 */
	private int getMaxRows() {
		return gridSettings.scrollOffset;
	}

	private int getGridPaddingLeft() {
		return gridSettings.paddingLeft;
	}

	private int getGridPaddingTop() {
		return gridSettings.paddingTop;
	}

	protected Orientation getOrientation() {
		return orientation;
	}

	/**
	 * Dropping the cached layer makes the next getDragRenderer search the ancestors again.
	 */
	public void release() {
		unregisterFromRenderer();
		this.cachedDragRenderer = null;
	}

	/**
	 * Hit test at the specified point. Unless scaleFactor is 1.0f, each cell
	 * is scaled about its center before testing.
	 * @param pos
	 * @param scaleFactor
	 * @return the index of the cell hit, or -1
	 */
	protected int indexAt(Point pos, float scaleFactor) {
		// Returns the index within a page; the first rectangle containing the point wins, and a
		// scaled copy is re-centered on the original cell before testing.
		if (this.gridPositions != null) {
			for (int i = 0; i < this.gridPositions.size(); i++) {
		        Rect rect = (Rect) this.gridPositions.get(i);
				if (scaleFactor != 1.0f) {
					Rect expanded = RectUtils.inflateRect(rect, scaleFactor);
					rect = RectUtils.centerRect(rect, expanded);					
				}
		        if (rect.contains(pos.x, pos.y)) {
		            return i;
		        }
		    }
		}

	    return -1;

	}

	protected void drawBackground(Canvas canvas, Rect bounds) {

	}

	protected void drawItemBitmap(Canvas canvas, IconItem item, Bitmap bmp,
			Rect rect, Paint paint) {
		// Draws the bitmap at its own size at the canvas origin, which drawIcon has already moved
		// to the icon position; rect and item are ignored here.
		Rect bounds = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
		canvas.drawBitmap(bmp, null, bounds, paint);
		
	}

	protected void drawItem(Canvas canvas, IconItem item, Rect bounds) {
		drawIcon(canvas, item, bounds);
	}

	/**
	 * Converts a grid position into coordinates relative to the cell of the
	 * given item.
	 * 
	 * @return the offset, or null if the item has no cell
	 */
	protected Point getLocalOffset(IconItem item, Point pos) {
		// E.g. a cell at (96,120) and a touch at (130,150) gives (34,30).
		Point offset = null;
		Rect bounds = getCellBounds(item);
		if (bounds != null) {
			offset = new Point(pos.x - bounds.left, pos.y - bounds.top);
		}

		return offset;
	}

	public IconItem findItemAt(Point point) {
		return getItemAtPoint(point);
	}

	protected void drawItemOverlay(Canvas canvas, IconItem item,
			Rect bounds, IconCellInfo location) {
	}

	/**
	 * The animated drag item starts from getItemBounds of the item, the icon's rectangle inside
	 * its cell.
	 */
	protected void startDragFrom(DragData item, Rect itemBounds,
			Point currentPosition) {
		getDragRenderer()
				.beginSession(
						new AnimatedDragItem((DragData) item, this, getItemBounds((IconItem)item),
								currentPosition));
	}

	protected void onGroupChanged(IconGroup group) {
		if (groupListener != null) {
			groupListener.onGroupChanged(group);
		}
	}

	/**
	 * Registers itemListener with observable items.
	 */
	protected void detachItem(IconItem item) {
		if (item instanceof ObservableIconItem) {
			((ObservableIconItem) item).addListener(itemListener);
		}

	}

	/**
	 * With zero delay the item's page is invalidated at once, and exceptions are printed rather
	 * than thrown; otherwise a PageLoadTask is posted to run after delay milliseconds.
	 */
	public void removeItem(final IconItem item, int delay) {
		if (delay == 0) {
			try {
				IconGridView page = this.findPageFor(item);
				if (page != null) {
					page.invalidateItem(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			this.handler.postDelayed(new PageLoadTask(this, item), delay);
		}
	}

	/**
	 * isSingleSelect is false here, so taps go to onItemTapped unless a subclass returns true and
	 * gets the click animation instead.
	 */
	protected void onItemClicked(IconItem item, Point pos,
			Rect itemBounds) {
		Log.d("test", "Item Clicked:" + item.getTitle());
		if (isSingleSelect()) {
			// select item and animate
			playItemClickAnimation(item, pos, itemBounds);
		} else {
			// handle apps clicked
			onItemTapped(item, pos, itemBounds);
		}
	}

	protected void removeItemFromPage(ObservableIconItem item) {
		// The item must be on some page, because the found page is used without a null check.
		IconGridView page = findPageFor(item);
		if (page.indexOf(item) > -1) {
			page.removeItem(item);
			page.invalidate();
		}
	}

	/**
	 * Replaces the items of an existing group with the same name, or appends a new group, swapping
	 * item listeners around the change and rebuilding the pages.
	 */
	public void addGroup(String name, List items) {
		IconGroup group = findGroup(name);
		attachAllItems();
		if (group != null) {
			group.setItems(items);
		} else {
			group = new IconGroup(name, items);
			if (groups == null) {
				groups = new ArrayList();
			}
			groups.add(group);
		}
		detachAllItems();
		rebuildPages();
	}



	/**
	 * Without an ancestor RootView nothing happens and dragRegistered stays false, so a later call
	 * can still register; force registers again even when already registered.
	 */
	protected void registerWithRenderer(boolean force) {
		DragLayer renderer = getDragRenderer();
		if (renderer != null) {
			if (!dragRegistered || force) {
				dragRegistered = true;
				renderer.registerTarget(this);

			}
		}
	}

	protected boolean drawPage(Canvas canvas, IconGridView page) {
		return false;
	}



	@Override
	public boolean acceptsDrop(DragItem item) {
		return true;
	}

	@Override
	public boolean canDrag(DragData item) {
		return isDropEnabled();
	}

	@Override
	public boolean isPreferredOver(DropTarget target) {
		return false;
	}

	/**
	 * Finds the cell closest to the point, measured as |x - left edge| + |y - vertical center|;
	 * the first cell with the minimum wins ties. The result counts across pages, e.g. cell 3 on
	 * page 2 with 20 cells is 43. With no cells it returns -1.
	 */
	protected int nearestIndexAt(Point pos) {
		int idx = -1;
		if (this.gridPositions != null) {
			int hit = -1;
			int hitDist = 0;
			for (int i = 0; i < this.gridPositions.size(); i++) {
				Rect rect = (Rect) this.gridPositions.get(i);
				if (hit == -1) {
					hit = i;
					hitDist = Math.abs(pos.x - rect.left)
							+ Math.abs(pos.y - rect.centerY());
				} else {
					int dx = Math.abs(pos.x - rect.left);
					int dy = Math.abs(pos.y - rect.centerY());
					int dist = dx + dy;
					if (dist < hitDist) {
						hitDist = dist;
						hit = i;
					}

				}
			}
			idx = hit + (this.currentPage * this.gridPositions.size());
		}

		return idx;
	}

	/**
	 * Maps a point to the item at that cell on the current page only.
	 */
	protected IconItem itemAt(Point pos, float scaleFactor) {
		int index = indexAt(pos, scaleFactor);
		IconItem item = null;
		if (index > -1 && currentPageView() != null) {
			item = currentPageView().getItemAt(index);
		}
		return item;
	}

	/**
	 * Does nothing unless startDrag succeeded; fires the delayed drag action, then passes the
	 * touch up to the drag layer.
	 */
	public void endDrag() {
		if (dragging) {
			Log.d("test", "up at IconGrid");
			if (this.dragHandle != null) {
				dragHandle.fire();
			}
			getDragRenderer().onTouchUp();
			dragging = false;
		}
	}

	protected void drawSlot(Canvas canvas, IconItem item, Rect item_bounds, IconCellInfo location) {
	}

	@Override
	public void onEnterTarget(DragItem item) {

	}

	@Override
	public void onDragStart(DragData item) {
        // A drag session starts only when the dragged data is the very object under the last touch
        // point.
        DragData hit = (DragData) getItemAtPoint(touchPoint);
        if (hit == item) {
            IconItem pending = pendingItem;
            // Clearing pendingItem before the session starts stops the later ACTION_UP from also
            // reporting a click.
            pendingItem = null;
            onItemPressCancel(pending);
            startDragFrom(hit, getItemBounds((IconItem)hit),
                    touchPoint);
        }

	}

	/**
	 * Removes itemListener from observable items.
	 */
	protected void attachItem(IconItem item) {
		if (item instanceof ObservableIconItem) {
			((ObservableIconItem) item).removeListener(itemListener);
		}

	}

	/**
	 * Animates 0 to 1 over 150 ms and back once in reverse, 300 ms in total; it is stored under
	 * "item_clicked" in the item's animator state, and the listener receives the item, touch point
	 * and cell bounds.
	 */
	protected void playItemClickAnimation(IconItem item, Point touchPos, Rect itemBounds) {
		AnimatorManager item_state = getItemState(item);
        ValueAnimator fade_out = new ValueAnimator();
        fade_out.setFloatValues(0.0f, 1.0f);
        fade_out.setDuration(150);
        fade_out.setRepeatCount(1);
        fade_out.setRepeatMode(ValueAnimator.REVERSE);
        fade_out.setInterpolator(new DecelerateInterpolator());
        IconAnimationListener fade_out_listener = new IconAnimationListener(this,item, touchPos, itemBounds);
        fade_out.addListener(fade_out_listener);
        item_state.putAnimator("item_clicked", fade_out);
        fade_out.start();
	}

	protected void onItemRemoved(ObservableIconItem item) {
		// A folder reduced to one app, or emptied, loses its animator state and is taken off its
		// page. The single app takes the folder's index unless the folder has a linked id or the
		// app is already on that page, and itemListener moves from the folder to the app.
		if (item instanceof LaunchableAppFolderInfo) {
			LaunchableAppFolderInfo folder_info = (LaunchableAppFolderInfo)item;
			ShortcutItem packaged_app = folder_info.getSingleApp();
			boolean delay_appicon = folder_info.hasLinkedId();
			if (packaged_app != null || folder_info.isEmpty()) {
				// empty all item states
				removeItemAnimator(folder_info);
				if (!delay_appicon) {
					removeItemAnimator(packaged_app);
				}
				IconGridView page = findPageFor(folder_info);
				int index = page.indexOf(item);
				if (index > -1) {
					page.removeItem(folder_info);
					if (folder_info instanceof ObservableIconItem) {
						folder_info.removeListener(itemListener);
					}
					if (page.indexOf(packaged_app) == -1) {
						if (!delay_appicon && packaged_app != null) {
							page.addItem(index, packaged_app);
						}
						if (!delay_appicon && packaged_app != null && packaged_app instanceof ObservableIconItem) {
							((ObservableIconItem)packaged_app).addListener(itemListener);
						}
					}
				}
				page.invalidate();
			}
		} else if (item instanceof ShortcutInstance) {
			ShortcutInstance shortcut = (ShortcutInstance)item;
			// Cancelled shortcuts are removed from their page; others are only redrawn.
			if (shortcut.isCancelled()) {
				removeItemFromPage(shortcut);
			}
		}
		// Redraws the item's page in every case.
		refreshItem( item);
	}

    public void setDropEnabled(boolean enabled) {
        // Acts only on a change, and then forces registration with the drag layer.
        if (this.enabled != enabled) {
            // re-register with the renderer whenever the state changes
            this.enabled = enabled;
            registerWithRenderer(true);
        }

    }

	/**
	 * Returns the first cell containing the point, or null; the rect returned is the list's own
	 * object.
	 */
	protected Rect getRectAt(Point pos) {
		if (this.gridPositions != null) {
			Iterator iterator = this.gridPositions.iterator();
			do {
				if (!iterator.hasNext())
					break;
				Rect rect = (Rect) iterator.next();
				if (!rect.contains(pos.x, pos.y))
					continue;
				return rect;
			} while (true);
		}
		return null;
	}

	/**
	 * Offsets the cached icon rectangle by the cell origin. A cell at (96,120) with icon bounds
	 * (16,10)-(80,74) gives (112,130)-(176,194); before the first draw there is no icon rectangle,
	 * so the whole cell is returned.
	 */
	protected Rect getItemBounds(IconItem item) {
		Rect bounds = getCellBounds(item);
		Rect item_bounds = new Rect(bounds);
		if (this.iconBounds != null) {
			item_bounds.set(bounds.left + iconBounds.left, bounds.top + iconBounds.top,
					bounds.left + iconBounds.left + iconBounds.width(), bounds.top + iconBounds.top + iconBounds.height());
		}
		return item_bounds;
	}

	@Override
	public void onExitTarget(DragItem item) {

	}


	@Override
	public void onDragEnd(DragData item) {
	}

	/**
	 * Default tap handling only logs; subclasses launch or act on the item.
	 */
	protected void onItemTapped(IconItem item,
			Point touchPos, Rect itemBounds) {
		Log.d("test", "Item Clicked:" + item.getTitle());

	}

	/**
	 * Snaps back to the current page, e.g. after a scroll left the pages between two positions.
	 */
	public void refreshPage(boolean animated) {
		this.goToPage(this.currentPage, animated);
	}

	/**
	 * Returns the snapToGrid setting; drawIcon draws labels only when it is set.
	 */
	protected boolean isDragEnabled() {
		return this.gridSettings.snapToGrid;
	}

	/**
	 * The rect is chosen by the item's index within whichever page holds it, so the same cell rect
	 * serves every page; it is the grid's own Rect object, not a copy.
	 */
	public Rect getCellBounds(IconItem item) {
		if (pages != null) {
			for (Iterator iterator = pages.iterator(); iterator.hasNext();) {
				IconGridView page = (IconGridView) iterator.next();
				int index = page.indexOf(item);
				if (index > -1) {
					Rect rect = (Rect) gridPositions.get(index);
					return rect;
				}
			}

		}
		return null;
	}

	protected IconItem getItemAtPoint(Point point) {
		return itemAt(point, 1.0f);
	}

	protected void unregisterFromRenderer() {
		DragLayer renderer = getDragRenderer();
		if (renderer != null) {
			dragRegistered = false;
			renderer.unregisterTarget(this);
		}
	}

    /**
     * Copies first, because getCellBounds returns the grid's own rect. The icon is centered in the
     * full cell, e.g. an 80×100 cell with a 64 px icon is offset by (8,18).
     */
    public Rect getIconBounds(IconItem item) {
        Rect cellBounds = getCellBounds(item);
        if (cellBounds != null) {
            cellBounds = new Rect(cellBounds);
            // now move cell to the image location
            int left = (cellBounds.width() - getIconWidth()) / 2;
            int top = (cellBounds.height() - getIconHeight()) / 2;
            cellBounds.offset(left, top);
            cellBounds.right = cellBounds.left + getIconWidth();
            cellBounds.bottom = cellBounds.top + getIconHeight();
        }
        return cellBounds;
    }
    public void invalidatePages() {
        if (pages != null) {
            for (int i = 0; i < pages.size(); i++) {
                IconGridView page = (IconGridView) pages.get(i);
                page.invalidate();
            }
        }
    }

	protected void onEmptyTouch(Point point) {
	}




	/**
	 * Searches a copy of the page list; returns the first page holding the item, or null.
	 */
	protected IconGridView findPageFor(IconItem item) {
		if (pages != null) {
			ArrayList iterator_safe = new ArrayList(pages);
			for (Iterator iterator = iterator_safe.iterator(); iterator.hasNext(); ) {
				IconGridView page = (IconGridView) iterator.next();
				int index = page.indexOf(item);
				if (index > -1) {
					return page;
				}
			}
		}
		return null;
	}

	protected DragLayer getDragRenderer() {
		// Caches the drag layer only once one is found, so calls made before the view is attached
		// keep searching on later calls.
		DragLayer drag_layer = cachedDragRenderer;
		if (cachedDragRenderer == null) {
			ViewParent view = getParent();
			RootView hit = null;
			// Walks the parent chain and stops at the first RootView; returns null if there is
			// none.
			while (view != null && hit == null) {
				if (view instanceof RootView) {
					hit = (RootView)view;
                    if (hit != null) {
                        cachedDragRenderer = drag_layer = hit.getDragRenderer();
                    }
				}
				view = view.getParent();
			}
		}
		return drag_layer;
	}


	public GridSettings getGridLayoutSettings() {
		return gridSettings;
	}

	public int getNumPages() {
		return getPageCount();
	}

	/**
	 * Horizontal offset of the current page view, or 0 when no pages exist.
	 */
	public float getPositionOfCurrentPage() {
		float pos = 0.0f;
		if (pages != null && pages.size() > 0) {
			IconGridView page = (IconGridView) pages.get(currentPage);
			pos = page.getX();
		}
		return pos;

	}

	public float getPositionOfFirstPage() {
		float pos = 0.0f;
		if (pages != null && pages.size() > 0) {
			IconGridView page = (IconGridView) pages.get(0);
			pos = page.getX();
		}
		return pos;

	}

	public IconItem getSelectedItem() {
		return selectedItem;
	}

	public Rect getGridDimensions() {
		// Starts from an empty Rect and folds in every page's grid dimensions through
		// RectUtils.largerRect; with no pages the result stays empty.
		Rect bounds = new Rect();
		if (pages != null) {
			for (Iterator iterator = pages.iterator(); iterator.hasNext();) {
				IconGridView page = (IconGridView) iterator.next();
				if (bounds == null) {
					bounds = page.getGridDimensions();
				} else {
					bounds = RectUtils.largerRect(page.getGridDimensions(), bounds);
				}
			}
			
		}
		
		return bounds;
	}

	// --------------------------------------------------------------------------
	// DROP TARGET
	// --------------------------------------------------------------------------
	@Override
	public Rect getDropRect() {
		// Drops are accepted anywhere over the grid, in local coordinates.
		return new Rect(0, 0, getWidth(), getHeight());
	}

	protected void onItemPress(IconItem item) {
	}

	@Override
	public ArrayList getDropTargets() {
		return null;
	}

	@Override
	public boolean isDropEnabled() {
		return this.enabled;
	}

	// ----------------------------------------------------------------------------
	// ItemStateHost interface
	// ----------------------------------------------------------------------------
	@Override
	public void refreshItem(IconItem item) {
		// Redraws the page holding the item at once; removeItem with zero delay only invalidates.
		removeItem(item, 0);
		
	}

	@Override
	public AnimatorManager getItemState(IconItem item) {
        // Creates the map and the item's manager on first use, so repeated calls for the same key
        // return the same manager.
        AnimatorManager res = null;
        if (itemAnimators == null) {
            itemAnimators = new HashMap();
        }
        if (itemAnimators.containsKey(item)) {
            res = (AnimatorManager)itemAnimators.get(item);
        } else {
            res = new AnimatorManager(item, this);
            itemAnimators.put(item, res);
        }
        return res;
    }
    
	public void clearItemAnimators() {
		if (itemAnimators != null) {
			// Resets every manager before clearing the map, so no animations keep running for
			// items that are gone.
			Iterator iterator = itemAnimators.values().iterator();
	        do {
	            if (!iterator.hasNext()) {
					break;
				}
				AnimatorManager state = (AnimatorManager)iterator.next();
	            state.resetAll();
	        } while (true);
			itemAnimators.clear();

		}
	}

	/**
	 * Drops the item's entry without resetting its animators.
	 */
	public void removeItemAnimator(IconItem item) {
		if (itemAnimators == null) {
			itemAnimators = new HashMap();
		}
        if (itemAnimators.containsKey(item)) {
            itemAnimators.remove(item);
        }

	}

	protected boolean isSingleSelect() {
		return false;
	}

	@Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


        // Forced, so every attach registers the grid with the drag layer again.
        registerWithRenderer(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top,
                            int right, int bottom) {
        // On a size or position change, builds the pages for the new size and refreshes the scroll
        // ranges, which covers the case where rebuildPages returns early.
        if (changed) {
            registerWithRenderer(false);
            rebuildPages();
            updateScrollBounds();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        if (event != null) {
            if (touchPoint == null) {
                touchPoint = new Point();
            }

            touchPoint.x = Math.round(event.getX());
            touchPoint.y = Math.round(event.getY());
            // Masking with 255 strips the pointer index bits, so ACTION_POINTER_DOWN from a second
            // finger is recognized.
            switch (event.getAction() & 255) {
                case MotionEvent.ACTION_DOWN:
                    // Presses and drags start only while the scroller rests on a page, so touching
                    // during a fling never picks an item.
                    if (getOrientation() == Orientation.HORIZONTAL && pageScroller.isAtXPage()) {
                        pendingItem = getItemAtPoint(touchPoint);
                        onItemPress(pendingItem);
                        startDrag(pendingItem);
                    } else if (getOrientation() == Orientation.VERTICAL && pageScroller.isAtYPage())
                    {
                        // only allow drag if we are at a page
                        pendingItem = getItemAtPoint(touchPoint);
                        onItemPress(pendingItem);
                        startDrag(pendingItem);
                    }
                    if (pages != null && pages.size() > 0) {
                        // The scroller starts measuring from the first page's current offset.
                        pageScroller.setOrigin(((IconGridView) pages.get(0)).getX(),((IconGridView)pages.get(0)).getY());
                        consumed = true;
                    } else {
                        consumed = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (getOrientation() == Orientation.HORIZONTAL && pageScroller.isAtXPage()) {
                        IconItem item = getItemAtPoint(touchPoint);
                        // A click needs the same item under the finger at down and at up;
                        // otherwise the press is cancelled and reported as an empty touch.
                        if (pendingItem != null && item != null && pendingItem == item) {
                            IconItem pending = pendingItem;
                            pendingItem = null;
                            // reposition into cell
                            Point pos = getLocalOffset(pending, touchPoint);
                            Rect bounds = getCellBounds(pending);
                            // cancel prior item click
                            onItemPressCancel(pending);
                            onItemClicked(pending, pos, bounds);
                        } else {
                            IconItem pending = pendingItem;
                            pendingItem = null;
                            // cancel prior item click
                            onItemPressCancel(pending);
                            onEmptyTouch(touchPoint);
                        }
                    } else if (getOrientation() == Orientation.VERTICAL && pageScroller.isAtYPage())
                    {
                        IconItem item = getItemAtPoint(touchPoint);
                        if (pendingItem != null && item != null && pendingItem == item) {
                            IconItem pending = pendingItem;
                            pendingItem = null;
                            // reposition into cell
                            Point pos = getLocalOffset(pending, touchPoint);
                            Rect bounds = getCellBounds(pending);
                            // cancel prior item click
                            onItemPressCancel(pending);
                            onItemClicked(pending, pos, bounds);
                        } else {
                            IconItem pending = pendingItem;
                            pendingItem = null;
                            // cancel prior item click
                            onItemPressCancel(pending);
                            onEmptyTouch(touchPoint);
                        }
                    } else {
                        // Lifting while the scroller is between pages only cancels the press.
                        IconItem pending = pendingItem;
                        pendingItem = null;
                        // cancel prior item click
                        onItemPressCancel(pending);
                    }
                    endDrag();
                    break;
                case MotionEvent.ACTION_MOVE:
                    consumed = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A drag session that has started cancels this gesture too; the drag layer then
                    // owns the drag, so only a request that has not been dispatched is ended here.
                    flushPendingItem();
                    if (dragging && dragHandle != null) {
                        dragHandle.fire();
                    }
                    dragging = false;
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    break;
                // A second finger ends an item drag.
                case MotionEvent.ACTION_POINTER_DOWN:
                    endDrag();
                    break;
                default:
                    consumed = false;

            }
            // Consumes the event while a press is pending, so the rest of the gesture keeps coming
            // here.
            if (pendingItem != null) {
                consumed = true;
            }
            // The scroller sees events only when there is more than one page, and only after item
            // handling above.
            if (pages != null && pages.size() > 1) {
                if (pageScroller.onTouchEvent(event)) {
                    // if the page scroller gets the touch event,
                    // be sure to stop any item-specific drag
                    endDrag();
                }
            }
        }
        return consumed;
    }

	/**
	 * May receive null when the gesture began away from any item.
	 */
	protected void onItemPressCancel(IconItem pending) {
		
	}

	public void setGridLayoutSettings(GridSettings gridSettings) {
		// Only stores the settings; they take effect at the next rebuildPages, from onLayout,
		// addGroup or setGroups.
		this.gridSettings = gridSettings;

	}

	public void setGroupListener(GroupCallback callback) {
		groupListener = callback;
	}

	public void setGroups(IconGroup group) {
		ArrayList items = new ArrayList();
		items.add(group);
		setGroups(items);
	}

	/**
	 * Stores the caller's list itself, then swaps item listeners and rebuilds the pages.
	 */
	public void setGroups(ArrayList groups) {
		clearItemAnimators();
		attachAllItems();
		this.groups = groups;
		detachAllItems();
		rebuildPages();
	}

	/**
	 * Wraps the items in one group named "default"; exceptions while building are printed, and the
	 * scroll ranges are refreshed either way.
	 */
	public void setListItems(ArrayList items) {
		try {
			clearItemAnimators();
			IconGroup group = new IconGroup("default", items);
			setGroups(group);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		updateScrollBounds();
	}

	public void setScrollListener(GestureListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public void setSelectedItem(IconItem item) {
		IconItem old_item = selectedItem;
		selectedItem = item;
		IconGridView old_page = findPageFor(old_item);
		IconGridView page = findPageFor(selectedItem);
		// Redraws the new item's page, and the old one if different; when the new item is on no
		// page, nothing is redrawn.
		if (page != null && old_page == null) {
			page.invalidate();
		} else if (page != null && old_page != null) {
			page.invalidate();
			if (page != old_page) {
				old_page.invalidate();
			}
		}
	}
}
