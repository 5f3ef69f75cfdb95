package com.tordarex.watch.utils;

import android.os.Environment;

/**
 * 常量：应用在外部存储上的文件路径
 */
public class Constant {

	/**
	 * 录音文件目录
	 */
	public static final String PATH_ARM_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tordarex_watch/voice";

	/**
	 * 分享用的截屏文件
	 */
	public static final String PATH_ARM_SCREENSHOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tordarex_watch/screenshot.png";
}
