/*
 * One key/value setting that remembers the WidgetSettings it belongs to.
 */
package com.obsadex.android.guopi.widgets;

public class WidgetItem {
    public String key;
    public String value;
    final WidgetSettings owner;

    public WidgetItem(WidgetSettings owner) {
        this.owner = owner;
    }
}
