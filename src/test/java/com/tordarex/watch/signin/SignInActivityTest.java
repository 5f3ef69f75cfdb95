/*
 * Tests the month calendar screen: paging to last month reloads its sign-ins and marks the signed
 * days, and back-to-today returns to the current month. The seed holds one sign-in, on the 15th of
 * last month. Each test waits for the loading dialog to close before paging, so one month's reply
 * cannot land after the next month's request.
 */
package com.tordarex.watch.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

	/**
	 * The 15th exists in every month and lies in another month than now, so its mark can only come
	 * from the previous-month load.
	 */
	static final LocalDate LAST_MONTH = LocalDate.now().minusMonths(1).withDayOfMonth(15);

	@Rule
	public ServerRule server = new ServerRule("{persons:[{id:'p1'}],signins:[{person_id:'p1',date:'" + LAST_MONTH + "'}]}");

	@Test
	public void previousMonthReloadsAndMarksItsSignedDays() throws Exception {
		MyApplication.getInstance().getPersonDaoInface().addPerson(new Gson().fromJson("{id:'p1'}", Person.class));
		SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
		GridView grid = a.findViewById(R.id.gv_calendar);
		// this month's answer first, so it can't come after last month's
		assertTrue(ServerRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		a.findViewById(R.id.pre_month).performClick();
		// The title joins year, "年", month number and "月", with no zero padding, since
		// getMonthValue gives 3 and not 03.
		assertEquals(LAST_MONTH.getYear() + "年" + LAST_MONTH.getMonthValue() + "月",
				((TextView) a.findViewById(R.id.tv_current_time)).getText().toString());
		// Scans the grid for the first cell reading 15 and reports whether it has the signed
		// background; with no such cell yet, the poll goes on.
		assertTrue(ServerRule.waitFor(() -> {
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				TextView day = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_calendar_day);
				if ("15".equals(day.getText().toString())) {
					return shadowOf(day.getBackground()).getCreatedFromResId() == R.drawable.circle_calendar_bg2;
				}
			}
			return false;
		}));
	}

	@Test
	public void backToTodayShowsTheCurrentMonthAgain() throws Exception {
		MyApplication.getInstance().getPersonDaoInface().addPerson(new Gson().fromJson("{id:'p1'}", Person.class));
		SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
		assertTrue(ServerRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		a.findViewById(R.id.pre_month).performClick();
		// The previous month must finish loading before the jump back, or its late reply could
		// overwrite the current month.
		assertTrue(ServerRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		a.findViewById(R.id.back_today_layout).performClick();
		LocalDate today = LocalDate.now();
		assertTrue(ServerRule.waitFor(() -> (today.getYear() + "年" + today.getMonthValue() + "月")
				.equals(((TextView) a.findViewById(R.id.tv_current_time)).getText().toString())));
		// Back-to-today keeps the activity open, so the title check above is made on a live
		// screen.
		assertFalse(a.isFinishing());
	}
}
