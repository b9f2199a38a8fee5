/*
 * Click handler for the dashboard button; it reports the shelf as closed to the shared static
 * listener.
 */
package com.obsadex.android.guopi.ads;

import android.view.View;

class ShelfDismissClick implements View.OnClickListener {

    final ShelfLayout shelf;

    ShelfDismissClick(ShelfLayout shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onClick(View v) {
        ShelfLayout.notifyShelfEvent();
    }
}
