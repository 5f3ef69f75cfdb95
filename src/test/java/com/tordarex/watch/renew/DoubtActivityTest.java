/*
 * Checks the charges explanation screen. text1 carries a foreground-colour span covering exactly
 * the sentence about the operator collecting the fee, and clicking the renew layout finishes the
 * activity.
 */
package com.tordarex.watch.renew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.tordarex.watch.bj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoubtActivityTest {

    @Test
    public void chargesAreMarkedAndRenewCloses() {
        DoubtActivity activity = Robolectric.buildActivity(DoubtActivity.class).setup().get();
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.text1)).getText();
        // Only the first colour span is checked; its start and end bound the highlighted substring
        // that is compared.
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals("此费用由运营商对用户进行收取", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        activity.findViewById(R.id.renew_layout).performClick();
        assertTrue(activity.isFinishing());
    }
}
