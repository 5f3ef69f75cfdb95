/*
 * Tests the device management screen for the manager of group g1. Its rows open the base settings,
 * add-device and senior settings screens. Unbinding the current device removes it from the group
 * on the server and locally, and the remaining device becomes current. Setup stores person p1 and
 * both devices with p1 as group owner, and flags only 861 as current. The rows are ClickTextViews,
 * so the test sends touch events instead of calling performClick.
 */
package com.tordarex.watch.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.add.QRCodeIllustrationActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.dao.DeviceDaoInface;
import com.tordarex.watch.device.DeviceBaseSettingsActivity;
import com.tordarex.watch.device.DeviceSeniorSettingsActivity;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Person;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** p1 manages group g1 with 861 (current) and 862. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDeviceActivityTest {

	/**
	 * p1 owns g1, which holds both devices. The phone and password let the unbind test log in.
	 */
	@Rule
	public ServerRule rule = new ServerRule("{persons:[{id:'p1',phone:'13800000001',password:'s1'}],"
			+ "groups:[{id:'g1',owner_id:'p1',members:['p1']}],devices:[{id:'861',group_id:'g1'},{id:'862',group_id:'g1'}]}");

	/**
	 * Shared by setup and by the local checks after unbinding.
	 */
	private final DeviceDaoInface devices = MyApplication.getInstance().getDeviceDaoInface();
	private SettingsDeviceActivity activity;

	@Before
	public void open() {
		MyApplication.getInstance().getPersonDaoInface().addPerson(new Gson().fromJson("{id:'p1'}", Person.class));
		devices.addDevice(new Gson().fromJson("{id:'861',name:'奶奶的手表',group_id:'g1',group_ownerid:'p1'}", Device.class));
		devices.addDevice(new Gson().fromJson("{id:'862',group_id:'g1',group_ownerid:'p1'}", Device.class));
		ContentValues cv = new ContentValues();
		cv.put("iscurrent", 1);
		// The selection limits the current flag to 861, so 862 starts out not current.
		devices.updateDevice(cv, "_id = ?", new String[] { "861" });
		activity = Robolectric.setupActivity(SettingsDeviceActivity.class);
	}

	/** A ClickTextView reacts to a touch released on it. */
	private void tap(int id) {
		View view = activity.findViewById(id);
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point and time form a tap. Using the view's screen location
		// as the coordinates makes the release land on the view.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at[0], at[1], 0));
	}

	@Test
	public void rowsOpenTheSettingsScreens() {
		int[] rows = { R.id.device_base_settings_tv, R.id.device_add_tv, R.id.device_senior_settings_tv };
		Class<?>[] screens = { DeviceBaseSettingsActivity.class, QRCodeIllustrationActivity.class, DeviceSeniorSettingsActivity.class };
		for (int i = 0; i < rows.length; i++) {
			// Each tap is followed at once by getNextStartedActivity, which removes that intent,
			// so each assertion sees only its own row's screen.
			tap(rows[i]);
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void managerUnbindsAndTheOtherDeviceBecomesCurrent() throws Exception {
		// Unbinding needs a logged-in manager session on the fake server.
		rule.login("13800000001", "s1");
		tap(R.id.device_unactive_tv);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Pressing the dialog's second button carries out the unbind, as the checks below confirm.
		dialog.findViewById(R.id.dialog_button2).performClick();
		// The screen finishes only after the unbind completes, so server and local data are
		// checked after that.
		assertTrue(ServerRule.waitFor(activity::isFinishing));
		// The server device must lose its group link.
		assertFalse(rule.server.device("861").has("group_id"));
		assertEquals(1, devices.listDevice(null, null).size());
		// 862 remains as the only local device and must now be flagged current.
		assertEquals("862", devices.viewDevice("iscurrent = ?", new String[] { "1" }).mId);
	}
}
