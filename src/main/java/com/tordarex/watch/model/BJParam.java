/*
 * Write-only request body. With no getters, the three fields can leave the object only through
 * reflection, as a field-based JSON serializer does.
 */
package com.tordarex.watch.model;

/**
 * 健康平台告警设置接口的请求体：设备imei、发送时间和签名
 */
public class BJParam {

	private String imei;
	private String sendtime;
	private String sign;

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
