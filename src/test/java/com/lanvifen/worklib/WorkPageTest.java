/*
 * Hosts each page WorkHub builds in a plain FragmentActivity, as the app hosts them, and checks
 * that it shows its homework, that a score given on the third row or page shows there, and that
 * the book-reading fragments show their paragraphs and survive a screen turn. Before any page is
 * made, silentPlugins puts do-nothing players, a recorder, dialogs and an image loader into the
 * WorkHub singleton, and host injects a blank video view for each new activity. Pages keep their
 * state in activity-scoped view models, so a test fetches the same model through ViewModelProvider
 * and sets its LiveData to drive the page.
 */
package com.lanvifen.worklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.worklib.model.*;
import com.lanvifen.worklib.model.observe.WorkDataFindSencenceChoice;
import com.lanvifen.worklib.model.observe.WorkDataRecordResult;
import com.lanvifen.worklib.plugin.eval.WorkEngine;
import com.lanvifen.worklib.plugin.imageloader.ImageLoader;
import com.lanvifen.worklib.plugin.imageloader.ImageOptions;
import com.lanvifen.worklib.plugin.player.VideoPlayerView;
import com.lanvifen.worklib.plugin.audio.DialogProvider;
import com.lanvifen.worklib.plugin.audio.DialogView;
import com.lanvifen.worklib.plugin.player.PlayType;
import com.lanvifen.worklib.plugin.player.PlayerEngine;
import com.lanvifen.worklib.template.WorkEngineType;
import com.lanvifen.worklib.template.WorkOptions;
import com.lanvifen.worklib.template.WorkPage;
import com.lanvifen.worklib.template.readsentence2.WorkRecordViewModel;
import com.lanvifen.worklib.template.rememberword.ReadWorkViewModel;
import com.lanvifen.worklib.template.bookreading.BookReadingFragment;
import com.lanvifen.worklib.template.bookreading.BookReadingPracticeFragment;
import com.lanvifen.worklib.template.bookreading.BookReadingStudyFragment2;
import com.lanvifen.worklib.template.bookreading.BookReadingViewModel;
import com.lanvifen.worklib.widget.dialog.MessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Each page WorkHub makes shows its homework in its template fragment, hosted as the app hosts it. */
@RunWith(RobolectricTestRunner.class)
public class WorkPageTest {
    /** The app hands its own players, engine, dialogs and image loader in; these stand for them. */
    static class SilentPlayer implements PlayerEngine {
        /**
         * Every play call returns without ever invoking its callback and isPlaying is always
         * false, so a page never sees playback start or finish.
         */
        @Override public void playUrl(@NonNull String url, @NonNull PlayType type, @NonNull PlayerCallback callback) { }
        @Override public void playIndex(int index, @NonNull PlayType type, @NonNull PlayerCallback callback) { }
        @Override public void playRange(@NonNull String url, int start, int duration, @NonNull PlayType type, @NonNull PlayerCallback callback) { }
        @Override public void stop() { }
        @Override public boolean isPlaying() { return false; }
        @Override public void release() { }
    }

    static class SilentRecorder implements WorkEngine {
        /**
         * Neither evaluate call ever calls back, so no score comes from recording; the tests push
         * scores into the view models instead. isReady returns true while isRecording stays false.
         */
        @Override public void evaluate(@NonNull WorkEngineType type, @NonNull String content, @NonNull String id, int durationMs, @NonNull EngineCallback callback) { }
        @Override public void evaluateBatch(@NonNull WorkEngineType type, @NonNull java.util.List<String> refTexts, java.util.List<String> refCnTexts,
                java.util.List<String> refPartTexts, @NonNull String recordPath, int durationMs, @NonNull EngineCallback callback) { }
        @Override public boolean isReady() { return true; }
        @Override public boolean isRecording() { return false; }
        @Override public void stop() { }
        @Override public void release() { }
    }

