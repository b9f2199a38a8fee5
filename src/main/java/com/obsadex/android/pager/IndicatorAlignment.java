/*
 * Choices for centring the page indicator's row of markers on one or both axes.
 */
package com.obsadex.android.pager;

public enum IndicatorAlignment {
    CENTER, CENTER_HORIZONTAL, CENTER_VERTICAL
}
