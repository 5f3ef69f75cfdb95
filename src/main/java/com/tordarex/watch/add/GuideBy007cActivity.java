/*
 * Presents a four-page swipeable tutorial whose pages are inflated once in onCreate and kept in a
 * list that the inner adapter serves by index. A circle indicator is bound to the pager to show
 * the current page. Button handlers move to the next page, open a related SIM guide, or leave the
 * tutorial, going back or to login depending on the "splash" extra.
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

/**
 * 教程帮助界面
 */
public class GuideBy007cActivity extends BaseActivity {

    private ViewPager mGuideViewPager;
    private LayoutInflater mInflater ;
    private String splash;

    // 引导界面布局
    private int[] introLayouts = new int[] {
            R.layout.by007c_introduce1,
            R.layout.by007c_introduce2,
            R.layout.by007c_introduce3,
            R.layout.by007c_introduce4
    };

    /**
     * Holds the inflated page views in layout order; the adapter reads positions straight from it,
     * so its size is the page count.
     */
    CirclePageIndicator mPagerIndicator;
    List<View> list = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide_by007c);

        mInflater = getLayoutInflater();

        mGuideViewPager = (ViewPager) findViewById(R.id.guide_vp);
        mPagerIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        for (int i = 0; i < introLayouts.length; i++) {
            // Inflated with a null parent because the pager attaches each page itself in
            // instantiateItem.
            View v = mInflater.inflate(introLayouts[i],
                    null);
            list.add(v);
        }
        GuidePagerAdapter adapter = new GuidePagerAdapter();

        mGuideViewPager.setAdapter(adapter);
        mPagerIndicator.setViewPager(mGuideViewPager);

        splash = getIntent().getStringExtra("splash");
    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key object.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int index, Object object) {
            ViewPager viewPager = (ViewPager) container;
            // Removes the cached view without discarding it, so the same instance can be added
            // again when the user swipes back.
            viewPager.removeView(list.get(index));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int index) {
            ViewPager viewPager = (ViewPager) container;
            viewPager.addView(list.get(index), 0);

            return list.get(index);
        }
    }

    public void guideSIM(View view){
        redirectToActivity(mContext,GuideS2SIMActivity.class,null);
    }

    public void next(View view){
        // ViewPager clamps out-of-range items, so on the last page (index 3) asking for 4 stays on
        // 3.
        mGuideViewPager.setCurrentItem(mGuideViewPager.getCurrentItem()+1);
    }

    public void know(View view){
        // Same rule as BindHelpActivity: an empty splash returns to the previous screen, otherwise
        // the user goes to login and this screen closes.
        if(TextUtils.isEmpty(splash)){
            super.onBackPressed();
        }else {
            redirectToActivity(mContext,LoginActivity.class,null);
            finish();
        }
    }

}
