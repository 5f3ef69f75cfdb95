/*
 * Full-screen playback dialog for one Deviceenvvoice. Taps on the play area go to
 * PlaySoundRecordClickListener, which gets the voice record and the state image and text to
 * update. The cancel button and back press both go through cancel(), which stops the shared
 * MediaPlayTools player. play() starts playback without a tap by clicking the area for the user.
 */
package com.tordarex.watch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.adapter.PlaySoundRecordClickListener;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Deviceenvvoice;
import com.tordarex.watch.utils.MediaPlayTools;

/**
 * 播放对话框
 */
public class PlaySoundRecordDialog2 extends Dialog implements View.OnClickListener {
    private Context mContext;
    private ImageButton mCancelBtn;
    private ImageView mStateImg;
    private TextView mStateTv;
    private LinearLayout mPlayLayout;


    Deviceenvvoice deviceenvvoice;

    public PlaySoundRecordDialog2(Context context, Deviceenvvoice deviceenvvoice) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        mContext = context;
        // Assigned before initEvents runs, since that method hands this record to the click
        // listener.
        this.deviceenvvoice = deviceenvvoice;
        setContentView(R.layout.play_sound_record_dialog2);
        initViews();
        initEvents();
        setCancelable(true);
        // Back press reaches cancel() and stops playback; touches outside the dialog are ignored.
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {

        mPlayLayout = (LinearLayout) findViewById(R.id.dialog_play_layout);
        mCancelBtn = (ImageButton) findViewById(R.id.dialog_play_cancle_btn);

        mStateImg = (ImageView) findViewById(R.id.dialog_play_state_img);
        mStateTv = (TextView) findViewById(R.id.dialog_play_state_tv);
    }

    private void initEvents() {
        mPlayLayout.setOnClickListener(new PlaySoundRecordClickListener(mContext, this.deviceenvvoice, mStateImg, mStateTv));
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.dialog_play_cancle_btn:
                this.cancel();
                break;

        }
    }

    @Override
    public void cancel() {
        // The player is a shared singleton, so this also stops any other sound it is playing.
        MediaPlayTools.getInstance().stop();
        super.cancel();
    }

    /**
     * 延时后模拟点击播放区域，自动开始播放
     */
    public void play() {
        // The Handler binds to the calling thread's Looper, so play() must be called from a thread
        // that has one. The click fires 200 ms later, only if the dialog is still showing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isShowing())
                    mPlayLayout.performClick();
            }
        }, 200L);
    }

}
