/*
 * Builds a one-message screen in code with an OK button, with the activity itself as the button's
 * listener. A press only finishes the activity and sends nothing back.
 */
package com.obsadex.android.guopi.activities.messaging;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsadex.guopi.R;

/**
 * Shown instead of the launcher when a beta build starts on a device without telephony.
 */
public class PhoneRequiredActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The padding of 40 is in raw pixels, so it looks smaller on denser screens.
		layout.setPadding(40, 40, 40, 40);
		TextView message = new TextView(this);
		message.setText(R.string.phone_required_message);
		layout.addView(message);
		Button close = new Button(this);
		close.setText(R.string.ok);
		close.setOnClickListener(this);
		layout.addView(close);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
