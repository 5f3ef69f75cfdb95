package com.tordarex.watch.locus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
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

	@Rule
	public ServerRule rule = new ServerRule(ListPoiActivityTest.DEVICE_AT_CENTRE);

	@Test
	public void fenceAroundTheDeviceIsSavedWithTheChosenRadius() throws Exception {
		Health.current("{\"id\":\"861\"}");
		LocusActivity locus = Robolectric.setupActivity(LocusActivity.class);
		assertTrue(ServerRule.waitFor(() -> "示例路".equals(Health.text(locus, R.id.locus_address_tv))));
		locus.findViewById(R.id.locus_fence_btn).performClick();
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
		assertEquals("106.550464,29.563761,1000",
				rule.server.data().getAsJsonArray("devices").get(0).getAsJsonObject().get("fence").getAsString());
	}
}
