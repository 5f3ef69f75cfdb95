/*
 * Draws a horizontal heart-rate scale and a marker bitmap placed at the current value. The usable
 * width is split into segments of 20, 60 and 20 percent, labelled at 30, 60, 100 and 200, with a
 * slow, normal or fast caption over each segment. onDraw draws the scale first because
 * drawBrokenLine computes base, which drawIndicate then reads. setValue stores a value and
 * requests a redraw. The value is clamped to 30..200 only when the view is drawn.
 */
package com.tordarex.watch.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.utils.ActivityUtil;

public class HeartRateIndicateView extends View {

    private Paint     paint_line;
    private float     interval_left_right;       //左右空白
    
    private Paint paint_text;
    private Paint paint_value;
    private int valueColor = 0xff666666;
    private int textColor = 0xffffffff;
    
    /**
     * Pixels per one percent of the usable width. It is recomputed on every draw from the current
     * width.
     */
    private float base;
    
    /**
     * Size unit from a dimension resource that scales the margins, stroke widths and text offsets.
     */
    private float tb;
    
    /**
     * Colors for the low, normal and high segments, in that order.
     */
    private int[] color = {0xFFFF92AE , 0xFF43C0EE ,  0xFFFF92AE};
    
    private Bitmap badBitmap;
    private Bitmap goodBitmap;
    
    private int value = 0;
    
    public HeartRateIndicateView(Context context) {
        
        super(context);
        init();
        
    }
    public HeartRateIndicateView(Context context, AttributeSet attrs) {
        
        super(context, attrs);
        init();
        
    }
    
    public HeartRateIndicateView(Context context,AttributeSet attrs,int defStyle) {
        
        super(context, attrs,defStyle);
        init();
        
    }
    
    public void init() {
        
        tb = getResources().getDimension(R.dimen.heart_rate_tb);
        
        // The total horizontal margin. Half of it goes on each side, because drawing starts at
        // interval_left_right/2.
        interval_left_right = 6 * tb;
        
        paint_line = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_line.setStrokeWidth(tb*3.8f);
        
        paint_text = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_text.setStrokeWidth(tb*2.5f);
        paint_text.setTextSize(ActivityUtil.dip2px(getContext(), 13));
        paint_text.setColor(textColor);
        paint_text.setTextAlign(Paint.Align.CENTER);
        
        paint_value = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_value.setStrokeWidth(tb*2.5f);
        paint_value.setTextSize(ActivityUtil.dip2px(getContext(), 13));
        paint_value.setColor(valueColor);
        paint_value.setTextAlign(Paint.Align.CENTER);
        
        badBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_indicate_bad);
        goodBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_indicate_good);
        
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        
        drawBrokenLine(canvas);
        drawIndicate(canvas);
        
    }
    
    /**
     * 
     * draw the broken line
     * 
     */
    public void drawBrokenLine(Canvas canvas) {
        
        // With a width of 1060 and a margin of 60, base is 10, so the segments are 200, 600 and
        // 200 pixels long.
        base = (getWidth() - interval_left_right)/100f;
        
        float dx = interval_left_right/2;
        
        paint_line.setColor(color[0]);
        canvas.drawLine(dx, 0 , dx + 20 * base , 0, paint_line);
        canvas.drawText("30", dx, 3.3f*tb, paint_value);
        
        dx += 20*base;
        paint_line.setColor(color[1]);
        canvas.drawLine(dx, 0, dx + 60 * base, 0, paint_line);
        canvas.drawText("60", dx, 3.3f*tb, paint_value);
        
        // Each caption is centred on its segment. dx - 10*base is the middle of a 20-unit segment,
        // and dx - 30*base, below, is the middle of the 60-unit segment.
        canvas.drawText("过缓", dx - 10 * base, 1.4f*tb,paint_text);
        
        dx += 60*base;
        paint_line.setColor(color[2]);
        canvas.drawLine(dx, 0, dx + 20 * base, 0 , paint_line);
        canvas.drawText("100", dx, 3.3f*tb, paint_value);
        
        canvas.drawText("正常", dx - 30 * base, 1.4f*tb,paint_text);
        
        dx += 20*base;
        canvas.drawText("200", dx, 3.3f*tb, paint_value);
        
        canvas.drawText("过快", dx - 10*base, 1.4f*tb,paint_text);
        
    }
    
    /**
     * Maps the value piecewise onto the three segments: 30..60 spans 20 units, 60..100 spans 60
     * units, and 100..200 spans 20 units. With a margin of 60 and a base of 10, a value of 80
     * gives 30 + 200 + 15*20 = 530.
     */
    private void drawIndicate(Canvas canvas) {
        
        // The clamp is written back to the field, so after a draw getValue returns the clamped
        // value.
        if(value < 30) {
            value = 30;
        }
        if(value > 200) {
            value = 200;
        }
        
        float left = interval_left_right/2;
        
        if(value < 60) {
            
            left += 20*base/30*(value - 30); 
            // Centres the bitmap horizontally on the computed x position. The bad bitmap is used
            // on both outer segments, while values of exactly 60 and 100 get the good bitmap.
            canvas.drawBitmap(badBitmap, left - badBitmap.getWidth()/2, badBitmap.getHeight()/1.8f , null);
            
            
        }else if(value <= 100){
            
            left += 20*base;
            left += 60*base/40*(value - 60);
            canvas.drawBitmap(goodBitmap, left - goodBitmap.getWidth()/2, goodBitmap.getHeight()/1.8f , null);
            
        }else {
            
            left += 80*base;
            left += 20*base/100*(value - 100);
            canvas.drawBitmap(badBitmap, left - badBitmap.getWidth()/2, badBitmap.getHeight()/1.8f , null); 
        }
    }
    
    public int getValue() {
        
        return value;
    }
    
    /**
     * invalidate() schedules onDraw, which places the marker at the new value.
     */
    public void setValue(int value) {
    	
        this.value = value;
   
        invalidate();
    }
    
    /**
     * 0 is clamped to 30 at draw time, so the marker goes to the left end of the scale.
     */
    public void reset() {
        
        setValue(0);
    }
}
