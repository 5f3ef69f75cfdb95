/*
 * Plots a list of blood pressure readings as two filled, smoothed series, systolic and diastolic,
 * on a fixed 0–200 vertical scale with seven evenly spaced slots, a date and time under each slot,
 * and tap-to-select on the data points. onDraw runs drawStraightLine first because it computes the
 * shared scale fields base and base_h, which drawBrokenLine, drawDate and onTouchEvent then reuse;
 * before the first draw both are zero. A touch stores selectedDot, and the next redraw lets
 * drawCircle enlarge the matching point and report its reading to the OnSelectedListener once.
 * refresh and clear replace the data and rebuild every Paint through init.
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

import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Bloodpressuredata;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.StringUtils;
import com.tordarex.watch.utils.TimeUtils;

import java.util.Date;
import java.util.List;

public class BloodPressureView extends View {
   /**
    * 刻度线颜色
    */
    private int fineLineColor = 0xFFAAAAAA;

    /**
     * Lighter grid color, used only for the dashed baseline at value 120.
     */
    private int fineLineColor2 = 0xFFE5E5E5;
    /** 日期颜色 */
    private int dateColor = 0xFF666666;
    /** 分割线颜色 */
    private int separatorColor = 0xFF1064A0;

    /** 折线颜色 */
    private int lineColorSbpColor = 0xFFF07168;

    /**
     * Color of the diastolic circles; drawCircle uses it for any flag other than 0.
     */
    private int lineColorDbpColor = 0xFFF6C662;

    /**
     * Color of the small inner dot drawn on top of each unselected point's colored circle.
     */
    private int circleColor = 0xFFFFFFFF;

    /**
     * Readings in display order, where index i is drawn in slot i, so entries past index 6 land
     * beyond the right margin. A null or empty list draws no data.
     */
    private List<Bloodpressuredata> dataList;
    /** 触摸判定区域正方形宽高 **/
    private int backgroundGridWidth = ActivityUtil.dip2px(getContext(),45);

    /**
     * tb is a resource dimension, and the other sizes here are multiples of it.
     * interval_left_right (4 tb) is the total horizontal margin, split evenly so that slot 0 sits
     * at half of it. interval_bottom (2.5 tb) is the band under the x axis kept for the date
     * labels.
     */
    private float interval_left_right,interval_bottom,tb;

    //单位数值高度与相邻数据点的水平间距
    private float base,base_h;
    private Paint paint_date,paint_separator, paint_line, paint_dottedline,paint_dottedline2,paint_dottedline3, paint_brokenline,paint_cubic,paint_circle,paint_frame_sb,paint_frame_db;
    /**
     * Point chosen by the last ACTION_DOWN that hit a touch square. It stays set when later
     * touches miss, and only refresh or clear reset it.
     */
    private Dot selectedDot;
    /**
     * Last selection already reported to the listener, compared by identity. A new tap on the same
     * point creates a new Dot, so it is reported again.
     */
    private Dot notifiedDot;
    private OnSelectedListener listener;


    /**
     * Every constructor starts with no data; attrs and defStyle reach only the superclass.
     */
    public BloodPressureView(Context context) {
        super(context);
        init(null);
    }

    public BloodPressureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(null);
    }

    public BloodPressureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(null);
    }

    /**
     * Stores the list and builds all paints from tb. Each constructor calls it, and so do clear
     * and refresh, so every paint starts again from these settings.
     */
    public void init(List<Bloodpressuredata> dataList){
        this.dataList = dataList;

        tb = getResources().getDimension(R.dimen.heart_rate_tb);
        interval_left_right = tb*4;
        interval_bottom = tb*2.5f;
        paint_date =new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_date.setStrokeWidth(tb * 2.8f);
        paint_date.setTextSize(ActivityUtil.dip2px(getContext(),15));
        paint_date.setColor(dateColor);


        //时间分隔符相关初始化
        paint_separator =new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_separator.setTextAlign(Paint.Align.CENTER);
        paint_separator.setStrokeWidth(tb * 0.15f);
        paint_separator.setTextSize(tb * 0.95f);
        paint_separator.setColor(separatorColor);

        //坐标细线
        paint_line = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_line.setStrokeWidth(tb * 0.15f);
        paint_line.setTextSize(tb * 1.2f);
        paint_line.setColor(fineLineColor);

       // Dash pattern of on and off segments 0.4 tb each, starting 0.1 tb into the pattern. The
       // horizontal baselines and the per-point vertical lines share it.
       PathEffect effects = new DashPathEffect(new float[]{tb*0.4f, tb*0.4f, tb*0.4f, tb*0.4f},tb*0.1f);

        //x轴底部实线及刻度
        paint_dottedline = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_dottedline.setStyle(Paint.Style.STROKE);
        paint_dottedline.setColor(separatorColor);
        paint_dottedline.setStrokeWidth(tb*0.1f);

        //横向基准虚线
        paint_dottedline2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_dottedline2.setPathEffect(effects);
        paint_dottedline2.setStyle(Paint.Style.STROKE);
        paint_dottedline2.setColor(fineLineColor);
        paint_dottedline2.setStrokeWidth(tb*0.1f);

        //数据点竖向虚线
        paint_dottedline3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_dottedline3.setPathEffect(effects);
        paint_dottedline3.setStyle(Paint.Style.STROKE);
        paint_dottedline3.setColor(separatorColor);
        paint_dottedline3.setStrokeWidth(tb*0.1f);

        //折线
        paint_brokenline = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_brokenline.setStrokeWidth(tb*0.18f);
        paint_brokenline.setAntiAlias(true);

        paint_circle =new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_circle.setStyle(Paint.Style.FILL);
        paint_circle.setStrokeWidth(tb*0.18f);
        paint_circle.setAntiAlias(true);
        //贝塞尔曲线
        paint_cubic =new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_cubic.setStrokeWidth(tb*0.16f);
        paint_cubic.setStyle(Paint.Style.STROKE);

        //收缩压填充区域
        paint_frame_sb = new Paint();
        paint_frame_sb.setAntiAlias(true);
        paint_frame_sb.setStrokeWidth(2);
        // All three gradient stops are the same translucent color (alpha 80 of 255), so the
        // systolic area fills evenly. The gradient's height is read from getHeight() at the time
        // init runs.
        Shader mShader1 = new LinearGradient(0, 0, 0, getHeight(),
                new int[] { Color.argb(80, 74, 196, 233), Color.argb(80, 74, 196, 233), Color.argb(80, 74, 196, 233) },
                null, Shader.TileMode.CLAMP);
        paint_frame_sb.setShader(mShader1);

        //舒张压填充区域
        paint_frame_db = new Paint();
        paint_frame_db.setAntiAlias(true);
        paint_frame_db.setStrokeWidth(2);
        // Same color as the systolic fill but with alpha 200, so the diastolic area, drawn second,
        // shows darker where it covers the systolic one.
        Shader mShader2 = new LinearGradient(0, 0, 0, getHeight(),
                new int[] { Color.argb(200, 74, 196, 233), Color.argb(200, 74, 196, 233), Color.argb(200, 74, 196, 233) },
                null, Shader.TileMode.CLAMP);
        paint_frame_db.setShader(mShader2);
    }
    /**
     * Order matters: drawStraightLine sets base and base_h, which the next two calls read.
     */
    @Override
    protected void onDraw(Canvas c) {
        //画坐标线
        drawStraightLine(c);
        //画数据区域与点
        drawBrokenLine(c);
        drawDate(c);
    }

    /**
     * 触摸事件捕捉，选中附近的数据点
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Rebuilds both points of every slot with the same formulas used for drawing, and a square
        // of backgroundGridWidth around each point counts as a hit. Diastolic is tested before
        // systolic and slots go left to right, so where squares overlap the last hit wins: for
        // example, a systolic point beats a diastolic one in the same slot.
        Point point = new Point();
        point.x = (int) event.getX();
        point.y = (int) event.getY();
        Region r1 = new Region();
        Region r2 = new Region();
        int width = backgroundGridWidth / 2;
        if(dataList!=null &&!dataList.isEmpty()) {
            for (int i = 0; i < dataList.size(); i++) {
                Bloodpressuredata data = dataList.get(i);
                float x =  base_h * i + interval_left_right / 2;
                float y = (getHeight() - interval_bottom) - StringUtils.string2Int(data.getDbp()) * base;
                Dot dot1 = new Dot((int) x,(int)  y, (int) x, (int)  y, StringUtils.string2Int(data.getDbp()));
                y = (getHeight() - interval_bottom) - StringUtils.string2Int(data.getSbp()) * base;
                Dot dot2 = new Dot((int) x,(int)  y, (int) x, (int)  y, StringUtils.string2Int(data.getSbp()));
                r1.set(dot1.x - width, dot1.y - width, dot1.x + width, dot1.y + width);
                r2.set(dot2.x - width, dot2.y - width, dot2.x + width, dot2.y + width);
                if (r1.contains(point.x, point.y)&&event.getAction() == MotionEvent.ACTION_DOWN) {
                    selectedDot = dot1;
                }
                if (r2.contains(point.x, point.y)&&event.getAction() == MotionEvent.ACTION_DOWN) {
                    selectedDot = dot2;
                }
            }
        }
        // Returning true for every event, including ACTION_DOWN, keeps the rest of the gesture
        // coming to this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
            //按下或抬起的时候 更新view
            postInvalidate();
        }
        return true;
    }

    /**
     * 画直线：7条竖向刻度线、x轴及横向基准线
     * @param c
     */
    public void drawStraightLine(Canvas c) {
        // Pixels per unit on a 0–200 scale, and pixels between slots for seven slots. Example:
        // with height 400 and tb 8 (interval_bottom 20), base = 380 / 200 = 1.9, so a value of 120
        // sits at y = 400 − 20 − 228 = 152. With width 632 and interval_left_right 32, base_h =
        // 100 and slot 2 is at x = 216.
        base = (( getHeight()- interval_bottom)) / 200f;
        base_h = (getWidth() - interval_left_right) / 6f;

        // Short tick at each of the seven slots, reaching 0.15 tb below the axis and 0.2 tb above
        // it.
        for (int i = 0;i<7;i++) {
            float x=base_h*i + interval_left_right / 2;
            c.drawLine(x, getHeight() - interval_bottom + tb*0.15f, x, getHeight() - interval_bottom - tb*0.2f, paint_dottedline);
        }
        c.drawLine(0,getHeight()- interval_bottom, getWidth(), getHeight()- interval_bottom, paint_dottedline);

        //横向基准线
        paint_dottedline2.setColor(fineLineColor);
        // Dashed baselines at values 40, 80, 120 and 160. The shared paint's color is set before
        // each one because the 120 line switches it.
        Path path2 = new Path();
        path2.moveTo(0, getHeight()- interval_bottom - 40*base);
        path2.lineTo(getWidth(), getHeight()- interval_bottom - 40*base);
        c.drawPath(path2, paint_dottedline2);

        //横向基准线
        paint_dottedline2.setColor(fineLineColor);
        Path path3 = new Path();
        path3.moveTo(0, getHeight()- interval_bottom - 80*base);
        path3.lineTo(getWidth(), getHeight()- interval_bottom - 80*base);
        c.drawPath(path3, paint_dottedline2);

        //横向基准线
        paint_dottedline2.setColor(fineLineColor2);
        // Only the 120 baseline uses the lighter grid color.
        Path path4 = new Path();
        path4.moveTo(0, getHeight()- interval_bottom - 120*base);
        path4.lineTo(getWidth(), getHeight()- interval_bottom - 120*base);
        c.drawPath(path4, paint_dottedline2);

        //横向基准线
        paint_dottedline2.setColor(fineLineColor);
        Path path5 = new Path();
        path5.moveTo(0, getHeight()- interval_bottom - 160*base);
        path5.lineTo(getWidth(), getHeight()- interval_bottom - 160*base);
        c.drawPath(path5, paint_dottedline2);
    }

    /**
     * 画折线
     * @param c
     */
    public void drawBrokenLine(Canvas c) {
        // Systolic goes first so that the darker diastolic fill and its circles are painted over
        // it.
        drawSbp(c);
        drawDbp(c);
    }

    private void drawSbp(Canvas c){
        if(dataList!=null) {
            // With one reading there is no segment to fill, so only its dashed line and circle are
            // drawn at slot 0. An empty list reaches the loop, which then runs zero times.
            if (dataList.size() == 1) {
                float x =  interval_left_right / 2;
                float y = getHeight() - interval_bottom - StringUtils.string2Int(dataList.get(0).getSbp())*base;
                drawVerticalDashLine(c,x,y);
                drawCircle(c, x, y, paint_circle, dataList.get(0), 0);
            } else {
                for (int i = 0; i < dataList.size() - 1; i++) {
                    Bloodpressuredata data1 = dataList.get(i);
                    Bloodpressuredata data2 = dataList.get(i + 1);
                    float x1 = base_h * i + interval_left_right / 2;
                    float y1 = getHeight() - interval_bottom - StringUtils.string2Int(data1.getSbp()) * base;
                    float x2 = base_h * (i + 1) + interval_left_right / 2;
                    float y2 = getHeight() - interval_bottom - StringUtils.string2Int(data2.getSbp()) * base;
                    paint_cubic.setColor(lineColorSbpColor);

                    // Both control points sit at the horizontal midpoint and keep the end heights.
                    // This gives an S-shaped curve that is flat at each reading.
                    float wt = (x1 + x2) / 2;
                    Path path_frame_sb = new Path();
                    path_frame_sb.moveTo(x1, y1);
                    path_frame_sb.cubicTo(wt, y1, wt, y2, x2, y2);

                    // Closing the path down to the axis turns the curve into a filled area for
                    // this segment.
                    path_frame_sb.lineTo(x2,getHeight()- interval_bottom);
                    path_frame_sb.lineTo(x1,getHeight()- interval_bottom);
                    path_frame_sb.lineTo(x1,y1);
                    path_frame_sb.close();
                    c.drawPath(path_frame_sb, paint_frame_sb);

                    drawVerticalDashLine(c,x1,y1);
                    drawCircle(c, x1, y1, paint_circle, data1, 0);
                    // Each pass draws only its left point, so the last pass also draws the right
                    // one; without this the final reading would have no circle.
                    if (i == dataList.size() - 2) {
                        drawVerticalDashLine(c,x2,y2);
                        drawCircle(c, x2, y2, paint_circle, data2, 0);
                    }
                }
            }
        }
    }


    private void drawDbp(Canvas c){

        if(dataList!=null) {
            // Unlike systolic points, diastolic points get no vertical dashed line.
            if (dataList.size() == 1) {
                float x =  interval_left_right / 2;
                float y = getHeight() - interval_bottom - StringUtils.string2Int(dataList.get(0).getDbp())*base;
                drawCircle(c, x, y, paint_circle, dataList.get(0), 1);
            } else {
                for (int i = 0; i < dataList.size() - 1; i++) {
                    Bloodpressuredata data1 = dataList.get(i);
                    Bloodpressuredata data2 = dataList.get(i + 1);
                    float x1 = base_h * i + interval_left_right / 2;
                    float y1 = getHeight() - interval_bottom - StringUtils.string2Int(data1.getDbp()) * base;
                    float x2 = base_h * (i + 1) + interval_left_right / 2;
                    float y2 = getHeight() - interval_bottom - StringUtils.string2Int(data2.getDbp()) * base;
                    paint_cubic.setColor(lineColorDbpColor);


                    float wt = (x1 + x2) / 2;

                    Path path_frame_db = new Path();
                    path_frame_db.moveTo(x1, y1);
                    path_frame_db.cubicTo(wt, y1, wt, y2, x2, y2);

                    path_frame_db.lineTo(x2,getHeight()- interval_bottom);
                    path_frame_db.lineTo(x1,getHeight()- interval_bottom);
                    path_frame_db.lineTo(x1,y1);
                    path_frame_db.close();
                    c.drawPath(path_frame_db, paint_frame_db);
                    drawCircle(c, x1, y1, paint_circle, data1,1);
                    if (i == dataList.size() - 2) {
                        drawCircle(c, x2, y2, paint_circle, data2,1);
                    }
                }
            }
        }
    }

    /**
     * flag 0 selects the systolic color; any other value selects the diastolic color.
     */
    private void drawCircle(Canvas c, float x, float y, Paint paint, Bloodpressuredata bloodpressuredata,int flag) {
        if(flag==0) {
            paint.setColor(lineColorSbpColor);
        }else {
            paint.setColor(lineColorDbpColor);

        }

        if (selectedDot!=null) {
            Region r = new Region();
            int width = backgroundGridWidth / 2;
            r.set(selectedDot.x - width, selectedDot.y - width, selectedDot.x + width, selectedDot.y + width);
            // A point counts as selected only if it lies inside the square around selectedDot and
            // its y equals the y recomputed from the selected value with the same formula. A
            // nearby point of the other series with a different value therefore stays normal,
            // while an equal value in the same slot would match too.
            float y1 = getHeight() - interval_bottom - selectedDot.data*base;
            if (r.contains((int) x, (int) y)&&y1==y) {
                // A selected point is drawn as a larger solid circle with no white center.
                c.drawCircle(x, y, 8, paint);
                // This runs on every redraw while a dot is selected, so the listener is told only
                // the first time for each touch.
                if(listener!=null && notifiedDot!=selectedDot) {
                    notifiedDot=selectedDot;
                    listener.OnSelected(bloodpressuredata);
                }
            }else {
                c.drawCircle(x, y, 6, paint);
                // paint is left white here; the next call sets its color from flag first.
                paint.setColor(circleColor);
                c.drawCircle(x, y, 2, paint);
            }
        }else {
            c.drawCircle(x, y, 6, paint);
            paint.setColor(circleColor);
            c.drawCircle(x, y, 2, paint);
        }

    }

    private void drawDate(Canvas c) {
        if(dataList!=null) {
            for (int i = 0 ; i < dataList.size() ; i++) {
                Bloodpressuredata data = dataList.get(i);
                // Labels are centered on the slot x by paint_separator's CENTER alignment. The
                // date baseline sits halfway through the bottom band, and the time baseline sits
                // at the view's bottom edge.
                float x = base_h * i + interval_left_right / 2;
                float y = getHeight() -  interval_bottom / 2;
                float y1 = getHeight();
                Date date = TimeUtils.jsonStr2StrDate(data.getCreated_at());
                String dateStr = TimeUtils.date2Str(date, "yy/MM/dd");
                String timeStr = TimeUtils.date2Str(date, "HH:mm");
                c.drawText(dateStr, x, y, paint_separator);
                c.drawText(timeStr, x, y1, paint_separator);
            }
        }
    }

    // 画竖直线
    private void drawVerticalDashLine(Canvas cs, float fromX, float fromY) {
        // Dashed line from a point straight down to the x axis.
        Path path = new Path();
        path.moveTo(fromX, fromY);
        path.lineTo(fromX, getHeight() - interval_bottom);
        cs.drawPath(path, paint_dottedline3);
    }

    /**
     * Drops the selection and, through init(null), the data, then redraws with only the axes and
     * baselines.
     */
    public void clear(){
        selectedDot=null;
        init(null);
        invalidate();
    }

    public void refresh(List<Bloodpressuredata> dataList){

        // The selection is dropped so that no point of the new list starts enlarged. init then
        // rebuilds the paints, including the fill shaders, with the current height.
        selectedDot=null;
        this.dataList=dataList;
        init(this.dataList);
        invalidate();
    }

    /**
     * Touch point for one reading: x and y in pixels, plus the reading's value in data.
     * onTouchEvent creates it with its target equal to its position, so it starts at rest.
     */
    class Dot {
        int x, y;
        int targetX, targetY;
        /**
         * Step size for update: 20 dp converted to pixels.
         */
        int velocity = ActivityUtil.dip2px(getContext(),20);
        int data;

        Dot(int x, int y, int targetX, int targetY,Integer data) {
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

        /**
         * Moves one step toward the target on each axis.
         */
        void update() {
            x = updateSelf(x, targetX, velocity);
            y = updateSelf(y, targetY, velocity);
        }

    }

    /**
     * Steps origin toward target by velocity and snaps to target once it is closer than one step.
     * Example with target 50 and velocity 20: 0 becomes 20, which is 30 away and so is kept. Then
     * 20 becomes 40, which is only 10 away, so 50 is returned.
     */
    private int updateSelf(int origin, int target, int velocity) {
        if (origin < target) {
            origin += velocity;
        } else if (origin > target) {
            origin -= velocity;
        }

        if (Math.abs(target - origin) < velocity) {
            return target;
        }
        return origin;
    }

    /**
     * The listener is called from drawCircle, so it runs during onDraw.
     */
    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        listener = onSelectedListener;
    }
    public interface OnSelectedListener {
        void OnSelected(Bloodpressuredata data);
    }
}
