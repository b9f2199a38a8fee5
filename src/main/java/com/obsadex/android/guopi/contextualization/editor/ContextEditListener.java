/*
 * Callback contract an editor view uses to report a commit, to ask for a rule to be opened, or to
 * ask for a switch to another view.
 */
package com.obsadex.android.guopi.contextualization.editor;

import com.obsadex.android.guopi.model.RuleEntry;

public abstract interface ContextEditListener
{
    public abstract void onCommit();

    public abstract void onRuleRequested(RuleEntry rule);

    public abstract void onViewRequested(ContextViewType view);
}
