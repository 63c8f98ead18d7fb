/*
 * Runs the oral-tutor tab: it shows a reading-lesson card, a swipeable banner of dubbing videos
 * and one featured dubbing album, and opens the practice, PK, achievement and H5 pages from them.
 * On view creation it fills the views from data cached by SharedPrefsUtils and then requests fresh
 * data. Every response comes back through onResult or onError, keyed by a request code: 701 tutor
 * info, 702 banner list, 735 album list, 703/705 practice text, 707 H5 URL. The practice flow runs
 * handleClick → startPractice → requestVoiceBiz → onResult → prepareAudio, then either launches
 * the read activity at once or first downloads the audio through OralTrainingDownloadDialog, whose
 * RecordHandler callbacks finish the launch. Three boolean click guards block repeat requests
 * until resetFlags(false) reopens them.
 */
package com.lanvifen.studentshd.main.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.callback.EngineCallback;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.bannerview.BannerView;
import com.lanvifen.studentshd.global.plugin.xg.LanvifenPushOpenView;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LocalFileUtil;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.OralTrainingDownloadDialog;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.main.fragment.base.BaseFragment;
import com.lanvifen.studentshd.main.fragment.base.NetworkFragment;
import com.lanvifen.studentshd.main.webpage.AllH5WebAct;
import com.lanvifen.studentshd.oraltraining.activity.DubbingAlbumAct;
import com.lanvifen.studentshd.oraltraining.activity.DubbingAlbumDetailAct;
import com.lanvifen.studentshd.oraltraining.activity.FunnyDubbingListAct;
import com.lanvifen.studentshd.oraltraining.activity.FunnyDubbingPreviewVideoAct;
import com.lanvifen.studentshd.oraltraining.activity.TutorAuditionAct;
import com.lanvifen.studentshd.oraltraining.activity.TutorCommonPKAct;
import com.lanvifen.studentshd.oraltraining.activity.TutorReadCommonStartActivity;
import com.lanvifen.studentshd.oraltraining.entity.ChapterEntity;
import com.lanvifen.studentshd.oraltraining.entity.TutorEntity;
import com.lanvifen.studentshd.oraltraining.entity.VoiceBean;
import com.lanvifen.studentshd.oraltraining.selectbook.TutorSyncFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements CancelCallback so that cancelling the download dialog clears the click guards.
 * Implements RequestResultListener so that each getRequest call can pass this and receive the
 * reply in onResult or onError.
 */
public class TutorFragment extends NetworkFragment implements OralTrainingDownloadDialog.CancelCallback, NetworkFragment.RequestResultListener {
    private BannerView bannerView;
    /**
     * Index of the indicator dot that is currently drawn as selected. onBannerSelected moves the
     * highlight from this index to the new page. It starts at 0, which matches the dot that
     * showBannerVoices selects first.
     */
    int bannerIndex;
    private final String TAG = "TabKouyuTutorFragment";
    private TextView auditionText, startText;
    private TextView lessonText, lessonTitleText;
    private LinearLayout indicatorLayout;
    private TextView funnyTitleText, funnyPlayCountText;
    private TextView dubbingTitleText, dubbingPlayCountText;
    private ImageView albumImage;
    private TextView accomplishmentsMsgText, spokenStarMsgText;
    private RelativeLayout readingLayout, pkArenaLayout, accomplishmentsLayout,
            spokenStarLayout, checkMoreReadingLayout, funnyCheckMoreLayout, dubbingCheckMoreLayout;
    /**
     * Backing lists for the banner and the album card. They are cleared and refilled in place. The
     * banner's selection and click listeners read items from bannerVoices by page position.
     */
    private List<VoiceBean> bannerVoices = new ArrayList<>();
    private List<VoiceBean> albumVoices = new ArrayList<>();
    private List<ChapterEntity> chapterList;
    /**
     * Zero-based position in chapterList of the lesson the reading card offers. launchReadActivity
     * also uses it to pick the chapter it sends to the practice screen.
     */
    private int chapterIndex;
    private ChapterEntity currentChapter;
    private String bookId = "";
    private TutorEntity tutorEntity;
    /**
     * Holds MODE_START or MODE_AUDITION, whichever the user clicked before startPractice.
     * prepareAudio and the download-success timer read it later to choose which activity to open.
     */
    private int readMode;
    private final int MODE_START = 1;
    private final int MODE_AUDITION = 2;
    /**
     * Set to 112 or 115 by requestVoiceBiz together with request code 703 or 705. It is passed on
     * as the "type" extra of the practice activity.
     */
    private int pageType;
    private View contentView;
    /**
     * Keeps the practice-text response while its audio downloads, so the download callback can
     * hand it to launchReadActivity.
     */
    private String pendingJson = "";
    private DisplayImageOptions imageOptions;
    private List<VoiceBean> voiceList;
    private List<VoiceBean> albumVoiceList;
    private OralTrainingDownloadDialog speechHelper;
    private Timer timer;
    /**
     * Last download state reported by RecordHandler (TYPE_ONE, TYPE_TWO or TYPE_THREE). onResume
     * reads it to re-show or dismiss the download window.
     */
    private int recordState;
    private String audioPath;
    private FrameLayout syncReadingContainer;
    private VoiceBean selectedVoice;
    private String statType;
    /**
     * Click guards for the achievement card, the oral-star card and the two reading buttons. While
     * a guard is true, further clicks only record tracking and send no request.
     */
    private boolean achievementClicked, oralStarClicked, readingClicked;

