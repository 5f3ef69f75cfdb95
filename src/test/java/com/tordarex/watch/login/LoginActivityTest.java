/*
 * Tests LoginActivity against a server holding one person and one group. A wrong password shows
 * the wrong-password toast. The right one finishes the screen, opens MainTabActivity and stores
 * the person and group locally; a new login screen then shows the saved account with an empty
 * password field. The second test drives the weixin login row: with a user id preset in shared
 * preferences, the screen asks RelevanceActivity for a phone, and that phone creates a server
 * person carrying the id as auth_uid.
 */
package com.tordarex.watch.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.ui.MainTabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Rule
	public ServerRule rule = new ServerRule("{persons:[{id:'p1',username:'13800000001',password:'secret'}],"
			+ "groups:[{id:'g1',name:'家',owner_id:'p1',members:['p1']}]}");

	@Test
	public void wrongPasswordIsToldAndTheRightOneStoresPersonAndGroupsAndOpensTheTabs() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((TextView) login.findViewById(R.id.login_account_edit)).setText("13800000001");
		TextView password = login.findViewById(R.id.login_password_edit);
		password.setText("wrong");
		login.findViewById(R.id.login).performClick();
		// The toast is polled, since the reply comes after the click returns.
		assertTrue(ServerRule.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));

		password.setText("secret");
		login.findViewById(R.id.login).performClick();
		assertTrue(ServerRule.waitFor(login::isFinishing));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		// With no selection, viewPerson returns the stored person, which must be p1.
		assertEquals("p1", MyApplication.getInstance().getPersonDaoInface().viewPerson(null, null).mId);
		assertEquals("家", MyApplication.getInstance().getGroupDaoInface().viewGroup("_id = ?", new String[] { "g1" }).getName());

		// the account is remembered for the next login, the password is not kept
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("13800000001", ((TextView) again.findViewById(R.id.login_account_edit)).getText().toString());
		assertEquals("", ((TextView) again.findViewById(R.id.login_password_edit)).getText().toString());
	}

	@Test
	public void newWechatUserLinksAPhoneAndIsSignedInWithAnAccountOfItsOwnPassword() throws Exception {
		// Presets the user id the weixin login reads. commit() writes synchronously, so the value
		// is there before the activity starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("sharesdk_stand_in", 0).edit().putString("Wechat.userId", "wx9").commit();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.weixin_login_layout).performClick();
		// The phone is asked for with a result, so the intent comes from the for-result queue.
		assertTrue(ServerRule.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null));
		Intent relevance = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(RelevanceActivity.class.getName(), relevance.getComponent().getClassName());
		// RelevanceActivity is not run; its result delivers the phone directly.
		shadowOf(login).receiveResult(relevance, Activity.RESULT_OK, new Intent().putExtra("phone", "13900000009"));
		assertTrue(ServerRule.waitFor(login::isFinishing));
		assertEquals(MainTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// Index 1 is the person created here, after the seeded p1.
		JsonObject person = rule.server.data().getAsJsonArray("persons").get(1).getAsJsonObject();
		assertEquals("wx9", person.get("auth_uid").getAsString());
		// Only checks that username and password differ, not either value.
		assertNotEquals(person.get("username").getAsString(), person.get("password").getAsString());
	}
}
