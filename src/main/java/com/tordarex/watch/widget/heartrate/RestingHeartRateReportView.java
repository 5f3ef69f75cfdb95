/*
 * Draws a resting heart rate chart made of an L-shaped axis, smoothed curve segments joining
 * successive readings, and a date label under each reading. Data arrive through init or refresh
 * and stay null until then, so the view first draws only the axes. onDraw recomputes the scale
 * from the current size on every frame. drawStraightLine must run before drawBrokenLine and
 * drawDate, because it sets base and base_h, which both of those read. The vertical scale maps 0
 * to 180 onto the plot height, and the horizontal spacing gives seven evenly spaced x positions.
 */
package com.tordarex.watch.widget.heartrate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Resting_heart_rate_detail;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.StringUtils;

import java.util.List;

public class RestingHeartRateReportView extends View {
	// 画笔
	private Paint paint_line, paint_dottedline, paint_dottedline2,
			paint_brokenline, paint_date, paint_separator, paint_cubic,
			paint_circle;
	// 画笔粗细的基准单位
	private float tb;
	// 数据
	private List<Resting_heart_rate_detail> dataList;

	// 单位刻度
	private float base, base_h;
	// 图表范围
	private float interval_left_right, interval_bottom;

	// 颜色
	private int fineLineColor = 0xFFAAAAAA;
	private int dateColor = 0xFF666666;
	private int separatorColor = 0xFF666666;
	private int brokenlineColor = 0xFF00C7FF;
	private int circleColor = 0xFFFFFFFF;

	public RestingHeartRateReportView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(null);
	}

	public RestingHeartRateReportView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(null);
	}

	public RestingHeartRateReportView(Context context) {
		super(context);
		init(null);
	}

	/**
	 * Stores the list, which may be null to leave the chart with axes only, and rebuilds every
	 * paint. All widths, text sizes and margins derive from the tb resource dimension, so they
	 * scale together. interval_left_right is 4tb, which leaves 2tb before the first x position and
	 * after the seventh. interval_bottom is 2.5tb, a strip below the axis that holds the date
	 * labels.
	 */
	public void init(List<Resting_heart_rate_detail> dataList) {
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
		// Pixels per bpm, so that a reading of 180 touches the top. For example, with a plot
		// height of 360px, base is 2px and 60 bpm sits 120px above the axis.
		base = (getHeight() - interval_bottom) / 180f;
		// Seven positions have six gaps between them. For example, with width 640 and tb 10, this
		// gives (640 - 40) / 6 = 100px per step, so the positions fall at 20, 120, …, 620.
		base_h = (getWidth() - interval_left_right) / (7 - 1);
		canvas.drawLine(0, getHeight() - interval_bottom, getWidth(),
				getHeight() - interval_bottom, paint_dottedline);
		canvas.drawLine(0, 0, 0, getHeight() - interval_bottom, paint_dottedline);

	}

	/**
	 * 画折线
	 * 
	 * @param canvas
	 */
	public void drawBrokenLine(Canvas canvas) {
		if (dataList != null) {
			// A single reading has no neighbour to join, so it is shown as a marker circle at the
			// first x position instead of a curve.
			if (dataList.size() == 1) {
				float x = interval_left_right/2; // 横坐标
				float y = getHeight() - interval_bottom
						- StringUtils.string2Int(dataList.get(0).getHeartRate()) * base; // 纵坐标
				drawCircle(canvas, x, y, paint_circle);
			} else {
				// Each neighbouring pair gives one segment, so n readings draw n - 1 segments; an
				// empty list draws nothing.
				for (int i = 0; i < dataList.size() - 1; i++) {
					Resting_heart_rate_detail data1 = dataList.get(i);
					Resting_heart_rate_detail data2 = dataList.get(i + 1);

					float x1 = base_h * i + interval_left_right/2; // X轴第i个位置
					float y1 = getHeight() - interval_bottom
							- StringUtils.string2Int(data1.getHeartRate()) * base; // Y轴上的位置

					float x2 = base_h * (i + 1) +interval_left_right/2; // X轴第i+1个位置
					float y2 = getHeight() - interval_bottom
							- StringUtils.string2Int(data2.getHeartRate()) * base;

					// Both control points share the midpoint x, one at the start y and one at the
					// end y. Each segment therefore leaves and enters its points horizontally,
					// which joins the pieces into a smooth S-shaped curve.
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
		// Draws a filled 8px disc in the curve colour, then a 2px dot in circleColor on top of it.
		// These radii are raw pixels, not multiples of tb. The passed paint keeps circleColor
		// afterwards.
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
				Resting_heart_rate_detail resting_heart_rate_detail = dataList
						.get(i);
				float x = base_h * i + interval_left_right/2; // 横坐标
				// Places the text baseline halfway down the strip reserved below the axis.
				float y = getHeight() - interval_bottom / 2; // 纵坐标
				String dateStr = "";
				try {
					// Drops the first five characters of the date text. If the text is null or
					// shorter than that, the exception is swallowed and an empty label is drawn.
					dateStr = dataList.get(i).getHeartDate().substring(5);
				} catch (Exception e) {
				}
				canvas.drawText(dateStr, x, y, paint_separator);
			}
		}
	}

	/**
	 * Resets the data to null and redraws, leaving only the axes.
	 */
	public void clear() {
		init(null);
		invalidate();
	}

	/**
	 * init reassigns the list and rebuilds the paints, then invalidate schedules an onDraw with
	 * the new data.
	 */
	public void refresh(List<Resting_heart_rate_detail> dataList) {
		this.dataList = dataList;
		init(this.dataList);
		invalidate();
	}

}
