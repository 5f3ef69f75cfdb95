/*
 * Draws a 270° ring gauge: a grey background arc, a coloured arc for the current value as a share
 * of the maximum, and the current value written in the centre. Paints are built once in init from
 * a dimension resource; each setter stores its value and redraws.
 */
package com.tordarex.watch.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.utils.ActivityUtil;

/**
 * 圆弧进度条：270度的灰色底弧上按 当前值/最大值 画出彩色进度，中间写当前值
 */
public class ColorArcProgressBar extends View {

	/**
	 * Angles run clockwise from three o'clock, so the arc starts at the lower left and ends at
	 * 45°, lower right, leaving the gap at the bottom.
	 */
	private static final float START_ANGLE = 135;
	private static final float SWEEP_ANGLE = 270;

	private Paint paint_bg;
	private Paint paint_progress;
	private Paint paint_value;
	private RectF arcRect = new RectF();

	private int bgColor = 0xFFE5E5E5;
	private int progressColor = 0xFF2FB1A6;

	private float maxValues = 100;
	private float curValues = 0;

	public ColorArcProgressBar(Context context) {
		super(context);
		init();
	}

	public ColorArcProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ColorArcProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The arc thickness is 1.2 times the heart_rate_tb dimension.
		float tb = getResources().getDimension(R.dimen.heart_rate_tb);

		paint_bg = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_bg.setStyle(Paint.Style.STROKE);
		paint_bg.setStrokeCap(Paint.Cap.ROUND);
		paint_bg.setStrokeWidth(tb * 1.2f);
		paint_bg.setColor(bgColor);

		// Copying paint_bg keeps the stroke style, round caps and width, so both arcs line up
		// exactly.
		paint_progress = new Paint(paint_bg);
		paint_progress.setColor(progressColor);

		paint_value = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_value.setTextSize(ActivityUtil.dip2px(getContext(), 36));
		paint_value.setColor(progressColor);
		paint_value.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The square is inset by the stroke width on every side so the thick stroke and its round
		// ends stay inside the view.
		float inset = paint_bg.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight());
		arcRect.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
				(getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
		canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, paint_bg);
		// 超过最大值时画满
		float ratio = maxValues > 0 ? Math.min(curValues / maxValues, 1f) : 0;
		if (ratio > 0) {
			canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * ratio, false, paint_progress);
		}
		// Whole values are shown without decimals, so 12.0 shows "12" while 12.34 shows "12.3".
		String text = curValues == (int) curValues ? String.valueOf((int) curValues) : String.format("%.1f", curValues);
		// Lowering the baseline by a quarter of the font height puts the number roughly in the
		// vertical centre.
		canvas.drawText(text, getWidth() / 2f, getHeight() / 2f + ActivityUtil.getFontHeight(paint_value) / 4, paint_value);
	}

	/**
	 * 进度满格对应的值（如步数目标）
	 */
	public void setMaxValues(float maxValues) {
		this.maxValues = maxValues;
		invalidate();
	}

	/**
	 * 当前值
	 */
	public void setCurrentValues(float currentValues) {
		this.curValues = currentValues;
		invalidate();
	}
}
