/*
 * Exercises the notification list for device 861 with p1 stored through the person DAO; it opens
 * on the two unread notifications. The filter popup behind the settings button switches to all or
 * to read ones, or marks all as read. Each choice is checked by row count, and mark-all-read also
 * by is_cleared on the server. Tapping the unread SOS row marks it read at once and opens
 * SOSLocationActivity with its location data and notification.
 */
package com.tordarex.watch.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Locationdata;
import com.tordarex.watch.model.Notification;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.settings.SOSLocationActivity;
import com.tordarex.watch.widget.pulltorefresh.XListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Of 861, p1 has n1 (sos) and n2 (fence) unread and n3 read; n4 is p2's; n5 is of 862. Rows start at position 1 (0 is the header). */
@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest {

	@Rule
	public ServerRule rule = new ServerRule("{persons:[{id:'p1'},{id:'p2'}],notifications:["
			+ "{id:'n1',type:'sos',title:'紧急呼救',content:'按下了SOS键',is_cleared:'0',person_id:'p1',imei:'861',created_at:'2025-06-01T09:31:00',"
			+ "detail:{sosdata:{address:'北京市东城区',type:'0',time_begin:'2025-06-01T09:30:00'}}},"
			+ "{id:'n2',type:'fence',title:'电子围栏报警',is_cleared:'0',person_id:'p1',imei:'861',created_at:'2025-06-01T09:00:00'},"
			+ "{id:'n3',type:'fall',title:'姿态异常',is_cleared:'1',person_id:'p1',imei:'861',created_at:'2025-06-01T08:00:00'},"
			+ "{id:'n4',type:'sos',title:'紧急呼救',is_cleared:'0',person_id:'p2',imei:'861',created_at:'2025-06-01T07:00:00'},"
			+ "{id:'n5',type:'sos',title:'紧急呼救',is_cleared:'0',person_id:'p1',imei:'862',created_at:'2025-06-01T06:00:00'}]}");

	/**
	 * Both are set afresh before each test by open and read by the helpers below.
	 */
	private NotificationListActivity activity;
	private XListView listView;

	@Before
	public void open() throws Exception {
		MyApplication.getInstance().getPersonDaoInface().addPerson(new Gson().fromJson("{id:'p1'}", Person.class));
		activity = Robolectric.buildActivity(NotificationListActivity.class, new Intent().putExtra("imei", "861")).setup().get();
		listView = activity.findViewById(R.id.notif_listView);
		// Runs work posted during setup, with up to 100 ms of delays, before polling for the first
		// load.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Every test starts from this state: n1 and n2, the unread ones, listed.
		assertTrue(ServerRule.waitFor(() -> rows() == 2));
	}

	private int rows() {
		// The list wraps its adapter in a HeaderViewListAdapter, so the wrapped count is data rows
		// only, while positions passed to getView still count the header.
		return ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter().getCount();
	}

	private View row(int position) {
		return listView.getAdapter().getView(position, null, listView);
	}

	/**
	 * Opens the filter popup from the settings button and clicks one of its rows; rowId must name
	 * a view inside the popup's content.
	 */
	private void filter(int rowId) {
		activity.findViewById(R.id.lay_btn_set).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(rowId).performClick();
	}

	@Test
	public void filtersAndMarksAllRead() throws Exception {
		filter(R.id.all_layout);
		// All filter: n1, n2 and n3. Row 3, the last data row, is n3, the read one, so its unread
		// marker is invisible.
		assertTrue(ServerRule.waitFor(() -> rows() == 3));
		assertEquals("全部", ((TextView) activity.findViewById(R.id.tv_set)).getText().toString());
		assertEquals(View.INVISIBLE, row(3).findViewById(R.id.notification_unread_view).getVisibility());

		filter(R.id.read_layout);
		// Read filter: only n3.
		assertTrue(ServerRule.waitFor(() -> rows() == 1));

		filter(R.id.set_read_layout);
		// After marking all read, three rows show again. On the server, every notification except
		// n4 and n5 is now cleared, so the update covered only p1's notifications for 861.
		assertTrue(ServerRule.waitFor(() -> rows() == 3));
		for (JsonElement n : rule.server.data().getAsJsonArray("notifications")) {
			String id = n.getAsJsonObject().get("id").getAsString();
			assertEquals(id.equals("n4") || id.equals("n5") ? "0" : "1", n.getAsJsonObject().get("is_cleared").getAsString());
		}
	}

	@Test
	public void tappedSosRowIsReadAndOpensItsLocation() throws Exception {
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.notification_unread_view).getVisibility());
		// The marker is checked right after the click, so it turns invisible before any reply. The
		// location screen is started later, so the test waits for a started activity before
		// reading it.
		listView.performItemClick(row(1), 1, 1);
		assertEquals(View.INVISIBLE, row(1).findViewById(R.id.notification_unread_view).getVisibility());
		assertTrue(ServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SOSLocationActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("北京市东城区", ((Locationdata) intent.getSerializableExtra("sosdata")).getAddress());
		assertEquals("n1", ((Notification) intent.getSerializableExtra("notification")).mId);
	}
}
