/*
 * Walks the bind flow for a logged-in owner. BindDeviceActivity leads to
 * QRCodeIllustrationActivity, whose input button starts ManualInputActivity. The 20-digit code
 * returned from there binds the matching server device to the owner's group. The test then checks
 * the server record and the locally stored group, and that HomeActivity lists the new watch beside
 * the one stored beforehand.
 */
package com.tordarex.watch.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.add.QRCodeIllustrationActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.dao.DeviceDaoInface;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.ui.HomeActivity;
import com.tordarex.watch.ui.MainTabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindDeviceActivityTest {

	/**
	 * The first device is unbound and its checknum is the code entered later. Device 859 is
	 * already in g1, owned by p1.
	 */
	@Rule
	public ServerRule rule = new ServerRule("{persons:[{id:'p1',username:'13800000001',password:'secret'}],"
			+ "groups:[{id:'g1',name:'家',owner_id:'p1',members:['p1']}],"
			+ "devices:[{id:'860000000000001',name:'爷爷',checknum:'12345678901234567890'},{id:'859',name:'奶奶',group_id:'g1'}]}");

	@Test
	public void bindsTheWatchOfTheEnteredCodeToTheFamily() throws Exception {
		rule.login("13800000001", "secret");
		// Local state before binding: person p1, and 859 stored and marked current.
		MyApplication.getInstance().getPersonDaoInface().addPerson(new Gson().fromJson("{id:'p1'}", Person.class));
		DeviceDaoInface devices = MyApplication.getInstance().getDeviceDaoInface();
		devices.addDevice(new Gson().fromJson("{id:'859',name:'奶奶'}", Device.class));
		ContentValues current = new ContentValues();
		current.put("iscurrent", 1);
		// Passes no selection when setting iscurrent to 1; 859 is the only stored device.
		devices.updateDevice(current, null, null);
		BindDeviceActivity bind = Robolectric.setupActivity(BindDeviceActivity.class);
		// Back must be ignored here: the bind screen stays open.
		bind.onBackPressed();
		assertFalse(bind.isFinishing());
		bind.findViewById(R.id.bind_btn).performClick();

		Intent next = shadowOf(bind).getNextStartedActivity();
		QRCodeIllustrationActivity illustration = Robolectric.buildActivity(QRCodeIllustrationActivity.class, next).setup().get();
		illustration.findViewById(R.id.input_btn).performClick();
		Intent input = shadowOf(illustration).getNextStartedActivity();
		assertEquals(ManualInputActivity.class.getName(), input.getComponent().getClassName());
		// ManualInputActivity is not run; its result is delivered directly with the same code as
		// the device's checknum.
		shadowOf(illustration).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("Code", "12345678901234567890"));

		assertTrue(ServerRule.waitFor(illustration::isFinishing));
		assertEquals(MainTabActivity.class.getName(), shadowOf(illustration).getNextStartedActivity().getComponent().getClassName());
		JsonObject device = rule.server.device("860000000000001");
		// Binding moves the device into g1 and records p1 under bound_by.
		assertEquals("g1", device.get("group_id").getAsString());
		assertEquals("p1", device.get("bound_by").getAsString());
		// The group is also stored locally under its server id.
		assertEquals("家", MyApplication.getInstance().getGroupDaoInface().viewGroup("_id = ?", new String[] { "g1" }).getName());

		// Home, started with the tabs, lists the new watch beside the one stored before
		Robolectric.setupActivity(HomeActivity.class);
		// Two rows: 859 and the newly bound watch, whose name comes from the server.
		assertTrue(ServerRule.waitFor(() -> devices.listDevice(null, null).size() == 2));
		assertEquals("爷爷", devices.viewDevice("_id = ?", new String[] { "860000000000001" }).getName());
	}
}
