/*
 * Walks through adding a neighbour contact. The empty neighbour screen opens the edit screen with
 * sequence id 1, the edit screen saves a name and number to the fake server, and the neighbour
 * screen shows the saved entry after it resumes. The same NeighborActivity instance is kept
 * throughout, so the new row can only come from its reload on resume.
 */
package com.tordarex.watch.serv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.data.Health;
import com.tordarex.watch.model.SettingToolNumber;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NeighborActivityTest {

	@Rule
	public ServerRule rule = new ServerRule(ListPoiActivityTest.DEVICE_AT_CENTRE);

	@Test
	public void addedNeighbourIsSavedAndShownOnReturn() throws Exception {
		// Makes 861 the current device, which both screens read. It must run before either
		// activity is set up.
		Health.current("{\"id\":\"861\"}");
		ActivityController<NeighborActivity> controller = Robolectric.buildActivity(NeighborActivity.class).setup();
		NeighborActivity neighbor = controller.get();
		// The loading dialog closing marks the first fetch as done, so the empty-layout check sees
		// the settled state.
		assertTrue(ServerRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals(View.VISIBLE, neighbor.findViewById(R.id.neighbor_empty_layout).getVisibility());
		neighbor.findViewById(R.id.neighbor_add_btn).performClick();
		Intent intent = shadowOf(neighbor).getNextStartedActivity();
		// The neighbour entry is slot 1, while the tool-number pages use slots 3 to 5.
		assertEquals("1", ((SettingToolNumber) intent.getSerializableExtra("SettingToolNumber")).getSeqid());

		NeighborEditActivity edit = Robolectric.buildActivity(NeighborEditActivity.class, intent).setup().get();
		((EditText) edit.findViewById(R.id.toolnum_name_edit)).setText("王阿姨");
		((EditText) edit.findViewById(R.id.toolnum_num_edit)).setText("13900000001");
		edit.findViewById(R.id.toolnum_save_btn).performClick();
		// The edit screen finishes only once saving completes, so the server data is read after
		// that.
		assertTrue(ServerRule.waitFor(edit::isFinishing));
		JsonObject saved = rule.server.data().getAsJsonArray("devices").get(0).getAsJsonObject()
				.getAsJsonArray("tool_numbers").get(0).getAsJsonObject();
		assertEquals("13900000001", saved.get("num").getAsString());

		// Pause then resume makes the screen reload and pick up the saved number. Without it the
		// empty layout would stay visible.
		controller.pause().resume();
		assertTrue(ServerRule.waitFor(() -> neighbor.findViewById(R.id.neighbor_num_layout1).getVisibility() == View.VISIBLE));
		assertEquals("王阿姨", Health.text(neighbor, R.id.neighbor_name_tv1));
	}
}
