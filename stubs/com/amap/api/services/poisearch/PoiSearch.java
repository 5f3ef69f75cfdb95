// Stand-in for the AMap search SDK's POI search (an outside search service whose server can't be
// reached): searches the app's asset pois.json (its format is told at its top) for the places whose
// title or type holds the query's keyword (an empty keyword takes all) and that lie within the
// bound (distance from the centre <= radius), nearest first when the bound asks so, one page of
// the query's size; the query's category and city are not used. It answers on the main thread
// with rCode 0, or 27 (as for no network) when the file can't be read.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}

	public static class Query {
		private final String mQueryString;
		private int mPageSize = 20;
		private int mPageNum = 0;

		public Query(String query, String ctgr, String city) {
			mQueryString = query == null ? "" : query;
		}

		public void setPageSize(int size) {
			mPageSize = size;
		}

		/** Pages count from 0. */
		public void setPageNum(int pageNum) {
			mPageNum = pageNum;
		}
	}

	public static class SearchBound {
		private final LatLonPoint mCenter;
		private final int mRadius;
		private final boolean mIsDistanceSort;

		public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
			mCenter = center;
			mRadius = radiusInMeters;
			mIsDistanceSort = isDistanceSort;
		}
	}

	private final Context mContext;
	private final Query mQuery;
	private SearchBound mBound;
	private OnPoiSearchListener mListener;

	public PoiSearch(Context context, Query query) {
		mContext = context;
		mQuery = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		mListener = listener;
	}

	public void setBound(SearchBound bound) {
		mBound = bound;
	}

	public void searchPOIAsyn() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				PoiResult result = null;
				int rCode = 0;
				try {
					result = search();
				} catch (Exception e) {
					rCode = 27;
				}
				if (mListener != null) {
					mListener.onPoiSearched(result, rCode);
				}
			}
		});
	}

	private PoiResult search() throws Exception {
		InputStream in = mContext.getAssets().open("pois.json");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		JSONArray pois = new JSONObject(bytes.toString("UTF-8")).getJSONArray("pois");
		ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		for (int i = 0; i < pois.length(); i++) {
			JSONObject poi = pois.getJSONObject(i);
			String title = poi.optString("title");
			if (!title.contains(mQuery.mQueryString) && !poi.optString("type").contains(mQuery.mQueryString)) {
				continue;
			}
			LatLonPoint point = new LatLonPoint(poi.getDouble("lat"), poi.getDouble("lng"));
			PoiItem item = new PoiItem(poi.optString("id"), point, title, poi.optString("address"));
			item.setTel(poi.optString("tel"));
			if (mBound != null) {
				int distance = (int) Math.round(distance(mBound.mCenter, point));
				if (distance > mBound.mRadius) {
					continue;
				}
				item.setDistance(distance);
			}
			found.add(item);
		}
		if (mBound != null && mBound.mIsDistanceSort) {
			Collections.sort(found, new Comparator<PoiItem>() {
				@Override
				public int compare(PoiItem a, PoiItem b) {
					return a.getDistance() - b.getDistance();
				}
			});
		}
		int from = Math.min(found.size(), mQuery.mPageNum * mQuery.mPageSize);
		int to = Math.min(found.size(), from + mQuery.mPageSize);
		return new PoiResult(mQuery, new ArrayList<PoiItem>(found.subList(from, to)));
	}

	/** Great-circle distance in metres. */
	private static double distance(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
