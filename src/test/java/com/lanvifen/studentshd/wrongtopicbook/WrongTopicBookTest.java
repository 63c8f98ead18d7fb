/*
 * Drives the wrong-topic book end to end under Robolectric. A push payload given to
 * IntellNavFragment starts WrongTopicBookAct, whose counts and category list are checked. A tap on
 * the first category starts WrongTopicBookH5Act with that category's gid, and a JavaScript "hw"
 * event from its WebView starts StudyCenterWebAnalysisAct with the topic's HTML. That screen
 * starts WTBDescTranslucentAct, which a tap closes. Each step builds the next activity from the
 * Intent the previous one started, read off the Robolectric shadow, so the steps must run in this
 * order; the StandIn server's JSON store is read back at the end through isNew.
 */
package com.lanvifen.studentshd.wrongtopicbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.lanvifen.ekwplugins.jsbridge.x5.EkwJsInterface;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.main.fragment.IntellNavFragment;
import com.lanvifen.studentshd.studycenter.activity.StudyCenterWebAnalysisAct;
import com.lanvifen.studentshd.studycenter.entity.HwHtmlBean;
import com.lanvifen.studentshd.wise.IntellStudent;
import com.lanvifen.studentshd.wrongtopicbook.activity.WTBDescTranslucentAct;
import com.lanvifen.studentshd.wrongtopicbook.activity.WrongTopicBookAct;
import com.lanvifen.studentshd.wrongtopicbook.activity.WrongTopicBookH5Act;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The wrong-topic book: the counts per category, a category's list page and a wrong topic's detail. */
@RunWith(RobolectricTestRunner.class)
public class WrongTopicBookTest {
    /**
     * The data field holds a JSON string rather than an object, so the class name sits two escape
     * levels deep; the name it gives is in a students.activity package, not WrongTopicBookAct's
     * own package, and the test still expects the tab to start WrongTopicBookAct.
     */
    static final String PUSH = "{\"data\":\"{\\\"intentData\\\":{\\\"className_android\\\":"
            + "\\\"com.lanvifen.students.activity.wrongtopicbook.WrongTopicBookAct\\\"}}\"}";

