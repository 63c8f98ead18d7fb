/*
 * Tests the dubbing pipeline end to end under Robolectric. Helpers build 16 kHz 16-bit mono PCM,
 * wrap it as a WAV file or encode it to MP3 with LAME, and read samples or RMS back out of a WAV
 * byte array. ComposeUtil.composeVideo mixes recorded line segments into a sound track and reports
 * through a main-looper Handler, so the tests idle the looper to drain it.
 * ShareHelper.muxVideoRawHD then puts the sound under a video track registered with
 * ShadowMediaExtractor, through an AAC encoder registered with ShadowMediaCodec that copies its
 * input straight to its output. mux drives the progress dialog and listener until both the
 * dialog's final text and the result have arrived.
 */
package com.lanvifen.studentshd.global.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.loading.LoadingDialog;
import com.lanvifen.studentshd.global.mediaplayer.merge.Segment;
import com.lanvifen.studentshd.global.utils.ComposeUtil;
import com.lanvifen.studentshd.global.utils.multimedia.ShareHelper;

import net.sourceforge.lame.Lame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Dubbing: the recorded lines mixed into the video's sound (ComposeUtil), then that sound put back under the video (ShareHelper). */
@RunWith(RobolectricTestRunner.class)
public class DubbingMergeTest {

    /**
     * Each test gets a fresh folder; newFile throws if the name already exists there, so each file
     * a test makes through it needs its own name.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** 16 kHz 16-bit mono samples of one level. */
    private static short[] level(int ms, int value) {
        // There are 16 samples per ms at 16 kHz, so level(500, 3000) gives 8000 samples, each
        // 3000.
        short[] pcm = new short[ms * 16];
        Arrays.fill(pcm, (short) value);
        return pcm;
    }

