/*
 * Shows a group's voice messages as a chat list and lets the user record, send and delete them.
 * onCreate finds the views and loads the current group and person from the local DAOs. It then
 * builds the adapter over mFamilyMessageList and requests the first page. That list is the state
 * the load and delete callbacks change, each followed by an adapter refresh. Pull-to-refresh,
 * allowed only at the top of the list, fetches the next page, while a finished recording uploads
 * its file and reloads from page one.
 */
package com.tordarex.watch.chat;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarex.watch.adapter.ChatAdapter;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.dialog.SimpleListDialog;
import com.tordarex.watch.dialog.SimpleListDialog.OnSimpleListItemClickListener;
import com.tordarex.watch.dialog.SimpleListDialogAdapter;
import com.tordarex.watch.model.Group;
import com.tordarex.watch.model.Mediapage;
import com.tordarex.watch.model.Page;
import com.tordarex.watch.model.Pagemodel;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.model.Textpage;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.GroupApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.AudioRecorder;
import com.tordarex.watch.widget.MaterialProgressBar;
import com.tordarex.watch.widget.RecordButton;
import com.tordarex.watch.widget.RecordButton.RecordListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatActivity extends BaseActivity implements OnClickListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private ListView mListView;
	private MaterialProgressBar mMaterialProgressBar;
	private RecordButton mSpeakBtn;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ChatAdapter mAdapter;
	private Group mGroup;
	/**
	 * Passed to mAdapter when it is built and also indexed directly by long-click position;
	 * changes to it are followed by notifyDataSetChanged.
	 */
	private List<Page> mFamilyMessageList;
	/**
	 * True while a page request is in flight; pull-to-refresh checks it so a second request is not
	 * started, and both request callbacks clear it.
	 */
	private boolean isLoading = false;
	private int rowsPerPage = 20;
	/**
	 * Requests ask for currentPage + 1, so 0 means page 1 is next; sendMessage resets it to 0 to
	 * reload from the start.
	 */
	private int currentPage = 0;// 当前页数
	private SimpleListDialog mSimpleListDialog;
	/**
	 * Only used to check whether any group exists locally.
	 */
	private List<Group> mListGroup;
	private Person mPerson;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// Order matters: initData builds the list and adapter that getPageList uses, and
		// setListener needs the views found by initView.
		initView();
		initData();
		setListener();
		getPageList(true);
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mMaterialProgressBar = (MaterialProgressBar) findViewById(R.id.chat_progressBar);
		mSpeakBtn = (RecordButton) findViewById(R.id.speak_btn);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipeRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color,R.color.theme_color,R.color.theme_color, R.color.theme_color);
		mListView = (ListView) findViewById(R.id.chat_listView);

		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Pull-to-refresh is enabled only while the first row is visible, so swiping down
				// mid-list scrolls instead of loading.
				if (firstVisibleItem == 0) {
					mSwipeRefreshLayout.setEnabled(true);
				} else {
					mSwipeRefreshLayout.setEnabled(false);
				}
			}
		});

		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// The position is used directly as an index into mFamilyMessageList, the list the
				// adapter was built over.
				showSimpleListDialog(mFamilyMessageList.get(position));
				return true;
			}
		});

	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("即时提醒");
		mSpeakBtn.setAudioRecord(new AudioRecorder());

		mListGroup = MyApplication.getInstance().getGroupDaoInface().listGroup(null, null);
		// With no groups mGroup stays null, and getPageList and sendMessage then stop early with a
		// toast.
		if (mListGroup.size() < 1) {
			ActivityUtil.showToast(mContext, "缺省管理圈", Toast.LENGTH_SHORT);
		} else {
			// Picks the group whose iscurrent column is 1.
			mGroup = MyApplication
					.getInstance()
					.getGroupDaoInface()
					.viewGroup("iscurrent = ?", new String[] { "1" });
		}

		mPerson = MyApplication.getInstance().getPersonDaoInface().viewPerson(null, null);

		mFamilyMessageList = new ArrayList<Page>();
		mAdapter = new ChatAdapter(mContext,mFamilyMessageList,mPerson);
		mListView.setAdapter(mAdapter);
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mSpeakBtn.setRecordListener(new RecordListener() {
			@Override
			public void recordEnd(String filePath) {
				sendMessage(filePath);
			}
		});
		mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A load is already running, so the spinner is just hidden instead of starting
				// another request.
				if (isLoading) {
					mSwipeRefreshLayout.setRefreshing(false);
				} else {
					// Passing false keeps the current items and adds the next page to them.
					getPageList(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		stopPlayVoice();
	}

	/**
	 * 获取页面列表
	 */
	private void getPageList(final boolean isRefresh) {
		if (mGroup == null) {
			mSwipeRefreshLayout.setRefreshing(false);
			ActivityUtil.showToast(mContext, "缺省管理圈，请绑定设备", Toast.LENGTH_SHORT);
			return;
		}

		// Only a full reload shows the progress bar and disables pull-to-refresh; the callbacks
		// turn both back.
		if (isRefresh) {
			mMaterialProgressBar.setVisibility(View.VISIBLE);
			mSwipeRefreshLayout.setEnabled(false);
		}
		mAdapter.notifyDataSetChanged();
		isLoading = true;
		GroupApi.getInstance(mContext).getPageList(rowsPerPage, currentPage + 1, mGroup.mId, "voice", new HttpCallback() {
					@Override
					public void onError(String error) {
						isLoading = false;
						mMaterialProgressBar.setVisibility(View.GONE);
						mSwipeRefreshLayout.setEnabled(true);
						mSwipeRefreshLayout.setRefreshing(false);
					}

					@Override
					public void onComplete(BaseMessage result) {
						isLoading = false;
						mMaterialProgressBar.setVisibility(View.GONE);
						mSwipeRefreshLayout.setEnabled(true);
						mSwipeRefreshLayout.setRefreshing(false);
						if (result.isSuccess()) {
							List<Page> listData = (ArrayList) result.getResultList("Page");
							Pagemodel page = result.getPage();
							// Replies whose page number is not beyond currentPage are dropped:
							// with currentPage 2, a reply for page 2 is ignored and one for page 3
							// is accepted.
							if (listData==null || page.getPage_current() <= currentPage) return;
							currentPage = page.getPage_current();
							// currentPage has already advanced here, so an empty page is not
							// requested again on the next pull.
							if (listData.size() == 0) return;
							if (isRefresh) {
								// Cleared only once a non-empty reply arrives, so a failed or
								// empty reload leaves the old messages on screen.
								mFamilyMessageList.clear();
							}
							// Items of any other Page subtype are skipped.
							for (Page bean : listData) {
								if (bean instanceof Mediapage) {
									mFamilyMessageList.add(bean);
								} else if (bean instanceof Textpage) {
									mFamilyMessageList.add(bean);
								}
							}
							sortList(mFamilyMessageList);
							mAdapter.notifyDataSetChanged();
							if (isRefresh) {
								// After a full reload, jump to the last row, which holds the
								// largest mCreatedAt after sorting.
								mListView.setSelection(mAdapter.getCount());
							}
						} else {
							ActivityUtil.showToast(mContext, result.getError_desc(), Toast.LENGTH_SHORT);
						}
					}
				});
	}

	private void sortList(List<Page> listData) {
		if(listData != null){
			try {
				Collections.sort(listData, new Comparator<Page>() {
					@Override
					public int compare(Page lhs, Page rhs) {
						// Uses the natural order of mCreatedAt; any exception during sorting, such
						// as from a null mCreatedAt, is swallowed and the list keeps whatever
						// order it had reached.
						return lhs.mCreatedAt.compareTo(rhs.mCreatedAt);
					}
				});
			} catch (Exception e) {}
		}
	}

	/**
	 * 发送带语音的噢
	 */
	private void sendMessage(String voicePath) {
		// A group with an empty id is treated the same as having no group.
		if (mGroup == null || (mGroup!=null && TextUtils.isEmpty(mGroup.mId))) {
			ActivityUtil.showToast(mContext, "缺省管理圈，请绑定设备", Toast.LENGTH_SHORT);
			return;
		}

		File file = new File(voicePath);
		// Only the group id and the recorded file are sent; the other two arguments are null.
		GroupApi.getInstance(mContext).newPage(mGroup.mId, null, null, file, new HttpCallback() {
					@Override
					public void onError(String error) {
						ActivityUtil.showToast(mContext, "发送失败", Toast.LENGTH_SHORT);
					}

					@Override
					public void onComplete(BaseMessage result) {
						if (result.isSuccess()) {
							ActivityUtil.showToast(mContext, "发送成功",Toast.LENGTH_LONG);
							// Resetting to 0 makes the refresh request page 1 again, so the list
							// is replaced and the new message is included.
							currentPage = 0;
							getPageList(true);
						} else {
							ActivityUtil.showToast(mContext,result.getError_desc(), Toast.LENGTH_SHORT);
						}
					}
				});
	}

	private void showSimpleListDialog(final Page page) {
		// Dismisses any earlier dialog so only one is open at a time.
		if (mSimpleListDialog != null) {
			mSimpleListDialog.dismiss();
		}
		mSimpleListDialog = new SimpleListDialog(mContext);
		mSimpleListDialog.setTitleLineVisibility(View.INVISIBLE);
		SimpleListDialogAdapter simpleListDialogAdapter = new SimpleListDialogAdapter(mContext, "删除此语音");
		mSimpleListDialog.setAdapter(simpleListDialogAdapter);
		mSimpleListDialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener() {
					@Override
					public void onItemClick(int position) {
						// The dialog adapter has a single entry, so position 0 is the delete
						// action.
						switch (position) {
						case 0:
							deletePage(page);
							break;
						}
					}
				});
		mSimpleListDialog.show();
	}

	/**
	 * 删除页面
	 */
	private void deletePage(final Page page) {
		GroupApi.getInstance(mContext).deletePage(page.mId, new HttpCallback() {
					@Override
					public void onError(String error) {
						ActivityUtil.showToast(mContext, "删除失败", Toast.LENGTH_SHORT);
					}

					@Override
					public void onComplete(BaseMessage result) {
						if (result.isSuccess()) {
							// The item is removed locally only after the server confirms, so a
							// failed delete leaves the list unchanged.
							mFamilyMessageList.remove(page);
							mAdapter.notifyDataSetChanged();
							ActivityUtil.showToast(mContext, "已删除", Toast.LENGTH_LONG);
						} else {
							ActivityUtil.showToast(mContext,result.getError_desc(), Toast.LENGTH_SHORT);
						}
					}
				});
	}

	/**
	 * Called from onPause; calls the adapter's onPause and then redraws the rows.
	 */
	private void stopPlayVoice() {
		if (mAdapter != null) {
			mAdapter.onPause();
			mAdapter.notifyDataSetChanged();
		}
	}

}
