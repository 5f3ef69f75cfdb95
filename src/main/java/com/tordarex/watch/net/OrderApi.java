/*
 * Order calls on the order path segment, shared as one lazily created instance; the replies can be
 * read with ParserServer.parseOrder or parseOrders.
 */
package com.tordarex.watch.net;

import android.content.Context;

/**
 * 订单（续费）接口
 */
public class OrderApi extends ApiClient {

	private static OrderApi sInstance;

	private OrderApi() {
		super("order");
	}

	public static synchronized OrderApi getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new OrderApi();
		}
		return sInstance;
	}

	/** 检查订单能否支付，result 为 Order */
	public void checkOrder(String order_id, HttpCallback callback) {
		post("checkOrder", callback, "order_id", order_id);
	}

	/** 改变订单状态，state 如 cancel、delete */
	public void changestate(String order_id, String pay_type, String state, HttpCallback callback) {
		post("changestate", callback, "order_id", order_id, "pay_type", pay_type, "state", state);
	}

	/** 登录用户的分页订单，state 为 null 时全部，result 为 Order 数组，带 page */
	public void getOrderList(String state, int rows_per_page, int page, HttpCallback callback) {
		// A null state is dropped from the form body, so the server receives no state field at
		// all; the ints go as decimal text.
		post("getOrderList", callback, "state", state, "rows_per_page", rows_per_page, "page", page);
	}
}
