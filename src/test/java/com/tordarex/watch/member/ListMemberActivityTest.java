/*
 * Covers the member list screen from two sources: members stored through the app's member DAO, and
 * members fetched from the ServerRule server for the group marked current. The first test checks a
 * stored row's name. It then checks that the settings button starts SettingsGroupActivity and that
 * tapping a row starts SelectMemberActivity with that row's Member4Show. The second starts the
 * list with the intent the user page launched and waits for all four server members to appear.
 */
package com.tordarex.watch.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Group;
import com.tordarex.watch.model.Member4Show;
import com.tordarex.watch.user.SettingsGroupActivity;
import com.tordarex.watch.user.UserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListMemberActivityTest {

	@Rule
	public ServerRule rule = new ServerRule("{persons:[{id:'p1',username:'13800000001'},{id:'p2',username:'13800000002'},"
			+ "{id:'p3',username:'13800000003'},{id:'p4',username:'13800000004'}],groups:[{id:'g1',name:'王家',members:['p1','p2','p3','p4']}]}");

	@Test
	public void listsStoredMembersAndOpensGroupsAndAdminChoice() {
		MyApplication.getInstance().getMemberDaoInface().addMember(
				new Gson().fromJson("{id:'p2',username:'138',group_id:'g1',group_name:'王家'}", Member4Show.class));
		ListMemberActivity activity = Robolectric.setupActivity(ListMemberActivity.class);
		ListView list = activity.findViewById(R.id.members_listView);
		// The expected "138" is the stored member's name, not the server's "13800000002" for p2,
		// so this row comes from local storage.
		assertEquals("138", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.member_name_tv)).getText().toString());

		activity.findViewById(R.id.lay_btn_set).performClick();
		// getNextStartedActivity removes the intent it returns, so the next call sees the activity
		// started by the row tap.
		assertEquals(SettingsGroupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SelectMemberActivity.class.getName(), intent.getComponent().getClassName());
		// The extra carries the tapped row's group id, g1 here.
		assertEquals("g1", ((Member4Show) intent.getSerializableExtra("member4Show")).getGroup_id());
	}

	@Test
	public void userPageOpensTheCurrentGroupsMembersFromTheServer() throws Exception {
		MyApplication.getInstance().getGroupDaoInface().addGroup(new Gson().fromJson("{id:'g1',name:'王家'}", Group.class));
		ContentValues cv = new ContentValues();
		cv.put("iscurrent", 1);
		// No selection is passed, and g1 is the only stored group, so g1 is the one marked
		// current.
		MyApplication.getInstance().getGroupDaoInface().updateGroup(cv, null, null);
		UserActivity user = Robolectric.setupActivity(UserActivity.class);
		user.findViewById(R.id.user_member_layout).performClick();
		ListMemberActivity activity = Robolectric.buildActivity(ListMemberActivity.class, shadowOf(user).getNextStartedActivity()).setup().get();
		ListView list = activity.findViewById(R.id.members_listView);
		// The fetch is asynchronous. The test waits until all four members of g1 are listed, then
		// expects p4's username in the fourth row.
		assertTrue(ServerRule.waitFor(() -> list.getAdapter().getCount() == 4));
		assertEquals("13800000004", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.member_name_tv)).getText().toString());
	}
}
