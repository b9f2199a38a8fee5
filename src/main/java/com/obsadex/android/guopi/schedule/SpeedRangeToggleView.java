/*
 * Shows two wide toggle buttons, lower speed and upper speed, side by side in a row inside a
 * vertical container. The toggles are also kept in toggleList, which the recolor and
 * checked-lookup methods walk; checked text is white and unchecked text is dark gray. The
 * lowerChecked and upperChecked flags are package-visible so the two listener classes can read and
 * write them, and setSelectedDays pushes them back onto the buttons. Wide toggles get
 * ToggleStateListener and narrow ones get ToggleSyncListener, so with both toggles built wide only
 * the state listener is attached.
 */
package com.obsadex.android.guopi.schedule;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.guopi.R;

import java.util.ArrayList;
import java.util.Iterator;

public class SpeedRangeToggleView extends LinearLayout {
	
    public ToggleButton lowerSpeedToggle, upperSpeedToggle; 
	private ArrayList toggleList = null;
	
	boolean lowerChecked = false;
	boolean upperChecked = false;
	/**
	 * Field initializers run before the constructor body, so both listeners exist by the time
	 * initLayout calls createToggle.
	 */
	private CompoundButton.OnCheckedChangeListener syncListener = new ToggleSyncListener(this);
	private CompoundButton.OnCheckedChangeListener stateListener = new ToggleStateListener(this);

	public SpeedRangeToggleView(Context context) {
		super(context); 
		initLayout();
	}      
	
	/**
	 * Width, margins and listener depend on wide: narrow toggles are 32 scaled px wide with
	 * ToggleSyncListener, and wide ones are 126 scaled px wide with ToggleStateListener. The
	 * layout height always wraps content.
	 */
	protected ToggleButton createToggle(int ids, String toggleStr, boolean wide) {
		int width = 0, height = 0, hMargins = 0, topMargin = 0;
		int padding = GuopiActivity.scalePx(10); 
		ToggleButton toggle = new ToggleButton(this.getContext());
        toggle.setBackgroundResource(R.layout.toggle_button);
        toggle.setId(ids);
        toggle.setText(toggleStr);
        toggle.setTextOn(toggleStr);
        toggle.setTextOff(toggleStr);
        toggle.setPadding(padding, padding, padding, padding);
        if (!wide) {
        	width = GuopiActivity.scalePx(32);
        	height = GuopiActivity.scalePx(32);
        	hMargins = GuopiActivity.scalePx(3);
        	topMargin = GuopiActivity.scalePx(15);
        	toggle.setOnCheckedChangeListener(this.syncListener);
        }
        else {        	
        	width = GuopiActivity.scalePx(126);
        	height = GuopiActivity.scalePx(46);
        	hMargins = GuopiActivity.scalePx(4);
        	topMargin = GuopiActivity.scalePx(10);
        	toggle.setOnCheckedChangeListener(this.stateListener);
        }
        LayoutParams lpls = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        lpls.setMargins(hMargins, topMargin, hMargins, 0);
        toggle.setLayoutParams(lpls);

        return toggle;
	}
	
	protected void initLayout() {
		
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		this.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		this.setPadding(0, 0, 0, 0);				
        
		LinearLayout layout = new LinearLayout(this.getContext());
		layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);	
		
        // the ids 999 and 1000 are checked by ToggleStateListener
        this.lowerSpeedToggle = this.createToggle(999, 
        										ResourceUtils.getString(ResourceUtils.getContext(), R.string.context_rule_schedule_lowerspeed), 
        										true);     
        this.upperSpeedToggle = this.createToggle(1000,  
        								ResourceUtils.getString(ResourceUtils.getContext(), R.string.context_rule_schedule_upperspeed),
        								true);     

        layout.addView(this.lowerSpeedToggle);
        layout.addView(this.upperSpeedToggle);          
        
        this.toggleList = new ArrayList();
        this.toggleList.add(this.lowerSpeedToggle);
        this.toggleList.add(this.upperSpeedToggle);            
        
        this.addView(layout);
    }
	
	/**
	 * Drops the view's own references to the list, toggles and listeners. Nulling the listener
	 * fields does not detach the listeners already set on the buttons.
	 */
	public void clear () {
	    if (this.toggleList != null) {
            this.toggleList.clear();
            this.toggleList = null;
        }
	    this.syncListener = null;
	    this.stateListener = null;
	    this.lowerSpeedToggle = null;
	    this.upperSpeedToggle = null;	    
	}
	
	protected void updateTextColors() {
		
		// The list is fetched again on each pass, and its order is lower toggle then upper toggle.
		for (int i = 0; i < this.getToggleButtonList().size(); i++) {
			ToggleButton toggle = (ToggleButton)this.getToggleButtonList().get(i);
			if (toggle.isChecked()) {
				toggle.setTextColor(Color.WHITE);
			} 
			else {				
				toggle.setTextColor(Color.DKGRAY);				
			}
		}		
		
	}

	/**
	 * Returns a new list holding only the checked toggles, lower before upper, and an empty list
	 * when neither is checked.
	 */
	public ArrayList getCheckedOnToggleButtons() {
        ArrayList ret = new ArrayList();
        Iterator it = this.toggleList.iterator();
        while (it.hasNext()) {
            ToggleButton toggle = (ToggleButton)it.next();
            if (toggle.isChecked()) {
                ret.add(toggle);
            }
        }
        return ret;
    }

	public ArrayList getToggleButtonList() {
		return this.toggleList;
	}

	public void setSelectedDays(int[] selectedDays) {
        
		// setChecked notifies the attached listener only when a button's state changes, so the
		// recolor at the end still covers buttons that kept their state.
		this.lowerSpeedToggle.setChecked(lowerChecked);
        this.upperSpeedToggle.setChecked(this.upperChecked);

        this.updateTextColors();
	}         

}
