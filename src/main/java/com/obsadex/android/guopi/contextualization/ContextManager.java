/*
 * Coordinates context scoring. It builds the monitors and rule agents, enables only those whose
 * type bits match rules in the current rule sets, and rescores whenever a change is reported.
 * Agents and monitors call back through ContextChangeListener. onContextChanged holds a partial
 * wake lock while each RuleSet is scored through ContextEngine, then hands the resulting map to
 * the ContextListener. Battery and screen events are fanned out to every agent and monitor as
 * sensitivity, priority and type settings. Methods that loop over agents or monitors, other than
 * refreshMonitors, must not be called after destroy(), which nulls those lists.
 */
package com.obsadex.android.guopi.contextualization;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.obsadex.android.common.KeyValueMap;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.contextualization.interfaces.ContextMonitor;
import com.obsadex.android.guopi.contextualization.interfaces.RefreshableMonitor;
import com.obsadex.android.guopi.contextualization.interfaces.RuleEvaluator;
import com.obsadex.android.guopi.contextualization.rules.LocationRule;
import com.obsadex.android.guopi.contextualization.rules.ScheduleRule;
import com.obsadex.android.guopi.contextualization.rules.WifiRule;
import com.obsadex.android.guopi.contextualization.monitors.BatteryContextMonitor;
import com.obsadex.android.guopi.contextualization.monitors.BatteryListener;
import com.obsadex.android.guopi.contextualization.monitors.LocationContextMonitor;
import com.obsadex.android.guopi.contextualization.monitors.ScreenContextMonitor;
import com.obsadex.android.guopi.contextualization.monitors.ScreenStateListener;
import com.obsadex.android.guopi.contextualization.monitors.SensorContextMonitor;
import com.obsadex.android.guopi.contextualization.monitors.WifiContextMonitor;
import com.obsadex.guopi.R;

import java.util.ArrayList;
import java.util.Date;

public class ContextManager implements ContextChangeListener, BatteryListener, ScreenStateListener {
	private SensorContextMonitor monitorListener = null;
	private BatteryContextMonitor scanMonitor = null;
	private Context appContext = null;
	private ArrayList monitors = null;
	private ArrayList agents = null;
	/**
	 * Stays null until setRuleSets. While it is null, every agent is disabled and scoring yields
	 * an empty map.
	 */
	private ArrayList ruleSets = null;
	private KeyValueMap scores = null;
	private ContextListener listener = null;
	private LocationContextMonitor locationMonitor = null;
	private LocationRule activityMonitor = null;
	private NotificationManager notificationManager = null;
	boolean locationSettingsOpened = false;
	private ContextEngine scoreCalculator = null;
	private ScheduleRule sensorAgent = null;
	private ScreenContextMonitor wifiMonitor = null;
	/**
	 * Feature bits whose notification has already been shown. Only enableContextFeature changes
	 * it, and only by setting bits, so each prompt appears at most once per manager.
	 */
	private int notifiedMask = 0;
	private WakeLock wakeLock = null;
	private WifiContextMonitor timerMonitor = null;
	private WifiRule batteryAgent = null;
	
	/**
	 * One-shot receivers that open system settings when a notification's broadcast arrives.
	 */
	public BroadcastReceiver locationReceiver = new LocationSettingsReceiver(this); 
	public BroadcastReceiver wifiReceiver = new WifiSettingsReceiver(this);
	
	public ContextManager(Context context) {
		appContext = context;
		init();
	}
	
	private void triggerUpdate() {
		// Flag 1 is the value that onContextMightChange treats as matching every monitor.
		this.onContextChanged(1);
	}
	
	private void notifyListener() {
		if (listener != null) {
			listener.onScoresReady(scores);
		}
	}

