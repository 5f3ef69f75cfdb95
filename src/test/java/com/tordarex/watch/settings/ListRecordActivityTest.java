/*
 * Tests the recording grid for the current watch. The grid loads two voice recordings from the
 * fake server, one is deleted by a long press, and one is played until the screen pauses. Setup
 * stores device 861 locally and flags it current before the activity is built, then waits until
 * the grid holds both cells. Each test therefore starts from a grid with two cells.
 */
package com.tordarex.watch.settings;

import static com.tordarex.watch.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.utils.MediaPlayTools;
import com.tordarex.watch.utils.VoicePlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;

/** The current watch 861 made two recordings today, at 08:00 and 09:30. */
@RunWith(RobolectricTestRunner.class)
public class ListRecordActivityTest {

	/**
	 * Built from the run date, so the fixture recordings always fall on the day the test runs.
	 */
	private static final String TODAY = LocalDate.now().toString();

	@Rule
	public ServerRule rule = new ServerRule("{devices:[{id:'861',type:'S1'}],readings:{'861':{voices:["
			+ "{id:'e1',media_file:'/upload/voice/e1.amr',created_at:'" + TODAY + "T08:00:00'},"
			+ "{id:'e2',media_file:'/upload/voice/e2.amr',created_at:'" + TODAY + "T09:30:00'}]}}}");

	private ActivityController<ListRecordActivity> controller;
	private GridView grid;

	@Before
	public void open() throws Exception {
		// The local copy of 861 must exist before the flag below can mark it current.
		MyApplication.getInstance().getDeviceDaoInface().addDevice(new Gson().fromJson("{id:'861'}", Device.class));
		ContentValues cv = new ContentValues();
		cv.put("iscurrent", 1);
		// 861 is the only stored device, so it is the one this update flags as current.
		MyApplication.getInstance().getDeviceDaoInface().updateDevice(cv, null, null);
		controller = Robolectric.buildActivity(ListRecordActivity.class).setup();
		grid = controller.get().findViewById(R.id.record_gridview);
		// Both recordings must be loaded before any test body runs.
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 2));
	}

	private static String text(View cell, int id) {
		return ((TextView) cell.findViewById(id)).getText().toString();
	}

	@Test
	public void longPressDeletesRecording() throws Exception {
		// Cell 0 holds the 09:30 recording, so the grid lists newer recordings first, and deleting
		// position 0 removes e2.
		assertEquals("09:30:00", text(grid.getAdapter().getView(0, null, grid), R.id.record_time_tv));
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_layout);
		((ListView) content.getChildAt(0)).performItemClick(null, 0, 0);
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 1));
		// The server copy must lose e2 and keep e1, which proves the delete reached the server and
		// not only the grid.
		JsonArray voices = rule.server.data().getAsJsonObject("readings").getAsJsonObject("861").getAsJsonArray("voices");
		assertEquals(1, voices.size());
		assertEquals("e1", voices.get(0).getAsJsonObject().get("id").getAsString());
	}

	@Test
	public void tapPlaysRecordingUntilScreenPauses() throws Exception {
		// A file is written at the player's local path for e1, and the assertion below expects
		// playback to use that path. Its content is only an AMR header.
		String path = VoicePlayer.localPath("/upload/voice/e1.amr");
		new File(path).getParentFile().mkdirs();
		Files.write(new File(path).toPath(), "#!AMR\n".getBytes());
		// ShadowMediaPlayer needs media info for a data source. This gives a 1000 ms duration and
		// no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Child 1 is the older e1 cell because newer recordings come first.
		View cell = grid.getChildAt(1);
		cell.findViewById(R.id.record_state_img).performClick();
		assertTrue(waitFor(() -> text(cell, R.id.record_state_tv).equals("正在播放")));
		assertEquals(path, MediaPlayTools.getInstance().getUrlPath());
		// Pausing the screen must stop playback and reset the cell's label.
		controller.pause();
		assertEquals("点击播放", text(cell, R.id.record_state_tv));
		assertFalse(MediaPlayTools.getInstance().isPlaying());
	}
}
