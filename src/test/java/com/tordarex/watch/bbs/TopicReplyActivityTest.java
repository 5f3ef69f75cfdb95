/*
 * Opens the reply screen for topic t1 against a test server seeded with one person, that topic and
 * one reply. It checks the topic text and the rows that load, then shows that an empty send is
 * refused with a toast and that a sent reply joins the list.
 */
package com.tordarex.watch.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.model.Reply;
import com.tordarex.watch.model.Topic;
import com.tordarex.watch.widget.pulltorefresh.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TopicReplyActivityTest {

	/**
	 * The rule starts the server before each test, routes the app's HTTP through it, and stops it
	 * afterwards.
	 */
	@Rule
	public ServerRule server = new ServerRule("{persons:[{id:'p1'}],topics:[{topicId:'t1',topicContent:'Walk daily?',"
			+ "replies:[{replyContent:'Yes'}]}]}");

	@Test
	public void showsTopicAndRepliesAndPostsAReply() throws Exception {
		Gson gson = new Gson();
		// The screen needs a locally stored current person, here p1, who also exists on the
		// server.
		MyApplication.getInstance().getPersonDaoInface().addPerson(gson.fromJson("{id:'p1'}", Person.class));
		Intent intent = new Intent().putExtra("topic", gson.fromJson("{topicId:'t1',topicContent:'Walk daily?'}", Topic.class));
		TopicReplyActivity activity = Robolectric.buildActivity(TopicReplyActivity.class, intent).setup().get();
		XListView list = activity.findViewById(R.id.topic_reply_listView);
		assertEquals("Walk daily?", ((TextView) activity.findViewById(R.id.topic_content_tv)).getText().toString());
		// Moves the main looper clock 100 ms forward so delayed posts run before the polling
		// starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// pull header + topic header + replies + footer
		assertTrue(ServerRule.waitFor(() -> list.getCount() == 4));

		activity.findViewById(R.id.reply_send_btn).performClick();
		// With the text field empty, the send only shows this toast and the row count stays at 4.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.reply_content_edit)).setText("Me too");
		activity.findViewById(R.id.reply_send_btn).performClick();
		// The new reply takes position 3, after the pull header (0), the topic header (1) and the
		// seeded reply (2), and before the footer.
		assertTrue(ServerRule.waitFor(() -> list.getCount() == 5));
		assertEquals("Me too", ((Reply) list.getItemAtPosition(3)).getReplyContent());
	}
}
