package com.tordarex.watch.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.wheelview.ScreenInfo;

/**
 * 范围选择器对话框的共同部分：内容为下限、上限两个滚轮（pickerview），子类在其上建自己的轮选择器，
 * 字号按屏幕高度（screenheight）算
 */
abstract class RangeWheelDialog extends BaseDialog {
    protected View pickerview;
    protected int screenheight;

    protected RangeWheelDialog(Context context) {
        super(context);
        pickerview = LayoutInflater.from(context).inflate(R.layout.include_dialog_range_bloodpressure_picker, null);
        setDialogContentView(pickerview);
        screenheight = new ScreenInfo((Activity) context).getHeight();
    }
}
