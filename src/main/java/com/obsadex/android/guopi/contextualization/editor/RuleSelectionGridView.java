/*
 * Icon grid for choosing WiFi networks that reuses RuleGridView's static slot size and gap, so
 * those must be set first. It draws the same slot background under each cell. Clicks on
 * WifiNetworkItem cells are forwarded to the RuleSelectionListener; other item types are ignored.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.home.content.GridSettings;
import com.obsadex.android.guopi.home.content.IconGrid;
import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.guopi.R;

public class RuleSelectionGridView extends IconGrid
{
	private Bitmap iconBackground;
	private RuleSelectionListener listener;

	public RuleSelectionGridView(Context context)
	{
		super(context);
		configureGrid();
	}

	private void notifySelection(WifiNetworkItem item, boolean pressedRemoveButton) {
		// Drops the event when no listener is set.
		if (listener != null) listener.onSelectionChanged(item, pressedRemoveButton);
	}

	private void configureGrid()
	{
		GridSettings settings = new GridSettings();

		settings.snapToGrid = false;
		settings.iconSize = RuleGridView.slotSize;
		settings.defaultIconSize = RuleGridView.slotSize;
		settings.labelSize = (int) (1.1111112f * settings.iconSize);
		settings.labelHeight = settings.labelSize;
		settings.horizontalSpacing = RuleGridView.slotGap;
		settings.verticalSpacing = RuleGridView.slotGap;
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
		// The background is scaled once to scalePx(150), then stretched to the labelSize square,
		// for example 100 when slotSize is 90.
		canvas.drawBitmap(getIconBackgroundBitmap(), null, new Rect(0, 0,
				this.getGridLayoutSettings().labelSize,
				this.getGridLayoutSettings().labelSize), null);
	}

	@Override
	protected void onItemClicked(IconItem item, Point clickPoint, Rect iconBounds)
	{
		// pressedRemoveButton is always false here, since no delete area is tested.
		if (item instanceof WifiNetworkItem) {
			boolean select = false;
			notifySelection((WifiNetworkItem) item, select);
		}
	}

	public Bitmap getIconBackgroundBitmap()
	{
		// Created on first call and cached for this view.
		if (iconBackground == null)
		{
			int size = GuopiActivity.scalePx(150);
			Bitmap background = ResourceUtils.getBitmap(this.getContext(), 
					R.drawable.context_rule_grid_slot);
			iconBackground = Bitmap.createScaledBitmap(background, size, size, true);
		}

		return iconBackground;
	}

	public void setListener(RuleSelectionListener listener) {
		this.listener = listener;
	}
}
