/*
 * Weekly schedule trigger: a set of weekdays and a start time, written into a contextualization
 * rule as a comma-separated day list plus start hour and minute. It is active only when both hour
 * and minute are set and at least one day is chosen.
 */
package com.obsadex.android.guopi.model;


public class ScheduleRule implements Rule {

	private boolean  dirty = false;	
	private Weekday[] days = {};
	private StartTime time = new StartTime();
	
	/**
	 * Numbers days with Sunday as 1 through Saturday as 7; for example MONDAY and FRIDAY give
	 * "2,6".
	 */
	public static String formatDays(Weekday[] days){
		String daysStr = "";
		for(int i = 0; i < days.length; i++){
			Weekday d = days[i];
			int dayId = -1;
			if(d==Weekday.SUNDAY) {
				dayId = 1;
			} else if(d==Weekday.MONDAY) {
				dayId = 2;
			} else if(d==Weekday.TUESDAY) {
				dayId = 3;
			} else if(d==Weekday.WEDNESDAY) {
				dayId = 4;
			} else if(d==Weekday.THURSDAY) {
				dayId = 5;
			} else if(d==Weekday.FRIDAY) {
				dayId = 6;
			} else if(d==Weekday.SATURDAY) {
				dayId = 7;
			}
			if(dayId!=-1){
				daysStr+=String.valueOf(dayId);
				if(i<days.length-1){
					daysStr+=",";
				}
			}
		}
		return daysStr;
	}
	
	@Override
	public void writeTo(com.obsadex.android.guopi.contextualization.Rule ruleInfo) {
		ruleInfo.put("ruleScheduleDayList", formatDays(getDays()));
		ruleInfo.put("ruleScheduleStartHours24", getStartHours());
		ruleInfo.put("ruleScheduleStartMinutes", getStartMinutes());
	}
	
	@Override
	public boolean isActive() {
		boolean active = true;
		if(isTimeUnset()){
			active = false;
		} else if(days.length==0){
			active = false;
		}
		return active;
	}
	
	public Weekday[] getDays()        {
		return days;
	}
	
	public int getStartHours()       {
		return time.hour;		
	}
	
	public int getStartMinutes()     {
		return time.minute;		
	}
	
	/**
	 * -1 in either field marks the time as not set.
	 */
	public boolean isTimeUnset() {
		return time.hour==-1||time.minute==-1;
	}
}
