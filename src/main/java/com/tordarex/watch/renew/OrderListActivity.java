/*
 * Displays the user's orders in a paged pull-to-refresh list and lets each row be deleted,
 * cancelled or paid. Refresh and load-more both call getOrderList, which asks the server for page
 * + 1 and appends the results to listDatas, the list shared with the adapter. A refresh resets
 * page, so the next response replaces the contents. Delete and cancel go through a confirmation
 * dialog, then a state-change request, and update listDatas on success. Pay first re-checks the
 * order with the server and opens PayActivity with the returned order.
 */
package com.tordarex.watch.renew;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarex.watch.adapter.OrderAdapter;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.dialog.IosAlertDialog;
import com.tordarex.watch.model.Order;
import com.tordarex.watch.model.Pagemodel;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.OrderApi;
import com.tordarex.watch.net.ParserServer;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.TimeUtils;
import com.tordarex.watch.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 * 
 */
public class OrderListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private TextView mTitleTv;
	private LinearLayout mBackLayout;

	private XListView mListView;
	private Person mPerson;
	private OrderAdapter mAdapter;
	/**
	 * Handed to OrderAdapter, so every change here must be followed by notifyDataSetChanged.
	 */
	private List<Order> listDatas = new ArrayList<Order>();

	/**
	 * This is the page size, and a reply with fewer rows than this is taken as the last page.
	 */
	private int ROWS_PER_PAGE = 10;
	/**
	 * Holds the number of the last page loaded, with 0 meaning none, and requests ask for page +
	 * 1.
	 */
	private int page = 0;
	
	private IosAlertDialog mDeleteDialog;
	private IosAlertDialog mCancelDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		initView();
		initData();
		setListener();
		// 加载列表
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The first load is started by autoRefresh, posted 100 ms later through a Handler
				// instead of being called directly in onCreate.
				mListView.autoRefresh();
			}
		}, 100);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mListView = (XListView) findViewById(R.id.order_listView);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		mListView.setPullRefreshEnable(true);
		// Load-more stays off until a first page arrives, and getOrderList turns it on.
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(TimeUtils.getDateStr("MM-dd HH:mm:ss"));
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("我的订单");
		// The stored person is only checked in getOrderList as a login gate, and its id is not
		// sent with the request.
		mPerson = MyApplication.getInstance().getPersonDaoInface().viewPerson(null, null);
		mAdapter = new OrderAdapter(mContext, listDatas);
		mListView.setAdapter(mAdapter);

	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});
		mAdapter.setOnClickListener(new OrderAdapter.OnClickListener() {
			
			@Override
			public void onDeleteListener(final int position) {
				showDeleteDialog(position);
			}

			@Override
			public void onCancelListener(final int position) {
				showCancelDialog(position);
			}

			@Override
			public void onPayListener(int position) {
				// The adapter's position indexes listDatas directly, so both must hold the same
				// rows in the same order.
				Order order=listDatas.get(position);
				if(order!=null) {//检查订单
					checkOrder(order);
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
		default:break;
		}

	}
	
	/**
	 * 检查订单
	 * @param order
	 */
	protected void checkOrder(final Order order) {
		if(order!=null) {
			showLoadingDialog("检查订单...");
			OrderApi.getInstance(mContext).checkOrder(order.mId,
					new HttpCallback() {

						@Override
						public void onError(String error) {
							onLoad();
							dismissLoadingDialog();
							ActivityUtil.showToast(mContext, error, Toast.LENGTH_SHORT);
						}

						@Override
						public void onComplete(BaseMessage result) {
							onLoad();
							dismissLoadingDialog();
							if (result.isSuccess()) {
								try {
									// The server's copy of the order, not the row's, goes to
									// PayActivity under the key "order". A null parse result opens
									// nothing, and a parse exception shows a toast.
									Order newOrder = ParserServer.parseOrder(result.getResultSrc());
									if(newOrder!=null) {//跳转订单界面
										Bundle bundle=new Bundle();
										bundle.putSerializable("order", newOrder);
										redirectToActivity(mContext, PayActivity.class, bundle);
									}
								} catch (Exception e) {
									ActivityUtil.showToast(mContext, "数据解析失败", Toast.LENGTH_SHORT);
								}
							} else {
								ActivityUtil.showToast(mContext, result.getError_desc(), Toast.LENGTH_SHORT);
							}
						}
					});
		}
	}

	/**
	 * 显示删除订单的对话框
	 */
	private void showDeleteDialog(final int position) {
		try {
			// Only one delete dialog is kept: an open one is dismissed before the field is
			// replaced, and none is built once the activity is finishing. Exceptions while
			// building or showing it are swallowed.
			if(mDeleteDialog!=null&&mDeleteDialog.isShowing()) {
				mDeleteDialog.dismiss();
			}
			if(!isFinishing()) {
				mDeleteDialog=new IosAlertDialog(mContext).builder().setTitle("提示")
						.setMsg("是否删除订单？")
						.setPositiveButton("确定", new View.OnClickListener() {
		
							@Override
							public void onClick(View v) {
								// The position is read only on confirmation, so it indexes
								// listDatas as it stands at that moment.
								deleteOrder(listDatas.get(position));
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
				mDeleteDialog.show();
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * 显示取消订单的对话框
	 */
	private void showCancelDialog(final int position) {
		try {
			if(mCancelDialog!=null&&mCancelDialog.isShowing()) {
				mCancelDialog.dismiss();
			}
			if(!isFinishing()) {
				mCancelDialog=new IosAlertDialog(mContext).builder().setTitle("提示")
						.setMsg("是否取消订单？")
						.setPositiveButton("确定", new View.OnClickListener() {
		
							@Override
							public void onClick(View v) {
								cancelOrder(listDatas.get(position));
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
				mCancelDialog.show();
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * 删除订单
	 * @param order
	 */
	protected void deleteOrder(final Order order) {
		if(order!=null) {
			OrderApi.getInstance(mContext).changestate(order.mId, null, "delete",
					new HttpCallback() {

						@Override
						public void onError(String error) {
							onLoad();
							ActivityUtil.showToast(mContext, error, Toast.LENGTH_SHORT);
						}

						@Override
						public void onComplete(BaseMessage result) {
							onLoad();
							if (result.isSuccess()) {//更新列表
								// Removes this Order object rather than the index, so the right
								// row goes even if positions shifted while the request ran.
								listDatas.remove(order);
								mAdapter.notifyDataSetChanged();
							} else {
								ActivityUtil.showToast(mContext, result.getError_desc(), Toast.LENGTH_SHORT);
							}
						}
					});
		}
	}
	
	/**
	 * 取消订单
	 * @param order
	 */
	protected void cancelOrder(final Order order) {
		if(order!=null) {
			OrderApi.getInstance(mContext).changestate(order.mId, null, "cancel",
					new HttpCallback() {

						@Override
						public void onError(String error) {
							onLoad();
							ActivityUtil.showToast(mContext, error, Toast.LENGTH_SHORT);
						}

						@Override
						public void onComplete(BaseMessage result) {
							onLoad();
							if (result.isSuccess()) {//更新列表
								// Cancelled orders stay in the list; only their local state
								// changes, and the adapter redraws them.
								order.setState("cancel");
								mAdapter.notifyDataSetChanged();
							} else {
								ActivityUtil.showToast(mContext, result.getError_desc(), Toast.LENGTH_SHORT);
							}
						}
					});
		}
	}


	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Resetting page makes the next successful response clear listDatas and re-enable
		// load-more, and the old rows stay visible until then.
		page = 0;
		getOrderList(null);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Keeps page as it is, so the request fetches the next page after the last one loaded.
		getOrderList(null);
	}

	/**
	 * Ends both the refresh and load-more indicators and stamps the refresh time. Every network
	 * callback in this class calls it, whatever the outcome.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(TimeUtils.getDateStr("MM-dd HH:mm:ss"));
	}

	
	/**
	 * 获取订单列表
	 * 
	 * @param state
	 */
	private void getOrderList(String state) {
		// A request is sent only when a stored person has a non-empty id. Otherwise the indicators
		// are stopped and a login toast is shown.
		if(mPerson!=null&&!TextUtils.isEmpty(mPerson.mId)) {
			OrderApi.getInstance(mContext).getOrderList(state, ROWS_PER_PAGE,
					page + 1, new HttpCallback() {

						@Override
						public void onError(String error) {
							onLoad();
							ActivityUtil.showToast(mContext, error, Toast.LENGTH_SHORT);
						}

						@Override
						public void onComplete(BaseMessage result) {
							onLoad();
							if (result.isSuccess()) {
								try {
									ArrayList<Order> ordersList = ParserServer.parseOrders(result.getResultSrc());
									// page is still 0 only for a refresh reply, so the clear
									// happens here, after success, not when the refresh starts.
									if (page == 0) {
										mListView.setPullLoadEnable(true);
										listDatas.clear();
									}
									// With 10 rows per page, a first reply of 10 rows leaves
									// load-more on, and a later reply of 4 rows turns it off.
									if (ordersList.isEmpty()
											|| ordersList.size() < ROWS_PER_PAGE) {//禁止加载更多
										mListView.setPullLoadEnable(false);
									}
									Pagemodel pm = result.getPage();
									// page follows the server's current page only when that moves
									// forward. For example, page 0 with reply page 1 gives page 1,
									// so the next load-more asks for 2.
									if (pm.getPage_current() > page) {
										page = pm.getPage_current();//更新page
									}
									listDatas.addAll(ordersList);
									mAdapter.notifyDataSetChanged();
								} catch (Exception e) {
									// An exception from parsing or from the page model skips the
									// append, but the list is still redrawn and a parse failure
									// toast is shown.
									mAdapter.notifyDataSetChanged();
									ActivityUtil.showToast(mContext, "数据解析失败", Toast.LENGTH_SHORT);
								}
							} else {
								ActivityUtil.showToast(mContext, result.getError_desc(), Toast.LENGTH_SHORT);
							}
						}
					});
		} else {
			onLoad();
			ActivityUtil.showToast(mContext, "请登录", Toast.LENGTH_SHORT);
		}
	}
	
	
}
