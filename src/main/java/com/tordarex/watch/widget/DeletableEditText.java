/*
 * Shows a delete icon as the right compound drawable whenever the field has focus and holds text,
 * and clears the text when a finger lifts over that icon. Visibility is recomputed in two places,
 * the text watcher on each edit and onFocusChanged on each focus move, and both go through
 * setDeleteVisible, which leaves the left, top and bottom drawables untouched. setShakeAnimation
 * is a separate hint, a short horizontal shake.
 */
package com.tordarex.watch.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.tordarex.watch.bj.R;

/**
 * 带删除按钮的输入框：有焦点且有内容时右侧显示删除图标，点击清空；输入为空时可抖动提示
 */
public class DeletableEditText extends EditText {

	private Drawable mDeleteDrawable;

	public DeletableEditText(Context context) {
		this(context, null);
	}

	public DeletableEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public DeletableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDeleteDrawable = getResources().getDrawable(R.drawable.ic_edit_delete);
		// Bounds are needed because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
		// draws a drawable only within the bounds it already has.
		mDeleteDrawable.setBounds(0, 0, mDeleteDrawable.getIntrinsicWidth(), mDeleteDrawable.getIntrinsicHeight());
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setDeleteVisible(hasFocus() && s.length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		setDeleteVisible(false);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setDeleteVisible(focused && length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tap counts only while the icon shows (index 2 is the right drawable) and the lift
		// lies within one icon width left of the right padding; e.g. width 300, padding 10, icon
		// 40 needs x > 250.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getPaddingRight() - mDeleteDrawable.getIntrinsicWidth()) {
			// Clearing fires onTextChanged, which hides the icon because the length is now 0;
			// returning true keeps the editor from handling this lift.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void setDeleteVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? mDeleteDrawable : null, drawables[3]);
	}

	/** 左右抖动提示 */
	public void setShakeAnimation() {
		TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
		// The interpolator runs a sine five times over the 1000 ms, so the offset swings between
		// -10 and +10 px five times and ends at 0.
		animation.setInterpolator(new CycleInterpolator(5));
		animation.setDuration(1000);
		startAnimation(animation);
	}
}
