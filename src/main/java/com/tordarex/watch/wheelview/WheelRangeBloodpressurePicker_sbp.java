/*
 * Two non-cyclic wheels in the given view pick a lower and an upper systolic bound in mmHg, with
 * bases 60 and 90; the upper constants reach 200. initRangePicker gives each wheel a numeric
 * adapter starting at its base and shows the passed values as offsets from it. The getters add the
 * base back and need that call first, which reads screenheight for the text size.
 */
package com.tordarex.watch.wheelview;

import android.view.View;

import com.tordarex.watch.bj.R;

/**
 * 收缩压范围轮选择器
 */
public class WheelRangeBloodpressurePicker_sbp {

	private View view;

	private WheelView wv_h;
	private WheelView wv_l;
	private static int START_L = 60; //下限以60-120为范围
	private static int END_L = 120;
	private static int START_H = 90; //上限以90-200为范围
	private static int END_H = 200;
	
	/** 屏幕高度,用于计算字体大小 */
	public int screenheight;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public WheelRangeBloodpressurePicker_sbp(View view) {
		super();
		this.view = view;
		setView(view);
	}

	/**
	 * @Description: 弹出窗口初始化数据
	 */
	public void initDateTimePicker(int Low, int High) {
		initRangePicker(Low, High);
	}

	public void initRangePicker(int Low, int High) {

		// 下限wv_l的数据必须要用setAdatper 这个方法
		wv_l = (WheelView) view.findViewById(R.id.range_l);
		wv_l.setAdapter(new NumericWheelAdapter(START_L, END_L));
		wv_l.setCyclic(false); // 不可以循环滚动
		wv_l.setLabel("mmHg");// 添加文字
		// Value minus base: Low 100 selects item 40.
		wv_l.setCurrentItem(Low - START_L); // 初始化时显示的数据,指定范围的默认数值

		// 上限wv_h的数据必须要用setAdatper 这个方法
		wv_h = (WheelView) view.findViewById(R.id.range_h);
		wv_h.setAdapter(new NumericWheelAdapter(START_H, END_H));
		wv_h.setCyclic(false); // 不可以循环滚动
		wv_h.setLabel("mmHg");// 添加文字
		wv_h.setCurrentItem(High - START_H); // 初始化时显示的数据,指定范围的默认数值

		// Text size is 3.5% of screenheight, truncated: 800 gives 28.
		int sp = (int) (((double)screenheight/100)*3.5);
		wv_l.TEXT_SIZE=sp;
		wv_h.TEXT_SIZE=sp;
		
	}

	public int getLowValue() {
		return wv_l.getCurrentItem() + START_L;

	}
	public int getHighValue() {
		// Item 50 on the upper wheel reads back as 140.
		return wv_h.getCurrentItem() + START_H;

	}
}
