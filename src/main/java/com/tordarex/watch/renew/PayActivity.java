/*
 * Shows an order passed in the intent under "order" (number, title and price) and pays it through
 * Billing when the pay button is tapped. A successful payment closes the screen. Otherwise the
 * screen stays open so the user can try again.
 */
package com.tordarex.watch.renew;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Order;
import com.tordarex.watch.utils.ActivityUtil;

import standin.billing.Billing;

/**
 * 支付订单：显示订单（"order"）并通过支付服务支付
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleTv;
	private LinearLayout mBackLayout;
	private TextView mOrderNoTv, mOrderTitleTv, mPriceTv;
	private Button mPayBtn;

	/**
	 * Set once in initData from the intent extra and read by pay().
	 */
	private Order mOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// initView must run before initData and setListener, because both use the views it looks
		// up.
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mOrderNoTv = (TextView) findViewById(R.id.pay_order_no_tv);
		mOrderTitleTv = (TextView) findViewById(R.id.pay_title_tv);
		mPriceTv = (TextView) findViewById(R.id.pay_price_tv);
		mPayBtn = (Button) findViewById(R.id.pay_btn);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("支付订单");
		// The order is used straight away with no null check, so every caller must put an Order
		// under "order".
		mOrder = (Order) getIntent().getSerializableExtra("order");
		mOrderNoTv.setText("订单号：" + mOrder.getOrder_no());
		mOrderTitleTv.setText(mOrder.getTitle());
		// The price is shown after the ￥ sign exactly as the order returns it, with no formatting.
		mPriceTv.setText("￥" + mOrder.getPrice());
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mPayBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		case R.id.pay_btn:
			pay();
			break;
		default:
			break;
		}
	}

	/**
	 * 支付：支付成功后关闭界面，否则订单仍待支付
	 */
	private void pay() {
		// Billing.pay returns its outcome directly here. true shows a toast and finishes; false
		// only shows a toast, so the order stays payable from this screen.
		if (Billing.pay(mOrder.getOrder_no(), mOrder.getPrice())) {
			ActivityUtil.showToast(mContext, "支付成功", Toast.LENGTH_SHORT);
			finish();
		} else {
			ActivityUtil.showToast(mContext, "支付未完成，订单仍待支付", Toast.LENGTH_SHORT);
		}
	}
}
