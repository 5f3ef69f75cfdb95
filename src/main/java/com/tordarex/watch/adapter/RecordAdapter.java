/*
 * Shows environment recordings in item_record cells, each with its time as HH:mm:ss and a play
 * state. The play state comes from comparing the shared MediaPlayTools player's current path with
 * the local path VoicePlayer derives for that cell's media file. Tapping the icon runs a
 * PlaySoundRecordClickListener, and onPause stops the shared player.
 */
package com.tordarex.watch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Deviceenvvoice;
import com.tordarex.watch.utils.MediaPlayTools;
import com.tordarex.watch.utils.TimeUtils;
import com.tordarex.watch.utils.VoicePlayer;

import java.util.List;

/**
 * 一天的环境录音：每格是录音时刻和播放状态，点图标播放（再点停止）
 */
public class RecordAdapter extends BaseAdapter {

	Context context;
	List<Deviceenvvoice> datas;

	public RecordAdapter(Context context, List<Deviceenvvoice> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No ViewHolder is used here, so all three views are looked up on every bind.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_record, null);
		}
		Deviceenvvoice deviceenvvoice = datas.get(position);
		TextView timeTv = (TextView) convertView.findViewById(R.id.record_time_tv);
		ImageView stateImg = (ImageView) convertView.findViewById(R.id.record_state_img);
		TextView stateTv = (TextView) convertView.findViewById(R.id.record_state_tv);

		// A time that parses to 09:30:15 shows as "09:30:15", with no date.
		timeTv.setText(TimeUtils.date2Str(TimeUtils.jsonStr2StrDate(deviceenvvoice.getCreated_at()), "HH:mm:ss"));
		MediaPlayTools mediaPlayTools = MediaPlayTools.getInstance();
		// A cell shows as playing only when the player is active and its path equals this
		// recording's local path. Even while something is playing, every other cell shows the play
		// icon.
		boolean playing = mediaPlayTools.isPlaying()
				&& VoicePlayer.localPath(deviceenvvoice.getMedia_file()).equals(mediaPlayTools.getUrlPath());
		stateImg.setImageResource(playing ? R.drawable.record_playing : R.drawable.record_play);
		stateTv.setText(playing ? R.string.record_playing : R.string.record_play);
		// 只有图标接点击，格子的其余部分留给GridView的长按（删除）
		stateImg.setOnClickListener(new PlaySoundRecordClickListener(context, deviceenvvoice, stateImg, stateTv));
		return convertView;
	}

	/**
	 * 离开界面时停止播放
	 */
	public void onPause() {
		// This stops the shared singleton player, ending any playback that went through it.
		MediaPlayTools.getInstance().stop();
	}
}
