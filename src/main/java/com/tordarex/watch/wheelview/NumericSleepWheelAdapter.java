/*
 * Serves a wheel of half-hour minute values: item index shows (minValue + index) × 30 as two
 * digits, so minValue 0 and maxValue 1 give two items, "00" and "30".
 */
package com.tordarex.watch.wheelview;

/**
 * 睡眠时间的分钟轮数据：第index项为index×30分钟（0、30），两位显示
 */
public class NumericSleepWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericSleepWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		return String.format("%02d", (minValue + index) * 30);
	}

	@Override
	public int getMaximumLength() {
		return 2;
	}
}
