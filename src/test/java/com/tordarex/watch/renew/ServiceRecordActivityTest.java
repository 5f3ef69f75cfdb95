/*
 * Tests the service record screen for the current device. Device 861 is stored and marked current,
 * the server reports its service ended on 2020-01-31, and the state text must say so once loaded.
 * The renew button opens a dialog whose first choice starts OrderListActivity and second
 * DoubtActivity. The platform service link starts PlatformServiceActivity.
 */
package com.tordarex.watch.renew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.dao.DeviceDaoInface;
import com.tordarex.watch.model.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ServiceRecordActivityTest {

    @Rule
    public ServerRule rule = new ServerRule("{\"devices\":[{\"id\":\"861\",\"name\":\"爷爷的手表\",\"service_end\":\"2020-01-31\"}]}");

    @Test
    public void showsEndedServiceAndOpensRenewScreens() throws Exception {
        DeviceDaoInface dao = MyApplication.getInstance().getDeviceDaoInface();
        // The stored device has no service_end, so the date shown can only come from the server's
        // reply.
        dao.addDevice(new Gson().fromJson("{\"id\":\"861\",\"name\":\"爷爷的手表\"}", Device.class));
        ContentValues cv = new ContentValues();
        cv.put("iscurrent", 1);
        // No selection is passed, and 861 is the only stored device, so 861 is the one marked
        // current.
        dao.updateDevice(cv, null, null);
        Activity activity = Robolectric.setupActivity(ServiceRecordActivity.class);
        TextView state = activity.findViewById(R.id.service_state_tv);
        // The state is filled in after the server answers, so the test polls for the expiry text.
        assertTrue(ServerRule.waitFor(() -> state.getText().toString().contains("已于2020-01-31到期")));
        activity.findViewById(R.id.renew_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout1).performClick();
        assertEquals(OrderListActivity.class.getName(), next(activity));
        // The renew dialog is opened again before the second choice is tried.
        activity.findViewById(R.id.renew_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout2).performClick();
        assertEquals(DoubtActivity.class.getName(), next(activity));
        activity.findViewById(R.id.platform_service_tv).performClick();
        assertEquals(PlatformServiceActivity.class.getName(), next(activity));
    }

    /**
     * Removes and returns the earliest started intent not yet read, so each call checks what the
     * click just before it started.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