    public TutorFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must be bound before isRapidClick runs, because isRapidClick writes cached data
        // into the views that bindViews looks up.
        contentView = View.inflate(getContext(), R.layout.fragment_oraltutor_hdpi, null);
        bindViews(contentView);
        isRapidClick();
        return contentView;
    }


    @Override
    public void setTitle(String title) {
        // After storing the title through the base class, it is processed right away. initBefore
        // does nothing when the title is empty or the fragment is not added.
        super.setTitle(title);
        initBefore();
    }

    /**
     * Looks up the card views and registers the fragment as the click listener for the ids that
     * handleClick switches on. It also attaches the touch-scale effect to the tappable cards and
     * buttons.
     */
    private void bindViews(View rootView) {
        checkMoreReadingLayout = rootView.findViewById(R.id.rl_reading_checkmore);
        checkMoreReadingLayout.setOnClickListener(this);
        readingLayout = rootView.findViewById(R.id.layout_reading);
        lessonText = rootView.findViewById(R.id.tv_reading_lesson);
        lessonTitleText = rootView.findViewById(R.id.tv_reading_lesson_title);
        auditionText = rootView.findViewById(R.id.tv_reading_audition);
        auditionText.setOnClickListener(this);
        startText = rootView.findViewById(R.id.tv_reading_start);
        startText.setOnClickListener(this);
        funnyCheckMoreLayout = rootView.findViewById(R.id.rl_funny_checkmore);
        funnyCheckMoreLayout.setOnClickListener(this);
        funnyTitleText = rootView.findViewById(R.id.tv_funny_title);
        indicatorLayout = rootView.findViewById(R.id.ll_banner_indicator);
        funnyPlayCountText = rootView.findViewById(R.id.tv_funny_play_count);
        dubbingCheckMoreLayout = rootView.findViewById(R.id.rl_dubbing_check_more);
        dubbingCheckMoreLayout.setOnClickListener(this);
        albumImage = rootView.findViewById(R.id.iv_dubbing_image);
        dubbingTitleText = rootView.findViewById(R.id.tv_dubbing_title);
        dubbingPlayCountText = rootView.findViewById(R.id.tv_dubbing_play_count);
        pkArenaLayout = rootView.findViewById(R.id.goto_pk_arena);
        pkArenaLayout.setOnClickListener(this);
        accomplishmentsMsgText = rootView.findViewById(R.id.my_accomplishments_msg_tv);
        accomplishmentsLayout = rootView.findViewById(R.id.my_accomplishments_rlayout);
        accomplishmentsLayout.setOnClickListener(this);
        spokenStarMsgText = rootView.findViewById(R.id.spoken_star_msg_tv);
        spokenStarLayout = rootView.findViewById(R.id.spoken_star_rlayout);
        spokenStarLayout.setOnClickListener(this);
        syncReadingContainer = rootView.findViewById(R.id.fl_sync_reading);
        // The download dialog is created only once and is kept when the view is recreated. It is
        // built with the host activity held by the base class.
        if (speechHelper == null) {
            speechHelper = new OralTrainingDownloadDialog(activity);
        }
        TouchScaleUtils.addTouchScale(pkArenaLayout);
        TouchScaleUtils.addTouchScale(accomplishmentsLayout);
        TouchScaleUtils.addTouchScale(spokenStarLayout);
        TouchScaleUtils.addTouchScale(auditionText);
        TouchScaleUtils.addTouchScale(startText);
        // The banner is only looked up here. showBannerVoices sets its factory, listeners and data
        // once a non-empty list exists.
        bannerView = rootView.findViewById(R.id.bv_funny_banner);
    }

    /**
     * Builds the shared image options, restores the cached tutor info and dubbing lists into the
     * views, and then asks the server for fresh tutor info. onError calls it again after clearing
     * the cache, so it must also work when nothing is cached.
     */
    private void isRapidClick() {
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.video_load_before).showImageOnFail(R.drawable.video_load_before).showImageOnLoading(R.drawable.video_load_before)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(20)).build();
        tutorEntity = SharedPrefsUtils.getTutorInfo(activity);
        // With no chosen book, bookId stays empty and initDialog is skipped, so the reading card
        // keeps its current layout state until the 701 response arrives.
        if (tutorEntity == null || tutorEntity.getBook_chosen() == null) {
            bookId = "";
        } else {
            bookId = tutorEntity.getBook_chosen().getBook_id();
            initDialog();
        }
        // These prefs keys are the same ones that onResult 702 and 735 write, so the lists saved
        // from one response are shown on the next launch.
        voiceList = SharedPrefsUtils.getTutorDubbingList(activity, "sp_spoken_voice");
        albumVoiceList = SharedPrefsUtils.getTutorDubbingList(activity, "sp_spoken_album");
        showBannerVoices(voiceList);
        showAlbum(albumVoiceList);
        requestTutorInfo(bookId);
    }

    @Override
    protected void initBefore() {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (isAdded()) {
            FragmentManager fm = getChildFragmentManager();
            Fragment syncFragment = fm.findFragmentByTag(TutorSyncFragment.TAG);
            LanvifenPushOpenView openView = new LanvifenPushOpenView(title);
            switch (openView.getActName()) {
                case "com.lanvifen.students.activity.oraltraining.TutorActivity":
                    // The child is hidden only if it exists and is visible, so the same push
                    // arriving twice does nothing.
                    if (syncFragment != null && syncFragment.isVisible()) {
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.hide(syncFragment);
                        ft.commitAllowingStateLoss();
                    }
                    break;
                case "com.lanvifen.studentshd.oraltraining.fragment.SynchroReadingFragment":
                    if (syncFragment == null || !syncFragment.isVisible()) {
                        openSyncReading();
                    }
                    break;
                case "com.lanvifen.students.activity.oraltraining.TutorCommonH5Act":
                case "com.lanvifen.students.activity.webpage.AllH5WebAct":
                    String h5Url = JsonParseUtil.parseH5Path(title);
                    if (!TextUtils.isEmpty(h5Url)) {
                        openH5Page(h5Url);
                    }
                    break;
            }
            // Clearing the title re-enters this method through setTitle, and the empty-title check
            // stops it there, so each push title is handled once.
            setTitle("");
        }
    }

    /**
     * Fills the reading card from tutorEntity: the news badges, the chosen lesson number and
     * title, and the click listeners of the two reading buttons. It returns early when no tutor
     * info is loaded.
     */
    private void initDialog() {
        if (tutorEntity == null) {
            return;
        }
        // Any non-zero news count shows the badge, and zero hides it.
        if (tutorEntity.getAchievement_news() != 0) {
            accomplishmentsMsgText.setVisibility(View.VISIBLE);
        } else {
            accomplishmentsMsgText.setVisibility(View.GONE);
        }
        if (tutorEntity.getOral_star_news() != 0) {
            spokenStarMsgText.setVisibility(View.VISIBLE);
        } else {
            spokenStarMsgText.setVisibility(View.GONE);
        }
        // 课程列表信息
        chapterList = tutorEntity.getChapters();
        // INVISIBLE keeps the card's space in the layout while hiding it when there are no
        // chapters.
        if (chapterList == null || chapterList.size() <= 0) {
            readingLayout.setVisibility(View.INVISIBLE);
        } else {
            // 正常加载课程
            // 取出可以默认打开的课程和用户做过课程的状态,填充进布局
            readingLayout.setVisibility(View.VISIBLE);
            // Picks the lesson. It starts at the first chapter, moves to the chapter whose id
            // matches the chosen chapter_id, and moves one further if that chapter has been read.
            // For example, with chapters A, B and C and chosen B with read_count 3, the index goes
            // 0 → 1 → 2. With chosen C and reads it stays at 2, and with an id that is not found
            // it stays at 0.
            chapterIndex = 0;
            boolean isPassed = false;
            if (tutorEntity.getBook_chosen() != null) {
                String currentId = tutorEntity.getBook_chosen().getChapter_id();
                if (!TextUtils.isEmpty(currentId)) {
                    // The loop does not break. If several chapters share the id, the last match
                    // sets the index, and any matching chapter with reads marks the lesson as
                    // passed.
                    for (int i = 0; i < chapterList.size(); i++) {
                        ChapterEntity chapterEntity = chapterList.get(i);
                        if (currentId.equals(chapterEntity.getChapter_id())) {
                            chapterIndex = i;
                            if (chapterList.get(i).getRead_count() != 0) {
                                isPassed = true;
                            }
                        }
                    }
                }
                if (isPassed) {
                    if (chapterIndex + 1 < chapterList.size()) {
                        chapterIndex = chapterIndex + 1;
                    }
                }
            }
            //取出当前chapter => first or next
            currentChapter = chapterList.get(chapterIndex);
            // Shows the lesson number as one-based, so chapterIndex 0 is displayed as lesson 1.
            lessonText.setText("第" + (chapterIndex + 1) + "课");
            // Stores the zero-based index in the shared static LaunchFlags.tutorChapterIndex.
            LaunchFlags.tutorChapterIndex = chapterIndex;

            lessonTitleText.setText(currentChapter.getChapter_title());
            auditionText.setOnClickListener(this);
            startText.setOnClickListener(this);
        }
    }

    /**
     * Dispatches clicks by view id. The reading buttons, achievement card and oral-star card go
     * through their click guards. The PK, achievement and oral-star cards proceed only when
     * DialogUtil.checkTouristLogin returns false.
     */
    @Override
    public void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.rl_reading_checkmore:
                openSyncReading();
                break;
            case R.id.tv_reading_audition:
                // Without a chosen book there is no lesson to practise, so the click is ignored
                // without tracking.
                if (tutorEntity == null || tutorEntity.getBook_chosen() == null) {
                    break;
                }
                Map<String, Object> params1 = new HashMap<>();
                params1.put("textbookType", tutorEntity.getBook_chosen().getBook_id());
                params1.put("unitNumber", currentChapter.getChapter_title());
                params1.put("lessonNumber", (chapterIndex + 1));
                ZhugeUtils.trackEventWithMap("student_spoken_tryRead", params1);
                // Only the first click starts a request. The guard stays true even if
                // startPractice returns early, and it stays true until resetFlags(false) runs in
                // onResume, onError, onCancelClick or after a failed download.
                if (!readingClicked) {
                    readMode = MODE_AUDITION;
                    startPractice(currentChapter);
                }
                readingClicked = true;
                break;
            case R.id.tv_reading_start:
                if (tutorEntity == null || tutorEntity.getBook_chosen() == null) {
                    break;
                }
                Map<String, Object> params2 = new HashMap<>();
                params2.put("textbookType", tutorEntity.getBook_chosen().getBook_id());
                params2.put("unitNumber", currentChapter.getChapter_title());
                params2.put("lessonNumber", (chapterIndex + 1));
                ZhugeUtils.trackEventWithMap("student_spoken_startRead", params2);
                if (!readingClicked) {
                    readMode = MODE_START;
                    startPractice(currentChapter);
                }
                readingClicked = true;
                break;
            case R.id.rl_funny_checkmore:
                ZhugeUtils.trackEventWithMap("student_spoken_moreFunDubbing", null);
                Intent ftIntent = new Intent();
                ftIntent.setClass(activity, FunnyDubbingListAct.class);
                startActivity(ftIntent);
                break;
            case R.id.rl_dubbing_check_more:
                ZhugeUtils.trackEventWithMap("student_spoken_moreDubbingAlbum", null);
                Intent daIntent = new Intent();
                daIntent.setClass(activity, DubbingAlbumAct.class);
                startActivity(daIntent);
                break;
            case R.id.goto_pk_arena:
                if (!DialogUtil.checkTouristLogin(activity)) {
                    ZhugeUtils.trackEventWithMap("student_spoken_arena", null);
                    startActivity(new Intent(activity, TutorCommonPKAct.class));
                }
                break;
            case R.id.my_accomplishments_rlayout:
                if (!DialogUtil.checkTouristLogin(activity)) {
                    ZhugeUtils.trackEventWithMap("student_spoken_myAchievement", null);
                    statType = "achievement";
                    if (!achievementClicked) {
                        // The reply arrives as request code 707, and onResult opens its URL in
                        // AllH5WebAct.
                        fetchStatus("achievement");
                    }
                    achievementClicked = true;
                }
                break;
            case R.id.spoken_star_rlayout:
                if (!DialogUtil.checkTouristLogin(activity)) {
                    ZhugeUtils.trackEventWithMap("student_spoken_oralLanguageStar", null);
                    statType = "oral_star";
                    if (!oralStarClicked) {
                        fetchStatus("oral_star");
                    }
                    oralStarClicked = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the sync-reading child fragment. If a child with the tag already exists it is shown
     * again. Otherwise a new one is created with the current tutor info, bookId and a refresh
     * callback, and added into the fl_sync_reading container with enter and exit animations.
     * commitAllowingStateLoss lets the transaction commit even after the state has been saved.
     */
    private void openSyncReading() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment syncFragment = fragmentManager.findFragmentByTag(TutorSyncFragment.TAG);
        if (syncFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(syncFragment);
            transaction.commitAllowingStateLoss();
        } else {
            syncFragment = new TutorSyncFragment();
            // Falls back to the cached tutor info when no server response has been loaded yet.
            if (tutorEntity == null) {
                tutorEntity = SharedPrefsUtils.getTutorInfo(activity);
            }
            ((TutorSyncFragment) syncFragment).setTutorEntity(tutorEntity);
            ((TutorSyncFragment) syncFragment).setBookId(bookId);
            ((TutorSyncFragment) syncFragment).setTaskCallback(new BaseFragment.TaskCallback() {
                // When the child runs this callback, the fragment reloads the tutor info that the
                // child saved to prefs and refreshes bookId and the reading card.
                @Override
                public void execute() {
                    tutorEntity = SharedPrefsUtils.getTutorInfo(activity);
                    if (tutorEntity == null || tutorEntity.getBook_chosen() == null) {
                        bookId = "";
                    } else {
                        bookId = tutorEntity.getBook_chosen().getBook_id();
                        initDialog();
                    }
                    // initDialog returns at once when the reloaded entity is null, so this call
                    // only refreshes the card when there is tutor info.
                    initDialog();
                }
            });
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_exit, R.anim.h_fragment_enter, R.anim.h_fragment_exit);
            transaction.add(R.id.fl_sync_reading, syncFragment, TutorSyncFragment.TAG);
            transaction.commitAllowingStateLoss();
        }
    }


    @Override
    public void onResult(String msg, int what) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        switch (what) {
            case 701:
                // A parse failure stores null both in the field and in the prefs cache. initDialog
                // then returns early, and the card keeps whatever it showed before.
                try {
                    tutorEntity = JsonParser.toObject(msg, TutorEntity.class);
                } catch (Exception e) {
                    tutorEntity = null;
                }
                SharedPrefsUtils.setTutorInfo(activity, tutorEntity);
                initDialog();
                break;
            case 702:
                // Only a non-empty list is cached and shown. Otherwise the raw response is tracked
                // as an error, and the previous cache and banner are kept.
                voiceList = JsonParser.toList(msg, VoiceBean.class);
                if (voiceList != null && voiceList.size() > 0) {
                    SharedPrefsUtils.setTutorDubbing(activity, msg, "sp_spoken_voice");
                    showBannerVoices(voiceList);
                } else {
                    ZhugeUtils.trackEventWithParams("student_tutor_pinyinindex_error", new String[]{"back_result"}, new String[]{msg});
                }
                break;
            case 735:
                albumVoiceList = JsonParser.toList(msg, VoiceBean.class);
                if (albumVoiceList != null && albumVoiceList.size() > 0) {
                    SharedPrefsUtils.setTutorDubbing(activity, msg, "sp_spoken_album");
                    showAlbum(albumVoiceList);
                } else {
                    ZhugeUtils.trackEventWithParams("student_tutor_album_error", new String[]{"back_result"}, new String[]{msg});
                }
                break;
            case 703:
            // Both practice codes share one path. The pageType chosen in requestVoiceBiz tells the
            // practice screen which kind it is.
            case 705:
                prepareAudio(msg, pageType);
                break;
            case 707:
                String h5Url = JsonParseUtil.parseH5Path(msg);
                if (!TextUtils.isEmpty(h5Url)) {
                    openH5Page(h5Url);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int errorCode, String error, int what) {
        resetFlags(false);
        if (errorCode == 120012 || errorCode == 60006) {
            NetWorkUtil.handleRequestError(errorCode, activity, error);
            if (chapterList != null) {
                chapterList.clear();
            }
            SharedPrefsUtils.setTutorInfo(activity, (TutorEntity) null);
            isRapidClick();
        } else {
            NetWorkUtil.handleRequestError(errorCode, activity, error);
        }
    }


    /**
     * 按类型请求h5页面地址
     */
    private void fetchStatus(String type) {
        // The type is "achievement" or "oral_star", as set by handleClick. The reply comes back
        // under request code 707.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        getRequest("https://mapi.example/stuhd/url/get", params, 707, this, false);
    }

    private void openH5Page(String h5Url) {
        // The page URL is passed as the "url" extra.
        Intent intent = new Intent(activity, AllH5WebAct.class);
        intent.putExtra("url", h5Url);
        startActivity(intent);
    }

    /**
     * Needs loaded tutor info, a chapter and a non-empty biz code, and otherwise returns without a
     * request. It calls getBook_chosen without checking it, so callers must have a chosen book, as
     * handleClick does.
     */
    private void startPractice(ChapterEntity data) {
        if (tutorEntity == null || data == null) {
            return;
        }
        String biz = data.getBiz();
        if (biz == null || biz.length() <= 0) {
            return;
        }
        requestVoiceBiz(biz, tutorEntity.getBook_chosen().getBook_id(), data.getChapter_id());
    }

    //audition和start共用一套
    private void requestVoiceBiz(String biz, String bookId, String chapterId) {
        // The listed biz codes fall into two groups. The first sends request 703 and sets pageType
        // 112, and the second sends 705 and sets 115. A biz code in neither group sends nothing,
        // and readingClicked stays set until the next reset.
        Map<String, String> params = new HashMap<>();
        params.put("book_id", bookId);
        params.put("chapter_id", chapterId);
        params.put("biz", biz);
        if (biz.equals("2020300020006") || biz.equals("2020300120006")
                || biz.equals("2020300220006") || biz.equals("2020300320006")
                || biz.equals("002")) {
            requestCount(params, 703, true);
            pageType = 112;
        } else if (biz.equals("2020300020005") || biz.equals("2020300120005")
                || biz.equals("2020300220005") || biz.equals("2020300320005")
                || biz.equals("2020300420005") || biz.equals("2020300520005") || biz.equals("003")) {
            requestCount(params, 705, true);
            pageType = 115;
        }
    }

    /**
     * Requests the practice text for one chapter. The caller's request code decides which onResult
     * case handles the reply, and isSection is passed through as the last getRequest argument.
     */
    private void requestCount(Map<String, String> params, int what, boolean isSection) {
        getRequest("https://mapi.example/stuhd/spoken/getcnt", params, what, this, isSection);
    }

    private void requestPeiyinIndex() {
        // The high-school section keeps the fallback "4" here, while requestAlbumIndex uses "3". A
        // primary or middle period maps to "1" or "2" in both.
        String section = mapSchoolSection(EkwStudentApp.getInstance().getPeriod(), "4");
        HashMap<String, String> params = new HashMap<>();
        params.put("section", section);
        // The reply is handled as request code 702. The last argument is true only while no tutor
        // info is loaded.
        getRequest("https://mapi.example/stuhd/spoken/peiyinindex", params, 702, this, tutorEntity == null);
    }

    private void requestAlbumIndex(String page) {
        String section = mapSchoolSection(EkwStudentApp.getInstance().getPeriod(), "3");
        HashMap<String, String> params = new HashMap<>();
        // The album endpoint takes the section as "xueduan" and the page as "method". Its reply is
        // handled as request code 735.
        params.put("xueduan", section);
        params.put("method", page);
        getRequest("https://mapi.example/stuhd/spoken/albumindex", params, 735, this, tutorEntity == null);
    }

    /**
     * Copies a non-empty list into bannerVoices, builds one indicator dot per item, shows the
     * first item's title and play count, and then configures and starts the banner. An empty or
     * null list is only tracked as an error, and the current banner is left as it was.
     */
    private void showBannerVoices(List<VoiceBean> voiceList) {
        if (voiceList != null && voiceList.size() > 0) {
            bannerVoices.clear();
            bannerVoices.addAll(voiceList);
        } else {
            ZhugeUtils.trackEventWithParams("student_tutor_pinyinindex_error", new String[]{"back_result"},
                    new String[]{"setVoiceData方法内:" + JsonParser.toJson(voiceList)});
            return;
        }
        if (bannerVoices != null && bannerVoices.size() > 0) {
            // Removes the dots from the previous call so that the dot count matches the new list.
            indicatorLayout.removeAllViews();
            for (int i = 0; i < bannerVoices.size(); i++) {
                ImageView dot = new ImageView(activity);
                // getDimension already returns pixels, and applyDimension with COMPLEX_UNIT_PX
                // returns that value unchanged. The int cast only truncates, for example 42.0
                // becomes 42.
                int dp16 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_16), getResources().getDisplayMetrics());
                int dp4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_4), getResources().getDisplayMetrics());
                int dp1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_1), getResources().getDisplayMetrics());

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp16, dp4);
                params.setMargins(dp1, 0, dp1, 0);
                dot.setLayoutParams(params);
                dot.setLayoutParams(params);
                dot.setBackgroundResource(R.drawable.shape_indicator_unselect);
                indicatorLayout.addView(dot);
            }
            // Child 0 exists because the list is known to be non-empty here, so the first dot
            // starts selected, in step with bannerIndex.
            indicatorLayout.getChildAt(0).setBackgroundResource(R.drawable.shape_indicator_select);
            funnyPlayCountText.setText(bannerVoices.get(0).getReadNum());
            funnyTitleText.setText(bannerVoices.get(0).getName());
            bannerView.setViewFactory(new BannerView.BannerViewFactory<VoiceBean>() {
                @Override
                public View createView(VoiceBean item, int pos) {
                    View view = View.inflate(activity, R.layout.item_banner_image, null);
                    ImageView imageView = view.findViewById(R.id.iv_banner_image);
                    ImageLoader.getInstance().displayImage(item.getImg_url(), imageView, imageOptions);
                    return view;
                }
            }).setOnPageSelectedListener(new BannerView.OnBannerSelectedListener() {
                @Override
                public void onBannerSelected(int pos) {
                    // Clears the old dot, records the new page and highlights its dot, so exactly
                    // one dot is selected at a time.
                    indicatorLayout.getChildAt(bannerIndex).setBackgroundResource(R.drawable.shape_indicator_unselect);
                    bannerIndex = pos;
                    indicatorLayout.getChildAt(bannerIndex).setBackgroundResource(R.drawable.shape_indicator_select);
                    funnyPlayCountText.setText(bannerVoices.get(pos).getReadNum());
                    funnyTitleText.setText(bannerVoices.get(pos).getName());
                }
            }).setOnItemClickListener(new BannerView.OnBannerClickListener<VoiceBean>() {
                @Override
                public void onBannerClick(VoiceBean item, int pos) {
                    // Visitors are stopped here, so a banner tap opens nothing unless
                    // DialogUtil.checkTouristLogin returns false.
                    if (DialogUtil.checkTouristLogin(activity)) {
                        return;
                    }
                    ZhugeUtils.trackEventWithMap("student_spoken_recommendedVideo", null);
                    if (bannerVoices != null && bannerVoices.size() > 0) {
                        selectedVoice = bannerVoices.get(pos);
                    }
                    if (selectedVoice == null) {
                        return;
                    }
                    //开启推荐视频详情页
                    String artName = selectedVoice.getName() != null ? selectedVoice.getName() : "";
                    String labelTopicName = selectedVoice.getTopic_name() != null ? selectedVoice.getTopic_name() : "";
                    // The grade and VIP values are parsed to int and turned back into strings for
                    // the extras. A value such as "05" therefore arrives as "5".
                    int gradeId = Integer.parseInt(selectedVoice.getGrade());
                    int isVip = Integer.parseInt(selectedVoice.getIsVip());
                    String unitId = selectedVoice.getUnit_id();
                    String articleId = selectedVoice.getId();
                    Intent intent = new Intent(activity, FunnyDubbingPreviewVideoAct.class);
                    // The preview is opened with isPortrait set to false.
                    intent.putExtra("isPortrait", false);
                    intent.putExtra("name", artName);
                    intent.putExtra("labelTopicName", labelTopicName);
                    intent.putExtra("labelGrade", String.valueOf(gradeId));
                    intent.putExtra("labelIsVip", String.valueOf(isVip));
                    intent.putExtra("unit_id", unitId);
                    intent.putExtra("article_id", articleId);
                    startActivity(intent);
                }
            }).setData(bannerVoices).startAutoPlay();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the auto-play that showBannerVoices started, once the banner's view is torn down.
        super.onDestroyView();
        bannerView.stopAutoPlay();
    }

    /**
     * Shows only the first album of the list, with its title, play count and image, and opens that
     * album's detail page with its id when the image is tapped. An empty or null list is tracked
     * as an error, and the card keeps its previous content.
     */
    private void showAlbum(List<VoiceBean> voiceList) {
        if (voiceList != null && voiceList.size() > 0) {
            albumVoices.clear();
            albumVoices.addAll(voiceList);
        } else {
            ZhugeUtils.trackEventWithParams("student_tutor_album_error", new String[]{"back_result"},
                    new String[]{"setAlbumData方法内:" + JsonParser.toJson(voiceList)});
            return;
        }
        if (albumVoices != null && albumVoices.size() > 0) {
            final VoiceBean entity = albumVoices.get(0);
            dubbingTitleText.setText(entity.getName());
            dubbingPlayCountText.setText(entity.getReadNum());

            // Built with the same settings as the imageOptions field, including rounded corners
            // and the placeholder.
            DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.video_load_before).showImageOnFail(R.drawable.video_load_before).showImageOnLoading(R.drawable.video_load_before)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true).displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(20)).build();
            ImageLoader.getInstance().displayImage(entity.getImg_url(), albumImage, imageOptions);

            albumImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZhugeUtils.trackEventWithMap("student_spoken_recommendedAlbum", null);
                    if (entity != null) {
                        Intent intent = new Intent(activity, DubbingAlbumDetailAct.class);
                        intent.putExtra("albumId", entity.getId());
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * 将学段映射为接口参数：小学为1，初中为2，高中沿用传入值，其他为null
     */
    public String mapSchoolSection(String local, String section) {
        // local must not be null, because a switch on a null String throws NullPointerException.
        // For example, ("school_primary", "4") gives "1", ("school_high", "4") gives "4", and an
        // unknown period gives null.
        switch (local) {
            case "school_primary":
                section = "1";
                break;
            case "school_middle":
                section = "2";
                break;
            case "school_high":
                break;
            default:
                section = null;
                break;
        }
        return section;
    }

    /**
     * Sets all three click guards to the given value. Every call shown passes false, which lets
     * the buttons send a request again.
     */
    private void resetFlags(boolean reset) {
        achievementClicked = reset;
        oralStarClicked = reset;
        readingClicked = reset;
    }

    /**
     * Reads the audio path from the practice response and stops if there is none. A file already
     * on disk leads straight to the practice screen. Otherwise the response is kept in pendingJson
     * and the download starts, and the practice screen opens from the download's success callback.
     */
    private void prepareAudio(String msg, int type) {
        audioPath = JsonParseUtil.parseTutorReadTextAudioPath(msg);
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }
        if (!LocalFileUtil.isLocalFileExists(audioPath)) {
            pendingJson = msg;
            startPlayback(audioPath);
        } else {
            launchReadActivity(readMode, msg, type);
        }
    }

    private void startPlayback(String audioPath) {
        if (speechHelper != null) {
            // Starts the download using the base class's requestWrapper, with RecordHandler for
            // progress and results and this fragment for cancel clicks.
            speechHelper.downloadAudioWithHint(audioPath, requestWrapper, new RecordHandler(), TutorFragment.this);
        }
    }

    /**
     * Opens the practice activity chosen by mode, with the response JSON, page type, current
     * chapter and book id, plus fixed PK extras for a non-PK run. It posts to the UI thread
     * because the download timer calls it from a Timer thread. An unknown mode or an empty chapter
     * list launches nothing.
     */
    private void launchReadActivity(final int mode, final String json, final int type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = null;
                switch (mode) {
                    case MODE_START:
                        intent = new Intent(activity, TutorReadCommonStartActivity.class);
                        break;
                    case MODE_AUDITION:
                        intent = new Intent(activity, TutorAuditionAct.class);
                        break;
                    default:
                        break;
                }
                if (intent == null) {
                    return;
                }
                if (tutorEntity.getChapters() != null && tutorEntity.getChapters().size() > 0) {
                    intent.putExtra("json", json);
                    intent.putExtra("type", type);
                    intent.putExtra("chapter", (Serializable) tutorEntity.getChapters().get(chapterIndex));
                    intent.putExtra("book_id", tutorEntity.getBook_chosen().getBook_id());
                    intent.putExtra("target_id", "0");
                    intent.putExtra("msg_id", "0");
                    intent.putExtra("pkname", "对手");
                    intent.putExtra("pkscore", "0");
                    intent.putExtra("isShowNext", true);
                    intent.putExtra("pk", false);
                    // The result code 104 is handled in onActivityResult, which reloads the tutor
                    // info so that the next lesson choice reflects the new read counts.
                    startActivityForResult(intent, 104);
                }
            }
        });
    }

    /**
     * Receives the download callbacks. Here onStart closes the dialog window, onVolume reports
     * progress, onCancel is treated as a successful download, and onUploadDone is treated as a
     * failure. Each callback records the state that onResume uses later.
     */
    private class RecordHandler implements EngineCallback {

        @Override
        public void onStart() {
            if (speechHelper != null) {
                speechHelper.dismissWindow(activity);
            }
        }

        @Override
        public void onVolume(float volume) {
            // TYPE_ONE marks the download as in progress, so onResume shows the window again if
            // the user left and came back.
            recordState = OralTrainingDownloadDialog.TYPE_ONE;
            if (speechHelper != null) {
                speechHelper.setProgress(volume);
            }
        }

        @Override
        public void onCancel(String id, String totalText, long wordsNum) {
            recordState = OralTrainingDownloadDialog.TYPE_TWO;
            if (speechHelper != null) {
                speechHelper.showLoadSuccess();
            }
            // 一秒后关闭提示并进入练习页
            timer = new Timer();
            // After 1000 ms on the Timer thread the window is closed and the practice screen opens
            // for the mode the user picked. pendingJson and pageType were stored when the request
            // and its response happened.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (speechHelper != null) {
                        speechHelper.dismissWindow(activity);
                    }

                    if (readMode == MODE_START) {
                        launchReadActivity(MODE_START, pendingJson, pageType);
                    } else if (readMode == MODE_AUDITION) {
                        launchReadActivity(MODE_AUDITION, pendingJson, pageType);
                    }

                }
            }, 1000);
        }


        @Override
        public void onUploadDone(String id, int errCode, String errInfo, long words) {
            recordState = OralTrainingDownloadDialog.TYPE_THREE;
            if (speechHelper != null) {
                speechHelper.showLoadFailed();
            }
            // After 1000 ms the failure hint is closed and the guards are cleared, so the user can
            // tap a reading button again.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (speechHelper != null) {
                        speechHelper.dismissWindow(activity);
                    }
                    resetFlags(false);
                }
            }, 1000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 104 comes from launchReadActivity. The refresh brings new read counts, so
        // initDialog can move on to the next lesson.
        if (requestCode == 104) {
            requestTutorInfo(bookId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (speechHelper == null) {
            return;
        }
        resetFlags(false);

        if (speechHelper != null) {
            if (recordState == OralTrainingDownloadDialog.TYPE_ONE) {
                speechHelper.reshowWindow();
            }
            if (recordState == OralTrainingDownloadDialog.TYPE_TWO || recordState == OralTrainingDownloadDialog.TYPE_THREE) {
                speechHelper.dismissWindow(activity);
            }
        }
        requestPeiyinIndex();
        requestAlbumIndex("0");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the last audio path back to the download dialog, then cancels the latest timer so
        // that a delayed launch or reset does not run after destruction.
        releasePlayback(audioPath);
        if (timer != null) {
            timer.cancel();
        }
    }

    private void releasePlayback(String audioPath) {
        if (speechHelper != null) {
            speechHelper.startDownload(requestWrapper, audioPath);
        }
    }

    private void requestTutorInfo(String bookId) {
        // The book_id is empty when no book is chosen. The reply is handled as request code 701.
        HashMap<String, String> params = new HashMap<>();
        params.put("book_id", bookId);
        getRequest("https://mapi.example/stuhd/spoken", params, 701, this, tutorEntity == null);
    }

    @Override
    public void onCancelClick() {
        resetFlags(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
