package com.tordarex.watch.model;

/**
 * 文字消息
 */
public class Textpage extends Page {
}
