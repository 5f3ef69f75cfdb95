/*
 * Checks how the pay screen reacts to the Billing answer. payOrder opens PayActivity for unpaid
 * order o1, checks the order number label and presses pay. When Billing answers unpaid, a toast
 * says payment is incomplete and the screen stays open. With Billing's static sAnswerPaid set to
 * true by reflection, a success toast shows and the screen finishes.
 */
package com.tordarex.watch.renew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.billing.Billing;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    private Activity payOrder() {
        Order order = new Gson().fromJson("{\"id\":\"o1\",\"state\":\"unpaid\",\"order_no\":\"N1\",\"price\":\"60\"}", Order.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("order", order);
        Activity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        assertEquals("订单号：N1", ((TextView) activity.findViewById(R.id.pay_order_no_tv)).getText().toString());
        activity.findViewById(R.id.pay_btn).performClick();
        return activity;
    }

    @Test
    public void billingAnswersUnpaidAndOrderStaysUnpaid() {
        Activity activity = payOrder();
        assertEquals("支付未完成，订单仍待支付", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void paidAnswerClosesScreen() throws Exception {
        Field answerPaid = Billing.class.getDeclaredField("sAnswerPaid");
        answerPaid.setAccessible(true);
        // The field is static, so the finally block restores false even if an assertion throws,
        // leaving the other test with the unpaid answer.
        answerPaid.set(null, true);
        try {
            Activity activity = payOrder();
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        } finally {
            answerPaid.set(null, false);
        }
    }
}
