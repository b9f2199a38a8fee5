/*
 * Pairs a context rule type with a trigger and a label, and renders itself as a launcher icon. The
 * trigger is chosen from the condition type when an entry is built with one, and toContextInfo
 * combines a numeric type flag with whatever settings the trigger writes. Page uses
 * getTrigger().isActive() to decide whether an entry is exported.
 */
package com.obsadex.android.guopi.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.guopi.R;

import org.json.JSONObject;

public class RuleEntry implements IconItem{

	private int               typeFlag = -1;
	
	/** Context type */
	public ContextRuleType condition;
	
	/** Last rendered icon */
	private Bitmap   icon;
	
	public String    label    = "";
	private int      cachedHash  = -1;
	
	public RuleEntry(){
		
	}
	
	public RuleEntry(ContextRuleType condition){
		this.condition=condition;
		initFromCondition();
	}
	
	/**
	 * initFromCondition dereferences condition, so the name must resolve to a type.
	 */
	public RuleEntry(String ruleDefinition, String label){
	    this.condition=ContextRuleType.findByName(ruleDefinition);
		this.label = label;
		initFromCondition();
	}
	
	/**
	 * Picks the trigger matching the condition type.
	 */
	private void initFromCondition() {
		if(condition.isType("schedule")){
			setTrigger(new ScheduleRule2());
		} else if(condition.isType("wifi")){			
			setTrigger(new WifiRule());
		} else if(condition.isType("location")){			
			setTrigger(new LocationRule());
		} else if(condition.isType("speed")){			
			setTrigger(new LegacyScheduleRule());
		} else if(condition.isType("nfc")){			
			setTrigger(new ScheduleRule());
		}
	}
	
	/**
	 * Without a condition a generic new-rule bitmap is scaled to the requested size; otherwise the
	 * condition draws a chip with the title. The result is also kept in icon.
	 */
	public Bitmap renderIcon(Context ctx, int width, int height){
		if(condition==null){
			icon = ResourceUtils.getBitmap(ctx, R.drawable.context_new_rule);
			icon = Bitmap.createScaledBitmap(icon, width, height, true);
		} else {
			icon = condition.renderChicklet(ctx,getTitle(),width,height);
		}
		return icon;
	}
	
	@Override
	public Bitmap loadIcon(Context ctx, int width, int height, boolean ignoreCache) {
		return renderIcon(ctx,width, height);
	}

	public Rule       getTrigger()          {
		return trigger;
	}

	public void setTypeFlag(int typeFlag) {
		this.typeFlag = typeFlag;
	}
	
	public void      setTrigger(Rule trigger){
		this.trigger = trigger;
	}
	
	public boolean   isConditionNamed(String name){
		return condition.getTypeName().contentEquals(name);
	}
	
	@Override
	public String    getTitle(){
		if(label.contentEquals("") && condition!=null){
			return condition.getLabel();
		}
		return label;
	}
	
	public void      setLabel(String label){
		this.label=label;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	private Rule trigger;
	
	public ContextRuleType getCondition() {
		return condition;
	}

	public boolean hasNoCondition(){
		return condition==null?true:false;
	}
	
	public com.obsadex.android.guopi.contextualization.Rule toContextInfo() {
		com.obsadex.android.guopi.contextualization.Rule triggerInfo = new com.obsadex.android.guopi.contextualization.Rule(typeFlagOf(getCondition()));
		getTrigger().writeTo(triggerInfo);
		return triggerInfo;
	}
	
	/**
	 * Each known type maps to a distinct power of two between 2 and 64; any other type gives 0.
	 */
	private static int typeFlagOf(ContextRuleType condition) {
		int t = 0;
		if (condition.isType("schedule")) t = 8;
		else if (condition.isType("wifi")) t = 4;
		else if (condition.isType("location")) t = 2;
		else if (condition.isType("speed")) t = 16;
		else if (condition.isType("nfc")) t = 32;
		else if (condition.isType("bluetooth")) t = 64;
		return t;
	}

}
