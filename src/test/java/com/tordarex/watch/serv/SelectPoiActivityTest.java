/*
 * Covers picking a phone number from nearby pharmacies. The edit screen, opened for slot 5, starts
 * SelectPoiActivity for a result with the search term 药. A tap on the single listed pharmacy
 * returns RESULT_OK, and feeding that result back fills the name and number fields. Robolectric
 * does not pass results between activities by itself, so the test hands the result intent to the
 * edit screen through receiveResult.
 */
package com.tordarex.watch.serv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.SettingToolNumber;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectPoiActivityTest {

	@Rule
	public ServerRule rule = new ServerRule(ListPoiActivityTest.DEVICE_AT_CENTRE);

	@Test
	public void medicineNumberPickedFromNearbyPharmacies() throws Exception {
		Intent open = new Intent().putExtra("device", new Gson().fromJson("{\"id\":\"861\"}", Device.class))
				.putExtra("SettingToolNumber", new Gson().fromJson("{\"seqid\":\"5\"}", SettingToolNumber.class));
		NeighborEditActivity edit = Robolectric.buildActivity(NeighborEditActivity.class, open).setup().get();
		edit.findViewById(R.id.lay_btn_set).performClick();
		// The start happens after an asynchronous step, so the test polls until a
		// started-for-result intent is queued.
		assertTrue(ServerRule.waitFor(() -> shadowOf(edit).peekNextStartedActivityForResult() != null));
		ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("药", request.intent.getStringExtra("searchStr"));

		SelectPoiActivity select = Robolectric.buildActivity(SelectPoiActivity.class, request.intent).setup().get();
		ListView listView = select.findViewById(R.id.pois_listView);
		// Only one pharmacy in the fixture lies within range of the device.
		assertTrue(ServerRule.waitFor(() -> listView.getAdapter().getCount() == 1));
		shadowOf(listView).performItemClick(0);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

		// Passing the original request intent lets the shadow find the request code the edit
		// screen used.
		shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		assertEquals("康宁大药房", ((EditText) edit.findViewById(R.id.toolnum_name_edit)).getText().toString());
		assertEquals("023-60000010", ((EditText) edit.findViewById(R.id.toolnum_num_edit)).getText().toString());
	}
}
