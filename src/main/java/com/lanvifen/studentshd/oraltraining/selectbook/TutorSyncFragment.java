/*
 * Shows the chapter grid of the chosen textbook and a right-side popup for picking a book by stage
 * and grade, on two pager pages: the front page lists synchronous books and the back page lists
 * expanded books. requestBookInfo sends request 701, and its reply becomes tutorEntity and fills
 * the grid. The first tap on the title sends the catalogue request 735, whose reply is sorted into
 * 13 per-grade buckets in cogradientBooks and continuationBooks; the popup adapters then show the
 * bucket at selectedIndex, and picking a book goes through onBookChosen back to 701. Tapping a
 * chapter sends request 703 or 705; handleBookResponse either starts the reading or audition
 * activity at once or first downloads the audio through OralTrainingDownloadDialog, whose
 * PlaybackCallback starts the activity after success. Every reply arrives in onResult, keyed by
 * request code, and the popup code shares stageId, selectedIndex, currentPage and pageFlag.
 */
package com.lanvifen.studentshd.oraltraining.selectbook;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.callback.EngineCallback;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LocalFileUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.OralTrainingDownloadDialog;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.main.fragment.base.NetworkFragment;
import com.lanvifen.studentshd.oraltraining.activity.TutorAuditionAct;
import com.lanvifen.studentshd.oraltraining.activity.TutorCommonH5Act;
import com.lanvifen.studentshd.oraltraining.activity.TutorReadCommonStartActivity;
import com.lanvifen.studentshd.oraltraining.adapter.GradeAdapter;
import com.lanvifen.studentshd.oraltraining.adapter.ReadingChapterAdapter;
import com.lanvifen.studentshd.oraltraining.adapter.SelectBookAdapter;
import com.lanvifen.studentshd.oraltraining.entity.AllBooksEntity;
import com.lanvifen.studentshd.oraltraining.entity.ChapterEntity;
import com.lanvifen.studentshd.oraltraining.entity.TutorBookProgressEntity;
import com.lanvifen.studentshd.oraltraining.entity.TutorEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/*
 * Desc:同步、扩展阅读Fragment
 */
