/*
 * Four non-cyclic wheels pick a sleep start and end time: a start hour based at 19, an end hour
 * based at 5, and for each a two-item minute wheel that stands for 0 or 30. initDateTimePicker
 * stores the hours as offsets from those bases and the minutes as item 0 or 1. The getters reverse
 * that mapping, and getTime joins both times as "HH:mm 至 HH:mm". Set screenheight before
 * initialisation, and run initialisation before any getter.
 */
package com.tordarex.watch.wheelview;

import android.view.View;

import com.tordarex.watch.bj.R;

/**
 * 睡眠时间段轮选择器
 */
public class WheelRangeSleepTimePicker {

	private View view;

	private WheelView wv_hours1;
	private WheelView wv_mins1;
	private WheelView wv_hours2;
	private WheelView wv_mins2;

	/** 屏幕高度,用于计算字体大小 */
	public int screenheight;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public WheelRangeSleepTimePicker(View view) {
		super();
		this.view = view;
		setView(view);
	}

	/**
	 * @Description: 弹出窗口初始化数据
	 */
	public void initDateTimePicker() {

		initDateTimePicker(0, 0, 0, 0);

	}

	/**
	 * @Description: 弹出窗口初始化数据
	 * @param h1
	 * @param m1
	 * @param h2
	 * @param m2
	 * @return: void
	 */
	public void initDateTimePicker(int h1, int m1, int h2, int m2) {

		// 时间小时
		wv_hours1 = (WheelView) view
				.findViewById(R.id.range_timepicker_hour_wheelview1);
		// 时间分钟
		wv_mins1 = (WheelView) view
				.findViewById(R.id.range_timepicker_minute_wheelview1);
		// 时间小时
		wv_hours2 = (WheelView) view
				.findViewById(R.id.range_timepicker_hour_wheelview2);
		// 时间分钟
		wv_mins2 = (WheelView) view
				.findViewById(R.id.range_timepicker_minute_wheelview2);

		// 开始小时19-23的数据必须要用setAdatper 这个方法
		wv_hours1.setAdapter(new NumericWheelAdapter(19, 23)); // 设置"时"的显示数据
		wv_hours1.setCyclic(false); // 不可以循环滚动
		wv_hours1.setLabel("时");// 添加文字
		// Offset from 19, so h1 22 selects item 3.
		wv_hours1.setCurrentItem(h1 - 19); // 初始化时显示的数据,指定范围的默认数值

		// 分钟只有0和30两项
		wv_mins1.setAdapter(new NumericSleepWheelAdapter(0, 1)); // 设置"分"的显示数据
		wv_mins1.setCyclic(false); // 不可以循环滚动
		wv_mins1.setLabel("分");// 添加文字
		// Only exactly 30 selects the second item; any other minute, such as 15, falls back to
		// item 0.
		if (m1 == 30) {
			wv_mins1.setCurrentItem(1);
		} else {
			wv_mins1.setCurrentItem(0);
		}

		wv_hours2.setAdapter(new NumericWheelAdapter(5, 11)); // 设置"时"的显示数据
		wv_hours2.setCyclic(false); // 不可以循环滚动
		wv_hours2.setLabel("时");// 添加文字
		// The end hour is offset from 5, so h2 7 selects item 2.
		wv_hours2.setCurrentItem(h2 - 5); // 初始化时显示的数据,指定范围的默认数值

		wv_mins2.setAdapter(new NumericSleepWheelAdapter(0, 1)); // 设置"分"的显示数据
		wv_mins2.setCyclic(false); // 不可以循环滚动
		wv_mins2.setLabel("分");// 添加文字
		if (m2 == 30) {
			wv_mins2.setCurrentItem(1);
		} else {
			wv_mins2.setCurrentItem(0);
		}

		// Text size is 2.5% of screenheight, truncated: 1280 gives 32.
		int sp = (int) (((double)screenheight/100)*2.5);
		wv_hours1.TEXT_SIZE=sp;
		
		wv_mins1.TEXT_SIZE=sp;
		
		wv_hours2.TEXT_SIZE=sp;
		
		wv_mins2.TEXT_SIZE=sp;
	}

	public String getTime() {
		StringBuffer sb = new StringBuffer();

		int hour1 = getHour1();

		int min1 = getMinute1();

		// Values below 10 get a leading zero; items 3, 1, 2, 0 on the four wheels give "22:30 至
		// 07:00".
		sb.append((hour1 < 10 ? "0" + hour1 : "" + hour1)).append(":")
				.append((min1 < 10 ? "0" + min1 : "" + min1));
		sb.append(" 至 ");
		int hour2 = getHour2();

		int min2 = getMinute2();

		sb.append((hour2 < 10 ? "0" + hour2 : "" + hour2)).append(":")
				.append((min2 < 10 ? "0" + min2 : "" + min2));
		return sb.toString();
	}

	public int getHour1() {
		return wv_hours1.getCurrentItem() + 19;
	}

	public int getMinute1() {
		// Any item other than 0 reads as 30.
		return wv_mins1.getCurrentItem() == 0 ? 0 : 30;
	}

	public int getHour2() {
		return wv_hours2.getCurrentItem() + 5;
	}

	public int getMinute2() {
		return wv_mins2.getCurrentItem() == 0 ? 0 : 30;
	}
}
