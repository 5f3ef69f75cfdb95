/*
 * Checks the three rows of PrivacyActivity and the pages they open. Rows and pages are paired by
 * index. Each page must show its title and load its htm file from the www folder of the assets,
 * and that file must actually be packaged.
 */
package com.tordarex.watch.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.tordarex.watch.bj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void eachRowOpensItsPage() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // rows[i] must open pages[i], so both arrays keep the same order.
        int[] rows = {R.id.user_instructions_layout, R.id.user_privacy_layout, R.id.service_privacy_layout};
        Class<?>[] pages = {UserInstructionsActivity.class, UserPrivacyActivity.class, ServicePrivacyActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(pages[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void pagesShowTheirAssets() throws Exception {
        check(UserInstructionsActivity.class, "用户须知", "user_instructions.htm");
        check(UserPrivacyActivity.class, "隐私条款", "user_privacy.htm");
        check(ServicePrivacyActivity.class, "服务条款", "service_privacy.htm");
    }

    /**
     * Besides the loaded URL, opening and closing the asset fails the test when the file is
     * missing, because AssetManager.open throws.
     */
    static void check(Class<? extends Activity> page, String title, String asset) throws Exception {
        Activity activity = Robolectric.buildActivity(page).setup().get();
        assertEquals(title, ((TextView) activity.findViewById(R.id.navigation_bar_title)).getText().toString());
        WebView webView = activity.findViewById(R.id.webview_compontent);
        assertEquals("file:///android_asset/www/" + asset, shadowOf(webView).getLastLoadedUrl());
        activity.getAssets().open("www/" + asset).close();
    }
}
