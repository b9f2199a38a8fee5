package com.obsadex.android.guopi.intent;

import android.content.Intent;

/*
 * Intent type used for the registration messages sent to the registrar.
 */
public class GuopiWidgetServiceIntent extends Intent {

}
