/*
 * Toggles playback of one environment recording when clicked. It first shows a loading text, then
 * asks VoicePlayer.playOrStop to play or stop the record's media file, and updates the given icon
 * and label from the onPlay and onStop callbacks.
 */
package com.tordarex.watch.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Deviceenvvoice;
import com.tordarex.watch.utils.VoicePlayer;

/**
 * 点击播放（再点停止）一条环境录音，图标和文字随播放状态变化
 */
public class PlaySoundRecordClickListener implements View.OnClickListener {

	private Context context;
	private Deviceenvvoice deviceenvvoice;
	private ImageView stateImg;
	/**
	 * The icon and label of the cell this listener was attached to; these are the views the
	 * callbacks update.
	 */
	private TextView stateTv;

	public PlaySoundRecordClickListener(Context context, Deviceenvvoice deviceenvvoice, ImageView stateImg,
			TextView stateTv) {
		this.context = context;
		this.deviceenvvoice = deviceenvvoice;
		this.stateImg = stateImg;
		this.stateTv = stateTv;
	}

	@Override
	public void onClick(View v) {
		// The loading text stays until VoicePlayer calls onPlay or onStop.
		stateTv.setText(R.string.record_loading);
		// Whether this call starts or stops playback is decided inside VoicePlayer, not here.
		VoicePlayer.playOrStop(context, deviceenvvoice.getMedia_file(), new VoicePlayer.OnStateListener() {
			@Override
			public void onPlay() {
				stateImg.setImageResource(R.drawable.record_playing);
				stateTv.setText(R.string.record_playing);
			}

			@Override
			public void onStop() {
				stateImg.setImageResource(R.drawable.record_play);
				stateTv.setText(R.string.record_play);
			}
		});
	}
}
