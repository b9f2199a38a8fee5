/*
 * Applies a tapped network to the owner's wifi rule by setting its SSID, pushing it into the
 * selected RuleEntry and committing. It then returns to the rules view, and it does so even when
 * the selected rule is not a wifi rule. The boolean argument is not read.
 */
package com.obsadex.android.guopi.contextualization.editor;

import com.obsadex.android.guopi.model.WifiRule;

class WifiSelectionListener
    implements RuleSelectionListener
{
    final WifiEditView owner;

    WifiSelectionListener(WifiEditView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onSelectionChanged(WifiNetworkItem net, boolean extra)
    {
        WifiRule rule = this.owner.getRuleDataNetwork();

        if (rule != null) {
            rule.setSsid(net.ssid);
            rule.applyTo(this.owner.getSelectedRule());

            this.owner.commit();
        }
        this.owner.goToView(ContextViewType.RULES);
    }
}
