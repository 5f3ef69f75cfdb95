/*
 * Searches the AMap POI service for places that match a keyword within 5000 m of the device and
 * lists them, and a tap returns the place's title and phone as "name" and "tel". The centre point
 * is read from the coordinates in the DisplayLocationData extra; if they can't be read, no search
 * runs and a toast appears. onCreate binds the adapter to poiItems before it starts the search,
 * and onPoiSearched refills that same list and notifies the adapter.
 */
package com.tordarex.watch.serv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.tordarex.watch.adapter.SelectPoisAdapter;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.DisplayLocationData;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择周边Activity
 */
public class SelectPoiActivity extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener {
	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private ListView mListView;

	// 查询结果
	private PoiResult poiResult; // poi返回的结果
	/**
	 * The adapter holds this same list, so results must be copied in with clear and addAll;
	 * assigning a new list would leave the screen showing the old one.
	 */
	private List<PoiItem> poiItems = new ArrayList<PoiItem>();// poi数据
	private PoiSearch poiSearch; // POI搜索
	private PoiSearch.Query query;// Poi查询条件类
	private String deepType = ""; // poi搜索类型

	private SelectPoisAdapter mPoisAdapter;
	private String searchStr = "";
	/**
	 * Only page 0 is ever requested, so the list holds at most one page of results.
	 */
	private int currentPage = 0; // 当前搜索页面
	private LatLonPoint lp = null;// 搜索中心点
	private DisplayLocationData mDisplayLocationData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_poi);
		initView();
		initData();
		setListener();
		// 关键字搜索
		doSearchQuery();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mListView = (ListView) findViewById(R.id.pois_listView);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("选择周边");
		searchStr = getIntent().getStringExtra("searchStr");
		mDisplayLocationData = (DisplayLocationData) getIntent().getSerializableExtra("DisplayLocationData");
		Double lat = null;
		Double lng = null;
		try {
			// Coordinates are stored longitude first: index 1 gives latitude and index 0 gives
			// longitude, so [116.40, 39.90] becomes latitude 39.90, longitude 116.40. A null
			// field, a short list or a failed parse leaves lp null.
			lat = StringUtils.string2Double(mDisplayLocationData.mLocationdata.mPoint.mCoordinates.get(1));
			lng = StringUtils.string2Double(mDisplayLocationData.mLocationdata.mPoint.mCoordinates.get(0));
		} catch (Exception e) {

		}
		if (lat != null && lng != null) {
			lp = new LatLonPoint(lat, lng);
		}
		// The adapter is bound before doSearchQuery runs so that the callback's
		// notifyDataSetChanged has something to refresh.
		mPoisAdapter = new SelectPoisAdapter(mContext, poiItems);
		mListView.setAdapter(mPoisAdapter);
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position indexes poiItems directly, matching the adapter's rows one to one.
				intent.putExtra("name", poiItems.get(position).getTitle());
				intent.putExtra("tel", poiItems.get(position).getTel());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lay_go_back:
				onBackPressed();
				break;

			default:
				break;
		}
	}

	protected void doSearchQuery() {
		showLoadingDialog("请稍候...");
		currentPage = 0;
		query = new PoiSearch.Query(searchStr, deepType, "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		// With a page size of 100, at most 100 nearby places are listed.
		query.setPageSize(100);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查询页码
		if (lp != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.setBound(new PoiSearch.SearchBound(lp, 5000, true));
			// 设置搜索区域为以lp点为圆心，其周围5000米范围
			poiSearch.searchPOIAsyn();// 异步搜索
		} else {
			// No search callback will arrive on this path, so the dialog has to be closed here.
			dismissLoadingDialog();
			ActivityUtil.showToast(mContext, "请先确定设备位置", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		dismissLoadingDialog();
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Results from a query other than the current one are ignored and the list keeps
				// its previous contents.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					poiItems.clear();
					poiItems.addAll(poiResult.getPois());// 取得第一页的poiitem数据，页数从数字0开始
					mPoisAdapter.notifyDataSetChanged();
					List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有一些搜索建议

					// The no-data toast appears only when there are neither places nor city
					// suggestions; the suggestions themselves are never shown.
					if (poiItems == null || poiItems.size() <= 0) {
						if (suggestionCities == null || suggestionCities.size() <= 0) {
							ActivityUtil.showToast(mContext, "没有搜索到相关数据！", Toast.LENGTH_SHORT);
						}
					}

				}
			} else {
				ActivityUtil.showToast(mContext, "没有搜索到相关数据！", Toast.LENGTH_SHORT);
			}
		} else if (rCode == 27) {
			ActivityUtil.showToast(mContext, "搜索失败,请检查网络连接！", Toast.LENGTH_SHORT);
		} else if (rCode == 32) {
			ActivityUtil.showToast(mContext, "搜索失败,请检查key", Toast.LENGTH_SHORT);
		} else {
			ActivityUtil.showToast(mContext, "没有搜索到相关数据！", Toast.LENGTH_SHORT);
		}
	}

}