    static class BlankVideo implements VideoPlayerView {
        private final View view;
        /**
         * One plain View is made per player and returned by every getView call, so a page can add
         * it to its layout although nothing plays.
         */
        BlankVideo(Context context) { view = new View(context); }
        @Override public void setVideoPath(@NonNull String path) { }
        @Override public void setVideoPath(@NonNull String path, int offset) { }
        @Override public void setListener(@NonNull PlaybackListener listener) { }
        @Override public void start() { }
        @Override public boolean isPlaying() { return false; }
        @Override public void release() { }
        @NonNull @Override public View getView() { return view; }
    }

    static class BlankImages implements ImageLoader {
        /**
         * All three loads leave the ImageView untouched, so no image is ever fetched.
         */
        @Override public void load(@NonNull Context context, @NonNull ImageView view, String url) { }
        @Override public void loadWithOptions(@NonNull Context context, @NonNull ImageView view, String url, ImageOptions options) { }
        @Override public void load(@NonNull Context context, @NonNull ImageView view, String url, ImageOptions options) { }
    }

    static class Dialogs extends DialogProvider {
        /**
         * All three dialogs are built from the dialog_goback_hint layout through
         * MessageDialog.Builder, each call building a new one.
         */
        private DialogView plain(Context context) { return new MessageDialog.Builder(context, R.layout.dialog_goback_hint).build(); }
        @NonNull @Override public DialogView createExitDialog(@NonNull Context context) { return plain(context); }
        @NonNull @Override public DialogView createFinishDialog(@NonNull Context context) { return plain(context); }
        @NonNull @Override public DialogView createRetryDialog(@NonNull Context context) { return plain(context); }
    }

    /**
     * Its second argument, s3, is the id sentence() gives the third sentence, and 85 fills all
     * four score slots; the tests pair it with index 2 so the score belongs to the third row or
     * page.
     */
    static final EngineRecordResult SCORED = new EngineRecordResult("", "s3", 0, 0, 85, 85, 85, 85, 0, 0, 0, list("Bye."),
            list(), null, "", "", list(), null, 0);

    static ReadSentenceItem sentence(String id, String text) {
        // Every item gets 1000 and 3000 as its second and third numbers; the text goes in twice,
        // once as given and once lower-cased, and the id goes in the eighth slot.
        return new ReadSentenceItem(0, 1000, 3000, "", text, text.toLowerCase(), "", id, "");
    }

    static WordItem word(String text) {
        // The text fills three slots and a.mp3 the last; the other text slots stay empty.
        return new WordItem(0, 1000, 3000, "", text, text, "n.", "", "", "", "", text, "a.mp3");
    }

    static void silentPlugins() {
        // WorkHub.INSTANCE is a singleton, so these plugins stay set for later tests in the same
        // run; each test calls this first instead of relying on test order.
        WorkHub.INSTANCE.setAudioPlayer(new SilentPlayer());
        WorkHub.INSTANCE.setDialogFactory(new Dialogs());
        WorkHub.INSTANCE.setImageLoader(new BlankImages());
        WorkHub.INSTANCE.setRecorder(new SilentRecorder());
    }

    /** The third row's (or page's) item view once its score has shown and every row is bound again, as scrolling back binds them. */
    static View thirdItem(RecyclerView rows) {
        // Idling two seconds of main-looper time lets delayed posts run; notifyDataSetChanged then
        // rebinds every row, and a second idle lets that bind and layout finish.
        // findViewHolderForAdapterPosition returns null when position 2 has no view, so the screen
        // must be large enough to lay out three rows or pages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        rows.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return rows.findViewHolderForAdapterPosition(2).itemView;
    }

    /** One of WorkHub's entry points, called as the app's screen calls it. */
    interface Template { WorkPage create(FragmentActivity activity, WorkOptions options); }

    /**
     * Copies the items into a new ArrayList so callers receive a resizable list, which
     * Arrays.asList alone does not give.
     */
    @SafeVarargs
    private static <T> ArrayList<T> list(T... items) { return new ArrayList<>(Arrays.asList(items)); }

