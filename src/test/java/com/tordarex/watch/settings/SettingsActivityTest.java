/*
 * Tests the settings grid for the current device, whose items depend on the device's type and
 * fields. A BY007 shows eight features. An S1 without community puts customer service and service
 * records at positions 5 and 6, and a BY102 with a single software version records a voice
 * reminder at position 1. The @Before step stores 861 and flags it current, while reopen rewrites
 * its fields and builds a new activity. Commands and uploads are checked in the fake server's
 * data.
 */
package com.tordarex.watch.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.chat.ChatActivityTest;
import com.tordarex.watch.dialog.RecordDialog2;
import com.tordarex.watch.envvoice.SelectEnvVoiceActivity;
import com.tordarex.watch.locus.FenceActivity;
import com.tordarex.watch.locus.TrackActivity;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.remind.RemindWatchListActivity1;
import com.tordarex.watch.renew.ServiceRecordActivity;
import com.tordarex.watch.sosnumber.SOSNumberListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The current device 861 (group g1) is a BY007: its grid has eight features. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * On the server the device belongs to group g1 and is online, and the ring command is sent to
	 * it.
	 */
	@Rule
	public ServerRule rule = new ServerRule("{groups:[{id:'g1'}],devices:[{id:'861',type:'BY007',online:'true',group_id:'g1'}]}");

	private SettingsActivity activity;
	private GridView grid;

	@Before
	public void open() {
		// The grid is built from this local record. The name exists only in the local copy.
		MyApplication.getInstance().getDeviceDaoInface().addDevice(new Gson().fromJson("{id:'861',type:'BY007',name:'奶奶的手表'}", Device.class));
		ContentValues cv = new ContentValues();
		cv.put("iscurrent", 1);
		// 861 is the only stored device, so it becomes the current one.
		MyApplication.getInstance().getDeviceDaoInface().updateDevice(cv, null, null);
		activity = Robolectric.setupActivity(SettingsActivity.class);
		grid = activity.findViewById(R.id.settings_gridview);
	}

	/** Stores these fields (JSON) on the current device and opens the grid again. */
	private void reopen(String deviceJson) {
		MyApplication.getInstance().getDeviceDaoInface().updateDevice(new Gson().fromJson(deviceJson, Device.class), null, null);
		// A new activity instance is set up so the changed device is read again, and the old
		// instance and its grid are dropped.
		activity = Robolectric.setupActivity(SettingsActivity.class);
		grid = activity.findViewById(R.id.settings_gridview);
	}

	@Test
	public void gridItemsOpenTheirScreens() {
		assertEquals(8, grid.getAdapter().getCount());
		// Entries follow the grid's item order. The null at 5 is the item that sends a command
		// instead of starting a screen, which ringSendsTheCommand covers.
		Class<?>[] screens = { RemindWatchListActivity1.class, FenceActivity.class, TrackActivity.class, SelectEnvVoiceActivity.class,
				SOSNumberListActivity.class, null, SettingsDeviceActivity.class, SelectRecordActivity.class };
		for (int position = 0; position < screens.length; position++) {
			if (screens[position] != null) {
				// getNextStartedActivity below removes each intent it returns, so each assertion
				// sees only the intent from this click.
				grid.performItemClick(null, position, position);
				assertEquals(screens[position].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	@Test
	public void ringSendsTheCommand() throws Exception {
		grid.performItemClick(null, 5, 5);
		// The toast appears only after the server replies, so the test polls for it.
		assertTrue(ServerRule.waitFor(() -> "指令发送成功，请留意设备铃声".equals(ShadowToast.getTextOfLatestToast())));
		// The ring command must be the first action stored on the server.
		assertEquals("ring", rule.server.data().getAsJsonArray("actions").get(0).getAsJsonObject().get("action").getAsString());
	}

	@Test
	public void s1WithoutCommunityOpensCustomerServiceAndServiceRecord() {
		reopen("{type:'S1',have_community:'false'}");
		// For this device, position 5 opens customer service instead of sending the ring command.
		grid.performItemClick(null, 5, 5);
		assertEquals(CustomerServiceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		grid.performItemClick(null, 6, 6);
		assertEquals(ServiceRecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(shadows = ChatActivityTest.Mic.class)
	public void voiceReminderRecordsAndSends() throws Exception {
		reopen("{type:'BY102',software_version:'V1_SINGLE',group_id:'g1'}");
		// Position 1 is the voice reminder for this type and version, and it opens a
		// RecordDialog2.
		grid.performItemClick(null, 1, 1);
		assertTrue(ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RecordDialog2));
		Thread.sleep(3300); // the main thread is busy until the countdown is past zero
		assertTrue(ServerRule.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_stop_record_btn).getVisibility() == View.VISIBLE));
		// Gives the recording 1.5 s of length before the stop button is pressed.
		Thread.sleep(1500);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_stop_record_btn).performClick();
		assertTrue(ServerRule.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));
		// The first stored page names the uploaded media file, and its bytes must equal the
		// microphone data exactly.
		String mediaFile = rule.server.data().getAsJsonArray("pages").get(0).getAsJsonObject().get("media_file").getAsString();
		assertArrayEquals(ChatActivityTest.Mic.VOICE, rule.server.file(mediaFile));
	}

	@Test
	public void recordsOpenEachList() {
		// SelectRecordActivity is started directly, apart from the grid item at position 7 that
		// opens it.
		SelectRecordActivity records = Robolectric.setupActivity(SelectRecordActivity.class);
		int[] rows = { R.id.select_record_envvoice_tv, R.id.select_record_fall_tv, R.id.select_record_fence_tv };
		Class<?>[] lists = { ListRecordActivity.class, ListFallActivity.class, ListFenceDataActivity.class };
		// rows and lists are parallel arrays: row i must open list i.
		for (int i = 0; i < rows.length; i++) {
			records.findViewById(rows[i]).performClick();
			assertEquals(lists[i].getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
