/*
 * Tests the body-data settings screen. It fills four rulers from the server record of the device's
 * wearer, whose id is device.owner_id, and rejects a height out of range by toasting and resetting
 * the height to 170. It then saves and finishes, and the test checks the wearer's four values on
 * the server.
 */
package com.tordarex.watch.data;

import static com.tordarex.watch.data.Health.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalorieSettingsActivity2Test {

	/**
	 * Device 861 points at wearer w1, so the screen must resolve the owner before showing age 72,
	 * height 158, weight 55 and step 50.
	 */
	@Rule
	public ServerRule rule = new ServerRule("{persons:[{id:'w1',age:'72',height:'158',weight:'55',step:'50'}],"
			+ "devices:[{id:'861',owner_id:'w1'}]}");

	/** Drags the ruler to the value (a mark every 10 dp). */
	private static void drag(CalorieSettingsActivity2 activity, int ruler, int value) {
		((ViewGroup) activity.findViewById(ruler)).getChildAt(0).scrollTo(value * 10, 0);
	}

	@Test
	public void rulersShowTheWearerRefuseAnOutOfRangeHeightAndSave() throws Exception {
		Health.current("{id:'861'}");
		CalorieSettingsActivity2 activity = Robolectric.setupActivity(CalorieSettingsActivity2.class);
		// The rulers fill after an asynchronous fetch, so the test waits for the weight label
		// before reading the others.
		assertTrue(ServerRule.waitFor(() -> text(activity, R.id.calorie_weight_tv).equals("55 kg")));
		assertEquals("158 cm", text(activity, R.id.calorie_height_tv));
		assertEquals("72 岁", text(activity, R.id.calorie_age_tv));
		assertEquals("50 cm", text(activity, R.id.calorie_step_tv));

		drag(activity, R.id.calorie_height_rv, 250);
		// Dragging updates the label at once, even to a value that saving will refuse.
		assertEquals("250 cm", text(activity, R.id.calorie_height_tv));
		activity.findViewById(R.id.lay_btn_set).performClick();
		// The save is refused for a 250 cm height, and the height is reset to 170, which is what
		// is later saved.
		assertEquals("请填写正常范围身高", ShadowToast.getTextOfLatestToast());
		assertEquals("170 cm", text(activity, R.id.calorie_height_tv));

		drag(activity, R.id.calorie_weight_rv, 60);
		activity.findViewById(R.id.lay_btn_set).performClick();
		// A valid save ends with the activity finishing, which marks when the server write is
		// done.
		assertTrue(ServerRule.waitFor(activity::isFinishing));
		JsonObject wearer = rule.server.data().getAsJsonArray("persons").get(0).getAsJsonObject();
		// Expected server values: age 72 unchanged, weight 60 from the drag, height 170 from the
		// reset, and step 50 unchanged.
		assertEquals("72 60 170 50", wearer.get("age").getAsString() + " " + wearer.get("weight").getAsString() + " "
				+ wearer.get("height").getAsString() + " " + wearer.get("step").getAsString());
	}
}