    /** On a tablet's landscape screen, as the app runs: the container's 160dp side margins leave a phone no room. */
    @Test @Config(qualifiers = "w1280dp-h800dp-land")
    public void everyTemplatePageShowsItsHomework() {
        silentPlugins();
        // One WorkInfo serves every page; its first argument is the title each page must show in
        // wc_tv_title.
        WorkInfo info = new WorkInfo("朗读作业", true, 0, 1, 0);
        // hello is the content of most entities below, so its texts are the expected ones in many
        // rows.
        ReadSentenceItem hello = new ReadSentenceItem(0, 1000, 3000, "A", "Hello.", "hello", "你好", "s1", "");
        ReadSentenceEntity sentences = new ReadSentenceEntity("w1", info, "a.mp3", list(hello), list(), 0);
        // Each row is {entry point, view id, expected text} and is cast back when read. The
        // expected text is not always copied from the data: the dialogue page shows the role A
        // with a colon, the oral reply numbers its question as 1., and the scene page shows the
        // WorkInfo title rather than its scene text.
        Object[][] pages = {
            {(Template) (a, o) -> WorkHub.INSTANCE.createReadSentenceText(a, sentences, o), R.id.tv_content_en, "Hello."},
            {(Template) (a, o) -> WorkHub.INSTANCE.createReadSentenceDialogue(a, sentences, o), R.id.tv_role, "A:"},
            {(Template) (a, o) -> WorkHub.INSTANCE.createReadSentenceParagraph(a, sentences, o), R.id.tv_content_cn, "你好"},
            {(Template) (a, o) -> WorkHub.INSTANCE.createMakeSentence(a, new MakeSentenceEntity("w1", list(new MakeSentenceItem("Say what you like.",
                    "I like apples.", "I like apples.", "i like apples", list("I", "like", "apples."), false, 0, 1000, 3000, "m1")), "a.mp3", info, list(), 0), o),
                    R.id.wms_tv_question, "Say what you like."},
            {(Template) (a, o) -> WorkHub.INSTANCE.createReadWordOneTwo(a, new ReadWordEntity("w1", list(new ReadWordItem("q1", "p1", "apple", "a.mp3",
                    "Choose the word.", list(hello), list(new OtherItem("o1", "apple", "apple", true), new OtherItem("o2", "pear", "pear", false)))),
                    info, list(), 0, 0), o), R.id.tv_hint, "Choose the word."},
            {(Template) (a, o) -> WorkHub.INSTANCE.createReadWordThree(a, new ReadWordThreeEntity("w1", list(new ReadWordThreeItem("apple", "q1", "跟读", "Read: ",
                    "a.mp3", list(hello))), info, list(), 0, 0), o), R.id.tv_hint, "apple"},
            {(Template) (a, o) -> WorkHub.INSTANCE.createReadSentenceOne(a, new ReadSentenceOneEntity("w1", list(new ReadSentenceOneItem("s1", "p1", "提示",
                    "What is it?", list(new ReadSentenceOneItemChoices("A", "Hello."), new ReadSentenceOneItemChoices("B", "Bye.")), "A", false, false, hello)),
                    "a.mp3", info, list(), 0), o), R.id.tv_question, "What is it?"},
            {(Template) (a, o) -> WorkHub.INSTANCE.createReadSentenceTwo(a, new ReadSentenceTwoEntity("w1", list(new ReadSentenceTwoItem("s1", "打招呼", hello)),
                    "a.mp3", info, list(), 0), o), R.id.tv_content_en, "Hello."},
            {(Template) (a, o) -> WorkHub.INSTANCE.createReadRemember(a, new ReadRememberEntity(list(new ReadRememberItem(list(hello), "r1")), list(list()), 0, info), o),
                    R.id.rvitem_tv_origin, "Hello."},
            {(Template) (a, o) -> WorkHub.INSTANCE.createFindSentence(a, new FindSentenceEntity("f1", "Find the greeting.", info, list(new FindSentenceUnit(
                    list(new FindSentenceItem("i1", "Hello.", "hello", 0, 1000, 3000, new WorkDataFindSencenceChoice("Hello.", true, false, false))), "a.mp3", 1)),
                    list(), 0, 0), o), R.id.item_fsl_tv_text, "Hello."},
            {(Template) (a, o) -> WorkHub.INSTANCE.createOralReply(a, new OralReplyEntity(info, new OralReplyContentItem("c1", "Answer Amy.", "Tom meets Amy.",
                    list(new OralReplyQuestionItem("q1", "How are you?", list("Fine."), list("fine"), null, null, 3000))), list(), 0), o),
                    R.id.tv_content_en, "1.How are you?"},
            {(Template) (a, o) -> WorkHub.INSTANCE.createSceneDialogue(a, new SceneDialogueEntity("w1", info, "a.mp3", list(hello), list(), 0, "At school", 0), o),
                    R.id.tv_scene, "朗读作业"},
            {(Template) (a, o) -> WorkHub.INSTANCE.createReadRememberWord(a, new ReadRememberWordEntity("w1", info, list(new WordItem(0, 1000, 3000, "/'æpl/", "apple",
                    "apple", "n.", "苹果", "I eat an apple.", "我吃苹果。", "", "w1", "a.mp3")), list(), 0), o), R.id.tv_example_en, "I eat an apple."},
            {(Template) (a, o) -> WorkHub.INSTANCE.createPhoneticStudy(a, new PhoneticStudyEntity(info, 0, 0, new PhoneticContentEntity("p1", "Short a", "æ",
                    "v.mp4", "Open the mouth wide.", "/æ/", 3000, null,
                    list(new ItemReadEntity(0, 1000, 3000, "n.", "apple", "apple", "苹果", "/'æpl/", "i1", "a.mp3", null)), list())), o), R.id.wpv_tv_phonetic_rule, "Open the mouth wide."},
        };
        // withProgress is shared by every iteration and is used only for each page's second
        // hosting.
        WorkOptions withProgress = new WorkOptions();
        withProgress.setShowProgress(true);
        for (Object[] page : pages) {
            // Each page is hosted twice, in fresh activities: with default options for the title
            // and text checks, then with showProgress set.
            FragmentActivity activity = host((Template) page[0], new WorkOptions());
            assertEquals("朗读作业", ((TextView) activity.findViewById(R.id.wc_tv_title)).getText().toString());
            assertEquals(page[2], ((TextView) activity.findViewById((Integer) page[1])).getText().toString());
            // with the progress bar, the page is the portrait container and its template fragment
            assertNotNull(host((Template) page[0], withProgress).getSupportFragmentManager().findFragmentById(R.id.wc_layout).getView());
        }
    }

