/*
 * Exercises the home screen against a seed where p1's group g1 holds watches 861 and 862, with
 * today's readings, while 863 belongs to p2 with a service end date. @Before stores p1. open()
 * builds and sets up HomeActivity and keeps the controller so a test can pause and resume it.
 * current() reads the stored device flagged iscurrent. Tests cover refilling the local device
 * table, the data tiles, the pull-down reload, picking another device from the device list, and
 * the renewal dialog for an ended service.
 */
package com.tordarex.watch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.dao.DeviceDaoInface;
import com.tordarex.watch.data.FallActivity;
import com.tordarex.watch.device.ListDeviceActivity;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.notification.NotificationListActivity;
import com.tordarex.watch.renew.ServiceRecordActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** p1's group holds 861 (奶奶) and 862 (爷爷); 863 is p2's, its service ended. Readings are of today. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Readings are stamped with today's date plus a time, as in TODAY + "T08:00:00", so the screen
	 * treats them as today's.
	 */
	private static final String TODAY = LocalDate.now().toString();

	@Rule
	public ServerRule rule = new ServerRule("{persons:[{id:'p1'},{id:'p2'}],"
			+ "groups:[{id:'g1',owner_id:'p1',name:'王家',members:['p1']},{id:'g2',owner_id:'p2',members:['p2']}],"
			+ "devices:[{id:'861',type:'S2',name:'奶奶的手表',group_id:'g1',online:'true',remaining_power:'80',step_objective:'6000'},"
			+ "{id:'862',type:'S2',name:'爷爷的手表',group_id:'g1'},"
			+ "{id:'863',type:'S2',type_name:'手表',name:'外婆的手表',group_id:'g2',service_end:'2020-01-31'}],"
			+ "readings:{'861':{heartrate:[{heartrate:'72',time_begin:'" + TODAY + "T08:00:00'}],"
			+ "bloodpressure:[{sbp:'125',dbp:'80',time_begin:'" + TODAY + "T08:05:00'}],"
			+ "pedometer:[{value:'3500',calorie:'120',time_begin:'" + TODAY + "T00:00:01'}],"
			+ "locations:[{point:{type:'Point',coordinates:['116.397','39.909']},address:'北京市东城区',type:'0',time_begin:'" + TODAY + "T09:30:00'}],"
			+ "weather:{city:'北京',temp_now:25,weather_id:0,weather_desc:'晴',advice:'适宜外出'}},"
			+ "'862':{heartrate:[{heartrate:'110',time_begin:'" + TODAY + "T09:00:00'}]}},"
			+ "notifications:[{id:'n1',type:'sos',content:'奶奶按下了SOS键',person_id:'p1',imei:'861',created_at:'" + TODAY + "T07:00:00'}]}");

	/**
	 * Read once per test instance, since JUnit makes a new one for each test.
	 */
	private final DeviceDaoInface devices = MyApplication.getInstance().getDeviceDaoInface();
	private ActivityController<HomeActivity> controller;
	private HomeActivity activity;

	@Before
	public void person() {
		MyApplication.getInstance().getPersonDaoInface().addPerson(new Gson().fromJson("{id:'p1'}", Person.class));
	}

	/**
	 * The controller is kept in a field so a test can drive later lifecycle steps on the same
	 * activity.
	 */
	private void open() throws Exception {
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		activity = controller.get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String current() {
		// Looks up the stored device whose iscurrent column equals "1" and returns its id.
		return devices.viewDevice("iscurrent = ?", new String[] { "1" }).mId;
	}

	@Test
	public void refillsDevicesMarksTheFirstCurrentAndShowsItsData() throws Exception {
		// A stale local device is stored first; after loading only two remain, so the local table
		// is replaced by g1's devices from the server.
		devices.addDevice(new Gson().fromJson("{id:'gone'}", Device.class));
		open();
		assertTrue(ServerRule.waitFor(() -> text(activity, R.id.home_heart_rate_value_tv).equals("72")));
		assertEquals(2, devices.listDevice(null, null).size());
		// With no device flagged before, the first of the refilled devices, 861, becomes current.
		assertEquals("861", current());
		assertEquals("奶奶的手表", text(activity, R.id.device_name_tv));
		assertEquals("心率正常", text(activity, R.id.home_heart_rate_status_tv));
		// The tile shows diastolic then systolic: dbp 80 and sbp 125 give "80 / 125".
		assertEquals("80 / 125", text(activity, R.id.home_blood_pressure_value_tv));
		assertEquals("血压正常。", text(activity, R.id.home_blood_pressure_status_tv));
		assertEquals("3500", text(activity, R.id.home_pedometer_value_tv));
		// The objective text comes from the device's step_objective, 6000, while the value comes
		// from the pedometer reading.
		assertEquals("目标6000步", text(activity, R.id.home_pedometer_objective_tv));
		// The seed has no sleep readings, and the sleep tile is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.home_sleep_layout).getVisibility());
		assertEquals("奶奶按下了SOS键", text(activity, R.id.notification_tv));
		// The address carries a suffix chosen by the location type, here '0'.
		assertEquals("北京市东城区(卫星定位)", text(activity, R.id.address_tv));
		// The single seeded location puts one marker on the AMap view.
		assertEquals(1, ((MapView) activity.findViewById(R.id.bmapView)).getMap().getMapScreenMarkers().size());
		// Battery and weather come back separately from the tiles, so each is awaited on its own.
		assertTrue(ServerRule.waitFor(() -> text(activity, R.id.battery_tv).equals("80%")));
		assertTrue(ServerRule.waitFor(() -> text(activity, R.id.weather_city_tv).equals("北京")));
		assertEquals("25℃", text(activity, R.id.weather_temperature_tv));

		activity.findViewById(R.id.notification_layout).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NotificationListActivity.class.getName(), intent.getComponent().getClassName());
		// The notification list is opened for the current device through the "imei" extra.
		assertEquals("861", intent.getStringExtra("imei"));
	}

	@Test
	public void fallTileOpensTheWeekOfFalls() throws Exception {
		open();
		activity.findViewById(R.id.fall_layout).performClick();
		assertEquals(FallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pullingDownReloadsTheTiles() throws Exception {
		open();
		assertTrue(ServerRule.waitFor(() -> text(activity, R.id.home_heart_rate_value_tv).equals("72")));
		// A later reading at 10:00 is added straight to the server data, so only a fresh load can
		// show 55.
		rule.server.data().getAsJsonObject("readings").getAsJsonObject("861").getAsJsonArray("heartrate")
				.add(JsonParser.parseString("{heartrate:'55',time_begin:'" + TODAY + "T10:00:00'}"));
		View scrollView = activity.findViewById(R.id.scroll_view);
		// A synthetic drag from y 100 to y 500, 400 pixels down, with one shared timestamp, is
		// what the scroll view takes as pull-to-refresh.
		long t = SystemClock.uptimeMillis();
		scrollView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		scrollView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 500, 0));
		scrollView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
		assertTrue(ServerRule.waitFor(() -> text(activity, R.id.home_heart_rate_value_tv).equals("55")));
		// The status follows the value: 72 is shown as normal, 55 as slow here, and 110 as fast in
		// the device-list test.
		assertEquals("心率过缓", text(activity, R.id.home_heart_rate_status_tv));
	}

	@Test
	public void deviceListPicksTheCurrentDevice() throws Exception {
		open();
		assertTrue(ServerRule.waitFor(() -> text(activity, R.id.home_heart_rate_value_tv).equals("72")));
		activity.findViewById(R.id.main_menu_imbtn).performClick();
		assertEquals(ListDeviceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The device list is opened directly; the intent above only proves the menu button targets
		// it.
		ListDeviceActivity list = Robolectric.setupActivity(ListDeviceActivity.class);
		ListView listView = list.findViewById(R.id.device_listView);
		// Row 0 is 861, the current device, so its current marker is visible.
		assertEquals(View.VISIBLE, listView.getAdapter().getView(0, null, listView).findViewById(R.id.device_item_current_tv).getVisibility());
		// Picking row 1 makes 862 current and closes the list.
		listView.performItemClick(null, 1, 1);
		assertTrue(list.isFinishing());
		assertEquals("862", current());

		// Pausing and resuming makes the home screen read the current device again: the name
		// changes at once, while the heart rate comes after its load.
		controller.pause().resume();
		assertEquals("爷爷的手表", text(activity, R.id.device_name_tv));
		assertTrue(ServerRule.waitFor(() -> text(activity, R.id.home_heart_rate_value_tv).equals("110")));
		assertEquals("心率过速", text(activity, R.id.home_heart_rate_status_tv));
	}

	@Test
	public void deviceWhoseServiceEndedLeadsToRenewal() throws Exception {
		// 863 is stored without a group, and the update with a null where clause flags the stored
		// devices current, so the screen starts on 863.
		devices.addDevice(new Gson().fromJson("{id:'863',type:'S2',type_name:'手表',name:'外婆的手表'}", Device.class));
		ContentValues cv = new ContentValues();
		cv.put("iscurrent", 1);
		devices.updateDevice(cv, null, null);
		open();
		assertTrue(ServerRule.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ios_alert_msg_tv) != null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The message starts with the device's name, followed by the service-expired wording.
		assertEquals("外婆的手表的手表服务期已到期，请及时续费哦。", ((TextView) dialog.findViewById(R.id.ios_alert_msg_tv)).getText().toString());
		dialog.findViewById(R.id.ios_alert_positive_btn).performClick();
		// Confirming the dialog opens the service records screen for renewal.
		assertEquals(ServiceRecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
