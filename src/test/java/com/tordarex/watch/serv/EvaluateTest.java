/*
 * Drives the three questionnaire screens under Robolectric by clicking their radio and navigation
 * buttons, then checks the toasts and result text each one produces. The answer helper walks the
 * questions in order, so each activity must start on its first question. The fall-risk test also
 * checks that pressing next with nothing chosen is refused and leaves the counter on the first of
 * eleven questions.
 */
package com.tordarex.watch.serv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tordarex.watch.bj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EvaluateTest {

    /** Answers question i yes when yes[i], else no, pressing next and finally submit. */
    private static void answer(Activity activity, boolean... yes) {
        // Each question needs a radio click before the navigation click. The last index presses
        // submit instead of next, so the array length must equal the screen's question count (11
        // or 21 here).
        for (int i = 0; i < yes.length; i++) {
            activity.findViewById(yes[i] ? R.id.yes_radio : R.id.no_radio).performClick();
            activity.findViewById(i == yes.length - 1 ? R.id.submit_btn : R.id.next_btn).performClick();
        }
    }

    /**
     * The cast is unchecked, so id must name a TextView in the activity's layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void introOpensEntries() {
        HealthEvaluateActivity activity = Robolectric.setupActivity(HealthEvaluateActivity.class);
        // The questionnaire entries are checked only after the intro image is tapped, and the
        // evaluate3 entry must then be visible.
        activity.findViewById(R.id.introduce_imv).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.evaluate3).getVisibility());
        activity.findViewById(R.id.evaluate3).performClick();
        assertEquals(Evaluate3Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fallRiskRefusesNoChoiceThenShowsBand() {
        Evaluate2Activity activity = Robolectric.setupActivity(Evaluate2Activity.class);
        activity.findViewById(R.id.next_btn).performClick();
        assertEquals("请确认您的选择", ShadowToast.getTextOfLatestToast());
        assertEquals("1/11", text(activity, R.id.subject_current_tv));
        // Only the first answer is yes. The expected total of 4 means a yes on question one alone
        // scores 4 on this screen, and that score falls in the band for some fall risk.
        answer(activity, true, false, false, false, false, false, false, false, false, false, false);
        assertEquals("总得分：4分", text(activity, R.id.result_score_tv));
        assertEquals("结果：有一定跌倒风险", text(activity, R.id.result_tv));
    }

    @Test
    public void totalsAndCognitionBand() {
        Evaluate1Activity first = Robolectric.setupActivity(Evaluate1Activity.class);
        // Only the tenth answer is yes, and the expected total is 3. This screen reports its total
        // in a toast, not in a result view.
        answer(first, false, false, false, false, false, false, false, false, false, true, false);
        assertEquals("总得分：3", ShadowToast.getTextOfLatestToast());
        Evaluate3Activity third = Robolectric.setupActivity(Evaluate3Activity.class);
        // Twenty-one yes answers, one per question, must reach the most severe cognition band.
        boolean[] yes = new boolean[21];
        java.util.Arrays.fill(yes, true);
        answer(third, yes);
        assertEquals("结果：可能存在严重认识功能障碍", text(third, R.id.result_tv));
    }
}