	private void recalculateAgents() {
		// With no rule sets, every monitor and agent is switched off.
		if (ruleSets == null || ruleSets.size() <= 0) {
			for (RefreshableMonitor monitor : (ArrayList<RefreshableMonitor>)monitors) {
				monitor.setEnabled(false);
			}
			
			for (RuleEvaluator agent : (ArrayList<RuleEvaluator>)agents)  {
				agent.setEnabled(false);
			}
			return;
		}
		
		// Collect the distinct rule types
		ArrayList ruleTypes = new ArrayList();
		
		for (RuleSet ruleSet : (ArrayList<RuleSet>)ruleSets) {
			// Null and empty sets contribute no types.
			if (ruleSet != null && ruleSet.getRules().size() > 0) {
				for (Rule rule : (ArrayList<Rule>)ruleSet.getRules()) {
					if (rule == null) {
						continue;
					}
					int type = rule.getType();
					// Autoboxed Integers compare by value here, so each rule type is recorded
					// once.
					if (ruleTypes.indexOf(type) == -1) {
						ruleTypes.add(type);
					}
				}
			}
		}
		
		for (ContextMonitor evaluator : (ArrayList<ContextMonitor>)agents) {
			boolean shouldEnable = false;
			for (Integer ruleType : (ArrayList<Integer>)ruleTypes) {
				// An agent is enabled when its type shares a bit with some rule type and its own
				// bit 1 is clear. For rule types {2,4}, type 6 gives 6&2=2 with 6&1=0 and is
				// enabled, while type 3 gives 3&2=2 but 3&1=1 and is disabled.
				shouldEnable = (ruleType & evaluator.getType()) > 0 
						&& (evaluator.getType() & 1) == 0;
				// The break keeps a true result, since the next iteration would overwrite it.
				if (shouldEnable) { break; }
			}
			if (shouldEnable) {
				evaluator.setEnabled(true);
			} else {
				evaluator.setEnabled(false);
			}
		}
		
		for (ContextMonitor monitor : (ArrayList<ContextMonitor>)monitors) {
			boolean shouldEnable = false;
			for (Integer ruleType : (ArrayList<Integer>)ruleTypes) {
				shouldEnable = (ruleType & monitor.getType()) > 0 && (monitor.getType() & 1) == 0;				
				if (shouldEnable) { break; }
			}
			if (shouldEnable) {
				monitor.setEnabled(true);
			} else {
				monitor.setEnabled(false);
			}
		}		
	}

	private void publishScores() {
		notifyListener();
	}

	private void init() {
		agents = new ArrayList();
		monitors = new ArrayList();
		scoreCalculator = new ContextEngine();
		// Safe to call here because the constructor set appContext before calling init().
		notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		PowerManager pm = (PowerManager)appContext.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "contextAgentWakeLock");
		
		// Monitors
		locationMonitor = new LocationContextMonitor(this);
		monitors.add(locationMonitor);
		
		timerMonitor = new WifiContextMonitor(this);
		monitors.add(timerMonitor);
		
		wifiMonitor = new ScreenContextMonitor(this);
		wifiMonitor.setScreenListener(this);
		monitors.add(wifiMonitor);
		
		timerMonitor.setAgentListener(this);
		locationMonitor.setAgentListener(this);
		wifiMonitor.setAgentListener(this);

		// Rules
		activityMonitor = new LocationRule(this);
		agents.add(activityMonitor);
		sensorAgent = new ScheduleRule(this);
		agents.add(sensorAgent);
		batteryAgent = new WifiRule(this);
		agents.add(batteryAgent);
		
		// Hook up the agents
		activityMonitor.setAgentListener(this);
		sensorAgent.setAgentListener(this);
		batteryAgent.setAgentListener(this);
		
