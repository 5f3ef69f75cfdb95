/*
 * Drives the order list for a logged-in user. Before each test, p1 is stored through the person
 * DAO and logged in through AuthApi against a ServerRule holding twelve orders of p1. The screen
 * opens only after the login reply, then loads a first page of ten. The tests load the second page
 * from the footer, and delete, cancel or pay an order after confirming. Each is checked against
 * the rows shown and, where it changes data, the server's stored orders.
 */
package com.tordarex.watch.renew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Order;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.net.AuthApi;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.widget.pulltorefresh.XListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** 12 orders of p1: o2 paid, the others unpaid; the list shows them from position 1 (0 is the header). */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @Rule
    public ServerRule rule = new ServerRule(data());

    private OrderListActivity activity;
    private XListView listView;

    /**
     * Builds the seed JSON with quoted keys: orders o1 to o12 with order numbers N1 to N12, all
     * unpaid except o2. p1's phone and password are the ones open logs in with.
     */
    private static String data() {
        StringBuilder orders = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            // The comma is left out before the first entry so the array has no leading separator;
            // i == 2 picks the single paid order.
            orders.append(i > 1 ? "," : "").append("{\"id\":\"o" + i + "\",\"order_no\":\"N" + i + "\",\"person_id\":\"p1\",\"state\":\""
                    + (i == 2 ? "paid" : "unpaid") + "\"}");
        }
        return "{\"persons\":[{\"id\":\"p1\",\"phone\":\"13800000001\",\"password\":\"s1\"}],\"orders\":[" + orders + "]}";
    }

    @Before
    public void open() throws Exception {
        MyApplication.getInstance().getPersonDaoInface().addPerson(new Gson().fromJson("{\"id\":\"p1\"}", Person.class));
        // A one-element array lets the anonymous callback set a flag that the waiting lambda can
        // read, since captured locals must be effectively final.
        final boolean[] loggedIn = { false };
        AuthApi.getInstance(RuntimeEnvironment.getApplication()).login("13800000001", "s1", new HttpCallback() {
            public void onComplete(BaseMessage result) {
                loggedIn[0] = result.isSuccess();
            }

            public void onError(String error) {
            }
        });
        // onError leaves the flag false, so a failed login fails the test here rather than in a
        // later list check.
        assertTrue(ServerRule.waitFor(() -> loggedIn[0]));
        activity = Robolectric.setupActivity(OrderListActivity.class);
        listView = activity.findViewById(R.id.order_listView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ServerRule.waitFor(() -> rows() == 10));
    }

    private int rows() {
        // Counts data rows only; the HeaderViewListAdapter adds the header and footer around them.
        return ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter().getCount();
    }

    private View row(int position) {
        return listView.getAdapter().getView(position, null, listView);
    }

    private String state(int position) {
        return ((TextView) row(position).findViewById(R.id.order_state_tv)).getText().toString();
    }

    private JsonArray serverOrders() {
        return rule.server.data().getAsJsonArray("orders");
    }

    @Test
    public void footerLoadsSecondPage() throws Exception {
        ListAdapter adapter = listView.getAdapter();
        // The last adapter position is the footer. Clicking it loads the remaining two orders, so
        // 10 + 2 = 12 rows.
        adapter.getView(adapter.getCount() - 1, null, listView).performClick();
        assertTrue(ServerRule.waitFor(() -> rows() == 12));
    }

    @Test
    public void deleteAsksThenRemovesOrder() throws Exception {
        // Position 2 is the second data row. After confirming, the list drops from ten rows to
        // nine.
        row(2).findViewById(R.id.order_delete_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否删除订单？", ((TextView) dialog.findViewById(R.id.ios_alert_msg_tv)).getText().toString());
        dialog.findViewById(R.id.ios_alert_positive_btn).performClick();
        assertTrue(ServerRule.waitFor(() -> rows() == 9));
        // The server's array shrinks from 12 to 11, so the order is removed there too, not just
        // hidden.
        assertEquals(11, serverOrders().size());
    }

    @Test
    public void cancelMarksRowCancelled() throws Exception {
        // Position 1 is the first data row; its order is unpaid, so it shows the pending label.
        assertEquals("待支付", state(1));
        row(1).findViewById(R.id.order_cancel_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ios_alert_positive_btn).performClick();
        assertTrue(ServerRule.waitFor(() -> state(1).equals("已取消")));
        // The first seeded order, o1, now has state cancel on the server, matching the first row.
        assertEquals("cancel", serverOrders().get(0).getAsJsonObject().get("state").getAsString());
    }

    @Test
    public void payChecksOrderThenOpensPay() throws Exception {
        row(1).findViewById(R.id.order_pay_btn).performClick();
        // The pay screen is started only after the order check answers, so the test waits for a
        // started activity. Its Order extra must be o1, the first row's order.
        assertTrue(ServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("o1", ((Order) intent.getSerializableExtra("order")).mId);
    }
}