    /** A student who may redo (OralAct hands allowRepeatTraining in as isAutoPlay) sees his score; both pages show the passage. */
    @Test @Config(qualifiers = "w1280dp-h800dp-land")
    public void oralReplyShowsThePassageAndARedoersScore() {
        silentPlugins();
        // scored carries question id q1 and 85 in each score slot; wrapped in an answer cache item
        // it gives the entity an earlier answer to q1, which the page must show as 85.
        EngineRecordResult scored = new EngineRecordResult("reply", "q1", 0, 3000, 85, 85, 85, 85, 0, 0, 0, list("Fine."),
                list(), null, "", "", list(), null, 0);
        OralReplyAnswerCacheItem answered = new OralReplyAnswerCacheItem(scored,
                new OralReplyAnswerItem(scored, list("Fine."), list("fine"), "q1", 3000));
        Template reply = (a, o) -> WorkHub.INSTANCE.createOralReply(a, new OralReplyEntity(new WorkInfo("口语回复", true, 0, 1, 0),
                new OralReplyContentItem("c1", "Answer Amy.", "Tom meets Amy.", list(new OralReplyQuestionItem("q1", "How are you?",
                        list("Fine."), list("fine"), null, null, 3000))), list(answered), 0), o);
        WorkOptions mayRedo = new WorkOptions();
        // setAutoPlay(true) is the redo flag the doc above describes; with it the score shows and
        // iv_record_vip is hidden.
        mayRedo.setAutoPlay(true);
        FragmentActivity activity = host(reply, mayRedo);
        assertEquals("Tom meets Amy.", ((TextView) activity.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("85", ((TextView) activity.findViewById(R.id.tv_score_right)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_record_vip).getVisibility());
        // The same options object is changed after the first hosting, so the second host call
        // builds the page with showProgress set.
        mayRedo.setShowProgress(true);
        assertEquals("Tom meets Amy.", ((TextView) host(reply, mayRedo).findViewById(R.id.tv_desc)).getText().toString());
    }

    /** A first score given while the third sentence is current shows on that sentence's row (SentenceAdapter). */
    @Test @Config(qualifiers = "w1280dp-h800dp-land")
    public void aFirstScoreOnTheThirdSentenceShowsOnItsRow() {
        silentPlugins();
        ReadSentenceEntity three = new ReadSentenceEntity("w1", new WorkInfo("朗读作业", true, 0, 1, 0), "a.mp3", list(
                sentence("s1", "Hello."), sentence("s2", "Hi."), sentence("s3", "Bye.")), list(), 0);
        FragmentActivity activity = host((a, o) -> WorkHub.INSTANCE.createReadSentenceText(a, three, o), new WorkOptions());
        // ViewModelProvider on the activity returns the activity-scoped instance, which the
        // fragment must share for these setValue calls to reach it.
        com.lanvifen.worklib.template.readsentence.WorkViewModel model = new ViewModelProvider(activity)
                .get(com.lanvifen.worklib.template.readsentence.WorkViewModel.class);
        // The index is set before the score, so the score is taken as belonging to the third
        // sentence, whose id matches SCORED's s3.
        model.getWorkDataIndex().setValue(2);
        model.getScoreResult().setValue(new WorkDataRecordResult(85, SCORED));
        assertEquals(View.VISIBLE, thirdItem(activity.findViewById(R.id.wrs_rv)).findViewById(R.id.tv_score_right).getVisibility());
    }

    /** A first score given while the third word is current shows on its page (WordRecallAdapter). */
    @Test @Config(qualifiers = "w1280dp-h800dp-land")
    public void aFirstScoreOnTheThirdWordShowsOnItsPage() {
        // thirdWordScored(false) hosts the landscape page; the score view id differs between the
        // two orientations.
        assertEquals(View.VISIBLE, thirdWordScored(false).findViewById(R.id.tv_score_right).getVisibility());
    }

    /** On the portrait page (ReadRememberWordAdapter) too, with no crash. */
    @Test @Config(qualifiers = "w1280dp-h800dp-land")
    public void aFirstScoreOnTheThirdWordShowsOnItsPortraitPage() {
        assertEquals(View.VISIBLE, thirdWordScored(true).findViewById(R.id.tv_word_score).getVisibility());
    }

    /** A first score given while the third sentence is current shows on its row of the portrait page (OralAnswerAdapter). */
    @Test @Config(qualifiers = "w1280dp-h800dp-land")
    public void aFirstScoreOnTheThirdChoiceSentenceShowsOnItsRow() {
        silentPlugins();
        WorkOptions portrait = new WorkOptions();
        portrait.setShowProgress(true);
        // With showProgress this entry point hosts the portrait page, whose rows are also in
        // wrs_rv.
        FragmentActivity activity = host((a, o) -> WorkHub.INSTANCE.createReadSentenceTwo(a, new ReadSentenceTwoEntity("w1", list(
                new ReadSentenceTwoItem("s1", "打招呼", sentence("s1", "Hello.")), new ReadSentenceTwoItem("s2", "打招呼", sentence("s2", "Hi.")),
                new ReadSentenceTwoItem("s3", "道别", sentence("s3", "Bye."))), "a.mp3", new WorkInfo("朗读作业", true, 0, 1, 0), list(), 0), o), portrait);
        WorkRecordViewModel model = new ViewModelProvider(activity).get(WorkRecordViewModel.class);
        model.getWorkDataIndex().setValue(2);
        model.getScoreResult().setValue(new WorkDataRecordResult(85, SCORED));
        assertEquals(View.VISIBLE, thirdItem(activity.findViewById(R.id.wrs_rv)).findViewById(R.id.rvitem_tv_score).getVisibility());
    }

    /** The third word's page, landscape or portrait, after a first score given while that word is current. */
    private static View thirdWordScored(boolean portrait) {
        silentPlugins();
        WorkOptions options = new WorkOptions();
        // showProgress picks the portrait page when true, as it does for the sentence pages.
        options.setShowProgress(portrait);
        FragmentActivity activity = host((a, o) -> WorkHub.INSTANCE.createReadRememberWord(a, new ReadRememberWordEntity("w1",
                new WorkInfo("单词", true, 0, 1, 0), list(word("apple"), word("pear"), word("plum")), list(), 0), o), options);
        ReadWorkViewModel model = new ViewModelProvider(activity).get(ReadWorkViewModel.class);
        model.getWorkDataIndex().setValue(2);
        // Unlike the sentence tests, time is idled between moving to index 2 and giving the score,
        // so the pager has reached the third word before the result arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        model.getEvalResult().setValue(new WorkDataRecordResult(85, SCORED));
        // The cast takes the pager's first child as the RecyclerView holding its pages, as in
        // ViewPager2, so thirdItem can rebind and fetch page 2 as it does a row.
        return thirdItem((RecyclerView) ((ViewGroup) activity.findViewById(R.id.wrs_vp)).getChildAt(0));
    }

    /** The book's study screen shows the paragraphs its host hands it, from the first page. */
    @Test
    public void bookStudyShowsTheParagraphsItIsHanded() {
        silentPlugins();
        // Only the first paragraph gets a sentence and a score of 0; the second stays empty but
        // still counts, so the index reads 1/2.
        BookReadingParagraphEntity first = new BookReadingParagraphEntity();
        first.setSentences(list(new BookReadingSentenceEntity(0, 1000, "Once upon a time.", "once upon a time")));
        first.setScore(0);
        BookReadingStudyFragment2 study = new BookReadingStudyFragment2();
        // The paragraphs are handed in before the fragment is committed, since its views are
        // filled during commitNow and the idle after it.
        study.setParagraphEntity(new BookReadingParagraphDetailEntity("Tom's Day", list(first, new BookReadingParagraphEntity()), false));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, study).commitNow();
        // Idling after commitNow runs whatever the fragment posted, so the text views are filled
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.bookreading_tv_index)).getText().toString());
        assertEquals("Once upon a time.", ((TextView) activity.findViewById(R.id.br_tv_text)).getText().toString());
    }

    /** The book's reading page is made again when its screen turns, and its back button still leads to the practice page. */
    @Test
    public void bookReadingPageComesBackAfterTheScreenTurns() {
        silentPlugins();
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The paragraphs go into the activity-scoped BookReadingViewModel before the fragment
        // exists; view models survive a recreate, so after the turn the rebuilt fragment still
        // finds two paragraphs.
        new ViewModelProvider(screen.get()).get(BookReadingViewModel.class)
                .setParagraph(list(new BookReadingParagraphEntity(), new BookReadingParagraphEntity()));
        screen.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new BookReadingFragment(new BookReadingPracticeFragment(), android.R.id.content)).commitNow();
        // recreate destroys and rebuilds the activity, so screen.get() is read again afterwards; a
        // reference taken before would point at the destroyed activity.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentActivity activity = screen.get();
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.bookreading_tv_index)).getText().toString());
        activity.findViewById(R.id.br_iv_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // findFragmentById returns the fragment most recently added to the container, so the
        // practice fragment must have replaced the reading page.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof BookReadingPracticeFragment);
    }

    private static FragmentActivity host(Template template, WorkOptions options) {
        // A fresh activity per call; the video player is injected after the activity exists
        // because BlankVideo needs its context, and before the page is created.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WorkHub.INSTANCE.injectVideoPlayer(new BlankVideo(activity));
        WorkPage work = template.create(activity, options);
        // commitNow attaches the fragment synchronously and the idle afterwards runs anything it
        // posted, so callers can read views straight away.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, work.getFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
