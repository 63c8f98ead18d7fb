/*
 * Tests the work templates' shared view-model rules through Robolectric. The rules covered are
 * progress and timer, mode changes, which scored recording the sentence cache keeps, how scored
 * words are coloured on result and final pages, and what the hub hands to a read-sentence page.
 * They also cover how dialogue lists show a result that arrives after their scores were cleared,
 * and how a find-sentence pick is cached. Most tests take their view model from the activity's
 * ViewModelProvider, so they share the instance the hub or fragment uses. The recording helper
 * scored() feeds several of them.
 */
package com.lanvifen.worklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lanvifen.worklib.event.Event;
import com.lanvifen.worklib.event.EventType;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.lanvifen.worklib.model.EngineRecordResult;
import com.lanvifen.worklib.model.OralWordResult;
import com.lanvifen.worklib.model.FindReadCacheEntity;
import com.lanvifen.worklib.model.FindSentenceEntity;
import com.lanvifen.worklib.model.FindSentenceItem;
import com.lanvifen.worklib.model.FindSentenceUnit;
import com.lanvifen.worklib.model.ReadSentenceEntity;
import com.lanvifen.worklib.model.ReadSentenceItem;
import com.lanvifen.worklib.model.Slice;
import com.lanvifen.worklib.model.UserAnswer;
import com.lanvifen.worklib.model.UserAnswerCacheItem;
import com.lanvifen.worklib.model.UserAnswerItem;
import com.lanvifen.worklib.model.WorkInfo;
import com.lanvifen.worklib.model.observe.WorkDataRecordResult;
import com.lanvifen.worklib.model.observe.WorkDataFindSencenceChoice;
import com.lanvifen.worklib.template.VipState;
import com.lanvifen.worklib.template.WorkMode;
import com.lanvifen.worklib.template.WorkOptions;
import com.lanvifen.worklib.template.WorkPage;
import com.lanvifen.worklib.template.base.WorkViewModel;
import com.lanvifen.worklib.template.finalconfirm.FinalConfirmFragment;
import com.lanvifen.worklib.template.finalconfirm.FinalConfirmPortraitFragment;
import com.lanvifen.worklib.template.finalconfirm.WorkTemplate;
import com.lanvifen.worklib.template.dialogue.OralAnswerAdapter;
import com.lanvifen.worklib.template.dialogue.SceneDialogueAdapter;
import com.lanvifen.worklib.utils.ScoreDisplayUtils;
import com.lanvifen.worklib.template.findsentence.SentenceReadViewModel;
import com.lanvifen.worklib.utils.SentenceRecordUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the templates rest on: the work's progress and timer, and which recording the cache keeps. */
@RunWith(RobolectricTestRunner.class)
public class WorkRulesTest {
    /**
     * Gives each test fresh files that are deleted afterwards, so the cache test's recordings and
     * their copies never carry over between tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** The smallest work: it shows the title and counts of its WorkInfo, as the templates do. */
    static class TitledWork extends WorkViewModel<WorkInfo> {
        /**
         * The first test's title and loading assertions after initialize depend on initialize
         * passing its data here.
         */
        @Override public void onDataLoaded(WorkInfo data) {
            getTitleData().setValue(data.getTitle());
            getLoadingData().setValue(data.getLoading());
        }
        /**
         * Left empty because these tests drive only the view model's LiveData and events, with no
         * views bound.
         */
        @Override public void loadContent() { }
        @Override public void bindViews() { }
        @Override public void setupListeners() { }
    }

    /**
     * Builds a result carrying only a score, the id "s1" and a record path; every other count is
     * zero and the lists are empty. The id matches the sentence id the cache test passes, so
     * results merge into one item.
     */
    private static EngineRecordResult scored(int score, String path) {
        return new EngineRecordResult("", "s1", 0, 0, 0, 0, 0, score, 0, 0, 0, new ArrayList<>(), new ArrayList<>(),
                null, "", path, new ArrayList<>(), null, 0);
    }

