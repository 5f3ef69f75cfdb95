/*
 * Daily sign-in screen with a sideways strip of day cells for one month, the points and streak, a
 * sign-in button and entries for rules, sharing, invites and the full calendar. initData builds
 * the strip for the current month and decides whether the person owns the current device's group,
 * then onCreate requests the month's record. getMonthSigned refills the day and signed-day lists,
 * sets the button's state and look, and fills the counters. signIn posts a sign-in and, on
 * success, calls getMonthSigned again so all of these refresh together.
 */
package com.tordarex.watch.signin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.tordarex.watch.adapter.CalendarAdapter;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.dialog.BaseDialog;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.model.SignIn;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.SignInApi;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.Constant;
import com.tordarex.watch.utils.ScreenShot;
import com.tordarex.watch.utils.StringUtils;
import com.tordarex.watch.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SignInActivity2 extends BaseActivity implements View.OnClickListener{

    private LinearLayout mBackLayout;
    private TextView mTitleTv;

    private LinearLayout mShareLayout;
    private TextView mShareTv;

    private ImageButton mCalendarBtn;
    private RecyclerView mRecyclerView;
    private CalendarAdapter mAdapter;
    /**
     * Zero-based day indexes for the strip, refilled in place for each loaded month before
     * notifyDataSetChanged.
     */
    private List<Integer> mDatas = new ArrayList<>();
    /**
     * Signed days from the last successful reply, replaced in full on each month load.
     */
    private List<String> mSignedDatas = new ArrayList<>();

    private TextView mPointsTv;
    private TextView mCountTv;
    private ImageButton mSignInBtn;
    private TextView mRuleTv;
    private TextView mExchangeTv;
    private TextView mInviteTv;
    private TextView mShoppingTv;

    private Person mPerson;
    private Device mDevice;

    /**
     * Both counts are parsed from the reply's continuous sign count strings on each month load.
     */
    private int mContinuousSignCount = 0;
    private int mContinuousSignCount2 = 0;

    /**
     * True only when the current device's group owner id equals the person's id; it decides
     * whether the invite entry is shown.
     */
    private boolean mIsManager = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in2);
        initView();
        initData();
        setListener();

        getMonthSigned(TimeUtils.getDateStr("yyyyMM"));
    }

    private void initView(){
        mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
        mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
        mShareLayout = (LinearLayout) findViewById(R.id.lay_btn_set);
        mShareTv = (TextView) findViewById(R.id.tv_set);

        mCalendarBtn = (ImageButton) findViewById(R.id.calendar_btn);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_horizontal);

        // The horizontal orientation makes the list a single row that scrolls sideways.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mPointsTv = (TextView) findViewById(R.id.signin_points_tv);
        mCountTv = (TextView) findViewById(R.id.continuous_sign_count_tv);
        mSignInBtn = (ImageButton) findViewById(R.id.sign_in_btn);

        mRuleTv = (TextView) findViewById(R.id.rule_tv);
        mExchangeTv = (TextView) findViewById(R.id.exchange_tv);
        mInviteTv = (TextView) findViewById(R.id.invite_tv);
        mShoppingTv = (TextView) findViewById(R.id.shopping_tv);
    }

    private void initData(){
        mBackLayout.setVisibility(View.VISIBLE);
        mTitleTv.setText("每日签到");

        mShareLayout.setVisibility(View.VISIBLE);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to the drawable's minimum size first.
        Drawable drawable = getResources().getDrawable(R.drawable.share_top);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mShareTv.setCompoundDrawables(drawable, null, null, null);

        mPerson = MyApplication.getInstance().getPersonDaoInface().viewPerson(null, null);
        // Picks the device row whose iscurrent column is 1.
        mDevice = MyApplication.getInstance().getDeviceDaoInface().viewDevice("iscurrent = ?", new String[]{"1"});

        // Any exception here, such as a null device, person or owner id, falls back to
        // non-manager.
        try {
            if (mDevice.getGroup_ownerid().equals(mPerson.mId)){
                mIsManager = true;
            }else {
                mIsManager = false;
            }
        }catch (Exception e){
            mIsManager = false;
        }

        // The invite entry is only ever made visible here; for non-managers it keeps the
        // visibility the layout gives it.
        if (mIsManager){
            mInviteTv.setVisibility(View.VISIBLE);
        }

        mAdapter = new CalendarAdapter(mContext, mDatas, mSignedDatas);
        mDatas.clear();
        // Calendar.MONTH counts from 0, so one is added to get the 1 to 12 form passed to
        // TimeUtils.getCurrentMonthDay.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // Adds indexes 0 up to one less than the count getCurrentMonthDay returns; a count of 30
        // gives 0 to 29.
        for (int i = 0; i < TimeUtils.getCurrentMonthDay(year, month); i++) {
            mDatas.add(i);
        }
        mRecyclerView.setAdapter(mAdapter);
        // DAY_OF_MONTH starts at 1 while the indexes start at 0, so on the 15th the strip scrolls
        // to position 14.
        mRecyclerView.scrollToPosition(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1);
    }

    private void setListener(){
        mBackLayout.setOnClickListener(this);
        mShareLayout.setOnClickListener(this);
        mCalendarBtn.setOnClickListener(this);
        mSignInBtn.setOnClickListener(this);
        mRuleTv.setOnClickListener(this);
        mExchangeTv.setOnClickListener(this);
        mInviteTv.setOnClickListener(this);
        mShoppingTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lay_go_back:
                onBackPressed();
                break;

            case R.id.lay_btn_set:
                share();
                break;

            case R.id.exchange_tv:
                showTipsDialog("积分商城正在建设中！");
                break;

            case R.id.calendar_btn:
                // Opens the full month calendar screen, which loads its own data.
                redirectToActivity(mContext, SignInActivity.class, null);
                break;

            case R.id.sign_in_btn:
                signIn();
                break;
            case R.id.rule_tv:
                showTipsDialog("乐守护积分商城正在火热搭建中！现在参加签到领积分活动，将来有机会兑换惊喜大礼包！期待您的参与！");
                break;
            case R.id.invite_tv:
                // An empty number leaves the recipient for the user to choose in the SMS app.
                sendSmsWithBody(mContext, "", "我正在参加“乐守护APP”#积分商城内测活动#，签到领积分，未来有惊喜！你也快去看看吧！APP下载：http://wap.watchapp.example/app.html");
                break;
            case R.id.shopping_tv:
                showTipsDialog("积分商城正在建设中！");
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses any tips dialog already showing before building a new one, so only one is open at
     * a time; the first button just closes it and the second starts a call intent, then closes it.
     */
    public void showExchangeDialog(String message){
        if (mTipsDialog != null && mTipsDialog.isShowing()){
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
                intent.setData(Uri.parse("tel:" + "4000000000"));
                startActivity(intent);

                mTipsDialog.dismiss();
            }
        });
        mTipsDialog.show();
    }

    /**
     * time is read as yyyyMM: characters 0 to 3 give the year and 4 to 5 the month. A request
     * error only closes the loading dialog, while an unsuccessful reply also shows the server's
     * error text.
     */
    private void getMonthSigned(final String time){
        if(mPerson != null && !TextUtils.isEmpty(mPerson.mId)){
            showLoadingDialog("加载中...");
            SignInApi.getInstance(mContext).getMonthSigned(mPerson.mId, time, new HttpCallback() {
                @Override
                public void onError(String error) {
                    dismissLoadingDialog();
                }

                @Override
                public void onComplete(BaseMessage result) {
                    dismissLoadingDialog();
                    if (result.isSuccess()){
                        System.out.println(result);
                        SignIn signIn = (SignIn) result.getResult("SignIn");
                        if (signIn != null){
                            if (signIn.mSignedDatas != null){
                                // The strip is rebuilt for the requested month, so its length
                                // follows time rather than today's month.
                                mDatas.clear();
                                int year = StringUtils.string2Int(time.substring(0, 4));
                                int month = StringUtils.string2Int(time.substring(4, 6));
                                for (int i = 0; i < TimeUtils.getCurrentMonthDay(year, month); i++) {
                                    mDatas.add(i);
                                }

                                // Cleared and refilled rather than replaced; the single
                                // notifyDataSetChanged then covers both lists.
                                mSignedDatas.clear();
                                mSignedDatas.addAll(signIn.mSignedDatas);
                                mAdapter.notifyDataSetChanged();
                            }

                            // This runs even when the signed list is null. Signed today disables
                            // the button; otherwise the offered points choose its look: "0"
                            // disables it, "3", "6" and "15" pick backgrounds 1 to 3, and any
                            // other value falls back to background 1. A reply offering "15" leaves
                            // it enabled with selector_sign_bg3.
                            if ("true".equals(signIn.getToday_is_signed())){
                                mSignInBtn.setEnabled(false);
                                mSignInBtn.setBackgroundResource(R.drawable.selector_signed_bg);
                            }else {
                                mSignInBtn.setEnabled(true);
                                if ("0".equals(signIn.getAdd_point_if_sign())){
                                    mSignInBtn.setEnabled(false);
                                    mSignInBtn.setBackgroundResource(R.drawable.selector_signed_bg);
                                }else if ("3".equals(signIn.getAdd_point_if_sign())){
                                    mSignInBtn.setBackgroundResource(R.drawable.selector_sign_bg1);
                                }else if ("6".equals(signIn.getAdd_point_if_sign())){
                                    mSignInBtn.setBackgroundResource(R.drawable.selector_sign_bg2);
                                }else if ("15".equals(signIn.getAdd_point_if_sign())){
                                    mSignInBtn.setBackgroundResource(R.drawable.selector_sign_bg3);
                                }else {
                                    mSignInBtn.setBackgroundResource(R.drawable.selector_sign_bg1);
                                }
                            }
                            
                            // Points and streak are shown as the server's strings; the two counts
                            // are also parsed into the int fields.
                            mPointsTv.setText(signIn.getPoints());
                            mCountTv.setText(signIn.getContinuous_sign_count());
                            mContinuousSignCount = StringUtils.string2Int(signIn.getContinuous_sign_count());
                            mContinuousSignCount2 = StringUtils.string2Int(signIn.getContinuous_sign_count_2());
                        }
                    }else {
                        ActivityUtil.showToast(mContext, result.getError_desc());
                    }
                }
            });
        }else {
            ActivityUtil.showToast(mContext, "请先登录");
        }
    }
    
    /**
     * Needs a person with a non-empty id, like getMonthSigned. On success it reloads the current
     * month so the button, strip and counters reflect the new sign-in; a request error only closes
     * the loading dialog.
     */
    private void signIn(){
        if(mPerson != null && !TextUtils.isEmpty(mPerson.mId)){
            showLoadingDialog("加载中...");
            SignInApi.getInstance(mContext).SignIn(mPerson.mId, new HttpCallback() {
                @Override
                public void onError(String error) {
                    dismissLoadingDialog();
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
        }else {
            ActivityUtil.showToast(mContext, "请先登录");
        }
    }

    /**
     * Takes the screenshot first so setImagePath below points at the file just written, and
     * initialises ShareSDK before building the share panel. Title and text carry the same
     * invitation message, and the title URL, URL and site URL all come from R.string.shop_website.
     */
    private void share(){
        String filePath = Constant.PATH_ARM_SCREENSHOT;
        File file = new File(filePath);
        ScreenShot.shoot(this, file);

        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("我正在参加“乐守护APP”#积分商城内测活动#，签到领积分，未来有惊喜！你也快去看看吧！APP下载：http://wap.watchapp.example/app.html");
        oks.setTitleUrl(getResources().getString(R.string.shop_website));
        oks.setText("我正在参加“乐守护APP”#积分商城内测活动#，签到领积分，未来有惊喜！你也快去看看吧！APP下载：http://wap.watchapp.example/app.html");
        // 分享刚截取的屏幕图片
        oks.setImagePath(filePath);
        oks.setUrl(getResources().getString(R.string.shop_website));
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(getResources().getString(R.string.shop_website));
        oks.show(this);
    }

    /**
     * 发送短信
     * @param context 上下文
     * @param number 电话号码：可以为空
     * @param body 短信内容:可以为空
     */
    public void sendSmsWithBody(Context context, String number, String body) {
        // 调用系统的发送短信界面
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        // With an empty number the smsto: URI names no recipient, and sms_body is the extra the
        // SMS app reads as pre-filled text.
        sendIntent.setData(Uri.parse("smsto:" + number));
        sendIntent.putExtra("sms_body", body);
        context.startActivity(sendIntent);
    }
}
