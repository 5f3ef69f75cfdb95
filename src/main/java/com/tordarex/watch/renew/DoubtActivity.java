/*
 * Shows a static help screen: it sets the bar title and colors one fixed phrase in the theme color
 * inside each of the two TextViews, whose text comes from the layout. onCreate runs the view
 * lookup first, then the styling, then the listener setup, because the later steps use the views
 * found first. Both the close area and the back control leave the screen.
 */
package com.tordarex.watch.renew;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;

public class DoubtActivity extends BaseActivity implements OnClickListener{

	private LinearLayout mBackLayout;
	private TextView mTitleTv,text1,text2;
	private LinearLayout mRenewLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doubt);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv 	= (TextView) findViewById(R.id.navigation_bar_title);
		text1=(TextView)findViewById(R.id.text1);
		text2=(TextView)findViewById(R.id.text2);
		mRenewLayout = (LinearLayout) findViewById(R.id.renew_layout);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("答疑");
		String str1=text1.getText().toString();
		String frontStr1="此费用由运营商对用户进行收取";
		// The layout text must contain this exact phrase. indexOf gives its first occurrence, and
		// the span runs from there for the phrase's length, e.g. start 5 with a 14-character
		// phrase covers 5 to 19.
		int fstart1 = str1.indexOf(frontStr1);
		int fend1 = fstart1 + frontStr1.length();
		SpannableStringBuilder style1 = new SpannableStringBuilder(str1);
		style1.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.theme_color)), fstart1, fend1,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		text1.setText(style1);
		
		String str2=text2.getText().toString();
		String frontStr2="按60元/年由爱牵挂对用户收取";
		// The same rule applies to the second paragraph, and only the first occurrence of the
		// phrase is colored.
		int fstart2 = str2.indexOf(frontStr2);
		int fend2 = fstart2 + frontStr2.length();
		SpannableStringBuilder style2 = new SpannableStringBuilder(str2);
		style2.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.theme_color)), fstart2, fend2,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		text2.setText(style2);
		
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mRenewLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The renew area closes with finish() directly, while the back control goes through
		// onBackPressed(), so only it passes through any override of that method.
		case R.id.renew_layout:
			finish();
			break;
		case R.id.lay_go_back:
			onBackPressed();
			break;
		default:
			break;
		}

	}

}
