package com.tordarex.watch.locus;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Locationdata;
import com.tordarex.watch.utils.StringUtils;

/**
 * 在地图上标出一个位置的界面：持有地图并把生命周期转给它
 */
public abstract class BaseMapActivity extends BaseActivity {

	protected MapView mMapView;
	protected AMap mAMap;

	protected void initMap(Bundle savedInstanceState, int mapViewId, float zoom) {
		mMapView = (MapView) findViewById(mapViewId);
		mMapView.onCreate(savedInstanceState);
		mAMap = mMapView.getMap();
		mAMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
	}

	/**
	 * 位置的经纬度（坐标为"经度","纬度"），没有或无法解析时为null
	 */
	protected static LatLng toLatLng(Locationdata locationdata) {
		try {
			return new LatLng(StringUtils.string2Double(locationdata.mPoint.mCoordinates.get(1)),
					StringUtils.string2Double(locationdata.mPoint.mCoordinates.get(0)));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 在该位置放上标记并移到那里
	 */
	protected void showMarker(LatLng latLng) {
		mAMap.addMarker(new MarkerOptions().position(latLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location2)));
		mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}
}
