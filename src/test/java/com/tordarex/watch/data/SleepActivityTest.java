/*
 * Tests the sleep screen. Last night's half-hour samples are summed into a total and three
 * per-state totals, and the previous night shows zeros with a full date label. The sleep switch
 * writes the device's sleep_enable setting to the server.
 */
package com.tordarex.watch.data;

import static com.tordarex.watch.data.Health.day;
import static com.tordarex.watch.data.Health.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class SleepActivityTest {

	// last night: focus 3 and a lone 0 (counted), deep 2, light 5 and 2 (255 is no sleep); the night before: nothing
	@Rule
	public ServerRule rule = new ServerRule("{devices:[{id:'861',sleep_enable:'false'}],readings:{'861':{sleep:[{time_begin:'"
			+ day(-1) + "T22:00:00',datas:[{state:'2',turn_over:'3'},{state:'2',turn_over:'0'},{state:'2',turn_over:'4'},"
			+ "{state:'1',turn_over:'0'},{state:'1',turn_over:'7'},{state:'0',turn_over:'5'},{state:'0',turn_over:'255'},{state:'0',turn_over:'2'}]}]}}}");

	/**
	 * Each sample that is not 255 counts as half an hour. Seven counted samples give 3h30m. The
	 * three state-2 samples give 1.5 h, and the two state-1 and two counted state-0 samples give
	 * 1.0 h each.
	 */
	@Test
	public void totalsOfEachNightAndTheSleepSwitch() throws Exception {
		Health.current("{id:'861'}");
		SleepActivity activity = Robolectric.setupActivity(SleepActivity.class);
		assertTrue(ServerRule.waitFor(() -> text(activity, R.id.sleep_value_tv).equals("3小时30分钟")));
		// Last night's record is labelled as today.
		assertEquals("今天", text(activity, R.id.sleep_date_tv));
		assertEquals("1.5小时", text(activity, R.id.sleep_value_tv1));
		assertEquals("1.0小时", text(activity, R.id.sleep_value_tv2));
		assertEquals("1.0小时", text(activity, R.id.sleep_value_tv3));

		activity.findViewById(R.id.sleep_pre_tv).performClick();
		// A dialog is shown while the night loads. Its closing is the signal that the empty result
		// has been applied.
		assertTrue(ServerRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals("0小时", text(activity, R.id.sleep_value_tv));
		// Older nights are labelled with a full date in year, month and day form, without zero
		// padding.
		assertEquals(LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("yyyy年M月d日")), text(activity, R.id.sleep_date_tv));

		// The device starts with sleep disabled, so one click must store true.
		activity.findViewById(R.id.watch_sleep_checkbox).performClick();
		JsonObject device = rule.server.data().getAsJsonArray("devices").get(0).getAsJsonObject();
		assertTrue(ServerRule.waitFor(() -> "true".equals(device.get("sleep_enable").getAsString())));
	}
}
