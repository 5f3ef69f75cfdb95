/*
 * Offers a choice between two fence editing screens, FenceActivity and FenceActivity2, from two
 * rows on this screen. Whichever row is tapped, the DisplayLocationData object received under
 * "displayLocationData" is forwarded under the same key to the chosen screen. The back row simply
 * performs the normal back navigation.
 */
package com.tordarex.watch.locus;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.DisplayLocationData;

public class SelectFenceActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;

	private LinearLayout mLayout1;
	private LinearLayout mLayout2;

	private DisplayLocationData mDisplayLocationData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_fence);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);

		mLayout1 = (LinearLayout) findViewById(R.id.select_fence_layout1);
		mLayout2 = (LinearLayout) findViewById(R.id.select_fence_layout2);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("选择安全围栏");

		// Null if the launching intent had no such extra; it is forwarded as-is either way.
		mDisplayLocationData = (DisplayLocationData) getIntent()
				.getSerializableExtra("displayLocationData");
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mLayout1.setOnClickListener(this);
		mLayout2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回
		case R.id.lay_go_back:
			onBackPressed();
			break;

		case R.id.select_fence_layout1:
			// A fresh bundle is built on each tap, carrying the same object to whichever fence
			// screen is chosen.
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("displayLocationData",
					mDisplayLocationData);
			redirectToActivity(mContext, FenceActivity.class, bundle1);
			break;
		case R.id.select_fence_layout2:
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("displayLocationData",
					mDisplayLocationData);
			redirectToActivity(mContext, FenceActivity2.class, bundle2);
			break;
		}
	}

}
