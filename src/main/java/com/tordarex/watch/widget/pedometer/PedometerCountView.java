/*
 * Draws a 24-hour step bar chart. It draws a baseline with a tick and hour label every six hours,
 * then one vertical bar for each Pedometerdata record, placed at the record's start time. Bar
 * heights scale so the largest difference reaches the top of the plot. drawStraightLine must run
 * first because it sets base_h, which drawDate and getTimeX both use. drawBrokenLine then computes
 * base and the bar width from the current size on each draw.
 */
package com.tordarex.watch.widget.pedometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Pedometerdata;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.StringUtils;
import com.tordarex.watch.utils.TimeUtils;

import java.util.Date;
import java.util.List;

/**
 * 记步柱状图
 */
public class PedometerCountView extends View {
	private Paint paint_line, paint_time, paint_data;
	// 画笔粗细的基准单位
	private float tb;
	// 数据
	private List<Pedometerdata> dataList;

	// 单位刻度
	private float base, base_h;
	// 图表范围
	private float interval_left_right, interval_bottom;

	// 颜色
	private int fineLineColor = 0xFFAAAAAA;
	private int dateColor = 0xFF666666;

	public PedometerCountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(null);
	}

	public PedometerCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(null);
	}

	public PedometerCountView(Context context) {
		super(context);
		init(null);
	}

	/**
	 * 初始化
	 */
	public void init(List<Pedometerdata> dataList) {
		this.dataList = dataList;

		tb = getResources().getDimension(R.dimen.heart_rate_tb);
		interval_left_right = tb * 6f;
		interval_bottom = tb * 2.5f;

		// 计时画笔
		paint_time = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_time.setStrokeWidth(tb * 2.5f);
		paint_time.setTextSize(ActivityUtil.dip2px(getContext(), 14f));
		paint_time.setColor(dateColor);
		paint_time.setTextAlign(Paint.Align.CENTER);

		// 线画笔
		paint_line = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_line.setStrokeWidth(tb * 0.05f);
		paint_line.setColor(fineLineColor);

		// 数据画笔
		paint_data = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_data.setColor(0xFF3FBFEE);
		paint_data.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawStraightLine(canvas);
		drawDate(canvas);
		drawBrokenLine(canvas);
	}

	/**
	 * 画直线
	 */
	public void drawStraightLine(Canvas canvas) {
		// Width of one hour. For example, with width 600 and tb 10, this gives (600 - 60) / 24 =
		// 22.5px.
		base_h = (getWidth() - interval_left_right) / 24f;
		// Five ticks at hours 0, 6, 12, 18 and 24, each 6 * base_h apart.
		for (int i = 0; i <= 4; i++) {
			float x = base_h * i * 6f + interval_left_right / 2; // 横坐标
			float y = getHeight() - interval_bottom; // 纵坐标
			canvas.drawLine(x, y + tb * 0.15f, x, getHeight()
					- interval_bottom - tb * 0.2f, paint_line);
		}
		canvas.drawLine(0, getHeight() - interval_bottom, getWidth(),
				getHeight() - interval_bottom, paint_line);
	}

	/**
	 * 画日期
	 */
	public void drawDate(Canvas canvas) {
		for (int i = 0, num = 0; i <= 4; i++, num += 6) {
			// The modulo turns the last label at 24 into 0, so the labels read 00:00, 06:00,
			// 12:00, 18:00 and 00:00.
			String text = formatTime(num % 24);
			canvas.drawText(text, base_h * i * 6f + interval_left_right / 2,
					getHeight() - interval_bottom + tb * 2, paint_time);
		}
	}

	/**
	 * 画柱状数据
	 */
	public void drawBrokenLine(Canvas canvas) {
		// Bar thickness is one 58th of the plot width; for example, 540 / 58 ≈ 9.3px.
		paint_data.setStrokeWidth((getWidth() - interval_left_right) / 58f);
		if (dataList != null) {
			// Finds the largest difference so that bar fills the plot height. If no value is above
			// 0, a fixed scale of 500 units per plot height is used instead.
			int max = 0;
			for (Pedometerdata pedometerdata : dataList) {
				int difference = StringUtils.string2Int(pedometerdata.getDifference());
				if (max < difference) {
					max = difference;
				}
			}
			if (max > 0) {
				base = (getHeight() - interval_bottom) / max;
			} else {
				base = (getHeight() - interval_bottom) / 500;
			}
			for (Pedometerdata pedometerdata : dataList) {
				float x = getTimeX(pedometerdata.getTime_begin()); // 横坐标
				float y = getHeight() - interval_bottom;
				float y2 = getHeight() - interval_bottom
						- StringUtils.string2Int(pedometerdata.getDifference()) * base;
				// A zero difference gives equal end points, so no bar is drawn for it.
				if (y != y2) {
					canvas.drawLine(x, y, x, y2, paint_data);
				}
			}
		}
	}

	/**
	 * Converts a start time into an x position from its hour and minute. For example, 13:30 with
	 * base_h 22.5 and a 60px margin gives 292.5 + 11.25 + 30 = 333.75.
	 */
	private float getTimeX(String time_json) {
		Date date = TimeUtils.jsonStr2StrDate(time_json);
		int hour = date.getHours();
		int min = date.getMinutes();
		return base_h * hour + base_h / 60f * min + interval_left_right / 2;
	}

	/**
	 * Pads single-digit hours with a leading zero, so 6 becomes "06:00" and 18 becomes "18:00".
	 */
	private String formatTime(int time) {
		String timeStr;
		if (time < 10) {
			timeStr = "0" + time + ":00";
		} else {
			timeStr = time + ":00";
		}
		return timeStr;
	}

	/**
	 * 清空数据
	 */
	public void clear() {
		init(null);
		invalidate();
	}

	/**
	 * 刷新数据
	 */
	public void refresh(List<Pedometerdata> dataList) {
		this.dataList = dataList;
		init(this.dataList);
		invalidate();
	}

	private OnSelectedListener listener;

	public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
		listener = onSelectedListener;
	}

	public interface OnSelectedListener {
		public void OnSelected(Pedometerdata pedometerdata);
	}
}
