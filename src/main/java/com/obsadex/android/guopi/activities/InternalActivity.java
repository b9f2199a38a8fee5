package com.obsadex.android.guopi.activities;

import android.app.Activity;

/**
 * One of the launcher's own activities. The app catalogue leaves it (and GuopiActivity) out of
 * the list of launchable apps, so the launcher never offers itself.
 */
public class InternalActivity extends Activity {
}
