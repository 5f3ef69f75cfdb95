/*
 * Shows a fixed SIM-card guide screen with the back area made visible and an empty title. The back
 * area's click runs the normal back action and so closes the screen.
 */
package com.tordarex.watch.add;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;

public class GuideS2SIMActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout mBackLayout;
	private TextView mTitleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_sim_s2);
		// initView fills the fields that initData and setListener use, so it must run before them.
		initView();
		initData();
		setListener();
	}
	
	private void initView(){
        mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
        mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
    }
    
    private void initData(){
        mBackLayout.setVisibility(View.VISIBLE);
        mTitleTv.setText("");
    }
    
    private void setListener(){
        mBackLayout.setOnClickListener(this);
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
            case R.id.lay_go_back:
                onBackPressed();
                break;
            default:
                break;
        }
	}

}
