/*
 * Runs the same code-entry and binding flow as its parent. It only retitles the screen, swaps the
 * tip text for the invitation wording and hides the illustration image after super.onCreate has
 * set up the layout.
 */
package com.tordarex.watch.add;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordarex.watch.bj.R;

/**
 * 被邀请加入：输入家庭管理员出示的设备绑定码（设备信息中的二维码），加入该设备所在的家庭
 */
public class BeInvitedActivity extends QRCodeIllustrationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.navigation_bar_title)).setText("被邀请");
		((TextView) findViewById(R.id.tips_tv)).setText(R.string.start_be_invited_tips);
		findViewById(R.id.illustration_imv).setVisibility(View.GONE);
	}
}
