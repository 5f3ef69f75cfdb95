/*
 * Shows the user instructions as a local HTML page in a WebView, under a title bar with a back
 * area that calls onBackPressed. Views are looked up first, then titled and wired, then the page
 * is loaded.
 */
package com.tordarex.watch.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;

public class UserInstructionsActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout mBackLayout; 
	private TextView mTitleTv;         //标题
	private WebView mWebView;
	/**
	 * Filled in initData from the launching intent's "rule_url" extra.
	 */
	private String rule_url = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_instructions);
		initView();
		initData();
		setListener();
		mWebView.loadUrl("file:///android_asset/www/user_instructions.htm");
	}
	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mWebView = (WebView) findViewById(R.id.webview_compontent);
	}
	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("用户须知");
		// getStringExtra returns null when the extra is absent, replacing the empty default.
		rule_url = getIntent().getStringExtra("rule_url");
	}
	private void setListener() {
		mBackLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lay_go_back:
				UserInstructionsActivity.this.onBackPressed();
				break;
			default:
				break;
			}
	}
}
