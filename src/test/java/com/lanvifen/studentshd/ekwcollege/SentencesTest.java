/*
 * Tests the words-into-sentences flow against the server that Student.signIn returns. Before each
 * test, openTheFirstPart picks the only book, waits for its two parts and opens the first part's
 * sentence screen, which it keeps in test. place taps the word tiles in a sentence's order. The
 * tests check the next sentence's translation, the result screen and the score written to the
 * student record.
 */
package com.lanvifen.studentshd.ekwcollege;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.activity.EkConnectionWord2SentenceResultAc;
import com.lanvifen.studentshd.ekwcollege.activity.EkConnectionWords2SencenseAct;
import com.lanvifen.studentshd.ekwcollege.activity.EkSelectConnectionBookActivity;
import com.lanvifen.studentshd.ekwcollege.activity.PartConnectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Words into sentences: the book picker (from the college tab), a book's parts, building the sentences, the result. */
@RunWith(RobolectricTestRunner.class)
public class SentencesTest {
    private StandInServer server;
    /**
     * The sentence screen that openTheFirstPart opens before each test.
     */
    private EkConnectionWords2SencenseAct test;

    @Before
    public void openTheFirstPart() throws Exception {
        server = Student.signIn();
        EkSelectConnectionBookActivity picker = Robolectric.buildActivity(EkSelectConnectionBookActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EkSelectConnectionBookActivity.class)).setup().get();
        GridView books = picker.findViewById(R.id.select_connection_gv);
        // The picker fills its grid after the server answers, so the count is waited for.
        Student.waitFor(() -> books.getAdapter().getCount() == 1);
        View book = books.getAdapter().getView(0, null, books);
        assertEquals("三年级上册", ((TextView) book.findViewById(R.id.tv_grid_name)).getText().toString());
        books.performItemClick(book, 0, 0);
        PartConnectionActivity parts = VocabularyMapTest.next(picker, PartConnectionActivity.class);
        AdapterView<?> gallery = parts.findViewById(R.id.custom_part_gv);
        Student.waitFor(() -> gallery.getAdapter().getCount() == 2);
        View card = gallery.getAdapter().getView(0, null, gallery);
        assertEquals("第一节", ((TextView) card.findViewById(R.id.view_theme_confirm_tv)).getText().toString());
        // Clicking the card's connection control starts the sentence screen for this part.
        card.findViewById(R.id.part_tv_connection).performClick();
        test = VocabularyMapTest.next(parts, EkConnectionWords2SencenseAct.class);
    }

    /** Taps the words below in the order given. */
    private void place(String sentence) throws Exception {
        GridView down = test.findViewById(R.id.column_edit_down_gv);
        // Splits on single spaces; a word that is not among the tiles is skipped without failing.
        for (String word : sentence.split(" ")) {
            // For each word the first tile with equal text is tapped, so a repeated word taps
            // whichever equal tile comes first each time.
            for (int i = 0; i < down.getAdapter().getCount(); i++) {
                // Compared with equals, so the adapter's items must be the word strings
                // themselves.
                if (word.equals(down.getAdapter().getItem(i))) {
                    down.performItemClick(down.getAdapter().getView(i, null, down), i, i);
                    break;
                }
            }
        }
    }

    @Test
    public void theSentencesAreBuiltAndTheTestPassed() throws Exception {
        assertEquals("我喜欢苹果。", VocabularyMapTest.text(test, R.id.con_translate_tv));
        assertEquals("/2", VocabularyMapTest.text(test, R.id.hw_total_tv));
        place("I like apples");
        // After 1200 ms the screen has moved to the next sentence, whose translation is read next.
        Student.pass(1200);
        assertEquals("这是我的狗。", VocabularyMapTest.text(test, R.id.con_translate_tv));
        place("This is my dog");
        Student.pass(1200);
        // Submits once both sentences are done, which opens the result screen.
        test.findViewById(R.id.title_tv_rigth).performClick();
        EkConnectionWord2SentenceResultAc result = VocabularyMapTest.next(test, EkConnectionWord2SentenceResultAc.class);
        assertEquals("测验达标", VocabularyMapTest.text(result, R.id.title_tv_title));
        assertEquals("100", VocabularyMapTest.text(result, R.id.confirm_tv_average_score));
        // Both sentences right gives 100 and +10 experience. The score is stored under s31-1-p,
        // and the sentence count becomes 1.
        assertEquals("2", VocabularyMapTest.text(result, R.id.confrim_tv_success_num));
        assertEquals("+10", VocabularyMapTest.text(result, R.id.confrim_tv_experence));
        assertEquals(100, Student.record(server).getAsJsonObject("scores").get("s31-1-p").getAsInt());
        assertEquals(1, Student.record(server).getAsJsonObject("counts").get("sentence").getAsInt());
    }

    @Test
    public void aSecondWrongJudgementShowsTheAnswerAndMovesOn() throws Exception {
        // The words are placed out of order and then judged twice. After the second judgement and
        // 4200 ms, the screen shows the second sentence.
        place("like I apples");
        test.findViewById(R.id.judge_tv).performClick();
        // 2200 ms passes between the two judgements, so the first has ended before the second is
        // made.
        Student.pass(2200);
        test.findViewById(R.id.judge_tv).performClick();
        Student.pass(4200);
        assertEquals("这是我的狗。", VocabularyMapTest.text(test, R.id.con_translate_tv));
        place("This is my dog");
        Student.pass(1200);
        test.findViewById(R.id.title_tv_rigth).performClick();
        EkConnectionWord2SentenceResultAc result = VocabularyMapTest.next(test, EkConnectionWord2SentenceResultAc.class);
        // One sentence failed and one built right gives 50, which is 1 of 2. The same 50 is stored
        // in the record.
        assertEquals("50", VocabularyMapTest.text(result, R.id.confirm_tv_average_score));
        assertEquals("1", VocabularyMapTest.text(result, R.id.confrim_tv_failure_num));
        assertEquals(50, Student.record(server).getAsJsonObject("scores").get("s31-1-p").getAsInt());
    }
}
