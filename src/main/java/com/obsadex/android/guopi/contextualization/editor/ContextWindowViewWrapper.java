/*
 * Keeps one of seven lazily created editing views (the rule list, the rule-type picker and five
 * condition editors) as its content above a row of window buttons. Each child gets a listener at
 * creation, and those callbacks come back through the handler classes to showView,
 * setSelectedRule, addRule, addSelectedRule and removeRule. The wrapper owns the shared state: the
 * dashboard, the selected rule and the active view. It pushes that state to every created child
 * through refreshViews, refreshRules and notifySelectedRule. clearListener tears all children
 * down, and the next showView builds them again.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.content.Context;
import android.util.FloatMath;
import android.util.Log;
import android.view.View;

import com.obsadex.android.common.LayoutParamsFactory;
import com.obsadex.android.guopi.home.sheet.ListenerLayout;
import com.obsadex.android.guopi.model.ContextRuleType;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.model.RuleEntry;

import java.util.ArrayList;

/**
* <p>
* Hosts the context rule editing views of a dashboard, switches between them and
* shows the window buttons of the active view along the bottom edge.
*/
public class ContextWindowViewWrapper extends ListenerLayout {
	
	/**
	 * Child currently shown as content. It is null before the first showView and after
	 * clearListener, and onLayout gives it the whole area above the button bar.
	 */
	private View activeView;
	private RulesView rulesView;
	private RulesSelectView rulesSelectView;
	/**
	 * Page whose rules are edited; refreshViews passes it to the children only once the rules view
	 * exists.
	 */
	private Page dashboard;
	private ScheduleEditView timeView;
	private NfcEditView nfcView;
	private SpeedEditView speedView;
	private LocationEditView locationView;
	private WifiEditView networkView;
	/**
	 * Holds the WindowButtonView children for the active view's buttons; created on first use and
	 * set to null by clearListener.
	 */
	private ArrayList windowButtons;
	/**
	 * Rule being edited; after addRule this is a new rule that stays outside the dashboard until
	 * addSelectedRule inserts it.
	 */
	private RuleEntry selectedRule = null;
	//------------------
	// events
	private ContextEditListener listener2 = new ContextWindowViewHandler(this);

	public ContextWindowViewWrapper(Context context) {
		super(context);
		// Only the background is set here; every child view is made on demand by showView.
		initBackground();
	}
	
	/**
	 * Maps the type to its view, creating the view first if needed, then swaps it in only when it
	 * differs from the current one. Asking for the view already shown does nothing, so its buttons
	 * are not rebuilt.
	 */
	void showView(ContextViewType viewType){
		ContextEditView nextView = null;
		if(viewType == ContextViewType.RULES){
			ensureRulesView();
			nextView = rulesView;
		} else if (viewType == ContextViewType.RULES_SELECT){
			ensureRulesSelectView();
			nextView = rulesSelectView;
		} else if (viewType == ContextViewType.TIME){
			ensureTimeView();
			nextView = timeView;
		} else if (viewType == ContextViewType.NETWORK){
			ensureNetworkView();
			nextView = networkView;
		} else if (viewType == ContextViewType.LOCATION){
			ensureLocationView();
			nextView = locationView;
		} else if (viewType == ContextViewType.NFC){
			ensureNfcView();
			nextView = nfcView;
		} else if (viewType == ContextViewType.SPEED){
			ensureSpeedView();
			nextView = speedView;
		}
		
		if (activeView != nextView){
			if (activeView != null){
				removeView(activeView);
			}
			
			// The outgoing view is deactivated after it has been detached, and the incoming one is
			// activated before it is attached.
			if (activeView instanceof ContextEditView){
				((ContextEditView)(activeView)).setViewActivated(false);
			}
			if (nextView instanceof ContextEditView){
				((ContextEditView)(nextView)).setViewActivated(true);
			}
			activeView = nextView;
			addView((View)nextView);
			if (nextView instanceof ContextEditView){
				ContextEditView nextEditView = (ContextEditView)nextView;
				// The bar always mirrors the active view, for example DONE for RulesView and
				// CANCEL for RulesSelectView.
				WindowButton[] buttons = nextEditView.getWindowButtons();
				setWindowButtons(buttons);
			}
		}
		
		
	}

