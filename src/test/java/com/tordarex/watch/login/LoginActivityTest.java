package com.tordarex.watch.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.ui.MainTabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
		assertTrue(ServerRule.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));

		password.setText("secret");
		login.findViewById(R.id.login).performClick();
		assertTrue(ServerRule.waitFor(login::isFinishing));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("p1", MyApplication.getInstance().getPersonDaoInface().viewPerson(null, null).mId);
		assertEquals("家", MyApplication.getInstance().getGroupDaoInface().viewGroup("_id = ?", new String[] { "g1" }).getName());
	}
}
