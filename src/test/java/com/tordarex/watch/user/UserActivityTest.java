/*
 * Checks that the user screen shows the server's copy of the person over a stale local one, then
 * changes the avatar through the pick-and-crop flow. The local store is seeded with an old
 * nickname, so the shown nickname only matches after the server's answer is applied. The avatar
 * steps feed results back through Robolectric's activity shadow. A pick result makes the screen
 * start a crop, and a crop result without data is refused with a toast. A crop result that carries
 * a bitmap is uploaded, after which the server record, the server's stored file and the local
 * person all hold the same avatar url.
 */
package com.tordarex.watch.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Person;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

	/**
	 * Username and phone are equal here, so the checks on those two views cannot tell which field
	 * each view shows. The auth_type and auth_uid pair is what the WeChat row is expected to
	 * report as linked.
	 */
	@Rule
	public ServerRule rule = new ServerRule("{persons:[{id:'p1',username:'13800000001',phone:'13800000001',password:'s1',"
			+ "nickname:'小王',auth_type:'weixin',auth_uid:'wx1'}]}");

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsThePersonFromTheServerAndChangesTheAvatar() throws Exception {
		rule.login("13800000001", "s1");
		MyApplication.getInstance().getPersonDaoInface().addPerson(new Gson().fromJson("{id:'p1',nickname:'旧昵称'}", Person.class));
		UserActivity activity = Robolectric.setupActivity(UserActivity.class);
		// The local nickname differs from the server's, so waiting for the server's value shows
		// the refresh has landed.
		assertTrue(ServerRule.waitFor(() -> text(activity, R.id.user_nickname_tv).equals("小王")));
		assertEquals("13800000001", text(activity, R.id.member_nickname_tv));
		assertEquals("13800000001", text(activity, R.id.user_phone_tv));
		assertEquals("已关联", text(activity, R.id.wechat_tv));

		// avatar → 从相册选择 → crop → upload
		activity.findViewById(R.id.member_avatar_imv).performClick();
		// Child 1 of the action sheet's item layout is taken as the gallery entry; the next
		// assertion confirms it by its text.
		TextView gallery = (TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items_layout)).getChildAt(1);
		assertEquals("从相册选择", gallery.getText().toString());
		gallery.performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A content Uri stands for the picked image; answering the pick makes the screen start the
		// crop intent read next.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A crop result with null data must not upload anything; it only shows the toast asserted
		// next.
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
		assertEquals("获取不到图片", ShadowToast.getTextOfLatestToast());
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// An 8x8 bitmap in the data extra is the accepted shape of a crop result.
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		assertTrue(ServerRule.waitFor(() -> rule.server.data().getAsJsonArray("persons").get(0).getAsJsonObject().has("avatar_url")));
		String avatar = rule.server.data().getAsJsonArray("persons").get(0).getAsJsonObject().get("avatar_url").getAsString();
		// A non-null file means the url names something the test server actually stored.
		assertNotNull(rule.server.file(avatar));
		// viewPerson with no selection reads back the local person, which must end up with the
		// same url as the server.
		assertTrue(ServerRule.waitFor(() -> avatar.equals(MyApplication.getInstance().getPersonDaoInface().viewPerson(null, null).getAvatar_url())));
	}
}