	private void initBackground(){
		setBackgroundColor(0xFF1C222B);
	}
	/**************************** ensure.. methods ******************************/
	private void ensureLocationView() {
		// Unlike the other editors, the location view takes its size from the wrapper's own layout
		// params minus the button bar height, so the wrapper must have layout params before this
		// view is first shown.
		if (locationView == null){
			locationView = new LocationEditView(getContext());
			// The five condition editors share listener2, whose handler commits the selected rule
			// and switches views but ignores rule requests.
			locationView.setListener(listener2);
			int width = getLayoutParams().width;
			int height = getLayoutParams().height;
			locationView.setLayoutParams(LayoutParamsFactory.sizedParams(width, height - sharedSize));
			// Each ensure method ends with refreshViews, so a freshly made view receives the
			// dashboard, the rules and the current selection before it is attached.
			refreshViews();
		}
	}
	private void ensureNetworkView() {
		if (networkView == null){
			networkView = new WifiEditView(getContext());
			networkView.setListener(listener2);
			networkView.setLayoutParams(LayoutParamsFactory.matchParams());
			refreshViews();
		}
	}

	private void ensureTimeView() {
		if (timeView == null){
			timeView = new ScheduleEditView(getContext());
			timeView.setListener(listener2);
			timeView.setLayoutParams(LayoutParamsFactory.matchParams());
			refreshViews();
		}
	}
	
	private void ensureNfcView() {
		if (nfcView == null){
			nfcView = new NfcEditView(getContext());
			nfcView.setListener(listener2);
			nfcView.setLayoutParams(LayoutParamsFactory.matchParams());
			refreshViews();
		}
	}
	
	private void ensureSpeedView() {
		if (speedView == null) {
			speedView = new SpeedEditView(getContext());
			speedView.setListener(listener2);
			speedView.setLayoutParams(LayoutParamsFactory.matchParams());
			refreshViews();
		}
	}
	
	private void ensureRulesView() {
		if (rulesView == null){
			rulesView = new RulesView(getContext());
			rulesView.setLayoutParams(LayoutParamsFactory.matchParams());
			// The rule list and the type picker get their own handlers, which also route
			// selection, deletion and type choices back to this wrapper.
			rulesView.setListener(new RulesViewHandler(this));
			refreshViews();
		}
	}
	private void ensureRulesSelectView() {
		if (rulesSelectView == null){
			rulesSelectView = new RulesSelectView(getContext());
			rulesSelectView.setLayoutParams(LayoutParamsFactory.matchParams());
			rulesSelectView.setListener(new RulesSelectViewHandler(this));
			refreshViews();
		}
	}

	/**************************** ensure.. methods ******************************/
	/**
	 * Passes the dashboard's rules to every created view.
	 */
	private void refreshRules(){
		// Nothing is passed until both a dashboard and the rules view exist. Then the single list
		// returned by the dashboard goes to every created view.
		if (dashboard == null || rulesView == null) {
			return;
		}		
		ArrayList rules = dashboard.getRules();
		if (rulesView != null){
			rulesView.setRules((ArrayList)rules);
		}
		if (rulesSelectView != null){
			rulesSelectView.setRules((ArrayList)rules);
		}
		if (timeView != null){
			timeView.setRules((ArrayList)rules);
		}
		if (locationView != null){
			locationView.setRules((ArrayList)rules);
		}
		if (networkView != null){
			networkView.setRules((ArrayList)rules);
		}
		if (nfcView != null){
			nfcView.setRules((ArrayList)rules);
		}
		if (speedView != null){
			speedView.setRules((ArrayList)rules);
		}
	}
	/**
	 * Runs in the order dashboard, rules, selection, and the last two steps happen even when the
	 * dashboard step is skipped.
	 */
	private void refreshViews(){
		// Views are created lazily, so any of them may still be null here.
		if (dashboard != null && rulesView != null) {
			if (rulesView != null){
				rulesView.setDashboard(dashboard);
			}
			if (rulesSelectView != null){
				rulesSelectView.setDashboard(dashboard);
			}
			if (timeView != null){
				timeView.setDashboard(dashboard);
			}
			if (locationView != null){
				locationView.setDashboard(dashboard);
			}
			if (networkView != null){
				networkView.setDashboard(dashboard);
			}
			if (nfcView != null){
				nfcView.setDashboard(dashboard);
			}
			if (speedView != null){
				speedView.setDashboard(dashboard);
			}
		}
		refreshRules();
		notifySelectedRule();
	}

