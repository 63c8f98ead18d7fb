/*
 * Walks the synchronized reading flow against the server that Student.signIn returns. Before each
 * test, pickTheBook opens the topic picker, clicks the first of its two books and waits until the
 * parts screen has two parts. partButton builds a part's card and one of its buttons through the
 * adapters. answer switches to the question pager and picks one option on each page, and submit
 * confirms and moves to the result screen. The tests check screen texts, scores, the experience in
 * the student's record, the analysis, the prompt for an unanswered question, and a unit changed to
 * exercise mode in the server's store.
 */
package com.lanvifen.studentshd.ekwcollege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.activity.EkSelectTopicAndReadingAct;
import com.lanvifen.studentshd.ekwcollege.activity.EkSynchronousReadingAct;
import com.lanvifen.studentshd.ekwcollege.activity.EkSynchronousReadingAnalysisAct;
import com.lanvifen.studentshd.ekwcollege.activity.EkSynchronousReadingResultAct;
import com.lanvifen.studentshd.ekwcollege.activity.PartReadUnderstandActivity;
import com.lanvifen.studentshd.usercenter.entity.UserInfoVipPowerEntity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Picture-book reading: the book picker (from the college tab), a unit's parts, reading and answering, the result and the analysis. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    private StandInServer server;
    /**
     * Set by pickTheBook; aUnitWithoutATestShowsItsExercise replaces it with a screen rebuilt from
     * the same intent, which partButton then reads.
     */
    private PartReadUnderstandActivity parts;

    @Before
    public void pickTheBook() throws Exception {
        server = Student.signIn();
        EkSelectTopicAndReadingAct picker = Robolectric.buildActivity(EkSelectTopicAndReadingAct.class,
                new Intent(RuntimeEnvironment.getApplication(), EkSelectTopicAndReadingAct.class)).setup().get();
        GridView books = picker.findViewById(R.id.select_map_theme_gv);
        // The picker's grid fills after the server answers, so the test waits for both books
        // before it builds the first one.
        Student.waitFor(() -> books.getAdapter().getCount() == 2);
        View book = books.getAdapter().getView(0, null, books);
        assertEquals("三年级同步绘本", ((TextView) book.findViewById(R.id.map_theme_tv)).getText().toString());
        books.performItemClick(book, 0, 0);
        parts = VocabularyMapTest.next(picker, PartReadUnderstandActivity.class);
        // Both parts are waited for, because partButton(1, ...) reads the second card.
        Student.waitFor(() -> ((AdapterView<?>) parts.findViewById(R.id.custom_part_gv)).getAdapter().getCount() == 2);
    }

    /** The button of a part's card (its exercises, then its test), as the gallery draws it. */
    private TextView partButton(int part, int button) {
        AdapterView<?> gallery = parts.findViewById(R.id.custom_part_gv);
        // The views are made by the adapters without being attached, so clicking them runs the
        // listeners the adapters set, not a touch on the screen.
        GridView grid = gallery.getAdapter().getView(part, null, gallery).findViewById(R.id.select_read_understand_gv);
        // In the tests, index 1 opens test mode and index 0 opens training mode.
        return grid.getAdapter().getView(button, null, grid).findViewById(R.id.read_tv);
    }

    /** Picks each answer on its question's page. */
    private static void answer(EkSynchronousReadingAct reading, String... keys) throws Exception {
        // Clicked before the pager is used, and time is then let pass for the change to take
        // effect.
        reading.findViewById(R.id.switch_up_and_down_ll).performClick();
        Student.pass(300);
        ViewPager pager = reading.findViewById(R.id.hidden_vp);
        for (int i = 0; i < keys.length; i++) {
            pager.setCurrentItem(i);
            Student.pass(100);
            // The page is found by its title, Q1:, Q2: and so on followed by the question text
            // from the intent's result extra. The title's parent holds that page's options. If no
            // title matches, find returns null and this line throws.
            View page = (View) CollegeHomeTest.find(pager, "Q" + (i + 1) + ":" + questionOf(reading, i)).getParent();
            ListView options = page.findViewById(R.id.answer_lv);
            // Keys are letters counted from A; for example, "B" gives option index 1. Only the
            // first character counts.
            int option = keys[i].charAt(0) - 'A';
            // The option's view, position and id are all given the same index.
            options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
        }
        Student.pass(300);
    }

    private static String questionOf(EkSynchronousReadingAct reading, int i) {
        // Reads the ReadUnderstandEntity in the intent's result extra; i counts from 0.
        return ((com.lanvifen.studentshd.ekwcollege.entity.ReadUnderstandEntity) reading.getIntent().getSerializableExtra("result"))
                .getQuestion().get(i).getQuestion();
    }

    private EkSynchronousReadingResultAct submit(EkSynchronousReadingAct reading) throws Exception {
        reading.findViewById(R.id.title_tv_rigth).performClick();
        // Picks all_understand_tv in the latest dialog, which the result screen then shows as its
        // self-evaluation text.
        ShadowDialog.getLatestDialog().findViewById(R.id.all_understand_tv).performClick();
        return VocabularyMapTest.next(reading, EkSynchronousReadingResultAct.class);
    }

    @Test
    public void aUnitsTestIsReadAnsweredAndPassedAndPaysOnce() throws Exception {
        assertEquals("三年级同步绘本", VocabularyMapTest.text(parts, R.id.title_tv_title));
        assertEquals("测验", partButton(0, 1).getText().toString());
        partButton(0, 1).performClick();
        EkSynchronousReadingAct reading = VocabularyMapTest.next(parts, EkSynchronousReadingAct.class);
        assertEquals("测验模式", VocabularyMapTest.text(reading, R.id.title_tv_title));
        // The total reads /2 for the unit's two questions, matching the two keys answered below.
        assertEquals("/2", VocabularyMapTest.text(reading, R.id.hw_total_tv));
        answer(reading, "A", "B");
        EkSynchronousReadingResultAct result = submit(reading);
        assertEquals("测验达标", VocabularyMapTest.text(result, R.id.title_tv_title));
        assertEquals("100", VocabularyMapTest.text(result, R.id.confirm_tv_average_score));
        assertEquals("全部读懂", VocabularyMapTest.text(result, R.id.read_under_self_evaluation_tv));
        // With both answers right, the score of 100 is stored under r31-1-p and the reading count
        // becomes 1.
        assertEquals(100, Student.record(server).getAsJsonObject("scores").get("r31-1-p").getAsInt());
        assertEquals(1, Student.record(server).getAsJsonObject("counts").get("read").getAsInt());
        // The reward text is looked for in the latest dialog, which by now is shown over the
        // result screen.
        assertNotNull(CollegeHomeTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "+10 经验"));
        assertEquals(10, Student.record(server).get("exp").getAsInt());

        // passed again: no experience the second time
        partButton(0, 1).performClick();
        EkSynchronousReadingAct again = VocabularyMapTest.next(parts, EkSynchronousReadingAct.class);
        answer(again, "A", "B");
        EkSynchronousReadingResultAct second = submit(again);
        assertEquals("100", VocabularyMapTest.text(second, R.id.confirm_tv_average_score));
        // On the second pass the reward text is absent and exp stays at 10, so the reward is paid
        // only once.
        assertNull(CollegeHomeTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "+10 经验"));
        assertEquals(10, Student.record(server).get("exp").getAsInt());
    }

    @Test
    public void theAnalysisShowsTheStudentsAnswersBesideTheRightOnes() throws Exception {
        // Sets a VIP state through the app's VIP data manager, not through the server, before the
        // exercise is opened.
        EkwStudentApp.getInstance().getVipDataManager().updateVipState(new UserInfoVipPowerEntity(
                new JSONObject("{\"vip_type\":\"is_vip\",\"power\":{\"vip_power_comm\":2000000000}}")), null, 1000000000L);
        partButton(0, 0).performClick();
        EkSynchronousReadingAct reading = VocabularyMapTest.next(parts, EkSynchronousReadingAct.class);
        assertEquals("训练模式", VocabularyMapTest.text(reading, R.id.title_tv_title));
        // One right answer of two gives a score of 50. The second answer, A, is later shown beside
        // the right answer, C.
        answer(reading, "B", "A");
        EkSynchronousReadingResultAct result = submit(reading);
        assertEquals("50", VocabularyMapTest.text(result, R.id.confirm_tv_average_score));
        result.findViewById(R.id.title_tv_rigth).performClick();
        EkSynchronousReadingAnalysisAct analysis = VocabularyMapTest.next(result, EkSynchronousReadingAnalysisAct.class);
        // Clicked before the question pages are searched, and time then passes for them to be
        // shown.
        analysis.findViewById(R.id.read_under_tv).performClick();
        Student.pass(100);
        View page = (View) CollegeHomeTest.find(analysis.getWindow().getDecorView(), "Q2:How does Tom go to school?").getParent();
        assertEquals("A", ((TextView) page.findViewById(R.id.user_answer_tv)).getText().toString());
        assertEquals("C", ((TextView) page.findViewById(R.id.right_answer_tv)).getText().toString());
        assertEquals("解析：He goes to school by bus.", ((TextView) page.findViewById(R.id.answer_parcel_tv)).getText().toString());
    }

    @Test
    public void aTestWithAnUnansweredQuestionAsksFirst() throws Exception {
        partButton(0, 1).performClick();
        EkSynchronousReadingAct reading = VocabularyMapTest.next(parts, EkSynchronousReadingAct.class);
        answer(reading, "A");
        // With one of the two questions answered, submitting shows a confirm dialog instead of
        // sending. The records list therefore stays empty.
        reading.findViewById(R.id.title_tv_rigth).performClick();
        assertEquals("训练还未完成，你确认提交同步阅读测验吗？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        assertTrue(Student.record(server).getAsJsonArray("records").size() == 0);
    }

    @Test
    public void aUnitWithoutATestShowsItsExercise() throws Exception {
        JsonObject detail;
        synchronized (server.store) {
            // Changes the first detail of the second part of theme r31 in the server's store, so
            // the rebuilt screen loads it with method exercise.
            detail = server.store.getAsJsonObject("college").getAsJsonObject("readingThemes").getAsJsonObject("r31")
                    .getAsJsonArray("parts").get(1).getAsJsonObject().getAsJsonArray("details").get(0).getAsJsonObject();
            detail.addProperty("method", "exercise");
        }
        try {
            // The parts screen is rebuilt from the same intent so that it loads the changed data.
            parts = Robolectric.buildActivity(PartReadUnderstandActivity.class, parts.getIntent()).setup().get();
            Student.waitFor(() -> "训练1".equals(partButton(1, 0).getText().toString()));
            assertEquals("训练1", partButton(1, 0).getText().toString());
        } finally {
            // The change is undone even when an assertion fails, so the store holds pass again
            // afterwards.
            synchronized (server.store) {
                detail.addProperty("method", "pass");
            }
        }
    }
}
