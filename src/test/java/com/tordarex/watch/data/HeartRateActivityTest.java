/*
 * Tests the heart-rate screen. It shows the newest reading of the current device with its time and
 * indicator, plus one resting value per day that has readings, ordered oldest first. A device
 * handed in through the intent's "device" extra replaces the current device.
 */
package com.tordarex.watch.data;

import static com.tordarex.watch.data.Health.day;
import static com.tordarex.watch.data.Health.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Resting_heart_rate_detail;
import com.tordarex.watch.widget.HeartRateIndicateView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeartRateActivityTest {

	/**
	 * Device 861 has readings on days 0, -1 and -3. Device 862 has one reading, 110, so the pushed
	 * screen can be told apart.
	 */
	@Rule
	public ServerRule rule = new ServerRule("{devices:[{id:'861'},{id:'862'}],readings:{'861':{heartrate:["
			+ "{heartrate:'75',time_begin:'" + day(0) + "T07:00:00'},{heartrate:'90',time_begin:'" + day(0) + "T10:30:00'},"
			+ "{heartrate:'80',time_begin:'" + day(-1) + "T09:00:00'},{heartrate:'66',time_begin:'" + day(-1) + "T03:00:00'},"
			+ "{heartrate:'58',time_begin:'" + day(-3) + "T05:00:00'}]},"
			+ "'862':{heartrate:[{heartrate:'110',time_begin:'" + day(-2) + "T12:00:00'}]}}}");

	@Test
	public void latestRateAndRestingRateOfEachDayOfTheCurrentOrGivenDevice() throws Exception {
		Health.current("{id:'861'}");
		HeartRateActivity activity = Robolectric.setupActivity(HeartRateActivity.class);
		// 90 at 10:30 is newer than 75 at 07:00, so it is the latest reading.
		assertTrue(ServerRule.waitFor(() -> text(activity, R.id.heart_rate_value_tv).equals("90")));
		assertTrue(text(activity, R.id.heart_rate_time_tv).endsWith("10:30"));
		assertEquals(90, ((HeartRateIndicateView) activity.findViewById(R.id.heart_rate_indicate_view)).getValue());
		// The resting view's private list is read by reflection. Day -2 has no 861 reading, so
		// there are three entries.
		List<Resting_heart_rate_detail> resting = ReflectionHelpers.getField(activity.findViewById(R.id.resting_heart_rate_view), "dataList");
		assertEquals(3, resting.size());
		assertEquals(day(-3) + " 58", resting.get(0).getHeartDate() + " " + resting.get(0).getHeartRate());
		// For each day the expected resting rate is its lower reading, which here is also its
		// earlier one, for example 66 rather than 80 yesterday.
		assertEquals(day(-1) + " 66", resting.get(1).getHeartDate() + " " + resting.get(1).getHeartRate());
		assertEquals(day(0) + " 75", resting.get(2).getHeartDate() + " " + resting.get(2).getHeartRate());

		// a heart-rate push hands over its device
		Intent push = new Intent().putExtra("device", new Gson().fromJson("{id:'862'}", Device.class));
		// The extra is set before setup, so the screen loads 862 instead of the stored current
		// device 861.
		HeartRateActivity pushed = Robolectric.buildActivity(HeartRateActivity.class, push).setup().get();
		assertTrue(ServerRule.waitFor(() -> text(pushed, R.id.heart_rate_value_tv).equals("110")));
	}
}