    /**
     * Scans the store's wtb.items array for the first item whose id string equals id and returns
     * its new flag, so a duplicate id later in the array is never read. An id with no item throws
     * IllegalArgumentException carrying that id instead of returning false, so a mistyped id fails
     * the test rather than passing an assertFalse.
     */
    private static boolean isNew(StandInServer server, String id) {
        for (JsonElement e : server.store.getAsJsonObject("wtb").getAsJsonArray("items")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject().get("new").getAsBoolean();
            }
        }
        throw new IllegalArgumentException(id);
    }

    @Test
    public void seeTheBookAndAWrongTopicsDetail() throws Exception {
        // The server handle is kept only so the test can read its store at the end.
        StandInServer server = StandIn.server();
        IntellStudent.logIn("70002");
        // a push naming the wrong-topic book, handed to the intell tab as MainHDActivity hands it
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IntellNavFragment tab = new IntellNavFragment();
        // The push must be set before the fragment is committed, since the activity start is
        // expected to happen during the commit below.
        tab.setTitle(PUSH);
        // commitNow runs the fragment's lifecycle synchronously, so by the next line the tab has
        // already started its activity; a plain commit would leave the started-activity queue
        // empty here.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // getNextStartedActivity also removes the Intent from the shadow's queue, so later checks
        // on this host see only later starts.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(WrongTopicBookAct.class.getName(), open.getComponent().getClassName());

        // The book screen is built from the very Intent the tab started, so any extras the tab put
        // in reach it.
        WrongTopicBookAct book = Robolectric.buildActivity(WrongTopicBookAct.class, open).setup().get();
        TextView total = book.findViewById(R.id.wtb_total_wrong_book_tv);
        // The total arrives asynchronously, so the test runs pending work through
        // StandIn.idleUntil until the view shows 3 before asserting.
        StandIn.idleUntil(() -> "3".equals(total.getText().toString()));
        assertEquals("3", total.getText().toString());
        // The second count, 2, is read without a further wait, so it must already be set by the
        // time the total shows 3.
        assertEquals("2", ((TextView) book.findViewById(R.id.wtb_wrong_book_tv)).getText().toString());

        // the vocabulary category (2 topics) opens its list page
        RecyclerView list = book.findViewById(R.id.rv_list);
        // A RecyclerView makes no child views until it is measured and laid out; the 0,0 specs and
        // the 800x1200 bounds give it room so getChildAt(0) exists.
        list.measure(0, 0);
        list.layout(0, 0, 800, 1200);
        assertEquals("词汇", ((TextView) list.getChildAt(0).findViewById(R.id.wtb_item_title_tv)).getText().toString());
        // The click starts the list page asynchronously; the wait uses peekNextStartedActivity,
        // which leaves the Intent queued for getNextStartedActivity to take.
        list.getChildAt(0).performClick();
        StandIn.idleUntil(() -> shadowOf(book).peekNextStartedActivity() != null);
        Intent listPage = shadowOf(book).getNextStartedActivity();
        assertEquals(WrongTopicBookH5Act.class.getName(), listPage.getComponent().getClassName());
        // The category's gid, 15001, is checked again in the WebView's URL once the list page is
        // built.
        assertEquals("15001", listPage.getStringExtra("gid"));

        // the page asks for a topic's detail (its "hw" event): the detail screen opens with its content
        WrongTopicBookH5Act page = Robolectric.buildActivity(WrongTopicBookH5Act.class, listPage).setup().get();
        WebView web = page.findViewById(R.id.wtb_web_view);
        // getLastLoadedUrl is the last URL the shadow WebView recorded, so this shows the page
        // carries the gid from its Intent into the query string.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("gid=15001"));
        // The page registers an EkwJsInterface under the name jsDt; Robolectric's WebView runs no
        // JavaScript, so the test calls toLocalEvent itself as the page's script would.
        EkwJsInterface js = (EkwJsInterface) shadowOf(web).getJavascriptInterface("jsDt");
        // The answer text checked below is not in this payload, so the page must get the topic's
        // content from the server for id 9901 before it starts the detail screen.
        js.toLocalEvent("hw", "{\"url\":\"https://api.learning.example/stuhd/dt/getdetail?id=9901\",\"biz\":\"2020100010008\",\"type\":\"js\"}");
        StandIn.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(StudyCenterWebAnalysisAct.class.getName(), detail.getComponent().getClassName());
        assertTrue(((HwHtmlBean) detail.getSerializableExtra("html")).getHtml().contains("你的答案：aple"));
        // Opening the detail must also clear topic 9901's new flag in the server's store.
        assertFalse(isNew(server, "9901"));

        // the first detail shown explains the page over it; a tap closes the explanation for good
        StudyCenterWebAnalysisAct analysis = Robolectric.buildActivity(StudyCenterWebAnalysisAct.class, detail).setup().get();
        // No wait is used here: the explanation screen must be started during the detail screen's
        // setup itself.
        Intent explain = shadowOf(analysis).getNextStartedActivity();
        assertEquals(WTBDescTranslucentAct.class.getName(), explain.getComponent().getClassName());
        WTBDescTranslucentAct hint = Robolectric.buildActivity(WTBDescTranslucentAct.class, explain).setup().get();
        // Down time and event time are both now, and only an ACTION_UP at (10,10) is sent; the
        // screen must finish on that single event.
        long now = SystemClock.uptimeMillis();
        hint.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(hint.isFinishing());
        // isWtbDescFirst turning false is what marks the explanation as seen; it is read back from
        // the shared preferences, so it outlives this activity.
        assertFalse(SharedPrefsUtils.isWtbDescFirst(hint));
    }
}
