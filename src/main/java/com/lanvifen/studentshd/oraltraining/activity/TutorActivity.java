/*
 * Runs the oral-training home screen: a horizontal carousel of textbook chapters, two grids of
 * dubbing videos and albums, and entry points to notices, achievements, the oral-star page and the
 * PK arena. On start it lays out the views, shows whatever chapter and dubbing data is cached in
 * shared preferences, then fetches fresh data. Every server reply comes back through onReqSuccess
 * or onReqFailure, and the request code picks the handler. A chapter's read or listen button asks
 * for that chapter's content. It opens the practice screen directly when the audio file is already
 * on disk, and otherwise only after PlaybackCallback reports that the download has finished.
 * Boolean busy flags and playState link these asynchronous steps to clicks, onResume and the
 * delayed timer tasks.
 */
package com.lanvifen.studentshd.oraltraining.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.rvhelp.listener.OnItemClickListener;
import com.lanvifen.rvhelp.recyclerview.RefreshRecyclerView;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.callback.EngineCallback;
import com.lanvifen.studentshd.global.config.AppConfig;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.TutorScrollView;
import com.lanvifen.studentshd.global.utils.AnimatorUtils;
import com.lanvifen.studentshd.global.utils.CarouselHelper;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LocalFileUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.NetworkRequestWrapper;
import com.lanvifen.studentshd.global.utils.OralTrainingDownloadDialog;
import com.lanvifen.studentshd.global.utils.ScreenUtil;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.webpage.AllH5WebAct;
import com.lanvifen.studentshd.oraltraining.adapter.ChapterAdapter;
import com.lanvifen.studentshd.oraltraining.adapter.ChapterCardAdapter;
import com.lanvifen.studentshd.oraltraining.entity.ChapterEntity;
import com.lanvifen.studentshd.oraltraining.entity.TutorEntity;
import com.lanvifen.studentshd.oraltraining.entity.VoiceBean;
import com.lanvifen.studentshd.studycenter.adapter.TutorAlbumAdapter;
import com.lanvifen.studentshd.studycenter.adapter.TutorDubbingAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import zhy.com.highlight.HighLight;

