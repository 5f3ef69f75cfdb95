/*
 * Tests the voice chat screen against the test server. Before each test it logs p1 in through the
 * app's API, stores p1 and group g1 locally with g1 marked current, opens ChatActivity and waits
 * for the two seeded pages. The tests cover row sides by sender, sending a recording through the
 * Mic shadow, playing a downloaded copy, a recycled row, a voice that fails to play, and deleting
 * a page by long press. Server data is read and changed directly through rule.server.data().
 */
package com.tordarex.watch.chat;

import static com.tordarex.watch.ServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Group;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.utils.MediaPlayTools;
import com.tordarex.watch.utils.VoicePlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Group g1 of p1 (logged in) and p2 holds two voice pages: p2's older one, p1's newer one. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	/** The microphone: recording writes these bytes to the recorder's output file. */
	@Implements(MediaRecorder.class)
	public static class Mic extends ShadowMediaRecorder {
		/**
		 * The fixed bytes that a recording produces; the tests compare the uploaded file and the
		 * downloaded copy against them.
		 */
		public static final byte[] VOICE = "#!AMR\nvoice".getBytes();

		@Implementation
		protected void start() {
			// super.start runs first, so the output path set by the app is in place when the bytes
			// are written; a write failure fails the test.
			super.start();
			try {
				Files.write(Paths.get(getOutputPath()), VOICE);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * p1's phone and password are what login uses. Group g1 holds p1 and p2, and the two voice
	 * pages are v2, the newer one by p1, and v1, the older one by p2.
	 */
	@Rule
	public ServerRule rule = new ServerRule("{persons:[{id:'p1',phone:'13800000001',password:'s1',nickname:'爸爸'},"
			+ "{id:'p2',nickname:'奶奶'}],groups:[{id:'g1',owner_id:'p1',name:'家',members:['p1','p2']}],pages:["
			+ "{_type:'Mediapage',id:'v2',created_at:'2024-05-02T08:00:00',created_by_id:'p1',media_file:'/upload/voice/b.amr',group_id:'g1'},"
			+ "{_type:'Mediapage',id:'v1',created_at:'2024-05-01T08:00:00',created_by_id:'p2',media_file:'/upload/voice/a.amr',group_id:'g1'}]}");

	private ChatActivity activity;
	private ListView list;

	@Before
	public void open() throws Exception {
		// Logging in first sets the server's session cookie, so the chat requests act for p1.
		rule.login("13800000001", "s1");
		MyApplication app = MyApplication.getInstance();
		app.getPersonDaoInface().addPerson(new Gson().fromJson("{id:'p1'}", Person.class));
		app.getGroupDaoInface().addGroup(new Gson().fromJson("{id:'g1'}", Group.class));
		ContentValues cv = new ContentValues();
		cv.put("iscurrent", 1);
		// A null selection updates every stored group, and g1 is the only one.
		app.getGroupDaoInface().updateGroup(cv, null, null);
		activity = Robolectric.setupActivity(ChatActivity.class);
		list = activity.findViewById(R.id.chat_listView);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
	}

	private View row(int position) {
		// Builds a fresh row with no convertView, so nothing left over from another row can show.
		return list.getAdapter().getView(position, null, list);
	}

	private JsonArray pages() {
		return rule.server.data().getAsJsonArray("pages");
	}

	@Test
	public void listsPagesOldestFirstOthersLeftOwnRight() {
		// Oldest first: row 0 is p2's v1 on the left with p2's nickname, and row 1 is p1's own v2
		// on the right.
		View first = row(0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.relativeLayoutLeft).getVisibility());
		assertEquals("奶奶", ((TextView) first.findViewById(R.id.left_name_tv)).getText().toString());
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.relativeLayoutRight).getVisibility());
		assertEquals(View.GONE, row(1).findViewById(R.id.relativeLayoutLeft).getVisibility());
	}

	@Test
	@Config(shadows = Mic.class)
	public void holdToRecordSendsVoiceThenTapPlaysIt() throws Exception {
		View button = activity.findViewById(R.id.speak_btn);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The down and up events are 2000 ms apart in event time, which makes a two-second hold.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 3));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// The new page is the third entry in the server's pages; it is p1's, and its file holds
		// exactly the recorded bytes.
		JsonObject page = pages().get(2).getAsJsonObject();
		assertEquals("p1", page.get("created_by_id").getAsString());
		String mediaFile = page.get("media_file").getAsString();
		assertArrayEquals(Mic.VOICE, rule.server.file(mediaFile));

		// Every data source reports a 1000 ms duration, so preparing the player succeeds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		row(2).findViewById(R.id.right_layout_voice).performClick();
		MediaPlayTools player = MediaPlayTools.getInstance();
		assertTrue(waitFor(() -> player.isPlaying()));
		// Playback uses the local copy at VoicePlayer.localPath of the page's file, and matching
		// bytes show that it was downloaded from the server.
		assertEquals(VoicePlayer.localPath(mediaFile), player.getUrlPath());
		assertArrayEquals(Mic.VOICE, Files.readAllBytes(Paths.get(player.getUrlPath())));
		player.stop();
	}

	@Test
	public void recycledRowShowsItsOwnSender() throws Exception {
		// An older page from an unknown sender id sorts first. The rows then become v0 (unknown
		// sender), v1 (p2) and v2 (p1).
		pages().add(JsonParser.parseString("{_type:'Mediapage',id:'v0',created_at:'2024-04-30T08:00:00',created_by_id:'gone',media_file:'/upload/voice/c.amr',group_id:'g1'}"));
		activity = Robolectric.setupActivity(ChatActivity.class);
		list = activity.findViewById(R.id.chat_listView);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 3));
		// Row 1's view shows p2's nickname; reusing it for row 0 must clear the name rather than
		// keep p2's.
		View recycled = list.getAdapter().getView(0, row(1), list);
		assertEquals("", ((TextView) recycled.findViewById(R.id.left_name_tv)).getText().toString());
	}

	@Test
	public void voiceThatCannotPlayShowsStopped() throws Exception {
		// Putting the file at the local path means no download is needed. addException then makes
		// setting that source throw IOException.
		File voice = new File(VoicePlayer.localPath("/upload/voice/a.amr"));
		voice.getParentFile().mkdirs();
		Files.write(voice.toPath(), Mic.VOICE);
		ShadowMediaPlayer.addException(DataSource.toDataSource(voice.getPath()), new IOException("not audio"));
		View first = row(0);
		first.findViewById(R.id.left_layout_voice).performClick();
		MediaPlayTools player = MediaPlayTools.getInstance();
		// The player has taken the path but is not playing, and the icon is back on the still
		// chat_voice_from drawable.
		assertTrue(waitFor(() -> voice.getPath().equals(player.getUrlPath())));
		assertFalse(player.isPlaying());
		ImageView icon = first.findViewById(R.id.left_iv_voice);
		assertEquals(R.drawable.chat_voice_from, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void longPressDeletesPage() throws Exception {
		// Calls the long-click listener directly for row 0, which is p2's v1.
		list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 0);
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_layout);
		ListView items = (ListView) content.getChildAt(0);
		assertEquals("删除此语音", items.getAdapter().getItem(0));
		// Choosing the first item, delete, removes v1 from the server and from the list, leaving
		// only v2.
		items.performItemClick(null, 0, 0);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
		assertEquals(1, pages().size());
		assertEquals("v2", pages().get(0).getAsJsonObject().get("id").getAsString());
	}
}
