/*
 * Exposes Weathercache's inherited fields under display names; getWeather_id turns the stored id
 * into text, and getTemperature returns temp_now directly.
 */
package com.tordarex.watch.model;

/**
 * 设备所在城市的天气：服务器的天气缓存记录，供首页显示
 */
public class Weather extends Weathercache {

	public String getCity() {
		return city;
	}

	public int getTemperature() {
		return temp_now;
	}

	public String getWeather() {
		return weather_desc;
	}

	public String getAdvice() {
		return advice;
	}

	public String getWeather_id() {
		return String.valueOf(weather_id);
	}
}
