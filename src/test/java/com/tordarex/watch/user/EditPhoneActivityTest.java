/*
 * Walks the two-step phone change. The first screen is given the current number, verifies it with
 * an SMS code and starts the new-number screen. That screen verifies the new number the same way
 * and saves it on the server. The confirm helper needs a fixed order: press the code button, wait
 * until the test server holds a code for that phone, then type that code and press the given
 * button.
 */
package com.tordarex.watch.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Person;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditPhoneActivityTest {

	@Rule
	public ServerRule rule = new ServerRule("{persons:[{id:'p1',phone:'13800000001'}]}");

	/** Asks for a code for the phone, enters it and presses the button. */
	private void confirm(Activity activity, String phone, int buttonId) throws Exception {
		((EditText) activity.findViewById(R.id.phone_edit)).setText(phone);
		activity.findViewById(R.id.code_btn).performClick();
		// Reading the code before the server has issued one would give null, so the test waits for
		// it first.
		assertTrue(ServerRule.waitFor(() -> rule.server.smsCode(phone) != null));
		((EditText) activity.findViewById(R.id.code_edit)).setText(rule.server.smsCode(phone));
		activity.findViewById(buttonId).performClick();
	}

	@Test
	public void oldNumberCheckedThenNewNumberSaved() throws Exception {
		MyApplication.getInstance().getPersonDaoInface().addPerson(new Gson().fromJson("{id:'p1'}", Person.class));
		EditPhoneActivity check = Robolectric.buildActivity(EditPhoneActivity.class,
				new Intent().putExtra("value", "13800000001")).setup().get();
		// The value extra is what prefills the phone field of the first screen.
		assertEquals("13800000001", ((EditText) check.findViewById(R.id.phone_edit)).getText().toString());
		confirm(check, "13800000001", R.id.sms_checks_next_btn);
		assertTrue(ServerRule.waitFor(check::isFinishing));
		// The next started activity is only recorded; Robolectric does not launch it, which is why
		// the second screen is built by hand below.
		assertEquals(EditPhoneNewActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());

		EditPhoneNewActivity change = Robolectric.setupActivity(EditPhoneNewActivity.class);
		confirm(change, "13900000009", R.id.sms_checks_btn);
		assertTrue(ServerRule.waitFor(change::isFinishing));
		// The check is made against the server's p1 record, not the local store.
		assertEquals("13900000009", rule.server.person("p1").get("phone").getAsString());
	}
}
