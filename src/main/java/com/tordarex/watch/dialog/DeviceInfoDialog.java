/*
 * Shows a device's name, phone, address and case history in four text views of a BaseDialog
 * layout, filled by setData, with one or two buttons passed through to BaseDialog's setButton1 and
 * setButton2.
 */
package com.tordarex.watch.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.tordarex.watch.bj.R;

public class DeviceInfoDialog extends BaseDialog {

    private TextView mNameTv;
    private TextView mPhoneTv;
    private TextView mAddressTv;
    private TextView mCaseHistoryTv;

    public DeviceInfoDialog(Context context) {
        super(context);
        // The content layout must be set before the findViewById calls, which look up its four
        // text views.
        setDialogContentView(R.layout.include_dialog_device_info);
        mNameTv = (TextView) findViewById(R.id.dialog_device_info_name_tv);
        mPhoneTv = (TextView) findViewById(R.id.dialog_device_info_phone_tv);
        mAddressTv = (TextView) findViewById(R.id.dialog_device_info_address_tv);
        mCaseHistoryTv = (TextView) findViewById(R.id.dialog_device_info_casehistory_tv);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    public void setData(String nameStr, String phoneStr, String addressStr, String caseHistory) {
        mNameTv.setText(nameStr);
        mPhoneTv.setText(phoneStr);
        mAddressTv.setText(addressStr);
        mCaseHistoryTv.setText(caseHistory);
    }

    public void setButton(CharSequence text1, DialogInterface.OnClickListener listener1) {
        super.setButton1(text1, listener1);
    }

    /**
     * The first text and listener go to button 1 and the second pair to button 2.
     */
    public void setButton(CharSequence text1, DialogInterface.OnClickListener listener1, CharSequence text2, DialogInterface.OnClickListener listener2) {
        super.setButton1(text1, listener1);
        super.setButton2(text2, listener2);
    }
}
