package com.obsadex.android.guopi.model;

/**
 * A day of a LegacyScheduleRule, Sunday first.
 */
public enum LegacyWeekday {
	/**
	 * Declaration order fixes ordinal(): SUNDAY is 0, SATURDAY is 6.
	 */
	SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
}
