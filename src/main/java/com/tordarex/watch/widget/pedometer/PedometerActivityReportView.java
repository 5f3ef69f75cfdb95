/*
 * Draws an active-hours line chart: a baseline with seven short tick marks, a dashed guide line at
 * mid height, smoothed curve segments between successive entries, and a date label under each
 * entry. The data come from init or refresh and may be null, in which case only the axis and guide
 * are drawn. onDraw calls drawStraightLine first, because it computes base and base_h, which the
 * curve and labels need. Four active-hour units fill the plot height, and seven evenly spaced x
 * positions span its width.
 */
package com.tordarex.watch.widget.pedometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Pedometer_activity_detail;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.StringUtils;

import java.util.List;

public class PedometerActivityReportView extends View {
	private Paint paint_line, paint_dottedline, paint_dottedline2,
			paint_brokenline, paint_date, paint_separator, paint_cubic,
			paint_circle;
	// 画笔粗细的基准单位
	private float tb;
	// 数据
	private List<Pedometer_activity_detail> dataList;

	// 单位刻度
	private float base, base_h;
	// 图表范围
	private float interval_left_right, interval_bottom;

	// 颜色
	private int fineLineColor = 0xFFAAAAAA;
	private int dateColor = 0xFF666666;
	private int separatorColor = 0xFF1064A0;
	private int brokenlineColor = 0xFF00C7FF;
	private int circleColor = 0xFFFFFFFF;

