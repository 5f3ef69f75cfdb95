/*
 * Draws the vertical-axis labels 0, 3, 6, 9 and 12 for the fall-count chart, each centred
 * horizontally in the view. It uses the same scale as FallView: the axis sits interval_bottom
 * above the bottom edge, and one count spans 1/15 of the remaining height. Labels therefore line
 * up with that view's grid lines when both views share a height.
 */
package com.tordarex.watch.widget.fall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.utils.ActivityUtil;

//跌倒次数纵坐标的数据显示
public class FallAxisYView extends View{

    private int fineLineColor = 0xff666666;
    private float tb;
    private float interval_bottom;
    private float base;

    private Paint paint_line;
    public FallAxisYView(Context context, AttributeSet attrs) {
        super(context, attrs);

        tb = getResources().getDimension(R.dimen.heart_rate_tb);
        // Bottom margin of 2.5 tb, the same value FallView uses for its x axis.
        interval_bottom = 2.5f*tb;

        //初始化画笔
        paint_line = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_line.setStrokeWidth(2.8f*tb);
        paint_line.setTextSize(ActivityUtil.dip2px(getContext(),15));
        paint_line.setColor(fineLineColor);
    }

    @Override
    protected void onDraw(Canvas c) {
        // Recomputed on each draw because the height is only known after layout; e.g. with height
        // 300 and interval_bottom 25, base is 275/15 ≈ 18.33, so label 3 sits near y 220.
        base = (getHeight() - interval_bottom)/15;
        //纵坐标数据
        c.drawText("0", getWidth()/2-ActivityUtil.getFontLength(paint_line, "0")/2, getHeight() - interval_bottom+ActivityUtil.getFontHeight(paint_line)/4, paint_line);
        // Adding a quarter of the font height lowers the baseline so the text roughly centres on
        // its grid line.
        c.drawText("3", getWidth()/2-ActivityUtil.getFontLength(paint_line, "3")/2, getHeight() - interval_bottom+ActivityUtil.getFontHeight(paint_line)/4-3*base, paint_line);
        c.drawText("6", getWidth()/2-ActivityUtil.getFontLength(paint_line, "6")/2, getHeight() - interval_bottom+ActivityUtil.getFontHeight(paint_line)/4-6*base, paint_line);
        c.drawText("9", getWidth()/2-ActivityUtil.getFontLength(paint_line, "9")/2, getHeight() - interval_bottom+ActivityUtil.getFontHeight(paint_line)/4-9*base, paint_line);
        c.drawText("12", getWidth()/2-ActivityUtil.getFontLength(paint_line, "12")/2, getHeight() - interval_bottom+ActivityUtil.getFontHeight(paint_line)/4-12*base, paint_line);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever the mode, so the view fills whatever the parent offers.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
