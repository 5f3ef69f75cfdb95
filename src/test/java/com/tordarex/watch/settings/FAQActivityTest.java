/*
 * Starts the FAQ list with position 19 in the intent and checks that it opens scrolled there. The
 * first visible row must be index 19, and that row must show its entry's question.
 */
package com.tordarex.watch.settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tordarex.watch.bj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FAQActivityTest {

    @Test
    public void opensScrolledToPosition() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FAQActivity.class).putExtra("position", 19);
        FAQActivity activity = Robolectric.buildActivity(FAQActivity.class, intent).setup().get();
        ListView listView = activity.findViewById(R.id.faq_listView);
        assertEquals(19, listView.getFirstVisiblePosition());
        // Child 0 is the first row on screen, not adapter item 0, because a ListView only holds
        // views for visible rows.
        TextView question = listView.getChildAt(0).findViewById(R.id.faq_question_tv);
        assertEquals("如何在腕表中装入您自己的SIM卡？", question.getText().toString());
    }
}
