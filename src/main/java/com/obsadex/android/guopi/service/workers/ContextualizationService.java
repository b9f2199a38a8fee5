/*
 * Service module that runs a ContextManager and sends its score updates back to the client as
 * 'contextualizationContextChanged' replies. start2 records the context and reply Id and must come
 * before the 'contextualizationInit' command. That command builds the engine and registers three
 * receivers: a 30-second repeating alarm that refreshes monitors, a one-shot scheduled alarm for
 * timed rules, and a listener for time or timezone changes. Rule sets arriving as JSON are handed
 * to the engine, and then the next scheduled alarm is computed. stop destroys the engine,
 * unregisters the receivers and cancels the repeating alarm.
 */
package com.obsadex.android.guopi.service.workers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import com.obsadex.android.common.KeyValueMap;
import com.obsadex.android.guopi.contextualization.ContextListener;
import com.obsadex.android.guopi.contextualization.ContextManager;
import com.obsadex.android.guopi.contextualization.Rule;
import com.obsadex.android.guopi.contextualization.RuleSet;
import com.obsadex.android.guopi.service.core.ServiceModule;
import com.obsadex.android.guopi.service.core.ServiceUtils;

public class ContextualizationService implements ContextListener, ServiceModule {

	// Fields
	private Context context = null;
	private String contextName = "contextualization";

	private AlarmManager alarmManager;
	/**
	 * Both pending intents use request code 0 but different actions, so they stay distinct alarms.
	 */
	private PendingIntent repeatingIntent, scheduledIntent;

	private BroadcastReceiver repeatingReceiver;
	private BroadcastReceiver scheduledReceiver;
	private BroadcastReceiver timeReceiver;

	private boolean started = false;
	private boolean active = false;

	private String serviceId = "";

	/**
	 * Package-visible so the alarm receivers can use it; null until the 'contextualizationInit'
	 * command, which is why the receivers check it first.
	 */
	ContextManager engine;

	/**
	 * Set once the receivers are registered; it guards against registering them twice and tells
	 * stop whether there is anything to unregister.
	 */
	private boolean alarmsScheduled = false;

	// Public methods

	public ContextualizationService() {
		repeatingReceiver = new RepeatingAlarmReceiver(this);
		scheduledReceiver = new ScheduledAlarmReceiver(this);
		timeReceiver = new TimeChangeReceiver(this);
	}

	@Override
	public String getType() {
		return contextName;
	}

	@Override
	public void start2(Context appContext, String id) {
		// Only the first start2 takes effect; it announces 'serviceStarted' to the client.
		if (!started) {
			context = appContext;
			serviceId = id;
			started = true;
			KeyValueMap map = new KeyValueMap(
					"contextualizationServiceStatusChanged", "serviceStarted");
			ServiceUtils.sendReply(context, serviceId, map.toString());
		}
	}

	@Override
	public void stop() {
		if (started) {
			if (engine != null) {
				engine.destroy();
			}
			if (context != null && alarmsScheduled == true) {
				context.unregisterReceiver(repeatingReceiver);
				context.unregisterReceiver(scheduledReceiver);
				context.unregisterReceiver(timeReceiver);
				alarmsScheduled = false;
			}
			if (alarmManager != null) {
				alarmManager.cancel(repeatingIntent);
			}
			context = null;
			started = false;
		}
	}

	// ContextListener method

	@Override
	public void onScoresReady(KeyValueMap scoreMap) {
		sendContextChanged(scoreMap);
	}

	@Override
	public void onLog(String logEntry) {
	}

	// ServiceModule interface methods

	@Override
	public void handleCommand(String command, String data) {
		// 'contextualizationInit' must come before the other two commands, since both use the
		// engine it creates.
		if (command.equals("contextualizationInit")) {
			startEngine();
		} else if (command.equals("contextualizationGetLatest")) {
			engine.onContextChanged(512);
		} else if (command.equals("contextualizationNewRules")) {
			// apply new ruleset JSON
			applyRulesJson(data);
		}
	}

	@Override
	public String getKey() {
		return serviceId;
	}

	@Override
	public boolean isFinished() {
		return this.active;
	}

	@Override
	public boolean isIdle() {
		return false;
	}

	@Override
	public void pause() {
	}

	// Private methods

	private void sendContextChanged(KeyValueMap theScore) {
		KeyValueMap map = new KeyValueMap("contextualizationContextChanged",
				theScore.toString());
		ServiceUtils.sendReply(context, serviceId, map.toString());
	}

