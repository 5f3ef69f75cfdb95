// Stand-in for the AMap maps SDK's Circle (an outside map renderer): a circle kept on the stand-in map.
package com.amap.api.maps.model;

public class Circle {

	private final CircleOptions mOptions;

	public Circle(CircleOptions options) {
		mOptions = options;
	}

	public LatLng getCenter() {
		return mOptions.mCenter;
	}

	public double getRadius() {
		return mOptions.mRadius;
	}
}
