/*
 * Draws a three-part blood-pressure scale whose boundaries are labelled 60 and 90, and marks the
 * current reading with an icon. onDraw calls drawBrokenLine first; it recomputes base as one
 * hundredth of the width left after the margins and paints segments of 25, 50 and 25 units with a
 * centred label over each. drawIndicate then relies on that fresh base to position the icon, so
 * the two calls must keep this order. Readings enter through setValue, which triggers the redraw;
 * reset puts the reading back to 0.
 */
package com.tordarex.watch.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.utils.ActivityUtil;

public class BloodPressureIndicateView2 extends View {

	private Paint paint_line;

	private Paint paint_text;
	
	private Paint paint_value;
	
	private Bitmap badBitmap;
	
	private Bitmap goodBitmap;

	/**
	 * 颜色值
	 */
	private int valueColor = 0xff666666;
	
	/**
	 * 字体颜色
	 */
	private int textColor = 0xffffffff;

	/**
	 * Pixel width of one of the 100 units across the scale; it is recomputed on every
	 * drawBrokenLine call, so it follows size changes.
	 */
	private float base;

	private float tb;
	
	/**
	 * 数字区间表
	 */
	private int[] color = { 0xffff92ae, 0xff43c0ee, 0xffff92ae };

	
	/**
	 * Combined left and right margin; half of it is the x where the scale begins.
	 */
	private float interval_left_right;
	
	private int value = 0;

	public BloodPressureIndicateView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public BloodPressureIndicateView2(Context context) {
		super(context);

		init();
	}

	public BloodPressureIndicateView2(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public void init() {

		tb = getResources().getDimension(R.dimen.heart_rate_tb);
		interval_left_right = tb * 6;

		paint_line = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_line.setStrokeWidth(tb * 3.8f);

		paint_text = new Paint(Paint.ANTI_ALIAS_FLAG);// 画笔
		paint_text.setStrokeWidth(tb * 2.5f);
		paint_text.setTextSize(ActivityUtil.dip2px(getContext(), 13));
		paint_text.setColor(textColor);
		paint_text.setTextAlign(Paint.Align.CENTER);
		
		paint_value = new Paint(Paint.ANTI_ALIAS_FLAG);// 画笔
		paint_value.setStrokeWidth(tb * 2.5f);
		paint_value.setTextSize(ActivityUtil.dip2px(getContext(), 13));
		paint_value.setColor(valueColor);
		paint_value.setTextAlign(Paint.Align.CENTER);
		
		badBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_indicate_bad);
		goodBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_indicate_good);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawBrokenLine(canvas);
		drawIndicate(canvas);
	}

	/**
	 * 画折线
	 * 
	 * @param canvas
	 */
	public void drawBrokenLine(Canvas canvas) {

		// For a view 800 px wide with tb of 8 px, the margin is 48 and base is 7.52, so the scale
		// spans x 24 to x 776.
		base = (getWidth() - interval_left_right) / 100;

		float x = interval_left_right / 2;

		paint_line.setColor(color[0]);// 低血压
		canvas.drawLine(x, 0, x + base * 25, 0, paint_line);

		x = x + base * 25;
		
		paint_line.setColor(color[1]);// 正常血压
		canvas.drawLine(x, 0, x + base * 50, 0, paint_line);
		// 画数字"60"
		canvas.drawText("60", x, tb * 3.3f, paint_value);
		// Centred over the first segment by stepping back 12.5 units from its right end.
		canvas.drawText("低血压", x - base * 12.5f, tb * 1.4f, paint_text);

		x = x + base * 50;

		paint_line.setColor(color[2]);// 高血压
		canvas.drawLine(x, 0, x + base * 25, 0, paint_line);
		// 画数字"90"
		canvas.drawText("90", x, tb * 3.3f, paint_value);
		
		// After the advance, x is the end of the middle segment; 25 units back is its centre.
		canvas.drawText("正常", x - base * 25, tb * 1.4f, paint_text);
		x = x + base * 25;
		canvas.drawText("高血压", x - base * 12.5f, tb * 1.4f, paint_text);
	}

	public int getValue() {
		return value;
	}

	/**
	 * 画指示图标
	 * 
	 * @param canvas
	 */
	private void drawIndicate(Canvas canvas) {
		
		// The clamped reading is stored back into the field, so later getValue calls see it.
		if(value<0){
			value = 0;
		}
		if(value>150){
			value = 150;
		}
		
		float x = interval_left_right / 2;

		// Readings below 60 share the first 25 units, 60 to 90 spread over the middle 50, and
		// above 90 share the last 25 up to 150. With base 7.52 and a start of 24, a reading of 75
		// gives 24 + 188 + 7.52 * 50 / 30 * 15 = 400, the centre; 150 reaches the right end
		// because 150 - 90 equals the divisor 60.
		if (value < 60) {
			x = x + base * 25 / 60 * value;
			// The bitmap is centred on x and drawn below the bar, offset by its height divided by
			// 1.8.
			canvas.drawBitmap(badBitmap, x - badBitmap.getWidth() / 2, badBitmap.getHeight() / 1.8f, null);
		} else if (value <= 90) {
			x = x + base * 25;
			x = x + base * 50 / (90 - 60) * (value - 60);
			canvas.drawBitmap(goodBitmap, x - goodBitmap.getWidth() / 2, goodBitmap.getHeight() / 1.8f, null);
		} else {
			x = x + base * 75;
			x = x + base * 25 / 60 * (value - 90);
			canvas.drawBitmap(badBitmap, x - badBitmap.getWidth() / 2, badBitmap.getHeight() / 1.8f, null);
		}
	}
	
	/**
	 * The stored reading is only clamped later, during the redraw.
	 */
	public void setValue(int value) {
		this.value = value;
		invalidate();
	}
	
	public void reset() {
		setValue(0);
	}
}
