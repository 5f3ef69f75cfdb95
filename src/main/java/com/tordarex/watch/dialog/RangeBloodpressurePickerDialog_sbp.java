package com.tordarex.watch.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.wheelview.ScreenInfo;
import com.tordarex.watch.wheelview.WheelRangeBloodpressurePicker_sbp;

/**
 * 收缩压范围选择器：下限、上限两个滚轮
 */
public class RangeBloodpressurePickerDialog_sbp extends BaseDialog {
    private WheelRangeBloodpressurePicker_sbp wheelRangePicker;

    public RangeBloodpressurePickerDialog_sbp(Context context, int low, int high) {
        super(context);
        View pickerview = LayoutInflater.from(context).inflate(R.layout.include_dialog_range_bloodpressure_picker, null);
        setDialogContentView(pickerview);
        ScreenInfo screenInfo = new ScreenInfo((Activity) context);
        wheelRangePicker = new WheelRangeBloodpressurePicker_sbp(pickerview);
        wheelRangePicker.screenheight = screenInfo.getHeight();
        wheelRangePicker.initDateTimePicker(low, high);
    }

    public int getLowValue() {
        return wheelRangePicker.getLowValue();
    }

    public int getHighValue() {
        return wheelRangePicker.getHighValue();
    }
}
