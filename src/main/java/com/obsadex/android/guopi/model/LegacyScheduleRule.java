/*
 * Holds a start time and a list of days for an older schedule rule format, and turns them into
 * rule fields or a display label. The start time begins unset at -1, and isActive needs it set
 * plus at least one day. writeTo sends only the hour and minute to the contextualization rule,
 * while writeTo(RuleEntry) stores the display string as the entry's label. The day text depends on
 * isEveryDay alone, because the weekday and weekend checks here always return false.
 */
package com.obsadex.android.guopi.model;


public class LegacyScheduleRule implements Rule {
	/**
	 * Starts empty, which keeps a new rule inactive and its day text empty.
	 */
	private LegacyWeekday[] days = new LegacyWeekday[] {};
	private LegacyStartTime startTime = new LegacyStartTime();

	public LegacyScheduleRule() {
	}

	@Override
	public boolean isActive() {
		return !isUnset() && days.length != 0;
	}

	public boolean isUnset() {
		// Either part still at -1 counts as unset. setStartTime clamps both parts to zero or more,
		// so any call to it clears this state.
		return startTime.hour == -1 || startTime.minute == -1;
	}

	public String describeDays() {
		return formatDayNames(days.length, days);
	}

	// Writes only the separators between the listed entries.
	public String formatDayNames(int maxDays, LegacyWeekday[] dayList) {
		String result = "";
		boolean elided = false;
		// When maxDays is below the list length, "..." is added after the loop. Otherwise maxDays
		// is cut down to the length, so the loop stays within the list.
		if (maxDays < dayList.length) {
			elided = true;
		} else {
			maxDays = dayList.length;
		}

		for (int i = 0; i < maxDays; i++) {
			if (i < maxDays - 1) {
				result += ", ";
			}
		}

		if (elided) {
			result += "...";
		}

		return result;
	}

	@Override
	public void writeTo(com.obsadex.android.guopi.contextualization.Rule rule) {
		// Only the time is written here; the day list is not sent.
		rule.put("ruleScheduleStartHours24", getStartHour());
		rule.put("ruleScheduleStartMinutes", getStartMinute());
	}

	public String toDisplayString(boolean enabled) {
		// Minutes are zero-padded to two digits but the hour is not, so hour 7 and minute 5 give
		// "7--05". An unset minute stays "-1", because it is already two characters long.
		String minutes = String.valueOf(getStartMinute());

		if (minutes.length() == 1) {
			minutes = "0" + minutes;
		}

		String psDescription = String.valueOf(getStartHour()) + "--" + minutes;
		String humanReadableDays = "";
		// isWeekdays and isWeekends return false, so only the every-day branch or the describeDays
		// branch can run.
		boolean every = isEveryDay();
		boolean weekdays = isWeekdays();
		boolean weekends = isWeekends();

		if (every) {
			humanReadableDays = psDescription + " Every Day";
		} else if (weekdays) {
			humanReadableDays = psDescription + " Weekdays";

			LegacyWeekday[] weekendDays = getWeekendDays();

			if (weekendDays != null && weekendDays.length > 0) {
				humanReadableDays = humanReadableDays + "," + formatDayNames(1, weekendDays);
			}
		} else if (weekends) {
			humanReadableDays = psDescription + " Weekends";

			LegacyWeekday[] weekdayDays = getWeekdayDays();

			if (weekdayDays != null && weekdayDays.length > 0) {
				humanReadableDays = humanReadableDays + "," + formatDayNames(1, weekdayDays);
			}
		} else {
			humanReadableDays = psDescription + " " + describeDays();
		}

		return humanReadableDays;
	}

	/**
	 * Each part is clamped to the range 0..500, so a value such as hour 30 is kept as given.
	 */
	public void setStartTime(int hour, int minute) {
		if (hour < 0) {
			hour = 0;
		}
		if (hour > 500) {
			hour = 500;
		}
		if (minute < 0) {
			minute = 0;
		}
		if (minute > 500) {
			minute = 500;
		}

		startTime.hour = hour;
		startTime.minute = minute;
	}

