/*
 * An ImageView that shrinks to 95% when pressed and grows back to full size when the press is
 * released or cancelled, each over 200 ms. It reports a click through its own ClickListener only
 * when the finger lifts inside the view's on-screen bounds. The animations are posted to a
 * Handler, and each one ends its opposite before starting, so the two never run at the same time.
 * onTouchEvent returns true for every event, so the view consumes the whole gesture.
 */
package com.tordarex.watch.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class ClickImageView extends ImageView{

    /**
     * Created on the constructing thread's Looper, so posted animation work runs on that thread.
     */
    private Handler mHandler = new Handler();
    
    public interface ClickListener {
        
        void onClick();
    }
    
    /**
     * Shrink animation, from scale 1.0 to 0.95 on both axes.
     */
    private Animator anim1;
    /**
     * Restore animation, from scale 0.95 back to 1.0.
     */
    private Animator anim2;
    
    
    public ClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init();
    }
    
    private void init() {
        PropertyValuesHolder valueHolder_1 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.95f);
        PropertyValuesHolder valuesHolder_2 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.95f);
        anim1 = ObjectAnimator.ofPropertyValuesHolder(this, valueHolder_1, valuesHolder_2);
        anim1.setDuration(200);
        anim1.setInterpolator(new LinearInterpolator());
        
        PropertyValuesHolder valueHolder_3 = PropertyValuesHolder.ofFloat("scaleX", 0.95f, 1.0f);
        PropertyValuesHolder valuesHolder_4 = PropertyValuesHolder.ofFloat("scaleY", 0.95f, 1.0f);
        anim2 = ObjectAnimator.ofPropertyValuesHolder(this, valueHolder_3, valuesHolder_4);
        anim2.setDuration(200);
        anim2.setInterpolator(new LinearInterpolator());
    }

    /**
     * If no listener is set, releases still animate but nothing is reported.
     */
    private ClickListener listener;
    
    public void setClickListener(ClickListener clickListener) {
        this.listener = clickListener;
    }
    
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    // Ending the restore animation snaps the scale to 1.0, so the shrink always
                    // starts from full size.
                    anim2.end();
                    anim1.start();
                }
            });
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    // Ending the shrink jumps straight to 0.95 before growing back, even if the
                    // press was very short.
                    anim1.end();
                    anim2.start();
                }
            });
            
            // Raw screen coordinates are compared with getLocationOnScreen so both sides use the
            // same space. Sliding off the view before lifting suppresses the click, and the edges
            // count as inside.
            if (event.getAction() == MotionEvent.ACTION_UP && isContain(this, event.getRawX(), event.getRawY())) {
                if (listener != null) {
                    listener.onClick();
                }
            }
            break;
        }
        return true;
    }
    
    private boolean isContain(View view, float x, float y) {
        int[] point = new int[2];
        view.getLocationOnScreen(point);
        return x >= point[0] && x <= point[0] + view.getWidth() && y >= point[1] && y <= point[1] + view.getHeight();
    }
    
    protected void onDetachedFromWindow() {
        
        super.onDetachedFromWindow();
    }
}
