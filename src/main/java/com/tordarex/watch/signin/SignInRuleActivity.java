/*
 * Shows one activity-rule page in a WebView, using the address the caller puts in the "rule_url"
 * intent extra. initData reads that extra before onCreate calls loadUrl, so this call order has to
 * stay.
 */
package com.tordarex.watch.signin;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;

public class SignInRuleActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout mBackLayout;
    private TextView mTitleTv;
    private WebView mWebView;

    /**
     * Starts empty and is overwritten from the intent in initData.
     */
    private String rule_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_rule);
        initView();
        initData();
        setListener();

        mWebView.loadUrl(rule_url);
    }

    private void initView(){
        mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
        mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
        // The WebView is used with no settings changed here, so it loads the page with its
        // defaults.
        mWebView = (WebView) findViewById(R.id.webview_compontent);
    }

    private void initData(){
        mBackLayout.setVisibility(View.VISIBLE);
        mTitleTv.setText("活动规则");

        rule_url = getIntent().getStringExtra("rule_url");
    }

    private void setListener(){
        mBackLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back control has a listener, so only that id leads anywhere.
        switch (v.getId()){
            case R.id.lay_go_back:
                onBackPressed();
                break;
            
            default:
                break;
        }
    }
}
