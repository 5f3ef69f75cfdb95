/*
 * A horizontal scroll view holds a scale of ticks 0 to MAX_VALUE, unitWidth apart with half the
 * view's width of blank space at each end, and a fixed indicator line is drawn over the middle.
 * The value is the scroll offset in units, rounded; every scroll change recomputes it and reports
 * it to the callback. setDefaultValue goes the other way, scrolling to value times unitWidth, and
 * onLayout repeats that scroll once layout allows it. The scale's width comes from viewWidth,
 * which this view's onMeasure sets before its children are measured.
 */
package com.tordarex.watch.widget.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.tordarex.watch.utils.ActivityUtil;

/**
 * 刻度尺：左右拖动选择 0～MAX_VALUE 的整数，中间竖线所指的刻度即当前值，每次变化通过 RulerCallback 报出
 */
public class RulerView extends FrameLayout {

	private static final int MAX_VALUE = 300;

	private int unitWidth;// 每个刻度的宽度
	private int value;
	private int viewWidth;
	private RulerCallback callback;
	private RulerScrollView scrollView;
	private Paint paint_line;
	private Paint paint_indicator;

	public RulerView(Context context) {
		this(context, null);
	}

	public RulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		unitWidth = ActivityUtil.dip2px(context, 10);

		paint_line = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_line.setColor(0xFF999999);
		paint_line.setStrokeWidth(ActivityUtil.dip2px(context, 1));
		paint_line.setTextSize(ActivityUtil.dip2px(context, 12));
		paint_line.setTextAlign(Paint.Align.CENTER);
		paint_indicator = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_indicator.setColor(0xFF2FB1A6);
		paint_indicator.setStrokeWidth(ActivityUtil.dip2px(context, 2));

		scrollView = new RulerScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.addView(new Scale(context));
		scrollView.setOnScrollViewChanged(new OnScrollViewChanged() {

			@Override
			public void onScrollChanged(int l, int t, int old_l, int old_t) {
				// Tick i sits at viewWidth/2 + i*unitWidth on the scale, which is under the centre
				// line when the offset is i*unitWidth; e.g. with 30 px units, offset 1240 rounds
				// to 41.
				value = Math.round((float) l / unitWidth);
				if (callback != null) {
					// This also fires for scrolls the code makes itself, so setDefaultValue
					// reports once directly and again through here if the offset moved.
					callback.resultNum(value);
				}
			}
		});
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 刻度的宽度要用到本视图的宽
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 布局前滚动不了，布局后再滚到当前值
		scrollView.scrollTo(value * unitWidth, 0);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children so the indicator stays over the scrolling scale; it runs 60% of
		// the height, past the longest tick at 45%.
		canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight() * 0.6f, paint_indicator);
	}

	public void setCallback(RulerCallback callback) {
		this.callback = callback;
	}

	/**
	 * 设置当前值并滚到该刻度
	 */
	public void setDefaultValue(int defaultValue) {
		value = defaultValue;
		scrollView.scrollTo(value * unitWidth, 0);
		if (callback != null) {
			callback.resultNum(value);
		}
	}

	/**
	 * 当前值
	 */
	public int getDefaultValue() {
		return value;
	}

	public interface RulerCallback {
		void resultNum(int num);
	}

	/**
	 * 报告滚动位置的横向滚动视图
	 */
	static class RulerScrollView extends HorizontalScrollView {

		private OnScrollViewChanged onScrollViewChanged;

		RulerScrollView(Context context) {
			super(context);
		}

		void setOnScrollViewChanged(OnScrollViewChanged onScrollViewChanged) {
			this.onScrollViewChanged = onScrollViewChanged;
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			if (onScrollViewChanged != null) {
				onScrollViewChanged.onScrollChanged(l, t, oldl, oldt);
			}
		}
	}

	/**
	 * 刻度：两端各留半个视图宽，使 0 和 MAX_VALUE 都能滚到中线
	 */
	class Scale extends View {

		Scale(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// With 300 units of 30 px on a 720 px view the scale is 9720 px wide, leaving a scroll
			// range of 9000 px, exactly 300 units.
			setMeasuredDimension(MAX_VALUE * unitWidth + viewWidth,
					MeasureSpec.getSize(heightMeasureSpec));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float left = viewWidth / 2f;
			// Inclusive bound, so 301 ticks are drawn.
			for (int i = 0; i <= MAX_VALUE; i++) {
				float x = left + i * unitWidth;
				// 每10个刻度一根长线并标数字
				float h = getHeight() * (i % 10 == 0 ? 0.45f : 0.25f);
				canvas.drawLine(x, 0, x, h, paint_line);
				if (i % 10 == 0) {
					// Labels reuse the tick paint, centred under each long tick at 85% of the
					// height.
					canvas.drawText(String.valueOf(i), x, getHeight() * 0.85f, paint_line);
				}
			}
		}
	}
}
