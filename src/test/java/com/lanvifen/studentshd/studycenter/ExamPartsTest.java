package com.lanvifen.studentshd.studycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.lanvifen.ekwplugins.jsbridge.x5.EkwJsInterface;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.datamanager.LanvifenJsonDataManager;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.SoundEngineManager;
import com.lanvifen.studentshd.studycenter.activity.ExamAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import android.os.Looper;
import android.view.View;

import android.media.MediaMetadataRetriever;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.utils.FileUtils;
import com.lanvifen.studentshd.global.player.CustomVVP;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.studycenter.activity.exam.ExamDubbingFragment;
import com.lanvifen.studentshd.studycenter.activity.exam.LocalVideoPlayAct;
import com.lanvifen.studentshd.oraltraining.Microphone;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.List;

/** An exam's parts that its page hands to the app: each recorded and scored, the page told the result. */
@RunWith(RobolectricTestRunner.class)
// a Robolectric sandbox of its own (a package of no class): the recordings are scored as on a fresh start
@Config(qualifiers = "w1280dp-h800dp-land", instrumentedPackages = "com.lanvifen.studentshd.studycenter.exam.sandbox")
public class ExamPartsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private final List<String> sent = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Study.pupil();
        Study.clean(server);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        SoundEngineManager.getInstance().init(app, EkwStudentApp.getInstance().getConfigMgr().getConfig(), "70001");
        Study.until(() -> EkwStudentApp.getInstance().getRecorder() != null);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 10));
        Microphone.hearsAVoice();
    }

    /** The pending exam opened as its row in the exam list opens it. */
    private ExamAct openExam() {
        Intent intent = new Intent(app, ExamAct.class);
        intent.putExtra("start_url", server.url() + "/study/exam/start?self_id=8001");
        intent.putExtra("self_id", "8001");
        intent.putExtra("newJsGobackKey", false);
        return Robolectric.buildActivity(ExamAct.class, intent).setup().get();
    }

    private static void event(ExamAct exam, String type, String json) {
        WebView page = exam.findViewById(R.id.exame_wv);
        ((EkwJsInterface) shadowOf(page).getJavascriptInterface("jscomm")).toLocalEvent(type, json);
    }

    /** Runs the app until the page has been sent the callback; what was sent. */
    private String sentTo(ExamAct exam, String callback) throws Exception {
        WebView page = exam.findViewById(R.id.exame_wv);
        run(() -> {
            String url = shadowOf(page).getLastLoadedUrl();
            if (url != null && !sent.contains(url)) {
                sent.add(url);
            }
            return sent.stream().anyMatch(s -> s.contains("'" + callback + "'"));
        }, () -> "the page was sent " + sent + "; the screen shows " + Study.texts(exam.getWindow().getDecorView())
                + (ShadowDialog.getLatestDialog() == null ? "" : "; a dialog shows " + Study.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())));
        return sent.stream().filter(s -> s.contains("'" + callback + "'")).findFirst().get();
    }

    /** Runs the main looper with the clock as recordings go on in real time, until done holds (60 s at most). */
    private static void run(Callable<Boolean> done) throws Exception {
        run(done, () -> "timed out");
    }

    private static void run(Callable<Boolean> done, Callable<String> state) throws Exception {
        for (int t = 0; t < 60_000 && !done.call(); t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(state.call(), done.call());
    }

    private String media(String name) {
        return server.url() + "/study/media/" + name;
    }

    /** A sentence or line of the exam to record, as the page hands it (TempEntity and the article's sentences). */
    private String line(String id, String text) {
        return "{\"id\":\"" + id + "\",\"ques_id\":\"" + id + "\",\"model_id\":\"m1\",\"text\":\"" + text + "\",\"real_txt\":\"" + text
                + "\",\"audio\":\"" + media(id + ".mp3") + "\",\"engine_type\":0,\"start\":0,\"duration\":1000,\"record_duration\":2000,"
                + "\"answer_time\":2000,\"wait_time\":500}";
    }

    /** The page's read item (startRecord, endRecord): the exam itself records it, the page is sent the score. */
    @Test
    public void aReadItemIsRecordedOnThePaperAndScored() throws Exception {
        ExamAct exam = openExam();
        event(exam, "startRecord", line("80011", "I like reading books."));
        assertEquals("{id:80011 ,answer_time: 2000}", payload(sentTo(exam, "startRecordCb")));
        long end = System.currentTimeMillis() + 1500;
        run(() -> System.currentTimeMillis() > end);
        event(exam, "endRecord", "{\"id\":\"80011\"}");
        String result = payload(sentTo(exam, "endRecordCb"));
        assertTrue(result, result.startsWith("{id:80011 ,data: {") && result.contains("\"score\":\"100\""));
    }

    /** An article: each sentence heard, then read and scored; the finish hands the page the scores, which it hands in. */
    @Test
    public void anArticleIsReadSentenceBySentenceAndItsScoresAreHandedIn() throws Exception {
        ExamAct exam = openExam();
        event(exam, "startArticle", "{\"id\":\"m1\",\"exam_id\":\"8001\",\"type\":301,\"title\":\"朗读短文\",\"typeTitle\":\"短文朗读\","
                + "\"curProcess\":\"1\",\"totalProcess\":\"2\",\"currentStatus\":1,\"sentence\":["
                + line("80011", "I like reading books.") + "," + line("80012", "My school is big.") + "]}");
        run(() -> exam.findViewById(R.id.view_hw_change_finish_in) != null && exam.findViewById(R.id.view_hw_change_finish_in).isShown());
        exam.findViewById(R.id.hw_finish_tv).performClick();
        String end = sentTo(exam, "endArticle");
        String scores = end.substring(end.indexOf(',') + 1, end.lastIndexOf(')'));
        assertEquals(2, new JsonParser().parse(scores).getAsJsonArray().size());
        assertTrue(end, end.contains("\"ques_id\":\"80012\"") && end.contains("\"score\":\"100\""));
        assertTrue(exam.findViewById(R.id.exame_wv).isShown());

        // the page hands the exam in with the scores it was sent
        JsonObject handIn = new JsonObject();
        handIn.addProperty("type", "POST");
        handIn.addProperty("url", "https://api.example/stuhd/exam/submitexam");
        handIn.addProperty("success", "submitCb");
        handIn.addProperty("fail", "failCb");
        handIn.add("data", new JsonObject());
        handIn.getAsJsonObject("data").addProperty("self_id", "8001");
        handIn.getAsJsonObject("data").addProperty("answer", scores);
        event(exam, "proxy", handIn.toString());
        sentTo(exam, "submitCb");
        JsonObject in = server.store.getAsJsonArray("scores").get(0).getAsJsonObject();
        assertEquals("EXAM", in.get("kind").getAsString());
        assertEquals(100, in.get("score").getAsInt());
    }

    /** An article whose kept progress stops on its last sentence, answered, opens on its finish. */
    @Test
    public void anArticleKeptAnsweredToItsLastSentenceOpensOnItsFinish() throws Exception {
        ExamAct exam = openExam();
        String article = "{\"id\":\"m1\",\"exam_id\":\"8001\",\"type\":301,\"title\":\"朗读短文\",\"typeTitle\":\"短文朗读\","
                + "\"curProcess\":\"1\",\"totalProcess\":\"2\",\"currentStatus\":1,\"sentence\":[";
        String[] lines = {line("80011", "I like reading books."), line("80012", "My school is big.")};
        String scored = ",\"score\":\"80\",\"recordResult\":{}}";
        LanvifenJsonDataManager kept = new LanvifenJsonDataManager(app);
        String key = UserPrefs.getInstance().getUid() + "_8001_m1";
        kept.putJson(key, article + lines[0].replaceAll("}$", scored) + "," + lines[1].replaceAll("}$", scored) + "],\"currentPosition\":1}");
        Study.until(() -> !kept.getJson(key).isEmpty());
        event(exam, "startArticle", article + lines[0] + "," + lines[1] + "]}");
        run(() -> exam.findViewById(R.id.view_hw_change_finish_in) != null && exam.findViewById(R.id.view_hw_change_finish_in).isShown());
        exam.findViewById(R.id.hw_finish_tv).performClick();
        String end = sentTo(exam, "endArticle");
        assertTrue(end, end.contains("\"ques_id\":\"80012\"") && end.contains("\"score\":\"80\""));
    }

    /** The page's video item (playVideo): the video plays to its end and the page is told. */
    @Test
    public void aVideoIsPlayedToItsEnd() throws Exception {
        ExamAct exam = openExam();
        String url = media("v1.mp4");
        // the page fetched its media before (fetchLocalAudioSrc)
        File file = new File(EkwJsBridge.getAudioPath(), FileUtils.convertUrlToFileName(url));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "v1.mp4".getBytes());
        event(exam, "playVideo", "{\"id\":\"v1\",\"url\":\"" + url + "\",\"text\":{\"title\":\"看视频\",\"intro_text\":\"请观看\",\"process\":{\"cur\":\"2\",\"total\":\"3\"}}}");
        assertEquals("{id:v1}", payload(sentTo(exam, "videoEnd")));
        assertTrue(exam.getSupportFragmentManager().getFragments().isEmpty());
    }

    /** The page's video answer (recordVideo): the intro heard, the answer recorded while the video plays, the page told its score. */
    @Test
    public void aVideoIsAnsweredWhileItPlays() throws Exception {
        ExamAct exam = openExam();
        String url = media("v2.mp4");
        ShadowMediaMetadataRetriever.addMetadata(StringUtils2.buildFileUrl(url), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        event(exam, "recordVideo", "{\"id\":\"v2\",\"url\":\"" + url + "\",\"text\":{\"title\":\"看视频回答\",\"intro_text\":\"边看边说\",\"intro_audio\":\""
                + media("intro.mp3") + "\",\"process\":{\"cur\":\"3\",\"total\":\"3\"}},\"record\":" + line("80012", "My school is big.") + "}");
        String end = payload(sentTo(exam, "videoRecordEnd"));
        assertTrue(end, end.startsWith("{id:80012 ,data: {") && end.contains("\"score\":\"100\""));
    }

    /** A dubbing (startVideoRecord): the video played, each line dubbed and scored, the page sent them all. */
    @Test
    public void aDubbingIsRecordedLineByLine() throws Exception {
        ExamAct exam = openExam();
        // the video and its sound kept from an earlier visit (aDubbingPlaysItsVideoOnlyOnceDownloaded downloads them)
        for (String name : new String[]{"d1.mp4", "d1bg.mp3"}) {
            File file = new File(ExamDubbingFragment.buildLocalPath(media(name)));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), name.getBytes());
        }
        // a video that lasts past the page's opening, as a real one does (one of no length counts as played at once)
        ShadowMediaMetadataRetriever.addMetadata(ExamDubbingFragment.buildLocalPath(media("d1.mp4")), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        event(exam, "startVideoRecord", "{\"model_type\":\"dubbing\",\"curProcess\":\"1\",\"video\":\"" + media("d1.mp4") + "\",\"videoImg\":\"" + media("d1.png")
                + "\",\"videoBg\":\"" + media("d1bg.mp3") + "\",\"vedioPlayNum\":1,\"waitTime\":1000,\"sentence\":["
                + line("80011", "I like reading books.") + "," + line("80012", "My school is big.") + "]}");
        String end = payload(sentTo(exam, "endVideoRecord"));
        JsonObject sent = new JsonParser().parse(end.substring(end.indexOf("data:") + 5, end.length() - 1)).getAsJsonObject();
        assertEquals(2, sent.getAsJsonArray("ques_list").size());
        assertEquals("100", sent.getAsJsonArray("ques_list").get(1).getAsJsonObject().get("score").getAsString());
        assertTrue(exam.findViewById(R.id.exame_wv).isShown());
    }

    /** A dubbing whose video is still downloading when it opens: the video plays once it is there, not before. */
    @Test
    public void aDubbingPlaysItsVideoOnlyOnceDownloaded() throws Exception {
        ExamAct exam = openExam();
        java.util.concurrent.CountDownLatch downloading = new java.util.concurrent.CountDownLatch(1);
        server.on("/study/media/d3.mp4", r -> {
            downloading.await(60, java.util.concurrent.TimeUnit.SECONDS);
            return new com.lanvifen.standin.Reply(200, "application/octet-stream", "d3.mp4".getBytes());
        });
        ShadowMediaMetadataRetriever.addMetadata(ExamDubbingFragment.buildLocalPath(media("d3.mp4")), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        event(exam, "startVideoRecord", "{\"model_type\":\"dubbing\",\"curProcess\":\"1\",\"video\":\"" + media("d3.mp4") + "\",\"videoImg\":\""
                + media("d3.png") + "\",\"videoBg\":\"" + media("d3bg.mp3") + "\",\"vedioPlayNum\":1,\"waitTime\":1000,\"sentence\":["
                + line("80011", "I like reading books.") + "]}");
        boolean[] played = new boolean[1];
        long end = System.currentTimeMillis() + 2000;
        run(() -> {
            CustomVVP video = exam.findViewById(R.id.player_video);
            played[0] |= video != null && video.isVideoPlaying();
            return System.currentTimeMillis() > end;
        });
        downloading.countDown();
        assertTrue("the video played before its download ended", !played[0]);
        run(() -> ((CustomVVP) exam.findViewById(R.id.player_video)).isVideoPlaying());
    }

    /** A page's recorded dubbing (localVideoPlay) opens in the local player, which fetches the video and plays it. */
    @Test
    public void aPagesVideoPlaysInTheLocalPlayer() throws Exception {
        ExamAct exam = openExam();
        ShadowMediaMetadataRetriever.addMetadata(LocalVideoPlayAct.getDubbingPath(media("d2.mp4")), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        event(exam, "localVideoPlay", "{\"id\":\"d2\",\"type\":\"1\",\"video\":\"" + media("d2.mp4") + "\",\"videoImg\":\"" + media("d2.png") + "\"}");
        Intent intent = shadowOf(exam).getNextStartedActivity();
        LocalVideoPlayAct player = Robolectric.buildActivity(LocalVideoPlayAct.class, intent).setup().get();
        CustomVVP video = player.findViewById(R.id.pp_play_video);
        run(video::isVideoPlaying);
        assertTrue(new File(LocalVideoPlayAct.getDubbingPath(media("d2.mp4"))).isFile());
    }

    /** What a javascript: call to the page carries. */
    private static String payload(String call) {
        return call.substring(call.indexOf("',") + 2, call.lastIndexOf(')'));
    }
}
