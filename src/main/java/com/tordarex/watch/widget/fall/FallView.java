/*
 * Draws a seven-column chart of fall counts with one Fall per column, a tick and a date under each
 * column, and dashed grid lines at counts 3, 6, 9 and 12. Smooth curves join runs of consecutive
 * non-negative counts. Callers pass data through refresh, which rebuilds all paints via init and
 * redraws, and clear does the same with no data. A touch stores the tapped point in selectedDot,
 * and the next draw renders it as a solid disc and reports its Fall to the OnSelectedListener. The
 * vertical scale puts the axis interval_bottom above the bottom edge, with one count per 1/15 of
 * the height above it.
 */
package com.tordarex.watch.widget.fall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Fall;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

//跌倒详情的自定义View
public class FallView extends View {

    private int dateColor = 0xFF666666;
    private int separatorColor = 0xFF1064A0;
    private int brokenlineColor = 0xFFFF6E15;
    private int circleColor = 0xffffffff;
    private int fineLineColor = 0xffaaaaaa;
    private int fineLineColor2 = 0xFFE5E5E5;

    /**
     * Base unit read from a dimension resource; margins, stroke widths and most text sizes are
     * multiples of it.
     */
    private float tb;
    /**
     * Column width; column i is centred at interval_left_right*i + interval_left_right/2, e.g.
     * with tb 10 column 2 centres at 90 + 22.5 = 112.5.
     */
    private float interval_left_right;
    private float interval_bottom;
    /**
     * Pixels per fall, recomputed from the current height by drawStraightLine on every draw.
     */
    private float base;

    private List<Fall> dataList;

    /**
     * Set by the last ACTION_DOWN that lands inside a point's hit square, and kept until another
     * such tap.
     */
    private Dot selectedDot;
    /**
     * Last Dot already reported to the listener, compared by reference so the callback fires once
     * per tap rather than once per redraw.
     */
    private Dot notifiedDot;
    private Paint paint_date;
    private Paint paint_separator;
    //直线画笔
    private Paint paint_line;
    //虚线画笔
    private Paint paint_dottedline;
    private Paint paint_dottedline2;

    private OnSelectedListener listener;
    private Paint paint_brokenline;
    //关键点画笔
    private Paint paint_circle;
    //曲线画笔
    private Paint paint_cubic;
    //关键点点击范围宽度
    private int backgroundGridWidth = ActivityUtil.dip2px(getContext(), 45);

    public FallView(Context context) {
        super(context);
        init(null);
    }

