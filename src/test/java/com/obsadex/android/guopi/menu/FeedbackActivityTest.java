/*
 * Drives FeedbackActivity's send button twice. With an empty form, it expects only the failure
 * toast. With a message and email, it expects the success toast, a finishing activity, and one
 * form posted to the feedback server that the Launcher rule provides. The post is read from
 * launcher.feedback after polling, so it may arrive after the activity has finished.
 */
package com.obsadex.android.guopi.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.guopi.R;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The feedback form posts message and email to the feedback host; an empty message is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	/**
	 * The rule supplies launcher.feedback, which records each form posted to it.
	 */
	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void formPostsToFeedbackHost() throws Exception {
		FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// No fields filled in, so no post is expected; only the failure toast shows.
		form.findViewById(R.id.btn_send).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.feedback_toast_fail),
				ShadowToast.getTextOfLatestToast());

		// A new activity is built, since the refused send above leaves the first one open with
		// empty fields.
		form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) form.findViewById(R.id.editText_message)).setText("The clock widget is slow");
		((EditText) form.findViewById(R.id.editText_email)).setText("me@example.com");
		form.findViewById(R.id.btn_send).performClick();
		assertTrue(form.isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.feedback_toast_success),
				ShadowToast.getTextOfLatestToast());
		// Polls up to 100 rounds of 50 ms, about 5 seconds, because the post lands after
		// performClick has returned.
		for (int i = 0; i < 100 && launcher.feedback.forms().isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals(1, launcher.feedback.forms().size());
		Map<String, String> posted = launcher.feedback.forms().get(0);
		assertEquals("The clock widget is slow", posted.get("comments"));
		assertEquals("me@example.com", posted.get("email"));
		// The form also carries a fixed form_settings_key that the user never enters.
		assertEquals("default", posted.get("form_settings_key"));
	}
}
