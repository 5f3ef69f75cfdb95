package com.tordarex.watch.dialog;

import android.content.Context;

import com.tordarex.watch.wheelview.WheelRangeBloodpressurePicker_dbp;

/**
 * 舒张压范围选择器：下限、上限两个滚轮
 */
public class RangeBloodpressurePickerDialog_dbp extends RangeWheelDialog {
    private WheelRangeBloodpressurePicker_dbp wheelRangePicker;

    public RangeBloodpressurePickerDialog_dbp(Context context, int low, int high) {
        super(context);
        wheelRangePicker = new WheelRangeBloodpressurePicker_dbp(pickerview);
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
