/*
 * Shows a screen with a back control and three rows, each of which opens its own page of terms or
 * instructions. onCreate inflates the layout, looks up the views, sets the title and attaches this
 * activity as the one click listener, in that order, because each step uses the fields the step
 * before filled in.
 */
package com.tordarex.watch.login;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;

public class PrivacyActivity extends BaseActivity implements View.OnClickListener{
    
    private LinearLayout mBackLayout;
    private TextView mTitleTv;
    private RelativeLayout mInstructionsLayout;
    private RelativeLayout mUserLayout;
    private RelativeLayout mServiceLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        initView();
        initData();
        setListener();
    }
    
    /**
     * Each cast must match the view type declared in activity_privacy, otherwise startup fails
     * with a ClassCastException.
     */
    private void initView() {
        mBackLayout =(LinearLayout) findViewById(R.id.lay_go_back);
        mTitleTv =(TextView) findViewById(R.id.navigation_bar_title);
        mInstructionsLayout =(RelativeLayout) findViewById(R.id.user_instructions_layout);
        mUserLayout =(RelativeLayout) findViewById(R.id.user_privacy_layout);
        mServiceLayout =(RelativeLayout) findViewById(R.id.service_privacy_layout);
    }

    private void initData() {
        mBackLayout.setVisibility(View.VISIBLE);
        mTitleTv.setText("隐私与服务条款");
    }
    
    /**
     * All four views share this one listener, so onClick tells them apart only by view id.
     */
    private void setListener() {
        mBackLayout.setOnClickListener(this);
        mInstructionsLayout.setOnClickListener(this);
        mUserLayout.setOnClickListener(this);
        mServiceLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each of the three rows starts its page with no extras, and the back control goes through
        // onBackPressed so it acts like the system back key; any other id is ignored.
        switch (v.getId()) {
        case R.id.user_instructions_layout:
            redirectToActivity(mContext, UserInstructionsActivity.class, null);
            break;
        case R.id.user_privacy_layout:
            redirectToActivity(mContext, UserPrivacyActivity.class, null);
            break;
        case R.id.service_privacy_layout:
            redirectToActivity(mContext, ServicePrivacyActivity.class, null);
            break;

        case R.id.lay_go_back:
            onBackPressed();
            break;

        default:
            break;
        }
        
    }

}
