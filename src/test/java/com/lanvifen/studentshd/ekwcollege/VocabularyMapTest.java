/*
 * Checks the vocabulary memory flow: the level map and its book picker, a level's multiple-choice
 * test, its training screen and the result screen. Before each test, a freshly signed-in student's
 * map is opened and the code waits until its progress has loaded. The helpers are shared with
 * TopicLevelTest: text() reads a TextView, and next() turns the start request of one screen into a
 * running activity. answer() clicks options by comparing each option's id with its question's id.
 * After each step, the StandInServer record is read back, so the screens and the stored scores,
 * experience and counts are checked against each other.
 */
package com.lanvifen.studentshd.ekwcollege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.activity.EkVocabularyAndTopicResultAct;
import com.lanvifen.studentshd.ekwcollege.activity.EkVocabularyMemoryOvercomeLevelAct;
import com.lanvifen.studentshd.ekwcollege.activity.EkVocabularyMemoryTrainingAct;
import com.lanvifen.studentshd.ekwcollege.activity.PartWordsMapAct;
import com.lanvifen.studentshd.ekwcollege.entity.OptionBean;
import com.lanvifen.studentshd.ekwcollege.entity.TestBean;
import com.lanvifen.studentshd.ekwcollege.entity.WordsBean;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;

/** Vocabulary memory: the level map (PartWordsMapAct, from the college tab) with its book picker, a level's test and its result. */
@RunWith(RobolectricTestRunner.class)
// a Robolectric sandbox of its own (a package of no class): the recordings are scored as on a fresh start
@Config(instrumentedPackages = "com.lanvifen.studentshd.ekwcollege.sandbox")
public class VocabularyMapTest {
    /**
     * Kept from signIn so that tests can read the student's college record after the app's
     * requests.
     */
    private StandInServer server;
    /**
     * The controller is kept, not just the activity, so that a test can pause and resume the map.
     */
    private ActivityController<PartWordsMapAct> map;

    @Before
    public void openMap() throws Exception {
        server = Student.signIn();
        map = Robolectric.buildActivity(PartWordsMapAct.class, new Intent(RuntimeEnvironment.getApplication(), PartWordsMapAct.class)).setup();
        // A progress text that holds "/" means the map's levels have loaded; before that the rows
        // can't be read.
        Student.waitFor(() -> text(map.get(), R.id.ek_word_map_progress_tv).contains("/"));
    }

    /**
     * Shared with TopicLevelTest; the cast fails on a view that is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row of the map's level at position, as the list draws it. */
    private View row(int position) {
        ListView list = map.get().findViewById(R.id.ek_word_map_lv);
        // A null convertView makes the adapter build a fresh row, whether or not the list has laid
        // that position out yet.
        return list.getAdapter().getView(position, null, list);
    }

    /** Starts the screen the last one asked for, with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // waitFor gives up silently after 10 s; the intent is then null and getComponent() throws,
        // which fails the test.
        Student.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the request, so a second call from the same screen waits
        // for a new one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Answers the questions of the test screen as the options show them: the first `right` of them right, the others wrong. */
    private static void answer(EkVocabularyMemoryOvercomeLevelAct test, int right) throws Exception {
        // The questions come from the same "data" extra the test screen was started with.
        ArrayList<TestBean> questions = (ArrayList<TestBean>) test.getIntent().getSerializableExtra("data");
        Student.pass(4000);
        int[] options = {R.id.confirm_words_ll_a, R.id.confirm_words_ll_b, R.id.confirm_words_ll_c, R.id.confirm_words_ll_d};
        for (TestBean question : questions) {
            // The countdown marks the first `right` questions: with right = 1 and four questions,
            // only the first gets its right option, and the other three get a wrong one.
            boolean rightOne = right-- > 0;
            for (OptionBean option : question.getOption()) {
                // An option is the right one when its id equals the question's id; the first
                // option whose match equals rightOne is clicked.
                if (option.getId().equals(question.getId()) == rightOne) {
                    // The option's key letter picks its button: 'C' - 'A' = 2 selects
                    // confirm_words_ll_c.
                    test.findViewById(options[option.getKey().charAt(0) - 'A']).performClick();
                    break;
                }
            }
            // The pause gives the screen time to move on to the next question before the next
            // click.
            Student.pass(1200);
        }
    }

