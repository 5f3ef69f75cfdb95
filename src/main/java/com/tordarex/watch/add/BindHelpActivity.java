/*
 * Shows a grid of device images that each open a step-by-step guide screen, plus a skip button
 * that goes straight to login. The "splash" intent extra is read once in initData and stored; it
 * decides whether the skip button is visible and where the back key leads. The same value is
 * forwarded to every guide screen in a Bundle, so those screens can make the same login-or-return
 * choice when the user finishes.
 */
package com.tordarex.watch.add;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.login.LoginActivity;

/**
 * 教程帮助界面
 */
public class BindHelpActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mS3Imv;
    private ImageView mBy007cImv;
    private ImageView mS2Imv;
    private ImageView mCookiesImv;
    private ImageView mS1Imv;
    private ImageView mK1Imv;
    /**
     * Raw "splash" extra; null or empty means back simply closes this screen, any non-empty text
     * means leaving sends the user to LoginActivity.
     */
    private String splash;
    private Button mSkipBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bind_help);

        // initView must run before initData and setListener, because both dereference the view
        // fields it fills.
        initView();

        initData();

        setListener();

    }

    private void initView() {
        mS3Imv = (ImageView) findViewById(R.id.s3_imv);
        mBy007cImv = (ImageView) findViewById(R.id.by007c_imv);
        mS2Imv = (ImageView) findViewById(R.id.s2_imv);
        mCookiesImv = (ImageView) findViewById(R.id.cookies_imv);
        mS1Imv = (ImageView) findViewById(R.id.s1_imv);
        mK1Imv = (ImageView) findViewById(R.id.k1_imv);
        mSkipBtn = (Button) findViewById(R.id.skip_btn);
    }

    private void initData() {
        splash = getIntent().getStringExtra("splash");
        // TextUtils.isEmpty treats a missing extra (null) and "" alike, so in both cases the skip
        // button is removed from the layout entirely.
        if(TextUtils.isEmpty(splash)){
            mSkipBtn.setVisibility(View.GONE);
        }else {
            mSkipBtn.setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {
        mS3Imv.setOnClickListener(this);
        mBy007cImv.setOnClickListener(this);
        mS2Imv.setOnClickListener(this);
        mCookiesImv.setOnClickListener(this);
        mS1Imv.setOnClickListener(this);
        mK1Imv.setOnClickListener(this);
        mSkipBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Built on every click so each guide screen receives the current splash value; only the
        // skip branch ignores it and passes null.
        Bundle bundle = new Bundle();
        bundle.putString("splash",splash);
        switch (v.getId()) {

            case R.id.s3_imv:
                redirectToActivity(mContext,GuideS3Activity.class,bundle);
                break;

            case R.id.by007c_imv:
                redirectToActivity(mContext,GuideBy007cActivity.class,bundle);
                break;

            case R.id.s2_imv:
                redirectToActivity(mContext,GuideS2Activity.class,bundle);
                break;

            case R.id.cookies_imv:
                redirectToActivity(mContext,GuideCookiesActivity.class,bundle);
                break;

            case R.id.s1_imv:
                redirectToActivity(mContext,GuideS1Activity.class,bundle);
                break;

            case R.id.k1_imv:
                redirectToActivity(mContext,GuideK1Activity.class,bundle);
                break;

            case R.id.skip_btn:
                redirectToActivity(mContext,LoginActivity.class,null);
                // Finishing here removes this screen from the back stack, so pressing back on the
                // login screen does not return to the guide list.
                finish();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the skip button: with an empty splash the default back behavior applies,
        // otherwise back acts like skip and goes to login.
        if(TextUtils.isEmpty(splash)){
            super.onBackPressed();
        }else {
            redirectToActivity(mContext,LoginActivity.class,null);
            finish();
        }
    }


}
