/*
 * Drives the community screen against a seeded test server through two paths: the forum tab and
 * the shop tab, then the sign-in tab. The forum path loads one topic, opens its reply screen with
 * the topic as an extra, and checks that the tab radios and the view pager stay in step in both
 * directions. The sign-in path needs the person stored locally first. It then expects the server's
 * points and streak and opens the rule list.
 */
package com.tordarex.watch.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bbs.TopicReplyActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.model.Topic;
import com.tordarex.watch.signin.SignInRuleListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class MainCommunityActivityTest {

	/**
	 * Seeds one topic with no replies, person p1, and a single sign-in dated yesterday worth 15
	 * points. The date is computed at class load, so it stays relative to the day the test runs.
	 */
	@Rule
	public ServerRule server = new ServerRule("{topics:[{topicId:'t1',topicContent:'Walk daily?',replies:[]}],persons:[{id:'p1'}],"
			+ "signins:[{person_id:'p1',date:'" + LocalDate.now().minusDays(1) + "',points:15}]}");

	@Test
	public void forumListOpensTopicAndShopTabShowsShop() throws Exception {
		MainCommunityActivity activity = Robolectric.buildActivity(MainCommunityActivity.class).setup().get();
		ListView topics = activity.findViewById(R.id.topic_listView);
		// Topics arrive asynchronously from the server, so the list is polled until it holds
		// exactly the one seeded topic.
		assertTrue(ServerRule.waitFor(() -> topics.getCount() == 1));
		TextView row = (TextView) topics.getAdapter().getView(0, null, topics).findViewById(R.id.topic_content_tv);
		assertEquals("Walk daily?", row.getText().toString());
		// A null view is enough here because only the position reaches the activity's item
		// listener, which starts the reply screen.
		topics.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TopicReplyActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("t1", ((Topic) intent.getSerializableExtra("topic")).getTopicId());

		ViewPager pager = activity.findViewById(R.id.id_viewpager);
		// The shop radio maps to pager page 1, and selecting that page loads the shop string
		// resource into the web view.
		activity.findViewById(R.id.main_tab_radio_shop).performClick();
		assertEquals(1, pager.getCurrentItem());
		WebView shop = activity.findViewById(R.id.shop_webview);
		assertEquals(activity.getString(R.string.shop_website), shadowOf(shop).getLastLoadedUrl());
		// Moving the pager back to page 0 must re-check the post radio, which shows the sync also
		// runs from pager to radios.
		pager.setCurrentItem(0);
		assertTrue(((RadioButton) activity.findViewById(R.id.main_tab_radio_post)).isChecked());
	}

	@Test
	public void signInTabShowsPointsAndOpensRules() throws Exception {
		// Stores p1 locally before the activity starts, so the sign-in page has a person whose
		// server records it can look up.
		MyApplication.getInstance().getPersonDaoInface().addPerson(new Gson().fromJson("{id:'p1'}", Person.class));
		MainCommunityActivity activity = Robolectric.buildActivity(MainCommunityActivity.class).setup().get();
		activity.findViewById(R.id.main_tab_radio_activity).performClick();
		// The activity radio maps to pager page 2.
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.id_viewpager)).getCurrentItem());
		TextView points = activity.findViewById(R.id.signin_points_tv);
		// 15 is the points value of the one seeded sign-in. The test waits because it is fetched
		// after the tab opens.
		assertTrue(ServerRule.waitFor(() -> "15".equals(points.getText().toString())));
		// With a single sign-in yesterday, the expected continuous count is 1.
		assertEquals("1", ((TextView) activity.findViewById(R.id.continuous_sign_count_tv)).getText().toString());
		activity.findViewById(R.id.rule_tv).performClick();
		assertEquals(SignInRuleListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
