/*
 * Offers two tappable layouts in a BaseDialog and forwards each tap to its own callback; a tap
 * does nothing while its callback is unset.
 */
package com.tordarex.watch.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tordarex.watch.bj.R;

public class RenewSelectDialog extends BaseDialog {
	
	private Context mContext;
	
	/**
	 * Called for taps on layout1 and layout2 respectively; either may stay null.
	 */
	private OnLayoutClickListener listener1;
	private OnLayoutClickListener listener2;
	
	private LinearLayout layout1;
	private LinearLayout layout2;
	
	public RenewSelectDialog(Context context) {
		super(context);
		mContext = context;
		
		setDialogContentView(R.layout.include_dialog_select_renew);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		
		layout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener1 != null) {
					listener1.onClick();
				}
			}
		});
		
		layout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener2 != null) {
					listener2.onClick();
				}
			}
		});
	}
	
	/**
	 * Can be set after construction, since the click handlers read the field at tap time.
	 */
	public void setListener1(OnLayoutClickListener listener1) {
		this.listener1 = listener1;
	}
	
	public void setListener2(OnLayoutClickListener listener2) {
		this.listener2 = listener2;
	}
	
	/**
	 * Callback with no arguments; which option was chosen follows from which setter it was passed
	 * to.
	 */
	public interface OnLayoutClickListener {
    	public void onClick();
    }

}
