package com.tordarex.watch.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.tordarex.watch.bj.R;

/**
 * 日历对话框：选一天，确定后以yyyyMMdd回调
 */
public class CalendarDialog extends BaseDialog {

	private DatePicker mDatePicker;
	private OnDateSelected mOnDateSelected;

	public interface OnDateSelected {
		void onDateSelected(String dateStr);
	}

	public CalendarDialog(Context context) {
		super(context);
		setDialogContentView(R.layout.include_dialog_calendar);
		mDatePicker = (DatePicker) findViewById(R.id.calendar_date_picker);
		setTitleLineVisibility(android.view.View.INVISIBLE);
		setButton1("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
			}
		});
		setButton2("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
				if (mOnDateSelected != null) {
					// DatePicker's month is 0-based.
					mOnDateSelected.onDateSelected(String.format("%04d%02d%02d", mDatePicker.getYear(),
							mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth()));
				}
			}
		});
	}

	public void setOnDateSelected(OnDateSelected onDateSelected) {
		mOnDateSelected = onDateSelected;
	}
}
