/*
 * Tests editing a member's nickname on EditMemberInfoActivity, which is told what to edit through
 * the person, key, value and tips extras. A blank entry is refused with a toast. A real one is
 * saved to the server's person and to the local member row, and the screen then closes.
 */
package com.tordarex.watch.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.dao.MemberDaoInface;
import com.tordarex.watch.model.Member4Show;
import com.tordarex.watch.model.Person;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditMemberInfoActivityTest {

	@Rule
	public ServerRule rule = new ServerRule("{persons:[{id:'p1',nickname:'小王'}]}");

	@Test
	public void savesNewNickname() throws Exception {
		MemberDaoInface members = MyApplication.getInstance().getMemberDaoInface();
		// The local member row exists beforehand, so the save has a row to update.
		members.addMember(new Gson().fromJson("{id:'p1',nickname:'小王'}", Member4Show.class));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditMemberInfoActivity.class)
				.putExtra("person", new Gson().fromJson("{id:'p1'}", Person.class))
				.putExtra("key", "nickname").putExtra("value", "小王").putExtra("tips", "昵称");
		EditMemberInfoActivity activity = Robolectric.buildActivity(EditMemberInfoActivity.class, intent).setup().get();
		// The title prefixes the "tips" extra with "修改".
		assertEquals("修改昵称", ((TextView) activity.findViewById(R.id.navigation_bar_title)).getText().toString());
		TextView edit = activity.findViewById(R.id.member_value_edit);
		// A single space is refused as empty, so the entry counts as empty once whitespace is
		// ignored.
		edit.setText(" ");
		activity.findViewById(R.id.member_save_btn).performClick();
		assertEquals("修改内容不能为空", ShadowToast.getTextOfLatestToast());

		edit.setText("老王");
		activity.findViewById(R.id.member_save_btn).performClick();
		// The screen closes only after the save, so finishing is the signal that the request
		// completed.
		assertTrue(ServerRule.waitFor(activity::isFinishing));
		assertEquals("老王", rule.server.data().getAsJsonArray("persons").get(0).getAsJsonObject().get("nickname").getAsString());
		// The local copy is updated along with the server, as read back by primary key.
		assertEquals("老王", members.viewMember("_id = ?", new String[] { "p1" }).getNickname());
	}
}
