/*
 * Checks three screens that load person- and device-scoped records from the fake server: the fall
 * list, the fence-alarm list and the customer-service feedback chat. The @Before step stores
 * person p1 locally and makes 861 the current device, which these screens read. The fall and fence
 * fixtures are dated with day(0) so they count as today. The feedback test sends a message, then
 * finds it both as a right-hand chat row and as the second entry on the server.
 */
package com.tordarex.watch.settings;

import static com.tordarex.watch.data.Health.day;
import static com.tordarex.watch.data.Health.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.data.Health;
import com.tordarex.watch.feedback.FeedbackActivity;
import com.tordarex.watch.model.Person;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** p1's watch 861: one fall and one fence alarm today; p1 has one answer from customer service. */
@RunWith(RobolectricTestRunner.class)
public class RecordsAndServiceTest {

	/**
	 * Falls sit under readings for 861, and the fence alarm is a notification tied to p1 and 861.
	 * The one existing feedback was written by another author, cs.
	 */
	@Rule
	public ServerRule rule = new ServerRule("{persons:[{id:'p1'}],devices:[{id:'861'}],"
			+ "readings:{'861':{falls:[{address:'公园',time_begin:'" + day(0) + "T08:15:00'}]}},"
			+ "notifications:[{id:'n1',person_id:'p1',imei:'861',type:'fence',title:'电子围栏报警',content:'爷爷离开了家',created_at:'" + day(0) + "T09:00:00'}],"
			+ "feedbacks:[{person_id:'p1',created_by:'cs',created_at:'1700000000000',content:'您好'}]}");

	@Before
	public void current() {
		// Person p1 must be stored locally so that the notification and feedback requests are made
		// for p1.
		MyApplication.getInstance().getPersonDaoInface().addPerson(new Gson().fromJson("{id:'p1'}", Person.class));
		Health.current("{id:'861'}");
	}

	/**
	 * Builds a fresh row view from the adapter instead of reading a child, so it works even if the
	 * list has not been laid out.
	 */
	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void fallListLoads() throws Exception {
		Activity activity = Robolectric.setupActivity(ListFallActivity.class);
		// The count line is set only after loading, so the test polls for its full text.
		assertTrue(ServerRule.waitFor(() -> text(activity, R.id.fall_count_tv).equals("当日姿态异常 1 次，请警惕")));
		assertEquals("公园", row(activity.findViewById(R.id.fall_listView), 0, R.id.fall_address_tv));
	}

	@Test
	public void fenceListLoads() throws Exception {
		Activity activity = Robolectric.setupActivity(ListFenceDataActivity.class);
		assertTrue(ServerRule.waitFor(() -> text(activity, R.id.fence_count_tv).equals("电子围栏报警 1 次，请警惕")));
		assertEquals("爷爷离开了家", row(activity.findViewById(R.id.fence_data_listView), 0, R.id.fence_data_content_tv));
	}

	@Test
	public void customerServiceFeedback() throws Exception {
		Activity service = Robolectric.setupActivity(CustomerServiceActivity.class);
		service.findViewById(R.id.customer_feedback_layout).performClick();
		Activity activity = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(service).getNextStartedActivity()).setup().get();
		ListView list = activity.findViewById(R.id.feedback_listView);
		// The existing server feedback must be listed before sending, so the count can grow from
		// one to two.
		assertTrue(ServerRule.waitFor(() -> list.getAdapter().getCount() == 1));
		((EditText) activity.findViewById(R.id.feedback_content_edit)).setText("手表充不进电");
		activity.findViewById(R.id.feedback_send_btn).performClick();
		assertTrue(ServerRule.waitFor(() -> list.getAdapter().getCount() == 2));
		// Position 1 is the new message, because it is added after the earlier one.
		View mine = list.getAdapter().getView(1, null, list);
		// The visible right-hand layout marks this row as sent by the current person.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.relativeLayoutRight).getVisibility());
		assertEquals("手表充不进电", ((TextView) mine.findViewById(R.id.chat_riht_tv)).getText().toString());
		// Index 1 of the server array is the new entry, so sending appends rather than replaces.
		JsonArray held = rule.server.data().getAsJsonArray("feedbacks");
		assertEquals("手表充不进电", held.get(1).getAsJsonObject().get("content").getAsString());
	}
}
