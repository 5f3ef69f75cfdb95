/*
 * Shows a three-page introduction in a ViewPager with a dot indicator. onCreate inflates each page
 * once into list, and the inner adapter adds and removes those same views as pages come into
 * range. guideSIM opens the SIM guide screen that GuideS2Activity also uses. next moves one page
 * ahead. know goes back, or opens LoginActivity and finishes when the "splash" extra is non-empty.
 */
package com.tordarex.watch.add;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.login.LoginActivity;
import com.tordarex.watch.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuideS3Activity extends BaseActivity {

    private ViewPager mGuideViewPager;//新手向导ViewPager
    private LayoutInflater mInflater;//布局填充器
    private int[] layoutIds = new int[]{R.layout.s3_introduce1,R.layout.s3_introduce2, R.layout.s3_introduce3};
    List<View> list = new ArrayList<View>();
    private String splash;
    CirclePageIndicator mPagerIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_s3);
        mInflater = getLayoutInflater();
        mGuideViewPager = (ViewPager) findViewById(R.id.guide_vp);
        mPagerIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        for (int i = 0; i < layoutIds.length; i++) {
            // Inflated without a parent and kept for the life of the activity; destroyItem
            // detaches the view but does not drop it.
            View v = mInflater.inflate(layoutIds[i], null);
            list.add(v);
        }
        GuidePagerAdapter adapter = new GuidePagerAdapter();
        mGuideViewPager.setAdapter(adapter);
        mPagerIndicator.setViewPager(mGuideViewPager);
        splash = getIntent().getStringExtra("splash");
    }

    /**
     * SIM卡教程
     */
    public void guideSIM(View view) {
        redirectToActivity(mContext, GuideS2SIMActivity.class, null);
    }

    /**
     * 下一页
     *
     * @param view
     */
    public void next(View view) {
        // ViewPager clamps the target, so on page 2 of 0–2 the request for page 3 leaves the pager
        // unchanged.
        mGuideViewPager.setCurrentItem(mGuideViewPager.getCurrentItem() + 1);
    }

    /**
     * 结束指导
     *
     * @param view
     */
    public void know(View view) {
        // Covers a missing extra as well as an empty string; both lead to an ordinary back step.
        if (TextUtils.isEmpty(splash)) {
            super.onBackPressed();
        } else {
            redirectToActivity(mContext, LoginActivity.class, null);
            // Finished after the redirect so that going back from login does not return here.
            finish();
        }
    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager vp = (ViewPager) container;
            vp.removeView(list.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewPager vp = (ViewPager) container;
            // The view itself is the key returned to ViewPager, matching the identity check in
            // isViewFromObject.
            vp.addView(list.get(position), 0);
            return list.get(position);
        }
    }
}
