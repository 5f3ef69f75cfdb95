/*
 * Drives the member password screen through its three outcomes against a seeded test server. An
 * empty form is refused with a toast, a wrong old password brings back the server's error toast,
 * and the right old password closes the screen. The last check reads the stored password from the
 * server's own data, so it proves the server record changed, not just the UI.
 */
package com.tordarex.watch.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Person;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditMemberPasswordActivityTest {

	/**
	 * The seeded phone and password are the credentials the test logs in with, and old123 is the
	 * value the third attempt has to match.
	 */
	@Rule
	public ServerRule rule = new ServerRule("{persons:[{id:'p1',phone:'13800000001',password:'old123'}]}");

	@Test
	public void changesPasswordAfterWrongOldOne() throws Exception {
		rule.login("13800000001", "old123");
		// The person extra carries only an id, and it matches the id of the single seeded person.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditMemberPasswordActivity.class)
				.putExtra("person", new Gson().fromJson("{id:'p1'}", Person.class));
		EditMemberPasswordActivity activity = Robolectric.buildActivity(EditMemberPasswordActivity.class, intent).setup().get();
		TextView oldEdit = activity.findViewById(R.id.old_password_edit);
		TextView newEdit = activity.findViewById(R.id.new_password_edit);
		// Both fields are still empty here; the toast is asserted at once, with no wait, so it
		// must already be shown when the click returns.
		activity.findViewById(R.id.password_save_btn).performClick();
		assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());

		oldEdit.setText("wrong1");
		newEdit.setText("new1234");
		activity.findViewById(R.id.password_save_btn).performClick();
		// The wrong-password answer comes later, so the toast is awaited rather than read at once.
		assertTrue(ServerRule.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));

		// The new-password field still holds new1234 from the previous try, so only the old
		// password is corrected.
		oldEdit.setText("old123");
		activity.findViewById(R.id.password_save_btn).performClick();
		assertTrue(ServerRule.waitFor(activity::isFinishing));
		assertEquals("new1234", rule.server.data().getAsJsonArray("persons").get(0).getAsJsonObject().get("password").getAsString());
	}
}
