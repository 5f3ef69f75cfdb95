/*
 * Checks that the news, community and report tiles on the service screen each start their own
 * activity. getNextStartedActivity removes the intent it returns, so each assertion sees only the
 * intent from the click just before it. No server fixture is needed because only navigation is
 * checked.
 */
package com.tordarex.watch.serv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.community.MainCommunityActivity;
import com.tordarex.watch.news.NewsListActivity;
import com.tordarex.watch.report.ReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServActivityTest {

	@Test
	public void newsCommunityAndReportEntriesOpenTheirScreens() {
		ServActivity activity = Robolectric.buildActivity(ServActivity.class).setup().get();
		activity.findViewById(R.id.serv_news_layout).performClick();
		assertEquals(NewsListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.serv_community_layout).performClick();
		assertEquals(MainCommunityActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.serv_report_layout).performClick();
		assertEquals(ReportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
