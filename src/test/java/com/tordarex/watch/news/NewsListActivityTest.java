/*
 * Checks that the news list loads ten articles per page, that tapping the footer loads the short
 * last page and hides the footer, and that tapping an article opens its detail screen with its
 * title and content. The server holds twelve items, so page one has ten and page two has two.
 */
package com.tordarex.watch.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.News;
import com.tordarex.watch.widget.pulltorefresh.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

	@Rule
	public ServerRule server = new ServerRule("{news:[" + "{title:'t',content:'c'},".repeat(11) + "{title:'Walk more',content:'Every day.'}]}");

	@Test
	public void pagesOfTenThenShortLastPageAndOpensArticle() throws Exception {
		NewsListActivity activity = Robolectric.buildActivity(NewsListActivity.class).setup().get();
		XListView list = activity.findViewById(R.id.news_listView);
		// Runs main-looper work posted during setup, with up to 100 ms of delays, before polling
		// for the first page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// header + rows + footer
		assertTrue(ServerRule.waitFor(() -> list.getCount() == 12));
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		View footerContent = footer.findViewById(R.id.xlistview_footer_content);
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the footer content is visible while
		// another page may exist.
		assertEquals(-2, footerContent.getLayoutParams().height);

		footer.performClick();
		// Two more rows give 1 + 12 + 1 = 14 positions; after the short page the footer content
		// height drops to 0.
		assertTrue(ServerRule.waitFor(() -> list.getCount() == 14));
		assertEquals(0, footerContent.getLayoutParams().height);

		// Position 0 is the header, so position 12 is the twelfth item, the "Walk more" article.
		list.performItemClick(null, 12, 12);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("Walk more", ((News) intent.getSerializableExtra("news")).getTitle());
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		assertEquals("Walk more", ((TextView) detail.findViewById(R.id.news_title_tv)).getText().toString());
		assertEquals("Every day.", ((TextView) detail.findViewById(R.id.news_content_tv)).getText().toString());
	}
}
