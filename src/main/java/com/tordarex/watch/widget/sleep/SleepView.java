/*
 * Draws one horizontal bar split into coloured segments whose widths are proportional to the
 * integers passed to refresh, with 3 tb left empty at each end. refresh stores the list, reruns
 * init and invalidates, and onDraw then redraws.
 */
package com.tordarex.watch.widget.sleep;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tordarex.watch.bj.R;

import java.util.List;

public class SleepView extends View {

	private float interval_left_right;// 左右留白总宽度

	private float tb;// 基本尺寸单位
	private Paint paint_line;// 线段画笔
	private float base;// 基数

	private List<Integer> dataList;
	// 各段颜色
	private int[] color = new int[] { 0xff066C8A, 0xff26B8E4, 0xff78E0FF };

	public SleepView(Context context) {
		super(context);
		init(null);
	}

	public SleepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(null);
	}

	public SleepView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(null);
	}

	public void init(List<Integer> dataList) {
		this.dataList = dataList;
		tb = getResources().getDimension(R.dimen.heart_rate_tb);
		interval_left_right = tb * 6f;
		paint_line = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_line.setStrokeWidth(tb * 3.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawBrokenLine(canvas);
	}

	/**
	 * 按比例依次画出各段
	 */
	public void drawBrokenLine(Canvas canvas) {
		if (dataList != null) {
			int total = 0;
			for (Integer i : dataList) {
				total += i;
			}
			if (total > 0) {
				// Example: a width of 260 px and a margin of 60 px leave 200 px; values 30, 50 and
				// 20 total 100, so base is 2 and the segments are 60, 100 and 40 px, ending at x
				// 230. A zero total divides by 1 instead.
				base = (getWidth() - interval_left_right) / total;
			} else {
				base = (getWidth() - interval_left_right) / 1f;
			}
			float now = interval_left_right / 2f;
			for (int i = 0; i < dataList.size(); i++) {
				// The colour array has three entries, so the list may hold at most three values.
				paint_line.setColor(color[i]);
				// The stroke is centred on y 0, so only its lower half lies inside the view.
				canvas.drawLine(now, 0, now + dataList.get(i) * base, 0,
						paint_line);
				now += dataList.get(i) * base;
			}
		}
	}

	/**
	 * 清空
	 */
	public void clear() {
		init(null);
		invalidate();
	}

	/**
	 * 刷新
	 */
	public void refresh(List<Integer> dataList) {
		this.dataList = dataList;
		init(this.dataList);
		invalidate();
	}
}
