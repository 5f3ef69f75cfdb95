/*
 * Tests the tab container MainTabActivity. Under real TabHost and TabActivity code, it checks the
 * three tabs, the data of the home and user tabs, and that the push registration reaches the
 * server. A heart-rate push stored on the application switches the current device and opens
 * HeartRateActivity. A newer version on the server is offered in a dialog. A tapped group
 * notification routes through MainTabActivity to the member list. Only the first test installs the
 * empty shadows; the others run with Robolectric's default shadows.
 */
package com.tordarex.watch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.dao.DeviceDaoInface;
import com.tordarex.watch.data.HeartRateActivity;
import com.tordarex.watch.member.ListMemberActivity;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.model.TsModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	/** Empty shadows: the real TabHost and TabActivity host the tabs' activities. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/**
	 * Empty like RealTabHost, so tab specs run their framework code.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * Empty for the same reason, so TabActivity's own code sets up the tabs' activities.
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	/**
	 * Shadows a non-SDK class by name; its method answers false for every intent, so no intent is
	 * treated as an SDK sandbox activity.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	@Rule
	public ServerRule rule = new ServerRule("{persons:[{id:'p1',phone:'13800000001',password:'s1',nickname:'小王'}],"
			+ "groups:[{id:'g1',owner_id:'p1',members:['p1']}],devices:[{id:'861',name:'奶奶的手表',group_id:'g1'}],"
			+ "version:{versionCode:'2',versionName:'1.1',content:'新功能',url:'http://download.example/app.apk'}}");

	@Test
	@Config(shadows = { RealTabHost.class, RealTabSpec.class, RealTabActivity.class, NoSandbox.class })
	public void tabsSwitchBetweenHomeAndUser() throws Exception {
		// Logging in comes before the activity starts, so the tabs load data for a logged-in p1.
		rule.login("13800000001", "s1");
		MyApplication.getInstance().getPersonDaoInface().addPerson(new Gson().fromJson("{id:'p1'}", Person.class));
		MainTabActivity activity = Robolectric.setupActivity(MainTabActivity.class);
		TabHost tabHost = activity.getTabHost();
		// Three tabs, starting on the one tagged "home"; index 2 is the "user" tab clicked below.
		assertEquals(3, tabHost.getTabWidget().getTabCount());
		assertEquals("home", tabHost.getCurrentTabTag());
		assertTrue(ServerRule.waitFor(() -> ((TextView) tabHost.getCurrentView().findViewById(R.id.device_name_tv)).getText().toString().equals("奶奶的手表")));

		tabHost.getTabWidget().getChildTabViewAt(2).performClick();
		assertEquals("user", tabHost.getCurrentTabTag());
		TextView nickname = tabHost.getCurrentView().findViewById(R.id.user_nickname_tv);
		assertTrue(ServerRule.waitFor(() -> nickname.getText().toString().equals("小王")));

		// the push registration is attached to the logged-in person
		String token = JPushInterface.getRegistrationID(activity);
		// The first push token stored on the server must be this JPush registration ID.
		assertEquals(token, rule.server.data().getAsJsonArray("push_tokens").get(0).getAsJsonObject().get("token").getAsString());
	}

	@Test
	public void heartRatePushOfAnotherDeviceMakesItCurrent() throws Exception {
		DeviceDaoInface devices = MyApplication.getInstance().getDeviceDaoInface();
		devices.addDevice(new Gson().fromJson("{id:'861'}", Device.class));
		devices.addDevice(new Gson().fromJson("{id:'862'}", Device.class));
		ContentValues cv = new ContentValues();
		cv.put("iscurrent", 1);
		// 861 is made current locally, while the pending push names 862, so the switch can be
		// seen.
		devices.updateDevice(cv, "_id = ?", new String[] { "861" });
		// The TsModel is set before the activity starts, so it is handled during setup; type 'hea'
		// is a heart-rate push.
		MyApplication.getInstance().setTsModel(new Gson().fromJson("{type:'hea',imei:'862',groupId:'g1'}", TsModel.class));

		MainTabActivity activity = Robolectric.setupActivity(MainTabActivity.class);
		assertEquals("862", devices.viewDevice("iscurrent = ?", new String[] { "1" }).mId);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(HeartRateActivity.class.getName(), intent.getComponent().getClassName());
		// The started activity gets 862 as its serializable "device" extra.
		assertEquals("862", ((Device) intent.getSerializableExtra("device")).mId);
	}

	@Test
	public void newerVersionOnTheServerIsOffered() throws Exception {
		Robolectric.setupActivity(MainTabActivity.class);
		// Advances the main looper clock by 2000 ms so delayed work runs, then polls for the
		// dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null));
		assertEquals("发现新版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_tv)).getText().toString());
	}

	@Test
	public void tappedGroupPushOpensTheTabsAndThenTheMemberList() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{type:'grp',imei:'861',groupId:'g1'}"));
		// Delivers the broadcast, whose receiver starts MainTabActivity from the application
		// context.
		shadowOf(Looper.getMainLooper()).idle();
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
		// Built from the captured intent, so the push data it carries reaches the activity.
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ListMemberActivity.class.getName(), intent.getComponent().getClassName());
		// The member list gets the push as its "tsModel" extra, whose group id is g1.
		assertEquals("g1", ((TsModel) intent.getSerializableExtra("tsModel")).getGroupId());
	}
}
