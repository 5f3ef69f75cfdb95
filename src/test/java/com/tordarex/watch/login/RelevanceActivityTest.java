/*
 * Drives the phone-binding screen against a ServerRule seeded with empty data. Entering a phone,
 * requesting a code, typing back the code the server issued for that phone and submitting must
 * finish the activity with RESULT_OK and the phone in the "phone" extra.
 */
package com.tordarex.watch.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RelevanceActivityTest {

	@Rule
	public ServerRule rule = new ServerRule("{}");

	@Test
	public void checksCodeAndReturnsPhone() throws Exception {
		RelevanceActivity activity = Robolectric.setupActivity(RelevanceActivity.class);
		((TextView) activity.findViewById(R.id.phone_edit)).setText("13900000009");
		activity.findViewById(R.id.code_btn).performClick();
		// The code request is asynchronous, so the test waits until the server has recorded a code
		// for this number before reading it back.
		assertTrue(ServerRule.waitFor(() -> rule.server.smsCode("13900000009") != null));

		((TextView) activity.findViewById(R.id.code_edit)).setText(rule.server.smsCode("13900000009"));
		activity.findViewById(R.id.sms_checks_btn).performClick();
		assertTrue(ServerRule.waitFor(activity::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("13900000009", shadowOf(activity).getResultIntent().getStringExtra("phone"));
	}
}