    public FallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(null);
    }

    public FallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(null);
    }


    /**
     * Replaces the list, rebuilds every paint from tb and replaces the layout params; it runs on
     * construction, refresh and clear.
     */
    public void init(List<Fall> dataList) {
        this.dataList = dataList;

        //画笔描边大小设置
        tb = getResources().getDimension(R.dimen.heart_rate_tb);
        interval_left_right = 4.5f * tb;
        interval_bottom = 2.5f * tb;

        // At construction no layout has usually run, so getHeight() is 0; drawStraightLine
        // recomputes base before any point is placed.
        base = (getHeight() - interval_bottom) / 15;
        //初始化日期画笔
        paint_date = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_date.setStrokeWidth(2.8f * tb);
        paint_date.setTextSize(ActivityUtil.dip2px(getContext(), 8));
        paint_date.setColor(dateColor);

        //设置分隔符画笔
        paint_separator = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_separator.setStrokeWidth(0.15f * tb);
        paint_separator.setTextSize(1.0f * tb);
        paint_separator.setColor(separatorColor);

        //设置直线画笔
        paint_line = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_line.setStrokeWidth(0.15f * tb);
        paint_line.setTextSize(1.2f * tb);
        paint_line.setColor(fineLineColor);

        //设置分隔虚线画笔
        PathEffect effects = new DashPathEffect(new float[]{0.4f * tb, 0.4f * tb, 0.4f * tb, 0.4f * tb},
                0.1f * tb);
        paint_dottedline = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_dottedline.setStyle(Paint.Style.STROKE);
        paint_dottedline.setColor(separatorColor);
        paint_dottedline.setStrokeWidth(0.1f * tb);

        paint_dottedline2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Only this paint gets the dash pattern (0.4 tb on, 0.4 tb off, phase 0.1 tb);
        // paint_dottedline has no effect, so the x axis is solid.
        paint_dottedline2.setPathEffect(effects);
        paint_dottedline2.setStyle(Paint.Style.STROKE);
        paint_dottedline2.setColor(fineLineColor);
        paint_dottedline2.setStrokeWidth(0.1f * tb);

        //设置折线画笔
        paint_brokenline = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_brokenline.setStrokeWidth(0.18f * tb);
        paint_brokenline.setColor(brokenlineColor);
        paint_brokenline.setAntiAlias(true);

        // No colour is set here; drawCircle sets one before every circle.
        paint_circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_circle.setStyle(Paint.Style.FILL);
        paint_circle.setStrokeWidth(0.18f * tb);
        paint_circle.setAntiAlias(true);

        //设置曲线的画笔
        paint_cubic = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_cubic.setStrokeWidth(0.18f * tb);
        paint_cubic.setStyle(Paint.Style.STROKE);
        paint_cubic.setColor(brokenlineColor);

        //设置视图宽度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(interval_left_right*7), LinearLayout.LayoutParams.WRAP_CONTENT);
        // Fixes the width at seven columns (7 × 4.5 tb = 31.5 tb) and replaces any
        // parent-specified params with LinearLayout ones of wrap_content height.
        setLayoutParams(layoutParams);
    }

    //绘制函数
    @Override
    protected void onDraw(Canvas c) {
        // drawStraightLine must run first, because it refreshes base from the current height and
        // drawBrokenLine places points with it.
        drawStraightLine(c);
        drawDate(c);
        drawBrokenLine(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point point = new Point();
        point.x = (int) event.getX();
        point.y = (int) event.getY();
        Region r = new Region();
        // Half of the 45 dp hit width, so each point's square extends that far on every side of
        // its centre.
        int width = backgroundGridWidth / 2;
        //遍历日数据描绘关键点的击点范围
        if (dataList != null && !dataList.isEmpty()) {
            for (int i = 0; i < dataList.size(); i++) {
                Fall fall = dataList.get(i);
                // Entries with a negative parsed count get no hit area.
                if (StringUtils.string2Int(fall.getNum())>=0) {
                    //横坐标
                    float x = interval_left_right * i + interval_left_right / 2;
                    //纵坐标
                    float y = getHeight() - interval_bottom - StringUtils.string2Int(fall.getNum())*base;
                    Dot dot = new Dot((int) x, (int) y, (int) x, (int) y, StringUtils.string2Int(fall.getNum()));
                    r.set(dot.x - width, dot.y - width, dot.x + width, dot.y + width);
                    // Only ACTION_DOWN selects. Where squares overlap, the later index wins
                    // because the loop keeps overwriting. A tap outside every square leaves the
                    // previous selection in place.
                    if (r.contains(point.x, point.y) && event.getAction() == MotionEvent.ACTION_DOWN) {
                        selectedDot = dot;
                    }
                }
            }
        }
        // Redraws only on press and release; moves are consumed without a redraw.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
            postInvalidate();
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    public void drawStraightLine(Canvas c) {
        //绘制横轴刻度符号  |
        for (int i = 0; i < 7; i++) {
            // Each of the seven ticks runs from 0.25 tb below the axis to 0.35 tb above it, at the
            // column centre.
            c.drawLine(interval_left_right * i + interval_left_right / 2,
                    getHeight() - interval_bottom + tb * 0.25f,
                    interval_left_right * i + interval_left_right / 2,
                    getHeight() - interval_bottom - tb * 0.35f, paint_separator);
        }
        //绘制x轴坐标线
        Path path2 = new Path();
        path2.moveTo(0, getHeight() - interval_bottom);
        path2.lineTo(getWidth(), getHeight() - interval_bottom);
        c.drawPath(path2, paint_dottedline);

        // E.g. height 300 and tb 10 give (300 - 25)/15 ≈ 18.33, so count 3 sits at y 220 and count
        // 15 reaches y 0, the top edge.
        base = (getHeight() - interval_bottom)/15;
        //绘制纵坐标3的虚线
        paint_dottedline2.setColor(fineLineColor);
        // The paint is shared and the later lines leave it at fineLineColor2, so the darker colour
        // for the count-3 line has to be reapplied on every draw.
        Path path00 = new Path();
        path00.moveTo(0, getHeight() - interval_bottom-3*base);
        path00.lineTo(getWidth(), getHeight() - interval_bottom-3*base);
        c.drawPath(path00, paint_dottedline2);

        //绘制纵坐标6虚线
        paint_dottedline2.setColor(fineLineColor2);
        Path path0 = new Path();
        path0.moveTo(0, getHeight() - interval_bottom-6*base);
        path0.lineTo(getWidth(), getHeight() - interval_bottom-6*base);
        c.drawPath(path0, paint_dottedline2);

        //绘制纵坐标9虚线
        paint_dottedline2.setColor(fineLineColor2);
        Path path1 = new Path();
        path1.moveTo(0, getHeight() - interval_bottom-9*base);
        path1.lineTo(getWidth(), getHeight() - interval_bottom-9*base);
        c.drawPath(path1, paint_dottedline2);

        //绘制纵坐标12虚线
        paint_dottedline2.setColor(fineLineColor2);
        Path path3 = new Path();
        path3.moveTo(0, getHeight() - interval_bottom-12*base);
        path3.lineTo(getWidth(), getHeight() - interval_bottom-12*base);
        c.drawPath(path3, paint_dottedline2);
    }

    //绘制下方日数据
    public void drawDate(Canvas c){
        // There are always seven slots. Dates appear only while the list has at most seven
        // entries, so eight or more entries show no dates, and slots past the end of a shorter
        // list draw an empty string.
        for (int i = 0; i < 7; i++) {
            if (dataList!=null&&dataList.size()<8&&i<dataList.size()) {
                String text = dataList.get(i).getDate();
                // Centred under the column by subtracting half its measured width, with the
                // baseline 2 tb below the axis.
                c.drawText(text,
                        interval_left_right * i + interval_left_right / 2 - ActivityUtil.getFontLength(paint_date, text) / 2,
                        getHeight() - interval_bottom + 2.0f * tb, paint_date);
            }
            else {
                c.drawText("",
                        interval_left_right*i+interval_left_right/2-ActivityUtil.getFontLength(paint_date, "")/2,
                        getHeight()-interval_bottom+2.0f*tb, paint_date);
            }
        }
    }

    //绘制曲线和关键点 Dot
    public void drawBrokenLine(Canvas c) {
        if (dataList != null) {
            List<List<Fall>> splitDatas = splitData(dataList);
            int count = 0;
            // count is the number of entries in earlier runs, so it is the column of each run's
            // first entry; every entry falls in exactly one run, so columns match list positions.
            for (List<Fall> list : splitDatas) {
                // A run of one has no neighbour to join, so only its circle is drawn.
                if (list.size() == 1) {
                    float x = interval_left_right * (0 + count) + interval_left_right / 2;
                    float y = getHeight() - interval_bottom - StringUtils.string2Int(list.get(0).getNum())*base;
                    drawCircle(c, x, y, paint_circle, list.get(0));
                } else {
                    for (int i = 0; i < list.size() - 1; i++) {
                        Fall data1 = list.get(i);
                        Fall data2 = list.get(i + 1);
                        float x1 = interval_left_right * (i + count) + interval_left_right / 2;
                        float y1 = getHeight() - interval_bottom - StringUtils.string2Int(data1.getNum())*base;
                        float x2 = interval_left_right * (i + count + 1) + interval_left_right / 2;
                        float y2 = getHeight() - interval_bottom - StringUtils.string2Int(data2.getNum())*base;

                        float wt = (x1 + x2) / 2;
                        Path path = new Path();
                        path.moveTo(x1, y1);
                        // Both control points sit at the horizontal midpoint, one at y1 and one at
                        // y2, so the curve leaves and enters each point level; e.g. x1 22.5 and x2
                        // 67.5 give wt 45.
                        path.cubicTo(wt, y1, wt, y2, x2, y2);
                        c.drawPath(path, paint_cubic);

                        // Circles are drawn after each segment so they cover its ends; only the
                        // last pair also draws its end point, so each point is drawn once.
                        drawCircle(c, x1, y1, paint_circle, data1);
                        if (i == list.size() - 2) {
                            drawCircle(c, x2, y2, paint_circle, data2);
                        }
                    }
                }
                count += list.size();
            }
        }
    }

    /**
     * Plain points are a 10 px orange disc with a 3 px white centre; a matching point becomes a
     * solid 12 px disc and notifies the listener once per selection. Radii are raw pixels, not dp.
     * The shared paint's colour is set before each circle.
     */
    private void drawCircle(Canvas c, float x, float y, Paint paint, Fall fall) {
        if (selectedDot != null) {
            Region r = new Region();
            int width = backgroundGridWidth / 2;
            r.set(selectedDot.x - width, selectedDot.y - width,
                    selectedDot.x + width, selectedDot.y + width);
            float y1 = getHeight() - interval_bottom - selectedDot.data*base;
            // A point matches when it lies inside the selected hit square and its y equals the y
            // recomputed from the selected count with the current base, so a neighbour inside the
            // square with a different count stays plain.
            if (r.contains((int) x, (int) y) && y1 == y) {
                paint.setColor(brokenlineColor);
                c.drawCircle(x, y, 12, paint);
                // Each tap creates a new Dot, so tapping the same point again reports it again,
                // while redraws without a tap do not; the callback runs inside onDraw.
                if (listener != null && notifiedDot != selectedDot) {
                    notifiedDot = selectedDot;
                    listener.OnSelected(fall);
                }
            } else {
                paint.setColor(brokenlineColor);
                c.drawCircle(x, y, 10, paint);

                paint.setColor(circleColor);
                c.drawCircle(x, y, 3, paint);
            }
        } else {
            paint.setColor(brokenlineColor);
            c.drawCircle(x, y, 10, paint);

            paint.setColor(circleColor);
            c.drawCircle(x, y, 3, paint);
        }
    }

    //按连续的有效数据进行分段
    private List<List<Fall>> splitData(List<Fall> datas) {
        // E.g. counts [1, 2, -1, 3] give runs [1, 2], [-1], [3]. A pair joins only when both
        // counts are non-negative. Each entry is added once, either as a run start while isFirst
        // or as the joined next entry. Null or empty input yields no runs.
        List<List<Fall>> splitDatas = new ArrayList<>();
        List<Fall> data = new ArrayList<>();
        boolean isFirst = true;
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                Fall fall1 = dataList.get(i);
                if (isFirst) {
                    data.add(fall1);
                }
                if (i + 1 < datas.size()) {
                    Fall fall2 = dataList.get(i + 1);
                    if (StringUtils.string2Int(fall2.getNum())>=0 && StringUtils.string2Int(fall1.getNum()) >= 0) {
                        data.add(fall2);
                        isFirst = false;
                    } else {
                        splitDatas.add(data);
                        data = new ArrayList<>();
                        isFirst = true;
                    }
                } else {
                    splitDatas.add(data);
                    data = new ArrayList<>();
                    isFirst = true;
                }
            }
            return splitDatas;
        } else {
            return splitDatas;
        }
    }

    /**
     * Drops the data and redraws; selectedDot and notifiedDot are kept.
     */
    public void clear() {
        init(null);
        invalidate();
    }

    public void refresh(List<Fall> dataList) {
        this.dataList = dataList;
        // Besides the list, init rebuilds every paint and the layout params on each refresh;
        // invalidate only schedules the redraw.
        init(this.dataList);
        invalidate();
    }

    /**
     * E.g. origin 0, target 50, velocity 20: 20, then 40, then 60, which is within 20 of the
     * target, so it snaps to 50 instead of overshooting.
     */
    private int updateSelf(int origin, int target, int velocity) {
        if (origin < target) {
            origin += velocity;
        } else if (origin > target) {
            origin -= velocity;
        }
        return Math.abs(target - origin) < velocity ? target : origin;
    }

    /**
     * Holds a point's pixel position, the position it moves toward and its count; update moves
     * each coordinate one 20 dp step toward its target through updateSelf, and isAtRest reports
     * arrival.
     */
    class Dot {
        int x;
        int y;
        int targetX;
        int targetY;
        int velocity = ActivityUtil.dip2px(getContext(), 20);
        int data;

        /**
         * data is unboxed into the int field, so a null Integer throws NullPointerException.
         */
        Dot(int x, int y, int targetX, int targetY, Integer data) {
            this.x = x;
            this.y = y;
            setTargetData(targetX, targetY, data);
        }

        Point getPoint() {
            return new Point(x, y);
        }

        Dot setTargetData(int targetX, int targetY, Integer data) {
            this.targetX = targetX;
            this.targetY = targetY;
            this.data = data;
            return this;
        }

        boolean isAtRest() {
            return (x == targetX) && (y == targetY);
        }

        void update() {
            x = updateSelf(x, targetX, velocity);
            y = updateSelf(y, targetY, velocity);
        }
    }

    /**
     * drawCircle calls this with the Fall of a newly selected point.
     */
    public interface OnSelectedListener {
        void OnSelected(Fall fall);
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.listener = onSelectedListener;
    }
}
