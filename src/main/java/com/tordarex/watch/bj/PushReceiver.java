/*
 * Handles push-library broadcasts. An opened notification stores its parsed extras as the pending
 * push and starts the main screen; a received custom message is rebroadcast to the app's pages.
 */
package com.tordarex.watch.bj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.tordarex.watch.model.TsModel;
import com.tordarex.watch.net.JsonUtil;
import com.tordarex.watch.ui.MainTabActivity;

/**
 * 推送服务的广播：点击通知时，其附加字段（JSON：type、imei、groupId、url）存为推送消息，由MainTabActivity取走处理；
 * 收到的自定义消息以MESSAGE_RECEIVED_ACTION转给各页面
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// The message is stored before MainTabActivity is started, so it is already there when
			// that screen looks for it.
			MyApplication.getInstance().setTsModel(JsonUtil.fromJson(intent.getStringExtra(JPushInterface.EXTRA_EXTRA), TsModel.class));
			Intent main = new Intent(context, MainTabActivity.class);
			// NEW_TASK is required because a receiver's context is not an activity.
			main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(main);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			context.sendBroadcast(new Intent(BaseActivity.MESSAGE_RECEIVED_ACTION).putExtras(intent));
		}
	}
}
