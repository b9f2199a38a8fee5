/*
 * Location settings panel that lets the user pick a location provider and an update interval, then
 * keeps one LocationListener registered with the system location manager. Each provider the
 * manager lists gets a radio button; checking one sets provider and calls restartLocationUpdates
 * through ProviderCheckedListener. The number picker writes delayMinutes and, through the shared
 * handler, schedules DelayChangedRunnable one second later. Events the listener receives go to the
 * attached LogPanel with a [Location] prefix.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.content.Context;
import android.graphics.Color;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class LocationPanel extends LoggingLinearLayout
{
	private TextView providerLabel;
	private LocationManager locationManager;
	private RadioGroup providerGroup;
	/**
	 * Provider name in the lowercase form the location manager uses; starts as the passive
	 * provider when the manager lists it, otherwise null.
	 */
	String provider;
	private LinearLayout providerRow;
	private TextView delayLabel;
	private NumberPicker delayPicker;
	/**
	 * Minutes between updates, kept within the picker's 1 to 30 range when set through
	 * DelayValueChangeListener.
	 */
	int delayMinutes = 1;
	/**
	 * Created in buildUi, so posted runnables run on the thread that constructed the panel.
	 */
	Handler handler;

	/**
	 * Field initializers run before the constructor body, so these objects exist before buildUi
	 * wires up the listeners that reach them.
	 */
	protected LocationListener locationListener = new LocationUpdateListener(this);
	protected Runnable delayChangedRunnable = new DelayChangedRunnable(this);
	protected Runnable requestUpdatesRunnable = new RequestUpdatesRunnable(this);

	public LocationPanel(Context context)
	{
		super(context);
		buildUi();
	}

	private void buildUi()
	{
		this.setOrientation(VERTICAL);
		this.setBackgroundColor(Color.rgb(100, 100, 100));
		this.setPadding(5, 0, 5, 5);
		handler = new Handler();

		locationManager = (LocationManager) this.getContext().getSystemService(Context.LOCATION_SERVICE);

		providerLabel = new TextView(this.getContext());
		providerLabel.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		providerLabel.setGravity(17);
		providerLabel.setTextSize(28);
		providerLabel.setText("Location Provider:");
		this.addView(providerLabel);

		providerRow = new LinearLayout(this.getContext());
		providerRow.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		providerRow.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(providerRow);
		
		providerGroup = new RadioGroup(this.getContext());
		LayoutParams groupLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		groupLayout.weight = 1;
		providerGroup.setLayoutParams(groupLayout);
		providerRow.addView(providerGroup);
		
		for (int i = 0; i < locationManager.getAllProviders().size(); ++i)
		{
			RadioButton button = new RadioButton(this.getContext());
			String providerName = locationManager.getAllProviders().get(i);
			if (providerName.equals(android.location.LocationManager.PASSIVE_PROVIDER))
			{
				button.setSelected(true);
				provider = providerName;
				log("Selected '" + provider + "' method");
			}
			// Capitalizes only the first letter for display, so gps becomes Gps;
			// ProviderCheckedListener lowercases the label back before using it as the provider
			// name.
			button.setText(providerName.substring(0, 1).toUpperCase() + providerName.substring(1));
			button.setOnCheckedChangeListener(new ProviderCheckedListener(this));
			providerGroup.addView(button);
		}

		delayLabel = new TextView(this.getContext());
		delayLabel.setTextColor(Color.WHITE);
		delayLabel.setText("Mins between updates");
		delayLabel.setGravity(Gravity.RIGHT);
		delayLabel.setPadding(0, 0, 25, 0);
		this.addView(delayLabel);

		delayPicker = new NumberPicker(this.getContext());
		LayoutParams delayLayout = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		delayLayout.weight = 1;
		delayPicker.setLayoutParams(delayLayout);
		delayPicker.setMinValue(1);
		delayPicker.setMaxValue(30);
		delayPicker.setOnValueChangedListener(new DelayValueChangeListener(this));
		delayPicker.setValue(1);
		providerRow.addView(delayPicker);
		// Keeps the child views, including the picker, from taking focus.
		this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}

	protected void restartLocationUpdates()
	{
		// Removing first keeps a single registration; for example delayMinutes 5 requests updates
		// every 300000 ms, with a minimum distance of 0.
		locationManager.removeUpdates(locationListener);
		// the delay is chosen in minutes, the location manager expects milliseconds
		locationManager.requestLocationUpdates(provider, delayMinutes * 60000L, 0, locationListener);
	}
	
	@Override
	protected void log(String message)
	{
		// Prefixes messages from this panel and from its listener and runnables, which all call
		// log here.
		super.log("[Location] " + message);
	}

}
