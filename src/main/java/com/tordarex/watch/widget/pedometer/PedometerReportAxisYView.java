/*
 * Draws the y-axis labels 1k, 2k and 3k beside a chart, each horizontally centred and placed at
 * one, two and three quarters of the plot height above a bottom strip of 2.5tb. That strip matches
 * the bottom margin used by the chart views. The view accepts whatever size its parent offers.
 */
package com.tordarex.watch.widget.pedometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.utils.ActivityUtil;

/**
 * 运动图表：Y轴
 */
public class PedometerReportAxisYView extends View {
	// 画笔
	private Paint paint_line;
	// 画笔粗细的基准单位
	private float tb;

	// 单位刻度
	private float base;
	// 图表范围
	private float interval_bottom;

	// 颜色
	private int fineLineColor = 0xFF666666;

	public PedometerReportAxisYView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tb = getResources().getDimension(R.dimen.heart_rate_tb);
		interval_bottom = tb * 2.5f;
		paint_line = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_line.setStrokeWidth(tb * 2.8f);
		paint_line.setTextSize(ActivityUtil.dip2px(getContext(), (float) 15.00));
		paint_line.setColor(fineLineColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The plot splits into quarters, and only the three inner levels are labelled. Each
		// label's x is shifted left by half its text width to centre it. Its y is lowered by a
		// quarter of the font height so the text sits roughly centred on its level.
		base = (getHeight() - interval_bottom) / 4;

		// 1k
		canvas.drawText("1k", getWidth() / 2
				- ActivityUtil.getFontLength(paint_line, "1k") / 2f, getHeight()
				- interval_bottom + ActivityUtil.getFontHeight(paint_line) / 4f
				- 1 * base, paint_line);
		// 2k
		canvas.drawText("2k", getWidth() / 2
				- ActivityUtil.getFontLength(paint_line, "2k") / 2f, getHeight()
				- interval_bottom + ActivityUtil.getFontHeight(paint_line) / 4f
				- 2 * base, paint_line);
		// 3k
		canvas.drawText("3k", getWidth() / 2
				- ActivityUtil.getFontLength(paint_line, "3k") / 2f, getHeight()
				- interval_bottom + ActivityUtil.getFontHeight(paint_line) / 4f
				- 3 * base, paint_line);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the size from each measure spec regardless of mode, so under wrap_content the view
		// fills all the space offered.
		int w, h;
		w = MeasureSpec.getSize(widthMeasureSpec);
		h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
	}
}
