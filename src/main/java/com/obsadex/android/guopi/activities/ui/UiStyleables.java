package com.obsadex.android.guopi.activities.ui;

import com.obsadex.guopi.R;

/**
 * The attributes the launcher's own views read from their layouts; each view reads them by their
 * position in its array (res/values/attrs_core.xml declares them in the same order).
 */
public class UiStyleables {

	/** GuopiPreference: icon, title, checker class, title colour, summary, summary colour, switch shown, right arrow, divider hidden. */
	public static final int[] PREFERENCE = { R.attr.prefIcon, R.attr.prefTitle, R.attr.prefChecker,
			R.attr.prefTitleColor, R.attr.prefSummary, R.attr.prefSummaryColor, R.attr.prefShowSwitch,
			R.attr.prefRightArrow, R.attr.prefHideDivider };

	/** Titlebar: title, background, right button text, setting icon, more icon, back icon, back disabled. */
	public static final int[] TITLEBAR = { R.attr.titlebarTitle, R.attr.titlebarBackground,
			R.attr.titlebarRightText, R.attr.titlebarSettingIcon, R.attr.titlebarMoreIcon,
			R.attr.titlebarBackIcon, R.attr.titlebarBackDisabled };

	/** Switch: thumb, track, padding, minimum width, text gap. */
	public static final int[] SWITCH = { R.attr.switchThumb, R.attr.switchTrack, R.attr.switchPadding,
			R.attr.switchMinWidth, R.attr.switchTextGap };
}
