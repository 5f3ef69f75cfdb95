/*
 * Draws a horizontal blood-pressure scale with an icon that marks the current reading. onDraw
 * first calls drawBrokenLine, which divides the width left after the side margins into 100 units
 * stored in base. It paints three colored segments of 25, 50 and 25 units, writes 90 and 140 at
 * the two inner boundaries, and centres a label over each segment. drawIndicate then reuses base
 * to place the icon, so it must run after drawBrokenLine in the same pass. setValue stores the
 * reading and invalidates, and reset sets it back to 0.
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

public class BloodPressureIndicateView extends View {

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
	 * Width of one hundredth of the usable scale; it stays 0 until the first drawBrokenLine call
	 * recomputes it from the current width.
	 */
	private float base;

	private float tb;
	
	/**
	 * 数字区间表
	 */
	private int[] color = { 0xffff92ae, 0xff43c0ee, 0xffff92ae };

	
	/**
	 * Total horizontal margin, shared equally by the left and right ends of the scale.
	 */
	private float interval_left_right;
	
	private int value = 0;

	public BloodPressureIndicateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public BloodPressureIndicateView(Context context) {
		super(context);

		init();
	}

	public BloodPressureIndicateView(Context context, AttributeSet attrs) {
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

		// With a width of 1000 px and tb of 10 px, the margin is 60 and base is 9.4, so the scale
		// runs from x 30 to x 970.
		base = (getWidth() - interval_left_right) / 100;

		float x = interval_left_right / 2;

		paint_line.setColor(color[0]);// 低血压
		canvas.drawLine(x, 0, x + base * 25, 0, paint_line);

		x = x + base * 25;
		
		paint_line.setColor(color[1]);// 正常血压
		canvas.drawLine(x, 0, x + base * 50, 0, paint_line);
		// 画数字"90"
		canvas.drawText("90", x, tb * 3.3f, paint_value);
		// x is the right end of the first segment here, so stepping back half of its 25 units
		// centres the label over it.
		canvas.drawText("低血压", x - base * 12.5f, tb * 1.4f, paint_text);

		x = x + base * 50;

		paint_line.setColor(color[2]);// 高血压
		canvas.drawLine(x, 0, x + base * 25, 0, paint_line);
		// 画数字"140"
		canvas.drawText("140", x, tb * 3.3f, paint_value);
		
		// x now sits at the end of the middle segment, so stepping back 25 units centres this
		// label inside that 50-unit segment.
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
		
		// Clamping writes back into the field, so getValue returns the clamped reading once a draw
		// has run.
		if(value<0){
			value = 0;
		}
		if(value>230){
			value = 230;
		}
		
		float x = interval_left_right / 2;

		// Each band maps linearly onto its own segment: readings below 90 cover 25 units, 90 to
		// 140 cover 50, and above 140 cover the last 25 up to 230. With base 9.4 and a start of
		// 30, a reading of 115 gives 30 + 235 + 9.4 * 50 / 50 * 25 = 500, the middle of the scale,
		// while 230 lands exactly on the right end.
		if (value < 90) {
			x = x + base * 25 / 90 * value;
			// The icon is centred horizontally on x and its top sits below the bar at its own
			// height divided by 1.8.
			canvas.drawBitmap(badBitmap, x - badBitmap.getWidth() / 2, badBitmap.getHeight() / 1.8f, null);
		} else if (value <= 140) {
			x = x + base * 25;
			x = x + base * 50 / (140 - 90) * (value - 90);
			canvas.drawBitmap(goodBitmap, x - goodBitmap.getWidth() / 2, goodBitmap.getHeight() / 1.8f, null);
		} else {
			x = x + base * 75;
			x = x + base * 25 / 90 * (value - 140);
			canvas.drawBitmap(badBitmap, x - badBitmap.getWidth() / 2, badBitmap.getHeight() / 1.8f, null);
		}
	}
	
	/**
	 * The redraw that follows is where out-of-range readings get clamped.
	 */
	public void setValue(int value) {
		this.value = value;
		invalidate();
	}
	
	public void reset() {
		setValue(0);
	}
}
