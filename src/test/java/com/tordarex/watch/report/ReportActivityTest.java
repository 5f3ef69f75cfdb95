/*
 * Checks the weekly health report built from one device's readings on the ServerRule server. After
 * Health.current is given device 861, the activity fills its heart-rate, pedometer and sleep
 * charts with seven daily entries ending today. The tests read these from each chart's dataList
 * field by reflection. They check the computed values, that a day without heart readings draws no
 * point when rendered with native graphics, and the hour labels drawn on the sleep axis.
 */
package com.tordarex.watch.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.data.Health;
import com.tordarex.watch.model.Heart_weekly;
import com.tordarex.watch.model.Pedometer_detail;
import com.tordarex.watch.model.Sleep_weekly;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

	/**
	 * The seeded timestamps and the expected dates are all built from this one value.
	 */
	private static final LocalDate TODAY = LocalDate.now();

	// today: two heart readings, two step totals, the night begun yesterday; yesterday: nothing;
	// three and two days ago: one slow and one fast heart rate
	@Rule
	public ServerRule rule = new ServerRule("{devices:[{id:'861'}],readings:{'861':{"
			+ "heartrate:[{heartrate:'70',time_begin:'" + TODAY + "T08:00:00'},{heartrate:'80',time_begin:'" + TODAY + "T09:00:00'},"
			+ "{heartrate:'50',time_begin:'" + TODAY.minusDays(3) + "T08:00:00'},{heartrate:'120',time_begin:'" + TODAY.minusDays(2) + "T08:00:00'}],"
			+ "pedometer:[{value:'1200',time_begin:'" + TODAY + "T09:00:00'},{value:'3500',time_begin:'" + TODAY + "T18:00:00'}],"
			+ "sleep:[{datas:[{state:'1',turn_over:'0'},{state:'1',turn_over:'2'},{state:'2',turn_over:'3'}],time_begin:'"
			+ TODAY.minusDays(1) + "T22:00:00'}]}}}");

	@Test
	public void weekComputedFromTheReadings() throws Exception {
		Health.current("{id:'861'}");
		ReportActivity activity = Robolectric.setupActivity(ReportActivity.class);
		// Each chart's dataList stays null until data arrives, so the wait ends once the pedometer
		// chart is filled.
		assertTrue(ServerRule.waitFor(() -> data(activity, R.id.pedometer_report_view) != null));
		List<Heart_weekly> heart = data(activity, R.id.heart_rate_report_view);
		// Seven entries, oldest first, so index 6 is today and index 5 is yesterday.
		assertEquals(7, heart.size());
		assertEquals(TODAY.toString(), heart.get(6).getHeartDate());
		// -1 marks yesterday, which has no heart readings; today's average is (70 + 80) / 2 = 75.
		assertEquals("-1 75", heart.get(5).getAverageHeartRate() + " " + heart.get(6).getAverageHeartRate());
		List<Pedometer_detail> steps = data(activity, R.id.pedometer_report_view);
		// Yesterday has no steps. Today shows 3500, the later of the two totals, not their sum of
		// 4700.
		assertEquals("0 3500", steps.get(5).getSteps() + " " + steps.get(6).getSteps());
		List<Sleep_weekly> sleep = data(activity, R.id.sleep_report_view);
		// The night begun yesterday at 22:00 is counted on today with 60 minutes of deep sleep;
		// yesterday gets 0.
		assertEquals("0 60", sleep.get(5).getDeepSleepDuration() + " " + sleep.get(6).getDeepSleepDuration());
		// The wave view's title counts the two out-of-range heart rates, 50 and 120, seeded three
		// and two days ago.
		assertEquals("2次异常", ReflectionHelpers.getField(activity.findViewById(R.id.waveLoadingView), "topTitle"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void dayWithoutHeartReadingsGetsNoPoint() throws Exception {
		Health.current("{id:'861'}");
		ReportActivity activity = Robolectric.setupActivity(ReportActivity.class);
		assertTrue(ServerRule.waitFor(() -> data(activity, R.id.heart_rate_report_view) != null));
		View chart = activity.findViewById(R.id.heart_rate_report_view);
		// NATIVE graphics mode makes draw write real pixels, so a single pixel can be read back.
		Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));
		// yesterday (column 5) has no reading: nothing is drawn just under the axis beside its tick
		float tb = chart.getResources().getDimension(R.dimen.heart_rate_tb);
		// A pixel value of 0 is fully transparent, so nothing was drawn 24.75 tb across and 2.5 tb
		// above the bottom, each offset by 5 px.
		assertEquals(0, bitmap.getPixel((int) (24.75f * tb) + 5, (int) (chart.getHeight() - 2.5f * tb) + 5));
	}

	@Test
	public void sleepAxisLabelsTheHoursItsBandsStandFor() throws Exception {
		// No device is set here; the axis labels are checked without any readings.
		ReportActivity activity = Robolectric.setupActivity(ReportActivity.class);
		// The axis is the first child of the sleep chart's parent.
		View axis = ((ViewGroup) activity.findViewById(R.id.sleep_report_view).getParent()).getChildAt(0);
		StringBuilder labels = new StringBuilder();
		// The Canvas subclass records each drawText string in call order and draws nothing, so the
		// labels can be compared as one string.
		axis.draw(new Canvas(Bitmap.createBitmap(axis.getWidth(), axis.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				labels.append(text).append(' ');
			}
		});
		// the sleep bars reach the top at 720 minutes, so the quarter bands are 3, 6 and 9 hours
		assertEquals("睡眠总时长 3h 6h 9h ", labels.toString());
	}

	/**
	 * Returns a chart's private dataList by reflection, cast to the caller's element type; the
	 * waits above treat null as not yet loaded.
	 */
	private static <T> List<T> data(ReportActivity activity, int chart) {
		return ReflectionHelpers.getField(activity.findViewById(chart), "dataList");
	}
}
