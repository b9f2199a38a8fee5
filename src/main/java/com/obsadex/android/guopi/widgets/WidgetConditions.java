/*
 * Decides whether a set of textual device conditions all hold, and carries the start page to use
 * with them (index.html unless set). matchesAllConditions runs evaluateCondition on each stored
 * condition and stops at the first false. For each condition a key is found by substring and
 * removed, an operator is picked by substring, and the rest is parsed as a number. That number is
 * compared with a live value from GuopiActivity or RootView.
 */
package com.obsadex.android.guopi.widgets;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.core.RootView;

import java.util.ArrayList;
import java.util.Iterator;

/*
 * A list of device conditions such as "ScreenWidth >= 600" that must all
 * match, together with the start page to use.
 */
public class WidgetConditions {
	// conditions
	private ArrayList conditions;

	// the start page
	private String startPage="index.html";
	
	/**
	 * Keys are found with contains and tested in the order of evaluateCondition's branches, so a
	 * condition naming several keys is judged by the first branch that matches.
	 */
	public static String DEVICE_SIZE_KEY="DeviceSize";
	public static String DEVICE_NAME_KEY="DeviceName";
	public static String SCREEN_HEIGHT_KEY="ScreenHeight";
	public static String SCREEN_WIDTH_KEY="ScreenWidth";
	public static String SCREEN_DENSITY_KEY="ScreenDensity";
	public static String SCREEN_DIAG_INCHES_KEY="ScreenDiagInches";
	
	/**
	 * Operators are also found with contains; evaluateCondition tests <= and >= before < and >
	 * because the longer forms contain the shorter ones.
	 */
	public static String OP_EQUAL="==";
	public static String OP_GREATER=">";
	public static String OP_GREATER_EQUAL=">=";
	public static String OP_LESS="<";
	public static String OP_LESS_EQUAL="<=";
	public static String OP_NOT_EQUAL="!=";

	public String getStartPage() {
		return startPage;
	}

	public void addCondition(final String condition) {
		if (conditions == null) {
			conditions = new ArrayList();
		}
		
		conditions.add(condition);
	}

	public void setStartPage(final String startPage) {
		this.startPage = startPage;
	}

	public boolean matchesAllConditions() {
		if (conditions != null) {
			// test the conditions
			Iterator it = conditions.iterator();
			while(it.hasNext()) {
				String cond = (String)it.next();
				// A NumberFormatException from a malformed number is not caught here and leaves
				// this method.
				if (!evaluateCondition(cond)) {
					return false;
				}
			}			
		}
		
		// With no addCondition call the list stays null and every device matches.
		return true;
	}
	
