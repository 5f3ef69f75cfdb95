/*
 * Shows one month of sign-ins as a horizontal day strip, along with the user's points, their
 * consecutive-day count and a sign-in button whose look depends on the points today's sign-in
 * would add. onCreateView builds the views, fills mDatas with one index per day of the current
 * month and binds CalendarAdapter to mDatas and mSignedDatas. onActivityCreated then requests the
 * month's record from SignInApi, and the callback refills both lists in place and refreshes the
 * adapter, button and counters. A successful signIn() reloads the month the same way. The exchange
 * link compares the two stored streak counts against fixed thresholds to choose a dialog.
 */
package com.tordarex.watch.community;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tordarex.watch.adapter.CalendarAdapter;
import com.tordarex.watch.bj.BaseFragment;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.dialog.BaseDialog;
import com.tordarex.watch.model.Group;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.model.SignIn;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.SignInApi;
import com.tordarex.watch.signin.SignInActivity;
import com.tordarex.watch.signin.SignInRuleListActivity;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.StringUtils;
import com.tordarex.watch.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActivityFragment extends BaseFragment implements View.OnClickListener {
	private ImageButton mCalendarBtn, mShareBtn;
	private RecyclerView mRecyclerView;
	private TextView mPointsTv, mCountTv, mRuleTv, mExchangeTv, mInviteTv, mShoppingTv;
	private ImageButton mSignInBtn;
	private BaseDialog mDialog1;
	private CalendarAdapter mAdapter;
	/**
	 * Zero-based day indexes 0..n-1 for the n days of the shown month. The adapter holds this same
	 * list, so it is cleared and refilled in place, never replaced.
	 */
	private List<Integer> mDatas = new ArrayList<Integer>();
	/**
	 * Signed dates as returned by the server. The adapter shares this list, just as it shares
	 * mDatas.
	 */
	private List<String> mSignedDatas = new ArrayList<String>();
	private Person mPerson;
	private Group mGroup;
	/**
	 * Parsed from continuous_sign_count and checked against the 180 threshold in onClick.
	 */
	private int mContinuousSignCount = 0;
	/**
	 * Parsed from continuous_sign_count_2 and checked against the 90 threshold in onClick.
	 */
	private int mContinuousSignCount2 = 0;
	/**
	 * True only when the current group's owner id equals the stored person's id. It controls
	 * whether the invite link is shown.
	 */
	private boolean mIsManager = false;

	public ActivityFragment() {
	}

	public static ActivityFragment newInstance() {
		return new ActivityFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_activity, null);
		// The order matters: initData sets the adapter and the invite visibility on views that
		// initView must already have found, and setListener registers those same views.
		initView(view);
		initData();
		setListener();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request runs here, after onCreateView, because its callback writes to the views and
		// to the adapter created in initData.
		getMonthSigned(TimeUtils.getDateStr("yyyyMM"));
	}

	private void initView(View view) {
		mCalendarBtn = (ImageButton) view.findViewById(R.id.calendar_btn);
		mShareBtn = (ImageButton) view.findViewById(R.id.share_btn);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_horizontal);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mPointsTv = (TextView) view.findViewById(R.id.signin_points_tv);
		mCountTv = (TextView) view.findViewById(R.id.continuous_sign_count_tv);
		mSignInBtn = (ImageButton) view.findViewById(R.id.sign_in_btn);
		mRuleTv = (TextView) view.findViewById(R.id.rule_tv);
		mExchangeTv = (TextView) view.findViewById(R.id.exchange_tv);
		mInviteTv = (TextView) view.findViewById(R.id.invite_tv);
		mShoppingTv = (TextView) view.findViewById(R.id.shopping_tv);
	}

	private void initData() {
		// Both records come from local DAOs and either may be absent. The try below turns any
		// failed comparison into non-manager.
		mPerson = MyApplication.getInstance().getPersonDaoInface().viewPerson(null, null);
		mGroup = MyApplication.getInstance().getGroupDaoInface().viewGroup("iscurrent = ?", new String[] { "1" });
		try {
			if (mGroup.mOwnerId.equals(mPerson.mId)) {
				mIsManager = true;
			} else {
				mIsManager = false;
			}
		} catch (Exception e) {
			mIsManager = false;
		}
		// This code only ever shows the invite link, so for non-managers its visibility comes from
		// the layout.
		if(mIsManager){
			mInviteTv.setVisibility(View.VISIBLE);
		}

		// The adapter keeps the list reference, so filling mDatas after this line still shows up
		// when the view is bound.
		mAdapter = new CalendarAdapter(mContext, mDatas, mSignedDatas);
		mDatas.clear();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		// The month is 1-based here (Calendar.MONTH + 1). A 30-day month yields indexes 0 to 29.
		for (int i = 0; i < TimeUtils.getCurrentMonthDay(year, month); i++) {
			mDatas.add(i);
		}
		mRecyclerView.setAdapter(mAdapter);
		// Day of month is 1-based and positions are 0-based, so on day 15 the strip scrolls to
		// position 14.
		mRecyclerView.scrollToPosition(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1);
	}

	private void setListener() {
		mCalendarBtn.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);
		mSignInBtn.setOnClickListener(this);
		mRuleTv.setOnClickListener(this);
		mExchangeTv.setOnClickListener(this);
		mInviteTv.setOnClickListener(this);
		mShoppingTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Picks one of four outcomes from the two streaks: both thresholds met, only the 180 one,
		// only the 90 one, or neither. For example, counts of 200 and 50 give the 180-only
		// message. The first three outcomes open the exchange dialog; the last opens a plain tip.
		case R.id.exchange_tv:

			// Both thresholds are inclusive. Both counts stay 0 until getMonthSigned succeeds, so a
			// tap before then always shows the not-reached tip.
			if (mContinuousSignCount >= 180) {
				if (mContinuousSignCount2 >= 90) {
					showExchangeDialog("恭喜您！\n您已经达到免单要求和赠送条件。");
				} else {
					showExchangeDialog("恭喜您！\n您已经达到免单要求。");
				}
			} else {
				if (mContinuousSignCount2 >= 90) {
					showExchangeDialog("恭喜您！\n您已经达到赠送条件。");
				} else {
					showTipsDialog("抱歉，您还未达到免单要求，请继续保持活跃");
				}
			}

			break;
		case R.id.calendar_btn:
			redirectToActivity(mContext, SignInActivity.class, null);
			break;
		case R.id.sign_in_btn:
			signIn();
			break;
		case R.id.rule_tv:
			redirectToActivity(mContext, SignInRuleListActivity.class, null);
			break;
		case R.id.invite_tv:
			// The recipient number is empty, so the messaging app opens with the body prefilled
			// and no recipient chosen.
			sendSmsWithBody(mContext, "", "我在“爱牵挂APP”发现了#连续签到赢免单#活动，赞赞赞，你也快去看看吧！+APP下载链接http://app-download.example/app.html");
			break;
		case R.id.shopping_tv: {
			// The shop address comes from a string resource, and ACTION_VIEW hands it to whatever
			// app handles that URI.
			Uri uri = Uri.parse(this.getResources().getString(R.string.shop_website));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Reuses the mTipsDialog field and dismisses any dialog already showing, so only one tip or
	 * exchange dialog is visible at a time. The first button just closes it. The second starts
	 * ACTION_CALL to a fixed hotline, which on Android places the call directly and needs the
	 * call-phone permission.
	 */
	public void showExchangeDialog(String message) {
		if (mTipsDialog != null && mTipsDialog.isShowing()) {
			mTipsDialog.dismiss();
		}
		mTipsDialog = new BaseDialog(mContext);
		mTipsDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
		mTipsDialog.setMessage(message);
		mTipsDialog.setTitleLineVisibility(View.INVISIBLE);
		mTipsDialog.setButton1("暂不兑换", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mTipsDialog.dismiss();
			}
		});
		mTipsDialog.setButton2("拨打热线兑换", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:4000000000"));
				startActivity(intent);
				mTipsDialog.dismiss();
			}
		});

		mTipsDialog.show();
	}

	/**
	 * time must be in yyyyMM form: characters 0-3 are parsed as the year and 4-5 as the month, and
	 * a shorter string throws on substring. With no logged-in person id, only a toast is shown and
	 * no request is sent.
	 */
	private void getMonthSigned(final String time) {
		if (mPerson != null && !TextUtils.isEmpty(mPerson.mId)) {
			showLoadingDialog("加载中...");
			SignInApi.getInstance(mContext).getMonthSigned(mPerson.mId, time, new HttpCallback() {

				@Override
				public void onError(String error) {
					// On error only the loading dialog closes; the lists, button and counters keep
					// their earlier values.
					dismissLoadingDialog();
				}

				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					if (result.isSuccess()) {
						System.out.println(result);
						SignIn signIn = (SignIn) result.getResult("SignIn");
						if (signIn != null) {
							// The strip is rebuilt only when signed dates come back, and its
							// length follows the requested month rather than today's.
							if (signIn.mSignedDatas != null) {
								mDatas.clear();
								int year = StringUtils.string2Int(time.substring(0, 4));
								int month = StringUtils.string2Int(time.substring(4, 6));
								for (int i = 0; i < TimeUtils.getCurrentMonthDay(year, month); i++) {
									mDatas.add(i);
								}
								mSignedDatas.clear();
								mSignedDatas.addAll(signIn.mSignedDatas);
								mAdapter.notifyDataSetChanged();
							}
							// Comparing from the literal side means a null field falls through to
							// the else branch instead of throwing.
							if ("true".equals(signIn.getToday_is_signed())) {
								mSignInBtn.setEnabled(false);
								mSignInBtn.setBackgroundResource(R.drawable.selector_signed_bg);
							} else {
								// The button is re-enabled first, so a value of "0" can disable it
								// again. Any value other than 0, 3, 6 or 15 falls back to the
								// first sign background.
								mSignInBtn.setEnabled(true);
								if ("0".equals(signIn.getAdd_point_if_sign())) {
									mSignInBtn.setEnabled(false);
									mSignInBtn.setBackgroundResource(R.drawable.selector_signed_bg);
								} else if ("3".equals(signIn.getAdd_point_if_sign())) {
									mSignInBtn.setBackgroundResource(R.drawable.selector_sign_bg1);
								} else if ("6".equals(signIn.getAdd_point_if_sign())) {
									mSignInBtn.setBackgroundResource(R.drawable.selector_sign_bg2);
								} else if ("15".equals(signIn.getAdd_point_if_sign())) {
									mSignInBtn.setBackgroundResource(R.drawable.selector_sign_bg3);
								} else {
									mSignInBtn.setBackgroundResource(R.drawable.selector_sign_bg1);
								}
							}
							mPointsTv.setText(signIn.getPoints());
							mCountTv.setText(signIn.getContinuous_sign_count());
							// These stored counts drive the exchange thresholds in onClick.
							mContinuousSignCount = StringUtils.string2Int(signIn.getContinuous_sign_count());
							mContinuousSignCount2 = StringUtils.string2Int(signIn.getContinuous_sign_count_2());
						}
					} else {
						ActivityUtil.showToast(mContext, result.getError_desc());
					}
				}
			});
		} else {
			ActivityUtil.showToast(mContext, "请先登录");
		}
	}

	/**
	 * On success the current month is reloaded, so the button state, points and streaks reflect
	 * what the server now holds. On failure the server's error text is shown.
	 */
	private void signIn() {
		if (mPerson != null && !TextUtils.isEmpty(mPerson.mId)) {
			showLoadingDialog("加载中...");
			SignInApi.getInstance(mContext).SignIn(mPerson.mId, new HttpCallback() {

				@Override
				public void onError(String error) {
					dismissLoadingDialog();
					ActivityUtil.showToast(mContext, error);
				}

				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					if (result.isSuccess()) {
						ActivityUtil.showToast(mContext, "签到成功");
						getMonthSigned(TimeUtils.getDateStr("yyyyMM"));
					} else {
						ActivityUtil.showToast(mContext, result.getError_desc());
					}
				}
			});
		} else {
			ActivityUtil.showToast(mContext, "请先登录");
		}
	}

	public void sendSmsWithBody(Context context, String number, String body) {
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		// The number is appended after the smsto: scheme; an empty number opens a compose screen
		// with no recipient.
		sendIntent.setData(Uri.parse("smsto:" + number));
		sendIntent.putExtra("sms_body", body);
		context.startActivity(sendIntent);
	}
}