	/**
	 * Stores the rule, which may be null, and forwards it to every created child.
	 */
	final void setSelectedRule(RuleEntry rule) {
		selectedRule = rule;
		if (selectedRule != null ) { // debug only
			Log.d("GuopiDebug.ContextWindowViewWrapper","setSelectedRule:"+rule.getTitle());
		}

		notifySelectedRule();
	}

	private void notifySelectedRule() {
		if (rulesView != null) {
			rulesView.setSelectedRule(selectedRule);
		}
		if (rulesSelectView != null) {
			rulesSelectView.setSelectedRule(selectedRule);
		}
		if (timeView != null) {
			timeView.setSelectedRule(selectedRule);
		}
		if (locationView != null) {
			locationView.setSelectedRule(selectedRule);
		}
		if (networkView != null) {
			networkView.setSelectedRule(selectedRule);
		}
		if (nfcView != null) {
			nfcView.setSelectedRule(selectedRule);
		}
		if (speedView != null) {
			speedView.setSelectedRule(selectedRule);
		}
		
	}
	/**
	 * Removes a rule from the dashboard's list of rules and refreshes the rule lists
	 * of the views. Clears the selection if the removed rule was selected.
	 * @param selectedRule2CannotBeUsed
	 */
	void removeRule(RuleEntry selectedRule2CannotBeUsed) {
		// Does nothing without a dashboard. The check against the selection compares references,
		// so an equal but distinct entry leaves the selection in place.
		if (dashboard != null) {
			dashboard.removeRule(selectedRule2CannotBeUsed);
			refreshRules();
			if (selectedRule == selectedRule2CannotBeUsed) {
				setSelectedRule(null);
			}
		}
	}

	/**
	 * The new rule is only selected here, not stored in the dashboard. It joins the rule list when
	 * a view commits and addSelectedRule runs.
	 */
	void addRule(ContextRuleType ruleType) {
		RuleEntry rule = new RuleEntry(ruleType);
		
		refreshRules();
		setSelectedRule(rule);
	}
	final void addSelectedRule(){
		// Inserts the selection at the front of the list unless the list already contains it, so
		// committing an existing rule again adds nothing. The rule is first stamped with the
		// dashboard's page id.
		if (dashboard != null && dashboard.getRules().indexOf(selectedRule) == -1) {
			selectedRule.setTypeFlag(dashboard.getPageId());
			dashboard.insertRule(selectedRule, 0);
			refreshRules();
		}
	
	}
	/**
	* <p>
	* Removes any existing window buttons.
	*/
	private void clearWindowButtons(){
        // Detaches only the button views; the list object is emptied and kept for reuse.
        if (windowButtons != null){
        	for (WindowButtonView windowButton: (ArrayList<WindowButtonView>)windowButtons) {
        		removeView(windowButton);
        	}
        	windowButtons.clear();
        }

	}

	/**
	* <p>
	* Replaces the current window buttons with views for the given buttons.
	*/
	private void setWindowButtons(WindowButton[] buttons){
        // A null or empty array leaves the bar empty. Each button view gets the shared
        // WindowButton, its label and a click handler that routes back to handleWindowButton, and
        // onLayout sets the final widths.
        clearWindowButtons();
        if (buttons != null && buttons.length > 0){
        	if (windowButtons == null){
        		windowButtons = new ArrayList<WindowButtonView>();
        	}
        	int windowButtonWidth = getLayoutParams().width / buttons.length;
        	for (WindowButton cursor: buttons){
        		WindowButtonView windowButton = new WindowButtonView(getContext());
        		windowButton.setButtonType(cursor);
        		windowButton.setLayoutParams(LayoutParamsFactory.matchParams());
        		windowButton.setText(cursor.label);
        		windowButton.setOnClickListener(new WindowButtonHandler(this));
        		windowButtons.add(windowButton);
        		addView(windowButton);
        	}
          
        } 
	}

