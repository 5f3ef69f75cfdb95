/*
 * Both values are strings with setters, so items can be built in code. Any numeric use of num
 * needs a conversion first.
 */
package com.tordarex.watch.model;

/**
 * 姿态异常图表的一项：日期和次数
 */
public class Fall {

	private String date;
	private String num;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
