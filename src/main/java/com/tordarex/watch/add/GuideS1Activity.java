/*
 * Shows a two-page introduction in a ViewPager with a dot indicator, with a frame animation on the
 * first page. onCreate inflates both pages once into list, keeps the first page's ImageView in
 * mAnimImv, and attaches the adapter and indicator. Every window focus change loads and starts the
 * animation again. This guide has no SIM handler. know goes back, or opens LoginActivity and
 * finishes when the "splash" extra is non-empty.
 */
package com.tordarex.watch.add;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.login.LoginActivity;
import com.tordarex.watch.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuideS1Activity extends BaseActivity {

    private ViewPager mGuideViewPager;//新手向导ViewPager
    private LayoutInflater mInflater;//布局填充器
    private int[] layoutIds = new int[]{R.layout.s1_introduce1,R.layout.s1_introduce2};
    List<View> list = new ArrayList<View>();
    private String splash;
    CirclePageIndicator mPagerIndicator;
    private ImageView mAnimImv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_s1);
        mInflater = getLayoutInflater();
        mGuideViewPager = (ViewPager) findViewById(R.id.guide_vp);
        mPagerIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        for (int i = 0; i < layoutIds.length; i++) {
        	View v = mInflater.inflate(layoutIds[i], null);
        	// Index 0 is the first page; if its layout has no anim_imv view, mAnimImv stays null
        	// and the focus handler does nothing.
        	if(i==0){
        		mAnimImv = (ImageView) v.findViewById(R.id.anim_imv);
        	}
        	list.add(v);
        }
        GuidePagerAdapter adapter = new GuidePagerAdapter();
        mGuideViewPager.setAdapter(adapter);
        mPagerIndicator.setViewPager(mGuideViewPager);
        splash = getIntent().getStringExtra("splash");
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs for both gained and lost focus; the image resource is reset each time, so the
        // animation begins again from its first frame.
        super.onWindowFocusChanged(hasFocus);
        
        if(mAnimImv!=null){
        	mAnimImv.setImageResource(R.anim.s1_introduce_animlist);
            // Requires s1_introduce_animlist to inflate to an AnimationDrawable; any other
            // drawable type makes this cast throw.
            AnimationDrawable  animationDrawable = (AnimationDrawable) mAnimImv.getDrawable(); 
         	animationDrawable.start();        	
        }
    }

    /**
     * 下一页
     *
     * @param view
     */
    public void next(View view) {
        // With two pages, next on page 0 shows page 1; on page 1 the index 2 is clamped to the
        // last page.
        mGuideViewPager.setCurrentItem(mGuideViewPager.getCurrentItem() + 1);
    }

    /**
     * 结束指导
     *
     * @param view
     */
    public void know(View view) {
        // Both a missing extra and an empty one count as empty here and lead to a plain back step.
        if (TextUtils.isEmpty(splash)) {
            super.onBackPressed();
        } else {
            redirectToActivity(mContext, LoginActivity.class, null);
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
            // The view is only detached; list keeps it, and instantiateItem adds the same instance
            // back when needed.
            vp.removeView(list.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewPager vp = (ViewPager) container;
            vp.addView(list.get(position), 0);
            return list.get(position);
        }
    }
}
