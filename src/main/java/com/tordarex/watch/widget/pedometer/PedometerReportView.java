/*
 * Draws a weekly bar chart: a base line near the bottom, then for each entry of the list given to
 * refresh a vertical bar whose height scales its step count so that 4000 steps fill the chart
 * height, with its date beneath. init both stores the list and rebuilds the paints from the tb
 * dimension, so refresh and clear go through it and then redraw. Scales are recomputed on each
 * draw from the current size.
 */
package com.tordarex.watch.widget.pedometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Pedometer_detail;
import com.tordarex.watch.utils.StringUtils;

import java.util.List;

/**
 * 运动周报柱状图：每天一根步数柱，高度刻度与 PedometerReportAxisYView 相同（四等分，满格4000步）
 */
public class PedometerReportView extends View {
	private Paint paint_line, paint_date, paint_bar;
	// 画笔粗细的基准单位
	private float tb;
	// 数据
	private List<Pedometer_detail> dataList;

	// 单位刻度
	private float base, base_h;
	// 图表范围
	private float interval_left_right, interval_bottom;

	public PedometerReportView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(null);
	}

	public PedometerReportView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(null);
	}

	public PedometerReportView(Context context) {
		super(context);
		init(null);
	}

	public void init(List<Pedometer_detail> dataList) {
		this.dataList = dataList;

		tb = getResources().getDimension(R.dimen.heart_rate_tb);
		interval_left_right = tb * 4;
		interval_bottom = tb * 2.5f;

		paint_date = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_date.setTextAlign(Paint.Align.CENTER);
		paint_date.setTextSize(tb * 0.95f);
		paint_date.setColor(0xFF1064A0);

		paint_line = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_line.setStrokeWidth(tb * 0.1f);
		paint_line.setColor(0xFF1064A0);

		paint_bar = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_bar.setStrokeWidth(tb * 1.3f);
		paint_bar.setColor(0xFF3FBFEE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 先算刻度
		base = (getHeight() - interval_bottom) / 4000f;
		// Seven slots over the width minus side margins puts bars six gaps apart; e.g. width 700
		// with margins 40 gives 110 px between bars, the first at x = 20.
		base_h = (getWidth() - interval_left_right) / (7 - 1);
		canvas.drawLine(0, getHeight() - interval_bottom, getWidth(), getHeight() - interval_bottom, paint_line);
		if (dataList != null) {
			for (int i = 0; i < dataList.size(); i++) {
				Pedometer_detail detail = dataList.get(i);
				float x = base_h * i + interval_left_right / 2;
				// The bar rises steps times base above the base line; with a chart height of 400,
				// 2000 steps reach 200 px up.
				float top = getHeight() - interval_bottom - StringUtils.string2Int(detail.getSteps()) * base;
				canvas.drawLine(x, getHeight() - interval_bottom, x, top, paint_bar);
				String dateStr = "";
				// A null date or one shorter than five characters throws here and leaves the label
				// blank.
				try {
					// yyyy-MM-dd 只显示 MM-dd
					dateStr = detail.getStep_date().substring(5);
				} catch (Exception e) {
				}
				canvas.drawText(dateStr, x, getHeight() - interval_bottom / 2, paint_date);
			}
		}
	}

	/**
	 * With the data dropped, only the base line is drawn.
	 */
	public void clear() {
		init(null);
		invalidate();
	}

	public void refresh(List<Pedometer_detail> dataList) {
		init(dataList);
		invalidate();
	}
}
