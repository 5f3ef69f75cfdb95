/*
 * Holds one swipe-menu entry's title, which stays null until setTitle is called.
 */
package com.tordarex.watch.swipemenulistview;

/**
 * 滑动菜单的一项（如“删除”）
 */
public class SwipeMenuItem {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
