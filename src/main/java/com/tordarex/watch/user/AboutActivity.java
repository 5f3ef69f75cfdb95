/*
 * Shows the About screen: a title bar with a back button, and one line joining the app name with
 * the installed version code. onCreate fills the views and wires the back area to onClick, which
 * leaves through onBackPressed.
 */
package com.tordarex.watch.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.utils.ActivityUtil;

/**
 * 关于：应用名称和版本号
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private TextView mVersionTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mVersionTv = (TextView) findViewById(R.id.about_version_tv);

		// The back area of the shared title bar is shown here and routed to this activity's
		// onClick.
		mBackLayout.setVisibility(View.VISIBLE);
		mBackLayout.setOnClickListener(this);
		mTitleTv.setText("关于");
		// getVersionCode yields 0 if the package lookup fails, so the line then reads the app name
		// followed by "版本0".
		mVersionTv.setText(getString(R.string.app_name) + " 版本" + ActivityUtil.getVersionCode(mContext));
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
}