    /** The first level's test from the map, answered all right or all wrong: its result screen. */
    private EkVocabularyAndTopicResultAct takeTest(int right) throws Exception {
        // Row 0 is the first level; its pass button opens that level's test.
        row(0).findViewById(R.id.item_pass_tv).performClick();
        EkVocabularyMemoryOvercomeLevelAct test = next(map.get(), EkVocabularyMemoryOvercomeLevelAct.class);
        answer(test, right);
        return next(test, EkVocabularyAndTopicResultAct.class);
    }

    @Test
    public void theMapShowsTheStudentsBookAndItsLevels() throws Exception {
        assertEquals("三年级上册", text(map.get(), R.id.title_tv_title));
        // 0/3: no level is passed yet, out of three in this book.
        assertEquals("0/3", text(map.get(), R.id.ek_word_map_progress_tv));
        assertEquals("测验", ((TextView) row(0).findViewById(R.id.item_pass_tv)).getText().toString());
        // The second level is locked until the first one is passed.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.item_lock_iv).getVisibility());
    }

    @Test
    public void theBookPickerSwitchesTheMap() throws Exception {
        // The title bar's right icon opens the book picker as a PopupWindow.
        map.get().findViewById(R.id.title_iv_rigth).performClick();
        Student.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View panel = picker.getContentView();
        assertEquals("三年级 上册", ((TextView) panel.findViewById(R.id.tv_book)).getText().toString());
        panel.findViewById(R.id.tv_book).performClick();
        // The book list in the panel fills in after a request, so the wait comes before the
        // search; the text's parent is the clickable row.
        Student.waitFor(() -> CollegeHomeTest.find(panel, "三年级 下册") != null);
        ((View) CollegeHomeTest.find(panel, "三年级 下册").getParent()).performClick();
        // A progress of 0/1 shows that the other book's single level has loaded.
        Student.waitFor(() -> text(map.get(), R.id.ek_word_map_progress_tv).equals("0/1"));
        assertEquals("三年级下册", text(map.get(), R.id.title_tv_title));
        // The server keeps the picked book as the student's wordMap.
        assertEquals("v32", Student.record(server).get("wordMap").getAsString());
    }

    @Test
    public void aPassedTestOpensTheNextLevelAndPaysOnce() throws Exception {
        row(0).findViewById(R.id.item_pass_tv).performClick();
        EkVocabularyMemoryOvercomeLevelAct test = next(map.get(), EkVocabularyMemoryOvercomeLevelAct.class);
        // This level's test has four questions.
        assertEquals("/4", text(test, R.id.hw_total_tv));
        // All four answered right, which the result shows as 100 points and 4 correct.
        answer(test, 4);
        EkVocabularyAndTopicResultAct result = next(test, EkVocabularyAndTopicResultAct.class);
        assertEquals("测验达标", text(result, R.id.title_tv_title));
        assertEquals("100", text(result, R.id.confirm_tv_average_score));
        assertEquals("4", text(result, R.id.confrim_tv_success_num));
        assertEquals("10", text(result, R.id.confrim_tv_experence));
        // The reward dialog is the latest one shown, and its view tree holds the +10 text.
        assertNotNull(CollegeHomeTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "+10 经验"));
        assertEquals(100, Student.record(server).getAsJsonObject("scores").get("v31-1-p").getAsInt());
        assertEquals(10, Student.record(server).get("exp").getAsInt());

        // After pause and resume the map shows the new progress: 1/3, with the next level
        // unlocked.
        map.pause().resume();
        Student.waitFor(() -> text(map.get(), R.id.ek_word_map_progress_tv).equals("1/3"));
        assertEquals("再次测验", ((TextView) row(0).findViewById(R.id.item_pass_tv)).getText().toString());
        assertEquals("测验", ((TextView) row(1).findViewById(R.id.item_pass_tv)).getText().toString());

