/*
 * Tests handing a group's admin role to another member. On the server, group g1 is owned by p1,
 * has members p1, p2 and p3, and p3 has bound a device. With p1 stored through the person DAO, the
 * candidate list settles at one row, p2, shown by nickname. Tapping it opens a confirmation naming
 * the group and the member, and confirming must finish the screen and set the group's owner_id on
 * the server to p2.
 */
package com.tordarex.watch.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Member4Show;
import com.tordarex.watch.model.Person;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectMemberActivityTest {

	@Rule
	public ServerRule rule = new ServerRule("{persons:[{id:'p1'},{id:'p2',username:'138',nickname:'小李'},{id:'p3'}],"
			+ "groups:[{id:'g1',owner_id:'p1',name:'王家',members:['p1','p2','p3']}],"
			+ "devices:[{id:'861234567890123',group_id:'g1',bound_by:'p3',service_end:'2099-12-31'}]}");

	@Test
	public void handsAdminToMemberWithoutDevice() throws Exception {
		MyApplication.getInstance().getPersonDaoInface().addPerson(new Gson().fromJson("{id:'p1'}", Person.class));
		// The Member4Show extra supplies only the group id and name; the members arrive later,
		// which is why the list count is awaited.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectMemberActivity.class)
				.putExtra("member4Show", new Gson().fromJson("{group_id:'g1',group_name:'王家'}", Member4Show.class));
		SelectMemberActivity activity = Robolectric.buildActivity(SelectMemberActivity.class, intent).setup().get();
		ListView list = activity.findViewById(R.id.members_listView);
		assertTrue(ServerRule.waitFor(() -> list.getCount() == 1));
		assertEquals("小李", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.member_name_tv)).getText().toString());

		list.performItemClick(null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否将管理圈“王家”的管理员移交给成员“小李”",
				((TextView) dialog.findViewById(R.id.dialog_message_tv)).getText().toString());
		// dialog_button2 confirms the hand-over, and the test then checks the outcome on the
		// server's own group record.
		dialog.findViewById(R.id.dialog_button2).performClick();
		assertTrue(ServerRule.waitFor(activity::isFinishing));
		assertEquals("p2", rule.server.data().getAsJsonArray("groups").get(0).getAsJsonObject().get("owner_id").getAsString());
	}
}
