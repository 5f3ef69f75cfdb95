/*
 * Hosts three tab fragments (posts, shop and activity) in a ViewPager kept in step with a
 * RadioGroup. Swiping triggers onPageSelected, which checks the matching radio button; checking a
 * button triggers onCheckedChanged, which moves the pager without animation. Leaving the app
 * requires two back presses within two seconds.
 */
package com.tordarex.watch.community;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tordarex.watch.bj.AppManager;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class MainCommunityActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	private TextView mTitleTv;
	private ViewPager mViewPager;

	private PostFragment mPostFragment;
	private ShopFragment mShopFragment;
	private ActivityFragment mActivityFragment;
	/**
	 * The order in which tabs are added fixes the page indexes (0 post, 1 shop, 2 activity), and
	 * both switch statements rely on it.
	 */
	private List<Fragment> mTabs = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;

	private RadioGroup mTabRadioGroup;
	private RadioButton mPostTabRadio, mShopTabRadio, mActivityTabRadio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_community);
		initView();
		initDatas();
		initEvent();
	}

	private void initView() {
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		mTabRadioGroup = (RadioGroup) findViewById(R.id.main_tab_radiogroup);
		mPostTabRadio = (RadioButton) findViewById(R.id.main_tab_radio_post);
		mShopTabRadio = (RadioButton) findViewById(R.id.main_tab_radio_shop);
		mActivityTabRadio = (RadioButton) findViewById(R.id.main_tab_radio_activity);
	}

	private void initDatas() {
		mTitleTv.setText(R.string.main_tab_name_community);
		mPostFragment = new PostFragment();
		mShopFragment = new ShopFragment();
		mActivityFragment = ActivityFragment.newInstance();
		mTabs.add(mPostFragment);
		mTabs.add(mShopFragment);
		mTabs.add(mActivityFragment);
		// getItem returns the pre-built instances from mTabs rather than creating new fragments.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mTabs.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mTabs.get(position);
			}
		};
		mViewPager.setAdapter(mAdapter);
		// With three tabs, a limit of 2 keeps all of them alive while switching.
		mViewPager.setOffscreenPageLimit(2);
		// These run before initEvent registers the listeners, so the initial page and radio
		// selection trigger no callbacks.
		mViewPager.setCurrentItem(0);
		mPostTabRadio.setChecked(true);

	}

	private void initEvent() {
		mViewPager.addOnPageChangeListener(this);
		mTabRadioGroup.setOnCheckedChangeListener(this);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A swipe checks a radio button in onPageSelected, which calls back here with that page
		// already current.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.main_tab_radio_post:
			mViewPager.setCurrentItem(0, false);
			break;
		case R.id.main_tab_radio_shop:
			mViewPager.setCurrentItem(1, false);
			break;
		case R.id.main_tab_radio_activity:
			mViewPager.setCurrentItem(2, false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Mirrors the index mapping in onCheckedChanged.
		switch (position) {
		case 0:
			mPostTabRadio.setChecked(true);
			break;
		case 1:
			mShopTabRadio.setChecked(true);
			break;
		case 2:
			mActivityTabRadio.setChecked(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Time of the last back press in milliseconds. It starts at 0, so the first press always shows
	 * the toast, and being static it is shared by every instance in the process.
	 */
	private static long firstTime;

	@Override
	public void onBackPressed() {
		// For example, a press at t followed by one at t+1500 exits, since t+2000 > t+1500. A
		// second press at t+2500 shows the toast again instead.
		if (firstTime + 2000 > System.currentTimeMillis()) {
			AppManager.getAppManager().AppExit(getApplicationContext());
			super.onBackPressed();
		} else {
			ActivityUtil.showToast(MainCommunityActivity.this, "再按一次退出程序");
		}
		// Updated on every press, including the one that exits.
		firstTime = System.currentTimeMillis();
	}
}
