/*
 * Sets the progress bar to INVISIBLE only if it exists, is fully transparent and is still VISIBLE,
 * so a bar whose alpha has risen again stays shown.
 */
package com.obsadex.android.guopi.appwidget;

class HideIfTransparentRunnable implements Runnable {
    final WidgetLayout owner;

    HideIfTransparentRunnable(WidgetLayout widgetLayout) {
        this.owner = widgetLayout;
    }

    @Override
    public void run() {
        if (this.owner.progressBar != null && this.owner.progressBar.getAlpha() == 0.0f && this.owner.progressBar.getVisibility() == 0) {
            this.owner.progressBar.setVisibility(4);
        }
    }
}
