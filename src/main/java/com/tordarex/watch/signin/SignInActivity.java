/*
 * Reads the stored person from the application's person DAO, then sends yyyyMM strings to
 * SignInApi and hands each successful reply to CwsCalendarView.setData as a year, a month and the
 * signed-day list. Every request goes through getMonthSigned, which needs a person with a
 * non-empty id and otherwise shows a login prompt, so initData has to run before the first
 * request.
 */
package com.tordarex.watch.signin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.model.SignIn;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.SignInApi;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.StringUtils;
import com.tordarex.watch.utils.TimeUtils;
import com.tordarex.watch.widget.CwsCalendarView;

/**
 * Month calendar of the person's sign-ins. It loads the current month on open and on back-to-today,
 * and reloads whenever the calendar reports a different month.
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout mBackLayout;
    private TextView mTitleTv;

    private LinearLayout mBack2TodayLayout;
    private CwsCalendarView mCwsCalendarView;

    /**
     * Loaded once in initData; a null person or empty mId turns every later request into the login
     * toast.
     */
    private Person mPerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        initView();
        initData();
        setListener();

        // Comes after initData, so mPerson is already set when the first month is requested.
        getMonthSigned(TimeUtils.getDateStr("yyyyMM"));
    }

    private void initView(){
        mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
        mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);

        mBack2TodayLayout = (LinearLayout) findViewById(R.id.back_today_layout);
        mCwsCalendarView = (CwsCalendarView) findViewById(R.id.calendarView);
    }

    private void initData(){
        mBackLayout.setVisibility(View.VISIBLE);
        mTitleTv.setText("每日签到");

        mPerson = MyApplication.getInstance().getPersonDaoInface().viewPerson(null, null);
    }

    private void setListener(){
        mBackLayout.setOnClickListener(this);
        mBack2TodayLayout.setOnClickListener(this);

        mCwsCalendarView.setOnChangeDateCallBack(new CwsCalendarView.OnChangeDateCallBack() {

            @Override
            public void onDateChange(String msg) {
                // The calendar's message is passed on unchanged as the time, so it must use the
                // same yyyyMM layout that getMonthSigned cuts apart.
                getMonthSigned(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lay_go_back:
                onBackPressed();
                break;
            case R.id.back_today_layout:
                getMonthSigned(TimeUtils.getDateStr("yyyyMM"));
                break;

            default:
                break;
        }
    }

    /**
     * time must have at least six characters: characters 0 to 3 are parsed as the year and 4 to 5
     * as the month. The calendar changes only when the reply succeeds and carries a SignIn with a
     * non-null signed list; errors and unsuccessful replies show a toast instead, and the loading
     * dialog is closed on both paths.
     */
    private void getMonthSigned(final String time){
        if(mPerson != null && !TextUtils.isEmpty(mPerson.mId)){
            showLoadingDialog("加载中...");
            SignInApi.getInstance(mContext).getMonthSigned(mPerson.mId, time, new HttpCallback() {
                @Override
                public void onError(String error) {
                    dismissLoadingDialog();
                    ActivityUtil.showToast(mContext, error);
                }

                @Override
                public void onComplete(BaseMessage result) {
                    dismissLoadingDialog();
                    if (result.isSuccess()){
                        System.out.println(result);
                        SignIn signIn = (SignIn) result.getResult("SignIn");
                        if (signIn != null){
                            if (signIn.mSignedDatas != null){
                                mCwsCalendarView.setData(StringUtils.string2Int(time.substring(0,4)), StringUtils.string2Int(time.substring(4,6)), signIn.mSignedDatas);
                            }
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
}
