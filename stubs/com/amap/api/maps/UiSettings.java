// Stand-in for the AMap maps SDK's UiSettings (an outside map renderer): the controls and gestures
// of a map that is never drawn, so the settings are accepted and change nothing.
package com.amap.api.maps;

public class UiSettings {

	public void setScaleControlsEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setTiltGesturesEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setAllGesturesEnabled(boolean enabled) {
	}
}
