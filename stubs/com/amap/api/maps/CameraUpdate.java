// Stand-in for the AMap maps SDK's CameraUpdate (an outside map renderer): a change of the camera,
// made by CameraUpdateFactory. Each part that is not null replaces that part of the camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class CameraUpdate {

	private final LatLng mTarget;
	private final Float mZoom;
	private final CameraPosition mPosition;

	CameraUpdate(LatLng target, Float zoom, CameraPosition position) {
		mTarget = target;
		mZoom = zoom;
		mPosition = position;
	}

	CameraPosition apply(CameraPosition camera) {
		if (mPosition != null) {
			return mPosition;
		}
		return new CameraPosition(mTarget != null ? mTarget : camera.target, mZoom != null ? mZoom : camera.zoom,
				camera.tilt, camera.bearing);
	}
}