	void handleWindowButton(WindowButtonView windowButton){
        // DONE asks to close, CANCEL returns to the rules view through isInteractive, and any
        // other type, such as APPLY, is handed to the active edit view.
        WindowButtonType buttonType = windowButton.getButtonType().type;
        if (buttonType == WindowButtonType.DONE){
          requestClose();
        } else if (buttonType == WindowButtonType.CANCEL){
          isInteractive();
        } else if (activeView != null && activeView instanceof ContextEditView){
        	ContextEditView activeEditView = (ContextEditView)activeView;
        	activeEditView.onWindowButton(buttonType);
        } 
	}
	
	@Override
	public void clearListener() {
		// Ends the session: detaches every child, unhooks and destroys each created view and drops
		// all shared state, so the next showView rebuilds its view from scratch.
		super.clearListener();
		removeAllViews();
		if (rulesView != null){
			rulesView.setListener(null);
			rulesView.destroy();
			rulesView = null;
		}
		if (rulesSelectView != null) {
			rulesSelectView.setListener(null);
			rulesSelectView.destroy();
			rulesSelectView = null;
		}
		if (locationView != null) {
			locationView.setListener(null);
			locationView.destroy();
			locationView = null;
		}
		if (networkView != null) {
			networkView.setListener(null);
			networkView.destroy();
			networkView = null;
		}
		if (timeView != null) {
			timeView.setListener(null);
			timeView.destroy();
			timeView = null;
		}
		if (nfcView != null) {
			nfcView.setListener(null);
			nfcView.destroy();
			nfcView = null;
		}
		if (speedView != null) {
			speedView.setListener(null);
			speedView.destroy(); 
			speedView = null;
		}
		dashboard = null;
		selectedRule = null;
		activeView = null;
		// The button views were already detached by removeAllViews; here only their backgrounds
		// are cleared before the list is dropped.
		if (windowButtons != null){
			for (WindowButtonView windowButtonView: (ArrayList<WindowButtonView>)windowButtons){
				windowButtonView.clearBackground();
			}
			windowButtons.clear();
			windowButtons = null;
		}
	}

	@Override
	public boolean isInteractive() {
		// returns to the rules view unless it is already showing
		boolean broadcast = false;
		// Returns true only when it actually switched to the rules view.
		if (activeView != rulesView){
			broadcast = true;
			showView(ContextViewType.RULES);
		}
		return broadcast;
	}

	@Override
	public void refresh() {
		// Shows the rules view on the first refresh; later refreshes keep whatever view is active.
		if (activeView == null){
			showView(ContextViewType.RULES);
		}
	}

	public Page getDashboard(){
		return dashboard;
	}
	/**********************
	 * <b>Over Ride methods<b>
	 ********************/

    /**
     * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int w = getWidth();
        final int h = getHeight();
        
        // The active view fills the area above a bar of height sharedSize along the bottom edge.
        if (activeView != null){
        	activeView.layout(0, 0, w, h-sharedSize);
        }
        
		if (windowButtons != null && windowButtons.size() > 0){
			// Buttons share the width equally, rounded down, and the last one takes the remainder.
			// With w = 1000 and three buttons, each is 333 wide, placed at 0, 333 and 666, and the
			// last spans 666 to 1000.
			int windowButtonWidth = (int)FloatMath.floor((float) w / windowButtons.size());
			int viewTop = h - sharedSize;
			int viewBottom = h;
			int barLeft = 0;
			for (int i = 0; i < windowButtons.size(); i++){
				WindowButtonView windowButton = (WindowButtonView)windowButtons.get(i);
				// Writing the width into the layout params keeps them in step with the laid-out
				// size.
				windowButton.getLayoutParams().width = windowButtonWidth;
				int viewLeft = barLeft;
				int viewRight = viewLeft + windowButtonWidth;
				// the last button takes up the remaining width
				if (i == windowButtons.size() - 1){
					viewRight = w;
				}
				windowButton.layout(viewLeft, viewTop, viewRight, viewBottom);
				barLeft = barLeft + windowButtonWidth;
			}
		}

    }


	/**
	 * Sets the dashboard whose rules are edited.
	 * 
	 * @param dashboard
	 */
	public void setDashboard(Page dashboard) {
		this.dashboard = dashboard;
		// A new page clears the selection before the refresh, so every view receives the dashboard
		// together with a null selected rule.
		selectedRule = null;
		refreshViews();
	}
	/**
	 * Inset that RulesView and RulesSelectView apply on every side of their content during layout.
	 */
	public static int margin;
}
