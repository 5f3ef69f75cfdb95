/*
 * Draws only the labels of a vertical blood-pressure axis. A 0..200 scale is mapped onto the view
 * height minus a bottom margin, with labels at 0, 40, 80, 120 and 160 centred across the width.
 * base is recomputed on every draw, so the labels follow size changes. onMeasure takes the sizes
 * from the measure specs as they are.
 */
package com.tordarex.watch.widget.bloodpressure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.utils.ActivityUtil;

public class BloodPressureAxisYView extends View {

	private Paint paint_line;
	private float tb;
	private float interval_bottom; // 底部的空白
	/**
	 * Pixels per unit of the 0..200 scale, set in onDraw from the current height.
	 */
	private float base;
	
	private int fineLineColor = 0xff666666;

	public BloodPressureAxisYView(Context context, AttributeSet attrs) {

		super(context, attrs);

		tb = getResources().getDimension(R.dimen.heart_rate_tb);

		// The bottom margin keeps the "0" label, drawn at height minus this margin, clear of the
		// bottom edge.
		interval_bottom = 2.5f * tb;

		paint_line = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_line.setStrokeWidth(tb*2.8f);
		paint_line.setTextSize(ActivityUtil.dip2px(getContext(), 15));
		paint_line.setColor(fineLineColor);

	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		/*
		 *height of ordinate is 200 
		 */
		base = (getHeight() - interval_bottom) / (200f);

		// x subtracts half the measured text width from the centre. y adds a quarter of the font
		// height so the label sits around its level rather than fully above it. With a height of
		// 430, a margin of 30 and a base of 2, the "80" baseline lands at 240 plus that quarter.
		canvas.drawText("0", getWidth()/2 - ActivityUtil.getFontLength(paint_line, "0")/2.0f , getHeight()
				- interval_bottom  + ActivityUtil.getFontHeight(paint_line) / 4.0f,
				paint_line);
		canvas.drawText("40", getWidth()/2 - ActivityUtil.getFontLength(paint_line, "60")/2.0f , getHeight()
				- interval_bottom  + ActivityUtil.getFontHeight(paint_line) / 4.0f
				- 40 * base, paint_line);
		canvas.drawText("80", getWidth()/2 - ActivityUtil.getFontLength(paint_line, "90")/2.0f , getHeight()
				- interval_bottom  + ActivityUtil.getFontHeight(paint_line) / 4.0f
				- 80 * base, paint_line);
		canvas.drawText("120", getWidth()/2 - ActivityUtil.getFontLength(paint_line, "120")/2.0f , getHeight()
				- interval_bottom  + ActivityUtil.getFontHeight(paint_line) / 4.0f
				- 120 * base, paint_line);
		canvas.drawText("160", getWidth()/2 - ActivityUtil.getFontLength(paint_line, "150")/2.0f , getHeight()
				- interval_bottom  + ActivityUtil.getFontHeight(paint_line) / 4.0f
				- 160 * base, paint_line);
	}
	
	/**
	 * Ignores the measure mode and takes the spec sizes directly, so under wrap_content the view
	 * fills the space the parent offers.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int h=View.MeasureSpec.getSize(heightMeasureSpec);
		int w=View.MeasureSpec.getSize( widthMeasureSpec);
        setMeasuredDimension(w, h);
    }
}
