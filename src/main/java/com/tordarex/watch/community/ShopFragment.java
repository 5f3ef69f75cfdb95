/*
 * Shows the points-shop web page inside the app, loading the address stored in the shop_website
 * string resource.
 */
package com.tordarex.watch.community;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordarex.watch.bj.BaseFragment;
import com.tordarex.watch.bj.R;

/**
 * 积分商城：在页面内打开商城网址
 */
public class ShopFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The fragment_shop layout's root view must be a WebView for this cast to hold.
		WebView webView = (WebView) inflater.inflate(R.layout.fragment_shop, null);
		// Links inside the shop stay in this page instead of opening the browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getResources().getString(R.string.shop_website));
		return webView;
	}
}
