/*
 * Registers a new phone from the register tab of LoginActivity. It requests a code and waits for
 * the server to hold it and for the countdown to show. It enters the code, and must tick the
 * agreement box before next is accepted. RegistPasswordActivity then takes the password, stores
 * the person locally and starts BindDeviceActivity.
 */
package com.tordarex.watch.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.utils.Sputil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistPasswordActivityTest {

	/**
	 * Starts with empty data; the only person is the one this registration creates.
	 */
	@Rule
	public ServerRule rule = new ServerRule("{}");

	@Test
	public void registersWithSmsCodeThenLogsInAndAsksToBindAWatch() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.rb_regist).performClick();
		assertEquals(View.VISIBLE, login.findViewById(R.id.regist_layout).getVisibility());
		((TextView) login.findViewById(R.id.regist_phone_edit)).setText("13900000002");
		login.findViewById(R.id.regist_code_btn).performClick();
		// Both the stored code and the countdown are awaited, so the code is read only after the
		// server holds it.
		assertTrue(ServerRule.waitFor(() -> rule.server.smsCode("13900000002") != null
				&& login.findViewById(R.id.count_view).getVisibility() == View.VISIBLE));
		((TextView) login.findViewById(R.id.regist_code_edit)).setText(rule.server.smsCode("13900000002"));
		login.findViewById(R.id.regist_next_btn).performClick();
		// With the agreement box unticked, next only shows a toast.
		assertEquals("请勾选用户须知及隐私服务条款", ShadowToast.getTextOfLatestToast());
		((CheckBox) login.findViewById(R.id.agree_check)).setChecked(true);
		login.findViewById(R.id.regist_next_btn).performClick();
		assertTrue(ServerRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));

		Intent next = shadowOf(login).getNextStartedActivity();
		RegistPasswordActivity regist = Robolectric.buildActivity(RegistPasswordActivity.class, next).setup().get();
		((TextView) regist.findViewById(R.id.regist_password_edit)).setText("pass1234");
		regist.findViewById(R.id.regist_btn).performClick();
		assertTrue(ServerRule.waitFor(() -> shadowOf(regist).peekNextStartedActivity() != null));
		assertEquals(BindDeviceActivity.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13900000002", MyApplication.getInstance().getPersonDaoInface().viewPerson(null, null).getUsername());
		// The saved password preference is an empty string, not the password entered.
		assertEquals("", new Sputil(regist, "tordarex_watch").getValue("password", null));
	}
}
