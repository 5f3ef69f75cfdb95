/*
 * Keeps the swipe menu's items in the order they were added; getMenuItems hands back the same list
 * object, so changes made through it change the menu.
 */
package com.tordarex.watch.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 向左滑动弹出的菜单：SwipeMenuCreator往里加菜单项
 */
public class SwipeMenu {

    private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
