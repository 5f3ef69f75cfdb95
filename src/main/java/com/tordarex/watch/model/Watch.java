/*
 * Pairs a number with a Bitmap image; both fields are private with no accessors.
 */
package com.tordarex.watch.model;

import android.graphics.Bitmap;

public class Watch {

    /**
     * 手表号码
     */
    private String watchNumber;

    /**
     * 图像
     */
    private Bitmap bitmap;
}
