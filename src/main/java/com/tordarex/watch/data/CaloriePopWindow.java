/*
 * Drop-down popup holding a single calorie-settings entry. Tapping it reports position 0 to the
 * listener given to setOnItemClicked, then closes the popup. The constructor inflates the layout,
 * makes the window focusable, lets an outside touch dismiss it, and gives it a transparent
 * background. showPopupWindow opens it below an anchor view.
 */
package com.tordarex.watch.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.tordarex.watch.bj.R;

public class CaloriePopWindow extends PopupWindow 
{
    private View contentView;
    
    private OnItemClicked listener;

    public CaloriePopWindow(final Activity context) 
    {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.calorie_popup_dialog, null);
        //获得窗口的尺寸高度和宽度
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        setContentView(contentView);
        setWidth(LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        setHeight(LayoutParams.WRAP_CONTENT);
        
        //设置弹出窗体可点击
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.AnimationPreview2);

        RelativeLayout calorieLayout = (RelativeLayout) contentView.findViewById(R.id.calorie_settings_layout);
        calorieLayout.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                // Position 0 is the only value this popup reports. The listener has to be set
                // before the entry can be tapped.
                listener.onItemClicked(0);
                dismiss();
            }
        });
    }
    
    public void showPopupWindow(View parent)
    {
        // Calling this again while the popup is showing closes it instead, so the anchor acts as a
        // toggle.
        if (!this.isShowing())
        {
            this.showAsDropDown(parent, 0, 0);
        } 
        else 
        {
            this.dismiss();
        }
    }


    public void setOnItemClicked(OnItemClicked onItemClicked)
    {
        listener = onItemClicked;
    }

    public interface OnItemClicked
    {
        public void onItemClicked(int position);
    }
}
