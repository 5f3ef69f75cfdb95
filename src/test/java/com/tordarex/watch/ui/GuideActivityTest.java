/*
 * Follows the first-run path from the launcher intent through the guide pager and
 * BindHelpActivity, which is started with a "splash" extra. It goes on to a GuideS2Activity pager,
 * paged by its own buttons, which ends at LoginActivity. Each activity is built from the intent
 * the previous one started, so extras travel as in the app. Back from BindHelpActivity also leads
 * to LoginActivity. clickText finds buttons by their shown text.
 */
package com.tordarex.watch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tordarex.watch.add.BindHelpActivity;
import com.tordarex.watch.add.GuideS2Activity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void launcherLeadsThroughBindHelpAndAModelGuideToLogin() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The manifest's launcher entry must be GuideActivity, so the walk starts where the app
		// starts.
		assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
		ViewPager pager = guide.findViewById(R.id.guide_vp);
		// The button sits on page 2; clickText only clicks a shown view, so the pager is moved
		// there first.
		pager.setCurrentItem(1);
		clickText(guide.getWindow().getDecorView(), "立即体验");
		Intent help = shadowOf(guide).getNextStartedActivity();
		assertEquals(BindHelpActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("splash", help.getStringExtra("splash"));
		// The guide finishes as it hands over, so back from bind help cannot return to it.
		assertTrue(guide.isFinishing());

		BindHelpActivity bindHelp = Robolectric.buildActivity(BindHelpActivity.class, help).setup().get();
		bindHelp.findViewById(R.id.s2_imv).performClick();
		GuideS2Activity s2 = Robolectric.buildActivity(GuideS2Activity.class, shadowOf(bindHelp).getNextStartedActivity()).setup().get();
		ViewPager s2Pager = s2.findViewById(R.id.guide_vp);
		// Each of the two clicks moves the pager one page, from 0 to 2, which the next assertion
		// checks.
		clickText(s2Pager, "下一步");
		clickText(s2Pager, "下一步");
		assertEquals(2, s2Pager.getCurrentItem());
		clickText(s2Pager, "我知道了");
		assertEquals(LoginActivity.class.getName(), shadowOf(s2).getNextStartedActivity().getComponent().getClassName());
		assertTrue(s2.isFinishing());

		// The skip button is visible in this splash-started flow, and back press then goes to
		// log-in instead of just closing.
		assertEquals(View.VISIBLE, bindHelp.findViewById(R.id.skip_btn).getVisibility());
		bindHelp.onBackPressed();
		assertEquals(LoginActivity.class.getName(), shadowOf(bindHelp).getNextStartedActivity().getComponent().getClassName());
		assertTrue(bindHelp.isFinishing());
	}

	/** Clicks the first shown view with this text (the pager keeps the pages next to the current one attached). */
	private static void clickText(View root, String text) {
		// findViewsWithText collects matches in view-tree order, which can include the hidden
		// neighbouring pages the pager keeps attached.
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// The text is the failure message, so a failed lookup names the missing label; only the
		// first match must be shown.
		assertTrue(text, !found.isEmpty() && found.get(0).isShown());
		found.get(0).performClick();
	}
}
