package cn.eoe.leigo.splash;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the first-run guide screen of an outside library (cn.eoe.leigo.splash): the
 * launcher starts it once on its first run. It shows one line of text and closes on a tap.
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Welcome. Swipe between pages, pull up for all apps, hold an empty spot for the menu.");
		text.setPadding(40, 40, 40, 40);
		text.setOnClickListener(this);
		setContentView(text);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
