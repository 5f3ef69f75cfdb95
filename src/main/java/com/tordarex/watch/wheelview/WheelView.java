/*
 * A vertical picker that draws up to five rows from a WheelAdapter around the current item and
 * changes the item as the user drags. onTouchEvent adds finger movement to scrollOffset and moves
 * currentItem one step each time the offset passes half a row; onDraw shifts every row by that
 * offset. When a touch ends the offset is reset, so the wheel snaps to the current item. Cyclic
 * wheels wrap indexes around the item count, others stop at the ends.
 */
package com.tordarex.watch.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮：上下拖动选择一项，中间一行为当前项，后面写上标签
 */
public class WheelView extends View {

	/**
	 * Rows shown at rest; the view's default height is this many rows.
	 */
	private static final int VISIBLE_ITEMS = 5;

	/** 字号（像素），由选择器按屏幕高度设置 */
	public int TEXT_SIZE = 40;

	private WheelAdapter adapter;
	private boolean isCyclic;
	private String label;
	private int currentItem;

	private float lastY;
	private float scrollOffset;// 拖动中未满一项的偏移
	private Paint paint_item;
	private Paint paint_center;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint_item = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_item.setColor(0xFF999999);
		paint_item.setTextAlign(Paint.Align.CENTER);
		paint_center = new Paint(paint_item);
		paint_center.setColor(0xFF333333);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (isCyclic && adapter != null) {
			int count = adapter.getItemsCount();
			// Wraps negative and too-large indexes: with 12 items, -1 becomes ((-1 % 12) + 12) %
			// 12 = 11. Non-cyclic wheels keep the index unchanged.
			index = ((index % count) + count) % count;
		}
		currentItem = index;
		invalidate();
	}

	private int getItemHeight() {
		// Each row is twice the text size, so the default 40 gives 80px rows and a 400px default
		// height.
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		paint_item.setTextSize(TEXT_SIZE);
		paint_center.setTextSize(TEXT_SIZE);
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		int count = adapter.getItemsCount();
		// VISIBLE_ITEMS / 2 is 2, so rows -3 to 3 are drawn; the extra row on each side fills the
		// gap as rows slide in while dragging.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				// In a cyclic wheel the rows above the first item show the last items, and the
				// rows below the last item show the first ones.
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (i == 0 && label != null) {
				text = text + " " + label;
			}
			// Adding a third of the text size moves the baseline down so the text sits near the
			// middle of its row.
			float y = centerY + i * itemHeight + scrollOffset + TEXT_SIZE / 3f;
			canvas.drawText(text, getWidth() / 2f, y, i == 0 ? paint_center : paint_item);
		}
		// The two lines mark the top and bottom of the centre row.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint_item);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint_item);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			int itemHeight = getItemHeight();
			// 往下拖动一项选中上一项，往上拖动选中下一项
			while (scrollOffset > itemHeight / 2f && (isCyclic || currentItem > 0)) {
				setCurrentItem(currentItem - 1);
				scrollOffset -= itemHeight;
			}
			while (scrollOffset < -itemHeight / 2f && (isCyclic || currentItem < adapter.getItemsCount() - 1)) {
				setCurrentItem(currentItem + 1);
				scrollOffset += itemHeight;
			}
			break;
		default:
			// On release or cancel the leftover offset is dropped, snapping the wheel to the
			// current item.
			scrollOffset = 0;
			break;
		}
		invalidate();
		return true;
	}
}