	/**
	 * True only when all seven days appear. Order and duplicates do not matter, so seven Mondays
	 * give false.
	 */
	public boolean isEveryDay() {
		boolean hasMon = false;
		boolean hasTue = false;
		boolean hasWed = false;
		boolean hasThu = false;
		boolean hasFri = false;
		boolean hasSat = false;
		boolean hasSun = false;

		for (LegacyWeekday day : days) {
			if (day == LegacyWeekday.MONDAY) {
				hasMon = true;
			} else if (day == LegacyWeekday.TUESDAY) {
				hasTue = true;
			} else if (day == LegacyWeekday.WEDNESDAY) {
				hasWed = true;
			} else if (day == LegacyWeekday.THURSDAY) {
				hasThu = true;
			} else if (day == LegacyWeekday.FRIDAY) {
				hasFri = true;
			} else if (day == LegacyWeekday.SATURDAY) {
				hasSat = true;
			} else if (day == LegacyWeekday.SUNDAY) {
				hasSun = true;
			}
		}

		return (hasSun && hasMon && hasTue && hasWed && hasThu && hasFri && hasSat);
	}

	// Legacy rules never report a weekday grouping.
	public boolean isWeekdays() {
		return false;
	}

	// Legacy rules never report a weekend grouping.
	public boolean isWeekends() {
		return false;
	}

	/**
	 * The output order is fixed as Saturday before Sunday, whatever the order in days.
	 */
	public LegacyWeekday[] getWeekendDays() {
		boolean saturday = false;
		boolean sunday = false;
		int totalFound = 0;

		for (LegacyWeekday day : days) {
			if (day == LegacyWeekday.SATURDAY) {
				saturday = true;
				totalFound++;
			} else if (day == LegacyWeekday.SUNDAY) {
				sunday = true;
				totalFound++;
			}
		}

		LegacyWeekday[] result = new LegacyWeekday[totalFound];
		int i = 0;

		if (saturday) {
			result[i] = LegacyWeekday.SATURDAY;
			i++;
		}

		if (sunday) {
			result[i] = LegacyWeekday.SUNDAY;
			i++;
		}

		return result;
	}

	/**
	 * Returns the weekdays that are present, in Monday-to-Friday order, and skips weekend entries.
	 */
	public LegacyWeekday[] getWeekdayDays() {
		boolean monday = false;
		boolean tuesday = false;
		boolean wednesday = false;
		boolean thursday = false;
		boolean friday = false;
		int totalFound = 0;

		for (LegacyWeekday day : days) {
			if (day == LegacyWeekday.MONDAY) {
				monday = true;
				totalFound++;
			} else if (day == LegacyWeekday.TUESDAY) {
				tuesday = true;
				totalFound++;
			} else if (day == LegacyWeekday.WEDNESDAY) {
				wednesday = true;
				totalFound++;
			} else if (day == LegacyWeekday.THURSDAY) {
				thursday = true;
				totalFound++;
			} else if (day == LegacyWeekday.FRIDAY) {
				friday = true;
				totalFound++;
			}
		}

		LegacyWeekday[] result = new LegacyWeekday[totalFound];
		int i = 0;

		if (monday) {
			result[i] = LegacyWeekday.MONDAY;
			i++;
		}

		if (tuesday) {
			result[i] = LegacyWeekday.TUESDAY;
			i++;
		}

		if (wednesday) {
			result[i] = LegacyWeekday.WEDNESDAY;
			i++;
		}

		if (thursday) {
			result[i] = LegacyWeekday.THURSDAY;
			i++;
		}

		if (friday) {
			result[i] = LegacyWeekday.FRIDAY;
			i++;
		}

		return result;
	}

	public int getStartHour() {
		return startTime.hour;
	}

	public int getStartMinute() {
		return startTime.minute;
	}

	/**
	 * Replaces the entry's label with the text from toDisplayString.
	 */
	public void writeTo(RuleEntry entry) {
		entry.setLabel(this.toDisplayString(false));
	}
}
