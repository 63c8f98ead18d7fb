/*
 * Drives the 7moor chat screen the way the app opens it and checks sent messages, replies and the
 * unread count from the service. openChat configures KfStartHelper, captures the intent it starts
 * and builds ChatActivity from it. unreadCount asks IMChatManager for the count and idles the main
 * looper so the callback runs. Replies arrive after IMChatManager.REPLY_DELAY_MS, so each send is
 * followed by idling for that long.
 */
package com.m7.imkfsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.m7.imkfsdk.chat.ChatActivity;
import com.m7.imkfsdk.constant.Constants;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.utils.MoorUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The 7moor chat as the app's ChatHelper opens it, and the unread count as ChatHelper reads it. */
@RunWith(RobolectricTestRunner.class)
public class KfChatTest {
    /**
     * The same id opens the chat and queries the unread count, so both address one account.
     */
    private static final String ACCESS_ID = "YOUR_ACCESS_ID";

    /**
     * initSdkChat only starts an activity from the caller; the started intent is taken from the
     * caller's shadow and the chat is run through create, start and resume with it.
     */
    private ActivityController<ChatActivity> openChat(Activity caller, String userName, String userId) {
        KfStartHelper kfStartHelper = new KfStartHelper(caller);
        kfStartHelper.closeLog();
        kfStartHelper.setOpenBrowser(false);
        // This is static and shared by every test, so each open sets it again before starting the
        // chat.
        Constants.otherParams = "{\"customField\":\"%7B%22UID%22%3A%2242%22%7D\"}";
        kfStartHelper.setIsHDApp(true);
        kfStartHelper.setUserIcon("default");
        kfStartHelper.initSdkChat(ACCESS_ID, userName, userId);
        Intent started = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, started).setup();
    }

    private int unreadCount(Activity context, String userName, String userId) {
        // Stays -1 if the listener was not called by the time the looper went idle.
        final int[] count = {-1};
        // Requires the SDK to be set up for unread queries, which an earlier openChat does.
        assertTrue(MoorUtils.isInitForUnread(context));
        IMChatManager.getInstance().getMsgUnReadCountFromService(ACCESS_ID, userName, userId,
                new IMChatManager.HttpUnReadListen() {
                    @Override
                    public void getUnRead(int i) {
                        count[0] = i;
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return count[0];
    }

    @Test
    public void sendTextSeeReplyAndCountUnreadAfterLeaving() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<ChatActivity> chat = openChat(caller, "小学_A_B", "42");
        ChatActivity screen = chat.get();
        ((EditText) screen.findViewById(R.id.chat_input)).setText("作业提交不了");
        screen.findViewById(R.id.chat_send).performClick();
        // Advances the main looper by the reply delay so the automatic reply is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(IMChatManager.REPLY_DELAY_MS));

        ListView list = screen.findViewById(R.id.chat_list);
        // Two rows are shown: the sent line, prefixed with the user name, and a reply that repeats
        // its text.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("小学_A_B：作业提交不了", list.getAdapter().getItem(0));
        assertTrue(((String) list.getAdapter().getItem(1)).contains("作业提交不了"));
        assertEquals(0, unreadCount(caller, "小学_A_B", "42"));

        // The answer to a message sent just before the chat is left stays unread.
        ((EditText) screen.findViewById(R.id.chat_input)).setText("还在吗");
        screen.findViewById(R.id.chat_send).performClick();
        // The chat is destroyed before the reply delay passes, so that reply arrives with no
        // screen open.
        chat.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(IMChatManager.REPLY_DELAY_MS));
        assertEquals(1, unreadCount(caller, "小学_A_B", "42"));

        ChatActivity again = openChat(caller, "小学_A_B", "42").get();
        // Reopening shows all four messages: two from the first exchange plus the second message
        // and its reply; opening also resets the unread count to 0.
        assertEquals(4, ((ListView) again.findViewById(R.id.chat_list)).getAdapter().getCount());
        assertEquals(0, unreadCount(caller, "小学_A_B", "42"));
    }

    @Test
    public void closingAnEarlierChatKeepsAnswersInTheOpenOne() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<ChatActivity> first = openChat(caller, "小学_C_D", "43");
        // The first screen is only stopped while a second one opens, and it is destroyed after
        // that; the reply must still reach the open screen, not count as unread.
        first.pause().stop();
        ChatActivity open = openChat(caller, "小学_C_D", "43").get();
        first.destroy();

        ((EditText) open.findViewById(R.id.chat_input)).setText("有人吗");
        open.findViewById(R.id.chat_send).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(IMChatManager.REPLY_DELAY_MS));
        assertEquals(2, ((ListView) open.findViewById(R.id.chat_list)).getAdapter().getCount());
        assertEquals(0, unreadCount(caller, "小学_C_D", "43"));
    }
}
