package com.tordarex.watch.model;

/**
 * 姿态异常（跌倒）数据：发生时的定位数据
 */
public class Falldata extends Locationdata {
}