public class TutorSyncFragment extends NetworkFragment
        implements OralTrainingDownloadDialog.CancelCallback,NetworkFragment.RequestResultListener{
    public final static String TAG = "b";
    private View contentView;
    private RecyclerView chapterList;
    private RelativeLayout emptyLayout,backLayout;
    private TextView bookTitleView;


    /**
     * Tab strip at the top of the popup; setupPopupLayout reads its measured width and height to
     * size selectedBgView.
     */
    private View popupTopView;
    private ViewPager pageViewPager;
    private ImageView popupCloseIcon;
    /**
     * Highlight block under the active tab; switchPage slides it sideways by halfWidth.
     */
    private View selectedBgView;
    private TextView syncTextView, expandTextView;
    //tab页
    private List<View> pageViews;

    /**
     * Grid adapter for the current book's chapters; its listener records chapterIndex and
     * pendingMode before openChapter runs.
     */
    private ReadingChapterAdapter chapterAdapter;

    /**
     * Book data from request 701. It is set from outside by setTutorEntity or replaced in
     * onResult. openChapter, openH5Page and startTutorActivity read its chapter list and
     * book_chosen, so these need a non-null book_chosen.
     */
    private TutorEntity tutorEntity;
    private PopupWindow popupWindow;
    private View popupView;
    /**
     * stageId takes "1", "6" or "10" in the switch blocks, and these map to the tv_primary,
     * tv_middle and tv_high tabs. An empty bookId means no book is chosen, and onBooksLoaded then
     * picks a default book.
     */
    private String bookId = "", stageId = "", categoryId = "";

    private List<ChapterEntity> chapters;

    /**
     * Grid position of the tapped chapter. It indexes tutorEntity.getChapters() later, so the
     * adapter must show that same list in the same order.
     */
    private int chapterIndex;
    /**
     * Set to true on every chapter tap, and cleared only through setLoading(false) in onResume,
     * onError, onCancelClick and the failure timer; while it is true, chapter taps do nothing.
     */
    private boolean isLoading;
    /**
     * Download dialog, created once in initViews and reused for every chapter download.
     */
    private OralTrainingDownloadDialog audioPlayer;
    /**
     * Type of the latest PlaybackCallback event (progress, success or failure); onBookChosen and
     * onActivityResult use it to re-show or dismiss the dialog.
     */
    private int lastActionType;
    private boolean isWaiting;
    /**
     * Holds the most recent one-second timer started by PlaybackCallback; each new event replaces
     * it.
     */
    private Timer timer;


    /**
     * Set to FIRST_MODE or SECOND_MODE on a chapter tap, and read after the download to choose
     * which activity to start.
     */
    private int pendingMode;//0初始化 1开始朗读 2试听
    /**
     * 112 or 115, set in requestChapterCount and passed to the started activity as its "type"
     * extra.
     */
    private int pendingCode;
    /**
     * Stored only when the audio file is missing, so the success timer can still hand the reply to
     * startTutorActivity after the download.
     */
    private String pendingResponse = "";//资源下载完成后使用的json数据

    private final int ZERO_MODE = 0;
    private final int ONE_MODE = 1;


    /**
     * Page the popup treats as active (0 sync, 1 expand). It is kept in step with the pager by
     * switchPage and onPageSelected, and it decides which list scrolls to its saved position.
     */
    private int currentPage = 0;
    //0同步 1扩展
    private int pageFlag = 0;

    /**
     * Two inflations of the same layout, so both pages use the same view ids; every lookup must
     * start from the right root view.
     */
    private View frontPageView, backPageView;

    /**
     * Measured in setupPopupLayout and still 0 before the tab strip is laid out, so a switchPage
     * before then moves the highlight by nothing.
     */
    private int halfWidth = 0;
    private int popupHeight = 0;


    /**
     * Whether each page's book dropdown is open; updateFrontSelector and updateBackSelector read
     * these flags to show or hide the list, backdrop and arrow.
     */
    private boolean isBookExpandedFront = false;
    private boolean isBookExpandedBack = false;

    //页面初始化状态
    private int initState = 0;//0未初始化 1已初始化

    /**
     * Bucket index 0–12 shared by both book lists. setSelectedIndex derives it from a grade
     * position and the stage, for example stage "6" with position 2 gives 8.
     */
    private int selectedIndex;

    /**
     * Saved scroll positions in the front and back book lists, set during grouping to the chosen
     * book's position in its bucket.
     */
    private int lastIndexFront = 0, lastIndexBack = 0;


    /**
     * Key handed to openH5Page when a 707 reply arrives; the "spokentop" key adds chapter extras.
     */
    private String pendingKey;
    private String pendingPath;
    /**
     * FIRST_MODE starts TutorReadCommonStartActivity (start reading) and SECOND_MODE starts
     * TutorAuditionAct (audition).
     */
    private final int FIRST_MODE = 1;
    private final int SECOND_MODE = 2;

    private RelativeLayout expandHintLayout;
    private ImageView expandHintCloseIcon;

    private GradeAdapter gradeAdapterFront, gradeAdapterBack;
    private RecyclerView gradeListFront, gradeListBack;

    private SelectBookAdapter bookAdapterFront, bookAdapterBack;
    private RecyclerView bookListFront, bookListBack;

    /**
     * 13 buckets per list, created in initViews, so get(i) is valid for 0–12. Index 0 holds grade
     * "6" books of stage "6"; indices 1–6 are used by stage "1", 7–9 by stage "6" and 10–12 by
     * stage "10".
     */
    private List<List<AllBooksEntity.CogradientBooksBean>> cogradientBooks = new ArrayList<>();
    private List<List<AllBooksEntity.ContinuationBooksBean>> continuationBooks = new ArrayList<>();

    /**
     * Stage tabs on each page; the selected tab gets the checked background and #59CFF0 text, and
     * the others get #707B81.
     */
    private TextView primaryTextFront, primaryTextBack;
    private TextView middleTextFront, middleTextBack;
    private TextView highTextFront, highTextBack;

    /**
     * Hint shown instead of the book list when a dropdown is open and its bucket is empty.
     */
    private ImageView noBookIconFront, noBookIconBack;
    private TextView noBookTextFront, noBookTextBack;

    /**
     * Shows the chosen book's title on the page whose list holds it, and "请选择教材" on the other
     * page.
     */
    private TextView bookTitleFront, bookTitleBack;
    private ImageView selectBookIconFront, selectBookIconBack;
    /**
     * Backdrop shown while a dropdown is open; tapping it closes the dropdown.
     */
    private View bgSelectBookFront, bgSelectBookBack;

    protected boolean isCreated = false;//标记当前是否创建

    public TutorSyncFragment() {
    }

    /**
     * Inflates the layout and wires all views. If tutorEntity was handed in before creation, it
     * shows those chapters at once and still re-requests the chosen book. Otherwise it requests
     * book info with an empty id.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = View.inflate(activity, R.layout.fragment_tongbulangdu, null);
        initViews(contentView);
        if (tutorEntity != null) {
            chapters = tutorEntity.getChapters();
            // stageId must be set before isRapidClick runs, because that method picks the
            // highlighted stage tab and grade adapter from it.
            stageId = tutorEntity.getGrade();
            chapterAdapter.setChapters(chapters);
            // With an entity but no book_chosen, no request is sent, and the title keeps its
            // layout text.
            if (tutorEntity.getBook_chosen() != null) {
                bookId = tutorEntity.getBook_chosen().getBook_id();
                requestBookInfo(tutorEntity.getBook_chosen().getBook_id());
                String title = tutorEntity.getBook_chosen().getBook_title();
                bookTitleView.setText(TextUtils.isEmpty(title) ? "请选择教材" : title);
            }
        }else {
            // No entity yet: the 701 reply will create tutorEntity and fill the grid through
            // initDialog.
            requestBookInfo("");
        }
        // Must follow initViews, because it looks up views inside backPageView and frontPageView,
        // which initViews inflates.
        isRapidClick();
        return contentView;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isCreated = true;
    }

    @Override
    public void onResume() {
        // Clears the loading flags so chapter taps work again after coming back from the reading
        // or audition activity.
        super.onResume();
        setLoading(false);
    }

    /**
     * Builds the main views, the popup window with its two pages, the 13 empty buckets, the pager
     * and tab listeners, and the chapter grid. The buckets must exist before any grouping or
     * selectBook call.
     */
    private void initViews(View contentView) {
        emptyLayout = contentView.findViewById(R.id.layout_empty);
        backLayout = contentView.findViewById(R.id.rl_back);
        bookTitleView = contentView.findViewById(R.id.tv_jiaocai);
        chapterList = contentView.findViewById(R.id.rv_list_jiaocai);


        // Popup content is inflated separately; the window wraps its width, fills the height, and
        // is shown on the right in showBookPopup.
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.tutor_select_book_popupwindow, null);
        popupTopView = popupView.findViewById(R.id.fl_top);
        pageViewPager = popupView.findViewById(R.id.vp_book_grid);
        popupCloseIcon = popupView.findViewById(R.id.iv_close);
        selectedBgView = popupView.findViewById(R.id.view_bg_selected);
        syncTextView = popupView.findViewById(R.id.tv_books_sync);
        expandTextView = popupView.findViewById(R.id.tv_books_expand);
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

        frontPageView = View.inflate(activity, R.layout.fragment_books, null);
        backPageView = View.inflate(activity, R.layout.fragment_books, null);

        // Only registers a layout listener; the sizes are read later, once the popup's tab strip
        // has been laid out.
        setupPopupLayout();

        pageViews = new ArrayList<>(2);
        pageViews.add(frontPageView);//前
        pageViews.add(backPageView);//后

        // Fills indices 0–12 so that both bucket lists can be indexed by selectedIndex from the
        // start.
        for (int i = 0; i < 13; i++) {
            cogradientBooks.add(i, new ArrayList<>());
            continuationBooks.add(i, new ArrayList<>());
        }
        pageViewPager.setAdapter(new BookPagerAdapter());
        pageViewPager.setCurrentItem(currentPage);
        pageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Calls switchPage only when the selected page differs from currentPage. A tab click
            // has already called switchPage before setCurrentItem, so its echo here does not slide
            // the highlight twice.
            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    if (currentPage == 1) {
                        switchPage(0);
                    }
                }
                if (i == 1) {
                    if (currentPage == 0) {
                        switchPage(1);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        syncTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch comes first so that currentPage is already 1 when setCurrentItem
                // fires onPageSelected.
                if (currentPage == 1) {
                    switchPage(0);
                    pageViewPager.setCurrentItem(0, true);
                }
            }
        });
        expandTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage == 0) {
                    switchPage(1);
                    pageViewPager.setCurrentItem(1, true);
                }
            }
        });
        popupCloseIcon.setOnClickListener(view -> popupWindow.dismiss());

        // Notifies the base class callback if one is set, then hides this fragment with custom
        // animations; commitAllowingStateLoss lets the commit happen even after state is saved.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBack();
                }
                FragmentTransaction t = getFragmentManager().beginTransaction();
                t.setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_exit, R.anim.h_fragment_enter, R.anim.h_fragment_exit);
                t.hide(TutorSyncFragment.this);
                t.commitAllowingStateLoss();
            }
        });
        bookTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the catalogue is loaded, the tap requests books for the current stage,
                // and the 735 reply opens the popup; after that, the tap opens it directly.
                if (initState == 0) {
                    requestBooks(stageId);
                } else {
                    showBookPopup();
                }
            }
        });
        chapterList.setLayoutManager(new GridLayoutManager(activity, 2));
        chapters = new ArrayList<>();
        chapterAdapter = new ReadingChapterAdapter(activity, R.layout.item_sync_reading, chapters);

        // Both callbacks set isLoading to true whether or not a chapter opened. If openChapter
        // returns early, taps stay blocked until setLoading(false) runs.
        chapterAdapter.setListener(new ReadingChapterAdapter.ReadingChapterListener() {
            @Override
            public void onAudition(ChapterEntity chapter, int position) {
                if (!isLoading) {
                    chapterIndex = position;
                    pendingMode = SECOND_MODE;
                    openChapter(chapter);
                }
                isLoading = true;
            }

            @Override
            public void onStartReading(ChapterEntity chapter, int position) {
                if (!isLoading) {
                    chapterIndex = position;
                    pendingMode = FIRST_MODE;
                    openChapter(chapter);
                }
                isLoading = true;
            }
        });
        // Two-column gutter: position % 2 gives the left column 2dp on its right and the right
        // column 2dp on its left. An unbound child returns NO_POSITION (-1), -1 % 2 is -1, and
        // that falls to default with no offset.
        chapterList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view) % 2;
                switch (position) {
                    case 0:
                        outRect.left = dpToPx(0);
                        outRect.right = dpToPx(2);
                        break;
                    case 1:
                        outRect.left = dpToPx(2);
                        outRect.right = dpToPx(0);
                        break;
                    default:
                        break;
                }
            }
        });
        chapterList.setAdapter(chapterAdapter);

        // Created only once, so later view re-creations keep the same dialog.
        if (audioPlayer == null) {
            audioPlayer = new OralTrainingDownloadDialog(activity);
        }
    }

    /**
     * Looks up the popup page views and, from stageId, picks the GradeAdapter stage ("1"→1, "6"→2,
     * "10"→3, anything else→2) and highlights the matching tab on both pages. The book adapters
     * are still null on first creation; loadCogradientBooks and loadContinuationBooks create and
     * attach them later.
     */
    private void isRapidClick() {
        expandHintLayout = backPageView.findViewById(R.id.layout_tutor_expand_hint);
        expandHintCloseIcon = backPageView.findViewById(R.id.iv_tutor_expand_hint_close);
        // The hint's close icon goes through backClickListener, whose iv_tutor_expand_hint_close
        // case hides the hint and clears its preference.
        expandHintCloseIcon.setOnClickListener(backClickListener);

        if (SharedPrefsUtils.isExpandBookHint(activity)) {
            expandHintLayout.setVisibility(View.VISIBLE);
        }

        gradeListFront = frontPageView.findViewById(R.id.rv_grade);
        bookListFront = frontPageView.findViewById(R.id.rv_book);
        gradeListBack = backPageView.findViewById(R.id.rv_grade);
        bookListBack = backPageView.findViewById(R.id.rv_book);

        primaryTextFront = frontPageView.findViewById(R.id.tv_primary);
        primaryTextBack = backPageView.findViewById(R.id.tv_primary);
        middleTextFront = frontPageView.findViewById(R.id.tv_middle);
        middleTextBack = backPageView.findViewById(R.id.tv_middle);
        highTextFront = frontPageView.findViewById(R.id.tv_high);
        highTextBack = backPageView.findViewById(R.id.tv_high);

        bookTitleFront = frontPageView.findViewById(R.id.tv_book);
        bookTitleBack = backPageView.findViewById(R.id.tv_book);
        selectBookIconFront = frontPageView.findViewById(R.id.iv_select_book);
        selectBookIconBack = backPageView.findViewById(R.id.iv_select_book);

        bookTitleFront.setOnClickListener(frontClickListener);
        bookTitleBack.setOnClickListener(backClickListener);
        selectBookIconFront.setOnClickListener(frontClickListener);
        selectBookIconBack.setOnClickListener(backClickListener);

        noBookIconFront = frontPageView.findViewById(R.id.iv_no_book);
        noBookTextFront = frontPageView.findViewById(R.id.tv_no_book);
        noBookIconBack = backPageView.findViewById(R.id.iv_no_book);
        noBookTextBack = backPageView.findViewById(R.id.tv_no_book);

        bgSelectBookFront = frontPageView.findViewById(R.id.bg_select_book);
        bgSelectBookBack = backPageView.findViewById(R.id.bg_select_book);

        bgSelectBookFront.setOnClickListener(frontClickListener);
        bgSelectBookBack.setOnClickListener(backClickListener);

        switch (stageId) {
            case "1":
                gradeAdapterFront = new GradeAdapter(getActivity(), 1);
                gradeAdapterBack = new GradeAdapter(getActivity(), 1);
                primaryTextFront.setBackground(ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.tutor_bg_select_book_checked, null));
                primaryTextBack.setBackground(ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.tutor_bg_select_book_checked, null));
                primaryTextFront.setTextColor(Color.parseColor("#59CFF0"));
                primaryTextBack.setTextColor(Color.parseColor("#59CFF0"));
                break;
            case "6":
                gradeAdapterFront = new GradeAdapter(getActivity(), 2);
                gradeAdapterBack = new GradeAdapter(getActivity(), 2);
                middleTextFront.setBackground(ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.tutor_bg_select_book_checked, null));
                middleTextBack.setBackground(ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.tutor_bg_select_book_checked, null));
                middleTextFront.setTextColor(Color.parseColor("#59CFF0"));
                middleTextBack.setTextColor(Color.parseColor("#59CFF0"));
                break;
            case "10":
                gradeAdapterFront = new GradeAdapter(getActivity(), 3);
                gradeAdapterBack = new GradeAdapter(getActivity(), 3);
                highTextFront.setBackground(ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.tutor_bg_select_book_checked, null));
                highTextBack.setBackground(ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.tutor_bg_select_book_checked, null));
                highTextFront.setTextColor(Color.parseColor("#59CFF0"));
                highTextBack.setTextColor(Color.parseColor("#59CFF0"));
                break;
            default:
                gradeAdapterFront = new GradeAdapter(getActivity(), 2);
                gradeAdapterBack = new GradeAdapter(getActivity(), 2);
                middleTextFront.setBackground(ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.tutor_bg_select_book_checked, null));
                middleTextBack.setBackground(ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.tutor_bg_select_book_checked, null));
                middleTextFront.setTextColor(Color.parseColor("#59CFF0"));
                middleTextBack.setTextColor(Color.parseColor("#59CFF0"));
                break;
        }
        // A grade tap on either page derives selectedIndex from the position and the current
        // stage, marks it in both grade adapters, then fills the lists or fetches them through
        // selectBook. The expanded flag is set only for the tapped page.
        gradeAdapterFront.setOnGradeClickListener(new GradeAdapter.OnGradeClickListener() {
            @Override
            public void onGradeClick(int index) {
                isBookExpandedFront = true;
                setSelectedIndex(index);
                gradeAdapterFront.selectPosition(selectedIndex);
                gradeAdapterBack.selectPosition(selectedIndex);
                selectBook(stageId, selectedIndex);
            }
        });
        gradeAdapterBack.setOnGradeClickListener(new GradeAdapter.OnGradeClickListener() {
            @Override
            public void onGradeClick(int index) {
                isBookExpandedBack = true;
                setSelectedIndex(index);
                gradeAdapterFront.selectPosition(selectedIndex);
                gradeAdapterBack.selectPosition(selectedIndex);
                selectBook(stageId, selectedIndex);
            }
        });

        primaryTextFront.setOnClickListener(frontClickListener);
        middleTextFront.setOnClickListener(frontClickListener);
        highTextFront.setOnClickListener(frontClickListener);
        primaryTextBack.setOnClickListener(backClickListener);
        middleTextBack.setOnClickListener(backClickListener);
        highTextBack.setOnClickListener(backClickListener);

        // Grade buttons are laid out four per row on both pages.
        gradeListFront.setLayoutManager(new GridLayoutManager(requireActivity(), 4));
        gradeListBack.setLayoutManager(new GridLayoutManager(requireActivity(), 4));
        Log.e(TAG,"initFragmentView: "+ (gradeAdapterFront == null) + stageId);
        gradeListFront.setAdapter(gradeAdapterFront);
        gradeListBack.setAdapter(gradeAdapterBack);
        bookListFront.setLayoutManager(new LinearLayoutManager(requireActivity()));
        bookListBack.setLayoutManager(new LinearLayoutManager(requireActivity()));
        bookListFront.setAdapter(bookAdapterFront);
        bookListBack.setAdapter(bookAdapterBack);
    }

    /**
     * Handles front-page taps. A stage tab changes stageId and restyles both pages, then collapses
     * this dropdown without changing selectedIndex. The title and arrow toggle the dropdown, and
     * the backdrop closes it.
     */
    private View.OnClickListener frontClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_primary:
                    selectStage(1);
                    isBookExpandedFront = false;
                    updateFrontSelector(selectedIndex);
                    break;
                case R.id.tv_middle:
                    selectStage(2);
                    isBookExpandedFront = false;
                    updateFrontSelector(selectedIndex);
                    break;
                case R.id.tv_high:
                    selectStage(3);
                    isBookExpandedFront = false;
                    updateFrontSelector(selectedIndex);
                    break;
                case R.id.tv_book:
                case R.id.iv_select_book:
                    isBookExpandedFront = !isBookExpandedFront;
                    updateFrontSelector(selectedIndex);
                    break;
                case R.id.bg_select_book:
                    isBookExpandedFront = false;
                    updateFrontSelector(selectedIndex);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Same cases as frontClickListener but for the back page, plus the hint close. Storing false
     * there keeps the hint hidden the next time isRapidClick checks the preference.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_primary:
                    selectStage(1);
                    isBookExpandedBack = false;
                    updateBackSelector(selectedIndex);
                    break;
                case R.id.tv_middle:
                    selectStage(2);
                    isBookExpandedBack = false;
                    updateBackSelector(selectedIndex);
                    break;
                case R.id.tv_high:
                    selectStage(3);
                    isBookExpandedBack = false;
                    updateBackSelector(selectedIndex);
                    break;
                case R.id.tv_book:
                case R.id.iv_select_book:
                    isBookExpandedBack = !isBookExpandedBack;
                    updateBackSelector(selectedIndex);
                    break;
                case R.id.bg_select_book:
                    isBookExpandedBack = false;
                    updateBackSelector(selectedIndex);
                    break;
                case R.id.iv_tutor_expand_hint_close:
                    expandHintLayout.setVisibility(View.GONE);
                    SharedPrefsUtils.setExpandBookHint(activity, false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Maps 1→"1", 2→"6", 3→"10" and restyles the tabs on both pages together, then tells each
     * grade adapter the stage. It does not touch selectedIndex or reload books, and other values
     * change nothing.
     */
    private void selectStage(int i) {
        switch (i) {
            case 1:
                stageId = "1";
                primaryTextFront.setBackground(ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.tutor_bg_select_book_checked, null));
                primaryTextFront.setTextColor(Color.parseColor("#59CFF0"));
                middleTextFront.setBackground(ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.tutor_bg_select_book, null));
                middleTextFront.setTextColor(Color.parseColor("#707B81"));
                highTextFront.setBackground(ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.tutor_bg_select_book, null));
                highTextFront.setTextColor(Color.parseColor("#707B81"));
                gradeAdapterFront.setGradeIndex(1);
                primaryTextBack.setBackground(ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.tutor_bg_select_book_checked, null));
                primaryTextBack.setTextColor(Color.parseColor("#59CFF0"));
                middleTextBack.setBackground(ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.tutor_bg_select_book, null));
                middleTextBack.setTextColor(Color.parseColor("#707B81"));
                highTextBack.setBackground(ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.tutor_bg_select_book, null));
                highTextBack.setTextColor(Color.parseColor("#707B81"));
                gradeAdapterBack.setGradeIndex(1);
                break;
            case 2:
                stageId = "6";
                primaryTextFront.setBackground(ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.tutor_bg_select_book, null));
                primaryTextFront.setTextColor(Color.parseColor("#707B81"));
                middleTextFront.setBackground(ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.tutor_bg_select_book_checked, null));
                middleTextFront.setTextColor(Color.parseColor("#59CFF0"));
                highTextFront.setBackground(ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.tutor_bg_select_book, null));
                highTextFront.setTextColor(Color.parseColor("#707B81"));
                gradeAdapterFront.setGradeIndex(2);
                primaryTextBack.setBackground(ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.tutor_bg_select_book, null));
                primaryTextBack.setTextColor(Color.parseColor("#707B81"));
                middleTextBack.setBackground(ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.tutor_bg_select_book_checked, null));
                middleTextBack.setTextColor(Color.parseColor("#59CFF0"));
                highTextBack.setBackground(ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.tutor_bg_select_book, null));
                highTextBack.setTextColor(Color.parseColor("#707B81"));
                gradeAdapterBack.setGradeIndex(2);
                break;
            case 3:
                stageId = "10";
                primaryTextFront.setBackground(ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.tutor_bg_select_book, null));
                primaryTextFront.setTextColor(Color.parseColor("#707B81"));
                middleTextFront.setBackground(ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.tutor_bg_select_book, null));
                middleTextFront.setTextColor(Color.parseColor("#707B81"));
                highTextFront.setBackground(ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.tutor_bg_select_book_checked, null));
                highTextFront.setTextColor(Color.parseColor("#59CFF0"));
                gradeAdapterFront.setGradeIndex(3);
                primaryTextBack.setBackground(ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.tutor_bg_select_book, null));
                primaryTextBack.setTextColor(Color.parseColor("#707B81"));
                middleTextBack.setBackground(ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.tutor_bg_select_book, null));
                middleTextBack.setTextColor(Color.parseColor("#707B81"));
                highTextBack.setBackground(ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.tutor_bg_select_book_checked, null));
                highTextBack.setTextColor(Color.parseColor("#59CFF0"));
                gradeAdapterBack.setGradeIndex(3);
                break;
            default:
                break;
        }
    }

    /**
     * Tells both grade adapters which stage is showing and which bucket is selected, so their
     * highlight matches selectedIndex.
     */
    private void refreshAdapters(int type) {
        gradeAdapterFront.selectByStage(type, selectedIndex);
        gradeAdapterBack.selectByStage(type, selectedIndex);
    }


    /**
     * Multiplies by screen density and truncates: 2dp at density 1.5 gives 3px, and at 1.75 gives
     * 3.5, which truncates to 3.
     */
    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Sends nothing when there is no entity or chapter, or when the chapter's biz is null or
     * empty. The book id comes from book_chosen, so book_chosen must be non-null here.
     */
    private void openChapter(ChapterEntity chapter) {
        if (tutorEntity == null || chapter == null) {
            return;
        }
        String biz = chapter.getBiz();
        if (biz != null && biz.length() > 0) {
            requestChapterCount(biz, tutorEntity.getBook_chosen().getBook_id(), chapter.getChapter_id());
        }
    }

    /**
     * Picks the request by biz: the first set of values sends request 703 and sets pendingCode
     * 112, the second sends 705 and sets 115. A biz in neither set sends nothing and leaves
     * isLoading true.
     */
    private void requestChapterCount(String biz, String book_id, String chapter_id) {
        Map<String, String> map = new HashMap<>();
        map.put("book_id", book_id);
        map.put("chapter_id", chapter_id);
        map.put("biz", biz);
        if (biz.equals("2020300020006")
                || biz.equals("2020300120006")
                || biz.equals("2020300220006")
                || biz.equals("2020300320006")
                || biz.equals("002")) {
            postRequest(map, 703, true);
            pendingCode = 112;
        }
        if (biz.equals("2020300020005")
                || biz.equals("2020300120005")
                || biz.equals("2020300220005")
                || biz.equals("2020300320005")
                || biz.equals("2020300420005")
                || biz.equals("2020300520005")
                || biz.equals("003")) {
            postRequest(map, 705, true);
            pendingCode = 115;
        }
    }

    /**
     * All chapter-count requests share one URL; type becomes the request_code that onResult
     * receives.
     */
    private void postRequest(Map<String, String> map, int type, boolean isShowLoad) {
        String reqUrl = "https://mapi.example/stuhd/spoken/getcnt";
        getRequest(reqUrl, map, type, this, isShowLoad);
    }

    /**
     * Called before onCreateView so the chapters appear immediately; afterwards it only changes
     * what chapter taps read until a 701 reply replaces it.
     */
    public void setTutorEntity(TutorEntity entity) {
        this.tutorEntity = entity;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Request 101 with result 102 applies a book chosen in another screen: title, ids, a 701
     * reload, and the dialog handling also done in onBookChosen. Request 104 is the return from
     * startTutorActivity and reloads the current book.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == 102 && data != null) {
            String bookTitle = data.getStringExtra("book_title");
            if (!TextUtils.isEmpty(bookTitle)) {
                bookTitleView.setText(bookTitle);
                bookTitleView.setVisibility(View.VISIBLE);
            } else {
                bookTitleView.setVisibility(View.GONE);
            }
            // getStringExtra returns null for a missing key, and that null then becomes book_id in
            // the request map.
            bookId = data.getStringExtra("book_id");
            stageId = data.getStringExtra("stage_id");
            categoryId = data.getStringExtra("category_id");
            requestBookInfo(bookId);
            // TYPE_ONE means the last event was download progress, so the dialog is re-shown;
            // after success or failure (TYPE_TWO or TYPE_THREE) it is dismissed.
            if (audioPlayer != null) {
                if (lastActionType == OralTrainingDownloadDialog.TYPE_ONE) {
                    audioPlayer.reshowWindow();
                }
                if (lastActionType == OralTrainingDownloadDialog.TYPE_TWO || lastActionType == OralTrainingDownloadDialog.TYPE_THREE) {
                    audioPlayer.dismissWindow(activity);
                }
            }
        } else if (requestCode == 104) {
            requestBookInfo(bookId);
        }
    }

    /**
     * Request 701 for one book; an empty id is sent when no book is chosen yet. The reply is
     * parsed in onResult and then shown by initDialog.
     */
    private void requestBookInfo(String bookId) {
        Map<String, String> map = new HashMap<>();
        map.put("book_id", bookId);
        String reqUrl = "https://mapi.example/stuhd/spoken";
        getRequest(reqUrl, map, 701, this, true);
    }

    /**
     * Empty replies are ignored for every code. The switch handles the fixed codes, and the range
     * check after it handles book-progress replies.
     */
    @Override
    public void onResult(String t, int request_code) {
        if (TextUtils.isEmpty(t)) {
            return;
        }
        switch (request_code) {
            case 701:
                // A parse failure logs the error and clears tutorEntity, so later chapter taps
                // return early in openChapter.
                try {
                    tutorEntity = JsonParser.parseObject(t, TutorEntity.class);
                } catch (Exception e) {
                    LogUtils.error(TAG, "onReqSuccess——>e=" + e.toString());
                    tutorEntity = null;
                }
                if (tutorEntity != null) {
                    initDialog();
                }
                break;
            case 705:
            // 703 and 705 share one handler; pendingCode tells the started activity which kind it
            // was.
            case 703:
                handleBookResponse(t, pendingCode);
                break;
            case 707:
                String path = JsonParseUtil.parseH5Path(t);
                if (!TextUtils.isEmpty(path)) {
                    openH5Page(pendingKey, path);
                }
                break;
            // Catalogue reply. An empty stage defaults to "6" before grouping, and the popup opens
            // only if it is not already showing, so a re-request from selectBook does not reopen
            // it.
            case 735:
                if (TextUtils.isEmpty(stageId)) {
                    stageId = "6";
                }
                onBooksLoaded(t);
                if (!popupWindow.isShowing()) {
                    showBookPopup();
                }
                break;
            default:
                break;
        }
        //736-748 为同步教材进度，749-761 为扩展教材进度
        if (request_code > 735 && request_code < 762) {
            List<TutorBookProgressEntity> beans = JsonParser.parseList(t, TutorBookProgressEntity.class);
            int pos;
            if (request_code < 749) {
                pos = request_code - 736;
                if (beans.size() != cogradientBooks.get(pos).size()) {
                    return;
                }
                for (int i = 0; i < cogradientBooks.get(pos).size(); i++) {
                    // Percent = read / count × 100, truncated: 3 of 8 chapters gives 0.375, which
                    // is 37. A count of 0 gives 0, and non-numeric text throws from
                    // Integer.valueOf.
                    int read = Integer.valueOf(beans.get(i).getChapterRead());
                    int count = Integer.valueOf(beans.get(i).getChapterCount());
                    double progress = 0;
                    if (count != 0) {
                        progress = (double) read / count;
                    }
                    cogradientBooks.get(pos).get(i).setProgress((int) (progress * 100));
                }
                // Only the bucket shown in the popup is pushed to the adapter; other buckets keep
                // the new progress until they are shown.
                if (pos == selectedIndex) {
                    bookAdapterFront.setBooks(cogradientBooks.get(pos));
                }
            } else {
                pos = request_code - 749;
                if (beans.size() != continuationBooks.get(pos).size()) {
                    return;
                }
                for (int i = 0; i < continuationBooks.get(pos).size(); i++) {
                    int read = Integer.valueOf(beans.get(i).getChapterRead());
                    int count = Integer.valueOf(beans.get(i).getChapterCount());
                    double progress = 0;
                    if (count != 0) {
                        progress = (double) read / count;
                    }
                    continuationBooks.get(pos).get(i).setProgress((int) (progress * 100));
                }
                if (pos == selectedIndex) {
                    bookAdapterBack.setBooks(continuationBooks.get(pos));
                }
            }
        }
    }

    /**
     * Starts TutorCommonH5Act with the page URL under request code 102. For the "spokentop" key it
     * also passes landscape mode and the current chapter's path, and appends its id: a path
     * "/page" with chapter id 42 becomes "/page?article_id=42".
     */
    private void openH5Page(String scKey, String h5Path) {
        Intent action = new Intent(activity, TutorCommonH5Act.class);
        if (scKey == "spokentop") {
            action.putExtra("type", "spokentop");
            action.putExtra("isPortrait", false);
            action.putExtra("path", tutorEntity.getChapters().get(chapterIndex).getPath());
            h5Path += "?article_id=" + tutorEntity.getChapters().get(chapterIndex).getChapter_id();
        }
        action.putExtra("url", h5Path);
        startActivityForResult(action, 102);
    }

    /**
     * Gets the audio path from the chapter-count reply; an empty path stops here with isLoading
     * still true. If the file is already on disk, the activity starts at once; otherwise the reply
     * is kept and the download begins.
     */
    private void handleBookResponse(String response, int type) {
        pendingPath = JsonParseUtil.parseTutorReadTextAudioPath(response);
        if (TextUtils.isEmpty(pendingPath)) {
            return;
        }
        if (!LocalFileUtil.isLocalFileExists(pendingPath)) {
            pendingResponse = response;
            downloadResource(pendingPath);
        } else {
            startTutorActivity(pendingMode, response, type);
        }
    }

    /**
     * Hands the path to the dialog with PlaybackCallback for progress and outcome, and this
     * fragment as its cancel callback (onCancelClick).
     */
    private void downloadResource(String relPath) {
        if (audioPlayer != null) {
            audioPlayer.downloadAudioWithHint(relPath, requestWrapper, new PlaybackCallback(), TutorSyncFragment.this);
        }
    }

    /**
     * Fills the grid from tutorEntity and saves the entity in preferences only when it has
     * chapters; otherwise it shows the empty layout. The title falls back to "请选择教材" when blank
     * and is left unchanged when book_chosen is null.
     */
    private void initDialog() {
        chapters = tutorEntity.getChapters();
        if (chapters != null && chapters.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            chapterList.setVisibility(View.VISIBLE);
            SharedPrefsUtils.setTutorInfo(activity, tutorEntity);
            chapterAdapter.setChapters(chapters);
        } else {
            chapterList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

        if (tutorEntity.getBook_chosen() != null) {
            String title = tutorEntity.getBook_chosen().getBook_title();
            if (!TextUtils.isEmpty(title)) {
                bookTitleView.setText(title);
            } else {
                bookTitleView.setText("请选择教材");
            }
        }
    }

    /**
     * Clears loading so chapters can be tapped again, and leaves the error message to NetWorkUtil.
     */
    @Override
    public void onError(int responseCode, String t, int request_code) {
        setLoading(false);
        NetWorkUtil.handleRequestError(responseCode, activity, t);
    }

    /**
     * The user cancelled the download dialog; clearing loading lets another chapter be tapped.
     */
    @Override
    public void onCancelClick() {
        setLoading(false);
    }

    /**
     * onStart opens the download dialog and onVolume reports progress. onCancel shows success and
     * then launches the activity. onUploadDone shows failure and then clears loading.
     * lastActionType records which of these ran last, for onBookChosen and onActivityResult.
     */
    private class PlaybackCallback implements EngineCallback {
        @Override
        public void onStart() {
            // Opens the download window when the download begins.
            if (audioPlayer != null) {
                audioPlayer.showWindow(activity);
            }
        }

        @Override
        public void onVolume(float volume) {
            // Progress events mark TYPE_ONE so that a later book change re-shows the window.
            lastActionType = OralTrainingDownloadDialog.TYPE_ONE;
            if (audioPlayer != null) {
                audioPlayer.setProgress(volume);
            }
        }

        /**
         * Success: shows the success state for one second, then dismisses the dialog and starts
         * the activity chosen by pendingMode with the stored reply.
         */
        @Override
        public void onCancel(String time, String path, long md5) {
            lastActionType = OralTrainingDownloadDialog.TYPE_TWO;
            if (audioPlayer != null) {
                audioPlayer.showLoadSuccess();
            }
            final Timer successTimer = new Timer();
            timer = successTimer;
            // TimerTask runs on the timer's own thread; the task cancels its timer so the thread
            // ends after this one run, and startTutorActivity moves the launch back to the UI
            // thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    successTimer.cancel();
                    if (audioPlayer != null) {
                        audioPlayer.dismissWindow(activity);
                    }
                    // A pendingMode other than FIRST_MODE or SECOND_MODE starts nothing.
                    switch (pendingMode) {
                        default:
                            break;
                        case FIRST_MODE:
                            startTutorActivity(FIRST_MODE, pendingResponse, pendingCode);
                            break;
                        case SECOND_MODE:
                            startTutorActivity(SECOND_MODE, pendingResponse, pendingCode);
                            break;
                    }
                }
            }, 1000);
        }

        @Override
        public void onUploadDone(String num, int result, String desc, long md5) {
            lastActionType = OralTrainingDownloadDialog.TYPE_THREE;
            if (audioPlayer != null) {
                audioPlayer.showLoadFailed();
            }
            final Timer failTimer = new Timer();
            timer = failTimer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    failTimer.cancel();
                    if (audioPlayer != null) {
                        audioPlayer.dismissWindow(activity);
                    }
                    setLoading(false);
                }
            }, 1000);
        }
    }

    /**
     * Keeps isLoading and isWaiting equal; every place that releases chapter taps goes through
     * here.
     */
    private void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        this.isWaiting = isLoading;
    }

    /**
     * May be called from the success Timer thread, so the Intent is built and started on the UI
     * thread. The mode picks the activity, and any other mode starts nothing. The chapter at
     * chapterIndex is passed as Serializable, and request code 104 makes onActivityResult reload
     * the book afterwards.
     */
    private void startTutorActivity(int mode, String response, int type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent action = null;
                if (mode == FIRST_MODE) {
                    action = new Intent(activity, TutorReadCommonStartActivity.class);
                } else if (mode == SECOND_MODE) {
                    action = new Intent(activity, TutorAuditionAct.class);
                }
                if (action != null) {
                    // The chapter index is also stored globally before the launch.
                    LaunchFlags.tutorChapterIndex = chapterIndex;
                    action.putExtra("json", response);
                    action.putExtra("type", type);
                    action.putExtra("chapter", (Serializable) tutorEntity.getChapters().get(chapterIndex));
                    action.putExtra("book_id", tutorEntity.getBook_chosen().getBook_id());
                    action.putExtra("target_id", "0");
                    action.putExtra("msg_id", "0");
                    action.putExtra("pkname", "对手");
                    action.putExtra("pkscore", "0");
                    action.putExtra("isShowNext", true);
                    action.putExtra("pk", false);
                    startActivityForResult(action, 104);
                }
            }
        });

    }

    /**
     * Waits for the first layout of the tab strip, then removes itself so it runs only once. It
     * sizes the highlight to half the strip's width and its full height: a strip 400 wide makes
     * halfWidth 200, and on page 1 the highlight is moved 200 to the right. Active tab text is
     * white and the other is #59CFF0.
     */
    private void setupPopupLayout() {
        popupTopView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                popupTopView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                halfWidth = popupTopView.getWidth() / 2;
                popupHeight = popupTopView.getHeight();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(halfWidth, popupHeight);
                selectedBgView.setLayoutParams(params);
                if (currentPage == 1) {
                    selectedBgView.setTranslationX(halfWidth);
                    expandTextView.setTextColor(Color.WHITE);
                    syncTextView.setTextColor(Color.parseColor("#59CFF0"));
                } else {
                    syncTextView.setTextColor(Color.WHITE);
                }
            }
        });
    }

    /**
     * Turns a grade-adapter position into a bucket: stage "1" adds 1 (0→1, 5→6); stage "6" maps
     * 0→0 and otherwise adds 6 (1→7, 3→9); stage "10" adds 10 (2→12). Any other stageId leaves
     * selectedIndex unchanged.
     */
    private void setSelectedIndex(int index) {
        switch (stageId) {
            case "1":
                selectedIndex = index + 1;
                break;
            case "6":
                if (index == 0) {
                    selectedIndex = 0;
                } else {
                    selectedIndex = index + 6;
                }
                break;
            case "10":
                selectedIndex = index + 10;
                break;
            default:
                break;
        }
    }


    /**
     * Serves the two fixed page views instead of inflating new ones, so dropdown state and scroll
     * position stay with each page.
     */
    class BookPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            container.removeView(pageViews.get(position));
        }

        /**
         * instantiateItem returns the page view itself, so identity is the match test.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Request 735 for one stage's catalogue; the reply is grouped in onBooksLoaded and then opens
     * the popup.
     */
    private void requestBooks(String stage_id) {
        String reqUrl = "https://mapi.example/stuhd/spoken/getbook";
        String[] keys = {"stage_id"};
        String[] values = {stage_id};
        requestWithParams(reqUrl, keys, values, 735, this, true);
    }

    /**
     * Groups both lists into the buckets and shows both pages at selectedIndex with their saved
     * scroll positions. With no chosen book, it picks a default bucket (stage "1"→1, "6"→7,
     * "10"→10) and checks that bucket's first sync book, which needs the bucket to be non-empty.
     * initState becomes 1 last, so the grouping ran with initState 0 on first load.
     */
    private void onBooksLoaded(String t) {
        AllBooksEntity books = JsonParser.parseObject(t, AllBooksEntity.class);
        // These locals hide the bucket fields; the bucket lists are reached through
        // this.cogradientBooks and this.continuationBooks.
        List<AllBooksEntity.CogradientBooksBean> cogradientBooks = books.getCogradientBooks();
        List<AllBooksEntity.ContinuationBooksBean> continuationBooks = books.getContinuationBooks();
        // A null list shows a toast and leaves that side's buckets as they were. Grouping appends
        // to the buckets and does not replace them.
        if (cogradientBooks != null) {
            groupCogradientBooks(cogradientBooks);
        } else {
            ToastUtil.getInstance().showToast(activity, "数据格式错误，退出重进试试");
        }
        if (continuationBooks != null) {
            groupContinuationBooks(continuationBooks);
        } else {
            ToastUtil.getInstance().showToast(activity, "数据格式错误，退出重进试试");
        }

        // The front list is loaded first, so bookAdapterFront exists before any back-list click
        // handler calls notifyDataSetChanged on it.
        loadCogradientBooks(selectedIndex, lastIndexFront);
        loadContinuationBooks(selectedIndex, lastIndexBack);

        if (bookId == null || "".equals(bookId)) {
            if ("1".equals(stageId)) {
                selectedIndex = 1;
            } else if ("6".equals(stageId)) {
                selectedIndex = 7;
            } else if ("10".equals(stageId)) {
                selectedIndex = 10;
            }
            bookId = this.cogradientBooks.get(selectedIndex).get(0).getBookId();
            this.cogradientBooks.get(selectedIndex).get(0).setChecked(true);
            selectBook(stageId, selectedIndex);
        }
        initState = 1;
    }

    /**
     * If both buckets at index are empty, it clears every bucket of the stage (1–6; 7–9 and 0;
     * 10–12) and re-requests the catalogue, so regrouping does not duplicate books. Otherwise each
     * page loads its bucket scrolled to the top, or, if that side is empty, only redraws so an
     * open dropdown shows the no-book hint.
     */
    private void selectBook(String stage_id, int index) {
        if (cogradientBooks.get(index).size() == 0 && continuationBooks.get(index).size() == 0) {
            if ("1".equals(stage_id)) {
                for (int i = 1; i < 6 + 1; i++) {
                    clearBooks(i);
                }
            } else if ("6".equals(stage_id)) {
                for (int i = 7; i < 9 + 1; i++) {
                    clearBooks(i);
                }
                clearBooks(0);
            } else if ("10".equals(stage_id)) {
                for (int i = 10; i < 12 + 1; i++) {
                    clearBooks(i);
                }
            }
            requestBooks(stage_id);
        } else {
            if (cogradientBooks.get(index) != null && cogradientBooks.get(index).size() > 0) {
                loadCogradientBooks(index, 0);
            } else {
                updateFrontSelector(index);
            }
            if (continuationBooks.get(index) != null && continuationBooks.get(index).size() > 0) {
                loadContinuationBooks(index, 0);
            } else {
                updateBackSelector(index);
            }
        }
    }

    /**
     * Empties one bucket in both lists; the outer 13-entry structure stays intact.
     */
    private void clearBooks(int index) {
        cogradientBooks.get(index).clear();
        continuationBooks.get(index).clear();
    }

    /**
     * Redraws the back dropdown, then on first use creates the back adapter with its click
     * handler; later calls only swap in the bucket's list. It scrolls to lastIndex only while the
     * back page is active.
     */
    private void loadContinuationBooks(int index, int lastIndex) {
        updateBackSelector(index);
        if (bookAdapterBack == null) {
            bookAdapterBack = new SelectBookAdapter(activity, continuationBooks.get(index));
            bookListBack.setAdapter(bookAdapterBack);
            bookAdapterBack.setOnBookClickListener(new SelectBookAdapter.OnBookClickListener() {
                @Override
                public void onBookClick(int pos) {
                    // In every bucket of both lists, the first checked book is unchecked. A book
                    // listed in several buckets is one object, so unchecking it once clears it
                    // everywhere.
                    for (List<AllBooksEntity.CogradientBooksBean> books : cogradientBooks) {
                        for (AllBooksEntity.CogradientBooksBean book : books) {
                            if (book.isChecked()) {
                                book.setChecked(false);
                                break;
                            }
                        }
                    }
                    for (List<AllBooksEntity.ContinuationBooksBean> books : continuationBooks) {
                        for (AllBooksEntity.ContinuationBooksBean book : books) {
                            if (book.isChecked()) {
                                book.setChecked(false);
                                break;
                            }
                        }
                    }
                    // pos refers to the adapter's list, which is the bucket at selectedIndex as
                    // long as the adapter was last given that bucket.
                    continuationBooks.get(selectedIndex).get(pos).setChecked(true);
                    bookTitleBack.setText(continuationBooks.get(selectedIndex).get(pos).getBookTitle());
                    bookTitleFront.setText("请选择教材");
                    bookAdapterBack.notifyDataSetChanged();
                    bookAdapterFront.notifyDataSetChanged();
                    // Marks the expand page so the next showBookPopup opens on it.
                    pageFlag = 1;
                    onBookChosen(continuationBooks.get(selectedIndex).get(pos));
                }
            });
        } else {
            bookAdapterBack.setBooks(continuationBooks.get(index));
        }
        if (currentPage == 1) {
            bookListBack.scrollToPosition(lastIndex);
        }
    }

    /**
     * Front-page counterpart of loadContinuationBooks: it redraws the dropdown, creates or updates
     * the sync adapter, and scrolls only while page 0 is active.
     */
    private void loadCogradientBooks(int index, int lastIndex) {
        updateFrontSelector(index);
        if (bookAdapterFront == null) {
            bookAdapterFront = new SelectBookAdapter(activity, cogradientBooks.get(index));
            bookListFront.setAdapter(bookAdapterFront);
            bookAdapterFront.setOnBookClickListener(new SelectBookAdapter.OnBookClickListener() {
                @Override
                public void onBookClick(int pos) {
                    for (List<AllBooksEntity.CogradientBooksBean> books : cogradientBooks) {
                        for (AllBooksEntity.CogradientBooksBean book : books) {
                            if (book.isChecked()) {
                                book.setChecked(false);
                                break;
                            }
                        }
                    }
                    for (List<AllBooksEntity.ContinuationBooksBean> books : continuationBooks) {
                        for (AllBooksEntity.ContinuationBooksBean book : books) {
                            if (book.isChecked()) {
                                book.setChecked(false);
                                break;
                            }
                        }
                    }
                    cogradientBooks.get(selectedIndex).get(pos).setChecked(true);
                    bookTitleFront.setText(cogradientBooks.get(selectedIndex).get(pos).getBookTitle());
                    bookTitleBack.setText("请选择教材");
                    bookAdapterFront.notifyDataSetChanged();
                    bookAdapterBack.notifyDataSetChanged();
                    // Marks the sync page so the next showBookPopup opens on it.
                    pageFlag = 0;
                    onBookChosen(cogradientBooks.get(selectedIndex).get(pos));
                }
            });
        } else {
            bookAdapterFront.setBooks(cogradientBooks.get(index));
        }
        if (currentPage == 0) {
            bookListFront.scrollToPosition(lastIndex);
        }
    }

    /**
     * Open dropdown: the backdrop is shown with either the sync list or, for an empty bucket, the
     * no-book hint, and the arrow points up. Closed: all of these are hidden and the arrow points
     * down. index must be 0–12.
     */
    private void updateFrontSelector(int index) {
        if (isBookExpandedFront) {
            if (cogradientBooks.get(index) == null || cogradientBooks.get(index).size() == 0) {
                noBookIconFront.setVisibility(View.VISIBLE);
                noBookTextFront.setVisibility(View.VISIBLE);
                bgSelectBookFront.setVisibility(View.VISIBLE);
                bookListFront.setVisibility(View.GONE);
            } else {
                noBookIconFront.setVisibility(View.GONE);
                noBookTextFront.setVisibility(View.GONE);
                bgSelectBookFront.setVisibility(View.VISIBLE);
                bookListFront.setVisibility(View.VISIBLE);
            }
            selectBookIconFront.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.tutor_iv_select_book_up, null));
        } else {
            noBookIconFront.setVisibility(View.GONE);
            noBookTextFront.setVisibility(View.GONE);
            bgSelectBookFront.setVisibility(View.GONE);
            bookListFront.setVisibility(View.GONE);
            selectBookIconFront.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.tutor_iv_select_book_down, null));
        }
    }

    /**
     * Same as updateFrontSelector but for the expand page and its bucket list.
     */
    private void updateBackSelector(int index) {
        if (isBookExpandedBack) {
            if (continuationBooks.get(index) == null || continuationBooks.get(index).size() == 0) {
                noBookIconBack.setVisibility(View.VISIBLE);
                noBookTextBack.setVisibility(View.VISIBLE);
                bgSelectBookBack.setVisibility(View.VISIBLE);
                bookListBack.setVisibility(View.GONE);
            } else {
                noBookIconBack.setVisibility(View.GONE);
                noBookTextBack.setVisibility(View.GONE);
                bgSelectBookBack.setVisibility(View.VISIBLE);
                bookListBack.setVisibility(View.VISIBLE);
            }
            selectBookIconBack.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.tutor_iv_select_book_up, null));
        } else {
            noBookIconBack.setVisibility(View.GONE);
            noBookTextBack.setVisibility(View.GONE);
            bgSelectBookBack.setVisibility(View.GONE);
            bookListBack.setVisibility(View.GONE);
            selectBookIconBack.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.tutor_iv_select_book_down, null));
        }
    }

    /**
     * Puts each book with a non-empty grade list into the current stage's buckets. A "0" in the
     * list puts it into every bucket of the stage; otherwise each id maps to one bucket ("20"→6 in
     * stage "1", "6"→0 in stage "6"), and unknown ids are skipped. Example: stage "6" with
     * ["7","9"] adds it to buckets 7 and 9 and leaves lastIndex at 9.
     */
    private void groupContinuationBooks(List<AllBooksEntity.ContinuationBooksBean> continuationBooks) {
        int lastIndex = -1;
        for (AllBooksEntity.ContinuationBooksBean book : continuationBooks) {
            if (book.getGradeArr() == null || book.getGradeArr().size() == 0) {
                continue;
            }
            lastIndex = -1;
            // A match on the chosen id checks the book and shows its title on the back page,
            // whatever its grades.
            if (book.getBookId().equals(bookId)) {
                book.setChecked(true);
                bookTitleFront.setText("请选择教材");
                bookTitleBack.setText(book.getBookTitle());
            }
            if (stageId.equals("1")) {
                if (book.getGradeArr().contains("0")) {
                    for (int i = 1; i < 6 + 1; i++) {
                        this.continuationBooks.get(i).add(book);
                    }
                    lastIndex = 1;
                } else {
                    for (String gradeId : book.getGradeArr()) {
                        switch (gradeId) {
                            default:
                                break;
                            case "1":
                                this.continuationBooks.get(1).add(book);
                                lastIndex = 1;
                                break;
                            case "2":
                                this.continuationBooks.get(2).add(book);
                                lastIndex = 2;
                                break;
                            case "3":
                                this.continuationBooks.get(3).add(book);
                                lastIndex = 3;
                                break;
                            case "4":
                                this.continuationBooks.get(4).add(book);
                                lastIndex = 4;
                                break;
                            case "5":
                                this.continuationBooks.get(5).add(book);
                                lastIndex = 5;
                                break;
                            case "20":
                                this.continuationBooks.get(6).add(book);
                                lastIndex = 6;
                                break;
                        }
                    }
                }
            } else if (stageId.equals("6")) {
                if (book.getGradeArr().contains("0")) {
                    for (int i = 7; i < 9 + 1; i++) {
                        this.continuationBooks.get(i).add(book);
                    }
                    this.continuationBooks.get(0).add(book);
                    lastIndex = 7;
                } else {
                    for (String gradeId : book.getGradeArr()) {
                        switch (gradeId) {
                            default:
                                break;
                            case "6":
                                this.continuationBooks.get(0).add(book);
                                lastIndex = 0;
                                break;
                            case "7":
                                this.continuationBooks.get(7).add(book);
                                lastIndex = 7;
                                break;
                            case "8":
                                this.continuationBooks.get(8).add(book);
                                lastIndex = 8;
                                break;
                            case "9":
                                this.continuationBooks.get(9).add(book);
                                lastIndex = 9;
                                break;
                        }
                    }
                }
            } else if ("10".equals(stageId)) {
                if (book.getGradeArr().contains("0")) {
                    for (int i = 10; i < 12 + 1; i++) {
                        this.continuationBooks.get(i).add(book);
                    }
                    lastIndex = 10;
                } else {
                    for (String gradeId : book.getGradeArr()) {
                        switch (gradeId) {
                            default:
                                break;
                            case "10":
                                this.continuationBooks.get(10).add(book);
                                lastIndex = 10;
                                break;
                            case "11":
                                this.continuationBooks.get(11).add(book);
                                lastIndex = 11;
                                break;
                            case "12":
                                this.continuationBooks.get(12).add(book);
                                lastIndex = 12;
                                break;
                        }
                    }
                }
            }
            // On first load, the chosen book's bucket becomes the selection, is saved as the grade
            // preference, and switches the popup to the expand page. The highlight for page 1 is
            // then placed by setupPopupLayout's listener, which reads currentPage.
            if (initState == 0 && book.getBookId().equals(bookId) && lastIndex != -1) {
                book.setChecked(true);
                SharedPrefsUtils.setTutorGrade(activity, lastIndex);
                selectedIndex = lastIndex;
                gradeAdapterFront.selectPosition(selectedIndex);
                gradeAdapterBack.selectPosition(selectedIndex);
                if (currentPage == 0) {
                    currentPage = 1;
                    pageFlag = 1;
                }
                // The book was just appended to this bucket, so size minus 1 is its position; for
                // example, a bucket of 4 after the append gives 3.
                lastIndexBack = this.continuationBooks.get(selectedIndex).size() - 1;
            }
        }
    }

    /**
     * Reads the grade's leading digits to choose a bucket: one digit normally, two for stage "10".
     * Grade "75" at stage "6" goes to bucket 7, and "112" at stage "10" goes to bucket 11. Grades
     * shorter than two characters are skipped, and numbers outside 1–12 land in no bucket.
     */
    private void groupCogradientBooks(List<AllBooksEntity.CogradientBooksBean> cogradientBooks) {
        int index;
        int key = 1;
        if (stageId.equals("10")) {
            key = 2;
        }
        for (AllBooksEntity.CogradientBooksBean book : cogradientBooks) {
            if (book.getGrade() == null || book.getGrade().length() < 2) {
                continue;
            }
            if (book.getBookId().equals(bookId)) {
                book.setChecked(true);
                bookTitleFront.setText(book.getBookTitle());
                bookTitleBack.setText("请选择教材");
            }
            index = -1;
            switch (Integer.valueOf(book.getGrade().substring(0, key))) {
                default:
                    break;
                case 1:
                    this.cogradientBooks.get(1).add(book);
                    index = 1;
                    break;
                case 2:
                    this.cogradientBooks.get(2).add(book);
                    index = 2;
                    break;
                case 3:
                    this.cogradientBooks.get(3).add(book);
                    index = 3;
                    break;
                case 4:
                    this.cogradientBooks.get(4).add(book);
                    index = 4;
                    break;
                case 5:
                    this.cogradientBooks.get(5).add(book);
                    index = 5;
                    break;
                // Leading 6 means bucket 6 in stage "1" and bucket 0 in any other stage.
                case 6:
                    if (stageId.equals("1")) {
                        this.cogradientBooks.get(6).add(book);
                        index = 6;
                    } else {
                        this.cogradientBooks.get(0).add(book);
                        index = 0;
                    }
                    break;
                case 7:
                    this.cogradientBooks.get(7).add(book);
                    index = 7;
                    break;
                case 8:
                    this.cogradientBooks.get(8).add(book);
                    index = 8;
                    break;
                case 9:
                    this.cogradientBooks.get(9).add(book);
                    index = 9;
                    break;
                case 10:
                    this.cogradientBooks.get(10).add(book);
                    index = 10;
                    break;
                case 11:
                    this.cogradientBooks.get(11).add(book);
                    index = 11;
                    break;
                case 12:
                    this.cogradientBooks.get(12).add(book);
                    index = 12;
                    break;
            }
            // On first load, the chosen sync book sets the selection, saves it as the grade
            // preference, and returns the popup to the sync page; lastIndexFront becomes its
            // position in the bucket.
            if (initState == 0 && book.getBookId().equals(bookId) && index != -1) {
                book.setChecked(true);
                SharedPrefsUtils.setTutorGrade(activity, index);
                selectedIndex = index;
                gradeAdapterFront.selectPosition(selectedIndex);
                gradeAdapterBack.selectPosition(selectedIndex);
                if (currentPage == 1) {
                    currentPage = 0;
                    pageFlag = 0;
                }
                lastIndexFront = this.cogradientBooks.get(selectedIndex).size() - 1;
            }
        }
    }

    /**
     * Slides the highlight by minus or plus halfWidth relative to where it is, over 100 ms, so
     * callers only call it when the page actually changes. Both tabs are unclickable during the
     * slide, and the colours swap at the end; currentPage changes at once, not when the animation
     * ends.
     */
    private void switchPage(int page) {
        if (page == 0) {
            selectedBgView.animate().translationXBy(-halfWidth).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    syncTextView.setClickable(false);
                    expandTextView.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    syncTextView.setClickable(true);
                    expandTextView.setClickable(true);
                    syncTextView.setTextColor(Color.WHITE);
                    expandTextView.setTextColor(Color.parseColor("#59CFF0"));
                }
            }).start();
        }
        if (page == 1) {
            selectedBgView.animate().translationXBy(halfWidth).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    syncTextView.setClickable(false);
                    expandTextView.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    syncTextView.setClickable(true);
                    expandTextView.setClickable(true);
                    expandTextView.setTextColor(Color.WHITE);
                    syncTextView.setTextColor(Color.parseColor("#59CFF0"));
                }
            }).start();
        }
        currentPage = page;
    }

    /**
     * Saves selectedIndex as the grade preference that showBookPopup restores, closes the popup,
     * and shows the title or hides it if blank. It then takes the ids from the book (so the stage
     * may change), reloads with 701, and re-shows or dismisses the download dialog by
     * lastActionType.
     */
    private void onBookChosen(AllBooksEntity.BooksBean book) {
        SharedPrefsUtils.setTutorGrade(activity, selectedIndex);
        popupWindow.dismiss();
        if (!TextUtils.isEmpty(book.getBookTitle())) {
            bookTitleView.setText(book.getBookTitle());
            bookTitleView.setVisibility(View.VISIBLE);
        } else {
            bookTitleView.setVisibility(View.GONE);
        }
        bookId = book.getBookId();
        stageId = book.getStageId();
        categoryId = book.getCategoryId();
        requestBookInfo(bookId);
        if (audioPlayer != null) {
            if (lastActionType == OralTrainingDownloadDialog.TYPE_ONE) {
                audioPlayer.reshowWindow();
            }
            if (lastActionType == OralTrainingDownloadDialog.TYPE_TWO || lastActionType == OralTrainingDownloadDialog.TYPE_THREE) {
                audioPlayer.dismissWindow(activity);
            }
        }
    }

    /**
     * Syncs the stage tabs with tutorEntity's grade, restores the saved bucket (if the preference
     * is not -1) into both book adapters, which must already exist, and turns to the page given by
     * pageFlag. It closes both dropdowns, then shows the popup on the right.
     */
    private void showBookPopup() {
        if (tutorEntity != null) {
            stageId = tutorEntity.getGrade();
            switch (stageId) {
                case "1":
                    selectStage(1);
                    refreshAdapters(1);
                    break;
                case "6":
                    selectStage(2);
                    refreshAdapters(2);
                    break;
                case "10":
                    selectStage(3);
                    refreshAdapters(3);
                    break;
                default:
                    break;
            }
        }
        if (SharedPrefsUtils.getTutorGrade(activity) != -1) {
            selectedIndex = SharedPrefsUtils.getTutorGrade(activity);
            gradeAdapterFront.selectPosition(selectedIndex);
            gradeAdapterBack.selectPosition(selectedIndex);
            bookAdapterFront.setBooks(cogradientBooks.get(selectedIndex));
            bookAdapterBack.setBooks(continuationBooks.get(selectedIndex));
        }
        // setCurrentItem fires onPageSelected only when the item changes; the branch below slides
        // the highlight when the pager already sits on the target page but currentPage disagrees.
        if (pageFlag == 1) {
            pageViewPager.setCurrentItem(1);
        } else {
            pageViewPager.setCurrentItem(0);
        }
        if (currentPage == 0 && pageFlag == 1) {
            currentPage = pageFlag;
            switchPage(1);
        } else if (currentPage == 1 && pageFlag == 0) {
            currentPage = pageFlag;
            switchPage(0);
        }

        // Each opening starts with both dropdowns closed, whatever state they were left in.
        isBookExpandedFront = false;
        isBookExpandedBack = false;
        bookListFront.setVisibility(View.GONE);
        bookListBack.setVisibility(View.GONE);
        bgSelectBookFront.setVisibility(View.GONE);
        bgSelectBookBack.setVisibility(View.GONE);
        noBookIconFront.setVisibility(View.GONE);
        noBookTextFront.setVisibility(View.GONE);
        noBookIconBack.setVisibility(View.GONE);
        noBookTextBack.setVisibility(View.GONE);
        selectBookIconFront.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.tutor_iv_select_book_down, null));
        selectBookIconBack.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.tutor_iv_select_book_down, null));

        setWindowAlpha(1.0f);
        popupWindow.setFocusable(true);
        // A non-null background lets outside touches dismiss the popup on older platform versions,
        // together with the outside-touch setting.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.tutor_select_book_popup_anim);
        popupWindow.showAtLocation(popupView, Gravity.RIGHT, 0, 0);
    }

    /**
     * Sets the activity window's alpha and adds FLAG_DIM_BEHIND; a value of 1.0 keeps the window
     * fully opaque. The fragment must be attached, since getActivity() supplies the window.
     */
    private void setWindowAlpha(Float f) {
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(params);
    }
}
