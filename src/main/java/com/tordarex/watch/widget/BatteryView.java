/*
 * Draws a battery icon scaled to the view: a white outline, a cap on the right tenth of the width,
 * and an inner bar whose length follows the power level set through setPower.
 */
package com.tordarex.watch.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery icon: an outline with a cap on the right, filled from the left by the remaining power
 * (0–100, percent); low power (20 or less) is drawn red.
 */
public class BatteryView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private int mPower = 0;

	public BatteryView(Context context) {
		super(context);
	}

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BatteryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPower(int power) {
		// Clamps to 0–100, so 150 shows a full bar and -5 an empty one.
		mPower = Math.max(0, Math.min(100, power));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The outline is a tenth of the height thick, but never thinner than 1px.
		float stroke = Math.max(1f, getHeight() / 10f);
		float capWidth = getWidth() / 10f;
		float bodyRight = getWidth() - capWidth;

		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mRect.set(stroke / 2, stroke / 2, bodyRight - stroke / 2, getHeight() - stroke / 2);
		canvas.drawRect(mRect, mPaint);

		mPaint.setStyle(Paint.Style.FILL);
		// The cap spans the middle third of the height, to the right of the body.
		mRect.set(bodyRight, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f);
		canvas.drawRect(mRect, mPaint);

		mPaint.setColor(mPower <= 20 ? Color.RED : Color.WHITE);
		float inner = stroke * 1.5f;
		// For a 100×40 view at 50%: stroke 4, bodyRight 90, inner 6, so the bar runs from 6 to 6 +
		// 78 × 0.5 = 45.
		mRect.set(inner, inner, inner + (bodyRight - 2 * inner) * mPower / 100f, getHeight() - inner);
		canvas.drawRect(mRect, mPaint);
	}
}
