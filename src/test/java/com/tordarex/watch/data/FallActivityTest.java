/*
 * Tests the fall chart. From the falls of the current device it builds one count per day for the
 * last seven days, oldest first and labelled month.day. Tapping a day's point toasts that day's
 * count.
 */
package com.tordarex.watch.data;

import static com.tordarex.watch.data.Health.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Fall;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FallActivityTest {

	/**
	 * Returns an entry with a leading comma. "T1" + hour gives 11:00, 12:00 or 13:00 for hours 1
	 * to 3.
	 */
	private static String fall(int day, int hour) {
		return ",{time_begin:'" + day(day) + "T1" + hour + ":00:00'}";
	}

	@Rule
	public ServerRule rule = new ServerRule("{devices:[{id:'861'}],readings:{'861':{falls:[" + (fall(-7, 1) + fall(-6, 1)
			+ fall(-6, 2) + fall(-6, 3) + fall(-2, 1) + fall(0, 1) + fall(0, 2)).substring(1) + "]}}}");

	@Test
	public void chartShowsTheCurrentDevicesFallsOfEachOfTheLastSevenDays() throws Exception {
		Health.current("{id:'861'}");
		FallActivity activity = Robolectric.setupActivity(FallActivity.class);
		// The chart's private list is fetched once and read again later, so the check relies on it
		// being filled in place.
		List<Fall> falls = ReflectionHelpers.getField(activity.findViewById(R.id.fall_view), "dataList");
		// The counts for days -6 to 0 are 3,0,0,0,1,0,2. The fall seven days back lies outside the
		// window.
		ServerRule.waitFor(() -> "3000102".equals(nums(falls)));
		assertEquals("3000102", nums(falls));
		LocalDate sixDaysAgo = LocalDate.now().minusDays(6);
		// The first entry is six days ago, with month and day unpadded.
		assertEquals(sixDaysAgo.getMonthValue() + "." + sixDaysAgo.getDayOfMonth(), falls.get(0).getDate());
	}

	@Test
	public void tappingADayShowsItsFalls() throws Exception {
		Health.current("{id:'861'}");
		FallActivity activity = Robolectric.setupActivity(FallActivity.class);
		View chart = activity.findViewById(R.id.fall_view);
		List<Fall> falls = ReflectionHelpers.getField(chart, "dataList");
		assertTrue(ServerRule.waitFor(() -> "3000102".equals(nums(falls))));
		Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
		// The chart is drawn before the touch so that its point positions exist.
		chart.draw(canvas);
		// the first day's point: 3 falls on a scale of 15
		float tb = chart.getResources().getDimension(R.dimen.heart_rate_tb);
		float bottom = chart.getHeight() - 2.5f * tb;
		// x = 2.25·tb is the first day's column, and y is the height of 3 falls on a 0–15 scale
		// over the plot height.
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2.25f * tb, bottom - 3 * bottom / 15, 0));
		chart.draw(canvas);
		assertEquals("3", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Joins the daily counts into one string so that seven days can be compared in a single
	 * assertion.
	 */
	private static String nums(List<Fall> falls) {
		String nums = "";
		for (Fall fall : falls) {
			nums += fall.getNum();
		}
		return nums;
	}
}
