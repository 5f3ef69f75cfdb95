/*
 * Checks the bind-code entry screen: saving with no code or a ten-digit code shows a toast, and a
 * 20-digit code padded with spaces is trimmed and returned with RESULT_OK under the extra Code.
 */
package com.tordarex.watch.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.tordarex.watch.bj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManualInputActivityTest {

    @Test
    public void onlyAFullCodeIsReturned() {
        ManualInputActivity activity = Robolectric.buildActivity(ManualInputActivity.class).setup().get();
        EditText edit = activity.findViewById(R.id.regist_device_imei_edit);
        View save = activity.findViewById(R.id.regist_device_save_btn);
        // Each invalid input has its own toast, one for empty and one for too short.
        save.performClick();
        assertEquals("请输入20位绑定码", ShadowToast.getTextOfLatestToast());
        edit.setText("1234567890");
        save.performClick();
        assertEquals("绑定码不足20位", ShadowToast.getTextOfLatestToast());
        // Surrounding spaces are accepted; the returned extra must be the 20 digits alone.
        edit.setText(" 12345678901234567890 ");
        save.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("12345678901234567890", shadowOf(activity).getResultIntent().getStringExtra("Code"));
    }
}
