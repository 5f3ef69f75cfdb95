package com.tordarex.watch.dialog;

import android.content.Context;

import com.tordarex.watch.wheelview.WheelRangeBloodpressurePicker;

/**
 * 血压范围选择器：下限、上限两个滚轮
 */
public class RangeBloodpressurePickerDialog extends RangeWheelDialog {
    private WheelRangeBloodpressurePicker wheelRangeBloodpressurePicker;

    public RangeBloodpressurePickerDialog(Context context, int low, int high) {
        super(context);
        wheelRangeBloodpressurePicker = new WheelRangeBloodpressurePicker(pickerview);
        wheelRangeBloodpressurePicker.screenheight = screenheight;
        wheelRangeBloodpressurePicker.initDateTimePicker(low, high);
    }

    public int getLowValue() {
        return wheelRangeBloodpressurePicker.getLowValue();
    }

    public int getHighValue() {
        return wheelRangeBloodpressurePicker.getHighValue();
    }
}
