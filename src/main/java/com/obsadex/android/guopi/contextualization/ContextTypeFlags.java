/*
 * Maps context type names to bit flags, and flag masks back to a comma-separated name list.
 */
package com.obsadex.android.guopi.contextualization;

import java.util.ArrayList;

public class ContextTypeFlags {
	/**
	 * Each test compares the whole string ignoring case, so at most one bit is set: "wifi",
	 * "Location,Wi-Fi" or any unknown name give 0.
	 */
	public static int parseTypeFlags(String typeFlags) {
		int typeFlag = 0;
		
		if (typeFlags.equalsIgnoreCase("Any") == true) {
			typeFlag |= 1;
		}
		if (typeFlags.equalsIgnoreCase("All") == true) {
			typeFlag |= 0x200;
		}
		if (typeFlags.equalsIgnoreCase("Location") == true) {
			typeFlag |= 2;
		}
		if (typeFlags.equalsIgnoreCase("Wi-Fi") == true) {
			typeFlag |= 4;
		}
		if (typeFlags.equalsIgnoreCase("Schedule") == true) {
			typeFlag |= 8;
		}
		if (typeFlags.equalsIgnoreCase("Speed") == true) {
			typeFlag |= 0x10;
		}
		if (typeFlags.equalsIgnoreCase("NFC") == true) {
			typeFlag |= 0x20;
		}
		if (typeFlags.equalsIgnoreCase("Bluetooth") == true) {
			typeFlag |= 0x40;
		}
		
		return typeFlag;
	}
	
	/**
	 * Names come out in a fixed order whatever the bit order, e.g. 0x206 gives
	 * "All,Location,Wi-Fi"; 0, or bits not listed here, give an empty string.
	 */
	public static String formatTypeFlags(int typeFlags) {
		ArrayList<String> strings = new ArrayList<String>();
		if ((typeFlags & 1) > 0) {
			strings.add("Any");
		}
		if ((typeFlags & 0x200) > 0) {
			strings.add("All");
		}
		if ((typeFlags & 2) > 0) {
			strings.add("Location");
		}
		if ((typeFlags & 4) > 0) {
			strings.add("Wi-Fi");
		}
		if ((typeFlags & 8) > 0) {
			strings.add("Schedule");
		}
		if ((typeFlags & 0x10) > 0) {
			strings.add("Speed");
		}
		if ((typeFlags & 0x20) > 0) {
			strings.add("NFC");
		}
		if ((typeFlags & 0x40) > 0) {
			strings.add("Bluetooth");
		}
		
		String output = "";
		int size = strings.size();
		for(int i=0; i<size; i++) {
			String string = strings.get(i);
			output += string;
			
			// The comma goes only between names, never after the last.
			if(i < size-1) {
				output += ",";
			}
		}
		
		return output;
	}
}
