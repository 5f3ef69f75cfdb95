/*
 * Weather snapshot for one city and date: current, high and low temperatures, weather ids and
 * descriptions, advice, and creation and update times.
 */
package com.tordarex.watch.model;

public class Weathercache {
    String _id;
    String city;
    int temp_now;
    int weather_id;
    String date;
    int temp_high;
    int t_temp_high;
    int temp_low;
    int t_temp_low;
    String advice;
    int t_weather_id;
    String t_weather_desc;
    String weather_desc;
    java.util.Date created_at;
    java.util.Date updated_at;
}
