/*
 * Checks that each of the three SIM guide activities finishes when its back layout is clicked.
 */
package com.tordarex.watch.add;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tordarex.watch.bj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideSIMActivityTest {

    @Test
    public void backClosesEachGuide() {
        for (Class<? extends Activity> guide : new Class[] {GuideCookiesSIMActivity.class, GuideK1SIMActivity.class, GuideS2SIMActivity.class}) {
            // setup runs the full create, start and resume lifecycle before the click. isFinishing
            // then shows that the click called finish.
            Activity activity = Robolectric.buildActivity(guide).setup().get();
            activity.findViewById(R.id.lay_go_back).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
