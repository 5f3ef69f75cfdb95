/*
 * Drives the senior-settings screen and the per-setting screens it opens, and checks that each
 * change reaches the ServerRule server, either in the stored device or in the bars record for 863.
 * Each test builds an activity, clicks a row, and then answers the dialog or picks an option. It
 * then polls the server data through waitFor. The helpers share the rule's live data: device() and
 * held() read the single stored device, confirm() presses the second button of the newest dialog,
 * and open() starts a screen with DEVICE as its device extra.
 */
package com.tordarex.watch.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.data.Health;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.wheelview.WheelView;
import com.tordarex.watch.widget.toggle.ToggleButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The senior settings of the S3 watch 863 (managed by p1) and the screens they open; each change must reach the server. */
@RunWith(RobolectricTestRunner.class)
public class SeniorSettingsTest {

	/**
	 * DEVICE is used twice: as the server's only device, and, parsed into Device, as the extra
	 * that open() passes. Its systolic_pressure 80 and diastolic_pressure 130 are what the daily
	 * row later shows as 80-130mmHg.
	 */
	private static final String DEVICE = "{id:'863',type:'S3',online:'true',iccid2:'8986',sos_dial_cycle_times:'1',frequency_location:'15',"
			+ "systolic_pressure:'80',diastolic_pressure:'130',systolic_pressure_h:'150',diastolic_pressure_l:'60'}";

	/**
	 * The two wifi readings for 863 feed homeWifi. The bars record seeds iscall '1' and the
	 * 110-150 systolic range that the blood-pressure screen loads.
	 */
	@Rule
	public ServerRule rule = new ServerRule("{devices:[" + DEVICE + "],readings:{'863':{wifi:[{ssid:'HomeNet'},{ssid:'Office'}]}},"
			+ "bars:{'863':{iscall:'1',sbp_l:'110',sbp_h:'150',dbp_l:'60',dbp_h:'90'}}}");

	@Before
	public void current() {
		// Stores p1 locally, the same id the next call gives as group_ownerid of the current
		// device.
		MyApplication.getInstance().getPersonDaoInface().addPerson(new Gson().fromJson("{id:'p1'}", Person.class));
		// Sets the current watch with a step goal of 6000 and the sleep period that sleepTime
		// edits.
		Health.current("{id:'863',type:'S3',group_ownerid:'p1',step_objective:'6000',"
				+ "sleep_period_begin:'00000000220000',sleep_period_end:'00000000070000'}");
	}

	/**
	 * Reads the server data on every call, so values saved after an activity started are seen.
	 * Index 0 is the only device.
	 */
	private JsonObject device() {
		return rule.server.data().getAsJsonArray("devices").get(0).getAsJsonObject();
	}

	/**
	 * Returns null for a missing key, so lambdas that compare with a literal first stay false
	 * instead of throwing. For example, "60".equals(held("frequency_heartrate")) is false until
	 * that field is saved.
	 */
	private String held(String key) {
		return device().has(key) ? device().get(key).getAsString() : null;
	}

