/*
 * Draws the vertical legend for the weekly sleep chart: a total-duration caption on the baseline
 * and 3h, 6h and 9h labels stacked above it, each centred horizontally. Sizes derive from the
 * shared heart_rate_tb dimension, and the bottom margin equals SleepReportView's, so the labels
 * line up with that view's bars when both views have the same height.
 */
package com.tordarex.watch.widget.sleep;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.utils.ActivityUtil;

public class SleepReportAxisYView extends View {
	private int fineLineColor = 0xff666666; //
	private float interval_bottom;// 底部空间
	private float tb;// 基本尺寸单位
	private Paint paint_line;
	private float base;// 每个刻度之间的高度

	/**
	 * Only the two-argument constructor exists; it sets the margin and the text paint once, and
	 * nothing later changes them.
	 */
	public SleepReportAxisYView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tb = getResources().getDimension(R.dimen.heart_rate_tb);
		interval_bottom = tb * 2.5f;
		paint_line = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_line.setStrokeWidth(tb * 2.8f);
		paint_line.setTextSize(ActivityUtil.dip2px(getContext(), 15));
		paint_line.setColor(fineLineColor);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Four equal bands fill the space above the bottom margin, as SleepReportView's 720 minutes
		// do, so each band is 3 hours. For example, height 410 px and margin 10 px give 100 px per
		// band, so "6h" sits 200 px above the baseline.
		base = (getHeight() - interval_bottom) / 4f;

		// Each baseline is moved down by a quarter of the font height, so the text sits roughly
		// centred on its level instead of above it.
		canvas.drawText("睡眠总时长", getWidth() / 2 - ActivityUtil.getFontLength(paint_line, "睡眠总时长") / 2f,
				getHeight() - interval_bottom + ActivityUtil.getFontHeight(paint_line) / 4f, paint_line);
		canvas.drawText("3h", getWidth() / 2 - ActivityUtil.getFontLength(paint_line, "3h") / 2f,
				getHeight() - interval_bottom + ActivityUtil.getFontHeight(paint_line) / 4f - 1 * base, paint_line);
		canvas.drawText("6h", getWidth() / 2 - ActivityUtil.getFontLength(paint_line, "6h") / 2f,
				getHeight() - interval_bottom + ActivityUtil.getFontHeight(paint_line) / 4f - 2 * base, paint_line);
		canvas.drawText("9h", getWidth() / 2 - ActivityUtil.getFontLength(paint_line, "9h") / 2f,
				getHeight() - interval_bottom + ActivityUtil.getFontHeight(paint_line) / 4f - 3 * base, paint_line );

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes whatever size the parent offers in both directions, ignoring the measure mode, so
		// the view has no intrinsic size.
		int h = MeasureSpec.getSize(heightMeasureSpec);
		int w = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(w, h);
	}
}
