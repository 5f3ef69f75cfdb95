/*
 * Draws a seven-column weekly sleep chart in which each Sleep_weekly entry becomes a vertical bar
 * of stacked deep, middle and light durations, with tick marks, a dashed baseline and a date under
 * each column. refresh stores a list and rebuilds the paints through init, then invalidate leads
 * to onDraw. drawStraightLine has to run before drawBrokenLine because it sets base, the shared
 * scale, so that 720 duration units span the height above the bottom margin.
 */
package com.tordarex.watch.widget.sleep;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Sleep_weekly;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.StringUtils;

import java.util.List;

public class SleepReportView extends View {
	/**
	 * 每个指标之间 的间距
	 */
	private float interval_left_right;// 每格的间距

	private float tb;// 基本尺寸单位
	private Paint paint_date;
	private Paint paint_line;
	private Paint paint_separator;// 竖线
	private Paint paint_dottedline;// 虚线
	private float interval_bottom;// 底部空间
	private int fineLineColor = 0xffAAAAAA; // 细线 颜色
	private int dateColor = 0xff666666; //
	private int separatorColor = 0xff1064A0; // 分割线 颜色
	private Paint paint_brokenline;// 柱状线画笔
	private int brokenlineColor = 0xffff6e15; // 曲线 颜色

	private float base;// 基数
	private List<Sleep_weekly> dataList;
	private int sleep_lightColor = 0xff9ECEFD; // 浅睡眠段 颜色
	private int sleep_middleColor = 0xff50ABFF; // 中睡眠段 颜色
	private int sleep_deepColor = 0xff11097D; // 深睡眠 颜色

	public SleepReportView(Context context) {
		super(context);
		init(null);

	}

