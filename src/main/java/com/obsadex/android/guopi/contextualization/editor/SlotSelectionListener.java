/*
 * Receives the RuleEntry clicked in a RuleGridView and whether its delete button was hit.
 */
package com.obsadex.android.guopi.contextualization.editor;

import com.obsadex.android.guopi.model.RuleEntry;

public interface SlotSelectionListener
{
	public void onSelectionChanged(RuleEntry selectedRule, boolean affective);
}
