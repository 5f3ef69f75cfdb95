/*
 * Follows an SOS notification from the notification list into the SOS location screen. It checks
 * that the screen shows the notification's title and address and places a marker at its point. The
 * list is stored against person p1, who must be in the local database before the list opens.
 */
package com.tordarex.watch.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.data.Health;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.notification.NotificationListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SOSLocationActivityTest {

	/**
	 * The SOS point sits in the notification's detail with coordinates ordered longitude then
	 * latitude. The marker check expects them swapped into the LatLng order.
	 */
	@Rule
	public ServerRule rule = new ServerRule("{persons:[{id:'p1'}],notifications:[{id:'n1',type:'sos',title:'紧急呼救',is_cleared:'0',person_id:'p1',"
			+ "created_at:'2025-06-01T09:31:00',detail:{sosdata:{point:{type:'Point',coordinates:['106.55','29.56']},"
			+ "address:'示例路1号',type:'0',time_begin:'2025-06-01T09:30:00'}}}]}");

	@Test
	public void tappedSosNotificationShowsItsPoint() throws Exception {
		MyApplication.getInstance().getPersonDaoInface().addPerson(new Gson().fromJson("{id:'p1'}", Person.class));
		NotificationListActivity list = Robolectric.setupActivity(NotificationListActivity.class);
		ListView listView = list.findViewById(R.id.notif_listView);
		// Advancing the main looper by 100 ms lets delayed work from setup run before polling
		// starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The list has a header view, so its adapter is wrapped, and the count comes from the
		// inner adapter.
		assertTrue(ServerRule.waitFor(() -> ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter().getCount() == 1));
		// Position 1 is the first notification, since position 0 is the header row.
		shadowOf(listView).performItemClick(1);
		assertTrue(ServerRule.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null));
		Intent intent = shadowOf(list).getNextStartedActivity();

		SOSLocationActivity sos = Robolectric.buildActivity(SOSLocationActivity.class, intent).setup().get();
		assertEquals("紧急呼救", Health.text(sos, R.id.navigation_bar_title));
		assertEquals("示例路1号", Health.text(sos, R.id.sos_address_tv));
		LatLng point = ((MapView) sos.findViewById(R.id.sos_mapView)).getMap().getMapScreenMarkers().get(0).getPosition();
		// A delta of zero demands the exact values parsed from the fixture strings.
		assertEquals(29.56, point.latitude, 0);
		assertEquals(106.55, point.longitude, 0);
	}
}
