/*
 * Provides the kinds of context rule, with their names, localized labels and drawn icons. A lazily
 * built shared list starts with one instance each for schedule, wifi and location, and findByName
 * searches that list by exact name. renderChicklet scales a background image and draws the type's
 * icon centered above its label, and getIcon caches the first such render for each instance. The
 * layout comes from the public static sizes, which are read on every render and start at zero.
 * getLabel returns the same localized text without drawing anything.
 */
package com.obsadex.android.guopi.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.obsadex.android.guopi.FontLoader;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.guopi.R;

import java.util.ArrayList;
import java.util.Iterator;

public class ContextRuleType {
	/**
	 * Created on the first getAllTypes call and shared by every caller after that. getAllTypes
	 * returns this same object, so a change made to it affects every later lookup.
	 */
	private static ArrayList ruleTypes = null;
	/**
	 * Side of the square the icon is scaled to. It starts at zero and is read on each render, so
	 * it must be set before renderChicklet runs.
	 */
	public static int iconSize;
	public static int iconTextSpacing;
	public static float textSize;
	/**
	 * Smallest left offset for the label. If the centered start would fall left of it, the label
	 * uses the left-aligned, fading layout instead.
	 */
	public static int gradientStart;
	public static int iconAreaWidth;
	private String typeName = "none";
	private Bitmap cachedIcon = null;
	
	public ContextRuleType(String typeName) {
		this.typeName = typeName;
	}
	
	/**
	 * Linear scan of the shared list that returns the first exact match, or null when nothing
	 * matches. For example, "nfc" has a label and an icon but is not in the list, so it yields
	 * null.
	 */
	public static ContextRuleType findByName(String typeName) {
		ArrayList allTypes = getAllTypes();
		ContextRuleType found = null;
		
		for (Iterator iter = allTypes.iterator(); iter.hasNext();) {
			ContextRuleType type = (ContextRuleType) iter.next();
			
			if (type.getTypeName().contentEquals(typeName)) {
				found = type;
				break;
			}
		}
		
		return found;
	}
	
	public static ArrayList getAllTypes() {
		if (ruleTypes == null) {
			ruleTypes = new ArrayList();
			ruleTypes.add(new ContextRuleType("schedule"));
			ruleTypes.add(new ContextRuleType("wifi"));
			ruleTypes.add(new ContextRuleType("location"));
		}
		
		return ruleTypes;
	}
	
	/**
	 * The first non-null render is kept, and later calls return it even when width or height
	 * differ. A null render is not cached, so an unknown type is rendered again on each call.
	 */
	public Bitmap getIcon(Context context, int width, int height) {
		if (cachedIcon == null) {
			cachedIcon = renderChicklet(context, "", width, height);
		}
		
		return cachedIcon;
	}
	
