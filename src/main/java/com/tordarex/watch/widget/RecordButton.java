/*
 * Press-to-talk button: a down readies and starts the recorder given to setAudioRecord, and an up
 * stops it, then discards a recording shorter than MIN_TIME or passes its file path to the
 * listener. A cancel stops and discards. setAudioRecord must come before the first touch, since
 * every touch case uses the recorder.
 */
package com.tordarex.watch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.RecordStrategy;

/**
 * 按住说话的按钮：按下开始录音，松开结束；不足1秒的录音删掉，否则把文件路径交给RecordListener
 */
public class RecordButton extends Button {

	private static final int MIN_TIME = 1000;// 最短录音时间（毫秒）

	private RecordStrategy mAudioRecorder;
	private RecordListener mListener;

	public RecordButton(Context context) {
		super(context);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAudioRecord(RecordStrategy audioRecorder) {
		mAudioRecorder = audioRecorder;
	}

	public void setRecordListener(RecordListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setText(R.string.chat_speak_end);
			mAudioRecorder.ready();
			mAudioRecorder.start();
			break;
		case MotionEvent.ACTION_UP:
			setText(R.string.chat_speak);
			mAudioRecorder.stop();
			// Measured from the gesture's down time, so e.g. a 700 ms hold is dropped.
			if (event.getEventTime() - event.getDownTime() < MIN_TIME) {
				ActivityUtil.showToast(getContext(), "录音时间过短！");
				mAudioRecorder.deleteOldFile();
			} else if (mListener != null) {
				mListener.recordEnd(mAudioRecorder.getFilePath());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setText(R.string.chat_speak);
			mAudioRecorder.stop();
			mAudioRecorder.deleteOldFile();
			break;
		}
		// Consuming every event keeps the up and cancel coming to this button after the down.
		return true;
	}

	public interface RecordListener {
		void recordEnd(String filePath);
	}
}