	public SleepReportView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(null);
	}

	public SleepReportView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(null);
	}

	/**
	 * Every constructor, refresh and clear call this, so each data change recreates all paints and
	 * the layout params. The LinearLayout params replace any XML width with seven columns and a
	 * WRAP_CONTENT height.
	 */
	public void init(List<Sleep_weekly> dataList) {
		this.dataList = dataList;
		tb = getResources().getDimension(R.dimen.heart_rate_tb);
		interval_left_right = tb * 3.5f;
		interval_bottom = tb * 2.5f;
		// Before layout getHeight returns 0, which makes this value negative; drawStraightLine
		// recomputes base on each draw before any bar uses it.
		base = (getHeight() - interval_bottom) / 4000f;

		paint_date = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_date.setStrokeWidth(tb * 2.8f);
		paint_date.setTextSize(ActivityUtil.dip2px(getContext(), 6));
		paint_date.setColor(dateColor);

		paint_separator = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_separator.setStrokeWidth(tb * 0.15f);
		paint_separator.setTextSize(tb * 1.0f);
		paint_separator.setColor(separatorColor);

		paint_line = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_line.setStrokeWidth(tb * 0.15f);
		paint_line.setTextSize(tb * 1.2f);
		paint_line.setColor(fineLineColor);

		PathEffect effects = new DashPathEffect(new float[] { tb * 0.4f,
				tb * 0.4f, tb * 0.4f, tb * 0.4f }, tb * 0.1f);
		paint_dottedline = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_dottedline.setStyle(Paint.Style.STROKE);
		paint_dottedline.setColor(separatorColor);
		paint_dottedline.setStrokeWidth(tb * 0.10f);
		paint_dottedline.setPathEffect(effects);

		paint_brokenline = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_brokenline.setStrokeWidth(tb * 1.3f);
		paint_brokenline.setAntiAlias(true);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (interval_left_right * 7), LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawStraightLine(canvas);
		drawDate(canvas);
		drawBrokenLine(canvas);
	}

	/**
	 * 画刻度和底部虚线
	 * 
	 */
	public void drawStraightLine(Canvas canvas) {
		// Each tick runs from 0.25 tb below the baseline to 0.35 tb above it, at the centre of its
		// column.
		for (int i = 0; i < 7; i++) {
			// 刻度
			canvas.drawLine(interval_left_right * i + interval_left_right / 2f,
					getHeight() - interval_bottom + tb * 0.25f,
					interval_left_right * i + interval_left_right / 2f,
					getHeight() - interval_bottom - tb * 0.35f,
					paint_separator);
		}
		Path path2 = new Path();
		path2.moveTo(0, getHeight() - interval_bottom);
		path2.lineTo(getWidth(), getHeight() - interval_bottom);
		canvas.drawPath(path2, paint_dottedline);
		// Example: a height of 370 px and a 10 px margin give base = 360 / 720 = 0.5 px per unit.
		base = (getHeight() - interval_bottom) / 720f;
	}

	/**
	 * 画底部时间
	 * 
	 */
	public void drawDate(Canvas canvas) {
		// Only the first seven entries get a label, one per column; a column with no entry draws
		// an empty string, which shows nothing.
		for (int i = 0; i < 7; i++) {
			if (dataList != null && !dataList.isEmpty()
					&& dataList.size() > i) {
				String date = dataList.get(i).getCreateDate();
				canvas.drawText(
						date,
						interval_left_right * i + interval_left_right / 2f
								- ActivityUtil.getFontLength(paint_date, date)
								/ 2f, getHeight() - interval_bottom + tb * 2,
						paint_date);
			} else {
				canvas.drawText(
						"",
						interval_left_right * i + interval_left_right / 2f
								- ActivityUtil.getFontLength(paint_date, "") / 2f,
						getHeight() - interval_bottom + tb * 2, paint_date);

			}

		}

	}

	/**
	 * 画每天的睡眠柱
	 * 
	 */
	public void drawBrokenLine(Canvas canvas) {
		if (dataList != null) {
			for (int i = 0; i < dataList.size(); i++) {
				Sleep_weekly sleep_weekly = dataList.get(i);
				// Segments stack upward from the baseline, and each top becomes the next segment's
				// bottom. With base 0.5 and the baseline at 360: deep 120 gives a top of 300,
				// middle 60 gives 270 and light 240 gives 150.
				float deep_top = getHeight()
						- interval_bottom
						- StringUtils
								.string2Int(sleep_weekly.getDeepSleepDuration())
						* base;
				float mid_top = deep_top
						- StringUtils.string2Int(sleep_weekly
								.getMiddleSleepDuration()) * base;
				float light_top = mid_top
						- StringUtils.string2Int(sleep_weekly
								.getLightSleepDuration()) * base;
				// A single paint is recoloured before each of the three segments below, so each
				// setColor has to stay just before its own drawLine.
				float left = interval_left_right * i + interval_left_right / 2f;

				// 深睡眠
				paint_brokenline.setColor(sleep_deepColor);
				canvas.drawLine(
						left,
						getHeight() - interval_bottom,
						left,
						deep_top,
						paint_brokenline);

				// 中睡眠
				paint_brokenline.setColor(sleep_middleColor);
				canvas.drawLine(left, deep_top, left, mid_top, paint_brokenline);

				// 浅睡眠
				paint_brokenline.setColor(sleep_lightColor);
				canvas.drawLine(
						left,
						mid_top,
						left,
						light_top,
						paint_brokenline);
			}
		}
	}

	/**
	 * 清空
	 */
	public void clear() {
		// With no list, the next draw shows only the ticks, the dashed baseline and empty labels.
		init(null);
		invalidate();
	}

	/**
	 * 刷新
	 */
	public void refresh(List<Sleep_weekly> dataList) {
		// init assigns the same list again and rebuilds the paints; invalidate then makes onDraw
		// repaint with the new data.
		this.dataList = dataList;
		init(this.dataList);
		invalidate();
	}

	/**
	 * 向目标值逼近一步
	 */
	private int updateSelf(int i, int j, int speed) {
		// Moves i toward j by speed and snaps to j once the gap is under speed. For example, i 3,
		// j 10 and speed 4 give 7, a gap of 3, so the result is 10.
		if (i < j) {
			i += speed;
		} else if (i > j) {
			i -= speed;
		}
		return Math.abs(j - i) < speed ? j : i;
	}

}
