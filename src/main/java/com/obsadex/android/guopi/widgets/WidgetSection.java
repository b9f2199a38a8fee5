/*
 * A titled group of key/value items belonging to one WidgetSettings.
 */
package com.obsadex.android.guopi.widgets;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class WidgetSection {
	public ArrayList items;

	public String title;
	public String id;
	public String summary;
	final WidgetSettings owner;

	public WidgetSection(WidgetSettings owner) {
		this.owner = owner;
		items = new ArrayList();
	}

	/**
	 * New items share the section's owner and keep insertion order.
	 */
	public void addItem(final String key, final String value) {
		WidgetItem item = new WidgetItem(owner);
		item.key = key;
		item.value = value;
		items.add(item);
	}
}
