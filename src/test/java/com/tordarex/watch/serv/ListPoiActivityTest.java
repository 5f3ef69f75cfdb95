/*
 * Checks that the help screen's hospital button opens the place list with the search term 医院, and
 * that the list keeps only nearby hospitals, nearest first. ServerRule serves a single-device
 * fixture whose location is the centre that distances are measured from. The neighbour and
 * selection tests reuse the same constant.
 */
package com.tordarex.watch.serv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.data.Health;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Device 861 stands at 29.563761,106.550464; assets/pois.json has three hospitals, one 9 km away. */
@RunWith(RobolectricTestRunner.class)
public class ListPoiActivityTest {

	/**
	 * Coordinates are ordered longitude then latitude, as in a GeoJSON Point. Swapping them would
	 * move the device and change which hospitals fall within range.
	 */
	public static final String DEVICE_AT_CENTRE = "{\"devices\":[{\"id\":\"861\"}],\"readings\":{\"861\":{\"locations\":[{\"point\":"
			+ "{\"type\":\"Point\",\"coordinates\":[\"106.550464\",\"29.563761\"]},\"address\":\"示例路\",\"type\":\"0\",\"time_begin\":\"2020-01-01T08:00:00\"}]}}}";

	@Rule
	public ServerRule rule = new ServerRule(DEVICE_AT_CENTRE);

	@Test
	public void hospitalButtonListsHospitalsWithinFiveKilometresNearestFirst() throws Exception {
		Health.current("{\"id\":\"861\"}");
		HelpServActivity help = Robolectric.setupActivity(HelpServActivity.class);
		// The help screen shows a dialog while it loads the device. Waiting for the dialog to
		// close means the location is known before the button is pressed.
		assertTrue(ServerRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		help.findViewById(R.id.help_serv_btn2).performClick();
		Intent intent = shadowOf(help).getNextStartedActivity();
		assertEquals("医院", intent.getStringExtra("searchStr"));

		// The captured intent is replayed into a real ListPoiActivity so that its search extra
		// drives the lookup.
		ListPoiActivity list = Robolectric.buildActivity(ListPoiActivity.class, intent).setup().get();
		ListView listView = list.findViewById(R.id.pois_listView);
		// The count is 2 of the three hospitals, because the one 9 km away lies beyond the
		// five-kilometre limit.
		assertTrue(ServerRule.waitFor(() -> listView.getAdapter().getCount() == 2));
		assertEquals("示例第一人民医院", ((PoiItem) listView.getAdapter().getItem(0)).getTitle());
		assertEquals("示例中医院", ((PoiItem) listView.getAdapter().getItem(1)).getTitle());
	}
}
