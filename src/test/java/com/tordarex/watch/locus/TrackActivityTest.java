/*
 * Runs TrackActivity for watch 861 against locations spread over three days, placed relative to
 * today through Health.day. The list and map show the positions of the chosen day. Clicking the
 * title opens a calendar dialog, and confirming a date reloads the list, moves the marker and
 * rewrites the title. Picking the day whose only entry has no point must leave the map without
 * markers while the camera still has a target.
 */
package com.tordarex.watch.locus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.data.Health;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** Two positions today, one yesterday, one without a point the day before. */
@RunWith(RobolectricTestRunner.class)
public class TrackActivityTest {

	/**
	 * The 09:00 entry at latitude 29.56 comes before 08:00 and is expected as the first map
	 * marker. The last entry has no point key at all.
	 */
	@Rule
	public ServerRule rule = new ServerRule("{devices:[{id:'861',track_enable:'true'}],readings:{'861':{locations:["
			+ point("106.55", "29.56", Health.day(0) + "T09:00:00") + "," + point("106.54", "29.55", Health.day(0) + "T08:00:00") + ","
			+ point("106.50", "29.50", Health.day(-1) + "T08:00:00") + ",{address:'无坐标',time_begin:'" + Health.day(-2) + "T08:00:00'}]}}}");

	/**
	 * Coordinates are strings in longitude, latitude order, so point("106.55", "29.56", ...) puts
	 * the marker at latitude 29.56.
	 */
	private static String point(String lng, String lat, String time) {
		return "{point:{type:'Point',coordinates:['" + lng + "','" + lat + "']},address:'示例路',type:'0',time_begin:'" + time + "'}";
	}

	@Test
	public void showsTheDayPickedInTheCalendar() throws Exception {
		Health.current("{\"id\":\"861\"}");
		TrackActivity track = Robolectric.setupActivity(TrackActivity.class);
		ListView listView = track.findViewById(R.id.track_listView);
		// Waits for today's two entries before anything is read from the map.
		assertTrue(ServerRule.waitFor(() -> listView.getAdapter().getCount() == 2));
		MapView mapView = track.findViewById(R.id.track_bmapView);
		// Delta 0: the marker must sit exactly on the 09:00 point.
		assertEquals(29.56, mapView.getMap().getMapScreenMarkers().get(0).getPosition().latitude, 0);

		track.findViewById(R.id.navigation_bar_title).performClick();
		Dialog calendar = ShadowDialog.getLatestDialog();
		LocalDate yesterday = LocalDate.now().minusDays(1);
		((DatePicker) calendar.findViewById(R.id.calendar_date_picker)).updateDate(yesterday.getYear(),
				yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
		calendar.findViewById(R.id.dialog_button2).performClick();
		assertTrue(ServerRule.waitFor(() -> listView.getAdapter().getCount() == 1));
		assertEquals(29.50, mapView.getMap().getMapScreenMarkers().get(0).getPosition().latitude, 0);
		// The title uses an unpadded month and a two-digit day, so month 3 and day 5 read as
		// -3-05.
		assertEquals(yesterday.getYear() + "-" + yesterday.getMonthValue() + "-" + String.format("%02d", yesterday.getDayOfMonth()),
				Health.text(track, R.id.navigation_bar_title));
	}

	@Test
	public void aPositionWithoutPointLeavesTheMapUnmarked() throws Exception {
		Health.current("{\"id\":\"861\"}");
		TrackActivity track = Robolectric.setupActivity(TrackActivity.class);
		ListView listView = track.findViewById(R.id.track_listView);
		assertTrue(ServerRule.waitFor(() -> listView.getAdapter().getCount() == 2));
		track.findViewById(R.id.navigation_bar_title).performClick();
		Dialog calendar = ShadowDialog.getLatestDialog();
		LocalDate day = LocalDate.now().minusDays(2);
		((DatePicker) calendar.findViewById(R.id.calendar_date_picker)).updateDate(day.getYear(), day.getMonthValue() - 1,
				day.getDayOfMonth());
		calendar.findViewById(R.id.dialog_button2).performClick();
		// The one listed entry is the one without a point.
		assertTrue(ServerRule.waitFor(() -> listView.getAdapter().getCount() == 1));
		AMap map = ((MapView) track.findViewById(R.id.track_bmapView)).getMap();
		assertTrue(map.getMapScreenMarkers().isEmpty());
		// No marker is drawn, yet the camera still has a target.
		assertNotNull(map.getCameraPosition().target);
	}
}
