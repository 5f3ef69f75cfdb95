/*
 * Dialog holding a WheelRangeSleepTimePicker for a start and an end time of day. The constructor
 * seeds the wheels from the given Calendars, or 22:30 and 08:30 when either is null. The getters
 * read the wheels' current values back, for example from a button listener set through setButton.
 */
package com.tordarex.watch.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.wheelview.ScreenInfo;
import com.tordarex.watch.wheelview.WheelRangeSleepTimePicker;

import java.util.Calendar;

/**
 *
 * 时间范围选择器
 */
public class RangeSleepTimePickerDialog extends BaseDialog {
    private WheelRangeSleepTimePicker wheelRangeTimePicker;

    public RangeSleepTimePickerDialog(Context context, Calendar start, Calendar end) {
        super(context);
        View timepickerview = LayoutInflater.from(context).inflate(R.layout.include_dialog_range_sleep_timepicker, null);
        setDialogContentView(timepickerview);
        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        ScreenInfo screenInfo = new ScreenInfo((Activity) context);
        wheelRangeTimePicker = new WheelRangeSleepTimePicker(timepickerview);
        // The picker is given the screen height before initDateTimePicker runs.
        wheelRangeTimePicker.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        int hour1 = 22;
        int minute1 = 30;
        if (start != null) {
            // HOUR_OF_DAY is the 24-hour field, so a start of 10:15 pm gives hour1 22 and minute1
            // 15.
            hour1 = start.get(Calendar.HOUR_OF_DAY);
            minute1 = start.get(Calendar.MINUTE);
        }
        int hour2 = 8;
        int minute2 = 30;
        // Each end is defaulted on its own: a null end with a given start still ends at 08:30.
        if (end != null) {
            hour2 = end.get(Calendar.HOUR_OF_DAY);
            minute2 = end.get(Calendar.MINUTE);
        }
        // Arguments go start hour, start minute, end hour, end minute.
        wheelRangeTimePicker.initDateTimePicker(hour1, minute1, hour2, minute2);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    public void setButton(CharSequence text1, DialogInterface.OnClickListener listener1) {
        super.setButton1(text1, listener1);
    }

    public void setButton(CharSequence text1, DialogInterface.OnClickListener listener1, CharSequence text2, DialogInterface.OnClickListener listener2) {
        super.setButton1(text1, listener1);
        super.setButton2(text2, listener2);
    }

    public String getTime() {
        return wheelRangeTimePicker.getTime();
    }

    public int getHour1() {
        return wheelRangeTimePicker.getHour1();
    }

    public int getMinute1() {
        return wheelRangeTimePicker.getMinute1();
    }

    public int getHour2() {
        return wheelRangeTimePicker.getHour2();
    }

    public int getMinute2() {
        return wheelRangeTimePicker.getMinute2();
    }
}
