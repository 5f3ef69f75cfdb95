/*
 * Shows an intro image above three tappable images. Tapping the intro hides it and slides the
 * second and third images in from either side. Each of the three images opens its own evaluation
 * screen, and the exit button goes back. onCreate finds the views before it sets listeners, and
 * all five views route to the single onClick switch.
 */
package com.tordarex.watch.serv;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;

public class HealthEvaluateActivity extends BaseActivity implements OnClickListener {
	private ImageView mIntroduceImv, mImageView1, mImageView2, mImageView3;
	private ImageButton mExitBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_evaluate);

		initView();
		initData();
		setListener();
	}

	private void initView(){
		mIntroduceImv = (ImageView)findViewById(R.id.introduce_imv);
		mImageView1 = (ImageView)findViewById(R.id.evaluate1);
		mImageView2 = (ImageView)findViewById(R.id.evaluate2);
		mImageView3 = (ImageView)findViewById(R.id.evaluate3);
		mExitBtn = (ImageButton)findViewById(R.id.exit_imbtn);
	}

	private void initData(){
		
	}

	private void setListener(){
		mIntroduceImv.setOnClickListener(this);
		mImageView1.setOnClickListener(this);
		mImageView2.setOnClickListener(this);
		mImageView3.setOnClickListener(this);
		mExitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here fall to default and do nothing.
		switch (v.getId()) {
	
		case R.id.exit_imbtn:
			onBackPressed();
			break;
		case R.id.introduce_imv:
			// GONE also takes the intro out of the layout, so it cannot be tapped again to replay
			// the slide-in.
			mIntroduceImv.setVisibility(View.GONE);
			openLayout();
			break;
		case R.id.evaluate1:
			redirectToActivity(mContext, Evaluate1Activity.class, null);
			break;
		case R.id.evaluate2:
			redirectToActivity(mContext, Evaluate2Activity.class, null);
			break;
		case R.id.evaluate3:
			redirectToActivity(mContext, Evaluate3Activity.class, null);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void openLayout() {
		// 设置动画
		Animation leftAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_in);
		Animation rightAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_in);
		// The animations are attached before the views are made visible, so each image slides in
		// as it appears. The first image gets no animation or visibility change here.
		mImageView2.setAnimation(leftAnimation);
		mImageView3.setAnimation(rightAnimation);
		mImageView2.setVisibility(View.VISIBLE);
		mImageView3.setVisibility(View.VISIBLE);
		
	}

}
