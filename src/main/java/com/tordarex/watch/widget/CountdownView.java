package com.tordarex.watch.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tordarex.watch.bj.R;

/**
 * Shows the seconds left of a countdown started with start(millis), and tells the listener each
 * second and at the end. The code screens show it in place of the code button while it runs.
 */
public class CountdownView extends TextView {

	public interface OnCountdownEndListener {
		/** Called once when the countdown has run out. */
		void onEnd(CountdownView cv);

		/** Called every second with the milliseconds still left. */
		void onRemain(long millisUntilFinished);
	}

	private CountDownTimer mTimer;
	private OnCountdownEndListener mOnCountdownEndListener;

	public CountdownView(Context context) {
		super(context);
	}

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountdownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnCountdownEndListener(OnCountdownEndListener listener) {
		mOnCountdownEndListener = listener;
	}

	/**
	 * Starts counting down from millis; a countdown still running is dropped first.
	 */
	public void start(long millis) {
		if (mTimer != null) {
			mTimer.cancel();
		}
		showRemain(millis);
		mTimer = new CountDownTimer(millis, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				showRemain(millisUntilFinished);
				if (mOnCountdownEndListener != null) {
					mOnCountdownEndListener.onRemain(millisUntilFinished);
				}
			}

			@Override
			public void onFinish() {
				showRemain(0);
				if (mOnCountdownEndListener != null) {
					mOnCountdownEndListener.onEnd(CountdownView.this);
				}
			}
		};
		mTimer.start();
	}

	private void showRemain(long millis) {
		setText(getContext().getString(R.string.countdown_remain, (millis + 999) / 1000));
	}

	@Override
	protected void onDetachedFromWindow() {
		// A screen that is closed stops its countdown, so no callback reaches it afterwards.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDetachedFromWindow();
	}
}
