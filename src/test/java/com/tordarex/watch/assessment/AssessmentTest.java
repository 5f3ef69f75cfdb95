/*
 * Drives the three questionnaire activities under Robolectric. Each test clicks radio buttons in
 * the list rows, commits through the button in the list footer, and then checks two things: the
 * score saved in preferences, and the score and status text of the result activity. signIn saves
 * person "7" before each test, so the saved keys read "7_assessment1" to "7_assessment3". The
 * tests cover the nutrition flow with reopening and retesting, an answer that clears another, the
 * cognition score, and the fall-risk refusal of an unanswered question.
 */
package com.tordarex.watch.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.utils.Sputil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssessmentTest {
    /**
     * Ids of the yes and no radio buttons in the yes/no questionnaires.
     */
    private static final int Y = R.id.rb_yes, N = R.id.rb_no;

    @Before
    public void signIn() {
        Person person = new Person();
        // The saved score keys are prefixed with this id, which stored() relies on.
        person.mId = "7";
        MyApplication.getInstance().getPersonDaoInface().addPerson(person);
    }

    /** Clicks, in list row i, the radio button answers[i] (0 leaves it unanswered), then commit. */
    private static Intent answer(Activity activity, int... answers) {
        // Rows are built fresh with no convertView; the index skips header views, so answers[0]
        // lands on the first question.
        ListView list = (ListView) activity.findViewById(R.id.assessment_listView);
        int top = list.getHeaderViewsCount();
        for (int i = 0; i < answers.length; i++) {
            if (answers[i] != 0)
                list.getAdapter().getView(top + i, null, list).findViewById(answers[i]).performClick();
        }
        // The footer is the adapter's last item, because a ListView adapter with headers and
        // footers also counts them.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.findViewById(R.id.assessment_commit_btn).performClick();
        // This is null when the commit started nothing, which is how a refused commit shows.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int stored(String key) {
        // -1 marks a score that was never saved or was cleared.
        return new Sputil(MyApplication.getInstance(), "tordarex_watch").getValue("7_" + key, -1);
    }

    private static String result(Class<? extends Activity> cls, Intent started) {
        // Fails unless the intent targets cls, then opens it and joins the score and status text
        // with a space.
        assertEquals(cls.getName(), started.getComponent().getClassName());
        Activity result = Robolectric.buildActivity(cls, started).setup().get();
        return ((TextView) result.findViewById(R.id.assessment_score_tv)).getText() + " "
                + ((TextView) result.findViewById(R.id.assessment_status_tv)).getText();
    }

    @Test
    public void nutritionIsStoredShownReopenedAndRetested() {
        AssessmentActivity entry = Robolectric.setupActivity(AssessmentActivity.class);
        entry.findViewById(R.id.assessment_layout1).performClick();
        Intent started = shadowOf(entry).getNextStartedActivity();
        AssessmentTest1Activity test = Robolectric.buildActivity(AssessmentTest1Activity.class, started).setup().get();
        // Seven answers with the sixth left unanswered; the expected total is 13.
        Intent shown = answer(test, R.id.rb_3, R.id.rb_4, R.id.rb_3, R.id.rb_2, R.id.rb_2, 0, R.id.rb_2);
        assertEquals(13, stored("assessment1"));
        assertTrue(test.isFinishing());
        assertEquals("13分 属于正常的营养状况", result(AssessmentResult1Activity.class, shown));

        // Once a score is saved, the same entry opens the result screen instead of the
        // questionnaire.
        entry.findViewById(R.id.assessment_layout1).performClick();
        started = shadowOf(entry).getNextStartedActivity();
        AssessmentResult1Activity result = Robolectric.buildActivity(AssessmentResult1Activity.class, started).setup().get();
        assertEquals("13分", ((TextView) result.findViewById(R.id.assessment_score_tv)).getText().toString());
        // Retest clears the saved score back to -1 and starts the questionnaire again.
        result.findViewById(R.id.retest_btn).performClick();
        assertEquals(-1, stored("assessment1"));
        assertEquals(AssessmentTest1Activity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nutritionAnsweredByItem5AddsNothingForItem6() {
        AssessmentTest1Activity test = Robolectric.setupActivity(AssessmentTest1Activity.class);
        ListView list = (ListView) test.findViewById(R.id.assessment_listView);
        // Picks an answer in the row at index 6 before answer() fills rows 0 to 5; the expected
        // total of 3 shows that the earlier pick no longer counts.
        list.getAdapter().getView(list.getHeaderViewsCount() + 6, null, list).findViewById(R.id.rb_2).performClick();
        // answering item 5 clears item 6
        assertEquals("3分 属于营养不良状况", result(AssessmentResult1Activity.class,
                answer(test, R.id.rb_1, R.id.rb_1, R.id.rb_1, R.id.rb_1, R.id.rb_1, R.id.rb_4)));
    }

    @Test
    public void cognitionScoresYesAnswers() {
        // 21 questions all answered No, except Yes at indexes 2, 6 and 16; those three Yes answers
        // give 6.
        int[] answers = new int[21];
        java.util.Arrays.fill(answers, N);
        answers[2] = answers[6] = answers[16] = Y;
        Intent shown = answer(Robolectric.setupActivity(AssessmentTest2Activity.class), answers);
        assertEquals(6, stored("assessment2"));
        assertEquals("6分 可能存在轻度认识功能障碍", result(AssessmentResult2Activity.class, shown));
    }

    @Test
    public void fallRiskRefusesAnUnansweredQuestion() {
        AssessmentTest3Activity test = Robolectric.setupActivity(AssessmentTest3Activity.class);
        // The last question is left open, so the commit starts nothing, saves nothing and leaves
        // the questionnaire open.
        assertNull(answer(test, Y, N, N, N, N, N, N, N, N, Y, 0));
        assertEquals(-1, stored("assessment3"));
        assertFalse(test.isFinishing());
        // The zeros keep the choices from the first call on the same activity, so answering only
        // the last question completes the form.
        Intent shown = answer(test, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, N);
        assertEquals(7, stored("assessment3"));
        assertEquals("7分 跌倒风险较高，注意防患", result(AssessmentResult3Activity.class, shown));
    }
}
