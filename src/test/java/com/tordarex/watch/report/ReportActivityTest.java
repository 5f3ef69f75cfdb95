package com.tordarex.watch.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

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
		assertTrue(ServerRule.waitFor(() -> data(activity, R.id.pedometer_report_view) != null));
		List<Heart_weekly> heart = data(activity, R.id.heart_rate_report_view);
		assertEquals(7, heart.size());
		assertEquals(TODAY.toString(), heart.get(6).getHeartDate());
		assertEquals("-1 75", heart.get(5).getAverageHeartRate() + " " + heart.get(6).getAverageHeartRate());
		List<Pedometer_detail> steps = data(activity, R.id.pedometer_report_view);
		assertEquals("0 3500", steps.get(5).getSteps() + " " + steps.get(6).getSteps());
		List<Sleep_weekly> sleep = data(activity, R.id.sleep_report_view);
		assertEquals("0 60", sleep.get(5).getDeepSleepDuration() + " " + sleep.get(6).getDeepSleepDuration());
		assertEquals("2次异常", ReflectionHelpers.getField(activity.findViewById(R.id.waveLoadingView), "topTitle"));
	}

	private static <T> List<T> data(ReportActivity activity, int chart) {
		return ReflectionHelpers.getField(activity.findViewById(chart), "dataList");
	}
}
