/*
 * Draws a seven-column weekly heart-rate chart and lets the user tap a point to select it. init
 * sizes everything from one dimension resource, and refresh or clear supply a list whose index is
 * the column. onDraw first draws the ticks, baseline and dashed grid, which also recomputes the
 * pixels-per-bpm scale the later steps read. It then draws the date labels, then the curve;
 * splitData cuts the list into runs of consecutive readings so that gaps break the curve.
 * onTouchEvent stores the tapped point in selectedDot, and drawCircle draws that point larger and
 * hands its entry to the OnSelectedListener.
 */
package com.tordarex.watch.widget.heartrate;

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
import com.tordarex.watch.model.Heart_weekly;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 心率周报折线图
 */

public class HeartRateReportView extends View {

    /**
     * Paints built in init; their sizes are multiples of tb, so they are rebuilt each time init
     * runs again.
     */
    private Paint paint_date;// 底部日期文字
    private Paint paint_separator;// 底部分隔线
    private Paint paint_line;
    private Paint paint_brokenline;// 折线部分
    private Paint paint_circle;
    private Paint paint_cubic;
    private Paint paint_dottedline;//虚线
    private Paint paint_dottedline2;//虚线
    private Paint paint_dottedline3;//虚线
    /**
     * The last point hit by an ACTION_DOWN; onTouchEvent sets it and drawCircle reads it. Nothing
     * in this class sets it back to null, so it survives clear and refresh.
     */
    private Dot selectedDot;
    /**
     * The selectedDot instance the listener was last told about, compared by identity; each touch
     * builds a new Dot, so tapping the same point again notifies once more.
     */
    private Dot notifiedDot;

    private int fineLineColor = 0xffaaaaaa;// 坐标轴颜色
    private int fineLineColor2 = 0xffe5e5e5;// 坐标轴颜色
    private int dateColor = 0xff666666;// 日期文字颜色
    private int separatorColor = 0xff1064a0;// 虚线颜色
    private int brokenlineColor = 0xffff6e15;// 折线图颜色
    private int circleColor = 0xffffffff;// 点颜色

    /**
     * Read from R.dimen.heart_rate_tb in init; column spacing, the bottom band, stroke widths and
     * label offsets are all multiples of it.
     */
    private float tb;//单位长度
    /**
     * Pixels per beat per minute: the height above the bottom band divided by 210, so 210 bpm
     * reaches the top edge and 0 sits on the baseline. With a 235 px view and a 25 px band, base
     * is 1.0 and 70 bpm lands at y = 140.
     */
    private float base;//每单位心率代表的高度
    private float interval_bottom;//底部间距
    /**
     * Column width of 4.5 tb; column i is centred at interval_left_right / 2 + i *
     * interval_left_right, the x used for ticks, labels, points and hit boxes.
     */
    private float interval_left_right;//左右间距
    /**
     * Side of the square hit box around a point, used both when a touch picks a point and when
     * drawCircle decides which point is selected.
     */
    private int backgroundGridWidth = ActivityUtil.dip2px(getContext(), 45);

    /**
     * The index in this list is the column; entries whose average heart rate parses below zero
     * count as days with no reading.
     */
    private List<Heart_weekly> dataList;
    private OnSelectedListener listener;

    /**
     * Each constructor passes null, so the view starts empty until refresh supplies data, and the
     * attrs are not read.
     */
    public HeartRateReportView(Context context) {
        super(context);
        init(null);
    }

