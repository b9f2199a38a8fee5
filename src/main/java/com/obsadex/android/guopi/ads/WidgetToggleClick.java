/*
 * Click handler for the add button that toggles the app drawer between widgets and apps, hiding
 * the root view's dashboard in both directions. The static widgetMode flag records which content
 * is shown, and showApps is kept as its opposite.
 */
package com.obsadex.android.guopi.ads;

import android.view.View;

import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.home.content.ContentType;

class WidgetToggleClick implements View.OnClickListener {

    final ShelfLayout shelf;

    WidgetToggleClick(ShelfLayout shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onClick(View v) {
        // Set on every click, whichever direction the toggle goes.
        ShelfLayout.forceWidgets = true;

        if (!shelf.widgetMode) {
            shelf.showApps = false;
            RootView.dashboard.setVisibility(View.INVISIBLE);
            RootView.appDrawer.setContentTypeAnimated(ContentType.WIDGETS, true);
            shelf.widgetMode = true;
        }
        else {
            RootView.dashboard.setVisibility(View.INVISIBLE);
            RootView.appDrawer.setContentTypeAnimated(ContentType.APPS, true);
            shelf.widgetMode = false;
            shelf.showApps = true;
        }
    }
}
