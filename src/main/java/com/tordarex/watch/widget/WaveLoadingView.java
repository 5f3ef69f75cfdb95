/*
 * Draws a pale circle filling the smaller side of the view, a darker body of water clipped to that
 * circle with a two-hump wave surface through the centre, and three caption lines above, at and
 * below the centre. Each of the three setters stores its caption and redraws; the wave is static
 * and rebuilt on every draw from the current size.
 */
package com.tordarex.watch.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.tordarex.watch.utils.ActivityUtil;

/**
 * 圆形水波：圆内下半部是起伏的水面，上、中、下三行标题写在圆里
 */
public class WaveLoadingView extends View {

	private Paint paint_circle;
	private Paint paint_wave;
	private Paint paint_title;
	private Path wavePath = new Path();
	private Path clipPath = new Path();

	private String topTitle = "";
	private String centerTitle = "";
	private String bottomTitle = "";

	public WaveLoadingView(Context context) {
		this(context, null);
	}

	public WaveLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint_circle = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_circle.setColor(0xFFE8F7F6);
		paint_wave = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_wave.setColor(0xFF2FB1A6);
		paint_title = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_title.setColor(0xFF333333);
		paint_title.setTextSize(ActivityUtil.dip2px(context, 14));
		paint_title.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// r is half the smaller side, so a 200 x 300 view gives radius 100 centred at (100, 150).
		float r = Math.min(cx, cy);
		canvas.drawCircle(cx, cy, r, paint_circle);

		// 水面在圆心处，两个波峰
		clipPath.reset();
		clipPath.addCircle(cx, cy, r, Path.Direction.CW);
		wavePath.reset();
		wavePath.moveTo(cx - r, cy);
		// Each cubic spans half the diameter with control points r/6 above and below the centre
		// line, giving a crest then a trough on each half.
		wavePath.cubicTo(cx - r / 2, cy - r / 6, cx - r / 2, cy + r / 6, cx, cy);
		wavePath.cubicTo(cx + r / 2, cy - r / 6, cx + r / 2, cy + r / 6, cx + r, cy);
		// The path closes along the circle's bottom as a square; the clip below rounds its corners
		// to the circle.
		wavePath.lineTo(cx + r, cy + r);
		wavePath.lineTo(cx - r, cy + r);
		wavePath.close();
		// save and restore scope the clip so the captions drawn afterwards are not cut to the
		// circle.
		canvas.save();
		canvas.clipPath(clipPath);
		canvas.drawPath(wavePath, paint_wave);
		canvas.restore();

		float lineHeight = ActivityUtil.getFontHeight(paint_title);
		// Baselines sit one line height above the centre, a third of a line below it and 1.6 lines
		// below it.
		canvas.drawText(topTitle, cx, cy - lineHeight, paint_title);
		canvas.drawText(centerTitle, cx, cy + lineHeight / 3, paint_title);
		canvas.drawText(bottomTitle, cx, cy + lineHeight * 1.6f, paint_title);
	}

	public void setTopTitle(String topTitle) {
		this.topTitle = topTitle;
		invalidate();
	}

	public void setCenterTitle(String centerTitle) {
		this.centerTitle = centerTitle;
		invalidate();
	}

	public void setBottomTitle(String bottomTitle) {
		this.bottomTitle = bottomTitle;
		invalidate();
	}
}
