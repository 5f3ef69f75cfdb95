/*
 * Opens the tenement, take-out and medicine pages in turn against a device that holds tool numbers
 * in slots 3, 4 and 5. For each page it checks that the page shows its own number and that its
 * call button starts ACTION_CALL with that number. All three pages use the same view ids, so one
 * loop body serves them all.
 */
package com.tordarex.watch.serv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.data.Health;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tenement shows tool number 3, take-out 4, medicine 5; the call button dials it. */
@RunWith(RobolectricTestRunner.class)
public class ToolNumberPagesTest {

	/**
	 * Each number is 023 followed by its slot, which lets the loop compute the expected value.
	 */
	@Rule
	public ServerRule rule = new ServerRule("{\"devices\":[{\"id\":\"861\",\"tool_numbers\":[{\"seqid\":\"3\",\"name\":\"物业\",\"num\":\"0233\"},"
			+ "{\"seqid\":\"4\",\"name\":\"外卖\",\"num\":\"0234\"},{\"seqid\":\"5\",\"name\":\"药房\",\"num\":\"0235\"}]}]}");

	@Test
	public void eachPageShowsAndDialsItsNumber() throws Exception {
		Health.current("{\"id\":\"861\"}");
		List<Class<? extends Activity>> pages = Arrays.asList( TenementActivity.class, TakeOutActivity.class, MedicineActivity.class);
		for (int i = 0; i < pages.size(); i++) {
			Activity page = Robolectric.setupActivity(pages.get(i));
			// Page index i maps to slot i + 3: i=0 gives 0233 and i=2 gives 0235. The page list
			// must therefore follow slot order.
			String num = "023" + (i + 3);
			// The number arrives from the server asynchronously, so the test polls until the text
			// matches.
			assertTrue(ServerRule.waitFor(() -> num.equals(Health.text(page, R.id.medicine_num_tv))));
			page.findViewById(R.id.medicine_call_btn).performClick();
			Intent call = shadowOf(page).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:" + num, call.getDataString());
		}
	}
}
