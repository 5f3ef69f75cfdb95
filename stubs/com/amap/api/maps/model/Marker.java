// Stand-in for the AMap maps SDK's Marker (an outside map renderer): a marker kept on the stand-in
// map; there is no info window to show.
package com.amap.api.maps.model;

public class Marker {

	private final MarkerOptions mOptions;

	public Marker(MarkerOptions options) {
		mOptions = options;
	}

	public LatLng getPosition() {
		return mOptions.mPosition;
	}

	public void showInfoWindow() {
	}
}
