/*
 * Hub screen for help services. Four images open fixed service screens, and six buttons each
 * search for nearby places by a fixed keyword around the current device. initData reads the
 * current device once from the local device store. Each onResume then fetches that device's latest
 * location from the server and keeps the parsed result in mDisplayLocationData. redirectToListPoi
 * needs both the device and that location, and hands the keyword and the location to the list
 * screen. If the location is still missing, it shows a toast and starts a fetch without a dialog,
 * so a later tap can succeed.
 */
package com.tordarex.watch.serv;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.DisplayLocationData;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.ParserServer;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.widget.ClickImageView;
import com.tordarex.watch.widget.ClickImageView.ClickListener;

/**
 * 帮服务
 * */
public class HelpServActivity extends BaseActivity implements OnClickListener {
	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private ClickImageView mImageView1, mImageView2, mImageView3, mImageView4;
	private Button mBtn1, mBtn2, mBtn3, mBtn4, mBtn5, mBtn6;

	private Device mDevice;// 当前设备
	private DisplayLocationData mDisplayLocationData;//当前定位数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_serv);

		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mImageView1 = (ClickImageView) findViewById(R.id.serv_image1);
		mImageView2 = (ClickImageView) findViewById(R.id.serv_image2);
		mImageView3 = (ClickImageView) findViewById(R.id.serv_image3);
		mImageView4 = (ClickImageView) findViewById(R.id.serv_image4);
		mBtn1 = (Button) findViewById(R.id.help_serv_btn1);
		mBtn2 = (Button) findViewById(R.id.help_serv_btn2);
		mBtn3 = (Button) findViewById(R.id.help_serv_btn3);
		mBtn4 = (Button) findViewById(R.id.help_serv_btn4);
		mBtn5 = (Button) findViewById(R.id.help_serv_btn5);
		mBtn6 = (Button) findViewById(R.id.help_serv_btn6);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("帮服务");

		// This selects the device row whose iscurrent column is "1". The result is checked for
		// null before each use below.
		mDevice = MyApplication.getInstance().getDeviceDaoInface()
				.viewDevice("iscurrent = ?", new String[] { "1" });
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mBtn1.setOnClickListener(this);
		mBtn2.setOnClickListener(this);
		mBtn3.setOnClickListener(this);
		mBtn4.setOnClickListener(this);
		mBtn5.setOnClickListener(this);
		mBtn6.setOnClickListener(this);
		// ClickImageView takes its own ClickListener rather than the View listener, so these four
		// images are handled here instead of in onClick.
		mImageView1.setClickListener(new ClickListener() {
			
			@Override
			public void onClick() {
				redirectToActivity(mContext, NeighborActivity.class, null);
			}
		});
		mImageView2.setClickListener(new ClickListener() {
			
			@Override
			public void onClick() {
				redirectToActivity(mContext, MedicineActivity.class, null);
			}
		});
		mImageView3.setClickListener(new ClickListener() {
			
			@Override
			public void onClick() {
				redirectToActivity(mContext, TakeOutActivity.class, null);
			}
		});
		mImageView4.setClickListener(new ClickListener() {
			
			@Override
			public void onClick() {
				redirectToActivity(mContext, TenementActivity.class, null);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each button searches nearby places by a fixed keyword passed through redirectToListPoi.
		case R.id.help_serv_btn1:
			redirectToListPoi("家政");
			break;
		case R.id.help_serv_btn2:
			redirectToListPoi("医院");
			break;
		case R.id.help_serv_btn3:
			redirectToListPoi("派出所");
			break;
		case R.id.help_serv_btn4:
			redirectToListPoi("银行");
			break;
		case R.id.help_serv_btn5:
			redirectToListPoi("停车场");
			break;
		case R.id.help_serv_btn6:
			redirectToListPoi("便利店");
			break;
		case R.id.lay_go_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The fetch runs on every return to the screen, so the stored location is refreshed after
		// coming back from the list or any other screen.
		getDeviceLocationData(true);
	}
	
	/**
	 * isShowLoading is false for the background retry from redirectToListPoi, so a keyword tap does
	 * not bring up a loading dialog.
	 */
	private void getDeviceLocationData(boolean isShowLoading){
		if (mDevice != null && !TextUtils.isEmpty(mDevice.mId)) {
			if (isShowLoading) {
				showLoadingDialog("请稍后...");
			}
			DeviceApi.getInstance(this).getDeviceLocationData(mDevice.mId, new HttpCallback() {

				@Override
				public void onError(String error) {
					dismissLoadingDialog();
				}

				@Override
				public void onComplete(BaseMessage baseMessage) {
					// Both callbacks dismiss the dialog, so it closes whether the request fails or
					// completes.
					dismissLoadingDialog();
					if (baseMessage.isSuccess()) {
						try {
							// On a failed response or a parse exception, mDisplayLocationData
							// keeps its previous value, which may still be null. In that case
							// redirectToListPoi keeps refusing until a fetch succeeds.
							mDisplayLocationData = ParserServer.parseDisplayLocationData(baseMessage.getResultSrc());
						} catch (Exception e) {
						}

					}
				}
			});
		}
	}

	/**
	 * 关键字跳转
	 * */
	private void redirectToListPoi(String searchStr) {
		if (mDevice == null) {
			ActivityUtil.showToast(mContext, "请选择设备", Toast.LENGTH_SHORT);
			return;
		}
		// Without a location the tap is refused and a background fetch starts. A later tap uses
		// the result if it has arrived by then.
		if (mDisplayLocationData == null) {
			ActivityUtil.showToast(mContext, "设备位置暂没确认，无法查询", Toast.LENGTH_SHORT);
			getDeviceLocationData(false);
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("searchStr", searchStr);
		// The keys "searchStr" and "DisplayLocationData" must match the extras that
		// ListPoiActivity reads in its initData.
		bundle.putSerializable("DisplayLocationData", mDisplayLocationData);
		redirectToActivity(mContext, ListPoiActivity.class, bundle);
	}
}