    private static byte[] bytes(short[] pcm) {
        // Each sample takes two bytes, low byte first as WAV expects, so each ms of sound is 32
        // bytes and 3000 ms gives 96000 bytes.
        ByteBuffer b = ByteBuffer.allocate(pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (short s : pcm) {
            b.putShort(s);
        }
        return b.array();
    }

    /** A recording as the app's recorder keeps it: a 44-byte WAV header, then the samples. */
    private File wav(String name, short[] pcm) throws IOException {
        byte[] data = bytes(pcm);
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // This is the standard 44-byte PCM header: the RIFF size is 36 plus the data (the whole
        // file minus 8), then a 16-byte fmt chunk of format 1, one channel, 16000 Hz, 32000 bytes
        // per second (16000 × 2), block align 2 and 16 bits, and then the data chunk's size.
        h.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data.length);
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(h.array());
            out.write(data);
        }
        return f;
    }

    /** The video's sound as the app downloads it: an MP3 (encoded with the app's LAME). */
    private File mp3(String name, short[] pcm) throws IOException {
        // The encoder is set up for 16 kHz mono here and closed again before returning, so each
        // call encodes on its own.
        Lame.initializeEncoder(16000, 1);
        byte[] in = bytes(pcm);
        // The output has room for the input size plus 7200 bytes. encode and flushEncoder each
        // return how many bytes they wrote, and only that many are copied out.
        byte[] out = new byte[in.length + 7200];
        ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
        // The same samples go in as both left and right input of the encode call.
        mp3.write(out, 0, Lame.encode(in, in, pcm.length, out, out.length));
        // Flushing writes out the frames still held in the encoder; without it the end of the
        // sound would be missing from the file.
        mp3.write(out, 0, Lame.flushEncoder(out, out.length));
        Lame.closeEncoder();
        File f = tmp.newFile(name);
        Files.write(f.toPath(), mp3.toByteArray());
        return f;
    }

    /** A 440 Hz tone. */
    private static short[] tone(int ms, int amplitude) {
        short[] pcm = new short[ms * 16];
        for (int i = 0; i < pcm.length; i++) {
            // A sine of this amplitude has an RMS of amplitude / √2, which the first test
            // measures: 8000 gives about 5657.
            pcm[i] = (short) (amplitude * Math.sin(2 * Math.PI * 440 * i / 16000.0));
        }
        return pcm;
    }

    /** The loudness (RMS) of a WAV's samples from ms to ms + 100. */
    private static double loudness(byte[] wav, int ms) {
        double sum = 0;
        for (int t = 0; t < 1600; t++) {
            // The index skips the 44-byte header, then moves 32 bytes per ms and 2 per sample. The
            // 1600 samples cover 100 ms; for example, ms 300 reads bytes 9644 to 12843.
            int i = 44 + ms * 32 + t * 2;
            // The low byte is masked to 0–255 and the high byte is shifted with its sign, so the
            // bytes 0x18, 0xFC give -1000.
            short v = (short) ((wav[i] & 0xff) | (wav[i + 1] << 8));
            sum += (double) v * v;
        }
        return Math.sqrt(sum / 1600);
    }

    @Test
    public void anMp3SoundTrackIsDecodedAndTheLineMixedIn() throws Exception {
        Activity dubbing = Robolectric.buildActivity(Activity.class).setup().get();
        // Three seconds of a tone at amplitude 8000, stored as MP3, so composeVideo has to decode
        // its track.
        File track = mp3("video.mp3", tone(3000, 8000));
        // A silent line of 1000 ms, placed below at 1000 ms for 1000 ms.
        File line = wav("line.wav", level(1000, 0));
        File composed = new File(tmp.getRoot(), "dub.mp3");
        List<Object> results = new ArrayList<>();
        // Each message is recorded as "what obj". The handler runs on the main looper, so nothing
        // is recorded until the looper is idled.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(msg.what + " " + msg.obj);
            }
        };
        ComposeUtil.getInstance().composeVideo(dubbing, new ArrayList<>(Arrays.asList(new Segment(line.getPath(), 1000, 1000))),
                track.getPath(), composed.getPath(), 3, false, handler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("1001 true"), results);
        byte[] out = Files.readAllBytes(composed.toPath());
        // The output must hold at least 3 s of PCM behind the 44-byte header, 44 + 96000 bytes.
        // Unlike the WAV-only test, this check allows the output to be longer.
        assertTrue(out.length >= 44 + 3000 * 32);
        double before = loudness(out, 300);
        // The tone's RMS is 8000 / √2 ≈ 5657; the ±800 tolerance absorbs the MP3 coding loss.
        assertEquals(8000 / Math.sqrt(2), before, 800);
        // mixed with the silent line: half as loud; after it the track as it was
        assertEquals(before / 2, loudness(out, 1400), 300);
        assertEquals(before, loudness(out, 2500), 300);
    }

    /** Puts dubbed's .mp3 under video into dubbed, as the dubbing share does; the progress dialog's last text and the result. */
    private List<String> mux(Activity screen, File video, File dubbed) throws Exception {
        // The dialog is built on the screen, and its message view tutor_progress_msg is later
        // found through that screen.
        LoadingDialog progress = new LoadingDialog(screen);
        List<String> done = new ArrayList<>();
        ShareHelper.getInstance().muxVideoRawHD(progress, dubbed.getPath(), video.getPath(), false, null, new ShareHelper.MuxListener() {
            @Override
            public void onFinished() {
                done.add("failed");
            }

            @Override
            public void onFinishedWithPath(String videoPath) {
                done.add(videoPath);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = screen.findViewById(R.id.tutor_progress_msg);
        // Polls up to 500 times 10 ms apart (about 5 s) while the dialog still shows its
        // in-progress wording, idling the looper each round so that posted text updates land.
        for (int i = 0; i < 500 && message.getText().toString().contains("正在"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The dialog's last text becomes the first entry of the returned list, and the listener's
        // answer becomes the second.
        done.add(message.getText().toString().trim());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // the result comes from the mux's own thread, which may end after the dialog's text, and a failure is told
        // one second after it is shown: the clock goes on with the wait
        for (int i = 0; i < 500 && done.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        return done;
    }

    @Test
    public void aVideoWithoutPicturesFailsAndTheNextMuxStillRuns() throws Exception {
        Activity dubbing = Robolectric.buildActivity(Activity.class).setup().get();
        File broken = tmp.newFile("broken.mp4");
        // A sound-only track: broken.mp4 has no video track for the extractor to find, and the
        // test expects this mux to fail.
        MediaFormat soundOnly = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 16000, 1);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(broken.getPath()), soundOnly, new byte[100]);
        // A pass-through AAC encoder with 2048-byte buffers: each input is copied to the output
        // unchanged, so the encoded size equals the PCM size.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(2048, 2048, (in, outBuffer) -> outBuffer.put(in)));
        // The sound file beside the output dub.mp4 holds WAV bytes under an .mp3 name: 3 s at
        // level 1000.
        wav("dub.mp3", level(3000, 1000));
        List<String> failed = mux(dubbing, broken, new File(tmp.getRoot(), "dub.mp4"));
        // A failure shows the dialog's failure text and calls onFinished, not onFinishedWithPath.
        assertEquals(Arrays.asList("合成视频失败", "failed"), failed);
        File video = tmp.newFile("video.mp4");
        MediaFormat videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        videoFormat.setLong(MediaFormat.KEY_DURATION, 3_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), videoFormat, new byte[4096]);
        File dubbed = new File(tmp.getRoot(), "dub.mp4");
        // The second mux, with a 3 s AVC track, succeeds with the output path, so the earlier
        // failure doesn't block later muxes.
        assertEquals(Arrays.asList("合成视频成功", dubbed.getPath()), mux(dubbing, video, dubbed));
        // The failed mux's listener received nothing more while the second mux ran.
        assertEquals(2, failed.size());
        // The file holds the 4096 video bytes plus 96000 bytes of sound (3000 ms × 32); the WAV's
        // 44-byte header isn't counted.
        assertEquals(4096 + 3000 * 32, dubbed.length());
    }

    private static short sampleAt(byte[] wav, int ms) {
        int i = 44 + ms * 32;
        return (short) ((wav[i] & 0xff) | (wav[i + 1] << 8));
    }

    @Test
    public void recordedLinesAreMixedIntoTheVideoSoundAndPutUnderTheVideo() throws Exception {
        Activity dubbing = Robolectric.buildActivity(Activity.class).setup().get();
        File track = wav("video.wav", level(3000, 1000));
        File line1 = wav("line1.wav", level(500, 3000));
        File line2 = wav("line2.wav", level(400, -3000));
        File composed = new File(tmp.getRoot(), "dub.mp3");
        // as the dubbing screen hands its recorded lines over: file, start and length in the video, in ms
        List<Segment> lines = new ArrayList<>(Arrays.asList(new Segment(line2.getPath(), 2000, 400), new Segment(line1.getPath(), 500, 500)));
        List<Object> results = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(msg.what + " " + msg.obj);
            }
        };
        ComposeUtil.getInstance().composeVideo(dubbing, lines, track.getPath(), composed.getPath(), 3, false, handler);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("1001 true"), results);
        byte[] out = Files.readAllBytes(composed.toPath());
        // The output is exactly the track's length: 3 s gives 44 + 96000 = 96044 bytes, and the
        // lines don't lengthen it.
        assertEquals(44 + 3000 * 32, out.length);
        ByteBuffer header = ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size at byte 4 must be the file length minus 8, and the data size at byte 40
        // the file length minus the 44-byte header.
        assertEquals(out.length - 8, header.getInt(4));
        assertEquals(out.length - 44, header.getInt(40));
        assertEquals(1000, sampleAt(out, 100));
        // Mixing averages the track and the line. At 700 ms, inside line1 (500–1000 ms), (1000 +
        // 3000) / 2 = 2000. At 2200 ms, inside line2 (2000–2400 ms), (1000 − 3000) / 2 = −1000.
        // Outside both lines the track's 1000 stays.
        assertEquals(2000, sampleAt(out, 700));
        assertEquals(1000, sampleAt(out, 1500));
        assertEquals(-1000, sampleAt(out, 2200));
        assertEquals(1000, sampleAt(out, 2800));

        // the composed sound under the video, into the .mp4 beside it
        File video = tmp.newFile("video.mp4");
        MediaFormat videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        videoFormat.setLong(MediaFormat.KEY_DURATION, 3_000_000L);
        byte[] frames = new byte[4096];
        Arrays.fill(frames, (byte) 7);
        // The extractor hands these 4096 bytes of 7 back as the video track's samples, so their
        // count shows up in the output length.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), videoFormat, frames);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(2048, 2048, (in, outBuffer) -> outBuffer.put(in)));
        File dubbed = new File(tmp.getRoot(), "dub.mp4");
        assertEquals(Arrays.asList("合成视频成功", dubbed.getPath()), mux(dubbing, video, dubbed));
        // the video's samples, then the sound's: 3 s of 16 kHz 16-bit PCM through the (pass-through) encoder
        assertEquals(frames.length + 3000 * 32, dubbed.length());
    }
}
