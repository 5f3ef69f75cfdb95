package com.tordarex.watch.renew;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;

/**
 * 平台服务条款
 */
public class PlatformServiceActivity extends BaseActivity implements
		OnClickListener {

	private TextView mTitleTv;
	private LinearLayout mBackLayout;

	private WebView mWebView;

	private String rule_url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_platform_service);
		initView();
		initData();
		setListener();
		// 加载本地的平台服务条款页面
		mWebView.loadUrl("file:///android_asset/www/platform_service.htm");
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		// The WebView must be found here because onCreate loads the page into it right after
		// initData and setListener.
		mWebView = (WebView) findViewById(R.id.webview_compontent);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("平台服务条款");
		rule_url = getIntent().getStringExtra("rule_url");
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back control is the only view given this listener, so any other id falls to the
		// default case and does nothing.
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		default:
			break;
		}

	}

}
