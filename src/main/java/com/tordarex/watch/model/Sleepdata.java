/*
 * Wrapper that Gson fills from the datas key; mDatas stays null when the key is absent.
 */
package com.tordarex.watch.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 睡眠数据：每半小时一个点
 */
public class Sleepdata {

	@SerializedName("datas")
	public List<Sleepdatasleep> mDatas;
}
