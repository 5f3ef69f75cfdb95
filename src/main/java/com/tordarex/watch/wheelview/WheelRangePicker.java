/*
 * Two non-cyclic wheels in the given view pick a lower and an upper heart-rate bound in bpm, with
 * bases 40 and 61. initRangePicker gives each wheel a numeric adapter starting at its base and
 * shows the passed values as offsets from it. The getters add the base back and need that call
 * first, which reads screenheight for the text size.
 */
package com.tordarex.watch.wheelview;

import android.view.View;

import com.tordarex.watch.bj.R;

/**
 * 心率范围轮选择器
 */
public class WheelRangePicker {

	private View view;

	private WheelView wv_h;
	private WheelView wv_l;
	private static int START_L = 40;
	private static int END_L = 60;
	private static int START_H = 61;
	private static int END_H = 200;
	/** 屏幕高度,用于计算字体大小 */
	public int screenheight;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public WheelRangePicker(View view) {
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

		// 心率下限wv_l的数据必须要用setAdatper 这个方法
		wv_l = (WheelView) view.findViewById(R.id.range_l);
		wv_l.setAdapter(new NumericWheelAdapter(START_L, END_L));
		wv_l.setCyclic(false); // 不可以循环滚动
		wv_l.setLabel("bpm");// 添加文字
		// Value minus base: Low 50 selects item 10.
		wv_l.setCurrentItem(Low - START_L); // 初始化时显示的数据,指定范围的默认数值

		// 心率上限wv_h的数据必须要用setAdatper 这个方法
		wv_h = (WheelView) view.findViewById(R.id.range_h);
		wv_h.setAdapter(new NumericWheelAdapter(START_H, END_H));
		wv_h.setCyclic(false); // 不可以循环滚动
		wv_h.setLabel("bpm");// 添加文字
		wv_h.setCurrentItem(High - START_H); // 初始化时显示的数据,指定范围的默认数值

		// Text size is 3.5% of screenheight, truncated: 1000 gives 35.
		int sp = (int) (((double)screenheight/100)*3.5);
		wv_l.TEXT_SIZE=sp;
		wv_h.TEXT_SIZE=sp;
		
	}

	public int getLowValue() {
		return wv_l.getCurrentItem() + START_L;

	}
	public int getHighValue() {
		// Upper item 0 reads back as 61, the smallest upper bound.
		return wv_h.getCurrentItem() + START_H;

	}
}
