/*
 * Hosts EkCollegeFragment in a bare FragmentActivity against the server that Student.signIn
 * returns, and checks what the tab shows and what its actions write to the student's record.
 * openTab builds the host and waits for the fragment's view and its first data. trainedOnce edits
 * the record, then pauses and resumes the host so the tab shows the new count. text reads a
 * fragment view by id, and find searches a view tree for a TextView with exactly the given text;
 * ReadingTest uses find as well.
 */
package com.lanvifen.studentshd.ekwcollege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.activity.EkWordCheckPointWebAct;
import com.lanvifen.studentshd.global.customview.TaskListDialog;
import com.lanvifen.studentshd.global.utils.FragmentUtils;
import com.lanvifen.studentshd.main.fragment.EkCollegeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The college tab (EkCollegeFragment, as MainHDActivity.switchTab adds it): its courses, tasks, rewards and word games. */
@RunWith(RobolectricTestRunner.class)
public class CollegeHomeTest {
    /**
     * signIn sets this fresh before each test; its store is changed only while its lock is held.
     */
    private StandInServer server;
    /**
     * Kept so that trainedOnce can pause and resume the host after openTab.
     */
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity host;
    /**
     * This is the fragment's root view. It is null until openTab has run, so text must not be
     * called before that.
     */
    private View root;

    @Before
    public void signIn() throws Exception {
        server = Student.signIn();
    }

    private void openTab() throws Exception {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = controller.get();
        EkCollegeFragment fragment = new EkCollegeFragment();
        FragmentUtils.addFragment(host.getSupportFragmentManager(), fragment, android.R.id.content);
        Student.waitFor(() -> fragment.getView() != null);
        root = fragment.getView();
        // A non-empty count text shows that the tab's data has arrived, not only its layout.
        Student.waitFor(() -> text(R.id.tv_danciduiduipeng_jilu).length() > 0);
    }

    /** The student saves a vocabulary training (the stand-in's record of it) and comes back to the tab. */
    private void trainedOnce() throws Exception {
        openTab();
        synchronized (server.store) {
            // Sets the exercise count to 1, which the next wait expects the first task's text to
            // show as (1/1).
            Student.record(server).getAsJsonObject("counts").addProperty("exercise", 1);
        }
        // The pause and resume lead the tab to show the changed count; the wait fails if the text
        // never ends in (1/1).
        controller.pause().resume();
        Student.waitFor(() -> text(R.id.tv_main_task_des_tv).endsWith("(1/1)"));
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first TextView, in depth-first order, whose whole text equals the given text, or
     * null. Each view is checked before its children.
     */
    static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheCoursesAndTheFirstTask() throws Exception {
        openTab();
        assertEquals("单词对对碰", text(R.id.tv_words_title_1));
        assertEquals("0/20", text(R.id.tv_danciduiduipeng_jilu));
        assertEquals("连词大作战", text(R.id.tv_words_title_3));
        assertEquals("完成1次词汇记忆训练(0/1)", text(R.id.tv_main_task_des_tv));
        assertEquals("+10", text(R.id.tv_main_jingyan_count));
    }

    @Test
    public void aFinishedTaskPaysItsRewardOnce() throws Exception {
        trainedOnce();
        // Claims the finished task. The record then shows 10 exp, 5 ed and task 301 as claimed,
        // and the tab moves on to the next task.
        root.findViewById(R.id.btn_dotask_or_getreward).performClick();
        Student.waitFor(() -> text(R.id.tv_main_task_des_tv).startsWith("完成1篇同步阅读"));
        JsonObject student = Student.record(server);
        assertEquals(10, student.get("exp").getAsInt());
        assertEquals(5, student.get("ed").getAsInt());
        assertEquals("[\"301\"]", student.getAsJsonArray("claimed").toString());
        assertEquals("完成1篇同步阅读(0/1)", text(R.id.tv_main_task_des_tv));
    }

    @Test
    public void theTaskListClaimsARewardAndTheTabRefreshes() throws Exception {
        trainedOnce();
        root.findViewById(R.id.btn_moren_task).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TaskListDialog);
        View content = dialog.getWindow().getDecorView();
        // The list fills after the dialog shows, so the claim button's text is waited for before
        // the other entries are checked.
        Student.waitFor(() -> find(content, "领取") != null);
        assertNotNull(find(content, "词汇记忆闯过3关"));
        // Clicks the first claim button found. Its text then turns to the claimed text, and the
        // record lists 301 exactly once.
        find(content, "领取").performClick();
        Student.waitFor(() -> find(content, "已领取") != null);
        assertEquals("[\"301\"]", Student.record(server).getAsJsonArray("claimed").toString());
        // The tab's task text is checked only after the dialog is dismissed.
        dialog.dismiss();
        Student.waitFor(() -> text(R.id.tv_main_task_des_tv).startsWith("完成1篇同步阅读"));
    }

    @Test
    public void aWordGameOpensItsPage() throws Exception {
        openTab();
        root.findViewById(R.id.rl_fengkuangcaidanci).performClick();
        // The started intent may not exist right after the click, so it is waited for before it is
        // taken.
        Student.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(EkWordCheckPointWebAct.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.example/college/word-guess.html?uid=70001", page.getStringExtra("url"));
        EkWordCheckPointWebAct web = Robolectric.buildActivity(EkWordCheckPointWebAct.class, page).setup().get();
        Student.waitFor(() -> shadowOf((WebView) web.findViewById(R.id.common_wv)).getLastLoadedUrl() != null);
        // The loaded URL begins with the test server's own address followed by the same path and
        // query, not with the host given in the url extra.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.common_wv)).getLastLoadedUrl().startsWith(server.url() + "/college/word-guess.html?uid=70001"));
    }
}
