/*
 * Drives the sentence player, the dubbing video player and the progress rings on the main looper's
 * paused clock. media registers a file's duration with ShadowMediaPlayer, so playback runs through
 * that file as idleFor moves the clock. drawn lays a view out at 100 by 100 px and draws it onto a
 * recording canvas, whose arcs and text the ring tests read back. listener turns each mode
 * callback into a word in a list, and playerOf reads MediaPlayerUtils's private player by
 * reflection so the test can check its state and source.
 */
package com.lanvifen.studentshd.global.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.CycleProgressBar;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.customview.oraltypeview.CircleProgressView;
import com.lanvifen.studentshd.global.feedbackaudio.HwControlMode;
import com.lanvifen.studentshd.global.feedbackaudio.HwModeFactory;
import com.lanvifen.studentshd.global.feedbackaudio.HwModeListener;
import com.lanvifen.studentshd.global.feedbackaudio.ScoreFeedbackPlayer;
import com.lanvifen.studentshd.global.utils.MediaPlayerUtils;
import com.lanvifen.studentshd.global.config.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Playing a sentence's sound with its progress bar (feedback audio) and a video in the dubbing player, to their ends; the progress rings as drawn. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    private static void idleFor(long ms) {
        // Moves the main looper's clock by ms and runs everything posted up to then. The tests
        // advance playback, progress ticks and delayed callbacks through this call.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** A media file the test makes, known to the player as lasting ms. */
    private static File media(File file, int ms) throws Exception {
        // The parent folder is created first, because the sound and video paths point into folders
        // the test may not have made yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        // The duration is ms and the preparation delay is 100 ms, so playback starts 100 ms after
        // preparing, which the progress checks allow for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 100));
        return file;
    }

    /** The share of the progress ring the bar draws, in percent. */
    private static int drawnProgress(View bar) {
        ShadowCanvas drawn = drawn(bar);
        // Reads the sweep angle of the last arc drawn, at 3.6° per percent: 180° gives 50 and 144°
        // gives 40.
        return Math.round(drawn.getDrawnArc(drawn.getArcPaintHistoryCount() - 1).sweepAngle / 3.6f);
    }

    /** What a ring of 100 by 100 px draws. */
    private static ShadowCanvas drawn(View ring) {
        // Exact 100 px specs, so the ring's size doesn't depend on a parent.
        ring.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        ring.layout(0, 0, 100, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // Each call draws onto a new canvas, so the shadow holds only the arcs and text of this
        // draw.
        ring.draw(canvas);
        return shadowOf(canvas);
    }

    /** The listeners handed out, held as a screen holds itself: the mode keeps only a weak reference. */
    private final List<HwModeListener> screens = new ArrayList<>();

    /** The listener a reading screen hands the mode; records what it hears. */
    private HwModeListener listener(List<String> heard) {
        // onPause is recorded as "played"; the sentence test expects that word, not "complete",
        // once the sound ends.
        HwModeListener screen = new HwModeListener() {
            @Override
            public void onPause() {
                heard.add("played");
            }

            @Override
            public void onComplete() {
                heard.add("complete");
            }

            @Override
            public void onSubmit(boolean exit) {
                heard.add("submit");
            }

            @Override
            public void onExit() {
                heard.add("exit");
            }

            @Override
            public void onTipShown() {
                heard.add("tip");
            }

            @Override
            public void onResult(String val) {
                heard.add("result " + val);
            }

            @Override
            public void onStopped(boolean exit) {
                heard.add("stopped");
            }
        };
        screens.add(screen);
        return screen;
    }

    @Test
    public void sentenceSoundPlaysWithItsProgressBarToTheEnd() throws Exception {
        Activity reading = Robolectric.buildActivity(Activity.class).setup().get();
        // A 2000 ms sound in the app's sound folder; the mode below is given only its file name.
        media(new File(StoragePaths.soundDir + "u1_s1.mp3"), 2000);
        // as the tutor reading screens build their mode and play a sentence's original sound
        MediaPlayerUtils recorder = new MediaPlayerUtils(new Handler(Looper.getMainLooper()), reading);
        // The rest of this test depends on createMode with 0 and false yielding a
        // ScoreFeedbackPlayer.
        HwControlMode mode = HwModeFactory.createMode(reading, 0, recorder, false);
        assertTrue(mode instanceof ScoreFeedbackPlayer);
        PlayerProgressBar bar = new PlayerProgressBar(reading);
        // The bar starts hidden, so the VISIBLE check below shows that playWithProgress reveals
        // it.
        bar.setVisibility(View.GONE);
        List<String> heard = new ArrayList<>();
        mode.playWithProgress(bar, "u1_s1.mp3", 0, 2000, false, listener(heard));
        // 200 ms is past the 100 ms preparation delay, so playback has begun.
        idleFor(200);

        MediaPlayer player = playerOf(recorder);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(player.isPlaying());
        // The player was given the full path, built from the sound folder and the file name.
        assertEquals(DataSource.toDataSource(StoragePaths.soundDir + "u1_s1.mp3"), shadowOf(player).getDataSource());
        idleFor(800);
        // At 1000 ms on the clock about 900 ms of the 2000 ms sound have played, 45%, which lies
        // inside the ±5 allowed around 50.
        assertEquals(50, drawnProgress(bar), 5);
        assertTrue(heard.isEmpty());

        // At 2100 ms in total, the 2000 ms sound plus the 100 ms delay have passed. The sound has
        // ended, the listener heard it once and the bar is drawn back at 0.
        idleFor(1100);
        assertEquals(Arrays.asList("played"), heard);
        assertEquals(0, drawnProgress(bar));
    }

    @Test
    public void aCycleBarDrawsTheProgressItIsGiven() {
        Activity exam = Robolectric.buildActivity(Activity.class).setup().get();
        CycleProgressBar bar = new CycleProgressBar(exam,
                Robolectric.buildAttributeSet().addAttribute(R.attr.progress_mode, "exam").build());
        bar.setProgress(40);
        // 40% is drawn as a 144° arc.
        assertEquals(40, drawnProgress(bar));
    }

    @Test
    public void aRingRecolouredAtRunTimeDrawsInItsNewColours() {
        Activity reading = Robolectric.buildActivity(Activity.class).setup().get();
        CircleProgressView ring = new CircleProgressView(reading);
        ring.setProgress(25);
        ring.setFinishedStrokeColor(Color.GREEN);
        ring.setUnfinishedStrokeColor(Color.LTGRAY);
        ShadowCanvas drawn = drawn(ring);
        // Arc 0 is the finished part and arc 1 the unfinished rest.
        assertEquals(Color.GREEN, drawn.getDrawnArc(0).paint.getColor());
        assertEquals(Color.LTGRAY, drawn.getDrawnArc(1).paint.getColor());
    }

    @Test
    public void aRingGivenItsTextSizeAndColoursAtRunTimeDrawsItsTextSo() {
        Activity reading = Robolectric.buildActivity(Activity.class).setup().get();
        CircleProgressView ring = new CircleProgressView(reading);
        ring.setProgress(25);
        ring.setTextSize(40);
        ring.setTextColor(Color.RED);
        ring.setBottomText("原音");
        ring.setBottomTextColor(Color.BLUE);
        ShadowCanvas drawn = drawn(ring);
        // Text event 0 is the centre percentage and event 1 the bottom text.
        assertEquals("25%", drawn.getDrawnTextEvent(0).text);
        assertEquals(40, drawn.getDrawnTextEvent(0).paint.getTextSize(), 0.01);
        assertEquals(Color.RED, drawn.getDrawnTextEvent(0).paint.getColor());
        assertEquals(Color.BLUE, drawn.getDrawnTextEvent(1).paint.getColor());
    }

    @Test
    public void aRingBuiltWithoutCentreTextDrawsItOnceTurnedOn() {
        Activity reading = Robolectric.buildActivity(Activity.class).setup().get();
        // show_center_text is off from the attributes; turning it on at run time must still draw
        // the centre text.
        CircleProgressView ring = new CircleProgressView(reading,
                Robolectric.buildAttributeSet().addAttribute(R.attr.show_center_text, "false").build());
        ring.setShowCenterText(true);
        ring.setTextSize(30);
        ring.setProgress(60);
        ShadowCanvas drawn = drawn(ring);
        assertEquals("60%", drawn.getDrawnTextEvent(0).text);
        assertEquals(30, drawn.getDrawnTextEvent(0).paint.getTextSize(), 0.01);
    }

    @Test
    public void aRingThickenedAtRunTimeDrawsItsArcsThickerAndInside() {
        Activity reading = Robolectric.buildActivity(Activity.class).setup().get();
        CircleProgressView ring = new CircleProgressView(reading);
        ring.setProgress(25);
        // The ring is drawn once before the change, so the new widths must take effect after a
        // first draw.
        drawn(ring);
        ring.setFinishedStrokeWidth(10);
        ring.setUnfinishedStrokeWidth(10);
        ShadowCanvas drawn = drawn(ring);
        assertEquals(10, drawn.getDrawnArc(0).paint.getStrokeWidth(), 0.01);
        assertEquals(10, drawn.getDrawnArc(1).paint.getStrokeWidth(), 0.01);
        // The arc's oval is inset by half the 10 px stroke, top at 5, so the stroke stays inside
        // the 100 px view.
        assertEquals(5, drawn.getDrawnArc(0).oval.top, 0.01);
    }

    @Test
    public void aScorePlaysItsFeedbackSoundsThenTheScreenGoesOn() {
        Activity reading = Robolectric.buildActivity(Activity.class).setup().get();
        // the feedback sounds are the app's assets; each lasts 300 ms here
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        HwControlMode mode = HwModeFactory.createMode(reading, 0, new MediaPlayerUtils(new Handler(Looper.getMainLooper()), reading), false);
        List<String> heard = new ArrayList<>();
        RecordResult result = new RecordResult();

        result.score = 95; // praise, then a voice line
        // At score 95 two 300 ms sounds play in a row, so nothing is heard at 450 ms and the tip
        // arrives after 600 ms, seen by 750 ms.
        mode.onRecordResult(result, 60, true, listener(heard));
        idleFor(450);
        assertTrue(heard.isEmpty());
        idleFor(300);
        assertEquals(Arrays.asList("tip"), heard);

        result.score = 70; // praise only
        // At score 70 one 300 ms sound plays, so the tip comes before 450 ms. The new listener
        // writes to the same list, hence the two entries.
        mode.onRecordResult(result, 60, true, listener(heard));
        idleFor(450);
        assertEquals(Arrays.asList("tip", "tip"), heard);
    }

    private static MediaPlayer playerOf(MediaPlayerUtils recorder) throws Exception {
        // The field name must match MediaPlayerUtils's private field, or getDeclaredField throws
        // NoSuchFieldException.
        java.lang.reflect.Field f = MediaPlayerUtils.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(recorder);
    }

    @Test
    public void dubbingVideoPlaysWithItsTimeAndSeekBarToTheEnd() throws Exception {
        Activity preview = Robolectric.buildActivity(Activity.class).setup().get();
        File video = media(new File(preview.getExternalFilesDir(null), "dubbing/v1.mp4"), 3000);
        // Registered so that reading the duration through MediaMetadataRetriever also gives 3000
        // ms.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // as the dubbing preview screen sets its player up and plays the downloaded video
        CustomVideoHD player = new CustomVideoHD(preview, null);
        preview.setContentView(player);
        player.hideController();
        player.setControlsEnabled(true, true, false);
        List<String> heard = new ArrayList<>();
        // Only onComplete is overridden; the adapter handles the other callbacks.
        player.setPlayerCallback(new CustomVideoHDAdapter(preview, player) {
            @Override
            public void onComplete() {
                heard.add("complete");
            }
        });
        player.setVideoPath(video.getPath());
        player.startPlayback();
        TextView total = preview.findViewById(R.id.tv_total_time);
        TextView now = preview.findViewById(R.id.tv_current_time);
        SeekBar seek = preview.findViewById(R.id.sb_play);
        // 3000 ms is shown as mm:ss, 00:03, and starting playback hides the cover.
        assertEquals("00:03", total.getText().toString());
        assertEquals(View.GONE, preview.findViewById(R.id.iv_cover).getVisibility());

        idleFor(1600);
        // At 1600 ms, 1500 ms have played after the 100 ms delay, so the time shows 00:01 and the
        // seek bar, counted in ms, sits at 1500 ±100.
        assertEquals("00:01", now.getText().toString());
        assertEquals(1500, seek.getProgress(), 100);
        assertTrue(heard.isEmpty());

        idleFor(1600);
        // At 3200 ms the 3000 ms video has ended. Completion is reported once, the time and seek
        // bar are reset to zero, and the cover is shown again.
        assertEquals(Arrays.asList("complete"), heard);
        assertEquals("00:00", now.getText().toString());
        assertEquals(0, seek.getProgress());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.iv_cover).getVisibility());
    }
}
