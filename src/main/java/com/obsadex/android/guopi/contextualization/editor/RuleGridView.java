/*
 * Icon grid of RuleEntry slots whose layout comes from the static sizes below; these must be
 * assigned before a grid is constructed, because configureGrid copies them once. Each slot is
 * drawn over a cached background bitmap, and entries with a typed condition get a delete button in
 * their top-right corner. A click reports the entry to the SlotSelectionListener along with
 * whether it landed on that delete button.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.model.ContextRuleType;
import com.obsadex.android.guopi.model.RuleEntry;
import com.obsadex.android.guopi.home.content.GridSettings;
import com.obsadex.android.guopi.home.content.IconCellInfo;
import com.obsadex.android.guopi.home.content.IconGrid;
import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.guopi.R;

public class RuleGridView extends IconGrid
{
	/**
	 * Static, so it is scaled once to the first delete area drawn and then reused by every grid
	 * instance.
	 */
	private static Bitmap deleteIcon = null;
	private SlotSelectionListener listener;

	/**
	 * Shared sizing values, also read by RuleSelectionGridView and RuleSlotsView; they stay zero
	 * until some other code assigns them.
	 */
	public static int slotSize;
	public static int rowMargin;
	public static int columnMargin;
	public static int slotGap;
	public static int deleteButtonSize;
	private Bitmap iconBackground;
	public static int iconSize;

	/**
	 * Finds the rectangle in the top-right corner of an icon where the delete
	 * button is drawn.
	 * 
	 * @param bounds
	 *            Bounds of the icon.
	 * @return Area of the delete button.
	 */
	private Rect findSectionForRect(Rect bounds) {
		// The offset uses only the icon width, so the result is relative to the icon's own
		// top-left: width 100 and iconAreaWidth 24 give (74, 2) to (98, 26).
		Rect area = new Rect(0, 0, ContextRuleType.iconAreaWidth, ContextRuleType.iconAreaWidth);
		int x = bounds.width() - 2 - ContextRuleType.iconAreaWidth;
		int y = 2;
		area.offset(x, y);
		return area;
	}

	private void notifyRuleSelected(RuleEntry rule, boolean affectivePattern) {
		if (listener != null) listener.onSelectionChanged(rule, affectivePattern);
	}

	public RuleGridView(Context context)
	{
		super(context);
		configureGrid();
	}

	private void configureGrid()
	{
		GridSettings settings = new GridSettings();

		settings.snapToGrid = false;
		settings.iconSize = slotSize;
		settings.defaultIconSize = slotSize;
		// The cell is about one ninth larger than the icon: slotSize 90 gives labelSize 100, also
		// used as labelHeight.
		settings.labelSize = (int) (1.1111112f * settings.iconSize);
		settings.labelHeight = settings.labelSize;
		settings.horizontalSpacing = slotGap;
		settings.verticalSpacing = slotGap;
		settings.clipToPage = false;
		settings.animate = false;
		settings.dirty = true;
		settings.locked = true;
		settings.paddingLeft = 0;
		settings.paddingTop = 0;
		this.setGridLayoutSettings(settings);
	}

	@Override
	protected void drawBackground(Canvas canvas, Rect bounds)
	{
		// Stretches the cached background into a labelSize square at the canvas origin, ignoring
		// the bounds argument.
		canvas.drawBitmap(getIconBackgroundBitmap(), null, new Rect(0, 0,
				this.getGridLayoutSettings().labelSize,
				this.getGridLayoutSettings().labelSize), null);
	}
	
	@Override
	protected void drawItemOverlay(Canvas canvas, IconItem item, Rect iconRect, IconCellInfo cellInfo) {
		RuleEntry entry = (RuleEntry) item;
		// Entries without a condition type get no delete button.
		if (entry == null || entry.getCondition() == null || entry.getCondition().getTypeName() == null)
			return;
		
		// Draw the delete button in the top-right corner
		Rect range = findSectionForRect(iconRect);
		if (deleteIcon == null) {
			deleteIcon = Bitmap.createScaledBitmap(ResourceUtils.getBitmap(getContext(),
				R.drawable.dashboardmanager_delete_dashboard_btn),
				range.width(), range.height(), true);
		}
		canvas.drawBitmap(deleteIcon, null, range, null);
	}

	@Override
	protected void onItemClicked(IconItem item, Point clickPoint, Rect iconBounds)
	{
		if (item instanceof RuleEntry) {
			RuleEntry entry = (RuleEntry) item;
			boolean affective = false;
			// affective is true only for an entry with a condition whose click falls inside the
			// delete area; every other click reports false.
			if (!entry.hasNoCondition()) {
				Rect deleteRect = findSectionForRect(iconBounds);
				if (deleteRect.contains(clickPoint.x, clickPoint.y)) {
					affective = true;
				}
			}
			Log.d("test", "Rule select:" + ((RuleEntry) item).getTitle() + ":" + affective);
			notifyRuleSelected(entry, affective);
		}
	}

	public Bitmap getIconBackgroundBitmap()
	{
		// Loaded and scaled on first use, then cached per instance.
		if (iconBackground == null)
		{
			Bitmap background = ResourceUtils.getBitmap(this.getContext(), R.drawable.context_rule_grid_slot);
			iconBackground = Bitmap.createScaledBitmap(background,
					GuopiActivity.scalePx(150), GuopiActivity.scalePx(150),
					true);
		}

		return iconBackground;
	}

	public void setListener(SlotSelectionListener listener) {
		this.listener = listener;
	}
}