    @Test
    public void workFinishesOnceAndRetryHoldsTheCompletion() {
        TitledWork work = new TitledWork();
        WorkOptions options = new WorkOptions();
        options.setMode(WorkMode.Companion.createFollow());
        work.initialize(new WorkInfo("朗读句子", true, 0, 3, 0), options, WorkType.READ_SENTENCE_TEXT);
        assertEquals("朗读句子", work.getTitleData().getValue());
        assertEquals(Boolean.TRUE, work.getLoadingData().getValue());
        assertEquals("领读", work.getModeNameData().getValue());

        // After a retry the timer is stopped and completion is unset, so a finish that follows
        // still reports completion.
        work.retry();
        assertEquals(Boolean.FALSE, work.getTimerRunningData().getValue());
        assertNull(work.getCompleteData().getValue());
        // The timer is resumed before finishing, as a template would after a retry.
        work.resumeTimer();
        work.finishWork();
        assertEquals(Boolean.TRUE, work.getCompleteData().getValue());
        assertEquals(Boolean.TRUE, work.getCompletedData().getValue());
    }

    @Test
    public void changingModeStoresItAndTellsTheHost() {
        TitledWork work = new TitledWork();
        WorkOptions options = new WorkOptions();
        work.initialize(new WorkInfo("t", false, 0, 1, 0), options, WorkType.READ_SENTENCE_TEXT);
        List<Event> events = new ArrayList<>();
        // Only events sent after this listener is added are collected, so the mode change's event
        // is the first one.
        work.addEventListener(events::add);
        work.changeMode(WorkMode.Companion.createCorrect());
        assertEquals("纠错", work.getModeNameData().getValue());
        // The options object given to initialize is itself changed, so the host holding it sees
        // the new mode too.
        assertEquals(com.lanvifen.worklib.template.WorkModeName.CORRECT, options.getMode().getModeName());
        assertEquals(EventType.WORKMODE, events.get(0).getType());
    }

    @Test
    public void cacheKeepsTheHigherScoredRecording() throws Exception {
        File first = tmp.newFile("first.mp3");
        File second = tmp.newFile("second.mp3");
        // Only the second recording gets bytes, so the non-zero length check can only pass on a
        // copy of it and not on the empty first file.
        Files.write(second.toPath(), new byte[]{1, 2, 3});
        // With no cached item (null) a new one is built from this result, keeping score 60 and the
        // first path.
        UserAnswerItem cached = SentenceRecordUtils.Companion.mergeSentenceCache("Hi.", scored(60, first.getPath()), "s1",
                "hi", "你好", "a.mp3", 0, 1, 0, null);
        assertEquals(60, cached.getAnswer().getScore());

        // Score 50 is below the cached 60, so the same item comes back and its path stays
        // unchanged.
        UserAnswerItem lower = SentenceRecordUtils.Companion.mergeSentenceCache("Hi.", scored(50, second.getPath()), "s1",
                "hi", "你好", "a.mp3", 0, 1, 0, cached);
        assertSame(cached, lower);
        assertEquals(first.getPath(), cached.getAnswer().getRecordPath());

        // Score 85 beats 60: the cached item is updated in place, and the recording is stored
        // beside the source file with "_85" appended to its path.
        SentenceRecordUtils.Companion.mergeSentenceCache("Hi.", scored(85, second.getPath()), "s1",
                "hi", "你好", "a.mp3", 0, 1, 0, cached);
        assertEquals(85, cached.getAnswer().getScore());
        assertEquals(second.getPath() + "_85", cached.getAnswer().getRecordPath());
        assertTrue(new File(second.getPath() + "_85").exists());
        assertNotEquals(0, new File(second.getPath() + "_85").length());
    }

