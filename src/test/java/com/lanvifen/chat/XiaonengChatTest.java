/*
 * Runs the chat under Robolectric from end to end. Before each test, an unread-count callback is
 * registered and ChatManager is initialised and logged in. Each test then opens a chat under its
 * own settingid and acts on the chat list, the leave-message and valuation forms, the album, the
 * video player or the voice recorder. It checks the list adapter, the toasts or what XNChatServer
 * received. Tests advance the main looper by XNChatServer.ANSWER_DELAY_MS, or idle it, before
 * looking for answers. ChatManager, the SDK core and XNChatServer are shared through getInstance,
 * so their state carries across tests.
 */
package com.lanvifen.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.activity.LeaveMsgActivity;
import cn.xiaoneng.activity.ShowAlbumActivity;
import cn.xiaoneng.activity.ValuationActivity;
import cn.xiaoneng.chatmsg.BaseMessage;
import cn.xiaoneng.chatmsg.ChatFileMsg;
import cn.xiaoneng.chatmsg.ChatPictureMsg;
import cn.xiaoneng.chatmsg.ChatSystemMsg;
import cn.xiaoneng.chatmsg.ChatTextMsg;
import cn.xiaoneng.chatmsg.ChatVideoMsg;
import cn.xiaoneng.chatmsg.ChatVoiceMsg;
import cn.xiaoneng.chatsession.ChatScene;
import cn.xiaoneng.chatsession.ChatSession;
import cn.xiaoneng.coreapi.XNChatSDK;
import cn.xiaoneng.uicore.XNSDKUICore;
import cn.xiaoneng.uicore.XNSDKUIListener;
import cn.xiaoneng.uiutils.XNUIUtils;
import cn.xiaoneng.uiview.FaceRelativeLayout;
import cn.xiaoneng.video.XNVideoPlayer;
import cn.xiaoneng.voice.AudioRecorder;
import cn.xiaoneng.voice.XNRecorder;

import com.sun.net.httpserver.HttpServer;
import com.xiaoneng.xnchatui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import xiaoneng.server.XNChatServer;

/** The phone app's XiaoNeng chat as ChatManager starts it, and the screens that the chat opens. */
@RunWith(RobolectricTestRunner.class)
public class XiaonengChatTest {
    private Application app;
    private Activity caller;
    /**
     * A one-slot array lets the anonymous callback write the count; -1 means the callback has not
     * fired yet.
     */
    private final int[] unread = {-1};

    @Before
    public void initAndLogin() {
        app = RuntimeEnvironment.getApplication();
        // A resumed plain Activity for login to run against.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback is set before init and login, so any change they report is already caught.
        ChatManager.getInstance().setUnreadCallback(new UnreadCallback() {
            @Override
            public void onUnreadCountChanged(int unreadCount) {
                unread[0] = unreadCount;
            }
        });
        ChatManager.getInstance().init(app, "kf_9001", "sdk-secret");
        ChatManager.getInstance().login(caller, "42", "小明", 0);
    }

