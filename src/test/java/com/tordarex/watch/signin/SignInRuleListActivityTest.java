/*
 * Checks that tapping the second row of the sign-in rules list starts SignInRuleActivity, and that
 * this activity, built from the very intent captured, loads its rule page into the WebView.
 */
package com.tordarex.watch.signin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.tordarex.watch.bj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInRuleListActivityTest {

    @Test
    public void ruleRowOpensItsRulePage() {
        SignInRuleListActivity list = Robolectric.buildActivity(SignInRuleListActivity.class).setup().get();
        list.findViewById(R.id.rule_layout2).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(SignInRuleActivity.class.getName(), intent.getComponent().getClassName());

        // Building from the captured intent hands over its extras, so the page loaded depends on
        // which row was tapped.
        SignInRuleActivity rule = Robolectric.buildActivity(SignInRuleActivity.class, intent).setup().get();
        WebView webView = rule.findViewById(R.id.webview_compontent);
        // The shadow records the last URL given to loadUrl, the page chosen for rule row 2.
        assertEquals("http://wap.watchapp.example/rule2.html", shadowOf(webView).getLastLoadedUrl());
    }
}
