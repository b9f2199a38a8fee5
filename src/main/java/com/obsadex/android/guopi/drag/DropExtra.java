/*
 * Key and value pair kept in DropResult messages and found by key.
 */
package com.obsadex.android.guopi.drag;

public class DropExtra {
    public String key = "";
    public Object value;

    public DropExtra(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
