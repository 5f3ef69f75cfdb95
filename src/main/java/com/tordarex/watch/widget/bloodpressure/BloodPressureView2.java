/*
 * Draws a horizontally laid-out chart of blood-pressure readings. Each entry in the list gets a
 * fixed-width column with a time label under the baseline, systolic and diastolic circles on a 0
 * to 200 value scale, and translucent filled curves joining neighbouring readings. onDraw paints
 * the grid first, and that step recomputes the vertical scale that the plotting and touch code
 * share, so the later steps use the current height. A touch near a systolic point stores it as the
 * selected dot, and the next redraw enlarges the matching circle and reports its entry to the
 * listener once. refresh and clear swap the data and rebuild the paints through init.
 */
package com.tordarex.watch.widget.bloodpressure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Bloodpressuredata;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.StringUtils;
import com.tordarex.watch.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class BloodPressureView2 extends View {
    private Paint paint_separator;
    private Paint paint_line;
    private Paint paint_dottedline;
    private Paint paint_dottedline2;
    private Paint paint_dottedline3;
    private Paint paint_date;
    private Paint paint_brokenline;
    private Paint paint_circle;
    private Paint paint_cubic;
    private Paint paint_frame_sb;
    private Paint paint_frame_db;
    private List<Bloodpressuredata> dataList;
    private int brokenlineColor = 0xffff6e15;
    /**
     * Width of one column. Entry i is centred at interval_left_right * i + interval_left_right /
     * 2, so with tb = 10 px the columns are 60 px wide and centred at 30, 90, 150 and so on.
     */
    private float interval_left_right;
    /**
     * Space kept below the baseline for the time labels; the baseline sits at getHeight() -
     * interval_bottom.
     */
    private float interval_bottom;
    /**
     * Unit size read from a dimension resource; most spacings and stroke widths set in init are
     * multiples of it.
     */
    private float tb;
    /**
     * Pixels per unit of reading: a value v is drawn at getHeight() - interval_bottom - v * base.
     * With a 500 px height and interval_bottom 25, base = 475 / 200 = 2.375, so a systolic 120
     * lands at y = 500 - 25 - 285 = 190.
     */
    private float base;
    private OnSelectedListener listener;
    /**
     * Point hit by the last ACTION_DOWN in onTouchEvent; clear and refresh reset it to null.
     */
    private Dot selectedDot;
    /**
     * Last selected dot passed to the listener. It is compared by identity, so each new Dot object
     * triggers one call.
     */
    private Dot notifiedDot;
    private int fineLineColor = 0xFFAAAAAA;
    private int fineLineColor2 = 0xFFe5e5e5;
    private int dateColor = 0xff666666;
    private int separatorColor = 0xff1064a0;
    private int circleColor = 0xffffffff;
    /**
     * Side length of the square hit area around a point; half of it is the reach used both in
     * touch testing and in selection drawing.
     */
    private int backgroundGridWidth = ActivityUtil.dip2px(getContext(), 45);

    public BloodPressureView2(Context context) {
        super(context);
        init(null);
    }

    public BloodPressureView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attrs is not read; the view starts with no data and gets all its styling from init.
        init(null);
    }

    public BloodPressureView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(null);
    }


    /**
     * Stores the given list, which may be null to show only the grid, and rebuilds the paints and
     * layout parameters from tb. Before layout getHeight() is 0, and base and the gradient heights
     * computed here use that value; drawStraightLine recomputes base on every draw.
     */
    public void init(List<Bloodpressuredata> dataList) {
        this.dataList = dataList;
        tb = getResources().getDimension(R.dimen.heart_rate_tb);
        interval_left_right = tb * 6;
        interval_bottom = tb * 2.5f;
        base = (getHeight() - interval_bottom) / 200.0f;
        //日期paint
        paint_date = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_date.setStrokeWidth(tb * 2.8f);
        paint_date.setTextSize(ActivityUtil.dip2px(getContext(), 12));
        paint_date.setColor(dateColor);
        //间隔线paint
        paint_separator = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_separator.setStrokeWidth(tb * 0.15f);
        paint_separator.setTextSize(tb * 1.0f);
        paint_separator.setColor(separatorColor);
        //线paint
        paint_line = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_line.setStrokeWidth(tb * 0.15f);
        paint_line.setTextSize(tb * 1.2f);
        paint_line.setColor(fineLineColor);
        // Dashes and gaps are each 0.4 tb long with a 0.1 tb phase; both dashed paints share this
        // effect.
        PathEffect effects = new DashPathEffect(new float[]{tb * 0.4f, tb * 0.4f, tb * 0.4f, tb * 0.4f}, tb * 0.1f);
        // Unlike the two paints below, this one gets no path effect, so the baseline it draws is
        // solid.
        paint_dottedline = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_dottedline.setStyle(Paint.Style.STROKE);
        paint_dottedline.setColor(separatorColor);
        paint_dottedline.setStrokeWidth(tb * 0.10f);
        paint_dottedline2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_dottedline2.setPathEffect(effects);
        paint_dottedline2.setStyle(Paint.Style.STROKE);
        paint_dottedline2.setColor(fineLineColor);
        paint_dottedline2.setStrokeWidth(tb * 0.10f);
        paint_dottedline3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_dottedline3.setPathEffect(effects);
        paint_dottedline3.setStyle(Paint.Style.STROKE);
        paint_dottedline3.setColor(separatorColor);
        paint_dottedline3.setStrokeWidth(tb * 0.10f);
        //折线paint
        paint_brokenline = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_brokenline.setStrokeWidth(tb * 0.18f);
        paint_brokenline.setColor(brokenlineColor);
        paint_brokenline.setAntiAlias(true);
        //圆圈paint
        paint_circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_circle.setStyle(Paint.Style.FILL);
        paint_circle.setStrokeWidth(tb * 0.18f);
        paint_circle.setAntiAlias(true);
        //弧线paint
        paint_cubic = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_cubic.setStrokeWidth(tb * 0.16f);
        paint_cubic.setStyle(Paint.Style.STROKE);
        paint_cubic.setColor(brokenlineColor);
        //收缩压渐变paint
        paint_frame_sb = new Paint();
        paint_frame_sb.setAntiAlias(true);
        paint_frame_sb.setStrokeWidth(2);
        // All three gradient stops are the same colour, so the shader fills with one uniform
        // translucent colour: alpha 80 here and 200 for the diastolic paint.
        Shader mShader1 = new LinearGradient(0, 0, 0, getHeight(), new int[]{
                Color.argb(80, 74, 196, 233),
                Color.argb(80, 74, 196, 233),
                Color.argb(80, 74, 196, 233),}, null, Shader.TileMode.CLAMP);
        paint_frame_sb.setShader(mShader1);
        //舒张压渐变paint
        paint_frame_db = new Paint();
        paint_frame_db.setAntiAlias(true);
        paint_frame_db.setStrokeWidth(2);
        Shader mShader2 = new LinearGradient(0, 0, 0, getHeight(), new int[]{
                Color.argb(200, 74, 196, 233),
                Color.argb(200, 74, 196, 233),
                Color.argb(200, 74, 196, 233),}, null, Shader.TileMode.CLAMP);
        paint_frame_db.setShader(mShader2);
        // The width spans five columns and the height is left to the parent.
        setLayoutParams(new LinearLayout.LayoutParams((int) (5 * interval_left_right), ViewGroup.LayoutParams.WRAP_CONTENT));


    }

    @Override
    protected void onDraw(Canvas c) {
        // The order matters: drawStraightLine refreshes base before drawBrokenLine uses it.
        drawStraightLine(c);
        drawDate(c);
        drawBrokenLine(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each entry with a non-negative systolic value is tested with a square of half-side
        // backgroundGridWidth / 2 around its systolic point. On ACTION_DOWN a hit becomes
        // selectedDot, and where squares overlap the later entry wins. Only systolic points can be
        // selected here.
        Point point = new Point();
        point.x = (int) event.getX();
        point.y = (int) event.getY();
        Region r = new Region();
        int r1 = backgroundGridWidth / 2;
        if (dataList == null || dataList.isEmpty()) {
        } else {
            for (int i = 0; i < dataList.size(); i++) {
                Bloodpressuredata bloodpressuredata = dataList.get(i);
                if (StringUtils.string2Int(bloodpressuredata.getSbp()) >= 0) {
                    float x = interval_left_right * i + interval_left_right / 2;
                    float y = getHeight() - interval_bottom - (StringUtils.string2Int(bloodpressuredata.getSbp())) * base;
                    // The Dot is built already at its target and stores the systolic value, which
                    // drawCircle uses later to find the same circle.
                    Dot dot = new Dot((int) x, (int) y, (int) x, (int) y, StringUtils.string2Int(bloodpressuredata.getSbp()));
                    r.set(dot.x - r1, dot.y - r1, dot.x + r1, dot.y + r1);
                    if (r.contains(point.x, point.y)) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            selectedDot = dot;
                        }
                    }
                }
            }
        }

        // Every event is consumed, so move and up events keep arriving after a down; only down and
        // up trigger a redraw.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
            postInvalidate();
            return true;
        } else {
            return true;
        }
    }

    /**
     * 绘制背景上的直线
     */
    public void drawStraightLine(Canvas c) {
        // Draws 25 ticks at the first 25 column centres, each crossing the baseline from 0.35 tb
        // above it to 0.25 tb below it.
        for (int i = 0; i <= 24; i++) {
            c.drawLine(interval_left_right * i + interval_left_right / 2, getHeight() - interval_bottom + tb * 0.25f, interval_left_right * i + interval_left_right / 2, getHeight() - interval_bottom - tb * 0.35f, paint_separator);
        }
        Path path2 = new Path();
        path2.moveTo(0, getHeight() - interval_bottom);
        path2.lineTo(getWidth(), getHeight() - interval_bottom);
        c.drawPath(path2, paint_dottedline);
        //绘制虚线
        base = (getHeight() - interval_bottom) / 200.0f;
        // The shared dashed paint is recoloured before each line because the lines that follow set
        // it to the lighter colour. The line at 40 is darker; those at 80, 120 and 160 are
        // lighter.
        paint_dottedline2.setColor(fineLineColor);
        Path p = new Path();
        p.moveTo(0, getHeight() - interval_bottom - 40.0f * base);
        p.lineTo(getWidth(), getHeight() - interval_bottom - 40.0f * base);
        c.drawPath(p, paint_dottedline2);
        //绘制虚线
        paint_dottedline2.setColor(fineLineColor2);
        Path p2 = new Path();
        p2.moveTo(0, getHeight() - interval_bottom - 80.0f * base);
        p2.lineTo(getWidth(), getHeight() - interval_bottom - 80.0f * base);
        c.drawPath(p2, paint_dottedline2);
        //绘制虚线
        paint_dottedline2.setColor(fineLineColor2);
        Path p3 = new Path();
        p3.moveTo(0, getHeight() - interval_bottom - 120.0f * base);
        p3.lineTo(getWidth(), getHeight() - interval_bottom - 120.0f * base);
        c.drawPath(p3, paint_dottedline2);
        //绘制虚线
        paint_dottedline2.setColor(fineLineColor2);
        Path p4 = new Path();
        p4.moveTo(0, getHeight() - interval_bottom - 160.0f * base);
        p4.lineTo(getWidth(), getHeight() - interval_bottom - 160.0f * base);
        c.drawPath(p4, paint_dottedline2);

    }

    /**
     * 绘制日期
     */
    public void drawDate(Canvas c) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        } else {
            for (int i = 0; i < dataList.size(); i++) {
                // Formats each entry's created_at as HH:mm:ss and centres it under its column by
                // subtracting half the measured text width, tb * 2 below the baseline. Entries
                // with a negative systolic value still get a label.
                String s = TimeUtils.date2Str(TimeUtils.jsonStr2StrDate(dataList.get(i).getCreated_at()), "HH:mm:ss");
                c.drawText(s, interval_left_right * i + interval_left_right / 2 - ActivityUtil.getFontLength(paint_date, s) / 2, getHeight() - interval_bottom + tb * 2, paint_date);
            }
        }

    }

    /**
     * 绘制收缩压和舒张压
     */
    public void drawBrokenLine(Canvas c) {
        if (dataList != null) {
            // splitData returns runs of consecutive entries. count adds up the sizes of earlier
            // runs, so count + i is the entry's index in dataList and its column matches its label
            // and touch position.
            List<List<Bloodpressuredata>> splitDatas = splitData(dataList);
            int count = 0;
            for (List<Bloodpressuredata> list : splitDatas) {
                // A lone entry gets only its two circles and no fill.
                if (list.size() == 1) {
                    float x = interval_left_right * (0 + count) + interval_left_right / 2;
                    float y_sb = getHeight() - interval_bottom - StringUtils.string2Int(list.get(0).getSbp()) * base;

                    float y_db = getHeight() - interval_bottom - StringUtils.string2Int(list.get(0).getDbp()) * base;
                    drawCircle(c, x, y_sb, paint_circle, list.get(0));
                    drawCircle(c, x, y_db, paint_circle, list.get(0));
                } else {
                    for (int i = 0; i < list.size() - 1; i++) {
                        Bloodpressuredata data1 = list.get(i);
                        Bloodpressuredata data2 = list.get(i + 1);
                            float x1 = interval_left_right * (i + count) + interval_left_right / 2;
                            float y1_sb = getHeight() - interval_bottom - StringUtils.string2Int(data1.getSbp()) * base;

                            float y1_db = getHeight() - interval_bottom - StringUtils.string2Int(data1.getDbp()) * base;

                            float x2 = interval_left_right * (i + count + 1) + interval_left_right / 2;
                            float y2_sb = getHeight() - interval_bottom - StringUtils.string2Int(data2.getSbp()) * base;

                            float y2_db = getHeight() - interval_bottom - StringUtils.string2Int(data2.getDbp()) * base;

                            // Both control points sit at the horizontal midpoint wt, at the start
                            // and end heights. The curve therefore leaves and reaches each point
                            // horizontally, forming an S-shaped step between the two readings.
                            float wt = (x1 + x2) / 2;
                            Path path_frame_sb = new Path();
                            path_frame_sb.moveTo(x1, y1_sb);
                            path_frame_sb.cubicTo(wt, y1_sb, wt, y2_sb, x2, y2_sb);
                            // The path runs down to the baseline and back, closing an area under
                            // the curve.
                            path_frame_sb.lineTo(x2, getHeight() - interval_bottom);
                            path_frame_sb.lineTo(x1, getHeight() - interval_bottom);
                            path_frame_sb.lineTo(x1, y1_sb);
                            path_frame_sb.close();
                            c.drawPath(path_frame_sb, paint_frame_sb);
                            //渲染舒张压
                            Path path_frame_db = new Path();
                            path_frame_db.moveTo(x1, y1_db);
                            path_frame_db.cubicTo(wt, y1_db, wt, y2_db, x2, y2_db);
                            path_frame_db.lineTo(x2, getHeight() - interval_bottom);
                            path_frame_db.lineTo(x1, getHeight() - interval_bottom);
                            path_frame_db.lineTo(x1, y1_db);
                            path_frame_db.close();
                            // The diastolic area is drawn after the systolic one, so its denser
                            // fill lies on top.
                            c.drawPath(path_frame_db, paint_frame_db);

                        // Each pair draws its left points after its own fill, and only the last
                        // pair also draws the right ones. Every circle is drawn once, after the
                        // fills on both sides of it.
                        drawCircle(c, x1, y1_sb, paint_circle, data1);
                        drawCircle(c, x1, y1_db, paint_circle, data1);
                        if (i == (list.size() - 2)) {
                            drawCircle(c, x2, y2_sb, paint_circle, data2);
                            drawCircle(c, x2, y2_db, paint_circle, data2);
                        }
                    }
                }
                count = count + list.size();
            }


        }
    }

    /**
     * 绘制圆
     */
    private void drawCircle(Canvas c, float x, float y, Paint paint, Bloodpressuredata bloodpressuredata) {
        // A circle is drawn as selected when it lies inside the selected dot's hit square and its
        // y equals the y recomputed from the dot's stored value with the current base. A diastolic
        // circle whose value equals the selected systolic value can match as well.
        if (selectedDot != null) {
            Region r = new Region();
            int r1 = backgroundGridWidth / 2;
            r.set(selectedDot.x - r1, selectedDot.y - r1, selectedDot.x + r1, selectedDot.y + r1);
            float y1 = getHeight() - interval_bottom - selectedDot.data * base;
            if (r.contains((int) x, (int) y) && y1 == y) {
                paint.setColor(brokenlineColor);
                // Selected style: a solid radius-10 dot in the line colour.
                c.drawCircle(x, y, 10, paint);
                if (listener != null && notifiedDot != selectedDot) {
                    // This runs inside drawing, so the listener is told once per selection, not
                    // again on every redraw while the selection stays in place.
                    notifiedDot = selectedDot;
                    listener.OnSelected(bloodpressuredata);
                }
            } else {
                // Unselected style: a radius-8 dot in the line colour with a radius-2 white
                // centre; paint_circle uses FILL, so both are solid discs.
                paint.setColor(brokenlineColor);
                c.drawCircle(x, y, 8, paint);
                paint.setColor(circleColor);
                c.drawCircle(x, y, 2, paint);
            }
        } else {
            paint.setColor(brokenlineColor);
            c.drawCircle(x, y, 8, paint);
            paint.setColor(circleColor);
            c.drawCircle(x, y, 2, paint);
        }
    }

    /**
     * 拆分数据
     */
    private List<List<Bloodpressuredata>> splitData(List<Bloodpressuredata> datas) {
        // Walks the list pairwise. A neighbour joins the current run only when it and the current
        // entry both have non-negative systolic values; otherwise the run is closed and the next
        // entry starts a new one. For 120, 125, -1 the runs are [120, 125] and [-1]; for 120, -1,
        // 130 they are [120], [-1] and [130]. So an entry with a negative value always sits alone,
        // and a null or empty list gives no runs.
        List<List<Bloodpressuredata>> splitDatas = new ArrayList<>();
        List<Bloodpressuredata> data = new ArrayList<>();
        boolean isFirst = true;
        if (datas != null) {

            for (int i = 0; i < datas.size(); i++) {
                Bloodpressuredata bloodpressuredata1 = dataList.get(i);
                if (isFirst) {
                    data.add(bloodpressuredata1);
                }
                if (i + 1 < datas.size()) {
                    Bloodpressuredata bloodpressuredata2 = dataList.get(i + 1);
                    if (StringUtils.string2Int(bloodpressuredata2.getSbp()) >= 0 && StringUtils.string2Int(bloodpressuredata1.getSbp()) >= 0) {
                        data.add(bloodpressuredata2);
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
        }
        return splitDatas;
    }

    /**
     * 清理
     */
    public void clear() {
        // Drops both the selection and the data; init rebuilds the paints with no list.
        selectedDot = null;
        init(null);
        this.invalidate();
    }

    public void refresh(List<Bloodpressuredata> dataList) {
        // Clearing the selection keeps a point from the old data from staying highlighted.
        selectedDot = null;
        this.dataList = dataList;
        init(this.dataList);
        this.invalidate();
    }

    /**
     * 让虚拟点移动
     *
     * @return 返回自身坐标
     */
    private int updateSelf(int origin, int target, int velocity) {
        // Steps origin toward target by velocity, then snaps to target once the remaining gap is
        // smaller than one step. With origin 0, target 50 and velocity 20, successive calls give
        // 20 and then 50, because 40 is already within 20 of the target.
        if (origin < target) {
            origin += velocity;
        } else if (origin > target) {
            origin -= velocity;
        }
        return Math.abs(target - origin) < velocity ? target : origin;
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.listener = onSelectedListener;
    }

    /**
     * Screen point that update can step toward a target position, plus the reading value it stands
     * for; velocity, 20 dp, is the step size per update.
     */
    class Dot {
        int x, y;
        int targetX, targetY;
        int data;
        int velocity = ActivityUtil.dip2px(getContext(), 20);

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
     * Receives the entry whose circle is drawn as selected. It is called from the drawing code in
     * onDraw, on the UI thread.
     */
    public interface OnSelectedListener {
        void OnSelected(Bloodpressuredata bloodpressuredata);
    }

}
