// Stand-in for the AMap maps SDK's BitmapDescriptorFactory (an outside map renderer): makes marker
// pictures from a drawable resource or a view.
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, null);
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(0, view);
	}
}
