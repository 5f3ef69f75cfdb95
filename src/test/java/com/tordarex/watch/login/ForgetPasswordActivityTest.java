/*
 * Resets a password through both forgot-password screens and proves the reset by logging in
 * through AuthApi directly. The first screen rejects an empty phone, then requests a code and
 * swaps the code button for a 60-second countdown. With the server's code, it starts the second
 * screen. That screen rejects a five-character password, accepts a seven-character one and closes
 * both screens. The old password must then fail and the new one succeed; once the countdown ends,
 * the code button returns.
 */
package com.tordarex.watch.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.net.AuthApi;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.HttpCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

	@Rule
	public ServerRule rule = new ServerRule("{persons:[{id:'p1',phone:'13800000001',password:'old123'}]}");

	/**
	 * One-slot array, so the anonymous callback can hand its reply to login().
	 */
	private final BaseMessage[] answer = new BaseMessage[1];

	/**
	 * Clears the slot first so an earlier reply is not read as this one, then returns the reply's
	 * error code; '0' means accepted.
	 */
	private String login(String password) throws Exception {
		answer[0] = null;
		AuthApi.getInstance(null).login("13800000001", password, new HttpCallback() {
			public void onComplete(BaseMessage result) {
				answer[0] = result;
			}

			// An error leaves the slot null, so the waitFor assertion fails rather than a stale
			// reply being read.
			public void onError(String error) {
			}
		});
		assertTrue(ServerRule.waitFor(() -> answer[0] != null));
		return answer[0].getError_code();
	}

	@Test
	public void resetsPasswordWithSmsCode() throws Exception {
		ForgetPasswordActivity first = Robolectric.setupActivity(ForgetPasswordActivity.class);
		View codeBtn = first.findViewById(R.id.regist_code_btn);
		codeBtn.performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

		((TextView) first.findViewById(R.id.regist_phone_edit)).setText("13800000001");
		codeBtn.performClick();
		TextView countView = first.findViewById(R.id.count_view);
		assertTrue(ServerRule.waitFor(() -> countView.getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, codeBtn.getVisibility());
		assertEquals("60秒后重发", countView.getText().toString());

		((TextView) first.findViewById(R.id.regist_code_edit)).setText(rule.server.smsCode("13800000001"));
		first.findViewById(R.id.regist_next_btn).performClick();
		assertTrue(ServerRule.waitFor(() -> shadowOf(first).peekNextStartedActivity() != null));
		Intent next = shadowOf(first).getNextStartedActivity();

		ForgetPasswordNextActivity second = Robolectric.buildActivity(ForgetPasswordNextActivity.class, next).setup().get();
		TextView password = second.findViewById(R.id.regist_password_edit);
		password.setText("12345");
		second.findViewById(R.id.regist_btn).performClick();
		// Five characters is below the six-to-sixteen rule shown in the toast; the next password
		// has seven.
		assertEquals("请设置6~16位数字、字母的密码", ShadowToast.getTextOfLatestToast());
		password.setText("new1234");
		second.findViewById(R.id.regist_btn).performClick();
		assertTrue(ServerRule.waitFor(second::isFinishing));
		// Finishing the second screen must also finish the first.
		assertTrue(first.isFinishing());

		// The old password now returns a nonzero error code.
		assertEquals("105", login("old123"));
		assertEquals("0", login("new1234"));

		// Advancing the main looper 61 seconds runs out the 60-second countdown and brings the
		// code button back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(View.VISIBLE, codeBtn.getVisibility());
	}
}
