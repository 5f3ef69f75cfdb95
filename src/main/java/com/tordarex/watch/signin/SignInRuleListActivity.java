/*
 * Lists three rule entries. Tapping one opens SignInRuleActivity with a Bundle whose "rule_url"
 * entry names the page to show, the key that activity reads from its intent. The only state is the
 * views found in initView, and setListener runs after them because it attaches listeners to those
 * views.
 */
package com.tordarex.watch.signin;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;

public class SignInRuleListActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout mBackLayout;
    private TextView mTitleTv;

    private LinearLayout mLayout1;
    private LinearLayout mLayout2;
    private LinearLayout mLayout3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_rule_list);
        initView();
        initData();
        setListener();
    }

    private void initView(){
        mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
        mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
        mLayout1 = (LinearLayout) findViewById(R.id.rule_layout1);
        mLayout2 = (LinearLayout) findViewById(R.id.rule_layout2);
        mLayout3 = (LinearLayout) findViewById(R.id.rule_layout3);
    }

    private void initData(){
        mBackLayout.setVisibility(View.VISIBLE);
        mTitleTv.setText("活动规则");
    }

    /**
     * Must follow initView, since the layout fields are null until the views are looked up.
     */
    private void setListener(){
        mBackLayout.setOnClickListener(this);
        mLayout1.setOnClickListener(this);
        mLayout2.setOnClickListener(this);
        mLayout3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Declared once before the switch because all cases share one scope; each case that uses
        // it still builds a fresh Bundle.
        Bundle bundle;
        switch (v.getId()){
            case R.id.lay_go_back:
                onBackPressed();
                break;
            
            // The three rows differ only in the address stored under "rule_url";
            // redirectToActivity receives the bundle to pass on to SignInRuleActivity.
            case R.id.rule_layout1:
                bundle = new Bundle();
                bundle.putString("rule_url", "http://wap.watchapp.example/rule3.html");
                redirectToActivity(mContext, SignInRuleActivity.class, bundle);
                break;
            case R.id.rule_layout2:
                bundle = new Bundle();
                bundle.putString("rule_url", "http://wap.watchapp.example/rule2.html");
                redirectToActivity(mContext, SignInRuleActivity.class, bundle);
                break;
            case R.id.rule_layout3:
                bundle = new Bundle();
                bundle.putString("rule_url", "http://wap.watchapp.example/rule.html");
                redirectToActivity(mContext, SignInRuleActivity.class, bundle);
                break;
            
            default:
                break;
        }
    }
}
