package com.tordarex.watch.remind;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.dialog.EditTextDialog;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Textpage;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.GroupApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒：发给当前设备所在管理圈的文字提醒（圈内文字消息），可添加一条
 */
public class RemindWatchListActivity1 extends BaseActivity implements View.OnClickListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private ListView mListView;
	private Button mAddBtn;

	private Device mDevice;
	private List<String> listRemind = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;
	private EditTextDialog mEditTextDialog;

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
		mDevice = MyApplication.getInstance().getDeviceDaoInface().viewDevice("iscurrent = ?", new String[] { "1" });
		mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, listRemind);
		mListView.setAdapter(mAdapter);

		mBackLayout.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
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
			GroupApi.getInstance(mContext).getPageList(20, 1, mDevice.getGroup_id(), "text", new HttpCallback() {
				@Override
				public void onError(String error) {
				}

				@Override
				public void onComplete(BaseMessage result) {
					if (result.isSuccess()) {
						listRemind.clear();
						for (Object page : result.getResultList("Page")) {
							if (page instanceof Textpage) {
								listRemind.add(((Textpage) page).getContent());
							}
						}
						mAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	private void showAddDialog() {
		mEditTextDialog = new EditTextDialog(mContext);
		mEditTextDialog.setTitleLineVisibility(View.INVISIBLE);
		mEditTextDialog.setTitle("添加提醒");
		mEditTextDialog.setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mEditTextDialog.dismiss();
			}
		}, "确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String text = mEditTextDialog.getText();
				if (text == null) {
					mEditTextDialog.requestFocus();
				} else {
					mEditTextDialog.dismiss();
					newRemind(text);
				}
			}
		});
		mEditTextDialog.show();
	}

	private void newRemind(String content) {
		if (mDevice != null) {
			showLoadingDialog("处理中...");
			GroupApi.getInstance(mContext).newPage(mDevice.getGroup_id(), null, content, null, new HttpCallback() {
				@Override
				public void onError(String error) {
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
