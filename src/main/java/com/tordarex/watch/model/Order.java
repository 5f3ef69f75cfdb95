/*
 * Gson maps "id" to mId and the other keys by name. state is the only field with a setter, so a
 * screen can update an order's state locally. price stays a string as received.
 */
package com.tordarex.watch.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 续费订单：state为订单状态（unpaid、paid、cancel），order_no订单号，title内容，price金额（元）
 */
public class Order implements Serializable {

	@SerializedName("id")
	public String mId;
	private String state;
	private String order_no;
	private String title;
	private String price;

	public String getOrder_no() {
		return order_no;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
