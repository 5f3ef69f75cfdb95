/*
 * Toggles playback of one chat voice message when clicked. It only acts on Mediapage pages, passes
 * the media file to VoicePlayer.playOrStop, and swaps the voice icon between its playing and idle
 * drawables. The drawable set used depends on whether the given person created the page.
 */
package com.tordarex.watch.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Mediapage;
import com.tordarex.watch.model.Page;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.utils.VoicePlayer;

/**
 * 点击播放（再点停止）一条语音消息；自己发的在右边，图标朝左，别人的朝右
 */
public class RecordPlayClickListener2 implements View.OnClickListener {

	private Context context;
	private Page page;
	private ImageView voiceImg;
	private Person person;

	public RecordPlayClickListener2(Context context, Page page, ImageView voiceImg, Person person) {
		this.context = context;
		this.page = page;
		this.voiceImg = voiceImg;
		this.person = person;
	}

	@Override
	public void onClick(View v) {
		// Clicks on any page that is not a Mediapage are ignored.
		if (!(page instanceof Mediapage)) {
			return;
		}
		// The message counts as the user's own when the person's mId equals the page's creator id.
		// Own messages use the "to" drawables, others use the "from" ones.
		final boolean isMine = person.mId.equals(page.mCreatedById);
		VoicePlayer.playOrStop(context, ((Mediapage) page).getMedia_file(), new VoicePlayer.OnStateListener() {
			@Override
			public void onPlay() {
				voiceImg.setImageResource(isMine ? R.drawable.chat_voice_to_playing : R.drawable.chat_voice_from_playing);
			}

			@Override
			public void onStop() {
				voiceImg.setImageResource(isMine ? R.drawable.chat_voice_to : R.drawable.chat_voice_from);
			}
		});
	}
}
