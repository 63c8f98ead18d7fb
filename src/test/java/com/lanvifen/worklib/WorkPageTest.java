package com.lanvifen.worklib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.worklib.model.ReadSentenceEntity;
import com.lanvifen.worklib.model.ReadSentenceItem;
import com.lanvifen.worklib.model.WorkInfo;
import com.lanvifen.worklib.plugin.audio.DialogProvider;
import com.lanvifen.worklib.plugin.audio.DialogView;
import com.lanvifen.worklib.plugin.player.PlayType;
import com.lanvifen.worklib.plugin.player.PlayerEngine;
import com.lanvifen.worklib.template.WorkOptions;
import com.lanvifen.worklib.template.WorkPage;
import com.lanvifen.worklib.widget.dialog.MessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The page WorkHub makes shows the homework's sentences in its container, as the app hosts it. */
@RunWith(RobolectricTestRunner.class)
public class WorkPageTest {
    /** The app hands its own player and dialogs in; these stand for them. */
    static class SilentPlayer implements PlayerEngine {
        @Override public void playUrl(@NonNull String url, @NonNull PlayType type, @NonNull PlayerCallback callback) { }
        @Override public void playIndex(int index, @NonNull PlayType type, @NonNull PlayerCallback callback) { }
        @Override public void playRange(@NonNull String url, int start, int duration, @NonNull PlayType type, @NonNull PlayerCallback callback) { }
        @Override public void stop() { }
        @Override public boolean isPlaying() { return false; }
        @Override public void release() { }
    }

    static class Dialogs extends DialogProvider {
        private DialogView plain(Context context) { return new MessageDialog.Builder(context, R.layout.dialog_goback_hint).build(); }
        @NonNull @Override public DialogView createExitDialog(@NonNull Context context) { return plain(context); }
        @NonNull @Override public DialogView createFinishDialog(@NonNull Context context) { return plain(context); }
        @NonNull @Override public DialogView createRetryDialog(@NonNull Context context) { return plain(context); }
    }

    @Test
    public void readSentencePageShowsTheSentences() {
        WorkHub.INSTANCE.setAudioPlayer(new SilentPlayer());
        WorkHub.INSTANCE.setDialogFactory(new Dialogs());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReadSentenceEntity work = new ReadSentenceEntity("w1", new WorkInfo("朗读短文", true, 0, 2, 0), "a.mp3",
                new java.util.ArrayList<>(Arrays.asList(new ReadSentenceItem(0, 1000, 3000, "", "Hello.", "hello", "", "s1", ""),
                        new ReadSentenceItem(1000, 1000, 3000, "", "Bye.", "bye", "", "s2", ""))),
                new java.util.ArrayList<>(), 0);

        WorkPage page = WorkHub.INSTANCE.createReadSentenceText(activity, work, new WorkOptions());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page.getFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("朗读短文", ((TextView) activity.findViewById(R.id.wc_tv_title)).getText().toString());
        RecyclerView sentences = activity.findViewById(R.id.wrs_rv);
        assertEquals(2, sentences.getAdapter().getItemCount());
    }
}
