/*
 * Lays the rule-type slots out in onDraw, recording each slot's top-left point in slotPositions in
 * the same order as rules, so touch handling can map a hit back to its type. A tap counts only
 * when the finger goes down and comes up over the same type. release drops the cached list,
 * positions, bitmap and listener, and the next onDraw rebuilds what it needs.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.model.ContextRuleType;
import com.obsadex.guopi.R;

import java.util.ArrayList;

/**
 * Displays all context rule types in a row, or in a column when the row does
 * not fit. Additionally, detects when a particular rule has been tapped and
 * sends an event to a specified listener.
 * 
 */
public class RuleSlotsView extends View
{
	public static int defaultSize;
	/**
	 * Parallel to rules: index i holds the top-left of rule i from the most recent onDraw.
	 */
	private ArrayList slotPositions;
	private ArrayList rules;
	private Bitmap slotBitmap;
	private ContextRuleType selectedRule;
	private RuleTapListener listener;

	public RuleSlotsView(Context context)
	{
		super(context);
	}

	/**
	 * @return ContextRuleType at the given coordinates. Returns null if not
	 *         defined.
	 */
	private ContextRuleType ruleAt(Point coordinates)
	{
		ContextRuleType result = null;
		for (int i = 0; i < slotPositions.size(); i++)
		{
			Point onePosition = (Point) slotPositions.get(i);
			int width = slotBitmap.getWidth();
			int height = slotBitmap.getHeight();
			// Edges are inclusive and the box is the slot bitmap's size; the first matching slot
			// wins.
			if (coordinates.x >= onePosition.x && coordinates.x <= onePosition.x + width)
			{
				if (coordinates.y >= onePosition.y && coordinates.y <= onePosition.y + height)
				{
					result = (ContextRuleType) rules.get(i);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Notifies the listener that a rule type was tapped.
	 * 
	 * @param type
	 */
	private void notifyRuleTapped(ContextRuleType type)
	{
		if (listener != null)
			listener.onRuleTapped(type);
	}

	public void release()
	{
		if (slotPositions != null)
		{
			slotPositions.clear();
			slotPositions = null;
		}
		if (rules != null)
		{
			rules = null;
		}
		if (slotBitmap != null)
		{
			// A recycled bitmap must not be drawn again; setting the field to null makes onDraw
			// create a new one.
			slotBitmap.recycle();
			slotBitmap = null;
		}
		listener = null;
		selectedRule = null;
	}

	@Override
	public void onDraw(Canvas canvas)
	{

		if (rules == null)
		{
			rules = ContextRuleType.getAllTypes();
		}
		if (slotPositions == null)
		{
			slotPositions = new ArrayList();
		}
		if (slotBitmap == null)
		{
			Bitmap slotDrawable = ResourceUtils.getBitmap(getContext(), R.drawable.context_rule_grid_slot);
			slotBitmap = Bitmap.createScaledBitmap(slotDrawable, RuleGridView.iconSize, RuleGridView.iconSize, true);
		}

		slotPositions.clear();

		int w = this.getWidth();
		int h = this.getHeight();

		int ruleCount = rules.size();
		// Worked example: slotSize 90 gives slotHeight 100; with 4 rules and slotGap 10, fullWidth
		// is 430, so a 400-wide view gives xPos -15 and switches to a column.
		int slotHeight = (int) (1.1111112f * RuleGridView.slotSize);
		int fullWidth = ruleCount * slotHeight + RuleGridView.slotGap * (ruleCount - 1);
		int xPos = Math.round(0.5f * (w - fullWidth));
		int yPos = Math.round(0.5f * (h - slotHeight));
		// lay the slots out vertically when they don't fit in one row
		boolean horizontal = xPos >= 0;
		if (!horizontal)
		{
			// In the column case fullWidth is the total height, centered vertically, while xPos
			// centers one slot, for example 150 when w is 400.
			fullWidth = ruleCount * slotHeight + RuleGridView.slotGap * (ruleCount - 1);
			xPos = Math.round(0.5f * (w - slotHeight));
			yPos = Math.round(0.5f * (h - fullWidth));
		}
		Matrix m = new Matrix();
		// The canvas moves along with xPos and yPos, so each slot and icon is drawn at the local
		// origin while slotPositions keep view coordinates.
		canvas.translate(xPos, yPos);
		for (int i = 0; i < ruleCount; i++)
		{
			slotPositions.add(new Point(xPos, yPos));
			ContextRuleType onerule = (ContextRuleType) rules.get(i);
			Bitmap ruleIcon = onerule.getIcon(this.getContext(), RuleGridView.slotSize, RuleGridView.slotSize);
			canvas.drawBitmap(slotBitmap, m, null);
			// Centers the icon inside the slotHeight square.
			canvas.drawBitmap(ruleIcon,
					Math.round(0.5f * (slotHeight - ruleIcon.getWidth())),
					Math.round(0.5f * (slotHeight - ruleIcon.getHeight())),
					null);
			if (horizontal)
			{
				xPos += slotHeight + RuleGridView.slotGap;
				canvas.translate(slotHeight + RuleGridView.slotGap, 0);
			} else {
				yPos += slotHeight + RuleGridView.slotGap;
				canvas.translate(0, slotHeight + RuleGridView.slotGap);
			}
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Always reports 200 by 200 regardless of the specs.
		this.setMeasuredDimension(200, 200);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;

		switch (actionCode)
		{
		case MotionEvent.ACTION_DOWN:
			// Remembers the type under the finger, or null when it is off every slot.
			selectedRule = ruleAt(new Point((int) event.getX(), (int) event.getY()));
			break;
		case MotionEvent.ACTION_UP:
			if (selectedRule != null)
			{
				ContextRuleType currentRule = ruleAt(new Point((int) event.getX(), (int) event
						.getY()));
				// Reference comparison works because both lookups return elements of the same
				// rules list.
				if (currentRule == selectedRule)
				{
					notifyRuleTapped(selectedRule);
					selectedRule = null;
				}
			}
			break;
		}
		// Consumes every event so this view keeps receiving the rest of the gesture.
		return true;
	}

	public void setListener(RuleTapListener listener)
	{
		this.listener = listener;
	}
}
