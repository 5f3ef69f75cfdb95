/*
 * Four cyclic wheels pick a start and an end time of day, with hours 0–23 and minutes 0–59. The
 * code treats each item index as the value itself. initDateTimePicker passes the hours and minutes
 * straight through as indices, and the getters return the indices unchanged. getTime formats both
 * times as "HH:mm 至 HH:mm". Set screenheight before initialisation, and run initialisation before
 * any getter.
 */
package com.tordarex.watch.wheelview;

import android.view.View;

import com.tordarex.watch.bj.R;

/**
 * 时间段轮选择器
 */
public class WheelRangeTimePicker {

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

	public WheelRangeTimePicker(View view) {
		super();
		this.view = view;
		setView(view);
	}

	/**
	 * @Description: 弹出窗口初始化数据
	 */
	public void initDateTimePicker() {

		// The no-argument form starts both times at 00:00.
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

		// 小时0-23的数据必须要用setAdatper 这个方法
		wv_hours1.setAdapter(new NumericWheelAdapter(0, 23)); // 设置"时"的显示数据
		wv_hours1.setCyclic(true); // 可以循环滚动
		wv_hours1.setLabel("时");// 添加文字
		// There is no offset here, so h1 of 8 selects item 8.
		wv_hours1.setCurrentItem(h1); // 初始化时显示的数据,指定范围的默认数值

		wv_mins1.setAdapter(new NumericWheelAdapter(0, 59)); // 设置"分"的显示数据
		wv_mins1.setCyclic(true); // 可以循环滚动
		wv_mins1.setLabel("分");// 添加文字
		// m1 is likewise used directly as the minute index.
		wv_mins1.setCurrentItem(m1);

		wv_hours2.setAdapter(new NumericWheelAdapter(0, 23)); // 设置"时"的显示数据
		wv_hours2.setCyclic(true); // 可以循环滚动
		wv_hours2.setLabel("时");// 添加文字
		wv_hours2.setCurrentItem(h2); // 初始化时显示的数据,指定范围的默认数值

		wv_mins2.setAdapter(new NumericWheelAdapter(0, 59)); // 设置"分"的显示数据
		wv_mins2.setCyclic(true); // 可以循环滚动
		wv_mins2.setLabel("分");// 添加文字
		wv_mins2.setCurrentItem(m2);

		// Text size is 2.5% of screenheight, truncated: 720 gives 18.
		int sp = (int) (((double)screenheight/100)*2.5);
		wv_hours1.TEXT_SIZE=sp;
		
		wv_mins1.TEXT_SIZE=sp;
		
		wv_hours2.TEXT_SIZE=sp;
		
		wv_mins2.TEXT_SIZE=sp;
	}

	public String getTime() {
		StringBuffer sb = new StringBuffer();

		int hour1 = wv_hours1.getCurrentItem();

		int min1 = wv_mins1.getCurrentItem();

		// Single-digit values get a leading zero, so hour 8 and minute 5 give "08:05".
		sb.append((hour1 < 10 ? "0" + hour1 : "" + hour1)).append(":")
				.append((min1 < 10 ? "0" + min1 : "" + min1));
		sb.append(" 至 ");
		int hour2 = wv_hours2.getCurrentItem();

		int min2 = wv_mins2.getCurrentItem();

		// With items 23 and 30 this gives "23:30", so a full result can read "08:05 至 23:30".
		sb.append((hour2 < 10 ? "0" + hour2 : "" + hour2)).append(":")
				.append((min2 < 10 ? "0" + min2 : "" + min2));
		return sb.toString();
	}

	public int getHour1() {
		return wv_hours1.getCurrentItem();
	}

	public int getMinute1() {
		return wv_mins1.getCurrentItem();
	}

	public int getHour2() {
		return wv_hours2.getCurrentItem();
	}

	public int getMinute2() {
		return wv_mins2.getCurrentItem();
	}
}