    /** A weak word read with a rising tone is the one coloured, not its score and tone icon. */
    @Test
    public void scoredSentenceColoursTheWeakWordOfARisingQuestion() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EngineRecordResult result = new EngineRecordResult("", "s1", 0, 0, 0, 0, 0, 30, 0, 0, 0,
                new ArrayList<>(Collections.singletonList("OK?")),
                new ArrayList<>(Collections.singletonList(new OralWordResult(new Slice(0, 2), 30, -1, 1, 0, 0, "OK", null))),
                null, "", "", new ArrayList<>(), null, 0);
        TextView score = new TextView(activity);
        TextView content = new TextView(activity);
        ScoreDisplayUtils.INSTANCE.setScoreWithContent(score, content, 30, result, true);
        Spanned text = (Spanned) content.getText();
        // The colour is resolved from resources so it can be compared with the span's int colour.
        int red = activity.getResources().getColor(R.color.hw_common_red);
        // The first red span must cover exactly "OK" (slice 0 to 2 of "OK?"), not the question
        // mark or any appended score; the test fails if no span is red.
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            if (span.getForegroundColor() == red) {
                assertEquals("OK", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
                return;
            }
        }
        throw new AssertionError("no word coloured in " + text);
    }

    /** The final page of a word work shows each scored word coloured, with no word score appended as a sentence's words have. */
    @Test
    public void finalPageShowsAScoredWordWithoutAWordScore() {
        // Comparing the whole text means any word score appended after "ship" would fail the test.
        assertEquals("ship", finalPageWord(new FinalConfirmFragment(), R.id.tv_content_en));
    }

    /** So does the portrait final page. */
    @Test
    public void portraitFinalPageShowsAScoredWordWithoutAWordScore() {
        assertEquals("ship", finalPageWord(new FinalConfirmPortraitFragment(), R.id.rvitem_tv_origin));
    }

    /** The text of the view of that id on the final page of a word work with one word, "ship", scored 30. */
    private static String finalPageWord(androidx.fragment.app.Fragment page, int id) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EngineRecordResult result = new EngineRecordResult("", "w1", 0, 0, 0, 0, 0, 30, 0, 0, 0,
                new ArrayList<>(Collections.singletonList("ship")),
                new ArrayList<>(Collections.singletonList(new OralWordResult(new Slice(0, 4), 30, -1, -1, 0, 0, "ship", null))),
                null, "", "", new ArrayList<>(), null, 0);
        WorkOptions options = new WorkOptions();
        options.setAutoPlay(true);   // the state in which the scores show
        // The template is taken from the activity's provider, so the fragment added below must
        // read this same activity-scoped instance to see the answer.
        new ViewModelProvider(activity).get(WorkTemplate.class).initialize(new UserAnswer("单词朗读", 0, Collections.singletonList(
                new UserAnswerItem(result, "ship", "ship", "船", "w1", "a.mp3", 0, 1000, 3000))), options, WorkType.READ_WORD_THREE);
        // commitNow attaches the page at once, and idling the main looper then runs work it posted
        // before the view's text is read.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void hubHandsTheItemsToThePageAndSubmitsTheCachedAnswers() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReadSentenceItem first = new ReadSentenceItem(0, 1000, 3000, "", "Hello.", "hello", "你好", "s1", "");
        ReadSentenceItem second = new ReadSentenceItem(1000, 1000, 3000, "", "Bye.", "bye", "再见", "s2", "");
        EngineRecordResult result = scored(80, "rec.mp3");
        UserAnswerItem answered = new UserAnswerItem(result, "Hello.", "hello", "你好", "s1", "a.mp3", 0, 1000, 3000);
        ReadSentenceEntity work = new ReadSentenceEntity("w1", new WorkInfo("朗读短文", true, 1, 2, 30), "a.mp3",
                Arrays.asList(first, second), Collections.singletonList(new UserAnswerCacheItem(result, answered)), 0);

        // The hub builds the page, and as the assertions below show, it also fills the
        // activity-scoped read-sentence view model.
        WorkPage page = WorkHub.INSTANCE.createReadSentenceText(activity, work, new WorkOptions());

        assertTrue(page.getFragment().getArguments().containsKey("type"));
        com.lanvifen.worklib.template.readsentence.WorkViewModel model = new ViewModelProvider(activity)
                .get(com.lanvifen.worklib.template.readsentence.WorkViewModel.class);
        assertEquals("朗读短文", model.getTitleData().getValue());
        // Total is 2, the number of items in the entity, while history holds the single cached
        // answer.
        assertEquals(2, model.getResultData().getValue().getTotal());
        assertEquals(1, model.getHistory().size());
        List<Event> events = new ArrayList<>();
        model.addEventListener(events::add);
        // Loading with every cached answer present sends a SUBMIT event whose content is exactly
        // the cached items.
        model.loadContent();
        assertEquals(EventType.SUBMIT, events.get(0).getType());
        assertEquals(Collections.singletonList(answered), ((UserAnswer) events.get(0).getData()).getContent());
    }

    /** A new load clears the scene dialogue's scores but keeps its rows: a later result shows on its row. */
    @Test
    public void sceneDialogueShowsAResultThatArrivesAfterItsScoresWereCleared() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<Integer> icons = new ArrayList<>(Arrays.asList(R.drawable.oral_dialogue_one_focus, R.drawable.oral_dialogue_one_lost));
        SceneDialogueAdapter adapter = new SceneDialogueAdapter(activity, new ArrayList<>(Arrays.asList(
                new ReadSentenceItem(0, 1000, 3000, "A", "Hello.", "hello", "你好", "s1", ""),
                new ReadSentenceItem(1000, 1000, 3000, "B", "Bye.", "bye", "再见", "s2", ""))),
                new ArrayList<>(Arrays.asList(null, null)), icons, icons);
        adapter.setVipMode(new VipState(true));
        // Row 1 is marked as the current one; clearResults then empties scores but keeps this row,
        // so the later result of 80 lands on row 1.
        adapter.updateState(1, true, 2);
        adapter.clearResults();
        adapter.updateResult(new WorkDataRecordResult(80, scored(80, "")));
        // The row is created and bound by hand, so no RecyclerView is needed to read its score
        // view.
        SceneDialogueAdapter.DialogueViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 1);
        adapter.onBindViewHolder(row, 1);
        assertEquals("80", ((TextView) row.itemView.findViewById(R.id.tv_score_right)).getText().toString());
    }

    /** The oral dialogue's list, cleared by a new load while scores show, keeps its rows: a later result shows on its row. */
    @Test
    public void oralDialogueShowsAResultThatArrivesAfterItsScoresWereCleared() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OralAnswerAdapter adapter = new OralAnswerAdapter(new ArrayList<>(Arrays.asList(
                new ReadSentenceItem(0, 1000, 3000, "A", "Hello.", "hello", "你好", "s1", ""),
                new ReadSentenceItem(1000, 1000, 3000, "B", "Bye.", "bye", "再见", "s2", ""))),
                new ArrayList<>(Arrays.asList(null, null)));
        adapter.setVipMode(new VipState(true));
        // Here row 0 is the current one, so it is the row whose score view shows 80 after the
        // clear.
        adapter.setPlaybackState(0, true, 3);
        adapter.clearResults();
        adapter.updateResult(new WorkDataRecordResult(80, scored(80, "")));
        OralAnswerAdapter.ItemViewHolder row = adapter.createItemHolder(new FrameLayout(activity), 0);
        adapter.bindItem(row, 0);
        assertEquals("80", ((TextView) row.itemView.findViewById(R.id.rvitem_tv_score)).getText().toString());
    }

    /** A right pick in find-sentence is cached as right, so a resumed session shows it so. */
    @Test
    public void findSentenceCachesARightPickAsRight() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FindSentenceItem hello = new FindSentenceItem("i1", "Hello.", "hello", 0, 1000, 3000,
                new WorkDataFindSencenceChoice("Hello.", true, false, false));
        WorkHub.INSTANCE.createFindSentence(activity, new FindSentenceEntity("f1", "Find the greeting.", new WorkInfo("找读", true, 0, 1, 0),
                Collections.singletonList(new FindSentenceUnit(Collections.singletonList(hello), "a.mp3", 1)), Collections.emptyList(), 0, 0),
                new WorkOptions());
        SentenceReadViewModel model = new ViewModelProvider(activity).get(SentenceReadViewModel.class);
        List<Event> events = new ArrayList<>();
        model.addEventListener(events::add);
        // Picking may send several events; the last one carries the cache entity, whose first
        // unit's first option must be marked right.
        model.selectChoice(0);
        FindReadCacheEntity saved = (FindReadCacheEntity) events.get(events.size() - 1).getData();
        assertTrue(saved.getOptionsList().get(0).get(0).isCorrect());
    }
}
