package com.tordarex.watch.member;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Member4Show;
import com.tordarex.watch.user.SettingsGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListMemberActivityTest {

	@Test
	public void listsStoredMembersAndOpensGroupsAndAdminChoice() {
		MyApplication.getInstance().getMemberDaoInface().addMember(
				new Gson().fromJson("{id:'p2',username:'138',group_id:'g1',group_name:'王家'}", Member4Show.class));
		ListMemberActivity activity = Robolectric.setupActivity(ListMemberActivity.class);
		ListView list = activity.findViewById(R.id.members_listView);
		assertEquals("138", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.member_name_tv)).getText().toString());

		activity.findViewById(R.id.lay_btn_set).performClick();
		assertEquals(SettingsGroupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SelectMemberActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("g1", ((Member4Show) intent.getSerializableExtra("member4Show")).getGroup_id());
	}
}
