/*
 * Follows the fence flow: the locus screen loads the watch position, its fence button starts
 * SelectFenceActivity, and that screen's first layout opens FenceActivity. On the map the circle
 * starts at radius 500, and the third radio button makes it 1000. Saving stores longitude,
 * latitude and radius as one comma-separated fence string on the server. A second FenceActivity,
 * opened after a newer location is added, must centre its circle on the saved fence rather than on
 * that newer position.
 */
package com.tordarex.watch.locus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.google.gson.JsonParser;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.data.Health;
import com.tordarex.watch.serv.ListPoiActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FenceActivityTest {

	/**
	 * Shares ListPoiActivityTest.DEVICE_AT_CENTRE. The assertions rely on it holding device 861,
	 * whose position is at 106.550464,29.563761 with the address 示例路, and on a locations array for
	 * 861.
	 */
	@Rule
	public ServerRule rule = new ServerRule(ListPoiActivityTest.DEVICE_AT_CENTRE);

	@Test
	public void fenceAroundTheDeviceIsSavedWithTheChosenRadius() throws Exception {
		Health.current("{\"id\":\"861\"}");
		LocusActivity locus = Robolectric.setupActivity(LocusActivity.class);
		// Waits for the address, so the position is loaded before the fence button is pressed.
		assertTrue(ServerRule.waitFor(() -> "示例路".equals(Health.text(locus, R.id.locus_address_tv))));
		locus.findViewById(R.id.locus_fence_btn).performClick();
		// Robolectric only records started intents, so each next screen is built by hand from the
		// captured intent and its extras.
		SelectFenceActivity select = Robolectric.buildActivity(SelectFenceActivity.class,
				shadowOf(locus).getNextStartedActivity()).setup().get();
		select.findViewById(R.id.select_fence_layout1).performClick();
		Intent open = shadowOf(select).getNextStartedActivity();
		assertEquals(FenceActivity.class.getName(), open.getComponent().getClassName());

		FenceActivity fence = Robolectric.buildActivity(FenceActivity.class, open).setup().get();
		AMap map = ((MapView) fence.findViewById(R.id.fence_mapView)).getMap();
		assertEquals(500, map.getCircles().get(0).getRadius(), 0);
		fence.findViewById(R.id.fence_radius_rb3).performClick();
		assertEquals(1000, map.getCircles().get(0).getRadius(), 0);
		fence.findViewById(R.id.lay_btn_set).performClick();
		assertTrue(ServerRule.waitFor(fence::isFinishing));
		// Longitude, latitude and the 1000 m radius, joined by commas.
		assertEquals("106.550464,29.563761,1000",
				rule.server.data().getAsJsonArray("devices").get(0).getAsJsonObject().get("fence").getAsString());

		// the watch moves on; reopened, the fence is shown around its own saved centre
		rule.server.data().getAsJsonObject("readings").getAsJsonObject("861").getAsJsonArray("locations").add(JsonParser.parseString(
				"{point:{type:'Point',coordinates:['106.6','29.6']},address:'新路',type:'0',time_begin:'2020-01-01T09:00:00'}"));
		// Built without an intent; its circle must use the saved centre, not the added 106.6,29.6
		// location.
		FenceActivity again = Robolectric.buildActivity(FenceActivity.class).setup().get();
		AMap map2 = ((MapView) again.findViewById(R.id.fence_mapView)).getMap();
		assertTrue(ServerRule.waitFor(() -> !map2.getCircles().isEmpty() && map2.getCircles().get(0).getRadius() == 1000));
		assertEquals(106.550464, map2.getCircles().get(0).getCenter().longitude, 1e-9);
		assertEquals(29.563761, map2.getCircles().get(0).getCenter().latitude, 1e-9);
	}
}
