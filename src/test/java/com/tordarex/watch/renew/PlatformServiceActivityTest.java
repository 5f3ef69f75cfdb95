/*
 * Checks that the platform service screen loads its bundled HTML page into the WebView, going by
 * the last URL the shadow recorded, and that the asset itself exists.
 */
package com.tordarex.watch.renew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.tordarex.watch.bj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformServiceActivityTest {

    @Test
    public void showsItsAsset() throws Exception {
        PlatformServiceActivity activity = Robolectric.buildActivity(PlatformServiceActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview_compontent);
        assertEquals("file:///android_asset/www/platform_service.htm", shadowOf(webView).getLastLoadedUrl());
        // open throws IOException if the asset is missing, which fails the test; the stream is
        // closed at once.
        activity.getAssets().open("www/platform_service.htm").close();
    }
}
