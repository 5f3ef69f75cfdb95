/*
 * Tests the daily sign-in screen against a server holding p1's sign-ins: yesterday worth 5 points
 * and an earlier day of this month, OTHER. open() optionally stores p1, stores a watch owned by
 * p1, marks the stored devices current, and only then builds SignInActivity2. The tests check the
 * running count and points, the marking of signed days on the horizontal calendar strip, signing
 * in, sharing a screenshot, inviting, and the step to the month calendar. A third test checks the
 * screen without a logged-in person.
 */
package com.tordarex.watch.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.adapter.CalendarAdapter;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.utils.Constant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class SignInActivity2Test {

	/**
	 * TODAY is read once when the class loads and feeds both the seed and OTHER; for OTHER, day 10
	 * gives the 1st, while day 2 gives the 28th, because the 1st would then be yesterday, and the
	 * 28th exists in every month.
	 */
	static final LocalDate TODAY = LocalDate.now();
	// a signed day of this month apart from today's run: the 1st, or the 28th early in the month
	static final LocalDate OTHER = TODAY.withDayOfMonth(TODAY.getDayOfMonth() > 3 ? 1 : 28);

	@Rule
	public ServerRule server = new ServerRule("{persons:[{id:'p1'}],signin_points:[5,10],signins:[{person_id:'p1',date:'"
			+ TODAY.minusDays(1) + "',points:5},{person_id:'p1',date:'" + OTHER + "'}]}");

	private SignInActivity2 open(boolean person) {
		Gson gson = new Gson();
		if (person) {
			MyApplication.getInstance().getPersonDaoInface().addPerson(gson.fromJson("{id:'p1'}", Person.class));
		}
		MyApplication.getInstance().getDeviceDaoInface().addDevice(gson.fromJson("{id:'d1',group_ownerid:'p1'}", Device.class));
		ContentValues current = new ContentValues();
		current.put("iscurrent", 1);
		// A null where clause sets iscurrent on every stored device row, which here is only d1.
		MyApplication.getInstance().getDeviceDaoInface().updateDevice(current, null, null);
		// setup() runs create, start and resume, so the screen has already made its first requests
		// when this returns.
		return Robolectric.buildActivity(SignInActivity2.class).setup().get();
	}

	private static String text(SignInActivity2 a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsMonthSignsInSharesAndOpensCalendar() throws Exception {
		SignInActivity2 a = open(true);
		// Only yesterday counts toward the run of 1, because today is not yet signed and OTHER is
		// not next to yesterday.
		assertTrue(ServerRule.waitFor(() -> "1".equals(text(a, R.id.continuous_sign_count_tv))));
		assertEquals("5", text(a, R.id.signin_points_tv));
		RecyclerView strip = a.findViewById(R.id.recyclerview_horizontal);
		// One holder is created and bound by hand instead of waiting for layout; day N of the
		// month sits at position N - 1.
		CalendarAdapter.ViewHolder day = (CalendarAdapter.ViewHolder) strip.getAdapter().createViewHolder(strip, 0);
		strip.getAdapter().bindViewHolder(day, OTHER.getDayOfMonth() - 1);
		assertEquals(R.drawable.circle_calendar_bg2, shadowOf(day.mTextView.getBackground()).getCreatedFromResId());

		a.findViewById(R.id.sign_in_btn).performClick();
		// The points reply is awaited first, so the count and the button state read after it are
		// already updated.
		assertTrue(ServerRule.waitFor(() -> "15".equals(text(a, R.id.signin_points_tv))));
		assertEquals("2", text(a, R.id.continuous_sign_count_tv));
		assertFalse(a.findViewById(R.id.sign_in_btn).isEnabled());

		a.findViewById(R.id.lay_btn_set).performClick();
		// Sharing must write a non-empty screenshot to Constant.PATH_ARM_SCREENSHOT before showing
		// the success toast.
		assertTrue(new File(Constant.PATH_ARM_SCREENSHOT).length() > 0);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		assertEquals(View.VISIBLE, a.findViewById(R.id.invite_tv).getVisibility());
		a.findViewById(R.id.invite_tv).performClick();
		// The invite starts an ACTION_SENDTO intent, a message to be addressed by the user.
		assertEquals(Intent.ACTION_SENDTO, shadowOf(a).getNextStartedActivity().getAction());
		a.findViewById(R.id.calendar_btn).performClick();
		assertEquals(SignInActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sharesScreenOfWindowSmallerThanDisplay() {
		SignInActivity2 a = open(true);
		Display display = a.getWindowManager().getDefaultDisplay();
		// Only the display grows by 200 pixels while the window keeps its size, so the capture
		// must fit the window rather than the display.
		shadowOf(display).setHeight(display.getHeight() + 200); // as in split-screen, the window keeps its size
		a.findViewById(R.id.lay_btn_set).performClick();
		assertTrue(new File(Constant.PATH_ARM_SCREENSHOT).length() > 0);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutPersonAsksToLogInAndHidesInvite() {
		SignInActivity2 a = open(false);
		// Without a stored person, the screen shows the log-in toast as soon as it is set up, with
		// no click needed.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.invite_tv).getVisibility());
	}
}
