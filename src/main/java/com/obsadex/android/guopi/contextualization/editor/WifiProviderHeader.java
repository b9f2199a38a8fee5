/*
 * Grey header bar with one centered, full-width text label reading "Wifi Provider:".
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WifiProviderHeader extends LoggingLinearLayout
{
    private TextView label;

    public WifiProviderHeader(Context context)
    {
        super(context);
        initLabel();
    }

    private void initLabel()
    {
        setBackgroundColor(Color.rgb(120, 120, 120));
        this.label = new TextView(getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the label spans the width and is as tall
        // as its text.
        this.label.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

        // 17 is Gravity.CENTER, and the size 28 is in scaled pixels, the default unit of
        // setTextSize(float).
        this.label.setGravity(17);
        this.label.setTextSize(28.0F);
        this.label.setText("Wifi Provider:");

        addView(this.label);
    }
}
