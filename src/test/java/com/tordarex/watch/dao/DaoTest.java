/*
 * Checks that the device table keeps every field of a device across storage, including the nested
 * owner and tool numbers, and that the iscurrent flag can be reset on all rows and then set on
 * one. The steps mirror the callers named in the comments: read the first row, clear every row's
 * flag, mark one row, then edit a single column. A final read selects by flag and expects exactly
 * one current row.
 */
package com.tordarex.watch.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.model.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	@Test
	public void deviceRowsKeepTheirFieldsAndTheCurrentFlag() {
		DeviceDaoInface dao = MyApplication.getInstance().getDeviceDaoInface();
		Gson gson = new Gson();
		// This device carries the nested owner object and the tool-number list that the assertions
		// read back after storage.
		dao.addDevice(gson.fromJson("{id:'861111',name:'Grandpa',step_objective:'8000',owner:{id:'p1',avatar_url:'/a.png'},"
				+ "tool_numbers:[{seqid:'3',num:'123'}]}", Device.class));
		dao.addDevice(gson.fromJson("{id:'862222',name:'Grandma'}", Device.class));

		// HomeActivity: the first row is the latest device; MainTabActivity: reset all, then mark one
		assertEquals("861111", dao.viewDevice("_id != ?", new String[] { "" }).mId);
		// Passing null as the selection and its arguments makes the update hit every row, so no
		// device stays marked current.
		ContentValues none = new ContentValues();
		none.put("iscurrent", 0);
		dao.updateDevice(none, null, null);
		ContentValues current = new ContentValues();
		current.put("iscurrent", 1);
		// The DAO reports the update as a boolean, and this one must match the 861111 row.
		assertTrue(dao.updateDevice(current, "_id = ?", new String[] { "861111" }));
		// EditDeviceInfoActivity writes an edited key under its JSON name
		ContentValues name = new ContentValues();
		name.put("name", "Grandpa Li");
		dao.updateDevice(name, "_id = ?", new String[] { "861111" });

		// Reading by the flag proves both the reset and the mark took effect, and that the later
		// name edit did not clear the flag.
		Device device = dao.viewDevice("iscurrent = ?", new String[] { "1" });
		assertEquals("861111", device.mId);
		assertEquals("Grandpa Li", device.getName());
		assertEquals("8000", device.getStep_objective());
		assertEquals("/a.png", device.mOwner.getAvatar_url());
		assertEquals("123", device.mToolNumbers.get(0).getNum());
		// Exactly one row may be current after the reset-then-mark sequence.
		assertEquals(1, dao.listDevice("iscurrent = ?", new String[] { "1" }).size());
	}
}
