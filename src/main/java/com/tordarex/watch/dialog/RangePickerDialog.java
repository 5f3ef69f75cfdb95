package com.tordarex.watch.dialog;

import android.content.Context;

import com.tordarex.watch.wheelview.WheelRangePicker;

/**
 * 心率范围选择器：下限、上限两个滚轮
 */
public class RangePickerDialog extends RangeWheelDialog {
    private WheelRangePicker wheelRangePicker;

    public RangePickerDialog(Context context, int low, int high) {
        super(context);
        wheelRangePicker = new WheelRangePicker(pickerview);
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
