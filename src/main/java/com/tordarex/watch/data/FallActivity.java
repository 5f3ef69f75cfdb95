package com.tordarex.watch.data;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Fall;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.widget.fall.FallView;

import java.util.ArrayList;
import java.util.List;

/**
 * 姿态异常
 */
public class FallActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleTv;
	private LinearLayout mBackLayout;
	
	private FallView mFallView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fall);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mFallView = (FallView) findViewById(R.id.fall_view);
	}
	
	/**
	 * Builds seven sample entries: dates "5.1" to "5.7" with counts "2" to "8". The entries are
	 * not loaded from any device data.
	 */
	private void initData() {
		mTitleTv.setText("姿态异常");
		List<Fall> listFall = new ArrayList<Fall>();
		for (int i = 0; i < 7; i++) {
			Fall fall = new Fall();
			fall.setDate("5." + (i + 1));
			fall.setNum((i + 2) + "");
			listFall.add(fall);
		}
		mFallView.refresh(listFall);
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		// Selecting an entry shows its count as a toast.
		mFallView.setOnSelectedListener(new FallView.OnSelectedListener() {
			
			@Override
			public void OnSelected(Fall fall) {
				ActivityUtil.showToast(mContext, fall.getNum());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		}
	}
}
