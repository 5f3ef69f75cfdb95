/*
 * Shows an introductory pager of two inflated layouts with a circle page indicator, and leaves for
 * the bind-help screen from a click handler. onCreate inflates every id in mLayoutIds once into
 * list, and the inner adapter reads that same list for both page count and page views. The
 * indicator is attached only after the adapter is set.
 */
package com.tordarex.watch.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordarex.watch.add.BindHelpActivity;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
	
	private LayoutInflater mInflater; // 声明布局加载器
	/**
	 * Page layouts in display order; adding an id here adds a page, since onCreate inflates each
	 * entry.
	 */
	private int[] mLayoutIds = new int[] { R.layout.introduce1, R.layout.introduce2 };

	private ViewPager mGuideViewPager; // 声明ViewPager组件
	List<View> list = new ArrayList<View>(); // 创建List集合对象
	CirclePageIndicator mPagerIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_s2);

		mInflater = getLayoutInflater(); // 创建布局加载器

		mGuideViewPager = (ViewPager) findViewById(R.id.guide_vp); // 得到ViewPager组件
		
		mPagerIndicator = (CirclePageIndicator) findViewById(R.id.indicator);	// 绑定指示器

		for (int i = 0; i < mLayoutIds.length; i++) {
			View v = mInflater.inflate(mLayoutIds[i], null); // 通过布局加载器加载布局文件，得到View对象
			list.add(v); // 将View对象加入到List数组中
		}
		GuidePagerAdapter adapter = new GuidePagerAdapter(); // 创建自定义的ViewPager适配器
		mGuideViewPager.setAdapter(adapter); // 为ViewPager绑定适配器
		mPagerIndicator.setViewPager(mGuideViewPager); // 设置指示器
	}

	// 跳转到绑定帮助界面
	public void BuTexit(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("splash", "splash");
		redirectToActivity(mContext, BindHelpActivity.class, bundle);
		// Finishing drops the guide from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	class GuidePagerAdapter extends PagerAdapter // 自定义的ViewPager适配器实现类，继承PagerAdapter抽象类
	{
		@Override
		public int getCount() {
			return list.size(); // 获得要展示的页数（就是ViewPager上要展示的View组件的个数）
		}

		@Override
		public boolean isViewFromObject(View view, Object object) // 重写的方法
		{
			// instantiateItem returns the page View itself as the key object, so an identity
			// comparison matches them.
			return view == object; // 返回view和object的关系（这里是判断是否一致）
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) // 重写的方法
		{
			ViewPager vp = (ViewPager)container;    //将参数container强制转换成ViewPager类型
			vp.removeView(list.get(position)); // 将要移除的ViewPager组件从ViewPager中移除
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) // 重写的方法
		{
			ViewPager vp = (ViewPager)container;
			// Views come from list and are never re-inflated, so the same instance is added back
			// when the pager revisits a position.
			vp.addView(list.get(position), 0); // 将position区域要展示的View对象添加到ViewPager组件中
			return list.get(position); // 返回position区域要展示的View对象
		}
	}
}