	/**
	 * A wheel id of 0 means no wheel is turned, as in stepGoal, where the input is a text field.
	 * Otherwise the wheel is set to item before dialog_button2 is clicked, so the choice is in
	 * place when the dialog is confirmed.
	 */
	private static Dialog confirm(int wheel, int item) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (wheel != 0) {
			((WheelView) dialog.findViewById(wheel)).setCurrentItem(item);
		}
		dialog.findViewById(R.id.dialog_button2).performClick();
		return dialog;
	}

	/**
	 * Unlike the senior settings screen, which starts with no intent, screens opened here get
	 * DEVICE as a Device extra.
	 */
	private static <T extends Activity> T open(Class<T> cls) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		intent.putExtra("device", new Gson().fromJson(DEVICE, Device.class));
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void stepGoal() throws Exception {
		Activity activity = Robolectric.setupActivity(DeviceSeniorSettingsActivity.class);
		activity.findViewById(R.id.watch_step_objective_layout).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_text)).setText("8000");
		// No wheel is turned, so the 8000 typed into the dialog's edit text is the value sent as
		// step_objective.
		confirm(0, 0);
		assertTrue(ServerRule.waitFor(() -> "8000".equals(held("step_objective"))));
	}

	@Test
	public void sleepTime() throws Exception {
		Activity activity = Robolectric.setupActivity(DeviceSeniorSettingsActivity.class);
		activity.findViewById(R.id.watch_sleep_time_layout).performClick();
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.range_timepicker_minute_wheelview1)).setCurrentItem(1);
		// The minute wheel goes to item 1 and the hour wheel to item 4; together they must be
		// saved as begin 00000000233000.
		confirm(R.id.range_timepicker_hour_wheelview1, 4);
		assertTrue(ServerRule.waitFor(() -> "00000000233000".equals(held("sleep_period_begin"))));
		// Only the begin time changes; the end keeps the value seeded in current().
		assertEquals("00000000070000", held("sleep_period_end"));
	}

	@Test
	public void dailyBloodPressure() throws Exception {
		Activity activity = Robolectric.setupActivity(DeviceSeniorSettingsActivity.class);
		TextView text = activity.findViewById(R.id.blood_pressure_tv);
		// Waits until the row shows the range loaded from DEVICE before opening its dialog.
		assertTrue(ServerRule.waitFor(() -> text.getText().toString().equals("80-130mmHg")));
		activity.findViewById(R.id.blood_pressure_layout).performClick();
		// range_h item 10 must save diastolic_pressure as 100 while systolic_pressure stays 80.
		confirm(R.id.range_h, 10);
		assertTrue(ServerRule.waitFor(() -> "100".equals(held("diastolic_pressure"))));
		assertEquals("80", held("systolic_pressure"));
	}

	@Test
	public void answerCallsSwitchSetsBar() throws Exception {
		Activity activity = Robolectric.setupActivity(DeviceSeniorSettingsActivity.class);
		ToggleButton toggle = activity.findViewById(R.id.watch_iscall_toggle);
		// Starts checked because the seeded bar has iscall '1'; one click must store '0'.
		assertTrue(ServerRule.waitFor(toggle::isChecked));
		toggle.performClick();
		JsonObject bars = rule.server.data().getAsJsonObject("bars");
		assertTrue(ServerRule.waitFor(() -> "0".equals(bars.getAsJsonObject("863").get("iscall").getAsString())));
	}

	@Test
	public void systolicBarAndThreshold() throws Exception {
		Activity activity = Robolectric.setupActivity(SettingsBloodPressureActivity.class);
		TextView text = activity.findViewById(R.id.blood_pressure_tv1);
		// The seeded bar gives 110-150. range_l item 10 gives 70, so the text becomes 70-150 and
		// sbp_h keeps 150.
		assertTrue(ServerRule.waitFor(() -> text.getText().toString().equals("110-150mmHg")));
		activity.findViewById(R.id.blood_pressure_layout1).performClick();
		confirm(R.id.range_l, 10);
		JsonObject bars = rule.server.data().getAsJsonObject("bars");
		assertTrue(ServerRule.waitFor(() -> "70".equals(bars.getAsJsonObject("863").get("sbp_l").getAsString())));
		assertEquals("150", bars.getAsJsonObject("863").get("sbp_h").getAsString());
		assertEquals("70-150mmHg", text.getText().toString());
	}

	@Test
	public void rangesChosenBeforeTheBarLoadsAreSent() throws Exception {
		System.setProperty("http.proxyPort", "1");// the bar can't be fetched at first
		Activity activity = Robolectric.setupActivity(SettingsBloodPressureActivity.class);
		// The toast confirms the bar fetch failed before any range is chosen.
		assertTrue(ServerRule.waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast())));
		activity.findViewById(R.id.blood_pressure_layout1).performClick();
		// Chosen while the server is still unreachable, yet sbp_l 70 must still arrive later.
		confirm(R.id.range_l, 10);
		// Points the proxy back at the rule's server so the next choice can be sent.
		System.setProperty("http.proxyPort", String.valueOf(rule.server.getPort()));
		activity.findViewById(R.id.blood_pressure_layout2).performClick();
		// range_l item 15 on the second row must give sbp_h 140. The send must carry both picks.
		confirm(R.id.range_l, 15);
		JsonObject bars = rule.server.data().getAsJsonObject("bars");
		assertTrue(ServerRule.waitFor(() -> "70".equals(bars.getAsJsonObject("863").get("sbp_l").getAsString())));
		JsonObject bar = bars.getAsJsonObject("863");
		// dbp_l arrives as 65, not the seeded 60, so the sent bar is built from the screen's own
		// values rather than the server's unloaded ones.
		assertEquals("140 65 90 1", bar.get("sbp_h").getAsString() + " " + bar.get("dbp_l").getAsString() + " "
				+ bar.get("dbp_h").getAsString() + " " + bar.get("iscall").getAsString());
		// The row text combines both picks: 70 from the first and 140 from the second.
		assertEquals("70-140mmHg", ((TextView) activity.findViewById(R.id.blood_pressure_tv1)).getText().toString());
	}

	@Test
	public void locationFrequency() throws Exception {
		Activity activity = open(SettingsFrequencyLocationActivity.class);
		// The second option must show its check image and store frequency_location 30, up from
		// DEVICE's 15.
		activity.findViewById(R.id.frequency_location_layout2).performClick();
		View image2 = activity.findViewById(R.id.frequency_location_image2);
		assertTrue(ServerRule.waitFor(() -> image2.getVisibility() == View.VISIBLE));
		assertEquals("30", held("frequency_location"));
	}

	@Test
	public void heartRateFrequencyAndRange() throws Exception {
		Activity activity = open(SettingsFrequencyHeartrateActivity.class);
		// The third option saves a heart-rate frequency of 60.
		activity.findViewById(R.id.frequency_heartrate_layout3).performClick();
		assertTrue(ServerRule.waitFor(() -> "60".equals(held("frequency_heartrate"))));
		activity.findViewById(R.id.threshold_heart_rate_layout).performClick();
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.range_l)).setCurrentItem(15);
		// range_l item 15 with range_h item 39 must read back as 55-100(bpm).
		confirm(R.id.range_h, 39);
		TextView text = activity.findViewById(R.id.threshold_heart_rate_tv);
		assertTrue(ServerRule.waitFor(() -> text.getText().toString().equals("55-100(bpm)")));
	}

	@Test
	public void sosDialMode() throws Exception {
		Activity activity = open(SettingsSosDialCycleModeActivity.class);
		// The second checkbox stores sos_dial_cycle_times 9, where DEVICE had 1.
		activity.findViewById(R.id.sos_dial_cycle_mode_checkbox2).performClick();
		assertTrue(ServerRule.waitFor(() -> "9".equals(held("sos_dial_cycle_times"))));
	}

	@Test
	public void homeWifi() throws Exception {
		Activity activity = open(SettingsWifiActivity.class);
		ListView list = activity.findViewById(R.id.wifi_listView);
		// The list fills from the two seeded readings. Position 1 is Office, and the screen
		// finishes once home_wifi_ssid holds it.
		assertTrue(ServerRule.waitFor(() -> list.getAdapter().getCount() == 2));
		list.performItemClick(null, 1, 1);
		assertTrue(ServerRule.waitFor(activity::isFinishing));
		assertEquals("Office", held("home_wifi_ssid"));
	}
}
