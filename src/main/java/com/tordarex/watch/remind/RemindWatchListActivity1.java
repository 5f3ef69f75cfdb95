/*
 * Lists the voice reminders posted to the current device's group and lets the user record and
 * upload a new one. On creation it reads the current device from the local store and requests the
 * first page of "voice" entries. Each result fills two parallel lists, a time label shown in the
 * ListView and the media file played on tap. After a successful upload the list is fetched again
 * from the server.
 */
package com.tordarex.watch.remind;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.dialog.RecordDialog;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Mediapage;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.GroupApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.TimeUtils;
import com.tordarex.watch.utils.VoicePlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 提醒：发给当前设备所在管理圈的语音提醒（圈内语音消息），可录一条添加，点一条播放
 */
public class RemindWatchListActivity1 extends BaseActivity implements View.OnClickListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private ListView mListView;
	private Button mAddBtn;

	private Device mDevice;
	/**
	 * Labels shown by the adapter; index i here matches index i in listMedia.
	 */
	private List<String> listRemind = new ArrayList<String>();
	/**
	 * Media file for each row. It is cleared and filled in the same loop as listRemind, so a
	 * tapped position maps to the right file.
	 */
	private List<String> listMedia = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;
	private RecordDialog mRecordDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_watch_list);
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mListView = (ListView) findViewById(R.id.remind_listView);
		mAddBtn = (Button) findViewById(R.id.remind_add_btn);

		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("提醒");
		// The current device is the locally stored one marked iscurrent = 1. If none exists,
		// nothing is loaded or uploaded.
		mDevice = MyApplication.getInstance().getDeviceDaoInface().viewDevice("iscurrent = ?", new String[] { "1" });
		mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, listRemind);
		mListView.setAdapter(mAdapter);

		mBackLayout.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a row toggles playback of that row's file; the state callbacks do
				// nothing.
				VoicePlayer.playOrStop(mContext, listMedia.get(position), new VoicePlayer.OnStateListener() {
					@Override
					public void onPlay() {
					}

					@Override
					public void onStop() {
					}
				});
			}
		});
		getRemindList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remind_add_btn:
			showAddDialog();
			break;
		case R.id.lay_go_back:
			onBackPressed();
			break;
		}
	}

	private void getRemindList() {
		if (mDevice != null) {
			// Requests page 1 with 20 rows, so at most the first 20 reminders appear. onError is
			// silent and leaves the list unchanged.
			GroupApi.getInstance(mContext).getPageList(20, 1, mDevice.getGroup_id(), "voice", new HttpCallback() {
				@Override
				public void onError(String error) {
				}

				@Override
				public void onComplete(BaseMessage result) {
					if (result.isSuccess()) {
						listRemind.clear();
						listMedia.clear();
						// Entries that are not Mediapage are skipped for both lists, which keeps
						// the two lists the same length.
						for (Object page : result.getResultList("Page")) {
							if (page instanceof Mediapage) {
								// The created_at value is parsed and reformatted as "MM-dd
								// HH:mm:ss", so a reminder made on July 22 at 10:05 shows as
								// "07-22 10:05:00".
								listRemind.add(TimeUtils.date2Str(TimeUtils.jsonStr2StrDate(((Mediapage) page).getCreated_at()), "MM-dd HH:mm:ss"));
								listMedia.add(((Mediapage) page).getMedia_file());
							}
						}
						mAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	private void showAddDialog() {
		mRecordDialog = new RecordDialog(mContext);
		// A new dialog is built on each tap. Its third button uploads the recording.
		mRecordDialog.setButton3(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mRecordDialog.dismiss();
				// The file path is read from the dialog after dismiss; the dialog object still
				// holds it.
				newRemind(new File(mRecordDialog.getRecordFileUrl()));
			}
		});
		mRecordDialog.show();
	}

	private void newRemind(File media) {
		if (mDevice != null) {
			showLoadingDialog("处理中...");
			// Only the group id and the recorded file are supplied. On success the list is
			// reloaded from the server rather than appended locally.
			GroupApi.getInstance(mContext).newPage(mDevice.getGroup_id(), null, null, media, new HttpCallback() {
				@Override
				public void onError(String error) {
					// Failures only close the spinner, with no message shown.
					dismissLoadingDialog();
				}

				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					if (result.isSuccess()) {
						getRemindList();
					} else {
						ActivityUtil.showToast(mContext, result.getError_desc());
					}
				}
			});
		}
	}
}
