package com.tordarex.watch.model;

/**
 * 首页的计步数据（步数value、卡路里calorie）
 */
public class Posturedata extends Pedometerdata {
}
