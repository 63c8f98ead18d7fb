/*
 * Builds worklib widgets directly against one Robolectric activity and checks what each shows
 * after setter calls or clicks: the wave progress's rounding and recording state, the score's pass
 * and fail colour, the mode selector's change and block callbacks, the play/pause and language
 * labels, the count bar text, the circle button's icons and the flow layout's wrapping. Each test
 * makes its own widgets, so no test depends on another's order.
 */
package com.lanvifen.worklib;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.lanvifen.worklib.template.WorkMode;
import com.lanvifen.worklib.template.WorkModeName;
import android.view.View;
import com.lanvifen.worklib.widget.CircleProgressView;
import com.lanvifen.worklib.widget.FolwLayout;
import com.lanvifen.worklib.widget.ModeSelectView;
import com.lanvifen.worklib.widget.PlayOrPauseView;
import com.lanvifen.worklib.widget.ScoringTextview;
import com.lanvifen.worklib.widget.SwitchEnAndZh;
import com.lanvifen.worklib.widget.WaveProgressView;
import com.lanvifen.worklib.widget.WorkCountProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The score, progress and mode widgets show what they are given. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * JUnit makes a new instance of the class for each test method, so every test gets a fresh
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void waveProgressShowsRecordingAndRoundsUpNearTheEnd() {
        WaveProgressView view = new WaveProgressView(activity, null, 0);
        view.setBottomText(R.string.oral_record_hint);
        // 98.2 is read back as 100, so nearly full progress shows as full; setting progress also
        // swaps the hint set just before for the recording text and icon.
        view.setProgress(98.2f);
        assertEquals(100f, view.getProgress(), 0f);
        assertEquals(activity.getString(R.string.oral_record_ing), view.getBottomText());
        assertEquals(R.drawable.hw_record_ing, view.getAttributeResourceId());
        // With max 50, a progress of 60 comes back as 10, not 50, so a value past the max is not
        // clamped to it.
        view.setMax(50);
        view.setProgress(60f);
        assertEquals(10f, view.getProgress(), 0f);
        // Zero progress returns the idle state: an empty bottom text and the normal icon.
        view.setProgress(0f);
        assertEquals("", view.getBottomText());
        assertEquals(R.drawable.hw_record_normal, view.getAttributeResourceId());
    }

    @Test
    public void scoringTextShowsScoreInPassOrFailColour() {
        ScoringTextview score = new ScoringTextview(activity);
        TextView target = new TextView(activity);
        // 59 shows red and 60 shows green, so 60 is the lowest passing score; the text and colour
        // are checked on the scoring view itself, not on the target passed in.
        score.startScoringAnimation(59, target, true);
        assertEquals("59", score.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.hw_common_red), score.getCurrentTextColor());
        score.startScoringAnimation(60, target, true);
        assertEquals(activity.getResources().getColor(R.color.hw_common_green), score.getCurrentTextColor());
        // With the last argument false the widget shows a fixed text in place of the number.
        score.startScoringAnimation(60, target, false);
        assertEquals("完成", score.getText().toString());
    }

    @Test
    public void modeSelectorSwitchesModeAndBlocksGuests() {
        ModeSelectView view = new ModeSelectView(activity, null, 0);
        List<Object> events = new ArrayList<>();
        view.setOnModeChangedListener(new ModeSelectView.ModeChangedListener() {
            @Override public void onModeChanged(WorkMode workMode) { events.add(workMode.getModeName()); }
            @Override public void onBlocked(int code, String message) { events.add(code); }
        });
        // Configured with the speed mode, so the label starts on the speed string. Tapping
        // follow-read changes the label and reports FOLLOW; tapping correction leaves the label as
        // it was and reports onBlocked with code 1, the case the test name calls blocking guests.
        view.configure(WorkType.READ_SENTENCE_TEXT, WorkMode.Companion.createSpeed(), false, true);
        TextView label = view.findViewById(R.id.tv_work_mode);
        assertEquals(activity.getString(R.string.sudu_error), label.getText().toString());
        view.findViewById(R.id.tv_read_follow).performClick();
        assertEquals(activity.getString(R.string.lingdu_error), label.getText().toString());
        view.findViewById(R.id.tv_read_correction).performClick();
        assertEquals(activity.getString(R.string.lingdu_error), label.getText().toString());
        // The list holds modes and codes in call order, so this checks for exactly one mode change
        // followed by one block.
        assertEquals(java.util.Arrays.asList(WorkModeName.FOLLOW, 1), events);
    }

    @Test
    public void playOrPauseAndLanguageSwitchShowTheirState() {
        PlayOrPauseView play = new PlayOrPauseView(activity, null, 0);
        play.showPause();
        assertEquals(activity.getString(R.string.wc_pause), ((TextView) play.findViewById(R.id.tv_status)).getText().toString());
        play.showPlay();
        assertEquals(activity.getString(R.string.wc_play), ((TextView) play.findViewById(R.id.tv_status)).getText().toString());

        SwitchEnAndZh sw = new SwitchEnAndZh(activity, null, 0);
        List<Boolean> shown = new ArrayList<>();
        // The listener is a Kotlin function type, so the Java lambda must return Unit.INSTANCE; a
        // single click must report true once.
        sw.setOnEnZhChangedListener(zh -> { shown.add(zh); return kotlin.Unit.INSTANCE; });
        sw.performClick();
        assertEquals(java.util.Collections.singletonList(true), shown);
    }

    @Test
    public void countBarAndPlayButtonShowWhatTheyAreGiven() {
        WorkCountProgressBar bar = new WorkCountProgressBar(activity, null, 0);
        // The arguments 2, 5, 1, 3 show as "2/5  1/3", with two spaces between the pairs, and the
        // bar takes the first pair as its progress and max.
        bar.setProgress(2, 5, 1, 3);
        assertEquals("2/5  1/3", bar.getCountText().getText().toString());
        assertEquals(2, bar.getBar().getProgress());
        assertEquals(5, bar.getBar().getMax());

        CircleProgressView play = new CircleProgressView(activity, null, 0);
        play.setBottomText(R.string.oral_play_o);
        assertEquals(activity.getString(R.string.oral_play_o), play.getLabel());
        // startProgress switches to the stop icon and stopProgress back to the play icon.
        play.startProgress();
        assertEquals(R.drawable.iv_stop_icon, play.getAttributeResourceId());
        play.stopProgress();
        assertEquals(R.drawable.iv_play_icon, play.getAttributeResourceId());
    }

    @Test
    public void flowLayoutWrapsWordsThatDoNotFit() {
        FolwLayout flow = new FolwLayout(activity, null, 0);
        for (int i = 0; i < 3; i++) {
            flow.addView(new View(activity), new android.view.ViewGroup.LayoutParams(60, 20));
        }
        // Three 60px children in a 130px-wide layout: two fit in the first row (60 + 60 = 120),
        // the third would need 180, so it wraps to a second row at top 20, and two 20px rows give
        // a measured height of 40. The second child starts at left 60, right after the first, so
        // no gap is added between children.
        flow.measure(View.MeasureSpec.makeMeasureSpec(130, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 130, flow.getMeasuredHeight());
        assertEquals(40, flow.getMeasuredHeight());
        assertEquals(20, flow.getChildAt(2).getTop());
        assertEquals(60, flow.getChildAt(1).getLeft());
    }
}
