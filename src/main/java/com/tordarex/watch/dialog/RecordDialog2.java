/*
 * Shows a full-screen dialog that counts down, then records audio for at most about six seconds
 * and passes the file path to a RecordListener. A Timer thread ticks each second and posts to
 * handler, which updates the countdown and, at zero, starts the RecordStrategy and a worker
 * thread. That thread advances recordTime and posts to timeHandler, which shows seconds left and
 * calls stopRecord at zero; the buttons and cancel() end recording through recordState.
 */
package com.tordarex.watch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.AudioRecorder;
import com.tordarex.watch.utils.RecordStrategy;

import java.util.Timer;
import java.util.TimerTask;

public class RecordDialog2 extends Dialog implements View.OnClickListener {
	
	 private static final int RECORD_OFF = 0;   //不在录音
     private static final int RECORD_ON = 1;    //正在录音
     private static final int UPDATE_TEXTVIEW = 99;
     
     private static int delay = 1 * 1000;  //1s
     private static int period = 1 * 1000;  //1s
     /**
      * Countdown value shown before recording; being static it is shared by every instance, and
      * stopTimer sets it back to 2.
      */
     private static int count = 2;           //倒计时秒数
    
    private Context mContext;

    private DialogInterface.OnClickListener mOnClickListener1;
    
    /**
     * Written on the UI thread and polled by the record thread's loop, which ends once it leaves
     * RECORD_ON.
     */
    private int recordState = RECORD_OFF;
    
    /**
     * Elapsed recording seconds, grown by 0.1 per loop step; stopRecord rejects values under 1 and
     * timeHandler turns it into seconds left.
     */
    private float recordTime = 0.0f; //录音的时间
    
    private Thread mRecordThread;
    
    private TextView mStartTimeTv;
    private TextView mTimeTextView;
    private Button mStopRecordBtn;
    private ImageButton mCancelBtn;
    
    private RecordListener listener;

    private RecordStrategy mAudioRecorder;
    
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    
    /**
     * Keeps recordEnd to one call even if stopRecord runs again, such as from an already queued
     * timeHandler message.
     */
    private boolean isSent = false;
    
    public RecordDialog2(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        mContext = context;
        setContentView(R.layout.record_dialog2);

        initViews();
        initEvents();
        
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        
        startTimer();
    }

    private void initViews() {
    	mStartTimeTv = (TextView) findViewById(R.id.dialog_start_record_tv);
    	mTimeTextView = (TextView) findViewById(R.id.dialog_record_time_tv);
    	mStopRecordBtn = (Button) findViewById(R.id.dialog_stop_record_btn);
    	mCancelBtn = (ImageButton) findViewById(R.id.dialog_record_cancle_btn);
    	
    	mStartTimeTv.setText(String.format(mContext.getResources().getString(R.string.record_timer), count));
    }
    
    private void initEvents() {
    	mStopRecordBtn.setOnClickListener(this);
    	mCancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_record_cancle_btn:
            	cancel();
                break;
            case R.id.dialog_stop_record_btn:
            	//停止录音
            	stopRecord();
                break;
            default:
                break;
        }
    }
    
    /**
     * Stops the countdown, and the recorder and its thread only while recording, before
     * dismissing; stopRecord's own call finds the state already off.
     */
    @Override
	public void cancel() {
    	stopTimer();
		if (recordState != RECORD_OFF) {
			recordState = RECORD_OFF;
			mAudioRecorder.stop();
			mRecordThread.interrupt();
		}
    	super.cancel();
	}
    
    /**
     * Expects recording to have started, since mAudioRecorder and mRecordThread are set only then.
     * With no listener the dialog stays open after stopping.
     */
    private void stopRecord() {
    	mTimeTextView.setVisibility(View.GONE);
    	mStopRecordBtn.setVisibility(View.GONE);
    	
    	recordState = RECORD_OFF;
		mAudioRecorder.stop();
		
		// Wakes the thread from its sleep; the caught exception lets the loop recheck recordState,
		// now off, and exit.
		mRecordThread.interrupt();
		if (listener != null) {
			if (recordTime < 1) {
				ActivityUtil.showToast(mContext, "录音时间过短！");
				cancel();
			} else {
				if (!isSent) {
					isSent = true;
					listener.recordEnd(mAudioRecorder.getFilePath());
				}		
			}
		}
    }
    
    /**
     * 录音时间线程
     */
    private void callRecordTimeThread() {
    	mRecordThread = new Thread(recordThread);
		mRecordThread.start();
	}
    
    public void setButton1(final DialogInterface.OnClickListener listener) {
        if (listener != null) {
            this.mOnClickListener1 = listener;
        }
    }
 
    public void setRecordListener(RecordListener listener) {
    	this.listener = listener;
    }
    
    /**
     * stopTimer runs first and hides the countdown text, so it must precede making the text
     * visible.
     */
    private void startTimer() {
    	stopTimer();
    	
    	mStartTimeTv.setVisibility(View.VISIBLE);
    	mTimeTextView.setVisibility(View.GONE);
    	
    	if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = Message.obtain(handler, UPDATE_TEXTVIEW);
                    handler.sendMessage(message);
                    // The decrement follows the send, so the UI-thread handler may already see the
                    // lower value: typically the first tick shows 1 and the second reaches 0.
                    count--;
                }
            };
        }
        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, delay, period);
    }
    
    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped to null for
     * startTimer to rebuild.
     */
    private void stopTimer() {
    	mStartTimeTv.setVisibility(View.GONE);
    	
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
         
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        count = 2;
        mStartTimeTv.setText(String.format(mContext.getResources().getString(R.string.record_timer), count));
    }

    private void updateTextView() {
    	// When the countdown reaches zero (or passed it while ticks waited), recording starts only
    	// if it is not already on.
    	if (count <= 0) {
			// Cancels further ticks and resets count to 2 before recording begins.
			stopTimer();
			if (recordState != RECORD_ON) {
				if (mAudioRecorder == null) {
					mAudioRecorder = new AudioRecorder();
				}
				mTimeTextView.setVisibility(View.VISIBLE);
		    	mStopRecordBtn.setVisibility(View.VISIBLE);
				mAudioRecorder.ready();
				recordState = RECORD_ON;
				mAudioRecorder.start();
				callRecordTimeThread();
			}
		} else {
			mStartTimeTv.setText(String.format(mContext.getResources().getString(R.string.record_timer), count));
		}
    }
    
    private Runnable recordThread = new Runnable() {

		@Override
		public void run() {
			recordTime = 0.0f;
			while (recordState == RECORD_ON) {
				try {
					Thread.sleep(100);
					// Adding 0.1 to a float is not exact, so ten steps land only near 1.0.
					recordTime += 0.1;
					timeHandler.sendEmptyMessage(RECORD_ON);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
    
    /**
     * Created during construction, so it is bound to the Looper of the thread building the dialog,
     * where the text changes then run.
     */
    private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Seconds left from a six-second span: recordTime 0.1 gives 5, 5.0 gives 1, about 6.0
			// gives 0.
			int time = (int)(5 - recordTime + 1);
			if (time <= 0) {
				mTimeTextView.setText("0");
				stopRecord();
			} else {
				mTimeTextView.setText(time+"");
			}
		}
	};
	
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TEXTVIEW:
                    updateTextView();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Called with the recorder's file path when a recording of at least one second stops.
     */
    public interface RecordListener {
    	public void recordEnd(String filePath);
    }
}
