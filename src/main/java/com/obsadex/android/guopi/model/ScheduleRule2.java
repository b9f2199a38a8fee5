/*
 * Models a weekly schedule as a start time, a list of days and an enabled flag, with text forms
 * for storage and display. Days are written as comma-separated numbers in two numberings.
 * encodeDays writes Sunday as 1 through Saturday as 7. weekdayNumber, toWeekday and the methods
 * built on them use Monday as 1 through Saturday as 6, with Sunday as 0. decodeDays and
 * decodeStartTime parse text into a rule through setDays and setStartTime, and setStartTime clamps
 * the time. toDisplayString builds the label, checking every day first, then weekdays, then
 * weekends.
 */
package com.obsadex.android.guopi.model;


public class ScheduleRule2 implements Rule {
	private boolean enabled = false;
	/**
	 * Keeps the order and any duplicates exactly as given to setDays.
	 */
	private Weekday[] days = new Weekday[] {};
	private StartTime startTime = new StartTime();
	
	public ScheduleRule2() {
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}
	
	public void setEnabled(boolean b) {
		this.enabled = b;
	}
	
	@Override
	public boolean isActive() {
		return !isUnset() && days.length != 0;
	}
	
	public boolean isUnset() {
		return startTime.hour == -1 || startTime.minute == -1;
	}
	
	public String describeDays() {
		return formatDayNames(days.length, days);
	}
	
	/**
	 * Pads the minute but not the hour, so 9 and 5 give "9:05". An unset time gives "-1:-1".
	 */
	public String formatStartTime() {
		String minutes = String.valueOf(getStartMinute());
		
		if (minutes.length() == 1) {
			minutes = "0" + minutes; 
		}

		return String.valueOf(getStartHour()) + ":" + minutes;
	}
	
	/**
	 * For example, maxDays 1 with [SATURDAY, SUNDAY] gives "Sat...", and maxDays 3 with [MONDAY,
	 * FRIDAY] is cut to 2 and gives "Mon, Fri".
	 */
	public String formatDayNames(int maxDays, Weekday[] dayList) {
		String result = "";
		boolean elided = false;
		if (maxDays < dayList.length) {
			elided = true;
		} else {
			maxDays = dayList.length;
		}
		
		for (int i = 0; i < maxDays; i++) {
			result += weekdayShortName(dayList[i]);
			
			if (i < maxDays - 1) {
				result += ", ";
			}
		}
		
		if (elided) {
			result += "...";
		}
		
		return result;
	}

	/**
	 * A null day gives an empty string.
	 */
	static String weekdayShortName(Weekday day) {
		String name = "";
		
		if (day == Weekday.SUNDAY) {
			name = "Sun";
		} else if (day == Weekday.MONDAY) {
			name = "Mon";
		} else if (day == Weekday.TUESDAY) {
			name = "Tue";
		} else if (day == Weekday.WEDNESDAY) {
			name = "Wed";
		} else if (day == Weekday.THURSDAY) {
			name = "Thu";
		} else if (day == Weekday.FRIDAY) {
			name = "Fri";
		} else if (day == Weekday.SATURDAY) {
			name = "Sat";
		}
		
		return name;
	}

	@Override
	public void writeTo(com.obsadex.android.guopi.contextualization.Rule rule) {
		// The day list uses encodeDays' numbering, in which Sunday is 1.
		rule.put("ruleScheduleDayList", encodeDays(getDays()));
		rule.put("ruleScheduleStartHours24", getStartHour());
		rule.put("ruleScheduleStartMinutes", getStartMinute());
	}
	
	/**
	 * Maps 1..6 to Monday..Saturday. Any other value, including 0, 7 and negatives, becomes
	 * Sunday.
	 */
	public static Weekday toWeekday(int i) {
		Weekday result = Weekday.SUNDAY;
		
		if (i == 1) {
			result = Weekday.MONDAY;
		} else if (i == 2) {
			result = Weekday.TUESDAY;
		} else if (i == 3) {
			result = Weekday.WEDNESDAY;
		} else if (i == 4) {
			result = Weekday.THURSDAY;
		} else if (i == 5) {
			result = Weekday.FRIDAY;
		} else if (i == 6) {
			result = Weekday.SATURDAY;
		}
		
		return result;
	}
	
	/**
	 * Throws NumberFormatException for text that is not an integer, such as an empty string.
	 */
	public static Weekday parseWeekday(String s) {
		return toWeekday(Integer.parseInt(s));
	}
	
	/**
	 * Joins the day codes with commas, so [MONDAY, FRIDAY] gives "2,6". A null entry writes no
	 * code.
	 */
	public static String encodeDays(Weekday[] dayList) {
		String result = "";
		
		for (int i = 0; i < dayList.length; i++) {
			Weekday day = dayList[i];
			int code = -1;
			
			if (day == Weekday.SUNDAY) {
				code = 1;
			} else if (day == Weekday.MONDAY) {
				code = 2;
			} else if (day == Weekday.TUESDAY) {
				code = 3;
			} else if (day == Weekday.WEDNESDAY) {
				code = 4;
			} else if (day == Weekday.THURSDAY) {
				code = 5;
			} else if (day == Weekday.FRIDAY) {
				code = 6;
			} else if (day == Weekday.SATURDAY) {
				code = 7;
			}
			
			if (code != -1) {
				result += String.valueOf(code);
				
				if (i < dayList.length - 1) {
					result += ",";
				}
			}
		}
		
		return result;
	}
	
