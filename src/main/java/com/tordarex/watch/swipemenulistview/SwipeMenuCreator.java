/*
 * Callback contract whose one method receives a SwipeMenu to fill.
 */
package com.tordarex.watch.swipemenulistview;

/**
 * 创建向左滑动弹出的控件
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
