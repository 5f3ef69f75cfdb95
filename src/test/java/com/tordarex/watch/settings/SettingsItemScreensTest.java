/*
 * Drives four settings screens under Robolectric against a seeded ServerRule backend, then checks
 * the widgets and also the server data each screen changes. The @Before step stores person p1
 * locally and makes 861 of group g1 current through Health.current, so every screen works on that
 * device. Tests click views and answer text dialogs through enter. They read the server's copy
 * back through device() or rule.server.data().
 */
package com.tordarex.watch.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.chat.ChatActivityTest;
import com.tordarex.watch.data.Health;
import com.tordarex.watch.envvoice.SelectEnvVoiceActivity;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.remind.RemindWatchListActivity1;
import com.tordarex.watch.sosnumber.SOSNumberListActivity;
import com.tordarex.watch.user.SettingsPushActivity;
import com.tordarex.watch.utils.MediaPlayTools;
import com.tordarex.watch.utils.VoicePlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The screens the function list opens for p1's current watch 861 (group g1). */
@RunWith(RobolectricTestRunner.class)
public class SettingsItemScreensTest {

	@Rule
	public ServerRule rule = new ServerRule("{groups:[{id:'g1',owner_id:'p1',members:['p1']}],devices:[{id:'861',group_id:'g1',online:'true',sos_numbers:'13800000001,,'}]}");

	/**
	 * JUnit applies the rule around this method, so the server is already seeded when p1 and the
	 * current device are set up.
	 */
	@Before
	public void current() {
		MyApplication.getInstance().getPersonDaoInface().addPerson(new Gson().fromJson("{id:'p1'}", Person.class));
		Health.current("{id:'861',group_id:'g1'}");
	}

	/**
	 * Types into the dialog_edit_text of the most recent dialog and confirms with dialog_button2,
	 * so it must be called right after the click that opens the edit dialog.
	 */
	private static void enter(String text) {
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_text)).setText(text);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button2).performClick();
	}

	/**
	 * Reads the live server data rather than the seed string, so it shows what the screens wrote;
	 * index 0 is 861, the only seeded device.
	 */
	private JsonObject device() {
		return rule.server.data().getAsJsonArray("devices").get(0).getAsJsonObject();
	}

	@Test
	public void sosNumberEdited() throws Exception {
		Activity activity = Robolectric.setupActivity(SOSNumberListActivity.class);
		ListView list = activity.findViewById(R.id.sos_number_listView);
		// The rows arrive asynchronously, so the count is polled; three rows means each slot gets
		// a row, empty slots included.
		assertTrue(ServerRule.waitFor(() -> list.getAdapter().getCount() == 3));
		assertEquals("亲情号码1：13800000001", list.getAdapter().getItem(0));
		// Position 1 is the second slot, one of the two empty ones, and the click opens its edit
		// dialog that enter fills in.
		list.performItemClick(null, 1, 1);
		enter("13900000002");
		assertTrue(ServerRule.waitFor(() -> "亲情号码2：13900000002".equals(list.getAdapter().getItem(1))));
		// Only slot 2 changes and the slots are rejoined with commas: "13800000001" + "," +
		// "13900000002" + "," + "" gives the stored value, whose trailing comma keeps the empty
		// third slot.
		assertEquals("13800000001,13900000002,", device().get("sos_numbers").getAsString());
	}

	@Test
	@Config(shadows = ChatActivityTest.Mic.class)
	public void remindRecordedSentListedAndPlayed() throws Exception {
		Activity activity = Robolectric.setupActivity(RemindWatchListActivity1.class);
		activity.findViewById(R.id.remind_add_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_generic_btn_button1).performClick();
		ShadowDialog.getLatestDialog().onBackPressed(); // cancelled mid-recording
		activity.findViewById(R.id.remind_add_btn).performClick();
		Dialog recorder = ShadowDialog.getLatestDialog();
		// The first click on button1 starts recording on the fresh dialog; the earlier dialog was
		// dismissed with back, and the single page expected later shows that cancelled take was
		// not sent.
		recorder.findViewById(R.id.dialog_generic_btn_button1).performClick();
		// Lets real time pass between the two button1 clicks, so the recording has some length
		// before button3 sends it.
		Thread.sleep(1500);
		recorder.findViewById(R.id.dialog_generic_btn_button1).performClick();
		recorder.findViewById(R.id.dialog_generic_btn_button3).performClick();
		ListView list = activity.findViewById(R.id.remind_listView);
		assertTrue(ServerRule.waitFor(() -> list.getAdapter().getCount() == 1));
		// The page the screen created must carry the current device's group g1 and name the
		// uploaded media file.
		JsonObject page = rule.server.data().getAsJsonArray("pages").get(0).getAsJsonObject();
		assertEquals("g1", page.get("group_id").getAsString());
		String mediaFile = page.get("media_file").getAsString();
		assertArrayEquals(ChatActivityTest.Mic.VOICE, rule.server.file(mediaFile));

		// Gives every data source a 1000 ms duration, so ShadowMediaPlayer can prepare the
		// remind's voice and start playing it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		list.performItemClick(null, 0, 0);
		MediaPlayTools player = MediaPlayTools.getInstance();
		assertTrue(ServerRule.waitFor(() -> player.isPlaying()));
		// Playback uses VoicePlayer.localPath of the server's media_file, so the clip is played
		// from a local path and not from the server name directly.
		assertEquals(VoicePlayer.localPath(mediaFile), player.getUrlPath());
		// MediaPlayTools is a shared instance, so it is stopped here to keep it from still playing
		// in later tests.
		player.stop();
	}

	@Test
	public void envVoiceCommandSent() throws Exception {
		Activity activity = Robolectric.setupActivity(SelectEnvVoiceActivity.class);
		activity.findViewById(R.id.envvoice_start_btn).performClick();
		// The server data has no "actions" key until the screen sends its command, so its
		// appearance is what is awaited.
		assertTrue(ServerRule.waitFor(() -> rule.server.data().has("actions")));
		assertEquals("envvoice", rule.server.data().getAsJsonArray("actions").get(0).getAsJsonObject().get("action").getAsString());
	}

	@Test
	public void pushSwitchStopsAndResumesPush() throws Exception {
		Activity activity = Robolectric.setupActivity(SettingsPushActivity.class);
		// Each click on push_toggle flips JPush between stopped and running, which the two checks
		// below show in turn.
		activity.findViewById(R.id.push_toggle).performClick();
		assertTrue(JPushInterface.isPushStopped(activity));
		activity.findViewById(R.id.push_toggle).performClick();
		assertFalse(JPushInterface.isPushStopped(activity));
	}
}