	/**
	 * "1,5" becomes [MONDAY, FRIDAY]. An empty string splits into one empty piece, which makes
	 * parseWeekday throw.
	 */
	public static void decodeDays(ScheduleRule2 rule, String s) {
		String[] codes = s.split(",");
		Weekday[] dayList = new Weekday[codes.length];
		
		for (int i = 0; i < codes.length; i++) {
			dayList[i] = parseWeekday(codes[i]);
		}
		
		rule.setDays(dayList);
	}
	
	/**
	 * Returns Monday 1 through Saturday 6, and 0 for Sunday or null. toWeekday maps each of these
	 * back to the same day.
	 */
	public static int weekdayNumber(Weekday day) {
		int result = 0;
		
		if (day == Weekday.MONDAY) {
			result = 1;
		} else if (day == Weekday.TUESDAY) {
			result = 2;
		} else if (day == Weekday.WEDNESDAY) {
			result = 3;
		} else if (day == Weekday.THURSDAY) {
			result = 4;
		} else if (day == Weekday.FRIDAY) {
			result = 5;
		} else if (day == Weekday.SATURDAY) {
			result = 6;
		}
		
		return result;
	}
	
	/**
	 * Expects "hour:minute". Text without a colon throws ArrayIndexOutOfBoundsException, and
	 * "25:70" is clamped to 23:59.
	 */
	public static void decodeStartTime(ScheduleRule2 rule, String s) {
		String[] pieces = s.split(":");
		rule.setStartTime(Integer.parseInt(pieces[0]), Integer.parseInt(pieces[1]));
	}
	
	public static String weekdayNumberText(Weekday day) {
		return String.valueOf(weekdayNumber(day));
	}
	
	/**
	 * Uses weekdayNumber, so [SUNDAY, MONDAY] gives "0,1". The break skips the comma after the
	 * last entry.
	 */
	public String toDayNumbersText() {
		String result = "";

		for (int i = 0; i < days.length; i++) {
			result += weekdayNumberText(days[i]);
				
			if (i == days.length - 1) {
				break;
			}
			
			result += ",";
		}

		return result;
	}
	
	/**
	 * Returns the stored array itself, so writes to it change the rule.
	 */
	public Weekday[] getDays() {
		return days;
	}
	
	public int[] getDayNumbers() {
		Weekday[] days = getDays();
		int[] nums = new int[days.length];
		
		for (int i = 0; i < days.length; i++) {
			nums[i] = weekdayNumber(days[i]);
		}
		
		return nums;
	}
	
	/**
	 * The result lists Saturday before Sunday, regardless of input order.
	 */
	public Weekday[] getWeekendDays() {
		boolean saturday = false;
		boolean sunday = false;
		int totalFound = 0;
		
		for (int i = 0; i < days.length; i++) {
			if (days[i] == Weekday.SATURDAY) {
				saturday = true;
				totalFound++;
			} else if (days[i] == Weekday.SUNDAY) {
				sunday = true;
				totalFound++;
			}
		}
		
		Weekday[] result = new Weekday[totalFound];
		int i = 0;
		
		if (saturday) {
			result[i] = Weekday.SATURDAY;
			i++;
		}

		if (sunday) {
			result[i] = Weekday.SUNDAY;
		}
		
		return result;
	}
	
