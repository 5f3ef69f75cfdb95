package com.tordarex.watch.dialog;

import android.content.Context;

import com.tordarex.watch.wheelview.WheelRangeBloodpressurePicker_sbp;

/**
 * 收缩压范围选择器：下限、上限两个滚轮
 */
public class RangeBloodpressurePickerDialog_sbp extends RangeWheelDialog {
    private WheelRangeBloodpressurePicker_sbp wheelRangePicker;

    public RangeBloodpressurePickerDialog_sbp(Context context, int low, int high) {
        super(context);
        wheelRangePicker = new WheelRangeBloodpressurePicker_sbp(pickerview);
        wheelRangePicker.screenheight = screenheight;
        wheelRangePicker.initDateTimePicker(low, high);
    }

    public int getLowValue() {
        return wheelRangePicker.getLowValue();
    }

    public int getHighValue() {
        return wheelRangePicker.getHighValue();
    }
}
