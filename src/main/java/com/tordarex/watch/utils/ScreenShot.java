/*
 * Saves a PNG of an Activity's window, without the status bar, to a given file. shoot creates
 * missing parent folders, opens the file and compresses the bitmap from takeScreenShot into it,
 * printing an open failure instead of throwing. takeScreenShot renders the decor view through its
 * drawing cache and crops off the top rows covered by the status bar.
 */
package com.tordarex.watch.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShot {

    public static void shoot(Activity a, File saveFile) {
        // A null target writes nothing.
        if (saveFile == null) {
            return;
        }

        if (!saveFile.getParentFile().exists()) {
            saveFile.getParentFile().mkdirs();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveFile);
            if (null != fos) {
                // The quality value 100 is ignored for PNG, which is lossless.
                takeScreenShot(a).compress(Bitmap.CompressFormat.PNG, 100, fos); // png类型
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 获取指定Activity的截屏
    private static Bitmap takeScreenShot(Activity activity) {
        // View是你需要截图的View
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();

        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame's top edge is taken as the status bar height; for example, top 72 on a
        // 1920-row capture keeps 1848 rows starting at row 72.
        int statusBarHeight = frame.top;

        // 获取窗口截图的长和高（分屏时窗口比屏幕小）
        int width = b1.getWidth();
        int height = b1.getHeight();
        // 去掉状态栏
        Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height
                - statusBarHeight);
        // Clearing the cache makes the next capture render the view afresh.
        view.destroyDrawingCache();
        return b;
    }
}
