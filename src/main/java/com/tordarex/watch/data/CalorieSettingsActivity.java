/*
 * Edit screen for the current device owner's age, weight, height and step length. initData reads
 * the device flagged as current from the local store. Each onResume fetches that device from the
 * server and fills the four fields from its owner. Save checks the values against fixed ranges,
 * stopping at the first bad one with a toast and focus on that field. Valid values go to the
 * person API, and the screen closes on success.
 */
package com.tordarex.watch.data;

import android.os.Bundle;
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
import com.tordarex.watch.net.PersonApi;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.StringUtils;

public class CalorieSettingsActivity extends BaseActivity implements View.OnClickListener
{
    private LinearLayout mBackLayout;
    private TextView mTitleTv;
    
    private EditText mAgeEdit;
    private EditText mWeightEdit;
    private EditText mHeightEdit;
    private EditText mStepEdit;
    private Button   mSaveBtn;
    
    /**
     * Read once in initData. Its mId drives the fetch and its owner's mId the edit, while the
     * fields are filled from the fetched copy.
     */
    private Device      mDevice;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calorie_settings);
        initView();
        initData();
        setListener();
    }
    
    private void initView()
    {
        mBackLayout = (LinearLayout)findViewById(R.id.lay_go_back);
        mTitleTv = (TextView)findViewById(R.id.navigation_bar_title);
        
        mAgeEdit = (EditText)findViewById(R.id.calorie_age_edit);
        mWeightEdit = (EditText)findViewById(R.id.calorie_weight_edit);
        mHeightEdit = (EditText)findViewById(R.id.calorie_height_edit);
        mStepEdit = (EditText)findViewById(R.id.calorie_step_edit);
        mSaveBtn = (Button)findViewById(R.id.calorie_save_btn);
    }
    
    private void initData()
    {
        mBackLayout.setVisibility(View.VISIBLE);
        mTitleTv.setText("卡路里计算参数");
        mDevice = MyApplication.getInstance().getDeviceDaoInface().viewDevice("iscurrent = ?", new String[]
      {
          "1",
      });
    }
    
    private void setListener()
    {
        mBackLayout.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.lay_go_back:
            {
                onBackPressed();
                break;
            }
            
            case R.id.calorie_save_btn:
            {
                save();
                break;
            }
            
            default:
            {
                break;
            }
        }
    }
    
    private void showData(Device device)
    {
        // Without an owner, the fields are left untouched.
        if (device == null || device.mOwner == null)
        {
            return;
        }
        mAgeEdit.setText(device.mOwner.getAge());
        mWeightEdit.setText(device.mOwner.getWeight());
        mHeightEdit.setText(device.mOwner.getHeight());
        mStepEdit.setText(device.mOwner.getStep());
        
        mAgeEdit.requestFocus();
        // Places the cursor after the existing age text.
        mAgeEdit.setSelection(mAgeEdit.getText().toString().length()); 
    }
    

    private void save()
    {
        // With no current device or no owner, save does nothing and shows no message.
        if (mDevice == null || (mDevice != null && mDevice.mOwner == null)) 
        {
           return;
        }
        String age = mAgeEdit.getText().toString().trim();
        // Accepted range is 1 to 120: "25" passes, while "0" or "121" shows the toast and
        // refocuses the age field.
        int iAge = StringUtils.string2Int(age);
        if (iAge < 1 || iAge > 120)
        {
            ActivityUtil.showToast(mContext, "请填写正常范围年龄");
            mAgeEdit.requestFocus();
            return;
        }
        
        String weight = mWeightEdit.getText().toString().trim();
        int iWeight = StringUtils.string2Int(weight);
        // Weight has only a lower bound, so any value of 1 or more passes.
        if (iWeight < 1)
        {
            ActivityUtil.showToast(mContext, "请填写正常范围体重");
            mWeightEdit.requestFocus();
            return;
        }
        
        String height = mHeightEdit.getText().toString().trim();
        int iHeight = StringUtils.string2Int(height);
        // Height must be within 1 to 350.
        if (iHeight < 1 || iHeight > 350)
        {
            ActivityUtil.showToast(mContext, "请填写正常范围身高");
            mHeightEdit.requestFocus();
            return;
        }
        
        String step = mStepEdit.getText().toString().trim();
        int iStep = StringUtils.string2Int(step);
        // Step length must be within 1 to 100: 70 passes, 150 is rejected.
        if (iStep < 1 || iStep > 100 )
        {
            ActivityUtil.showToast(mContext, "请填写正常范围步长");
            mStepEdit.requestFocus();
            return;
        }
        
        // Sends the parsed integers back as strings rather than the raw field text.
        editPerson(String.valueOf(iAge), String.valueOf(iWeight), String.valueOf(iHeight),String.valueOf(iStep));
    }
    
    private void editPerson(String age, String weight, String height, String step)
    {
        if (mDevice == null || (mDevice != null && mDevice.mOwner == null)) 
        {
            return;
        }
        showLoadingDialog("处理中...");
        PersonApi.getInstance(mContext).editPerson(mDevice.mOwner.mId, age, weight, height, step, new HttpCallback()
        {
            
            @Override
            public void onError(String error)
            {
                dismissLoadingDialog();
            }
            
            @Override
            public void onComplete(BaseMessage resp)
            {
                dismissLoadingDialog();
                // On failure the server's error description is toasted and the screen stays open.
                // A transport error only closes the dialog.
                if (resp.isSuccess())
                {
                    finish();
                }
                else
                {
                    ActivityUtil.showToast(mContext, resp.getError_desc());
                }
            }
        });
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Refetches on every resume, so field text typed before the screen was paused is replaced
        // by the server values.
        getDeviceInfo();
    }
    
    private void getDeviceInfo()
    {
        if (mDevice == null || TextUtils.isEmpty(mDevice.mId))
        {
            return;
        }
        
        showLoadingDialog("加载中...");
        DeviceApi.getInstance(mContext).getDeviceInfo(mDevice.mId, new HttpCallback()
        {
            
            @Override
            public void onError(String error)
            {
                dismissLoadingDialog();
            }
            
            @Override
            public void onComplete(BaseMessage msg)
            {
                dismissLoadingDialog();
                if (msg.isSuccess())
                {
                    // The fields are filled only when the response succeeds and carries a Device.
                    Device device = (Device) msg.getResult("Device");
                    if (device != null)
                    {
                        showData(device);
                    }
                }
            }
        });
    }
}