	private void applyRulesJson(String data) {
		KeyValueMap kv = new KeyValueMap(data);
		String rulesJSON = kv.getString("contextRuleSetsJSONArray");
		ArrayList<RuleSet> rules = null;
		// rules is only allocated for a non-empty string; any exception in the block below,
		// including a JSON parse error, is logged and the engine's rules stay unchanged.
		if (rulesJSON != null && !rulesJSON.equals("")) {
			rules = new ArrayList<RuleSet>();
		}
		try {
			JSONArray rulesArray = new JSONArray(rulesJSON);
			for (int i = 0; i < rulesArray.length(); i++) {
				JSONObject ruleObj = rulesArray.getJSONObject(i);
				rules.add(RuleSet.fromJson(ruleObj));
			}
			// The next scheduled alarm is recomputed only after the engine holds the new rules,
			// because scheduleNextAlarm reads them from it.
			engine.setRuleSets(rules);
			scheduleNextAlarm();
		} catch (Exception je) {
			log("Error creating rules from JSON: " + je.getMessage());
			je.printStackTrace();
		}
	}

	private void startEngine() {
		engine = new ContextManager(context);
		engine.setListener(this);
		if (!this.alarmsScheduled) {
			// Repeating every 30 sec:
			Intent repeatingAlarm = new Intent("contextRepeatingEngineAlarm");
			IntentFilter repeatingFilter = new IntentFilter(
					"contextRepeatingEngineAlarm");
			context.registerReceiver(repeatingReceiver, repeatingFilter);
			repeatingIntent = PendingIntent.getBroadcast(context, 0,
					repeatingAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// The first repeating alarm fires right away at the current elapsed time and then
			// every 30000 ms, waking the device.
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime(), 30 * 1000, repeatingIntent);
			// Scheduled rules:
			Intent scheduledAlarm = new Intent("contextScheduledEngineAlarm");
			IntentFilter scheduledFilter = new IntentFilter(
					"contextScheduledEngineAlarm");
			context.registerReceiver(scheduledReceiver, scheduledFilter);
			// The scheduled intent is only prepared here; scheduleNextAlarm sets the alarm for it.
			scheduledIntent = PendingIntent.getBroadcast(context, 0,
					scheduledAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
			IntentFilter timeChangeFilter = new IntentFilter();
			timeChangeFilter.addAction(Intent.ACTION_TIME_CHANGED);
			timeChangeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			context.registerReceiver(timeReceiver, timeChangeFilter);
			this.alarmsScheduled = true;
		}
	}

	final void scheduleNextAlarm() {
		ArrayList<Rule> rules = engine.getRulesOfType(8);
		long minDelta = Long.MAX_VALUE;
		if (rules.size() > 0) {
			Calendar calendarNow = Calendar.getInstance();
			for (Rule r : rules) {
				Calendar calendarRule = Calendar.getInstance();
				calendarRule.set(calendarNow.get(Calendar.YEAR),
						calendarNow.get(Calendar.MONTH),
						calendarNow.get(Calendar.DAY_OF_MONTH),
						r.getInt("ruleScheduleStartHours24"),
						r.getInt("ruleScheduleStartMinutes"), 0);
				long delta = calendarRule.getTimeInMillis()
						- calendarNow.getTimeInMillis();
				// Each rule time is placed on today's date with seconds at zero. Example: now
				// 09:00 and a rule at 08:00 give -3600000 ms, shifted by a day to 82800000 ms (23
				// h). A rule within 5 seconds of now is pushed a full day so the alarm that just
				// fired does not repeat at once.
				if (Math.abs(delta) < 5000) {
					delta = 86400 * 1000; // rule time is now: next run in one day
				} else if (delta < 0) {
					delta += 86400 * 1000;
				}
				if (delta > 0 && delta < minDelta) {
					minDelta = delta;
				}
			}
		}
		// Delays of 1001 ms or less are not scheduled; otherwise one RTC alarm is set for the
		// earliest rule time, and because set replaces an earlier alarm for the same intent only
		// one is pending.
		if (minDelta < Long.MAX_VALUE && minDelta > 1000 + 1) {
			DecimalFormat df = new DecimalFormat("#.##");
			log("Setting alarm for: "
					+ df.format((float) minDelta / (float) 1000) + " seconds");
			alarmManager.set(AlarmManager.RTC_WAKEUP,
					(System.currentTimeMillis() + minDelta), scheduledIntent);
		} else {
			log("No alarm needed");
		}
	}

	/**
	 * Prefixes entries with an unpadded hour and zero-padded minutes and seconds, e.g. "[9:05:03 |
	 * ContextualizationService] ", and passes them to onLog.
	 */
	public void log(String entry) {
		String name = getClass().getSimpleName();
		java.util.Date date2 = new java.util.Date();
		String timeNow = "[" + 
			date2.getHours() + ":" +
			(date2.getMinutes() < 10 ? "0" + date2.getMinutes() : date2.getMinutes()) + ":" +
			(date2.getSeconds() < 10 ? "0" + date2.getSeconds() : date2.getSeconds()) + " | " +
			name + "] "; 
		onLog(timeNow + entry);
	}

}
