/*
 * Clears the widget's visible flag through setVisibleFlag(false) when the runnable runs.
 */
package com.obsadex.android.guopi.appwidget;

class HideViewRunnable implements Runnable {
    final WidgetLayout owner;

    HideViewRunnable(WidgetLayout widgetLayout) {
        this.owner = widgetLayout;
    }

    @Override
    public void run() {
        this.owner.setVisibleFlag(false);
    }
}
