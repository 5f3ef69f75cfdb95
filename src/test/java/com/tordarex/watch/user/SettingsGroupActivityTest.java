/*
 * Checks that picking a group in the group settings list makes it the current group and refills
 * the local member store from the server. Both groups are put in the local group store before the
 * screen starts, so the list has rows to show and click. In the server seed only the second group
 * lists two members, and one of them has a nickname, which is what the member store has to hold
 * after the pick.
 */
package com.tordarex.watch.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.dao.GroupDaoInface;
import com.tordarex.watch.dao.MemberDaoInface;
import com.tordarex.watch.model.Group;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsGroupActivityTest {

	/**
	 * g2 lists both persons and g1 lists only p1, so two stored members can only come from picking
	 * g2.
	 */
	@Rule
	public ServerRule rule = new ServerRule("{persons:[{id:'p1'},{id:'p2',nickname:'小李'}],"
			+ "groups:[{id:'g1',name:'王家',members:['p1']},{id:'g2',name:'李家',members:['p1','p2']}]}");

	@Test
	public void pickedGroupBecomesCurrentAndRefillsMembers() throws Exception {
		GroupDaoInface groups = MyApplication.getInstance().getGroupDaoInface();
		MemberDaoInface members = MyApplication.getInstance().getMemberDaoInface();
		groups.addGroup(new Gson().fromJson("{id:'g1',name:'王家'}", Group.class));
		groups.addGroup(new Gson().fromJson("{id:'g2',name:'李家'}", Group.class));
		SettingsGroupActivity activity = Robolectric.setupActivity(SettingsGroupActivity.class);
		ListView list = activity.findViewById(R.id.group_listView);
		// The row at position 1 shows g2's name, so clicking that position picks g2.
		assertEquals("李家", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.group_name_tv)).getText().toString());

		// Arguments are view, position and id; no view is needed for the click to reach the list's
		// listener.
		list.performItemClick(null, 1, 1);
		// The refill happens after the click returns, so the test waits until the member store
		// holds two entries.
		assertTrue(ServerRule.waitFor(() -> members.listMember(null, null).size() == 2));
		assertEquals("g2", groups.viewGroup("iscurrent = ?", new String[] { "1" }).mId);
		// p2 has a nickname only in the server seed, so finding it proves the members were loaded
		// from the server.
		assertEquals("小李", members.viewMember("_id = ?", new String[] { "p2" }).getNickname());
	}
}
