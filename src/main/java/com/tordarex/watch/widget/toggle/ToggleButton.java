/*
 * A view that draws a rounded track with a round knob and flips between on and off on each click,
 * with a spring sliding the knob across. Each view builds its own SpringSystem and Spring in the
 * constructor, and follows the spring only while attached, because the listener is added in
 * onAttachedToWindow and removed in onDetachedFromWindow. Each spring update copies the spring's
 * value into spotPosition and redraws. toggle, toggleOn and toggleOff report the new state to
 * OnToggleChanged. setToggleOn, setToggleOff and toggleWithoutNotify change it silently, and the
 * set and toggleOn/toggleOff paths jump without animating.
 */
package com.tordarex.watch.widget.toggle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tordarex.watch.utils.ActivityUtil;

/**
 * 开关：点击切换开/关，滑块由弹簧动画滑过去。
 * 点击、toggle、toggleOn、toggleOff 改变状态后通知 OnToggleChanged；setToggleOn、setToggleOff（按服务器的值显示）
 * 和 toggleWithoutNotify（操作失败时恢复原状态）只改状态，不通知。
 */
public class ToggleButton extends View {

	private int onColor = 0xFF4EBB7F;
	private int offColor = 0xFFDADBDA;
	private int spotColor = 0xFFFFFFFF;

	private boolean toggleOn = false;
	private OnToggleChanged listener;

	private Spring spring;
	// 滑块位置：0为关，1为开
	private float spotPosition = 0;
	private Paint paint;
	private RectF rect = new RectF();

	/**
	 * Only onSpringUpdate acts: it moves the knob to the spring's current value, so the knob
	 * follows the spring frame by frame.
	 */
	private SpringListener springListener = new SpringListener() {

		@Override
		public void onSpringUpdate(Spring spring) {
			spotPosition = (float) spring.getCurrentValue();
			invalidate();
		}

		@Override
		public void onSpringActivate(Spring spring) {
		}

		@Override
		public void onSpringEndStateChange(Spring spring) {
		}

		@Override
		public void onSpringAtRest(Spring spring) {
		}
	};

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		spring = SpringSystem.create().createSpring();
		// Acceleration is 266 times the distance minus 22 times the velocity, giving a damping
		// ratio of about 22 / (2 * sqrt(266)) ≈ 0.67; below 1, the value passes its end slightly
		// before settling.
		spring.setSpringConfig(new SpringConfig(266, 22));
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		spring.addListener(springListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		spring.removeListener(springListener);
	}

	/**
	 * resolveSize uses the 50 x 30 dp size unless the parent's spec is exact, or is an at-most
	 * limit smaller than that size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content 时为 50dp x 30dp
		setMeasuredDimension(resolveSize(ActivityUtil.dip2px(getContext(), 50), widthMeasureSpec),
				resolveSize(ActivityUtil.dip2px(getContext(), 30), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 2f;
		rect.set(0, 0, getWidth(), getHeight());
		// The track colour flips when the knob passes the middle, not when the state flag changes.
		paint.setColor(spotPosition > 0.5f ? onColor : offColor);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// Maps 0..1 onto radius..width-radius; for example, a 150 x 90 view gives a radius of 45
		// and moves the knob centre from 45 to 105.
		float spotX = radius + (getWidth() - 2 * radius) * spotPosition;
		paint.setColor(spotColor);
		canvas.drawCircle(spotX, radius, radius * 0.85f, paint);
	}

	/**
	 * 切换状态并通知
	 */
	public void toggle() {
		toggleWithoutNotify();
		notifyToggle();
	}

	/**
	 * 切换状态，不通知
	 */
	public void toggleWithoutNotify() {
		toggleOn = !toggleOn;
		// setEndValue activates the spring system, which starts its frame looper; the listener
		// then moves the knob frame by frame.
		spring.setEndValue(toggleOn ? 1 : 0);
	}

	/**
	 * 打开并通知
	 */
	public void toggleOn() {
		setToggleOn();
		notifyToggle();
	}

	/**
	 * 关闭并通知
	 */
	public void toggleOff() {
		setToggleOff();
		notifyToggle();
	}

	/**
	 * 直接显示为开，不通知
	 */
	public void setToggleOn() {
		setToggle(true);
	}

	/**
	 * 直接显示为关，不通知
	 */
	public void setToggleOff() {
		setToggle(false);
	}

	public boolean isChecked() {
		return toggleOn;
	}

	public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
		listener = onToggleChanged;
	}

	/**
	 * setCurrentValue puts the spring at rest on the target at once. spotPosition is also set
	 * directly, because while detached there is no listener to copy the value.
	 */
	private void setToggle(boolean on) {
		toggleOn = on;
		spring.setCurrentValue(on ? 1 : 0);
		spotPosition = on ? 1 : 0;
		invalidate();
	}

	/**
	 * Reports the flag after the change; with no listener set, the change goes unreported.
	 */
	private void notifyToggle() {
		if (listener != null) {
			listener.onToggle(toggleOn, this);
		}
	}

	public interface OnToggleChanged {
		void onToggle(boolean on, ToggleButton toggleButton);
	}
}
