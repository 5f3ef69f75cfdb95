// Stand-in for the AMap maps SDK's CircleOptions (an outside map renderer): the centre, radius in
// metres and colours of a circle to add.
package com.amap.api.maps.model;

public class CircleOptions {

	LatLng mCenter;
	double mRadius;
	int mStrokeColor;
	int mFillColor;
	float mStrokeWidth;

	public CircleOptions center(LatLng center) {
		mCenter = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		mRadius = radius;
		return this;
	}

	public CircleOptions strokeColor(int color) {
		mStrokeColor = color;
		return this;
	}

	public CircleOptions fillColor(int color) {
		mFillColor = color;
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		mStrokeWidth = width;
		return this;
	}
}
