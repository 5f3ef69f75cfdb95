/*
 * Lists places near the device that match a keyword, using the AMap POI search. initData reads the
 * keyword and location from the Intent, turns the location's coordinates into the centre point lp,
 * and binds the poiItems list to the adapter. onCreate then starts one asynchronous search.
 * onPoiSearched refills poiItems in place and notifies the adapter, or shows a toast chosen by the
 * result code. Only the first page of up to 100 items is requested.
 */
package com.tordarex.watch.serv;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.tordarex.watch.adapter.PoisAdapter;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.DisplayLocationData;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * POI列表界面
 * */
public class ListPoiActivity extends BaseActivity implements OnClickListener, OnPoiSearchListener {
	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private ListView mListView;
	
	private PoiSearch poiSearch;
	private PoiSearch.Query query;
	private PoiResult poiResult;

	/**
	 * The adapter holds this same list instance, so results are cleared and refilled in place and
	 * the field is never reassigned.
	 */
	private List<PoiItem> poiItems = new ArrayList<PoiItem>();
	private PoisAdapter mPoisAdapter;

	private String deepType = "";// poi搜索类型
	private String searchStr = "";// poiSearch搜索关键字
	private int currentPage = 0;// poi查询页
	private LatLonPoint lp = null;
	private DisplayLocationData mDisplayLocationData;// 当前定位数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_poi);

		initView();
		initData();
		setListener();
		
		doSearchQuery();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mListView = (ListView) findViewById(R.id.pois_listView);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("周边");
		
		searchStr = getIntent().getStringExtra("searchStr");
		mDisplayLocationData = (DisplayLocationData) getIntent().getSerializableExtra("DisplayLocationData");
		Double lat = null;
		Double lng = null;
		// Coordinates are stored longitude first, so index 1 becomes the latitude and index 0 the
		// longitude. Any exception here, such as a missing link in the chain, leaves lp null.
		// doSearchQuery then reports that with a toast instead of searching.
		try {
			lat = StringUtils.string2Double(mDisplayLocationData.mLocationdata.mPoint.mCoordinates.get(1));
			lng = StringUtils.string2Double(mDisplayLocationData.mLocationdata.mPoint.mCoordinates.get(0));
		} catch (Exception e) {
		}
		if (lat != null && lng != null) {
			lp = new LatLonPoint(lat, lng);
		}
		
		mPoisAdapter = new PoisAdapter(mContext, poiItems);
		mListView.setAdapter(mPoisAdapter);
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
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

	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery() {
		showLoadingDialog("请稍候...");
		currentPage = 0;
		// The query is kept in a field so that onPoiSearched can compare incoming results against
		// it.
		query = new PoiSearch.Query(searchStr, deepType, "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(100);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页

		if (lp != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.setBound(new PoiSearch.SearchBound(lp, 5000, true));// 设置搜索区域为以lp点为圆心，其周围5000米范围
			poiSearch.searchPOIAsyn();// 异步搜索
		} else {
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
		if (rCode == 0) {// 返回成功
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// A result whose query differs from the stored one is dropped silently, with no
				// toast and no list change.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					poiItems.clear();
					poiItems.addAll(poiResult.getPois());// 取得第一页的poiitem数据，页数从数字0开始
					mPoisAdapter.notifyDataSetChanged();
					List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有搜索建议
					// The no-data toast shows only when both the items and the city suggestions
					// are empty. Suggestions are never displayed; they only suppress the toast.
					if ((poiItems == null || poiItems.size() <= 0)
							&& (suggestionCities == null || suggestionCities.size() <= 0)) {
						ActivityUtil.showToast(mContext, "没有搜索到相关数据！", Toast.LENGTH_SHORT);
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