        // passed again: the level's experience was paid the first time only
        EkVocabularyAndTopicResultAct second = takeTest(4);
        assertEquals("测验达标", text(second, R.id.title_tv_title));
        assertEquals("0", text(second, R.id.confrim_tv_experence));
        assertNull(CollegeHomeTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "+10 经验"));
        // Experience is still 10 on the server after the second pass.
        assertEquals(10, Student.record(server).get("exp").getAsInt());
    }

    @Test
    public void aLevelsWordsAreTrainedThenTested() throws Exception {
        // the app's configuration, as its start asks for it: the training screen takes its pass line from it
        EkwStudentApp.getInstance().refreshConfig();
        // The wait ends once the config key stored by refreshConfig is non-empty.
        Student.waitFor(() -> !SharedPrefsUtils.getConfigKey(RuntimeEnvironment.getApplication()).isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network is set as the active one for the recording and upload steps.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the student reads word by word, with continuous reading and correction switched off in the settings
        SharedPrefsUtils.setContinuePlay(RuntimeEnvironment.getApplication(), false);
        SharedPrefsUtils.setCorrectNote(RuntimeEnvironment.getApplication(), false);
        ((ViewGroup) row(0).findViewById(R.id.item_map_exercise_btn_ll)).getChildAt(0).performClick();
        EkVocabularyMemoryTrainingAct training = next(map.get(), EkVocabularyMemoryTrainingAct.class);
        ArrayList<WordsBean> words = (ArrayList<WordsBean>) training.getIntent().getSerializableExtra("data");
        assertEquals(4, words.size());
        // As on the test screen, the opening delay has to pass before the first page is used.
        Student.pass(4000);
        ViewPager pager = training.findViewById(R.id.words_viewPager);
        for (int i = 0; i < words.size(); i++) {
            pager.setCurrentItem(i);
            // A short pause lets the pager settle on the new page before its views are searched.
            Student.pass(100);
            String word = words.get(i).getRetext();
            // Each word gets 600 ms of tone framed by silence: (300 + 600 + 300) * 32 = 38400
            // bytes.
            Student.speak(600);
            ((View) CollegeHomeTest.find(pager, word).getParent()).findViewById(R.id.wordslisten_iv_record_voice).performClick();
            // A non-empty grade text means this word's recording was scored, and only then is the
            // next word read.
            Student.waitFor(() -> ((TextView) ((View) CollegeHomeTest.find(pager, word).getParent())
                    .findViewById(R.id.wordslisten_tv_grade)).getText().length() > 0);
        }
        Student.waitFor(() -> Student.record(server).getAsJsonObject("counts").has("exercise"));
        // One finished training run counts once.
        assertEquals(1, Student.record(server).getAsJsonObject("counts").get("exercise").getAsInt());
        // Waits for the dialog that holds the submit button, not just any dialog, since other
        // dialogs may show first.
        Student.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.submit_open_tv) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_open_tv).performClick();
        EkVocabularyMemoryOvercomeLevelAct test = next(training, EkVocabularyMemoryOvercomeLevelAct.class);
        // The test opened from training is for the same part as the map's first level.
        assertEquals("v31-1-p", test.getIntent().getStringExtra("compid"));
        answer(test, 1);   // 25 points: below the pass line
        EkVocabularyAndTopicResultAct result = next(test, EkVocabularyAndTopicResultAct.class);
        assertEquals("测验不达标", text(result, R.id.title_tv_title));
        assertTrue(result.findViewById(R.id.confrim_tv_again_confrim).isShown());
    }

    @Test
    public void aFailedTestIsTakenAgain() throws Exception {
        // takeTest(0) answers every question wrong.
        EkVocabularyAndTopicResultAct result = takeTest(0);
        assertEquals("测验不达标", text(result, R.id.title_tv_title));
        assertEquals("0", text(result, R.id.confrim_tv_success_num));
        result.findViewById(R.id.confrim_tv_again_confrim).performClick();
        EkVocabularyMemoryOvercomeLevelAct again = next(result, EkVocabularyMemoryOvercomeLevelAct.class);
        // The retaken test is for the same level, and its questions arrive again in the intent.
        assertEquals("v31-1", again.getIntent().getStringExtra("levelid"));
        assertNotNull(again.getIntent().getSerializableExtra("data"));
        // The failed result screen closes itself when the retake starts.
        assertTrue(result.isFinishing());
    }
}
