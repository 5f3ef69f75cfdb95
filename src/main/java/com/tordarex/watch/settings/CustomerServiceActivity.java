/*
 * Customer service menu with three actions: open the feedback screen for the locally stored user,
 * open the phone dialer with a fixed number, or open a chat link through ACTION_VIEW. The stored
 * person is read once in initData, so the feedback row works only if a person was stored when this
 * screen opened; otherwise it shows a login prompt.
 */
package com.tordarex.watch.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.feedback.FeedbackActivity;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.utils.ActivityUtil;

/**
 * 客服中心
 */
public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private RelativeLayout mFeedbackLayout, mQQLayout, mDialLayout;
	private Person mPerson;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_service);
		
		initView();
		initData();
		setListener();
	}
	
	private void initView(){
		mBackLayout = (LinearLayout)findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mFeedbackLayout = (RelativeLayout)findViewById(R.id.customer_feedback_layout);
		mQQLayout = (RelativeLayout)findViewById(R.id.customer_qq_layout);
		mDialLayout = (RelativeLayout)findViewById(R.id.customer_dial_layout);
	}
	
	private void initData(){
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("客服");
		// Queried with null selection and arguments; a null result makes the feedback row show the
		// login toast instead of opening FeedbackActivity.
		mPerson = MyApplication.getInstance().getPersonDaoInface().viewPerson(null,null);
	}
	
	private void setListener(){
		mBackLayout.setOnClickListener(this);
		mFeedbackLayout.setOnClickListener(this);
		mQQLayout.setOnClickListener(this);
		mDialLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.customer_feedback_layout:
			if(mPerson != null){
				Bundle bundle = new Bundle();
				bundle.putSerializable("person", mPerson);
				redirectToActivity(mContext, FeedbackActivity.class, bundle);
			}else{
				ActivityUtil.showToast(mContext, "请先登录");
			}
			break;
		case R.id.customer_dial_layout:
			Intent intent = new Intent();
			// ACTION_DIAL only fills the number into the dialer; the user still has to press call.
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:4000000000")); 
			startActivity(intent);  
			break;
		case R.id.customer_qq_layout:
			// If no installed app handles this chat URI, startActivity throws; the exception is
			// caught and ignored, so the tap has no visible effect.
			try{
				String url="mqqwpa://im/chat?chat_type=wpa&uin="+"0000000000";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}catch(Exception e){
				
			}
			break;
		case R.id.lay_go_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
