/*
 * Records a short voice clip with MyRecorder into a fixed .amr path and lets the user play it
 * back. startRecord starts the recorder and a background thread that ticks every 100 ms, posting a
 * countdown update (message 17) and, once MAX_TIME is reached, a stop request (message 16) to a
 * Handler on the thread that built the dialog. Button 1 starts and then finishes a recording,
 * button 2 records again, button 3 only forwards to its listener, and the play text plays the
 * file. Recording state, time and level are static, shared by all instances and the timer thread.
 */
package com.tordarex.watch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.Constant;
import com.tordarex.watch.utils.MediaPlayTools;
import com.tordarex.watch.utils.MyRecorder;

import java.io.File;

public class RecordDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private Button mBtnButton1;
    private Button mBtnButton2;
    private Button mBtnButton3;
    private TextView mTimeTextView;

    private TextView mPlayTextView;

    private DialogInterface.OnClickListener mOnClickListener1;
    private DialogInterface.OnClickListener mOnClickListener2;
    private DialogInterface.OnClickListener mOnClickListener3;
    private File recordFile;

    /**
     * Every recording, in every instance, goes to this one path, and playRecord reads it back from
     * there.
     */
    private String recordFileUrl = Constant.PATH_ARM_DIR + "/remind_voice.amr";

    private MyRecorder mRecorder;

    private final static int STARTTAG = 0;
    private final static int FINISHTAG = 1;

    private static BaseDialog mBaseDialog;

    private static int RECORD_NO = 0; // 不在录音
    private static int RECORD_ING = 1; // 正在录音
    private static int RECORD_ED = 2; // 完成录音

    /**
     * Static, so it outlives this dialog and is seen by every RecordDialog; the timer thread loops
     * only while it is RECORD_ING.
     */
    private static int RECORD_STATE = RECORD_NO; // 录音的状态

    /**
     * Reset to 0 when each timer thread starts, and read by finishRecord for the minimum-length
     * check.
     */
    private static float recordTime = 0.0f; // 录音的时间

    private Thread mTimeThread;


    // 录音时间在1～5秒之间
    private static int MAX_TIME = 5;

    private static int MIN_TIME = 1;
    /**
     * Last amplitude read from the recorder; written by the timer thread and set back to 0 when
     * recording stops.
     */
    private static double voiceValue = 0.0; // 麦克风获取的音量值

    public String getRecordFileUrl() {
        return recordFileUrl;
    }

    private Runnable timeRunnable = new Runnable() {
        // new Handler() binds to the looper of the thread that creates the dialog, because this
        // field is initialized with the dialog, so both messages run there and may touch views.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case 17:
                        // Seconds left, rounded down: at recordTime 0.3 this is 5.7, shown as 5;
                        // at 4.3 it is 1.7, shown as 1.
                        float f = MAX_TIME - recordTime + 1;
                        mTimeTextView.setText(String.valueOf((int) f));

                        break;
                    case 16:
                        // On timeout the state moves to RECORD_ED before finishRecord, so
                        // finishRecord only swaps the buttons and views; the recorder is stopped
                        // here.
                        if (RECORD_STATE == RECORD_ING) {
                            RECORD_STATE = RECORD_ED;
                            finishRecord();
                            mRecorder.stop();
                            voiceValue = 0.0;
                        }
                        break;

                }
            }

        };

        @Override
        public void run() {
            recordTime = 0.0f;
            while (RECORD_STATE == RECORD_ING) {
                // Once MAX_TIME is reached, this branch posts message 16 on every pass until the
                // handler moves the state off RECORD_ING, which ends the loop. A MAX_TIME of 0
                // would disable the limit.
                if ((recordTime >= MAX_TIME) && (MAX_TIME != 0)) {
                    handler.sendEmptyMessage(16);

                } else {
                    try {
                        Thread.sleep(100);
                        // recordTime counts 100 ms sleeps at 0.1 each, not wall-clock time.
                        recordTime += 0.1;
                        // Checked again after the sleep because the UI thread may have stopped the
                        // recording meanwhile.
                        if (RECORD_STATE == RECORD_ING) {
                            voiceValue = mRecorder.getAmplitude();
                            handler.sendEmptyMessage(17);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private void startTimeThread() {

        // Called only from startRecord right after the state becomes RECORD_ING, so each recording
        // gets a new thread.
        mTimeThread = new Thread(timeRunnable);
        mTimeThread.start();
    }

    public RecordDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        mContext = context;
        setContentView(R.layout.record_dialog);
        initViews();
        initEvents();
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        mBtnButton1 = (Button) findViewById(R.id.dialog_generic_btn_button1);
        // Button 1's tag drives onClick: 0 starts a recording and 1 finishes it; startRecord
        // switches it to 1.
        mBtnButton1.setTag(Integer.valueOf(0));
        mBtnButton2 = (Button) findViewById(R.id.dialog_generic_btn_button2);
        mBtnButton3 = (Button) findViewById(R.id.dialog_generic_btn_button3);
        mTimeTextView = (TextView) findViewById(R.id.dialog_record_time_tv);
        mPlayTextView = (TextView) findViewById(R.id.dialog_record_play_tv);
    }

    private void initEvents() {
        mBtnButton1.setOnClickListener(this);
        mBtnButton2.setOnClickListener(this);
        mBtnButton3.setOnClickListener(this);
        mPlayTextView.setOnClickListener(this);
    }

    public void setButton1(CharSequence text, DialogInterface.OnClickListener listener) {
        // A null text or listener hides the button and keeps any earlier listener; setButton2 and
        // setButton3 follow the same rule.
        if (text == null || listener == null) {
            mBtnButton1.setVisibility(View.GONE);
        } else {
            mBtnButton1.setVisibility(View.VISIBLE);
            mBtnButton1.setText(text);
            mOnClickListener1 = listener;
        }
    }


    public void setButton2(CharSequence text, DialogInterface.OnClickListener listener) {
        if (text == null || listener == null) {
            mBtnButton2.setVisibility(View.GONE);
        } else {
            mBtnButton2.setVisibility(View.VISIBLE);
            mBtnButton2.setText(text);
            mOnClickListener2 = listener;
        }
    }

    public void setButton3(CharSequence text, DialogInterface.OnClickListener listener) {
        if (text == null || listener == null) {
            mBtnButton3.setVisibility(View.GONE);
        } else {
            mBtnButton3.setVisibility(View.VISIBLE);
            mBtnButton3.setText(text);
            mOnClickListener3 = listener;
        }
    }

    /**
     * Unlike the two-argument form, this only swaps the listener and leaves the button's text and
     * visibility as they are.
     */
    public void setButton3(DialogInterface.OnClickListener listener) {

        mOnClickListener3 = listener;

    }

    public void setButton1Background(int imgres) {
        mBtnButton1.setBackgroundResource(imgres);
    }

    public void setButton2Background(int imgres) {
        mBtnButton2.setBackgroundResource(imgres);
    }

    public void setButton3Background(int imgres) {
        mBtnButton3.setBackgroundResource(imgres);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_generic_btn_button1:
                if (((Integer) v.getTag()).intValue() == 0) {
                    startRecord();
                } else {
                    finishRecord();
                }
                if (mOnClickListener1 != null) {
                    // The listeners receive the static mBaseDialog rather than this dialog, with
                    // the which argument set to 0, 1 or 2 for buttons 1 to 3.
                    mOnClickListener1.onClick(mBaseDialog, 0);
                }
                break;
            case R.id.dialog_generic_btn_button2:
                // Button 2 always starts a new recording into the same file, so it serves as a
                // re-record.
                startRecord();
                if (mOnClickListener2 != null) {
                    mOnClickListener2.onClick(mBaseDialog, 1);
                }
                break;
            case R.id.dialog_generic_btn_button3:
                if (mOnClickListener3 != null) {
                    mOnClickListener3.onClick(mBaseDialog, 2);
                }
                break;
            case R.id.dialog_record_play_tv:
                playRecord();
                break;
        }
    }

    /**
     * Back press comes here because the dialog is cancelable; a recording still running is
     * stopped, so the shared state does not stay "recording" for the next dialog.
     */
    @Override
    public void cancel() {
        if (RECORD_STATE == RECORD_ING) {
            // Leaving RECORD_ING also ends the timer thread's loop at its next check.
            RECORD_STATE = RECORD_NO;
            mRecorder.stop();
        }
        super.cancel();
    }

    private void finishRecord() {
        // The views switch to the finished layout even when no recording was running.
        mBtnButton1.setVisibility(View.GONE);
        mBtnButton2.setVisibility(View.VISIBLE);
        mBtnButton3.setVisibility(View.VISIBLE);
        mTimeTextView.setVisibility(View.GONE);
        mPlayTextView.setVisibility(View.VISIBLE);
        if (RECORD_STATE == RECORD_ING) {
            RECORD_STATE = RECORD_ED;
            mRecorder.stop();
            voiceValue = 0.0;
            // Anything under MIN_TIME (1 s) resets the state to RECORD_NO and closes the dialog
            // without keeping the file.
            if (recordTime < MIN_TIME) {// 录音时间过短
                ActivityUtil.showToast(mContext, "录音过短！");
                RECORD_STATE = RECORD_NO;
                this.dismiss();
            } else {
                try {
                    // The directory is created first because createNewFile fails when the parent
                    // is missing; an existing file is left as it is, and any error is only logged.
                    File file = new File(Constant.PATH_ARM_DIR + "/");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    recordFile = new File(recordFileUrl);
                    recordFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void startRecord() {
        mBtnButton1.setVisibility(View.VISIBLE);
        mBtnButton2.setVisibility(View.GONE);
        mBtnButton3.setVisibility(View.GONE);
        mBtnButton1.setTag(Integer.valueOf(1));
        mBtnButton1.setText("结束 录音");
        mTimeTextView.setVisibility(View.VISIBLE);
        mPlayTextView.setVisibility(View.GONE);
        // The view changes above always apply; the guard only keeps a second recorder and timer
        // thread from starting while one is running.
        if (RECORD_STATE != RECORD_ING) {
            mRecorder = new MyRecorder(recordFileUrl);
            RECORD_STATE = RECORD_ING;
            mRecorder.start();
            startTimeThread();
        }
    }

    protected void playRecord() {
        MediaPlayTools mediaPlayTools = MediaPlayTools.getInstance();
        // The shared player is stopped first, so a sound already playing ends before this file
        // starts.
        if (mediaPlayTools.isPlaying()) {
            mediaPlayTools.stop();
        }
        // Empty callbacks: playback completion or interruption changes nothing in this dialog.
        mediaPlayTools.setOnVoicePlayCompletionListener(new MediaPlayTools.OnVoicePlayCompletionListener() {
            @Override
            public void OnVoicePlayCompletion() {

            }

            @Override
            public void onVoicePlayInterrupt() {

            }
        });
        mediaPlayTools.playVoice(recordFileUrl, false);
    }
}
