/*
 * Drawing styles for the page indicator; a rectangle is the only one defined.
 */
package com.obsadex.android.pager;

public enum IndicatorStyle {
    RECTANGLE
}
