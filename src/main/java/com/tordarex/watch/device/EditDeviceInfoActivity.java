/*
 * Lets the user edit one device field and save it. The intent supplies the device, the field key,
 * its current value and a label. initData sets up the edit box for the phone or name key. save
 * checks the input, and editDevice sends key and value through DeviceApi. Only on success does it
 * write the same pair into the local device row matching the device id and close the screen.
 */
package com.tordarex.watch.device;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.settings.FAQActivity;
import com.tordarex.watch.utils.ActivityUtil;

public class EditDeviceInfoActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Its mId picks both the server record to change and the local row to update after a
	 * successful save.
	 */
	private Device mDevice;// 要修改信息的device
	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private TextView mTipsTv;
	private EditText mEditText;
	private Button mSaveBtn;
	private TextView mNoticeTv;
	
	private InputFilter filter;
	private int maxLen = 6;
	/**
	 * Used both as the field name sent to the server and as the local column name written on
	 * success, so it must be valid in both places.
	 */
	private String key;
	private String value;
	private String tips;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_device_info);
		initView();
		initData();
		setListener();
	}
	
	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mTipsTv = (TextView) findViewById(R.id.device_info_tips_tv);
		mEditText = (EditText) findViewById(R.id.device_info_value_edit);
		mSaveBtn = (Button) findViewById(R.id.device_info_save_btn);
		mNoticeTv = (TextView) findViewById(R.id.notice_tv);
	}
	
	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		// key and value are dereferenced below without null checks, so callers must pass both
		// extras; device may be absent, which makes save do nothing.
		mDevice = (Device) getIntent().getSerializableExtra("device");
		tips = getIntent().getStringExtra("tips");
		key = getIntent().getStringExtra("key");
		value = getIntent().getStringExtra("value");
		
		mTipsTv.setText(tips);
		try {
			//文本内容设置
			mEditText.setText(value);
		} catch (Exception e) {
		}
		//软键盘输入设置
		if (key.equals("sim_phone")) {//手机号
			mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			// Phone numbers are capped at 13 characters; the notice link is hidden only for
			// devices whose type is BY007.
			mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13) });
			if(mDevice!=null && "BY007".equals(mDevice.getType())){
				mNoticeTv.setVisibility(View.GONE);
			}else{
				mNoticeTv.setVisibility(View.VISIBLE);
			}
			
		} else if (key.equals("name")) {//小孩名字
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			// Names are capped at 6 characters; any other key keeps the layout's default input
			// type and no length filter.
			mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		}
		// Puts the cursor after the prefilled text, whose length is value.length() because the
		// text was set before the filters.
		mEditText.setSelection(value.length());
		mTitleTv.setText("更改"+tips);
	}
	
	private void setListener(){
		mBackLayout.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
		mNoticeTv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.device_info_save_btn:
			save();
			break;
		case R.id.notice_tv://手机号码注意事项
			Bundle bundle = new Bundle();
			// Opens the FAQ screen with position 19 in the bundle.
			bundle.putInt("position", 19);
			redirectToActivity(mContext, FAQActivity.class, bundle);
			break;
		case R.id.lay_go_back:
			onBackPressed();
			break;
		}
	}
	
	
	//保存修改后的信息
	private void save(){
		if (mDevice != null) {
			// The blank check is skipped for sim_phone, so the phone number can be cleared; for
			// other keys, input such as "  " trims to empty and is rejected with a toast.
			if (!key.equals("sim_phone") && TextUtils.isEmpty(mEditText.getText().toString().trim())) {
				ActivityUtil.showToast(mContext, "修改内容不能为空");
				mEditText.requestFocus();
			} else {
				editDevice(key, mEditText.getText().toString().trim());
			}
		}
	}
	
	
	//修改用户信息
	private void editDevice(final String key, final String value) {
		if (mDevice != null) {
				showLoadingDialog("处理中...");
				DeviceApi.getInstance(mContext).editDevice(mDevice.mId, key, value, new HttpCallback() {
					@Override
					public void onError(String error) {
						// A network error only closes the dialog; the screen stays open with no
						// message.
						dismissLoadingDialog();
					}
					@Override
					public void onComplete(BaseMessage result) {
						dismissLoadingDialog();
						if (result.isSuccess()) {//如果成功
							//设置结果到本地数据库
							ContentValues cv = new ContentValues();
							cv.put(key, value);
							MyApplication.getInstance().getDeviceDaoInface().updateDevice(cv, "_id = ?", new String[] { mDevice.mId });

							// Closes only after success; a server-side failure shows its error
							// text and keeps the screen open for another try.
							finish();
						} else {
							ActivityUtil.showToast(mContext, result.getError_desc());
						}
					}
				});
		}
	}
}
