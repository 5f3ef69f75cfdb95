/*
 * Lets a user set a password to finish registration, then signs them straight in with it. The
 * phone number and code arrive as intent extras read in initData. apply sends them with the typed
 * password to AuthApi.regist, and on success login reuses the same account and password. Both
 * network calls show a loading dialog that every callback path dismisses before it reacts. A
 * successful login replaces the local stored data with the returned person and groups and picks
 * the next screen by whether any group came back.
 */
package com.tordarex.watch.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Group;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.net.AuthApi;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.ui.MainTabActivity;
import com.tordarex.watch.utils.ActivityUtil;

public class RegistPasswordActivity extends BaseActivity implements View.OnClickListener{
    
    private LinearLayout mBackLayout;
    private TextView mTitleTv;
    private EditText mPasswordEdit;
    private Button mNextBtn;
    /**
     * Read from the "phone" intent extra and later sent to both regist and login; it is null if
     * the starting intent did not supply it.
     */
    private String mPhone;
    /**
     * Read from the "code" intent extra and passed only to regist.
     */
    private String mCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_password);
        initView();
        initData();
        setListener();
    }
    
    private void initView() {
        mBackLayout =(LinearLayout) findViewById(R.id.lay_go_back);
        mBackLayout.setVisibility(View.VISIBLE);
        mTitleTv =(TextView) findViewById(R.id.navigation_bar_title);
        mPasswordEdit =(EditText) findViewById(R.id.regist_password_edit);
        mNextBtn =(Button) findViewById(R.id.regist_btn);
    }

    private void initData() {
        mTitleTv.setText("设置密码");
        mCode = getIntent().getStringExtra("code");
        mPhone = getIntent().getStringExtra("phone");
    }
    
    private void setListener() {
        mBackLayout.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.regist_btn:

            apply();

            break;
        case R.id.lay_go_back:
            onBackPressed();
            break;
        default:
            break;
        }
        
    }
    
    /**
     * Only emptiness is checked here, with no length or character rule. The network check comes
     * before the dialog, so nothing is shown when offline, and password is final because the
     * callback below uses it.
     */
    private void apply() {
        final String password = mPasswordEdit.getText().toString();
        if(TextUtils.isEmpty(password)) {
            ActivityUtil.showToast(mContext, "请设置密码");
            mPasswordEdit.requestFocus();
        }else {
        if(!ActivityUtil.hasNetwork(mContext)) {
            ActivityUtil.showToast(mContext, "请检查网络");
            return;
        }
        showLoadingDialog("申请中...");
        
        // The result is handled only in these callbacks; on success the same phone and password go
        // on to login, so the user does not have to type them again.
        AuthApi.getInstance(mContext).regist(mPhone, password, mCode, new HttpCallback() {
            
            @Override
            public void onError(String error) {
                dismissLoadingDialog();
                ActivityUtil.showToast(mContext, error);
            }
            
            @Override
            public void onComplete(BaseMessage result) {
                dismissLoadingDialog();
                if(result.isSuccess()) {
                    ActivityUtil.showToast(mContext, "注册成功！");
                    login(mPhone,password);
                    
                }else {
                    ActivityUtil.showToast(mContext, result.getError_desc());
                }
                
            }
        });
        }
    }
    /**
     * Takes the account and password explicitly rather than reading the fields, and repeats the
     * network check because it runs only after regist returns.
     */
    private void login(final String account,final String password) {
        if(!ActivityUtil.hasNetwork(mContext)) {
            ActivityUtil.showToast(mContext, "请检查网络");
            return;
        }
        showLoadingDialog("登录中...");
        AuthApi.getInstance(mContext).login(account, password, new HttpCallback() {

            @Override
            public void onComplete(BaseMessage result) {
                dismissLoadingDialog();
                if (result.isSuccess()) {
                    // The account is remembered, while the saved password entry is overwritten
                    // with an empty string instead of the typed password.
                    mSputil.setValue("account", account);
                    mSputil.setValue("password", "");
                    Object em = result.getResult("Person");
                    // If the result holds no Person object, nothing further happens and the user
                    // stays on this screen.
                    if (em != null && em instanceof Person) {
                        Person person = (Person) em;
                        // The local store is cleared first, so only this person and the groups
                        // below are held after login.
                        ActivityUtil.clearDB();
                        MyApplication.getInstance().getPersonDaoInface().addPerson(person);
                        // With at least one group the main tabs open and this activity finishes.
                        // With a null or empty group list the device-binding screen opens and this
                        // activity stays in the back stack.
                        if (person.mGroups != null && person.mGroups.size() > 0) {
                            for (Group group : person.mGroups) {
                                MyApplication.getInstance().getGroupDaoInface().addGroup(group);
                            }
                            redirectToActivity(mContext, MainTabActivity.class, null);
                            finish();
                        } else {
                            redirectToActivity(mContext, BindDeviceActivity.class, null);
                        }
                    }
                } else {
                    ActivityUtil.showToast(mContext, result.getError_desc());
                }
            }

            @Override
            public void onError(String error) {
                dismissLoadingDialog();
                ActivityUtil.showToast(mContext, error);
            }
        });
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach here; a press hides the soft keyboard,
        // and the event still goes on to the default handling.
        if(event.getAction()==android.view.MotionEvent.ACTION_DOWN){
            ActivityUtil.hideSoftInput(RegistPasswordActivity.this);
        }
        return super.onTouchEvent(event);
    }

}