public class TutorActivity extends NetWorkAct implements TutorScrollView.OnScrollChangedListener,
        OralTrainingDownloadDialog.CancelCallback, NetWorkAct.RequestCallback, ChapterAdapter.TutorClickListener {
    private final String tag = "TutorActivity";
    /**
     * Dubbing albums and voices, read from the preference cache in showPermissionSettingDialog and
     * replaced when codes 735 and 702 are parsed; null means nothing was cached, which triggers a
     * fetch.
     */
    private List<VoiceBean> albums, voices;
    private String bookId, chapterId, chapterBiz;
    private String stageId = "";
    private String categoryId = "";
    private String resultJson = "";
    /**
     * Carousel index of the chapter last clicked; startPracticeActivity and openH5Page read
     * tutorData.getChapters() at this index, so it must stay within that list.
     */
    private int chapterIndex;
    /**
     * Double-click guards: each is set to true on the first click and blocks repeat requests until
     * resetClickFlags(false) clears it on failure, cancel, a failed download or onResume.
     */
    private boolean achievementBusy, spokenStarBusy, startReadingBusy, rankingBusy;
    private ImageView topBackIcon, pkArenaIcon, pkEventIcon;
    /**
     * Type of the page whose URL is being requested; read again when reply 707 arrives, so a later
     * click before that reply changes which page opens.
     */
    private String pendingType;
    /**
     * Set to 112 or 115 in requestChapterCount, depending on the chapter biz group; passed on as
     * the practice screen's "type" extra.
     */
    private int readRequestCode;
    private VoiceBean selectedVoice;
    private TutorDubbingAdapter dubbingAdapter;
    private TutorAlbumAdapter albumAdapter;
    /**
     * Gap passed to ChapterCardAdapter and CarouselHelper; initScreenSize must set it before
     * setupChapterList reads it.
     */
    private int screenType, itemSpacing = 0;
    private String audioPath;
    private OralTrainingDownloadDialog audioController;
    private TutorEntity tutorData;
    private String selectedBookId = "";
    /**
     * Either typeStartReading or typeAudition; decides which practice screen opens once the
     * chapter audio is available.
     */
    private int clickType;
    private final int typeStartReading = 1, typeAudition = 2;
    private Boolean hasNewNotice;
    private String publicNoticeUrl;
    private RefreshRecyclerView albumRecycler, dubbingRecycler;
    private Timer delayTimer;
    /**
     * Last download state reported by PlaybackCallback; onResume uses it to reshow the progress
     * window while a download is running, or to close it once the download has finished.
     */
    private int playState;
    private Animation arenaAnimation;
    private TextView voiceMoreText, albumMoreText, spokenStarMsgText, achievementMsgText, pkRedBubble, bookTitleText;
    private RelativeLayout titleLayout, changeDubbingLayout, changeAlbumLayout;
    private TutorScrollView mainScrollView;
    private RelativeLayout achievementLayout;

    /**
     * Handles taps on the header, notice, star, achievement and dubbing controls; a tourist login
     * check comes first and ends the click when it returns true.
     */
    private class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (DialogUtil.checkTouristLogin(TutorActivity.this))
                return;
            switch (v.getId()) {
                case R.id.book_title_tv:
                    Intent i = new Intent(TutorActivity.this, NewSelectBookAct.class);
                    // With no stage chosen yet, the grade from the cached tutor info is used as
                    // the stage, so the book picker opens at the current grade.
                    if (TextUtils.isEmpty(stageId) && tutorData != null) {
                        stageId = tutorData.getGrade();
                    }
                    i.putExtra("stage_id", stageId);
                    i.putExtra("category_id", categoryId);
                    if (tutorData != null && tutorData.getBook_chosen() != null) {
                        i.putExtra("book_id", tutorData.getBook_chosen().getBook_id());
                    } else {
                        i.putExtra("book_id", selectedBookId);
                    }
                    // The picker's result arrives in onActivityResult under request code 101.
                    TutorActivity.this.startActivityForResult(i, 101);
                    break;
                case R.id.pk_event:
                case R.id.public_act_re:
                    // The pk_event icon and the notice row lead to the same page; opening it
                    // clears the new-notice flag, so onResume stops the bubble and shake
                    // animation.
                    if (!TextUtils.isEmpty(publicNoticeUrl)) {
                        SharedPrefsUtils.setNewNotice(getApplicationContext(), "new_notice", false);
                        Intent intent = new Intent(TutorActivity.this.activity, AllH5WebAct.class);
                        intent.putExtra("url", publicNoticeUrl);
                        intent.putExtra("newJsType", true);
                        TutorActivity.this.activity.startActivity(intent);
                    }
                    break;
                case R.id.spoken_star_rlayout:
                    // The URL request is sent only while the flag is false; the flag is set either
                    // way, so further taps do nothing until the flags are reset.
                    pendingType = "oral_star";
                    if (!spokenStarBusy) {
                        requestUrl(pendingType);
                    }
                    spokenStarBusy = true;
                    break;
                case R.id.my_accomplishments_rlayout:
                    pendingType = "achievement";
                    if (!achievementBusy) {
                        requestUrl(pendingType);
                    }
                    achievementBusy = true;
                    break;
                case R.id.goto_pk_arena:
                    Intent pkArenaIntent = new Intent(TutorActivity.this, TutorCommonPKAct.class);
                    TutorActivity.this.startActivity(pkArenaIntent);
                    break;
                case R.id.rl_change_dubbing:
                    requestVoices();
                    break;
                case R.id.rl_change_album:
                    requestAlbums("1");
                    break;
                case R.id.tutor_voice_more:
                    Intent intentVideo = new Intent();
                    intentVideo.setClass(TutorActivity.this,FunnyDubbingListAct.class);
                    startActivity(intentVideo);
                    break;
                case R.id.tutor_album_more:
                    Intent intentAlbum = new Intent();
                    intentAlbum.setClass(TutorActivity.this,DubbingAlbumAct.class);
                    startActivity(intentAlbum);
                    break;
            }
        }
    }

    private RecyclerView chapterRecyclerView;
    private RelativeLayout noticeLayout, spokenStarLayout;

    private List<ChapterEntity> chapters;

    private ChapterCardAdapter chapterAdapter;
    private ObjectAnimator bubbleAnimator;
    private AnimatorSet bubbleAnimatorSet;

    /**
     * True for two seconds after the first back press; a second press within that window calls
     * finishAll.
     */
    private boolean exitPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(true);
        if ("school_primary".equals(period)) {
            setContentView(R.layout.act_tutor_primary);
        } else {
            setContentView(R.layout.act_tutor);
        }
        // Must run before showPermissionSettingDialog: it creates chapterRecyclerView,
        // chapterAdapter and both dubbing adapters, which the loading step then uses.
        isFastClick();
        showPermissionSettingDialog();
    }

    /**
     * Binds every view and click listener, attaches touch-scale feedback and sets up the three
     * lists; initScreenSize goes first because setupChapterList reads itemSpacing.
     */
    private void isFastClick() {
        initScreenSize();
        topBackIcon = (ImageView) findViewById(R.id.top_back_color);
        achievementLayout = (RelativeLayout) findViewById(R.id.my_accomplishments_rlayout);
        noticeLayout = (RelativeLayout) findViewById(R.id.public_act_re);
        spokenStarLayout = (RelativeLayout) findViewById(R.id.spoken_star_rlayout);
        changeDubbingLayout = (RelativeLayout) findViewById(R.id.rl_change_dubbing);
        changeAlbumLayout = (RelativeLayout) findViewById(R.id.rl_change_album);
        achievementMsgText = (TextView) findViewById(R.id.my_accomplishments_msg_tv);
        pkRedBubble = (TextView) findViewById(R.id.pk_red_bubble);
        spokenStarMsgText = (TextView) findViewById(R.id.spoken_star_msg_tv);
        bookTitleText = findViewById(R.id.book_title_tv);
        pkArenaIcon = (ImageView) findViewById(R.id.goto_pk_arena);
        ViewClickListener vcl = new ViewClickListener();
        achievementLayout.setOnClickListener(vcl);
        noticeLayout.setOnClickListener(vcl);
        spokenStarLayout.setOnClickListener(vcl);
        changeDubbingLayout.setOnClickListener(vcl);
        changeAlbumLayout.setOnClickListener(vcl);
        bookTitleText.setOnClickListener(vcl);
        pkEventIcon = (ImageView) findViewById(R.id.pk_event);
        pkEventIcon.setOnClickListener(vcl);
        pkArenaIcon.setOnClickListener(vcl);
        TouchScaleUtils.addTouchScaleWithAnim(pkArenaIcon, getApplicationContext());
        TouchScaleUtils.addTouchScale(noticeLayout);
        TouchScaleUtils.addTouchScale(achievementLayout);
        TouchScaleUtils.addTouchScale(spokenStarLayout);
        TouchScaleUtils.addTouchScale(changeDubbingLayout);
        TouchScaleUtils.addTouchScale(changeAlbumLayout);
        bubbleAnimatorSet = new AnimatorSet();
        if (null == audioController) {
            // The dialog helper is created only once and is kept for later calls, so onResume and
            // onDestroy can rely on it.
            audioController = new OralTrainingDownloadDialog(this);
        }
        titleLayout = findViewById(R.id.tutor_title_re);
        mainScrollView = findViewById(R.id.center_main_sv);
        mainScrollView.setScrollViewListener(this);
        dubbingRecycler = findViewById(R.id.rv_dubbing);
        albumRecycler = findViewById(R.id.rv_album);
        voiceMoreText = findViewById(R.id.tutor_voice_more);
        voiceMoreText.setOnClickListener(vcl);
        albumMoreText = findViewById(R.id.tutor_album_more);
        albumMoreText.setOnClickListener(vcl);
        setupChapterList();
        //趣味配音
        dubbingRecycler.setRefreshEnabled(false);
        dubbingRecycler.setLoadMoreEnabled(false);
        // Two-column grid; nested scrolling is switched off so the grid scrolls together with the
        // outer TutorScrollView.
        dubbingRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        dubbingAdapter = new TutorDubbingAdapter(activity);
        dubbingRecycler.setAdapter(dubbingAdapter);
        dubbingRecycler.setNestedScrollingEnabled(false);
        //趣味配音专辑
        albumRecycler.setRefreshEnabled(false);
        albumRecycler.setLoadMoreEnabled(false);
        albumRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        albumAdapter = new TutorAlbumAdapter(activity);
        albumRecycler.setAdapter(albumAdapter);
        albumRecycler.setNestedScrollingEnabled(false);
    }

    /**
     * Loads cached voices, albums and tutor info from preferences and binds them to the UI; a list
     * missing from the cache is fetched from the server instead. onReqFailure also calls this
     * method again after clearing the cache.
     */
    private void showPermissionSettingDialog() {
        voices = SharedPrefsUtils.getTutorDubbingList(activity, "sp_spoken_voice");
        albums = SharedPrefsUtils.getTutorDubbingList(activity, "sp_spoken_album");
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A null list means no cache entry, so the server is asked; "0" is the method value sent
        // for this first album load, and the change-album button sends "1".
        if (voices == null) requestVoices(); else setupVoiceList();
        if (albums == null) requestAlbums("0"); else setupAlbumList();
        if (chapters == null) {
            chapters = new ArrayList<>();
        }
        if (networkRequest == null) {
            networkRequest = new NetworkRequestWrapper(this);
        }
        tutorData = SharedPrefsUtils.getTutorInfo(this);
        // Rebinds the adapter that was created in setupChapterList, now that chapters is non-null.
        chapterRecyclerView.setAdapter(chapterAdapter);
        // With a cached book, the saved info is shown at once and its book id is kept for the
        // request in onResume; with none, the id stays empty.
        if (tutorData != null && tutorData.getBook_chosen() != null) {
            selectedBookId = tutorData.getBook_chosen().getBook_id();
            refreshContent();
            scrollToChapter(tutorData.getChapters(), tutorData.getBook_chosen());
        } else {
            selectedBookId = "";
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The guide is shown each time the window gains focus while isFirstRun returns false for
        // this key; clicking the guide stores true under the same key.
        if (hasFocus && !SharedPrefsUtils.isFirstRun(activity, "tutor_star_guide")) {
            showGuideView();
        }
    }

    public void showGuideView() {
        LogUtils.error(tag, "showGuideView: -------------->");
        // Highlights the spoken-star icon with a circle, with the tip view placed to its left,
        // shifted by a third of the screen width.
        new HighLight(this).anchor(findViewById(R.id.rl_tutor_root)).addHighLight(R.id.spoken_star_iv,
                R.layout.view_tutor_spoken_star_layout,
                new zhy.com.highlight.position.OnLeftPosCallback(-(DeviceInfoUtil.screenWidth / 3)), new zhy.com.highlight.shape.CircleLightShape())
                .setClickCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        SharedPrefsUtils.setFirstRun(activity, true, "tutor_star_guide");
                    }
                }).show();
    }

    private void requestSpokenInfo(String bookId) {
        Map<String, String> map = new HashMap<>();
        map.put("book_id", bookId);
        // Fetches the chapter list and badges for the book, answered under code 701; the last
        // argument is the slot that requestPost fills with needLoading, so a loading indicator is
        // requested only when no tutor info is cached.
        reqPostParams("https://api.example/stuhd/spoken", map, 701, this, tutorData == null);
    }

    /**
     * Pushes tutorData into the UI: the red badges, the book title and the chapter carousel.
     */
    private void refreshContent() {
        if (tutorData == null) {
            return;
        }
        // A non-zero news count shows the badge dot; zero hides it.
        if (tutorData.getAchievement_news() != 0) {
            achievementMsgText.setVisibility(View.VISIBLE);
        } else {
            achievementMsgText.setVisibility(View.GONE);
        }
        if (tutorData.getOral_star_news() != 0) {
            spokenStarMsgText.setVisibility(View.VISIBLE);
        } else {
            spokenStarMsgText.setVisibility(View.GONE);
        }
        if (tutorData.getBook_chosen() != null) {
            String book_title = tutorData.getBook_chosen().getBook_title();
            if (!TextUtils.isEmpty(book_title)) {
                bookTitleText.setText(book_title);
            } else {
                bookTitleText.setText("请选择教材");
            }
        }
        // Both branches bind the list, even when it is null or empty, so an empty book clears the
        // old chapters; the empty case also shows a toast.
        chapters = tutorData.getChapters();
        if (chapters != null && chapters.size() > 0) {
            scrollToChapter(chapters, tutorData.getBook_chosen());
            chapterAdapter.setChapters(chapters, this);
            chapterAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.getInstance().showToast(activity, "该教材没有内容，更换其他教材试试吧");
            scrollToChapter(chapters, tutorData.getBook_chosen());
            chapterAdapter.setChapters(chapters, this);
            chapterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds the dubbing grid and opens the video preview screen for the tapped item.
     */
    private void setupVoiceList() {
        if (voices != null && voices.size() > 0) {
            dubbingAdapter.setData(voices);
            dubbingAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (voices != null && voices.size() > 0) {
                        // Adapter positions here are one past the list index, so position 1 maps
                        // to voices.get(0).
                        selectedVoice = voices.get(position - 1);
                    }
                    if (selectedVoice != null) {
                        String name = selectedVoice.getName();
                        String topicName = selectedVoice.getTopic_name();
                        // Grade and isVip must be numeric strings; Integer.parseInt throws
                        // NumberFormatException otherwise, and the parsed numbers are turned back
                        // into strings for the extras.
                        int grade = Integer.parseInt(selectedVoice.getGrade());
                        int isVip = Integer.parseInt(selectedVoice.getIsVip());
                        String unitId = selectedVoice.getUnit_id();
                        String articleId = selectedVoice.getId();
                        Intent intent = new Intent(TutorActivity.this, FunnyDubbingPreviewVideoAct.class);
                        intent.putExtra("isPortrait", false);
                        intent.putExtra("name", name);
                        intent.putExtra("labelTopicName", topicName);
                        intent.putExtra("labelGrade", String.valueOf(grade));
                        intent.putExtra("labelIsVip", String.valueOf(isVip));
                        intent.putExtra("unit_id", unitId);
                        intent.putExtra("article_id", articleId);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    private void setupAlbumList() {
        if (albums != null && albums.size() > 0) {
            albumAdapter.setData(albums);
            albumAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The same one-based offset as the voice grid: position 1 opens albums.get(0).
                    VoiceBean voiceBean = albums.get(position - 1);
                    if (voiceBean != null) {
                        Intent intent = new Intent(TutorActivity.this, DubbingAlbumDetailAct.class);
                        intent.putExtra("albumId",voiceBean.getId());
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Sets up the horizontal chapter carousel; chapters may still be null at this point and is
     * bound again once it is filled.
     */
    private void setupChapterList() {
        chapterRecyclerView = (RecyclerView) this.findViewById(R.id.recyclerview_horizontal);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        chapterRecyclerView.setLayoutManager(layoutManager);
        if (chapterAdapter == null) {
            chapterAdapter = new ChapterCardAdapter(this, this, itemSpacing);
        }
        chapterRecyclerView.setAdapter(chapterAdapter);
        chapterAdapter.setChapters(chapters, this);
        chapterAdapter.notifyDataSetChanged();
        CarouselHelper carouselHelper = new CarouselHelper();
        // CarouselHelper is attached with the same spacing the adapter got, so the carousel
        // snapping and the item gaps match.
        carouselHelper.attach(chapterRecyclerView, itemSpacing);
        chapterRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Cancelling the download dialog clears every busy flag so the buttons work again.
     */
    @Override
    public void onCancelClick() {
        resetClickFlags(false);
    }

    @Override
    public void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy) {
        // Fades the title bar in as the content scrolls: alpha is y/300 below 300 px, for example
        // y = 150 gives 1 - 150/300 = 0.5, and y = 0 gives 0. The back icon is shown only at the
        // very top.
        titleLayout.setVisibility(View.VISIBLE);
        if (y == 0) {
            topBackIcon.setVisibility(View.VISIBLE);
        } else {
            topBackIcon.setVisibility(View.GONE);
        }
        if (y < 300) {
            titleLayout.setAlpha(1 - (300.0f - (float) y) / 300.0f);
        } else {
            titleLayout.setAlpha(1.0f);
        }
    }

    /**
     * Opens the H5 page matching type with the URL from reply 707; the result comes back under
     * code 102.
     */
    private void openH5Page(String type, String s) {
        Intent intent = new Intent(this, TutorCommonH5Act.class);
        if (type == "oral_star") {
            intent.putExtra("type","oral_star");
        } else if (type == "achievement") {
            // For achievements, the TutorCommonH5Act intent is replaced by AllH5WebAct with no
            // type extra, and only the url extra is added below.
            intent = new Intent(this, AllH5WebAct.class);
        } else if (type == "spokentop") {
            // The ranking page needs the current chapter: its path goes in as an extra and its
            // chapter id is appended as a query, for example url "U" becomes "U?article_id="
            // followed by that chapter id.
            LaunchFlags.tutorChapterIndex = chapterIndex;
            intent.putExtra("type","spokentop");
            intent.putExtra("path",tutorData.getChapters().get(chapterIndex).getPath());
            s = s + "?article_id=" + tutorData.getChapters().get(chapterIndex).getChapter_id();
        }
        intent.putExtra("url", s);
        startActivityForResult(intent, 102);
    }

    /**
     * Asks for the H5 address of a page type; the reply arrives under code 707 and is handled
     * through pendingType.
     */
    private void requestUrl(String type) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        reqPostParams("https://api.example/stuhd/url/get", map, 707, this, false);
    }

    @Override
    public void onReqSuccess(String json, int requestCode) {
        // An empty reply is ignored for every request code, and the busy flags stay as they were.
        if (!TextUtils.isEmpty(json)) {
            switch (requestCode) {
                case 701:
                    try {
                        // If parsing fails, the cached info is kept and the screen is left as it
                        // was.
                        TutorEntity parsed = JsonParser.parseObject(json, TutorEntity.class);
                        if (parsed == null) {
                            break;
                        }
                        tutorData = parsed;
                    } catch (Exception e) {
                        break;
                    }
                    // Only a parsed entity reaches this point; it is cached so that the next
                    // onCreate shows it before the network answers.
                    SharedPrefsUtils.setTutorInfo(this.getApplicationContext(), tutorData);
                    refreshContent();
                    break;
                case 703:
                    handleAudioResult(json, readRequestCode);
                    break;
                case 735:
                    try {
                        // The raw JSON, not the parsed list, goes into the cache; if anything in
                        // this block throws, the list becomes empty and the grid is not rebound.
                        albums = JsonParser.parseArray(json, VoiceBean.class);
                        SharedPrefsUtils.setTutorDubbing(this.getApplicationContext(), json, "sp_spoken_album");
                        setupAlbumList();
                    } catch (Exception e) {
                        albums = new ArrayList<>();
                    }
                    break;
                case 702:
                    try {
                        voices = JsonParser.parseArray(json, VoiceBean.class);
                        SharedPrefsUtils.setTutorDubbing(this.getApplicationContext(), json, "sp_spoken_voice");
                        setupVoiceList();
                    } catch (Exception e) {
                        voices = new ArrayList<>();
                    }
                    break;
                case 705:
                    handleAudioResult(json, readRequestCode);
                    break;
                case 707:
                    // A page opens only when the reply holds a non-empty path.
                    String tempUrl = JsonParseUtil.parseH5Path(json);
                    if (!TextUtils.isEmpty(tempUrl)) {
                        openH5Page(pendingType, tempUrl);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the chapter audio path from the content reply; with no path nothing happens and the
     * busy flag stays set until the next reset.
     */
    private void handleAudioResult(String json, int requestCode) {
        audioPath = JsonParseUtil.parseTutorReadTextAudioPath(json);
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }
        // When the file is not on disk, the reply is kept in resultJson so that PlaybackCallback
        // can open the practice screen after the download; when it is on disk, the screen opens at
        // once.
        if (!LocalFileUtil.isLocalFileExists(audioPath)) {
            resultJson = json;
            startAudio(audioPath);
        } else {
            startPracticeActivity(clickType, json, requestCode);
        }
    }

    // Fetches the audio through the dialog helper; PlaybackCallback follows its progress.
    private void startAudio(String path) {
        if (null != audioController) {
            audioController.downloadAudioWithHint(path, networkRequest, new PlaybackCallback(path), this);
        }
    }

    /**
     * Called from onDestroy with the last audioPath, which may be null if no chapter was opened.
     */
    private void stopAudio(String path) {
        if (null != audioController) {
            audioController.startDownload(networkRequest, path);
        }
    }

    /**
     * Any failure clears the busy flags so the user can try again.
     */
    @Override
    public void onReqFailure(int errorType, String failureMessage, int requestCode) {
        resetClickFlags(false);
        // For these two error codes the screen is reset: the title falls back to the
        // select-textbook prompt, the chapter list is cleared, the cached tutor info is set to
        // null, and the cached data is loaded again.
        if (errorType == 120012 || errorType == 60006) {
            if (TextUtils.isEmpty(bookTitleText.getText().toString())) {
                bookTitleText.setText("请选择教材");
            }
            bookTitleText.setVisibility(View.VISIBLE);
            NetWorkUtil.handleRequestError(errorType, this, failureMessage);
            if (chapters == null) {
                chapters = new ArrayList<>();
            }
            chapters.clear();
            if (chapterAdapter != null) {
                chapterAdapter.setChapters(chapters, this);
                chapterAdapter.notifyDataSetChanged();
            }
            SharedPrefsUtils.setTutorInfo(getApplicationContext(), null);
            showPermissionSettingDialog();
        } else {
            NetWorkUtil.handleRequestError(errorType, this, failureMessage);
        }
    }

    /**
     * Chapter card callback; reading and listening share startReadingBusy, so one blocks the other
     * until the flags are reset.
     */
    @Override
    public void tutorOnClickListener(View v, ChapterEntity o, int position) {
        if (DialogUtil.checkTouristLogin(this)) {
            return;
        }
        switch (v.getId()) {
            case R.id.start_reading_btn:
                // chapterIndex and clickType are stored before the request, because the later
                // reply and download callbacks read them.
                if (!startReadingBusy) {
                    chapterIndex = position;
                    clickType = typeStartReading;
                    handleChapterClick(o);
                    LogUtils.info(tag, "点击开始朗读");
                }
                startReadingBusy = true;
                break;
            case R.id.listen_original_btn:
                if (!startReadingBusy) {
                    chapterIndex = position;
                    clickType = typeAudition;
                    handleChapterClick(o);
                    LogUtils.info(tag, "点击试听原文");
                }
                startReadingBusy = true;
                break;
            case R.id.ranking_list_ll:
                // The ranking request records the chapter index so that openH5Page can add that
                // chapter's path and id.
                if (!rankingBusy) {
                    chapterIndex = position;
                    pendingType = "spokentop";
                    requestUrl(pendingType);
                }
                rankingBusy = true;
                break;
        }
    }

    /**
     * Works only when the chapter has a non-empty biz value; bookId comes from the cached chosen
     * book, which must be non-null here.
     */
    private void handleChapterClick(ChapterEntity o) {
        if (tutorData != null && o != null) {
            chapterBiz = o.getBiz();
            if (chapterBiz != null && chapterBiz.length() > 0) {
                bookId = tutorData.getBook_chosen().getBook_id();
                chapterId = o.getChapter_id();
                requestChapterCount(chapterBiz, bookId, chapterId);
            }
        }
    }

    private void requestChapterCount(String biz, String bookId, String chapterId) {
        Map<String, String> map = new HashMap<>();
        map.put("book_id", bookId);
        map.put("chapter_id", chapterId);
        map.put("biz", biz);
        // The biz value decides between two request codes and two practice types: the first group
        // goes to 703 with readRequestCode 112, the second to 705 with 115. Any other value sends
        // nothing and leaves the busy flag set.
        if (biz.equals("2020300020006") || biz.equals("2020300120006") || biz.equals("2020300220006") || biz.equals("2020300320006") || biz.equals("002")) {
            requestPost(map, 703, true);
            readRequestCode = 112;
        } else if (biz.equals("2020300020005") || biz.equals("2020300120005") || biz.equals("2020300220005") || biz.equals("2020300320005") || biz.equals("2020300420005") || biz.equals("2020300520005") || biz.equals("003")) {
            requestPost(map, 705, true);
            readRequestCode = 115;
        }
    }

    /**
     * Posts to the chapter content endpoint; needLoading asks for a loading indicator.
     */
    private void requestPost(Map<String, String> map, int requestCode, boolean needLoading) {
        reqPostParams("https://api.example/stuhd/spoken/getcnt", map, requestCode, this, needLoading);
    }

    private void startPracticeActivity(final int type, final String json, final int requestCode) {
        // Posted to the UI thread because PlaybackCallback calls this from a Timer thread after a
        // download.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = null;
                if (type == typeStartReading) {
                    intent = new Intent(TutorActivity.this, TutorReadCommonStartActivity.class);
                } else if (type == typeAudition) {
                    intent = new Intent(TutorActivity.this, TutorAuditionAct.class);
                }
                if (intent != null) {
                    LaunchFlags.tutorChapterIndex = chapterIndex;
                    intent.putExtra("json", json);
                    intent.putExtra("type", requestCode);
                    // Requires tutorData with chapters and a chosen book; the chapter at
                    // chapterIndex is passed as a Serializable and the index is also stored in
                    // LaunchFlags.
                    intent.putExtra("chapter", (Serializable) tutorData.getChapters().get(chapterIndex));
                    intent.putExtra("book_id", tutorData.getBook_chosen().getBook_id());
                    // Fixed values for a practice session that is not a PK match: no target or
                    // message, a placeholder opponent name and a score of zero.
                    intent.putExtra("target_id", "0");
                    intent.putExtra("msg_id", "0");
                    intent.putExtra("pkname", "对手");
                    intent.putExtra("pkscore", "0");
                    intent.putExtra("isShowNext", true);
                    intent.putExtra("pk", false);
                    startActivityForResult(intent, 104);
                }
            }
        });
    }

    /**
     * Back needs two presses: the first shows a toast and arms exitPending, and a second press
     * within 2000 ms closes every activity through finishAll.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitPending) {
                exitPending = false;
                EkwStudentApp.getInstance().finishAll();
                return true;
            } else {
                ToastUtil.getInstance().showToastRes(activity, R.string.press_again_exit);
                exitPending = true;
                // A new Timer is made for each first press; its task clears the flag and cancels
                // that timer.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        exitPending = false;
                        timer.cancel();
                    }
                }, 2000);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both fields are set in onCreate, so this block runs on each resume after creation.
        if (pkArenaIcon != null && audioController != null) {
            arenaAnimation = AnimationUtils.loadAnimation(TutorActivity.this, R.anim.up_and_down_anim);
            pkArenaIcon.setAnimation(arenaAnimation);
            arenaAnimation.startNow();
            // Returning from a launched screen clears the busy flags so every button works again.
            resetClickFlags(false);
            publicNoticeUrl = SharedPrefsUtils.getPublicNotice(this.getApplicationContext(), "public_notice");
            hasNewNotice = SharedPrefsUtils.getNewNotice(this.getApplicationContext(), "new_notice");
            if (TextUtils.isEmpty(publicNoticeUrl)) {
                noticeLayout.setVisibility(View.GONE);
            } else {
                noticeLayout.setVisibility(View.VISIBLE);
                if (hasNewNotice) {
                    AnimatorUtils.shakeRotation(pkEventIcon, bubbleAnimatorSet);
                    pkRedBubble.setVisibility(View.VISIBLE);
                } else {
                    pkRedBubble.setVisibility(View.INVISIBLE);
                    AnimatorUtils.resetRotation(pkEventIcon, bubbleAnimatorSet, bubbleAnimator);
                }
            }
            // Reloads the chapter data on each resume, including right after onActivityResult
            // stores a new book id; with no book chosen the id is the empty string.
            requestSpokenInfo(selectedBookId);
            if (audioController != null) {
                // TYPE_ONE means a download was still reporting progress, so its window is shown
                // again; TYPE_TWO or TYPE_THREE means it had ended, so the window is closed.
                if (playState == OralTrainingDownloadDialog.TYPE_ONE) {
                    audioController.reshowWindow();
                }
                if (playState == OralTrainingDownloadDialog.TYPE_TWO || playState == OralTrainingDownloadDialog.TYPE_THREE) {
                    audioController.dismissWindow(TutorActivity.this);
                }
            }
        }
    }


    /**
     * Fetches the dubbing videos for the current period under code 702, sending "4" as the section
     * when the period is high school.
     */
    private void requestVoices() {
        String xueduan = EkwStudentApp.getInstance().getPeriod();
        String section = getSchoolPeriod(xueduan, "4");
        Map<String, String> map = new HashMap<>();
        map.put("section", section);
        reqPostParams("https://api.example/stuhd/spoken/peiyinindex", map, 702, this, tutorData == null);
    }

    /**
     * Fetches the albums under code 735; the default section "3" is used for high school, and
     * method is passed through.
     */
    private void requestAlbums(String method) {
        String xueduan = EkwStudentApp.getInstance().getPeriod();
        String section = getSchoolPeriod(xueduan, "3");
        Map<String, String> map = new HashMap<>();
        map.put("xueduan", section);
        map.put("method", method);
        reqPostParams("https://api.example/stuhd/spoken/albumindex", map, 735, this, tutorData == null);
    }

    /**
     * Maps the period to a section code: primary gives "1", middle gives "2", high school returns
     * the models argument, and any other value gives null. A null period throws a
     * NullPointerException in the string switch.
     */
    public String getSchoolPeriod(String period, String models) {
        switch (period) {
            case "school_primary":
                models = "1";
                break;
            case "school_middle":
                models = "2";
                break;
            case "school_high":
                // high school keeps the caller's default code
                break;
            default:
                models = null;
                break;
        }
        return models;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                // The book picker reports a choice with result code 102; the new ids are stored
                // and the chapter index goes back to 0, and the onResume that follows fetches the
                // chapters.
                if (resultCode == 102 && data != null) {
                    String book_title = data.getStringExtra("book_title");
                    if (!TextUtils.isEmpty(book_title)) {
                        bookTitleText.setText(book_title);
                        bookTitleText.setVisibility(View.VISIBLE);
                    } else {
                        bookTitleText.setVisibility(View.GONE);
                    }
                    selectedBookId = data.getStringExtra("book_id");
                    stageId = data.getStringExtra("stage_id");
                    categoryId = data.getStringExtra("category_id");
                    chapterIndex = 0;
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the last audio path to the dialog helper, then stops the timers and animations so
        // none of them runs after the activity is gone.
        stopAudio(audioPath);
        // Only the most recent delay timer is kept in this field, so only that one is cancelled
        // here.
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        if (bubbleAnimatorSet != null) {
            bubbleAnimatorSet.removeAllListeners();
            bubbleAnimatorSet.cancel();
            bubbleAnimatorSet.end();
        }
        if (bubbleAnimator != null) {
            bubbleAnimator.cancel();
        }
        if (arenaAnimation != null) {
            arenaAnimation.cancel();
        }
    }

    /**
     * Sets all four click guards to the given value; every call in this class passes false.
     */
    private void resetClickFlags(boolean needReset) {
        achievementBusy = needReset;
        spokenStarBusy = needReset;
        startReadingBusy = needReset;
        rankingBusy = needReset;
    }

    /**
     * Matches the screen width and height to the nearest configured sizes; every branch ends with
     * 50 dip converted to pixels, which becomes the carousel spacing.
     */
    private void initScreenSize() {
        screenType = DeviceInfoUtil.findClosestValue(AppConfig.smallDisplaySizes, DeviceInfoUtil.screenWidth);
        int screenSize = DeviceInfoUtil.findClosestValue(AppConfig.designDisplaySizes, DeviceInfoUtil.screenHeight);
        if ((screenType == AppConfig.displaySize480) && (screenSize == AppConfig.displaySize854)) {
            itemSpacing = ScreenUtil.dipToPx(activity, 50);
        } else if ((screenType == AppConfig.displaySize540) && (screenSize == AppConfig.displaySize960)) {
            itemSpacing = ScreenUtil.dipToPx(activity, 50);
        } else if ((screenType == AppConfig.displaySize720) && (screenSize == AppConfig.displaySize1184)) {
            itemSpacing = ScreenUtil.dipToPx(activity, 50);
        } else if ((screenType == AppConfig.displaySize720) && (screenSize == AppConfig.displaySize1280)) {
            itemSpacing = ScreenUtil.dipToPx(activity, 50);
        } else if ((screenType == AppConfig.displaySize1080) && (screenSize == AppConfig.displaySize1776)) {
            itemSpacing = ScreenUtil.dipToPx(activity, 50);
        } else if ((screenType == AppConfig.displaySize1080) && (screenSize == AppConfig.displaySize1812)) {
            itemSpacing = ScreenUtil.dipToPx(activity, 50);
        } else if ((screenType == AppConfig.displaySize1440) && (screenSize == AppConfig.displaySize2560)) {
            itemSpacing = ScreenUtil.dipToPx(activity, 50);
        } else {
            itemSpacing = ScreenUtil.dipToPx(activity, 50);
        }
    }

    /**
     * Scrolls the carousel to the chapter the chosen book points at; when that chapter has been
     * read (read_count other than 0), it moves one card further unless that card is the last.
     * Example: with five chapters and the chosen one read at index 2, position becomes 3, while at
     * index 4 it stays 4.
     */
    private void scrollToChapter(List<ChapterEntity> chapters, TutorEntity.BookChose bookChosen) {
        boolean hasNew = false;
        if (chapters != null && chapters.size() > 0 && bookChosen != null) {
            int position = 0;
            String chapterChosen = bookChosen.getChapter_id();
            if (!TextUtils.isEmpty(chapterChosen)) {
                // The loop does not stop at a match, so with duplicate ids the last match decides
                // the position and whether the chapter counts as read.
                for (int i = 0; i < chapters.size(); i++) {
                    if (chapterChosen.equals(chapters.get(i).getChapter_id())) {
                        position = i;
                        if (chapters.get(i).getRead_count() != 0)
                            hasNew = true;
                    }
                }
            }
            if (hasNew) {
                if (position + 1 < chapters.size()) {
                    position++;
                }
            }
            if (chapterRecyclerView != null)
                chapterRecyclerView.scrollToPosition(position);
        }
    }

    /**
     * Receives the download events for one chapter audio file and drives the progress window; both
     * end events wait one second on a Timer before acting.
     */
    private class PlaybackCallback implements EngineCallback {
        private String path;

        public PlaybackCallback(String path) {
            this.path = path;
        }

        @Override
        public void onStart() {
            if (audioController != null) {
                audioController.showWindow(TutorActivity.this);
            }
        }

        @Override
        public void onVolume(float volume) {
            // Progress is reported as a float and passed to the window, and the state is marked as
            // running so onResume can show the window again.
            playState = OralTrainingDownloadDialog.TYPE_ONE;
            if (audioController != null) {
                audioController.setProgress(volume);
            }
        }

        @Override
        public void onCancel(String url, String savedPath, long elapsed) {
            playState = OralTrainingDownloadDialog.TYPE_TWO;
            if (audioController != null) {
                audioController.showLoadSuccess();
            }
            // After a finished download, the success state is shown for 1000 ms, then the window
            // closes and the screen chosen by clickType opens with the reply saved in resultJson.
            delayTimer = new Timer();
            delayTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (audioController != null) {
                        audioController.dismissWindow(TutorActivity.this);
                    }
                    if (clickType == typeStartReading) {
                        startPracticeActivity(typeStartReading, resultJson, readRequestCode);
                    } else if (clickType == typeAudition) {
                        startPracticeActivity(typeAudition, resultJson, readRequestCode);
                    }
                }
            }, 1000);
        }

        @Override
        public void onUploadDone(String url, int code, String message, long elapsed) {
            // On this event the failure state is shown; after 1000 ms the window closes and the
            // busy flags are cleared so the chapter can be tried again.
            playState = OralTrainingDownloadDialog.TYPE_THREE;
            if (audioController != null) {
                audioController.showLoadFailed();
            }
            delayTimer = new Timer();
            delayTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (audioController != null) {
                        audioController.dismissWindow(TutorActivity.this);
                    }
                    resetClickFlags(false);
                }
            }, 1000);
        }
    }
}
