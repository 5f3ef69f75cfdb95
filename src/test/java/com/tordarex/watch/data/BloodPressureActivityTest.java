/*
 * Tests the blood-pressure screen against a server holding nine readings per device. For type S1
 * it checks the paging: seven readings per page, newest page first. It also checks tapping a chart
 * point to show that reading and the bluetooth button writing to the server. For type S3 the same
 * button starts a measurement that polls on main-looper time until a reading newer than the ones
 * already known appears, or a timeout dialog is shown. Readings are displayed as "dbp / sbp".
 */
package com.tordarex.watch.data;

import static com.tordarex.watch.data.Health.day;
import static com.tordarex.watch.data.Health.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.widget.BloodPressureIndicateView;
import com.tordarex.watch.widget.BloodPressureIndicateView2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BloodPressureActivityTest {

	/** Nine readings of yesterday, n = 1..9 at n o'clock: sbp 100 + 3n, dbp 60 + n. */
	private static String readings() {
		// Every entry is prefixed with a comma, and the leading one is cut off by substring(1) on
		// return.
		String list = "";
		for (int n = 1; n <= 9; n++) {
			// A single "0" pad is enough because n never exceeds 9, so the hours run from 01 to
			// 09.
			String t = day(-1) + "T0" + n + ":00:00";
			// Worked values: n = 9 gives sbp 127 and dbp 69, the newest reading, and n = 3 gives
			// 109 and 63.
			list += ",{sbp:'" + (100 + 3 * n) + "',dbp:'" + (60 + n) + "',time_begin:'" + t + "',created_at:'" + t + "'}";
		}
		return "{bloodpressure:[" + list.substring(1) + "]}";
	}

	/**
	 * Both devices receive identical readings. 863 is typed S3 and online, and that type decides
	 * whether the button measures or only enables bluetooth.
	 */
	@Rule
	public ServerRule rule = new ServerRule("{devices:[{id:'861',type:'S1'},{id:'863',type:'S3',online:'true',wear_flag:'0',"
			+ "wear_updated_at:'x'}],readings:{'861':" + readings() + ",'863':" + readings() + "}}");

	/**
	 * Reads the current-reading label, which shows dbp first and sbp second.
	 */
	private static String value(BloodPressureActivity activity) {
		return text(activity, R.id.blood_pressure_current_tv);
	}

	@Test
	public void pagesOfSevenTapAPointAndBluetoothForOtherTypes() throws Exception {
		Health.current("{id:'861',type:'S1'}");
		BloodPressureActivity activity = Robolectric.setupActivity(BloodPressureActivity.class);
		// The newest reading, n = 9, is shown first as "69 / 127". The test waits because the page
		// loads from the server.
		assertTrue(ServerRule.waitFor(() -> value(activity).equals("69 / 127")));
		assertEquals(127, ((BloodPressureIndicateView) activity.findViewById(R.id.indicate_view)).getValue());
		assertEquals(69, ((BloodPressureIndicateView2) activity.findViewById(R.id.indicate_view2)).getValue());
		// On the newest page there is an older page to go to but no newer one, so only the
		// previous arrow is visible.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.blood_pressure_pre_tv).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.blood_pressure_next_tv).getVisibility());

		// the first point of the page is reading 3 (sbp 109)
		View chart = activity.findViewById(R.id.blood_pressure_view);
		// The chart is drawn once before the touch so that it has a canvas and its points are laid
		// out.
		Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		float tb = chart.getResources().getDimension(R.dimen.heart_rate_tb);
		float bottom = chart.getHeight() - 2.5f * tb;
		// x = 2·tb is the first point's column. y places the touch at sbp 109 on a 0–200 scale
		// over the plot height, which is the view height less 2.5·tb.
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2 * tb, bottom - 109 * bottom / 200, 0));
		// A second draw is needed after the touch before the label shows the selected reading.
		chart.draw(canvas);
		assertEquals("63 / 109", value(activity));

		// Nine readings at seven per page leave readings 1 and 2 for the older page, whose newest
		// reading, n = 2, shows as "62 / 106".
		activity.findViewById(R.id.blood_pressure_pre_tv).performClick();
		assertTrue(ServerRule.waitFor(() -> value(activity).equals("62 / 106")));
		// The older page is also the oldest, so the arrows swap.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.blood_pressure_pre_tv).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.blood_pressure_next_tv).getVisibility());

		// For an S1 device the button only turns bluetooth on, which is stored on device 0 (861)
		// of the server data.
		activity.findViewById(R.id.bluetooth_enable_btn).performClick();
		JsonObject device = rule.server.data().getAsJsonArray("devices").get(0).getAsJsonObject();
		assertTrue(ServerRule.waitFor(() -> device.has("bluetooth_enable")));
		assertEquals("true", device.get("bluetooth_enable").getAsString());
		assertEquals("打开蓝牙成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void s3MeasuresUntilANewerReadingOrTimesOut() throws Exception {
		// An S3 device turns the same button into a measure command.
		Health.current("{id:'863',type:'S3'}");
		BloodPressureActivity activity = Robolectric.setupActivity(BloodPressureActivity.class);
		TextView button = activity.findViewById(R.id.bluetooth_enable_btn);
		assertTrue(ServerRule.waitFor(() -> value(activity).equals("69 / 127")));
		// on an older page the newest reading is still not a new one
		activity.findViewById(R.id.blood_pressure_pre_tv).performClick();
		assertTrue(ServerRule.waitFor(() -> value(activity).equals("62 / 106")));
		button.performClick();
		// The label changes once the server accepts the command, which is recorded as an action
		// named get_bloodpressuredata.
		assertTrue(ServerRule.waitFor(() -> button.getText().toString().equals("测量中")));
		assertEquals("get_bloodpressuredata", rule.server.data().getAsJsonArray("actions").get(0).getAsJsonObject()
				.get("action").getAsString());
		// Twelve idles of ten seconds advance the main looper by two minutes, long enough for the
		// polling to give up with no new reading.
		for (int i = 0; i < 12; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		}
		assertTrue(ServerRule.waitFor(() -> "测量超时！".equals(((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.dialog_message_tv)).getText().toString())));
		// After the timeout the button returns to its idle label, so a second measurement can
		// start.
		assertEquals("测一下", button.getText().toString());

		button.performClick();
		assertTrue(ServerRule.waitFor(() -> button.getText().toString().equals("测量中")));
		// The new reading is dated today, so it is newer than every seeded reading, which are all
		// from yesterday.
		rule.server.data().getAsJsonObject("readings").getAsJsonObject("863").getAsJsonArray("bloodpressure")
				.add(JsonParser.parseString("{sbp:'131',dbp:'85',time_begin:'" + day(0) + "T08:00:00',created_at:'" + day(0) + "T08:00:00'}"));
		// One ten-second idle lets the next poll find the reading, which is shown as "85 / 131"
		// while the button goes idle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(ServerRule.waitFor(() -> value(activity).equals("85 / 131") && button.getText().toString().equals("测一下")));
	}

	@Test
	public void s3MeasurementAfterAFailedPageLoadWaitsForANewReading() throws Exception {
		Health.current("{id:'863',type:'S3'}");
		// Sends the client's HTTP traffic to port 1 so that the first page request cannot connect.
		System.setProperty("http.proxyPort", "1");// the first page fails to load
		BloodPressureActivity activity = Robolectric.setupActivity(BloodPressureActivity.class);
		View pre = activity.findViewById(R.id.blood_pressure_pre_tv);
		// The previous arrow becomes enabled once the failed load has finished, which is when the
		// test may go on.
		assertTrue(ServerRule.waitFor(pre::isEnabled));
		// Points the proxy port back at the test server so that the measurement's own requests
		// succeed.
		System.setProperty("http.proxyPort", String.valueOf(rule.server.getPort()));
		TextView button = activity.findViewById(R.id.bluetooth_enable_btn);
		button.performClick();
		assertTrue(ServerRule.waitFor(() -> button.getText().toString().equals("测量中")));
		// One poll interval passes. The poll now finds yesterday's readings for the first time,
		// but they predate the measurement.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// the newest reading from before the measurement is not its result
		assertFalse(ServerRule.waitFor(() -> button.getText().toString().equals("测一下")));
		// Nothing from the failed load or the poll reached the display, so the placeholder
		// remains.
		assertEquals("-- / --", value(activity));
	}
}
