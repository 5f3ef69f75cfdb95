package com.tordarex.watch.device;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;

/**
 * 设备二维码：显示绑定设备用的校验码（getCheckNum.php的checknum，由intent的qrCode传入）
 */
public class QRCodeActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private TextView mQRCodeTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mQRCodeTv = (TextView) findViewById(R.id.qrcode_tv);

		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("设备二维码");
		mQRCodeTv.setText(getIntent().getStringExtra("qrCode"));
		mBackLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		}
	}
}