	private static boolean evaluateCondition(String cond) {
		if (cond.contains(DEVICE_SIZE_KEY)) {
			final String sizeCond = cond.replace(DEVICE_SIZE_KEY, "").trim();
			if (sizeCond.contains(OP_EQUAL)) {
				final String val = cond.replace(OP_EQUAL, "").trim();
				
			} else if (sizeCond.contains(OP_NOT_EQUAL)) {
				final String val = cond.replace(OP_EQUAL, "").trim();
				
			} else if (sizeCond.contains(OP_LESS)) {
				final String val = cond.replace(OP_EQUAL, "").trim();
				
			} else if (sizeCond.contains(OP_GREATER)) {
				final String val = cond.replace(OP_EQUAL, "").trim();
				
			}
		} else if (cond.contains(DEVICE_NAME_KEY)) {
			final String nameCond = cond.replace(DEVICE_SIZE_KEY, "").trim();
			if (nameCond.contains(OP_EQUAL)) {
				final String val = cond.replace(OP_EQUAL, "").trim();
				
			} else if (nameCond.contains(OP_NOT_EQUAL)) {
				final String val = cond.replace(OP_EQUAL, "").trim();
				
			} else if (nameCond.contains(OP_LESS)) {
				final String val = cond.replace(OP_EQUAL, "").trim();
				
			} else if (nameCond.contains(OP_GREATER)) {
				final String val = cond.replace(OP_EQUAL, "").trim();
				
			}
		} else if (cond.contains(SCREEN_DENSITY_KEY)) {
			// Density is compared as a float, so == needs an exact match, as in ScreenDensity ==
			// 1.5 against a density of 1.5.
			final String densCond = cond.replace(SCREEN_DENSITY_KEY, "").trim();
			final float dev = GuopiActivity.density;
			if (densCond.contains(OP_EQUAL)) {
				final float targ = Float.parseFloat(densCond.replace(OP_EQUAL, "").trim());
				if (dev == targ) {
					return true;
				}
			} else if (densCond.contains(OP_NOT_EQUAL)) {
				final float targ = Float.parseFloat(densCond.replace(OP_NOT_EQUAL, "").trim());
				if (dev != targ) {
					return true;
				}
			} else if (densCond.contains(OP_LESS_EQUAL)) {
				final float targ = Float.parseFloat(densCond.replace(OP_LESS_EQUAL, "").trim());
				if (dev <= targ) {
					return true;
				}
			} else if (densCond.contains(OP_GREATER_EQUAL)) {
				final float targ = Float.parseFloat(densCond.replace(OP_GREATER_EQUAL, "").trim());
				// Same result as dev >= targ: density 2.0 against ScreenDensity >= 1.5 gives comp
				// 0.5 and true, while 1.0 gives -0.5 and false.
				final float comp = dev - targ;
				boolean res = true;
				if (comp == 0) {
					res = true;
				}
				else {
					res = ((comp < 0) ? false : true);
				}
				android.util.Log.d("test", "Compare density:"+dev+">"+targ);
				return res;
			} else if (densCond.contains(OP_LESS)) {
				final float targ = Float.parseFloat(densCond.replace(OP_LESS, "").trim());
				if (dev < targ) {
					return true;
				}
			} else if (densCond.contains(OP_GREATER)) {
				final float targ = Float.parseFloat(densCond.replace(OP_GREATER, "").trim());
				// Strictly greater: equal values give comp 0 and false, as with 1.5 against > 1.5;
				// positive differences give true.
				final float comp = dev - targ;
				boolean res = true;
				if (comp == 0) {
					res = false;
				}
				else {
					res = ((comp < 0) ? false : true);
				}	
				if (res == true) {
					return true;
				}
				android.util.Log.d("test", "Compare density:"+dev+">"+targ);
				return false;
			}
		} else if (cond.contains(SCREEN_WIDTH_KEY)) {
			// For example, ScreenWidth >= 600 leaves >= 600, fails the ==, != and <= tests,
			// matches >=, parses 600, and is true when RootView reports a width of at least 600.
			final String widCond = cond.replace(SCREEN_WIDTH_KEY, "").trim();
			final int dev = RootView.getViewWidth();
			android.util.Log.d("test", "ScreenWidth:"+dev);
			if (widCond.contains(OP_EQUAL)) {
				final int targ = Integer.parseInt(widCond.replace(OP_EQUAL, "").trim());
				if (dev == targ) {
					return true;
				}
			} else if (widCond.contains(OP_NOT_EQUAL)) {
				final int targ = Integer.parseInt(widCond.replace(OP_NOT_EQUAL, "").trim());
				if (dev != targ) {
					return true;
				}
			} else if (widCond.contains(OP_LESS_EQUAL)) {
				final int targ = Integer.parseInt(widCond.replace(OP_LESS_EQUAL, "").trim());
				if (dev <= targ) {
					return true;
				}
			} else if (widCond.contains(OP_GREATER_EQUAL)) {
				final int targ = Integer.parseInt(widCond.replace(OP_GREATER_EQUAL, "").trim());
				if (dev >= targ) {
					return true;
				}
			} else if (widCond.contains(OP_LESS)) {
				final int targ = Integer.parseInt(widCond.replace(OP_LESS, "").trim());
				if (dev < targ) {
					return true;
				}
			} else if (widCond.contains(OP_GREATER)) {
				final int targ = Integer.parseInt(widCond.replace(OP_GREATER, "").trim());
				if (dev > targ) {
					return true;
				}
			}
		} else if (cond.contains(SCREEN_HEIGHT_KEY)) {
			final String hCond = cond.replace(SCREEN_HEIGHT_KEY, "").trim();
			// Height uses the same operator order as width, read from RootView.getViewHeight().
			final int dev = RootView.getViewHeight();
			android.util.Log.d("test", "ScreenHeight:"+dev);
			if (hCond.contains(OP_EQUAL)) {
				final int targ = Integer.parseInt(hCond.replace(OP_EQUAL, "").trim());
				if (dev == targ) {
					return true;
				}
			} else if (hCond.contains(OP_NOT_EQUAL)) {
				final int targ = Integer.parseInt(hCond.replace(OP_NOT_EQUAL, "").trim());
				if (dev != targ) {
					return true;
				}
			} else if (hCond.contains(OP_LESS_EQUAL)) {
				final int targ = Integer.parseInt(hCond.replace(OP_LESS_EQUAL, "").trim());
				if (dev <= targ) {
					return true;
				}
			} else if (hCond.contains(OP_GREATER_EQUAL)) {
				final int targ = Integer.parseInt(hCond.replace(OP_GREATER_EQUAL, "").trim());
				if (dev >= targ) {
					return true;
				}
			} else if (hCond.contains(OP_LESS)) {
				final int targ = Integer.parseInt(hCond.replace(OP_LESS, "").trim());
				if (dev < targ) {
					return true;
				}
			} else if (hCond.contains(OP_GREATER)) {
				final int targ = Integer.parseInt(hCond.replace(OP_GREATER, "").trim());
				if (dev > targ) {
					return true;
				}
			}
		} else if (cond.contains(SCREEN_DIAG_INCHES_KEY)) {
			final String diagCond = cond.replace(SCREEN_DIAG_INCHES_KEY, "").trim();
			// Diagonal size comes from GuopiActivity.screenInches and is compared as a float.
			final float dev = GuopiActivity.screenInches;
			android.util.Log.d("test", "ScreenDiagInches:"+dev);
			if (diagCond.contains(OP_EQUAL)) {
				final float targ = Float.parseFloat(diagCond.replace(OP_EQUAL, "").trim());
				if (dev == targ) {
					return true;
				}
			} else if (diagCond.contains(OP_NOT_EQUAL)) {
				final float targ = Float.parseFloat(diagCond.replace(OP_NOT_EQUAL, "").trim());
				if (dev != targ) {
					return true;
				}
			} else if (diagCond.contains(OP_LESS_EQUAL)) {
				final float targ = Float.parseFloat(diagCond.replace(OP_LESS_EQUAL, "").trim());
				if (dev <= targ) {
					return true;
				}
			} else if (diagCond.contains(OP_GREATER_EQUAL)) {
				final float targ = Float.parseFloat(diagCond.replace(OP_GREATER_EQUAL, "").trim());
				if (dev >= targ) {
					return true;
				}
			} else if (diagCond.contains(OP_LESS)) {
				final float targ = Float.parseFloat(diagCond.replace(OP_LESS, "").trim());
				if (dev < targ) {
					return true;
				}
			} else if (diagCond.contains(OP_GREATER)) {
				final float targ = Float.parseFloat(diagCond.replace(OP_GREATER, "").trim());
				if (dev > targ) {
					return true;
				}
			}
		}
		
		
		// Reached when no known key or operator matched or the comparison failed, so such a
		// condition makes matchesAllConditions return false.
		return false;
	} 
}
