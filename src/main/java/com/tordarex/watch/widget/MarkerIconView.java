package com.tordarex.watch.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.utils.ActivityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Map marker icon: the wearer's avatar (from avatarUrl) in a circle, the default device avatar
 * until it has loaded or when it can't be loaded.
 */
public class MarkerIconView extends FrameLayout {

	public MarkerIconView(Context context, String avatarUrl) {
		super(context);
		int size = ActivityUtil.dip2px(context, 40);
		CircleImageView avatarImv = new CircleImageView(context);
		avatarImv.setImageResource(R.drawable.default_device_avatar);
		addView(avatarImv, new LayoutParams(size, size));
		ImageLoader.getInstance().displayImage(avatarUrl, avatarImv, MyApplication.getInstance().getOptions(R.drawable.default_device_avatar));
	}
}