    public HeartRateReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(null);
    }

    public HeartRateReportView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(null);
    }

    /**
     * Sets the data and rebuilds all paints and spacing; called from each constructor, from
     * refresh and from clear.
     */
    public void init(List<Heart_weekly> dataList) {
        this.dataList = dataList;
        tb = getResources().getDimension(R.dimen.heart_rate_tb);
        interval_left_right = 4.5f * tb;
        interval_bottom = 2.5f * tb;
        // Before layout, getHeight() is 0 here, so this value only serves until drawStraightLine
        // recomputes base at the start of each draw.
        base = (getHeight() - interval_bottom) / 210.0f;

        paint_date = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_date.setStrokeWidth(tb * 2.8f);
        paint_date.setTextSize(ActivityUtil.dip2px(getContext(), 12));
        paint_date.setColor(dateColor);

        paint_separator = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_separator.setStrokeWidth(tb * 0.15f);
        paint_separator.setTextSize(tb * 1.0f);
        paint_separator.setColor(separatorColor);

        paint_line = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_line.setStrokeWidth(tb * 0.15f);//线条宽
        paint_line.setTextSize(tb * 1.2f);
        paint_line.setColor(fineLineColor);


        // 点折线
        PathEffect effects = new DashPathEffect(new float[]{tb * 0.4f, tb * 0.4f, tb * 0.4f, tb * 0.4f},
                tb * 0.1f);
        // The baseline paint gets no path effect, so it strokes a solid line. The dash pattern
        // shared by the two paints below alternates 0.4 tb on and 0.4 tb off, starting 0.1 tb into
        // the pattern.
        paint_dottedline = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_dottedline.setStyle(Paint.Style.STROKE);//空心
        paint_dottedline.setColor(separatorColor);
        paint_dottedline.setStrokeWidth(tb * 0.1f);//线条宽

        // Horizontal grid lines; drawStraightLine switches this paint's colour between lines.
        paint_dottedline2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_dottedline2.setPathEffect(effects);
        paint_dottedline2.setStyle(Paint.Style.STROKE);//空心
        paint_dottedline2.setColor(fineLineColor);
        paint_dottedline2.setStrokeWidth(tb * 0.1f);//线条宽

        // Vertical dashes from each point down to the baseline.
        paint_dottedline3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_dottedline3.setPathEffect(effects);
        paint_dottedline3.setStyle(Paint.Style.STROKE);//空心
        paint_dottedline3.setColor(separatorColor);
        paint_dottedline3.setStrokeWidth(tb * 0.1f);//线条宽


        paint_brokenline = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_brokenline.setStrokeWidth(tb * 0.18f);//线条宽
        paint_brokenline.setColor(brokenlineColor);
        paint_brokenline.setAntiAlias(true);

        // Colour is left unset here because drawCircle sets it before every circle.
        paint_circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_circle.setStyle(Paint.Style.FILL);
        paint_circle.setStrokeWidth(tb * 0.18f);//线条宽
        paint_circle.setAntiAlias(true);// 设置画笔的锯齿效果

        paint_cubic = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_cubic.setStrokeWidth(tb * 0.18f);//线条宽
        paint_cubic.setStyle(Paint.Style.STROKE);
        paint_cubic.setColor(brokenlineColor);

        // Width is fixed at seven columns; the height is left to the parent.
        setLayoutParams(new LinearLayout.LayoutParams((int) (interval_left_right * 7), LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onDraw(Canvas c) {

        // Order matters: this call refreshes base from the current height before drawBrokenLine
        // positions points with it.
        drawStraightLine(c);

        drawDate(c);

        drawBrokenLine(c);
    }


    //判断用户选中哪个点，需要判断两点是否在同一个坐标上
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Rebuilds each point's position with the same formula drawBrokenLine uses and tests the
        // touch against a square around it. When boxes overlap, the later column wins because the
        // loop keeps overwriting selectedDot.
        Point point = new Point();
        point.x = (int) event.getX();
        point.y = (int) event.getY();
        Region r = new Region();
        Heart_weekly data2;
        Dot dot;
        float x;
        float y;
        int width = backgroundGridWidth / 2;
        if (dataList != null && !dataList.isEmpty()) {
            for (int i = 0; i < dataList.size(); i++) {
                data2 = dataList.get(i);
                // Days without a reading have no point and cannot be selected.
                if (StringUtils.string2Int(data2.getAverageHeartRate()) >= 0) {
                    x = interval_left_right / 2 + i * interval_left_right;
                    y = getHeight() - interval_bottom - StringUtils.string2Int(data2.getAverageHeartRate()) * base;
                    dot = new Dot((int) x, (int) y, (int) x, (int) y, StringUtils.string2Int(data2.getAverageHeartRate()));

                    r.set(dot.x - width, dot.y - width, dot.x + width, dot.y + width);
                    if (r.contains(point.x, point.y)) {
                        // Only a press selects; moves and releases change nothing, and a press
                        // away from every point leaves the old selection in place.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            selectedDot = dot;
                        }
                    }
                }

            }
        }
            // Redraws on press and release so drawCircle can show the new selection and notify the
            // listener.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
        /* 刷新视图 */
                postInvalidate();
            }
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * 画点坐标
     *
     * @param c
     */
    public void drawStraightLine(Canvas c) {
        //画底部垂直点
        for (int i = 0; i < 7; i++) {
            // A tick at each column centre, from 0.25 tb below the baseline to 0.35 tb above it.
            c.drawLine(interval_left_right / 2 + i * interval_left_right, getHeight() - interval_bottom + 0.25f * tb
                    , interval_left_right / 2 + i * interval_left_right, getHeight() - interval_bottom - 0.35f * tb, paint_separator);
        }
        Path path2 = new Path();
        // The baseline runs across the full width at the top of the bottom band that holds the
        // labels.
        path2.moveTo(0, getHeight() - interval_bottom);
        path2.lineTo(getWidth(), getHeight() - interval_bottom);
        c.drawPath(path2, paint_dottedline);


        base = (getHeight() - interval_bottom) / 210.0f;//每单位心率代表的高度

        // 画第一根虚线
        paint_dottedline2.setColor(fineLineColor);
        // Grid lines sit at 30, 60, 90, 120 and 150 bpm. The colour is reset to fineLineColor
        // before the first line because the previous draw left the paint at fineLineColor2.
        Path path = new Path();
        path.moveTo(0, getHeight() - interval_bottom - 30 * base);
        path.lineTo(getWidth(), getHeight() - interval_bottom - 30 * base);
        c.drawPath(path, paint_dottedline2);
        // 画第二根虚线
        paint_dottedline2.setColor(fineLineColor2);
        Path path0 = new Path();
        path0.moveTo(0, getHeight() - interval_bottom - 60 * base);
        path0.lineTo(getWidth(), getHeight() - interval_bottom - 60 * base);
        c.drawPath(path0, paint_dottedline2);
        // 画第三根虚线
        paint_dottedline2.setColor(fineLineColor2);
        Path path1 = new Path();
        path1.moveTo(0, getHeight() - interval_bottom - 90 * base);
        path1.lineTo(getWidth(), getHeight() - interval_bottom - 90 * base);
        c.drawPath(path1, paint_dottedline2);
        // 画第四根虚线
        paint_dottedline2.setColor(fineLineColor2);
        Path path3 = new Path();
        path3.moveTo(0, getHeight() - interval_bottom - 120 * base);
        path3.lineTo(getWidth(), getHeight() - interval_bottom - 120 * base);
        c.drawPath(path3, paint_dottedline2);
        // 画第五根虚线
        paint_dottedline2.setColor(fineLineColor2);
        Path path4 = new Path();
        path4.moveTo(0, getHeight() - interval_bottom - 150 * base);
        path4.lineTo(getWidth(), getHeight() - interval_bottom - 150 * base);
        c.drawPath(path4, paint_dottedline2);

    }

    /**
     * 画日期
     *
     * @param c
     */
    public void drawDate(Canvas c) {
        String date;
        // Labels show only when the list has one to seven entries; a list of eight or more gets
        // none, and columns past the end get an empty string. A label is the date text without its
        // first five characters, centred on the column by subtracting half its measured width and
        // set 2 tb below the baseline.
        for (int i = 0; i < 7; i++) {
            if (dataList == null || dataList.isEmpty() || !(dataList.size() < 8) || i >= dataList.size()) {
                c.drawText("", i * interval_left_right + interval_left_right / 2 - (ActivityUtil.getFontLength(paint_date, "") / 2)
                        , getHeight() - interval_bottom + tb * 2.0f, paint_date);
            } else {
                date = dataList.get(i).getHeartDate().substring(5);
                c.drawText(date, i * interval_left_right + interval_left_right / 2 - (ActivityUtil.getFontLength(paint_date, date) / 2)
                        , getHeight() - interval_bottom + tb * 2.0f, paint_date);

            }
        }
    }

    /**
     * 画折线
     *
     * @param c
     */
    public void drawBrokenLine(Canvas c) {
        // Runs are drawn in list order, so count (the entries in earlier runs) plus the index
        // inside the run gives the column. splitData puts each entry in exactly one run, which
        // keeps columns aligned with drawDate and onTouchEvent.
        if (dataList != null) {
            List<List<Heart_weekly>> datas = splitData(dataList);
            List<Heart_weekly> data;
            Heart_weekly data1;
            Heart_weekly data2;
            float startX;
            float startY;
            float endX;
            float endY;
            int count = 0;// 前面各段的点数之和


            for (int j = 0; j < datas.size(); j++) {
                data = datas.get(j);
                // A one-entry group has no neighbour to join, so only its dash line and dot are
                // drawn. A day without a reading (negative) goes to the loop below, which draws
                // nothing for one entry.
                if (data.size() == 1 && StringUtils.string2Int(data.get(0).getAverageHeartRate()) >= 0) {
                    data1 = data.get(0);
                    startX = interval_left_right * (count + 0) + interval_left_right / 2;
                    startY = getHeight() - interval_bottom - StringUtils.string2Int(data1.getAverageHeartRate()) * base;
                    drawVerticalDashLine(c, startX, startY);
                    drawCircle(c, startX, startY, paint_circle, data1);
                } else {
                    // For n readings this draws n - 1 curves. Each pair's start point gets its
                    // dash and dot here, and the last pair also draws its end point, so every
                    // point is drawn once.
                    for (int i = 0; i < data.size() - 1; i++) {

                        data1 = data.get(i);
                        data2 = data.get(i + 1);

                        // 1点
                        startX = interval_left_right * (i + count) + interval_left_right / 2;
                        startY = getHeight() - interval_bottom
                                - StringUtils.string2Int(data1.getAverageHeartRate()) * base;
                        // 2点
                        endX = interval_left_right * (i + count + 1) + interval_left_right / 2;
                        endY = getHeight() - interval_bottom
                                - StringUtils.string2Int(data2.getAverageHeartRate()) * base;

                        // 控制点x
                        float wt = (startX + endX) / 2;
                        Path path = new Path();
                        path.moveTo(startX, startY);
                        path.cubicTo(wt, startY, wt, endY, endX, endY);
                        // 画线
                        c.drawPath(path, paint_cubic);
                        drawVerticalDashLine(c, startX, startY);
                        // 画点和数据
                        drawCircle(c, startX, startY, paint_circle, data1);

                        if (i == data.size() - 2) {
                            drawVerticalDashLine(c, endX, endY);
                            // 画点和数据
                            drawCircle(c, endX, endY, paint_circle, data2);
                        }

                    }
                }
                count += data.size();

            }

        }


    }

    /**
     * 画点和文字
     *
     * @param x
     * @param y
     * @param paint
     * @param heart_weekly
     */
    private void drawCircle(Canvas c, float x, float y, Paint paint, Heart_weekly heart_weekly) {
        // A point counts as selected only if it lies in the square around the selected dot and its
        // y equals the y recomputed from the selected reading, so a neighbour inside the box with
        // another value stays plain. A selected point is a solid 12 px disc; the others are a 10
        // px orange disc with a 3 px white centre.
        if (selectedDot != null) {
            Region r = new Region();
            int width = backgroundGridWidth / 2;
            r.set(selectedDot.x - width, selectedDot.y - width,
                    selectedDot.x + width, selectedDot.y + width);
            float data2 = getHeight() - interval_bottom - (selectedDot.data) * base;

            if (r.contains((int) x, (int) y) && data2 == y) {
                paint.setColor(brokenlineColor);
                c.drawCircle(x, y, 12, paint);
                // This runs on every redraw while the point stays selected; the listener is told
                // once per tap.
                if (listener != null && notifiedDot != selectedDot) {
                    notifiedDot = selectedDot;
                    listener.OnSelected(heart_weekly);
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

    /**
     * 画垂直虚线
     *
     * @param c
     * @param startX
     * @param startY
     */
    private void drawVerticalDashLine(Canvas c, float startX, float startY) {
        // Dashes from the point straight down to the baseline in the separator colour.
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(startX, getHeight() - interval_bottom);
        c.drawPath(path, paint_dottedline3);
    }

    /**
     * 分割截取无数据的值。
     *
     * @param datas
     * @return 按有效数据将数据截取为多分
     */
    private List<List<Heart_weekly>> splitData(List<Heart_weekly> datas) {
        // Groups the list into runs: consecutive non-negative readings share a run, and each
        // negative reading forms a run of its own. For readings 70, -1, 80, 90 it returns [70],
        // [-1], [80, 90]; an empty list gives no runs.
        List<List<Heart_weekly>> splitDatas = new ArrayList<List<Heart_weekly>>();
        List<Heart_weekly> data = new ArrayList<Heart_weekly>();
        Heart_weekly heartrate1;
        Heart_weekly heartrate2;
        boolean isFirst = true;
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                heartrate1 = dataList.get(i);
                // isFirst marks the start of a run, where the current entry was not already added
                // as the previous entry's partner.
                if (isFirst) {
                    data.add(heartrate1);
                }
                if ((i + 1) < datas.size()) {
                    heartrate2 = dataList.get(i + 1);
                    // Joins only when both neighbours have readings; otherwise the open run closes
                    // and the next entry starts a new one.
                    if (StringUtils.string2Int(heartrate2.getAverageHeartRate()) >= 0 && StringUtils.string2Int(heartrate1.getAverageHeartRate()) >= 0) {
                        data.add(heartrate2);
                        isFirst = false;
                    } else {
                        splitDatas.add(data);
                        isFirst = true;
                        data = new ArrayList<Heart_weekly>();
                    }

                } else {
                    // The last entry closes whatever run is open.
                    splitDatas.add(data);
                    isFirst = true;
                    data = new ArrayList<Heart_weekly>();
                }

            }
            return splitDatas;
        }
        return splitDatas;
    }

    /**
     * Drops the data and rebuilds the paints; selectedDot is left as it is.
     */
    public void clear() {
        init(null);
        invalidate();
    }

    /**
     * init assigns dataList again and rebuilds every paint and the layout params before the
     * redraw.
     */
    public void refresh(List<Heart_weekly> dataList) {
        this.dataList = dataList;
        init(this.dataList);
        invalidate();
    }

    /**
     * Screen position of a point plus its reading in data, which drawCircle uses to recompute the
     * height. update steps the position toward the target by velocity per call; onTouchEvent
     * builds dots with the target equal to the position, so they are at rest from the start.
     */
    class Dot {
        int x;
        int y;
        int targetX;
        int targetY;
        /**
         * 20 dp per update step.
         */
        int velocity = ActivityUtil.dip2px(getContext(), 20);
        int data;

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
            return x == targetX && y == targetY;
        }

        void update() {
            x = updateSelf(x, targetX, velocity);
            y = updateSelf(y, targetY, velocity);
        }
    }

    /**
     * Moves origin one velocity step toward target and snaps to target once within one step. With
     * origin 0, target 50 and velocity 20, the values go 20, 40, then 60, which snaps to 50.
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
     * Called from drawCircle, so it runs inside onDraw, with the entry of the selected point.
     */
    public interface OnSelectedListener {
        void OnSelected(Heart_weekly heartWeekly);
    }

    /**
     * Only one listener is kept; setting another replaces it, and null stops notifications.
     */
    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.listener = onSelectedListener;
    }

}