	/**
	 * An empty customLabel keeps the type's default label. The result is a new ARGB bitmap with
	 * the size of the scaled background.
	 */
	public Bitmap renderChicklet(Context context, String customLabel, int targetWidth, int targetHeight) {
		Bitmap background = ResourceUtils.getBitmap(context, R.drawable.context_rule_chicklet_bg);
		background = Bitmap.createScaledBitmap(background, targetWidth, targetHeight, true);
		Bitmap icon = null;
		String defaultLabel = "";
		
		// A type name that matches none of the known types gets no icon, and the method
		// returns null.
		if ("schedule".equals(typeName)) {
			defaultLabel = ResourceUtils.getString(context, R.string.context_rule_schedule);
			icon = ResourceUtils.getBitmap(context, R.drawable.context_rule_type_time_icon);
			icon = Bitmap.createScaledBitmap(icon, iconSize, iconSize, true);
		} else if ("location".equals(typeName)) {
			defaultLabel = ResourceUtils.getString(context, R.string.context_rule_location);
			icon = ResourceUtils.getBitmap(context, R.drawable.context_rule_type_location_icon);
			icon = Bitmap.createScaledBitmap(icon, iconSize, iconSize, true);
		} else if ("wifi".equals(typeName)) {
			defaultLabel = ResourceUtils.getString(context, R.string.context_rule_wifi);
			icon = ResourceUtils.getBitmap(context, R.drawable.context_rule_type_network_icon);
			icon = Bitmap.createScaledBitmap(icon, iconSize, iconSize, true);
		} else if ("nfc".equals(typeName)) {
			defaultLabel = ResourceUtils.getString(context, R.string.context_rule_nfc);
			icon = ResourceUtils.getBitmap(context, R.drawable.context_rule_type_nfc_icon);
			icon = Bitmap.createScaledBitmap(icon, iconSize, iconSize, true);
		} else if ("speed".equals(typeName)) {
			defaultLabel = ResourceUtils.getString(context, R.string.context_rule_speed);
			icon = ResourceUtils.getBitmap(context, R.drawable.context_rule_type_speed_icon);
			icon = Bitmap.createScaledBitmap(icon, iconSize, iconSize, true);
		}

		String label = defaultLabel;
		
		if (!customLabel.contentEquals("")) {
			label = customLabel;
		}
		
		Bitmap result = null;
		
		if (icon != null) {
			result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			canvas.drawBitmap(background, 0, 0, null);

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTypeface(FontLoader.load("roboto/roboto-regular.ttf", context));
			paint.setTextSize(textSize);
			paint.setColor(0xFF000000);
			// ascent is negative above the baseline, so it is negated. The int cast truncates, so
			// -14.8 becomes 14.
			int ascent = (int) paint.ascent();
			ascent = ascent * -1;
			int descent = (int) paint.descent();
			int fontHeight = ascent + descent;
			float labelWidth = paint.measureText(label);
			// Icon and label are centered as one block. With a 100x120 background, a 48 icon,
			// spacing 8 and font height 19, the block is 75 high, so iconX is 26 and iconY is
			// round(22.5) = 23.
			int combinedHeight = icon.getHeight() + iconTextSpacing + fontHeight;
			
			int iconX = (int) Math.round((background.getWidth() - icon.getWidth()) * 0.5f);
			int iconY = (int) Math.round((background.getHeight() - combinedHeight) * 0.5f);
			canvas.drawBitmap(icon, iconX, iconY, null);
			
			float textX = Math.round((background.getWidth() - labelWidth) * 0.5f);
			// The baseline sits a full font height below the icon plus spacing. In the example
			// above that is 19 + 23 + 48 + 8 = 98.
			float textY = fontHeight + iconY + icon.getHeight() + iconTextSpacing;
			
			// Labels too wide to center start at a fixed offset and fade out on the right.
			if (textX < gradientStart) {
				textX = gradientStart;
				// The gradient spans the whole background width. It is opaque black up to 80% of
				// the width, then fades to transparent at the right edge.
				LinearGradient gradient = new LinearGradient(0, 0, background.getWidth(), 0, new int[] {
					0xFF000000, 0xFF000000, 0x00FFFFFF
				}, new float[] {
					0.0f, 0.8f, 1.0f
				}, Shader.TileMode.CLAMP);
				paint.setShader(gradient);
			} else {
				// Centered labels draw in plain black, with no shader.
				paint.setShader(null);
			}
			
			canvas.drawText(label, textX, textY, paint);
		}
		
		return result;
	}
	
	/**
	 * Uses the same name-to-string mapping as renderChicklet, but through the shared context from
	 * ResourceUtils. An unknown type gives an empty string.
	 */
	public String getLabel() {
		String defaultLabel = "";
		
		if ("schedule".equals(typeName)) {
			defaultLabel = ResourceUtils.getString(ResourceUtils.getContext(), R.string.context_rule_schedule);
		} else if ("location".equals(typeName)) {
			defaultLabel = ResourceUtils.getString(ResourceUtils.getContext(), R.string.context_rule_location);
		} else if ("wifi".equals(typeName)) {
			defaultLabel = ResourceUtils.getString(ResourceUtils.getContext(), R.string.context_rule_wifi);
		} else if ("nfc".equals(typeName)) {
			defaultLabel = ResourceUtils.getString(ResourceUtils.getContext(), R.string.context_rule_nfc);
		} else if ("speed".equals(typeName)) {
			defaultLabel = ResourceUtils.getString(ResourceUtils.getContext(), R.string.context_rule_speed);
		}
		
		return defaultLabel;
	}
	
	/**
	 * A null name matches only an instance whose own name is also null.
	 */
	public boolean isType(String typeName) {
		// Value equality, so an equal but different String instance also matches.
		return (this.typeName == typeName || (this.typeName != null && this.typeName.equals(typeName)));
	}
	
	public String getTypeName() {
		return typeName;
	}
}
