/*
 * Shows the stored person's notifications page by page from PersonApi, filtered by read state and
 * by the type and imei passed in the starting Intent. A refresh resets page to 0 and replaces the
 * list, while load-more requests the next page. The filter pop-up either changes is_cleared and
 * triggers a refresh, or marks everything as read. Tapping a row fetches that notification's
 * details, then either opens a location screen or plays an environment recording, and marks the
 * row read locally. mListData is shared between the adapter and the network callbacks.
 */
package com.tordarex.watch.notification;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.adapter.NotificatonAdapter;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.dialog.PlaySoundRecordDialog2;
import com.tordarex.watch.locus.FenceLocationActivity;
import com.tordarex.watch.model.Deviceenvvoice;
import com.tordarex.watch.model.Fall_notification;
import com.tordarex.watch.model.Fence_notification;
import com.tordarex.watch.model.Msg_notification;
import com.tordarex.watch.model.Notification;
import com.tordarex.watch.model.Pagemodel;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.model.Sos_notification;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.PersonApi;
import com.tordarex.watch.settings.SOSLocationActivity;
import com.tordarex.watch.utils.TimeUtils;
import com.tordarex.watch.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息list
 * 
 */
public class NotificationListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private LinearLayout mFilterLayout;
	private TextView mFilterTv;
	private XListView mListView;
	private NotificatonAdapter mAdapter;
	private List<Notification> mListData = new ArrayList<Notification>();
	/**
	 * Page size requested; a shorter reply disables load-more.
	 */
	private int ROWS_PER_PAGE = 30;
	/**
	 * Last page number loaded, 0 before any; requests ask for page + 1, so the first request asks
	 * for page 1.
	 */
	private int page = 0;
	private String type = null;
	/**
	 * Read-state filter sent with each list request: "0" for unread, "1" for read, empty for all.
	 * Unread is the starting filter.
	 */
	private String is_cleared = "0";
	private String imei = null;

	private Person mPerson;

	private PlaySoundRecordDialog2 mPlaySoundRecordDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notifdata_list);
		initView();
		initData();
		setListener();

		// Deferred by 100 ms so the first load starts after onCreate has finished wiring the list
		// and its listener.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mListView.autoRefresh();
			}
		}, 100);
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mFilterLayout = (LinearLayout) findViewById(R.id.lay_btn_set);
		mFilterTv = (TextView) findViewById(R.id.tv_set);
		mListView = (XListView) findViewById(R.id.notif_listView);
		mListView.setFooterDividersEnabled(false);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(TimeUtils.getDateStr("MM-dd HH:mm:ss"));
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("消息");
		mFilterLayout.setVisibility(View.VISIBLE);
		mFilterTv.setText("未读");
		is_cleared = "0";
		// type and imei come from the Intent and may be null; they narrow both the listing
		// requests and the mark-all-read request.
		type = getIntent().getStringExtra("type");
		imei = getIntent().getStringExtra("imei");
		// Person read from local storage; when it is null, no list, detail or mark-read request is
		// made.
		mPerson = MyApplication.getInstance().getPersonDaoInface().viewPerson(null, null);

		mAdapter = new NotificatonAdapter(mContext, mListData);
		mListView.setAdapter(mAdapter);
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mFilterLayout.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List position 1 maps to the first notification, hence the minus one.
				Notification notification = mListData.get(position - 1);
				// Each kind is matched by its type code or, failing that, by its display title.
				// Anything else passes an empty type, whose details are fetched but not acted on.
				if ("sos".equals(notification.getType()) || "紧急呼救".equals(notification.getTitle())) {
					getNotifdata("sos", notification);
				} else if ("fence".equals(notification.getType()) || "电子围栏报警".equals(notification.getTitle())) {
					getNotifdata("fence", notification);
				} else if ("fall".equals(notification.getType()) || "姿态异常".equals(notification.getTitle())) {
					getNotifdata("fall", notification);
				} else if ("env".equals(notification.getType()) || "环境录音".equals(notification.getTitle())) {
					getNotifdata("env", notification);
				} else {
					getNotifdata("", notification);
				}
				// Marked read in memory right away so the adapter redraws the row without waiting
				// for the detail request.
				notification.setIs_cleared("true");
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onRefresh() {
		// Refresh restarts at the first page; load-more keeps page so the next request continues
		// from it.
		page = 0;
		getNotificationList();
	}

	@Override
	public void onLoadMore() {
		getNotificationList();
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(TimeUtils.getDateStr("MM-dd HH:mm:ss"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		case R.id.lay_btn_set:
			FilterPopWindow popWindow = new FilterPopWindow(NotificationListActivity.this);
			popWindow.showPopupWindow(mFilterLayout);
			// The listener is attached right after the window is shown; row taps reach this
			// activity only through this callback.
			popWindow.setOnItemClicked(new FilterPopWindow.OnItemClicked() {

				@Override
				public void onItemClicked(int position) {
					switch (position) {
					case 0:
						mFilterTv.setText("全部");
						// An empty string asks for all notifications regardless of read state.
						is_cleared = "";
						mListView.autoRefresh();
						break;
					case 1:
						mFilterTv.setText("已读");
						is_cleared = "1";
						mListView.autoRefresh();
						break;
					case 2:
						mFilterTv.setText("未读");
						is_cleared = "0";
						mListView.autoRefresh();
						break;
					case 3:
						// Mark-all-read leaves the filter unchanged; readNotifi refreshes the list
						// itself once the server accepts.
						readNotifi();
						break;

					default:
						break;
					}

				}
			});
			break;
		default:
			break;
		}
	}

	private void getNotificationList() {
		if (mPerson != null) {
			PersonApi.getInstance(mContext).getNotification(mPerson.mId, imei, type, ROWS_PER_PAGE, page + 1, is_cleared,
					new HttpCallback() {

						@SuppressWarnings("unchecked")
						@Override
						public void onComplete(BaseMessage result) {
							onLoad();
							if (result.isSuccess()) {
								try {
									List<Notification> notificationList = (List<Notification>) result.getResultList("Notification");
									// page is still 0 here only after a refresh, so the old rows
									// are replaced rather than appended to.
									if (page == 0) {
										mListView.setPullLoadEnable(true);
										mListData.clear();
									}
									if (notificationList.isEmpty() || notificationList.size() < ROWS_PER_PAGE) {
										mListView.setPullLoadEnable(false);
									}
									// page advances to the server's reported current page and
									// never moves backwards; e.g. from 0, a reply with current
									// page 1 sets page to 1, and the next load-more asks for 2.
									Pagemodel pm = result.getPage();
									if (pm.getPage_current() > page) {
										page = pm.getPage_current();
									}
									mListData.addAll(notificationList);
									mAdapter.notifyDataSetChanged();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onError(String error) {
							onLoad();
						}
					});
		}
	}

	/**
	 * Fetches full details for one notification and routes on the given type. Both sos and fall
	 * open SOSLocationActivity, under different data keys; fence opens FenceLocationActivity; env
	 * plays the recording in a dialog. Errors are ignored, and no loading dialog is shown.
	 */
	private void getNotifdata(final String type, Notification notification) {
		if (mPerson != null && notification != null) {
			PersonApi.getInstance(mContext).getNotifdata(notification.mId, mPerson.mId, new HttpCallback() {

				@Override
				public void onComplete(BaseMessage result) {
					if (result.isSuccess()) {
						try {
							if ("sos".equals(type)) {
								Sos_notification sos_notification = (Sos_notification) result.getResult("Sos_notification");
								Bundle bundle = new Bundle();
								bundle.putSerializable("sosdata", sos_notification.mSosdata);
								bundle.putSerializable("notification", sos_notification.mNotification);
								redirectToActivity(mContext, SOSLocationActivity.class, bundle);
							} else if ("fence".equals(type)) {
								Fence_notification fence_notification = (Fence_notification) result.getResult("Fence_notification");
								Bundle bundle = new Bundle();
								bundle.putSerializable("fence_notification", fence_notification);
								redirectToActivity(mContext, FenceLocationActivity.class, bundle);
							} else if ("fall".equals(type)) {
								Fall_notification fall_notification = (Fall_notification) result.getResult("Fall_notification");
								Bundle bundle = new Bundle();
								bundle.putSerializable("falldata", fall_notification.mFalldata);
								bundle.putSerializable("notification", fall_notification.mNotification);
								redirectToActivity(mContext, SOSLocationActivity.class, bundle);
							} else if ("env".equals(type)) {
								Msg_notification msg_notification = (Msg_notification) result.getResult("Msg_notification");
								Bundle bundle = new Bundle();
								bundle.putSerializable("envvoice", msg_notification.mEnvvoice);
								bundle.putSerializable("notification", msg_notification.mNotification);
								showPlaySoundRecordDialog(msg_notification.mEnvvoice);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onError(String error) {
				}
			});
		}
	}

	/**
	 * A new dialog is created on each call and starts playing as soon as it is shown.
	 */
	private void showPlaySoundRecordDialog(final Deviceenvvoice envvoice) {
		mPlaySoundRecordDialog = new PlaySoundRecordDialog2(mContext, envvoice);
		mPlaySoundRecordDialog.show();
		mPlaySoundRecordDialog.play();
	}

	/**
	 * Asks the server to mark as read all notifications for this person, imei and type, showing a
	 * loading dialog meanwhile, then refreshes the list on success.
	 */
	private void readNotifi() {
		if (mPerson != null) {
			showLoadingDialog("请求中...");
			PersonApi.getInstance(mContext).readNotifi(mPerson.mId, imei, type, new HttpCallback() {

				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					if (result.isSuccess()) {
						mListView.autoRefresh();
					}
				}

				@Override
				public void onError(String error) {
					dismissLoadingDialog();
				}
			});
		}
	}
}
