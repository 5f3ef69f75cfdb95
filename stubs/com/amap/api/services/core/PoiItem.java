// Stand-in for the AMap search SDK's PoiItem (an outside search service): one place of the
// stand-in's POI list, with its distance in metres from the centre of the search.
package com.amap.api.services.core;

public class PoiItem {

	private final LatLonPoint mPoint;
	private final String mTitle;
	private final String mSnippet;
	private String mTel;
	private int mDistance = -1;

	public PoiItem(String id, LatLonPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	/** The address. */
	public String getSnippet() {
		return mSnippet;
	}

	public String getTel() {
		return mTel;
	}

	public void setTel(String tel) {
		mTel = tel;
	}

	public int getDistance() {
		return mDistance;
	}

	public void setDistance(int distance) {
		mDistance = distance;
	}
}