	public Weekday[] getWeekdayDays() {
		boolean monday = false;
		boolean tuesday = false;
		boolean wednesday = false;
		boolean thursday = false;
		boolean friday = false;
		int totalFound = 0;
		
		for (Weekday day : days) {
			if (day == Weekday.MONDAY) {
				monday = true;
				totalFound++;
			} else if (day == Weekday.TUESDAY) {
				tuesday = true;
				totalFound++;
			} else if (day == Weekday.WEDNESDAY) {
				wednesday = true;
				totalFound++;
			} else if (day == Weekday.THURSDAY) {
				thursday = true;
				totalFound++;
			} else if (day == Weekday.FRIDAY) {
				friday = true;
				totalFound++;
			}
		}
		
		Weekday[] result = new Weekday[totalFound];
		int i = 0;
		
		if (monday) {
			result[i] = Weekday.MONDAY;
			i++;
		}
		
		if (tuesday) {
			result[i] = Weekday.TUESDAY;
			i++;
		}
		
		if (wednesday) {
			result[i] = Weekday.WEDNESDAY;
			i++;
		}
		
		if (thursday) {
			result[i] = Weekday.THURSDAY;
			i++;
		}
		
		if (friday) {
			result[i] = Weekday.FRIDAY;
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
	 * Goes through toWeekday, so any number outside 1..6 becomes Sunday.
	 */
	public void setDaysFromNumbers(int[] dayNumbers) {
		Weekday[] days = new Weekday[dayNumbers.length];
		
		for (int i = 0; i < dayNumbers.length; i++) {
			days[i] = toWeekday(dayNumbers[i]);
		}
		
		setDays(days);
	}
	
	/**
	 * Clamps to 0..23 and 0..59, so any call leaves the time set.
	 */
	public void setStartTime(int hour, int minute) {
		if (hour < 0) {
			hour = 0;
		}
		
		if (hour > 23) {
			hour = 23;
		}
		
		if (minute < 0) {
			minute = 0;
		}
		
		if (minute > 59) {
			minute = 59;
		}
		
		startTime.hour = hour;
		startTime.minute = minute;
	}
	
	/**
	 * A false flag gives 12-hour time: hour 0 becomes "12:00 AM" and 13 becomes "1:00 PM". A true
	 * flag leaves ampm empty, so "7:05" is followed by two spaces before the day text.
	 */
	public String toDisplayString(boolean use24Hours) {
		int hour = getStartHour();
		String ampm = "";
		
		if (!use24Hours) {
			ampm = "AM";
			
			if (hour >= 12) {
				ampm = "PM";
			}
			
			hour = hour % 12;
			
			if (hour == 0) {
				hour = 12;
			}
		}
		
		String minutes = String.valueOf(getStartMinute());
		
		if (minutes.length() == 1) {
			minutes = "0" + minutes;
		}
		
		String psDescription = String.valueOf(hour) + ":" + minutes + " " + ampm;
		
		String humanReadableDays = "";
		
		if (isEveryDay()) {
			humanReadableDays = psDescription + " Every Day";
		} else if (isWeekdays()) {
			humanReadableDays = psDescription + " Weekdays";
			
			Weekday[] weekendDays = getWeekendDays();
			
			if (weekendDays != null && weekendDays.length > 0) {
				humanReadableDays = humanReadableDays + "," + formatDayNames(1, weekendDays);
			}
		} else if (isWeekends()) {
			humanReadableDays = psDescription + " Weekends";
			
			Weekday[] weekdayDays = getWeekdayDays();
			
			if (weekdayDays != null && weekdayDays.length > 0) {
				humanReadableDays = humanReadableDays + "," + formatDayNames(1, weekdayDays);
			}
		} else {
			humanReadableDays = psDescription + " " + describeDays();
		}

		return humanReadableDays;
	}
	
	/**
	 * The enabled flag is passed as toDisplayString's use24Hours argument.
	 */
	public void writeTo(RuleEntry entry) {
		entry.setLabel(this.toDisplayString(isEnabled()));
	}
	
	/**
	 * Stores the caller's array without copying it.
	 */
	public void setDays(Weekday[] days) {
		this.days = days;
	}
	
	public boolean isEveryDay() {
		boolean hasMon = false;
		boolean hasTue = false;
		boolean hasWed = false;
		boolean hasThu = false;
		boolean hasFri = false;
		boolean hasSat = false;
		boolean hasSun = false;
		
		for (int i = 0; i < days.length; i++) {
			Weekday day = days[i];
			
			if (day == Weekday.MONDAY) {
				hasMon = true;
			} else if (day == Weekday.TUESDAY) {
				hasTue = true;
			} else if (day == Weekday.WEDNESDAY) {
				hasWed = true;
			} else if (day == Weekday.THURSDAY) {
				hasThu = true;
			} else if (day == Weekday.FRIDAY) {
				hasFri = true;
			} else if (day == Weekday.SATURDAY) {
				hasSat = true;
			} else if (day == Weekday.SUNDAY) {
				hasSun = true;
			}
		}
		
		return (hasSun && hasMon && hasTue && hasWed && hasThu && hasFri && hasSat);
	}
	
	/**
	 * Ignores weekend entries; true once all five weekdays appear.
	 */
	public boolean isWeekdays() {
		boolean hasMon = false;
		boolean hasTue = false;
		boolean hasWed = false;
		boolean hasThu = false;
		boolean hasFri = false;
		
		for (int i = 0; i < days.length; i++) {
			Weekday day = days[i];
			
			if (day == Weekday.MONDAY) {
				hasMon = true;
			} else if (day == Weekday.TUESDAY) {
				hasTue = true;
			} else if (day == Weekday.WEDNESDAY) {
				hasWed = true;
			} else if (day == Weekday.THURSDAY) {
				hasThu = true;	
			} else if (day == Weekday.FRIDAY) {
				hasFri = true;
			}
		}
		
		return (hasMon && hasTue && hasWed && hasThu && hasFri);
	}
	
	public boolean isWeekends() {
		boolean hasSat = false;
		boolean hasSun = false;
		
		for (int i = 0; i < days.length; i++) {
			Weekday day = days[i];
			
			if (day == Weekday.SATURDAY) {
				hasSat = true;
			} else if (day == Weekday.SUNDAY) {
				hasSun = true;
			}
		}
		
		return (hasSat && hasSun);
	}
}