    /** Each test talks to its own reception group, as the chat core and its server live on between tests. */
    private ActivityController<ChatActivity> openChat(String settingid) {
        // startChat must return 0. The Intent it started is taken from the application shadow, so
        // ChatActivity receives the same extras.
        assertEquals(0, ChatManager.getInstance().startChat(settingid, "在线客服", ""));
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, started).setup();
    }

    /** The text that the chat list's row shows for message i. */
    private static String rowText(ListView list, int i) {
        // A fresh row view for position i, built with no view to reuse.
        View row = list.getAdapter().getView(i, null, list);
        TextView own = row.findViewById(R.id.sdk_tv_chatcontent);
        // An own message has sdk_tv_chatcontent, and that view wins. Otherwise the system text
        // view is used, and failing that the received message's tv_chatcontent. A row with none of
        // these ends in a NullPointerException and fails the test.
        TextView other = row.findViewById(own != null ? R.id.tv_chatcontent : R.id.tv_systemmsg_text);
        if (other == null) other = row.findViewById(R.id.tv_chatcontent);
        return (own != null ? own : other).getText().toString();
    }

    private static void waitForAnswer() {
        // Moves the main looper's clock forward by the server's answer delay, running whatever
        // falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(XNChatServer.ANSWER_DELAY_MS));
    }

    @Test
    public void sendTextSeeAnswerAndCountUnreadAfterLeaving() {
        ActivityController<ChatActivity> chat = openChat("kf_9001_text");
        ChatActivity screen = chat.get();
        ((EditText) screen.findViewById(R.id.et_sendmessage)).setText("作业在哪里交");
        screen.findViewById(R.id.btn_send).performClick();
        waitForAnswer();

        ListView list = screen.findViewById(R.id.xn_chat_list);
        // Two rows: the sent text, then an answer that quotes it.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("作业在哪里交", rowText(list, 0));
        assertTrue(rowText(list, 1).contains("作业在哪里交"));

        // An answer that arrives after the window closed is unread.
        ((EditText) screen.findViewById(R.id.et_sendmessage)).setText("谢谢");
        screen.findViewById(R.id.btn_send).performClick();
        // The window is destroyed before the delay passes, so the second answer arrives with no
        // chat on screen.
        chat.pause().stop().destroy();
        waitForAnswer();
        // Exactly 1: the first answer came while the window was open, so only the second is
        // counted.
        assertEquals(1, unread[0]);
    }

    @Test
    public void agentMessagesWithoutARowOfTheirOwnStillGetARow() {
        ChatActivity chat = openChat("kf_9001_rows").get();
        ChatSystemMsg evaluate = new ChatSystemMsg();
        evaluate.msgsubtype = 517;
        ChatVideoMsg video = new ChatVideoMsg();
        video.uid = "kf_9001_ISME9754_T2D_1";
        // Both messages go to the current session through the UI listener, as the chat core would
        // deliver them.
        XNSDKUIListener.getInstance().onChatShowMessage(XNSDKUICore.getInstance().getCurrentChatSessionData()._chatsessionid,
                Arrays.<BaseMessage>asList(evaluate, video), null, 0);

        ListView list = chat.findViewById(R.id.xn_chat_list);
        // Each message must make a row and a non-null view, whatever its type.
        assertEquals(2, list.getAdapter().getCount());
        assertNotNull(list.getAdapter().getView(0, null, list));
        assertNotNull(list.getAdapter().getView(1, null, list));
    }

    @Test
    public void fileFromTheAgentKeepsItsText() {
        Map<String, String> notify = new HashMap<>();
        notify.put("type", "1");
        notify.put("msg", "请查收作业附件");
        notify.put("url", "http://127.0.0.1/files/hw.pdf");
        // The msg entry of the notify map must end up as the file message's text.
        assertEquals("请查收作业附件", ChatFileMsg.createFromNET("kf_9001_ISME9754_T2D_1", null, 0, notify).textmsg);
    }

    @Test
    public void sceneUpdateReportsOnlyWhatChanged() {
        ChatScene scene = new ChatScene();
        // The first update brings new source and sessionid values, so it reports a change.
        assertTrue(scene.update("{\"source\":\"web\",\"sessionid\":\"s1\"}"));
        // The same sessionid and no source means nothing changes: false is returned and the
        // earlier source is kept.
        assertFalse(scene.update("{\"sessionid\":\"s1\"}"));
        assertEquals("web", scene.source);
    }

    @Test
    public void sentTextStaysAsTyped() {
        openChat("kf_9001_typed");
        ChatSession session = XNChatSDK.getInstance().findChatSessionBySettingid("kf_9001_typed");
        // The scene's ids are filled in directly rather than waited for from the server.
        session.getChatScene().clientid = "c1";
        session.getChatScene().sessionid = "s1";
        ChatTextMsg typed = new ChatTextMsg();
        typed.msgid = "m1";
        typed.uid = "42";
        // An entity-like sequence next to a raw < shows whether sending escapes or unescapes the
        // text; sending must do neither to the message.
        typed.textmsg = "写成 &lt; 还是 <";
        session.getMsgRouter().sendMessage(typed);
        assertEquals("写成 &lt; 还是 <", typed.textmsg);
    }

    @Test
    public void queuedTextsAreNotResentOnEveryTick() {
        openChat("kf_9001_queue");
        ChatSession session = XNChatSDK.getInstance().findChatSessionBySettingid("kf_9001_queue");
        session.getChatScene().clientid = "c1";
        session.getChatScene().sessionid = "s1";
        ChatTextMsg first = new ChatTextMsg(), second = new ChatTextMsg();
        first.msgid = "q1";
        second.msgid = "q2";
        first.uid = second.uid = "42";
        first.textmsg = second.textmsg = "在吗";
        session.getMsgRouter().sendMessage(first);
        session.getMsgRouter().sendMessage(second);
        // Five calls to run stand for five ticks of the router.
        for (int tick = 0; tick < 5; tick++) {
            session.getMsgRouter().run();
        }
        // After all five ticks, the first message must still read SS_SENDING.
        assertEquals(BaseMessage.SS_SENDING, first.sendstatus);
    }

    @Test
    public void leaveMessageWhenNobodyAnswersReachesTheServer() {
        // The group is set offline before the chat opens, so row 0 is the offline notice.
        XNChatServer.getInstance().setGroupOnline("kf_9001_leave", false);
        ChatActivity chat = openChat("kf_9001_leave").get();
        // Runs pending main-looper work before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = chat.findViewById(R.id.xn_chat_list);
        View notice = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_systemmsg_text);
        assertEquals("客服不在线，请您留言", ((TextView) notice).getText().toString());
        // Clicking the notice must start LeaveMsgActivity from the chat.
        notice.performClick();
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(LeaveMsgActivity.class.getName(), started.getComponent().getClassName());

        // The form is built from that Intent, so it carries what the chat passed it.
        LeaveMsgActivity form = Robolectric.buildActivity(LeaveMsgActivity.class, started).setup().get();
        ((EditText) form.findViewById(R.id.tv_leavemsg)).setText("老师不在线，请回电");
        ((EditText) form.findViewById(R.id.tv_name)).setText("小明");
        ((EditText) form.findViewById(R.id.tv_phone)).setText("13812345678");
        form.findViewById(R.id.sdk_leave_finish).performClick();

        List<XNChatServer.LeftMessage> left = XNChatServer.getInstance().getLeftMessages();
        // The last entry is used because the server's list keeps messages from earlier tests.
        XNChatServer.LeftMessage last = left.get(left.size() - 1);
        assertEquals("老师不在线，请回电", last.text);
        assertEquals("13812345678", last.phone);
        assertEquals("kf_9001_leave", last.settingid);
        // A successful submit closes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void leaveMessageWithoutContentIsRefused() {
        openChat("kf_9001_empty");
        // Counted first so the check below does not depend on other tests' messages.
        int before = XNChatServer.getInstance().getLeftMessages().size();
        // Only the name is filled in; the message field stays empty.
        LeaveMsgActivity form = Robolectric.buildActivity(LeaveMsgActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.tv_name)).setText("小明");
        form.findViewById(R.id.sdk_leave_finish).performClick();

        assertEquals("请填写留言内容！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, XNChatServer.getInstance().getLeftMessages().size());
        // A refused form stays open.
        assertTrue(!form.isFinishing());
    }

    @Test
    public void evaluationTellsTheAgentTheScore() {
        openChat("kf_9001_valuation");
        ValuationActivity form = Robolectric.buildActivity(ValuationActivity.class).setup().get();
        ((RatingBar) form.findViewById(R.id.xn_valuation_score)).setRating(3);
        form.findViewById(R.id.xn_valuation_submit).performClick();

        List<XNChatServer.Message> sent = XNChatServer.getInstance()
                .getSession(XNSDKUICore.getInstance().getCurrentChatSessionData()._chatsessionid).messages;
        assertEquals("53 3", sent.get(sent.size() - 1).content);
        assertTrue(form.isFinishing());
    }

    @Test
    public void pickedPictureIsSentToTheChat() throws Exception {
        ChatActivity chat = openChat("kf_9001_picture").get();
        // The picture button opens the album, and the album in turn asks for ACTION_PICK with a
        // result.
        chat.findViewById(R.id.xn_chat_picture).performClick();
        ActivityController<ShowAlbumActivity> album =
                Robolectric.buildActivity(ShowAlbumActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
        Intent pick = shadowOf(album.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = new File(app.getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            // A real PNG image, 400 by 300 pixels, serves as the picked photo.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pick result points at the file through a file URI.
        shadowOf(album.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        assertTrue(album.get().isFinishing());
        ListView list = chat.findViewById(R.id.xn_chat_list);
        ChatPictureMsg sent = (ChatPictureMsg) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        // The stored picture is named photo.jpg even though a PNG was picked, and its thumbnail
        // file must exist.
        assertTrue(sent.picturelocal.endsWith("/photo.jpg"));
        assertTrue(new File(sent.picturethumblocal).exists());
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // The row must show an image.
        assertNotNull(((ImageView) row.findViewById(R.id.i_tv_chatimage)).getDrawable());
    }

    /** A gallery that finds no row for the picked picture, as newer Android versions may answer. */
    public static class EmptyGallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * An empty cursor with the requested columns, so any lookup finds no rows.
         */
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) { return new MatrixCursor(projection); }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String sel, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
    }

    @Test
    public void pictureTheGalleryCannotFindIsNotSent() {
        // Registers EmptyGallery under the authority gallery.test, which the picked URI below
        // uses.
        Robolectric.buildContentProvider(EmptyGallery.class).create("gallery.test");
        ChatActivity chat = openChat("kf_9001_nopicture").get();
        chat.findViewById(R.id.xn_chat_picture).performClick();
        ActivityController<ShowAlbumActivity> album =
                Robolectric.buildActivity(ShowAlbumActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
        Intent pick = shadowOf(album.get()).getNextStartedActivityForResult().intent;
        shadowOf(album.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/7")));

        assertTrue(album.get().isFinishing());
        // A picture with no gallery row gives the get-picture-failed toast, and the list stays
        // empty.
        assertEquals(app.getString(R.string.xn_toast_getpicturefailed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) chat.findViewById(R.id.xn_chat_list)).getAdapter().getCount());
    }

    @Test
    public void videoMessageIsDownloadedAndPlayed() throws Exception {
        final byte[] video = new byte[2048];
        // A JDK HTTP server on loopback; port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v.mp4", exchange -> {
            // The length header matches the 2048 bytes written.
            exchange.sendResponseHeaders(200, video.length);
            exchange.getResponseBody().write(video);
            exchange.close();
        });
        server.start();
        try {
            File local = new File(app.getCacheDir(), "video/v.mp4");
            // The player is told where to download from and where to store the file.
            Intent intent = new Intent(app, XNVideoPlayer.class)
                    .putExtra("videourl", "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4")
                    .putExtra("localpath", local.getAbsolutePath());
            XNVideoPlayer player = Robolectric.buildActivity(XNVideoPlayer.class, intent).setup().get();
            VideoView view = player.findViewById(R.id.videoplayer);
            // The download takes real time, so the loop sleeps and idles the main looper between
            // checks, for at most 100 × 50 ms = 5 s.
            for (int i = 0; i < 100 && shadowOf(view).getVideoPath() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(local.getAbsolutePath(), shadowOf(view).getVideoPath());
            // The stored file must hold all 2048 bytes.
            assertEquals(video.length, local.length());
        } finally {
            // The server is stopped even when an assert fails, which frees the port.
            server.stop(0);
        }
    }

    @Test
    public void voiceRecordedFromTheChatInputIsSentAndShown() throws Exception {
        // Storage is marked mounted and the three permissions are granted before the chat opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatActivity chat = openChat("kf_9001_voice").get();
        chat.findViewById(R.id.btn_voice).performClick();
        View record = chat.findViewById(R.id.btn_record);
        // The voice button must reveal the record button.
        assertEquals(View.VISIBLE, record.getVisibility());

        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // voicePath is private, so it is read by reflection from the recorder that
        // FaceRelativeLayout holds.
        Field path = XNRecorder.class.getDeclaredField("voicePath");
        path.setAccessible(true);
        File recording = new File((String) path.get(((FaceRelativeLayout) chat.findViewById(R.id.xn_chat_face)).xnRecorder));
        // The recording sits in the folder configured as xn_audio_dir, whose value ends in a
        // slash.
        assertEquals(XNUIUtils.getXNSDKconfigsFromSP().get("xn_audio_dir"), recording.getParent() + "/");
        // Real time passes between press and release; the voice length expected below is 1.
        Thread.sleep(1200);
        // What the microphone wrote: Robolectric's recorder writes nothing.
        try (OutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[1024]);
        }
        // The release event is stamped 1200 ms after the press, matching the sleep.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        waitForAnswer();

        ListView list = chat.findViewById(R.id.xn_chat_list);
        ChatVoiceMsg sent = (ChatVoiceMsg) list.getAdapter().getItem(0);
        assertEquals(recording.getAbsolutePath(), sent.voicelocal);
        assertEquals(1, sent.voicelength);
        // Row 1 is the server's answer naming the recorded file.
        assertEquals("已收到您的语音 " + recording.getName(), rowText(list, 1));
    }

    @Test
    public void quickSecondPressKeepsItsVoiceDialogOpen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatActivity chat = openChat("kf_9001_repress").get();
        chat.findViewById(R.id.btn_voice).performClick();
        View record = chat.findViewById(R.id.btn_record);
        // The same recorder handles both presses.
        XNRecorder recorder = ((FaceRelativeLayout) chat.findViewById(R.id.xn_chat_face)).xnRecorder;
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(150);

        // Pressed again within 350 ms of the release: the second recording's dialog opens.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 250, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Field path = XNRecorder.class.getDeclaredField("voicePath");
        path.setAccessible(true);
        // The path is read after the second press, so these 1024 bytes go to the second recording.
        try (OutputStream out = new FileOutputStream((String) path.get(recorder))) {
            out.write(new byte[1024]);
        }
        // The first recording's delayed dismiss comes due meanwhile.
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
        // The first recording's dismiss must not close the second recording's dialog.
        assertTrue(recorder.isDialogShowing());
        // Releases the second press so the recording ends within the test.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void voiceIsRecordedIntoTheAudioFolder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The voice library's recorder is used on its own, with voice1 as the file name.
        AudioRecorder recorder = new AudioRecorder("voice1", app);
        String path = recorder.start();
        assertNotNull(path);
        // start returns the path of voice1.amr in the recordaudio folder.
        assertTrue(path.endsWith("/recordaudio/voice1.amr"));
        // Waits up to 100 × 20 ms = 2 s for the recorder to report ready.
        for (int i = 0; i < 100 && !recorder.isReadyToRecoder; i++) {
            Thread.sleep(20);
        }
        assertTrue(recorder.isReadyToRecoder);
        // stop must not return a negative value.
        assertTrue(recorder.stop() >= 0);
    }
}