		// Battery
		scanMonitor = new BatteryContextMonitor(this);
		scanMonitor.setBatteryListener(this);
		
		
		// At construction ruleSets is still null and no listener can be set yet. This disables
		// everything, and the first update publishes to nobody.
		recalculateAgents();
		triggerUpdate();	
	}
	
	private void acquireWakeLock() {
		// A failure to acquire is only logged, so scoring goes ahead without the lock.
		try {
			wakeLock.acquire();
		} catch (Exception e) {
			log(e.getMessage());
			e.printStackTrace();
		}
	}

	private void releaseWakeLock() {
		if (wakeLock != null) {
			// Releasing only while the lock is held avoids the exception that WakeLock.release
			// throws when under-locked.
			if (wakeLock.isHeld()) {
				wakeLock.release();	
			}	
		}
	}

	/**
	 * Maps each ScoreResult's name to its JSON text. Null or empty input gives an empty map.
	 */
	public KeyValueMap computeScores(ArrayList relevantRuleSets) {
		KeyValueMap result = new KeyValueMap();
		if (relevantRuleSets == null || relevantRuleSets.size() <= 0) {
			return result;
		}
		for (RuleSet ruleSet : (ArrayList<RuleSet>)relevantRuleSets) {
			log(">>> Getting score for " + ruleSet.getGuid());
			ScoreResult score = this.scoreRuleSet(ruleSet);
			result.put(score.getName(), score.toString());
			log("<<< Done getting score for " + ruleSet.getGuid());
		}
		return result;
	}
	
	public ScoreEntry scoreRule(Rule rule) {
		return scoreCalculator.evaluate(rule, agents);	
	}
	
	public ScoreResult scoreRuleSet(RuleSet ruleSet) {
		return scoreCalculator.evaluateAll(ruleSet, agents);
	}

	public ArrayList<RefreshableMonitor> getMonitorsByFlag(int i) {
		// Selects monitors whose type shares any bit with i. For example, i=4 matches type 6 but
		// not type 3.
		ArrayList result = new ArrayList();
		for (RefreshableMonitor monitor : (ArrayList<RefreshableMonitor>)monitors) {
			boolean chk = (monitor.getType() & i) > 0;
			if (chk) {
				result.add(monitor);
			}
		}	
		return result;
	}
	
	public void destroy() {
		// Stops agents, then monitors, then the battery monitor, and releases the wake lock last.
		for (RuleEvaluator agent : (ArrayList<RuleEvaluator>)agents) {
			agent.stop();
		}
		agents.clear();
		agents = null;
		
		for (RefreshableMonitor monitor : (ArrayList<RefreshableMonitor>)monitors) {
			monitor.stop();			
		} 
		monitors.clear();
		monitors = null;
		
		scanMonitor.stop();
		scanMonitor = null;
		appContext = null;
		scoreCalculator = null;
		this.listener = null;
		this.notificationManager = null;
		
		releaseWakeLock();
		this.wakeLock = null;
	}

	@Override
	public void onLevelChanged(float levelPercent) {
	}
	
	public void setListener(ContextListener listener) {
		this.listener = listener;
	}
	
	public void dispatchLog(String message) {
		if (this.listener != null) {
			listener.onLog(message);
		}
	}

	public void cancelNotification(String tag, int id) {
		if (notificationManager != null) {
			notificationManager.cancel(tag, id);
		}
	}

	public void showNotification(String title, String message, PendingIntent intent, String tag, int id) {
		if (notificationManager != null) {
			// Auto-cancel removes the notification when it is tapped. Only-alert-once keeps a
			// repost with the same tag and id from alerting again.
			Notification.Builder builder = new Notification.Builder(getContext());
			builder.setContentTitle(title);
			builder.setContentText(message);
			Bitmap largeIcon = ResourceUtils.getBitmap(getContext(), R.drawable.ic_launcher_chameleon_beta);
			builder.setLargeIcon(largeIcon);
			builder.setContentIntent(intent);

			builder.setOnlyAlertOnce(true);
			builder.setAutoCancel(true);
			final Notification notification =  builder.getNotification();
			notificationManager.notify(tag, id, notification);
		}
	}

	public Context getContext() {
		return appContext;
	}

	public ArrayList getRulesOfType(int i) {
		// Uses exact type equality per set and concatenates the results across all sets.
		ArrayList result = new ArrayList();
		if (ruleSets == null) {
			return result;
		}
		for (RuleSet ruleSet : (ArrayList<RuleSet>)ruleSets) {
			ArrayList rules = ruleSet.getRulesOfType(i);
			result.addAll(rules);
		}
		return result;
	}
	
	@Override
	public void onDrainWarning(float sensitivityModifier) {
		// Every agent and monitor gets the same modifier, which BaseContextAgent stores as scale.
		for (RuleEvaluator agent : (ArrayList<RuleEvaluator>)agents) {
			agent.setSensitivity(sensitivityModifier);
		} 
		for (RefreshableMonitor monitor : (ArrayList<RefreshableMonitor>)monitors) {
			monitor.setSensitivity(sensitivityModifier);
		} 
	}
	
	public void log(String message) {
		String tag = this.getClass().getSimpleName();
		Date now = new Date();
		String nowSTr = "[" + now.getHours() + ":" +
				(now.getMinutes() < 10 ? "0" + now.getMinutes() : now.getMinutes()) + ":" +
				(now.getSeconds() < 10 ? "0" + now.getSeconds() : now.getSeconds()) + " | " 
				+ tag + "] ";
		this.dispatchLog(nowSTr + message);
	}

	public void setRuleSets(ArrayList ruleSets) {
		// The list is stored by reference. Enable states are recomputed before the rescore so that
		// scoring sees the new set of agents.
		this.ruleSets = ruleSets;
		recalculateAgents();
		triggerUpdate();
	}

	public KeyValueMap getScores() {
		return computeScores(this.ruleSets);
	}

	@Override
	public void onStatusChanged(int status) {
		// In BaseContextAgent the status lands in type, where shouldRun() reads it.
		for (RuleEvaluator agent : (ArrayList<RuleEvaluator>)agents) {
			agent.setPriority(status);
		}
		for (RefreshableMonitor monitor : (ArrayList<RefreshableMonitor>)monitors) {
			monitor.setPriority(status);
		}
	}

	public void refreshMonitors() {	
		if (monitors == null) {
			return;			
		}
		for (RefreshableMonitor monitor : (ArrayList<RefreshableMonitor>)monitors) {
			monitor.refresh();
		}
	}

	@Override
	public void onPluggedChanged(int plugType) {
		for (RuleEvaluator agent : (ArrayList<RuleEvaluator>)agents) {
			agent.setType(plugType);
		}
		for (RefreshableMonitor monitor : (ArrayList<RefreshableMonitor>)monitors) {
			monitor.setType(plugType);
		}
	}

	@Override
	public void onScreenOn() {
	}
	
	@Override
	public void onContextChanged(int flags) {
		log("=== CONTEXT HAS CHANGED: " + ContextTypeFlags.formatTypeFlags(flags) + " ===");
		// The wake lock keeps the CPU awake while every rule set is scored. The scores map is
		// replaced as a whole on each call.
		acquireWakeLock();
		scores = getScores();
		dispatchLog("Scores: " + scores.toString());
		publishScores();
		releaseWakeLock();
	}

	@Override
	public void onScreenOff() {
		log("### Screen turned on");
		// A screen-off event rescores with flag 1.
		triggerUpdate();
	}

	@Override
	public void onContextMightChange(int flags) {
		log("=== CONTEXT MIGHT HAVE CHANGED: " + ContextTypeFlags.formatTypeFlags(flags) + " ===");
		for (RefreshableMonitor monitor : (ArrayList<RefreshableMonitor>)monitors) {
			// Flags 1 releases every monitor. Flags 4 releases only monitors whose type has bit 4.
			if ((monitor.getType() & flags) > 0 || 
				(flags & 1) > 0) {
				monitor.release();
			}
		}		
	}

	@Override
	public void onUserPresent() {
		log("### Device unlocked");
	}
	
	public void enableContextFeature(int featureFlag) {
		// A second call with 2 returns at once. A combined flag such as 6 returns if either bit is
		// already set. Otherwise it sets both bits but matches no case, so nothing is shown.
		boolean isFlagNotified = (notifiedMask & featureFlag) > 0;
		if (isFlagNotified) return;
		notifiedMask |= featureFlag;
		switch (featureFlag) {
		case 2:
			Intent enableLocationIntent = new Intent("guopiContextEnableLocationServices");
			IntentFilter ff = new IntentFilter("guopiContextEnableLocationServices");
			getContext().registerReceiver(locationReceiver, ff);
			// The broadcast action matches the filter registered just above, so tapping the
			// notification reaches locationReceiver.
			PendingIntent pw = PendingIntent.getBroadcast(getContext(), 0, enableLocationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			showNotification(ResourceUtils.getString(getContext(), R.string.location_notification_title),
					ResourceUtils.getString(getContext(), R.string.location_notification),
					pw, "guopiContextAgent", 0);
			break;
		case 4:
			Intent enableWifiIntent = new Intent("guopiContextEnableWifi");
			IntentFilter wf = new IntentFilter("guopiContextEnableWifi");
			getContext().registerReceiver(wifiReceiver, wf);
			PendingIntent pw2 = PendingIntent.getBroadcast(getContext(), 0, enableWifiIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			showNotification(ResourceUtils.getString(getContext(), R.string.wifi_notification_title),
					ResourceUtils.getString(getContext(), R.string.wifi_notification),
					pw2, "guopiContextAgent", 1);
			break;
		}
	}

	public void disableContextFeature(int featureFlag) {
		// Only the notification is cancelled. notifiedMask keeps its bit, so a later
		// enableContextFeature with the same flag does nothing.
		switch (featureFlag) {
		case 2:
			cancelNotification("guopiContextAgent", 0);
			break;
		case 4:
			cancelNotification("guopiContextAgent", 1);
			break;
		default:
			break;
		}
	}
}