	public PedometerActivityReportView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(null);
	}

	public PedometerActivityReportView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(null);
	}

	public PedometerActivityReportView(Context context) {
		super(context);
		init(null);
	}

	/**
	 * Stores the list and recreates every paint from the tb dimension. The 4tb horizontal margin
	 * splits into 2tb on each side of the outer positions, and 2.5tb at the bottom holds the date
	 * text.
	 */
	public void init(List<Pedometer_activity_detail> dataList) {
		this.dataList = dataList;

		tb = getResources().getDimension(R.dimen.heart_rate_tb);
		interval_left_right = tb * 4;
		interval_bottom = tb * 2.5f;

		// 日期画笔
		paint_date = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_date.setStrokeWidth(tb * 2.8f);
		paint_date
				.setTextSize(ActivityUtil.dip2px(getContext(), (float) 15.00));
		paint_date.setColor(dateColor);
		// 分割线画笔
		paint_separator = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_separator.setTextAlign(Paint.Align.CENTER);
		paint_separator.setStrokeWidth(tb * 0.15f);
		paint_separator.setTextSize(tb * 0.95f);
		paint_separator.setColor(separatorColor);
		// 线画笔
		paint_line = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_line.setStrokeWidth(tb * 0.15f);
		paint_line.setTextSize(tb * 1.2f);
		paint_line.setColor(fineLineColor);
		// 虚线样式
		PathEffect effects = new DashPathEffect(new float[] { tb * 0.4f,
				tb * 0.4f, tb * 0.4f, tb * 0.4f }, tb * 0.1f);
		// 实线画笔
		paint_dottedline = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_dottedline.setStyle(Paint.Style.STROKE);
		paint_dottedline.setColor(separatorColor);
		paint_dottedline.setStrokeWidth(tb * 0.1f);
		// 虚线
		paint_dottedline2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The dash effect built above alternates 0.4tb dashes and 0.4tb gaps starting 0.1tb into
		// the pattern. Of the paints, only this guide-line paint uses it.
		paint_dottedline2.setPathEffect(effects);
		paint_dottedline2.setStyle(Paint.Style.STROKE);
		paint_dottedline2.setColor(fineLineColor);
		paint_dottedline2.setStrokeWidth(tb * 0.1f);
		// 折线画笔
		paint_brokenline = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_brokenline.setStrokeWidth(tb * 0.18f);
		paint_brokenline.setAntiAlias(true);
		// 折线圈数据画笔
		paint_circle = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_circle.setStyle(Paint.Style.FILL);
		paint_circle.setStrokeWidth(tb * 0.18f);
		paint_circle.setAntiAlias(true);
		// 折线画笔
		paint_cubic = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_cubic.setStrokeWidth(tb * 0.16f);
		paint_cubic.setStyle(Paint.Style.STROKE);
		paint_cubic.setColor(brokenlineColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawStraightLine(canvas);
		drawBrokenLine(canvas);
		drawDate(canvas);
	}

	/**
	 * 画直线
	 * 
	 * @param canvas
	 */
	public void drawStraightLine(Canvas canvas) {
		// Four units span the plot, so a value of 4 touches the top. For example, with a plot
		// height of 200px, base is 50px and 2 hours sits 100px above the axis.
		base = (getHeight() - interval_bottom) / 4;
		base_h = (getWidth() - interval_left_right) / (7 - 1);
		// Each tick sits on one of the seven x positions, running from 0.15tb below the baseline
		// to 0.2tb above it, so it crosses the axis as a short mark.
		for (int i = 0; i < 7; i++) {
			float x = base_h * i + interval_left_right / 2; // 横坐标
			float y = getHeight() - interval_bottom; // 纵坐标
			canvas.drawLine(x, y + tb * 0.15f, x, getHeight()
					- interval_bottom - tb * 0.2f, paint_dottedline);
		}
		canvas.drawLine(0, getHeight() - interval_bottom, getWidth(),
				getHeight() - interval_bottom, paint_dottedline);
		paint_dottedline2.setColor(fineLineColor);
		Path path2 = new Path();
		// The guide line sits two units up, which is exactly the vertical middle of the plot.
		path2.moveTo(0, getHeight() - interval_bottom - base * 2);
		path2.lineTo(getWidth(), getHeight() - interval_bottom - base * 2);
		canvas.drawPath(path2, paint_dottedline2);
	}

	/**
	 * 画折线
	 * 
	 * @param canvas
	 */
	public void drawBrokenLine(Canvas canvas) {
		if (dataList != null) {
			// One entry cannot form a segment, so a marker circle at the first position stands in
			// for the curve.
			if (dataList.size() == 1) {
				float x = interval_left_right/2; // 横坐标
				float y = getHeight() - interval_bottom
						- StringUtils.string2Int(dataList.get(0).getActive_hour()) * base; // 纵坐标
				drawCircle(canvas, x, y, paint_circle);
			} else {
				// Joins entry i to entry i + 1, drawing n - 1 segments for n entries.
				for (int i = 0; i < dataList.size() - 1; i++) {
					Pedometer_activity_detail data1 = dataList.get(i);
					Pedometer_activity_detail data2 = dataList.get(i + 1);

					float x1 = base_h * i + interval_left_right/2; // X轴第i个位置
					float y1 = getHeight() - interval_bottom
							- StringUtils.string2Int(data1.getActive_hour()) * base; // Y轴上的位置

					float x2 = base_h * (i + 1) +interval_left_right/2; // X轴第i+1个位置
					float y2 = getHeight() - interval_bottom
							- StringUtils.string2Int(data2.getActive_hour()) * base;

					// Placing both control points at the midpoint x makes each segment flat at its
					// ends, so consecutive segments meet smoothly.
					float wt = (x1 + x2) / 2;
					Path path = new Path();
					path.moveTo(x1, y1);
					path.cubicTo(wt, y1, wt, y2, x2, y2);
					canvas.drawPath(path, paint_cubic);
				}
			}
		}
	}

	/**
	 * 画折线圈的圈圈
	 * 
	 * @param canvas
	 * @param x
	 * @param y
	 * @param paint
	 */
	private void drawCircle(Canvas canvas, float x, float y, Paint paint) {
		// The filled 8px outer disc and 2px inner dot use pixel radii, not tb. The paint ends in
		// circleColor.
		paint.setColor(brokenlineColor);
		final float RADIUS = 8f;
		canvas.drawCircle(x, y, RADIUS, paint);
		paint.setColor(circleColor);
		final float RADIUS2 = 2f;
		canvas.drawCircle(x, y, RADIUS2, paint);
	}

	/**
	 * 画日期
	 * 
	 * @param canvas
	 */
	private void drawDate(Canvas canvas) {
		if (dataList != null) {
			for (int i = 0; i < dataList.size(); i++) {
				Pedometer_activity_detail pedometer_activity_detail = dataList
						.get(i);
				float x = base_h * i + interval_left_right/2; // 横坐标
				float y = getHeight() - interval_bottom / 2; // 纵坐标
				String dateStr = "";
				try {
					// Drops the first five characters of the step date. A null or short value
					// falls into the empty catch, and an empty label is drawn at that position.
					dateStr = dataList.get(i).getStep_date().substring(5);
				} catch (Exception e) {
				}
				canvas.drawText(dateStr, x, y, paint_separator);
			}
		}
	}

	/**
	 * Nulls the data and redraws, leaving the axis and guide only.
	 */
	public void clear() {
		init(null);
		invalidate();
	}

	/**
	 * Re-runs init with the new list and requests a redraw.
	 */
	public void refresh(List<Pedometer_activity_detail> dataList) {
		this.dataList = dataList;
		init(this.dataList);
		invalidate();
	}

}
