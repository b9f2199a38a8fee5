/*
 * Menu screen with seven buttons, each wired in onCreate to its own click listener that receives
 * this activity so it can start the next screen and finish the menu.
 */
package com.obsadex.android.guopi.menu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import com.obsadex.guopi.R;

public class MenuActivity extends Activity {
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private Button button5;
	private Button button6;

	/**
	 * Parallel to intervalValues by index; both arrays must keep the same length and order.
	 */
	public static CharSequence[] intervalLabels = {"per 15", "per 30",
			"per 60", "halfDay", "per Day", "manu" };
	/**
	 * Stored as strings; read as milliseconds, 900000 is 15 × 60 × 1000 to match "per 15", and the
	 * last entry, the decimal text of Long.MAX_VALUE, pairs with the manual label.
	 */
	public static CharSequence[] intervalValues = {"900000", "1800000", "3600000",
			"43200000", "86400000", "" + Long.MAX_VALUE };
	private Button button7;
	private Handler handler = new Handler();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The buttons are looked up after setContentView; before it findViewById would return
		// null.
		setContentView(R.layout.settinglayout);

		button1 = (Button) findViewById(R.id.Button01);
		button2 = (Button) findViewById(R.id.Button02);
		button3 = (Button) findViewById(R.id.Button03);
		button4 = (Button) findViewById(R.id.Button04);
		button5 = (Button) findViewById(R.id.Button05);
		button6 = (Button) findViewById(R.id.Button06);
		button7 = (Button) findViewById(R.id.Button07);

		button1.setOnClickListener(new DashboardSettingListener(MenuActivity.this));

		button2.setOnClickListener(new WidgetSettingListener(MenuActivity.this));

		button3.setOnClickListener(new SystemSettingsListener(MenuActivity.this));

		button4.setOnClickListener(new ThemesClickListener(MenuActivity.this));

		button5.setOnClickListener(new FeedbackOpenListener(MenuActivity.this));

		button6.setOnClickListener(new ShareClickListener(MenuActivity.this));
		button7.setOnClickListener(new ExtraButtonClickListener(MenuActivity.this));
	}

}
