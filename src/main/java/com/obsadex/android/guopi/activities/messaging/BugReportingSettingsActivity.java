/*
 * Builds its screen in code: a message, one checkbox and an OK button, with the activity itself as
 * the button's listener. Pressing OK starts GuopiActivity with the response action and the
 * checkbox state as a boolean extra. It then finishes, so this screen does not stay on the back
 * stack.
 */
package com.obsadex.android.guopi.activities.messaging;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.guopi.R;

/**
 * Asks whether crash reports may be sent, and answers GuopiActivity with
 * ACTION_BETASETTINGS_RESPONSE carrying the choice in EXTRA_BETASETTINGS_AUTOLOGGING.
 */
public class BugReportingSettingsActivity extends Activity implements View.OnClickListener {

	/**
	 * Read only when OK is pressed.
	 */
	private CheckBox reportBugs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The padding is in raw pixels, not dp.
		layout.setPadding(40, 40, 40, 40);
		TextView message = new TextView(this);
		message.setText(R.string.bug_reporting_message);
		layout.addView(message);
		reportBugs = new CheckBox(this);
		reportBugs.setText(R.string.bug_reporting_auto);
		layout.addView(reportBugs);
		Button done = new Button(this);
		done.setText(R.string.ok);
		done.setOnClickListener(this);
		layout.addView(done);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		Intent response = new Intent(this, GuopiActivity.class);
		response.setAction("com.obsadex.guopi.ACTION_BETASETTINGS_RESPONSE");
		// The box starts unchecked, so pressing OK without touching it sends false.
		response.putExtra("com.obsadex.guopi.EXTRA_BETASETTINGS_AUTOLOGGING", reportBugs.isChecked());
		startActivity(response);
		finish();
	}
}
