package com.obsadex.android.guopi.model;

/**
 * A day of a ScheduleRule or ScheduleRule2, Sunday first.
 */
public enum Weekday {
	/**
	 * Declaration order fixes ordinal(): SUNDAY is 0, SATURDAY is 6.
	 */
	SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
}
