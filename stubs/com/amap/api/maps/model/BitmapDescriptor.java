// Stand-in for the AMap maps SDK's BitmapDescriptor (an outside map renderer): the picture of a
// marker, kept as the drawable resource id or the view it was made from.
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptor {

	final int mResourceId;
	final View mView;

	BitmapDescriptor(int resourceId, View view) {
		mResourceId = resourceId;
		mView = view;
	}
}
