/*
 * Receives the manager's score map after each rescore, plus its log lines.
 */
package com.obsadex.android.guopi.contextualization;

import com.obsadex.android.common.KeyValueMap;

public interface ContextListener {

	void onScoresReady(KeyValueMap results);

	void onLog(String message);

}
