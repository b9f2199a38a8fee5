/*
 * Editor for rules whose condition is named "wifi", showing candidate networks in a
 * RuleSelectionGridView under the title. Each activation change rebuilds the list: the rule's
 * saved SSID goes first, then the current scan results, then configured networks. Entries are
 * deduplicated by SSID with quotes removed. Choosing a network goes through WifiSelectionListener,
 * which writes the SSID, commits and returns to the rules list, so the panel offers only a Cancel
 * button.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.common.LayoutParamsFactory;
import com.obsadex.android.guopi.model.WifiRule;
import com.obsadex.guopi.R;

import java.util.ArrayList;
import java.util.Iterator;

public class WifiEditView extends ContextEditView
{
    private static final String addWifiTitle = ResourceUtils.getString(ResourceUtils.getContext(), R.string.context_add_wifi_network);
    /**
     * WifiNetworkItem entries shown in the grid; the list is created lazily and emptied on each
     * refresh.
     */
    private ArrayList networks;
    private RuleSelectionGridView networkList;

    public WifiEditView(Context ctx)
    {
        super(ctx);
        setTitle(addWifiTitle);
    }

    /**
     * A null SSID is ignored; quotes are stripped because configured networks report their SSID
     * wrapped in double quotes, so a quoted "Home" and a scanned Home become one item.
     */
    private void addNetwork(String ssid, String bssid) {
        if (ssid == null) {
            return;
        }
        boolean canAdd = true;
        String compSsid = ssid.replace("\"", "");
        Iterator i = this.networks.iterator();
        while (i.hasNext())
        {
            WifiNetworkItem net = (WifiNetworkItem)i.next();
            // The comparison is exact and case-sensitive, so "home" and "Home" stay separate
            // entries.
            if (net.ssid.contentEquals(compSsid)) {
                canAdd = false;
                break;
            }
        }
        if (canAdd)
        {
            WifiNetworkItem net = new WifiNetworkItem(this, compSsid);
            this.networks.add(net);
        }
    }

    /**
     * Package-private, so that WifiSelectionListener can read the rule to update; it returns null
     * for non-wifi rules.
     */
    final WifiRule getRuleDataNetwork() {
        if ((getSelectedRule() != null) && (getSelectedRule().isConditionNamed("wifi")))
        {
            WifiRule res = (WifiRule)getSelectedRule().getTrigger();
            return res;
        }

        return null;
    }

    private void refreshNetworks()
    {
        if (this.networks == null)
            this.networks = new ArrayList();
        this.networks.clear();

        // The saved SSID is added before any system list, so it heads the grid and later
        // duplicates of it are dropped.
        if (getRuleDataNetwork() != null) {
            if (!getRuleDataNetwork().isSsidEmpty()) {
                addNetwork(getRuleDataNetwork().getSsid(), "");
            }
        }
        // "wifi" is the Context.WIFI_SERVICE name; when no manager is available, only the saved
        // SSID is listed.
        WifiManager wifiManager = (WifiManager)getContext().getSystemService("wifi");

        if (wifiManager != null)
        {
            // Either system list may be null, for example while Wi-Fi is off, so each is checked
            // before iterating.
            if (wifiManager.getScanResults() != null) {
                Iterator i = wifiManager.getScanResults().iterator();

                while (i.hasNext()) {
                    ScanResult r = (ScanResult)i.next();
                    Log.d("GuopiDebug.ContextWiFiEditView", "updateNetworks:scan:" + r.SSID + ":" + r.BSSID + ":" + r.level);

                    addNetwork(r.SSID, r.BSSID);
                }
            }
            if (wifiManager.getConfiguredNetworks() != null) {
                Iterator i = wifiManager.getConfiguredNetworks().iterator();

                while (i.hasNext()) {
                    WifiConfiguration c = (WifiConfiguration)i.next();
                    Log.d("GuopiDebug.ContextWiFiEditView", "updateNetworks:scan:" + c.SSID + ":" + c.BSSID + ":");

                    addNetwork(c.SSID, c.BSSID);
                }
            }
        }

        if (this.networkList != null)
            this.networkList.setListItems(this.networks);
    }

    @Override
    protected void onRuleChanged()
    {
        String title = addWifiTitle;
        // An existing rule gets the select-wifi title, and a new rule keeps the add-network title.
        if ((getSelectedRule() != null) && (!getSelectedRule().hasNoCondition()))
        {
            title = ResourceUtils.getString(getContext(), R.string.context_select_wifi);
        }
        setTitle(title);
    }

    @Override
    protected void onViewActivatedChanged() {
        Log.d("GuopiDebug.ContextWiFiEditView", "handleViewActivatedChanged:" + getViewActivated());

        // The list is rebuilt on activation and deactivation alike, and also once from the base
        // constructor, when networkList already exists.
        refreshNetworks();
    }

    @Override
    protected void createViews()
    {
        super.createViews();

        this.networkList = new RuleSelectionGridView(getContext());
        this.networkList.setLayoutParams(LayoutParamsFactory.matchParams());

        // Selection handling lives in a separate class holding this view as owner.
        this.networkList.setListener(new WifiSelectionListener(this));
        addView(this.networkList);
    }

    @Override
    protected void onDestroy()
    {
        // Children are removed first, then the grid is released and the list emptied and dropped.
        removeAllViews();
        if (this.networkList != null) {
            this.networkList.release();
            this.networkList = null;
        }
        if (this.networks != null) {
            this.networks.clear();
        }
        this.networks = null;

        super.onDestroy();
    }

    @Override
    public void destroy() {
        // The base destroy runs first, and it calls onDestroy above.
        super.destroy();
        if (this.networkList != null) {
            this.networkList.release();
            this.networkList = null;
        }
        if (this.networks != null) {
            Iterator i = this.networks.iterator();
            while (i.hasNext()) {
                WifiNetworkItem net = (WifiNetworkItem)i.next();
                net.clearIcon();
            }
            this.networks.clear();
            this.networks = null;
        }
    }

    @Override
    public WindowButton[] getWindowButtons()
    {
        // Only Cancel is offered, because picking a network saves immediately.
        return new WindowButton[] { WindowButton.findButton(WindowButtonType.CANCEL) };
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // All four edges are inset by the wrapper margin, and the grid fills the space below the
        // title.
        l += ContextWindowViewWrapper.margin;
        t += ContextWindowViewWrapper.margin;
        r -= ContextWindowViewWrapper.margin;
        b -= ContextWindowViewWrapper.margin;
        super.onLayout(changed, l, t, r, b);
        if (this.networkList != null)
            this.networkList.layout(l, t + ContextEditView.titleHeight, r, b);
    }
}
