/*
 * Lets the current user replace their phone number in two server steps: first an SMS code is
 * requested for the typed number, then the number and code are submitted for checking, and only a
 * successful check leads to the profile update with key "phone". While a countdown runs after a
 * code is sent, the send-code button is hidden, and it comes back when the countdown ends. The
 * locally stored person loaded in initData supplies the id for the update. If no person is stored,
 * local records are cleared and login opens instead. Each network call shows a loading dialog, and
 * both of its callbacks dismiss that dialog.
 */
package com.tordarex.watch.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.login.LoginActivity;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.net.AuthApi;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.PersonApi;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.widget.CountdownView;

/**
 * 修改手机号码
 */
public class EditPhoneNewActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout mBackLayout;
    private TextView mTitleTv;

    //修改手机号
    private EditText mPhoneEdit;
    private EditText mCodeEdit;
    private Button mSMSChecksBtn;
    private Button mCodeBtn;
    private CountdownView mCountdownView;

    //当前用户
    private Person mPerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_phone_new);
        // initView must run first, because initData and setListener use the view fields it
        // assigns.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
        mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);

        mPhoneEdit = (EditText) findViewById(R.id.phone_edit);
        mCodeEdit = (EditText) findViewById(R.id.code_edit);
        mCodeBtn = (Button) findViewById(R.id.code_btn);
        mSMSChecksBtn = (Button) findViewById(R.id.sms_checks_btn);
        mCountdownView = (CountdownView) findViewById(R.id.count_view);
    }

    private void initData() {
        mBackLayout.setVisibility(View.VISIBLE);
        mTitleTv.setText("修改手机号码");
        // Called with no selection arguments, and the result may be null, which editPerson checks
        // before using it.
        mPerson = MyApplication.getInstance().getPersonDaoInface()
                .viewPerson(null, null);
    }

    private void setListener() {
        mBackLayout.setOnClickListener(this);
        mCodeBtn.setOnClickListener(this);
        mSMSChecksBtn.setOnClickListener(this);

        mCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                // Swapping back lets the user request another code once the countdown has
                // finished.
                mCountdownView.setVisibility(View.GONE);
                mCodeBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRemain(long l) {}
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_btn:
                verify();
                break;
            case R.id.sms_checks_btn:
                check();
                break;
            case R.id.lay_go_back:
                onBackPressed();
                break;
        }
    }

    //验证手机号
    private void verify(){
        // The text is trimmed, so input made only of spaces counts as empty and sends no request.
        if (TextUtils.isEmpty(mPhoneEdit.getText().toString().trim())) {
            ActivityUtil.showToast(mContext, "请输入手机号");
            mPhoneEdit.requestFocus();
        } else {
            SMSRequest(mPhoneEdit.getText().toString().trim());
        }
    }

    /**
     * 获取验证码请求
     */
    private void SMSRequest(String phoneNum) {
        showLoadingDialog("请求中...");
        // The two fixed string arguments are passed as they stand, and only the phone number
        // varies.
        AuthApi.getInstance(mContext).SMSRequest(phoneNum, "check", "beijie", new HttpCallback() {

            @Override
            public void onError(String t) {
                dismissLoadingDialog();
                ActivityUtil.showToast(mContext, t, Toast.LENGTH_SHORT);
            }

            @Override
            public void onComplete(BaseMessage message) {
                dismissLoadingDialog();
                if (message.isSuccess()) {
                    ActivityUtil.showToast(mContext, "已发送验证码到手机上");
                    // Hiding the button for the length of the countdown blocks repeated code
                    // requests, and onEnd undoes this.
                    mCodeBtn.setVisibility(View.GONE);
                    mCountdownView.setVisibility(View.VISIBLE);
                    // 60000 is handed to the countdown, whose end listener from setListener
                    // restores the button.
                    mCountdownView.start(60000);
                } else {
                    ActivityUtil.showToast(mContext, message.getError_desc(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void check() {
        if (TextUtils.isEmpty(mPhoneEdit.getText().toString().trim())) {
            ActivityUtil.showToast(mContext, "请输入手机号");
            mPhoneEdit.requestFocus();
        } else if (TextUtils.isEmpty(mCodeEdit.getText().toString().trim())) {
            ActivityUtil.showToast(mContext, "请输入验证码");
            mCodeEdit.requestFocus();
        } else {
            // The number sent is whatever the field holds now, so if it was edited after the code
            // was requested, the edited number is checked and saved.
            checksMSG(mPhoneEdit.getText().toString().trim(), mCodeEdit.getText()
                    .toString().trim());
        }
    }

    /**
     * phone is final so the callback can pass it on to editPerson.
     */
    private void checksMSG(final String phone, String checknum) {
        showLoadingDialog("验证中...");
        AuthApi.getInstance(mContext).checks(phone, checknum, new HttpCallback() {
            @Override
            public void onError(String t) {
                dismissLoadingDialog();
                ActivityUtil.showToast(mContext, t, Toast.LENGTH_SHORT);
            }

            @Override
            public void onComplete(BaseMessage message) {
                dismissLoadingDialog();
                if (message.isSuccess()) {
                    // The new number reaches the profile update only after the server accepts the
                    // code.
                    editPerson("phone", phone);
                } else {
                    ActivityUtil.showToast(mContext, message.getError_desc(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 修改用户信息
     */
    private void editPerson(String key, String newValue) {
        // With no stored person there is no id to update, so local data is cleared and login opens
        // without a request.
        if (mPerson == null) {
            //清除本地记录
            ActivityUtil.clearDB();
            redirectToActivity(mContext, LoginActivity.class, null);
        } else {
            showLoadingDialog("处理中...");
            //网络请求修改
            PersonApi.getInstance(mContext).editPerson(mPerson.mId, key, newValue, new HttpCallback() {
                @Override
                public void onError(String t) {
                    dismissLoadingDialog();
                    ActivityUtil.showToast(mContext, t, Toast.LENGTH_SHORT);
                }

                @Override
                public void onComplete(BaseMessage message) {
                    dismissLoadingDialog();
                    if (message.isSuccess()) {
                        ActivityUtil.showToast(mContext, "修改成功！", Toast.LENGTH_LONG);
                        // The screen closes only on success, and on failure it stays open so the
                        // user can retry.
                        finish();
                    } else {
                        ActivityUtil.showToast(mContext, message.getError_desc(), Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //触摸屏幕，隐藏自带键盘
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // This acts once per touch, on the first contact, and the event still goes to the
            // default handling below.
            ActivityUtil.hideSoftInput(this);
        }
        return super.onTouchEvent(event);
    }
}
