/*
 * Lets the user pick a textbook for one school stage and returns it to the calling screen.
 * onCreate reads the stage and the current book from the intent, builds two pages (sync books and
 * expand books) in a ViewPager, and requests the stage's book list with request code 735.
 * parseBooks sorts the response into thirteen per-grade slots, each holding one list per page. The
 * slot in selectedGrade is shown in the two grids, and its reading progress is fetched on first
 * display. A tapped book is sent back as result 102 and the screen closes.
 */
package com.lanvifen.studentshd.oraltraining.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.GradePopupWindow;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.oraltraining.adapter.BookSelectAdapter;
import com.lanvifen.studentshd.oraltraining.entity.AllBooksEntity;
import com.lanvifen.studentshd.oraltraining.entity.AllBooksEntity.BooksBean;
import com.lanvifen.studentshd.oraltraining.entity.AllBooksEntity.CogradientBooksBean;
import com.lanvifen.studentshd.oraltraining.entity.AllBooksEntity.ContinuationBooksBean;
import com.lanvifen.studentshd.oraltraining.entity.TutorBookProgressEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Acts as its own network callback. Every request made here passes this object, so all responses
 * arrive in onReqSuccess or onReqFailure and are told apart only by request code.
 */
public class NewSelectBookAct extends NetWorkAct implements NetWorkAct.RequestCallback {
    /**
     * Page indices shared by the ViewPager, switchTab and currentPage: 0 is the sync grid and 1 is
     * the expand grid.
     */
    private final int syncPageIndex = 0;
    private final int expandPageIndex = 1;
    /**
     * Indexed by selectedGrade, so it needs one entry for each of the thirteen grade slots (0 to
     * 12).
     */
    private final String[] gradeTitles = {
            "", "", "", "", "", "", "",
            "", "", "", "", "", ""};
    /**
     * Set by switchTab before the pager moves, so onPageSelected sees the new value and does not
     * animate a second time.
     */
    private int currentPage = 0;
    private String stageId;
    private String bookId;
    /**
     * Half the width of the tab layout, measured after layout. It is both the indicator's width
     * and the distance it slides between tabs.
     */
    private int indicatorOffset = 0;
    private int indicatorHeight = 0;
    /**
     * Becomes 1 once the first book list is parsed. After that, later sort passes stop
     * pre-checking the book from the intent and stop moving selectedGrade.
     */
    private int dataLoaded = 0;
    private View tabIndicator;
    private RadioButton gradeButton;
    private ViewPager bookPager;
    private TextView syncTab;
    private TextView expandTab;
    private View titleBar;
    private View bookTypeLayout;
    private List<View> pageViews;
    private RecyclerView syncRecycler;
    private RecyclerView expandRecycler;
    private View syncEmptyView;
    private View expandEmptyView;
    private View tutorHintView;
    /**
     * Slot index from 0 to 12 into both book lists, used for display, for click handling and for
     * the title text. Slot 0 holds grade-6 books of stage "6".
     */
    private int selectedGrade;
    /**
     * Scroll target for the first display: the position at which the intent's book was appended
     * during sorting.
     */
    private int selectedBookIndex = 0;
    /**
     * Thirteen lists are allocated in initData before any adapter or response uses them. Indices
     * are fixed grade slots, so they are cleared but never removed.
     */
    private List<List<CogradientBooksBean>> cogradientBookLists = new ArrayList<>();
    private List<List<ContinuationBooksBean>> continuationBookLists = new ArrayList<>();
    private BookSelectAdapter syncAdapter;
    private BookSelectAdapter expandAdapter;
    private View syncPageView;
    private View expandPageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_select_book);
        initIntentData();
        initViews();
        initData();
        initListeners();
    }

    /**
     * Any stage other than "1", "6" or "10", including a missing extra, becomes "". After this
     * stageId is never null, so the sort methods can call equals on it.
     */
    private void initIntentData() {
        stageId = getIntent().getStringExtra("stage_id");
        if (!"1".equals(stageId) && !"6".equals(stageId) && !"10".equals(stageId)) {
            stageId = "";
        }
        bookId = getIntent().getStringExtra("book_id");
    }

    /**
     * Both page views are inflated here without a parent. BookPagerAdapter attaches them later,
     * which is why their children can be looked up before the pager exists.
     */
    private void initViews() {
        gradeButton = (RadioButton) findViewById(R.id.rb_title_grade);
        bookPager = (ViewPager) findViewById(R.id.vp_book_grid);
        bookTypeLayout = findViewById(R.id.layout_book_type);
        syncTab = (TextView) findViewById(R.id.tv_books_sync);
        expandTab = (TextView) findViewById(R.id.tv_books_expand);
        tabIndicator = findViewById(R.id.view_bg_selected);
        titleBar = findViewById(R.id.rl_title_bar);

        syncPageView = View.inflate(activity, R.layout.fragment_sync_books, null);
        expandPageView = View.inflate(activity, R.layout.fragment_expand_books, null);

        syncRecycler = (RecyclerView) syncPageView.findViewById(R.id.rv_sync_books);
        expandRecycler = (RecyclerView) expandPageView.findViewById(R.id.rv_expand_books);
        // Both grids use three columns.
        syncRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
        expandRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
        syncEmptyView = syncPageView.findViewById(R.id.layout_sync_no_book);
        expandEmptyView = expandPageView.findViewById(R.id.layout_expand_no_book);
        tutorHintView = expandPageView.findViewById(R.id.layout_tutor_expand_hint);
        // Only registers a layout listener. The real size is not known until the first layout
        // pass, so the indicator cannot be sized here.
        measureIndicator();
        // The expand-page hint stays hidden unless the stored flag is set. Its close button clears
        // the flag in initListeners.
        if (SharedPrefsUtils.isExpandBookHint(activity)) {
            tutorHintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after initViews, because the adapters and the empty views it uses come from the
     * inflated pages.
     */
    private void initData() {
        pageViews = new ArrayList<>(2);
        pageViews.add(syncPageView);
        pageViews.add(expandPageView);
        // Creates all thirteen slots before requestBooks and before the adapters read slot 0.
        // Every later get(index) relies on these slots existing.
        for (int i = 0; i < 13; i++) {
            cogradientBookLists.add(i, new ArrayList<CogradientBooksBean>());
            continuationBookLists.add(i, new ArrayList<ContinuationBooksBean>());
        }
        // The list response comes back through onReqSuccess with code 735. That code then runs the
        // sorting and default selection in parseBooks.
        requestBooks(stageId);
        gradeButton.setText(" ");
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapters start on the empty slot 0. showSyncBooks and showExpandBooks later swap in
        // the selected slot through setBooks.
        syncAdapter = new BookSelectAdapter(activity, cogradientBookLists.get(0));
        syncRecycler.setAdapter(syncAdapter);
        expandAdapter = new BookSelectAdapter(activity, continuationBookLists.get(0));
        expandRecycler.setAdapter(expandAdapter);
        // Position is taken as an index into the selectedGrade slot, so the adapter must be
        // showing that same slot.
        syncAdapter.setBookSelectListener(new BookSelectAdapter.BookSelectListener() {
            @Override
            public void onBookClick(int position) {
                // Clears at most one checked book, which keeps a single checked book per slot.
                for (CogradientBooksBean book : cogradientBookLists.get(selectedGrade)) {
                    if (book.isChecked()) {
                        book.setChecked(false);
                        break;
                    }
                }
                cogradientBookLists.get(selectedGrade).get(position).setChecked(true);
                syncAdapter.notifyDataSetChanged();
                // selectBook ends the activity, so the re-check above is only visible briefly.
                selectBook(cogradientBookLists.get(selectedGrade).get(position));
            }
        });
        expandAdapter.setBookSelectListener(new BookSelectAdapter.BookSelectListener() {
            @Override
            public void onBookClick(int position) {
                for (ContinuationBooksBean book : continuationBookLists.get(selectedGrade)) {
                    if (book.isChecked()) {
                        book.setChecked(false);
                        break;
                    }
                }
                continuationBookLists.get(selectedGrade).get(position).setChecked(true);
                expandAdapter.notifyDataSetChanged();
                selectBook(continuationBookLists.get(selectedGrade).get(position));
            }
        });
    }

    /**
     * Wires the pager to the two tabs. Both paths go through switchTab, which updates currentPage
     * before the pager reports the new page.
     */
    private void initListeners() {
        bookPager.setAdapter(new BookPagerAdapter());
        // The pager starts at page 0. It moves to page 1 only if sortContinuationBooks finds the
        // intent's book among the expand books.
        bookPager.setCurrentItem(currentPage);
        bookPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A tab click has already set currentPage to the target page, so neither condition
                // matches and the indicator is not animated twice. Only a swipe gets past this
                // check.
                if (position == 0 && currentPage == 1) {
                    switchTab(0);
                }
                if (position == 1 && currentPage == 0) {
                    switchTab(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        syncTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when the tapped tab is already current, because a second slide
                // would move the indicator past its track.
                if (currentPage == 1) {
                    switchTab(syncPageIndex);
                    bookPager.setCurrentItem(syncPageIndex, true);
                }
            }
        });
        expandTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage == 0) {
                    switchTab(expandPageIndex);
                    bookPager.setCurrentItem(expandPageIndex, true);
                }
            }
        });
        // Hiding the hint also stores a false flag, so initViews keeps it hidden on later visits.
        expandPageView.findViewById(R.id.iv_tutor_expand_hint_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutorHintView.setVisibility(View.GONE);
                SharedPrefsUtils.setExpandBookHint(activity, false);
            }
        });
        // Checking the title button opens the grade popup. The popup's dismiss listener unchecks
        // the button, so the button shows checked only while the popup is open.
        gradeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Passes the stage as a number. "" is turned into 0, since Integer.valueOf("")
                    // would not parse.
                    final int grade = "".equals(stageId) ? 0 : Integer.valueOf(stageId);
                    final GradePopupWindow popup = new GradePopupWindow(activity, grade, selectedGrade);
                    // On API levels above M, the popup is placed at an absolute window y equal to
                    // the bottom edge of the title bar. Older levels anchor it below the title bar
                    // as a drop-down.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        int[] location = new int[2];
                        titleBar.getLocationInWindow(location);
                        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + titleBar.getHeight());
                    } else {
                        popup.showAsDropDown(titleBar, 0, 0);
                    }
                    popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            gradeButton.setChecked(false);
                        }
                    });
                    popup.setOnGradeChangedListener(new GradePopupWindow.OnGradeChangedListener() {
                        @Override
                        public void onGradeChanged() {
                            popup.dismiss();
                            // Reads both the slot number and the stage value from the popup. A
                            // grade from another stage therefore also changes stageId, which
                            // loadGradeBooks then uses to decide which slots to clear and refetch.
                            selectedGrade = popup.getGradeNumber();
                            stageId = popup.getGradeValue();
                            gradeButton.setText(gradeTitles[selectedGrade]);
                            loadGradeBooks(stageId, selectedGrade);
                        }
                    });
                }
            }
        });
    }

    /**
     * If the slot already holds both sync and expand books, it is shown from memory at position 0.
     * Otherwise every slot of that stage is emptied and the whole stage is requested again.
     * parseBooks appends to slots, so the clear keeps books from being added twice.
     */
    private void loadGradeBooks(String stage, int page) {
        if (cogradientBookLists.get(page).size() > 0 && continuationBookLists.get(page).size() > 0) {
            showSyncBooks(page, 0);
            showExpandBooks(page, 0);
        } else {
            // Stage "1" owns slots 1 to 6.
            if ("1".equals(stage)) {
                for (int i = 1; i < 7; i++) {
                    clearGradeBooks(i);
                }
            } else if ("6".equals(stage)) {
                // Stage "6" owns slots 7 to 9 plus slot 0, where its grade-6 books are kept. Both
                // must be cleared.
                for (int i = 7; i < 10; i++) {
                    clearGradeBooks(i);
                }
                clearGradeBooks(0);
            } else if ("10".equals(stage)) {
                // Stage "10" owns slots 10 to 12.
                for (int i = 10; i < 13; i++) {
                    clearGradeBooks(i);
                }
            }
            requestBooks(stage);
        }
    }

    /**
     * Empties both page lists of one slot together, so the two lists of that slot stay in step.
     */
    private void clearGradeBooks(int index) {
        cogradientBookLists.get(index).clear();
        continuationBookLists.get(index).clear();
    }

    /**
     * Slides the indicator left or right by half the tab layout. Both tabs are made unclickable
     * while the 100 ms animation runs, so a second tap cannot start a second relative slide before
     * the first one ends.
     */
    private void switchTab(int pageIndex) {
        if (pageIndex == 0) {
            // translationXBy is relative. Calling switchTab(0) while already on page 0 would push
            // the indicator off its track, which is why every caller checks currentPage first.
            tabIndicator.animate().translationXBy(-indicatorOffset)
                    .setDuration(100L)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            syncTab.setClickable(false);
                            expandTab.setClickable(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            syncTab.setClickable(true);
                            expandTab.setClickable(true);
                            syncTab.setTextColor(Color.WHITE);
                            expandTab.setTextColor(Color.parseColor(""));
                        }
                    }).start();
        }
        if (pageIndex == 1) {
            tabIndicator.animate().translationXBy(indicatorOffset)
                    .setDuration(100L)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            syncTab.setClickable(false);
                            expandTab.setClickable(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            syncTab.setClickable(true);
                            expandTab.setClickable(true);
                            expandTab.setTextColor(Color.WHITE);
                            syncTab.setTextColor(Color.parseColor(""));
                        }
                    }).start();
        }
        // Set right away rather than in onAnimationEnd, so the pager listener and tab clicks
        // during the animation see the target page.
        currentPage = pageIndex;
    }

    /**
     * Sizes the indicator from the measured tab layout once the first layout pass is done.
     */
    private void measureIndicator() {
        bookTypeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the sizing runs only once. Later layout passes
                // would otherwise reset the indicator's size.
                bookTypeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // For example, with a tab layout 400 px wide and 60 px high, the indicator becomes
                // 200 by 60 and a tab switch slides it 200 px.
                indicatorOffset = bookTypeLayout.getWidth() / 2;
                indicatorHeight = bookTypeLayout.getHeight();
                tabIndicator.setLayoutParams(new FrameLayout.LayoutParams(indicatorOffset, indicatorHeight));
                // If the pager already moved to the expand page before this layout pass, the
                // indicator is placed on the right half directly, with no animation.
                if (currentPage == 1) {
                    tabIndicator.setTranslationX(indicatorOffset);
                    expandTab.setTextColor(Color.WHITE);
                    syncTab.setTextColor(Color.parseColor(""));
                } else {
                    syncTab.setTextColor(Color.WHITE);
                }
            }
        });
    }

    /**
     * Request code 735 marks the book-list request. Progress requests use codes from 736 to 761,
     * so the two kinds of request never share a code.
     */
    private void requestBooks(String stage_id) {
        reqPostParams("https://mapi.school.example/stuhd/spoken/getbook", new String[]{"stage_id"}, new
                String[]{stage_id}, 735, this, true);
    }

    // Progress request codes: 736 + grade for sync books, 749 + grade for expand books
    private void requestBookProgress(List<? extends BooksBean> list, int requestCode) {
        // For example, sync slot 7 becomes code 743. Expand slot 7 is passed in as 20 and becomes
        // 756. onReqSuccess reverses this: 756 minus 749 gives slot 7.
        requestCode += 736;
        // The book IDs are sent as a JSON array in list order. onReqSuccess matches results to
        // books by position.
        JSONArray array = new JSONArray();
        for (BooksBean b : list) {
            array.put(b.getBookId());
        }
        String ids = array.toString();
        reqPostParams("https://mapi.school.example/stuhd/spoken/bookprocess", new String[]{"book_ids", ""},
                new String[]{ids, String.valueOf(requestCode)}, requestCode, this, false);
    }

    /**
     * Sorts responses by request code. 735 is the book list, 736 to 748 are sync progress for
     * slots 0 to 12, and 749 to 761 are expand progress for slots 0 to 12.
     */
    @Override
    public void onReqSuccess(String result, int requestCode) {
        if (requestCode == 735) {
            parseBooks(result);
        }
        if (requestCode > 735 && requestCode < 762) {
            List<TutorBookProgressEntity> tutorBookProgressEntity =
                    JsonParser.parseList(result, TutorBookProgressEntity.class);
            // Codes below 749 came from showSyncBooks, which passes the bare slot index.
            if (requestCode < 749) {
                int index = requestCode - 736;
                // Results are matched to books by position. If the counts differ, for example
                // because the slot was cleared and refilled, the whole response is dropped and the
                // books keep their current progress.
                if (tutorBookProgressEntity.size() != cogradientBookLists.get(index).size()) {
                    return;
                }
                for (int i = 0; i < cogradientBookLists.get(index).size(); i++) {
                    int chapterRead = Integer.valueOf(tutorBookProgressEntity.get(i).getChapterRead());
                    int chapterCount = Integer.valueOf(tutorBookProgressEntity.get(i).getChapterCount());
                    double progress;
                    // Progress is stored as a whole percent and truncated. For example, 3 of 8
                    // chapters gives 0.375 and then 37. A chapter count of 0 gives 0 instead of
                    // dividing by zero.
                    if (chapterCount != 0) {
                        progress = ((double) chapterRead) / ((double) chapterCount);
                    } else {
                        progress = 0;
                    }
                    // Any value other than -1 marks the slot as fetched, so showSyncBooks does not
                    // request it again.
                    cogradientBookLists.get(index).get(i).setProgress((int) (progress * 100));
                }
                // If the user has switched grades since the request, only the stored data is
                // updated and the grid is left alone.
                if (index == selectedGrade) {
                    syncAdapter.setBooks(cogradientBookLists.get(index));
                }
            } else {
                // Expand codes were built with slot + 13, so subtracting 749 gives the slot.
                int index = requestCode - 749;
                if (tutorBookProgressEntity.size() != continuationBookLists.get(index).size()) {
                    return;
                }
                for (int i = 0; i < continuationBookLists.get(index).size(); i++) {
                    int chapterRead = Integer.valueOf(tutorBookProgressEntity.get(i).getChapterRead());
                    int chapterCount = Integer.valueOf(tutorBookProgressEntity.get(i).getChapterCount());
                    double progress;
                    if (chapterCount != 0) {
                        progress = ((double) chapterRead) / ((double) chapterCount);
                    } else {
                        progress = 0;
                    }
                    continuationBookLists.get(index).get(i).setProgress((int) (progress * 100));
                }
                if (index == selectedGrade) {
                    expandAdapter.setBooks(continuationBookLists.get(index));
                }
            }
        }
    }

    /**
     * A failure is only logged. The grids keep whatever they showed, and progress stays unfetched
     * until the slot is shown again.
     */
    @Override
    public void onReqFailure(int requestCode, String result, int int_code) {
        Log.d("", "onReqFailure:=============>" + result);
    }

    /**
     * Fills the slots from a book-list response, shows the selected slot, and picks a default
     * grade and book if the intent gave none.
     */
    private void parseBooks(String result) {
        AllBooksEntity allBooks = JsonParser.parseObject(result, AllBooksEntity.class);
        List<CogradientBooksBean> cogradientBooks = allBooks.getCogradientBooks();
        List<ContinuationBooksBean> continuations = allBooks.getContinuationBooks();
        // A missing list only shows a toast. The other list is still sorted and shown.
        if (cogradientBooks != null) {
            sortCogradientBooks(cogradientBooks);
        } else {
            ToastUtil.getInstance().showToast(activity, "");
        }
        if (continuations != null) {
            sortContinuationBooks(continuations);
        } else {
            ToastUtil.getInstance().showToast(activity, "");
        }
        // Shows the slot chosen during sorting, which also starts any needed progress requests.
        showSyncBooks(selectedGrade, selectedBookIndex);
        showExpandBooks(selectedGrade, selectedBookIndex);
        // Runs when the intent gave no book. The stage's first slot is chosen and its first sync
        // book becomes the checked book.
        if (null == bookId || "".equals(bookId)) {
            if ("1".equals(stageId)) {
                selectedGrade = 1;
            } else if ("6".equals(stageId)) {
                selectedGrade = 7;
            } else if ("10".equals(stageId)) {
                selectedGrade = 10;
            }
            if (cogradientBookLists.get(selectedGrade).size() > 0) {
                // bookId is set before loadGradeBooks. If that call refetches, the next parseBooks
                // pass finds a bookId and skips this branch.
                bookId = cogradientBookLists.get(selectedGrade).get(0).getBookId();
                cogradientBookLists.get(selectedGrade).get(0).setChecked(true);
                // When the slot also has expand books, this shows it from memory. If not, the
                // stage's slots are cleared and fetched once more.
                loadGradeBooks(stageId, selectedGrade);
            } else {
                // With no sync books in the default slot, both grids are still refreshed, so the
                // empty views appear.
                showSyncBooks(selectedGrade, 0);
                showExpandBooks(selectedGrade, 0);
            }
        }
        gradeButton.setText(gradeTitles[selectedGrade]);
        // Set last, after both sort passes have had their chance to match the intent's book.
        dataLoaded = 1;
    }

    /**
     * Returns the chosen book to the caller as result code 102 and ends the activity. The grade
     * slot is saved first, so sortContinuationBooks can restore it on the next visit.
     */
    private void selectBook(BooksBean booksBean) {
        final Intent intent = new Intent(activity, TutorActivity.class);
        intent.putExtra("book_id", booksBean.getBookId());
        intent.putExtra("book_title", booksBean.getBookTitle());
        intent.putExtra("stage_id", booksBean.getStageId());
        intent.putExtra("category_id", booksBean.getCategoryId());
        setResult(102, intent);
        SharedPrefsUtils.setTutorGrade(activity, selectedGrade);
        finish();
    }

    /**
     * Serves the two pre-built page views. Each view is its own page key, so isViewFromObject
     * compares by identity.
     */
    class BookPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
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
    }

    /**
     * Shows slot index on the expand page, or the empty view when the slot has no books. If the
     * adapter already exists, its list is swapped instead of being recreated.
     */
    private void showExpandBooks(int index, int readPosition) {
        if (continuationBookLists.get(index) == null || continuationBookLists.get(index).size() == 0) {
            expandEmptyView.setVisibility(View.VISIBLE);
            expandRecycler.setVisibility(View.GONE);
        } else {
            expandEmptyView.setVisibility(View.GONE);
            expandRecycler.setVisibility(View.VISIBLE);
            if (expandAdapter == null) {
                expandAdapter = new BookSelectAdapter(activity, continuationBookLists.get(index));
                expandRecycler.setAdapter(expandAdapter);
            } else {
                expandAdapter.setBooks(continuationBookLists.get(index));
            }
            // Scrolls only when the expand page is visible. The sync page's position is handled by
            // showSyncBooks.
            if (currentPage == 1) {
                expandRecycler.scrollToPosition(readPosition);
            }
            // A first item with progress -1 (or null) means the slot has not been fetched yet.
            // Adding 13 moves expand slots into their own code range.
            if (continuationBookLists.get(index).size() > 0 && (continuationBookLists.get(index).get(0) == null || continuationBookLists.get(index).get(0).getProgress() == -1)) {
                requestBookProgress(continuationBookLists.get(index), index + 13);
            }
        }
    }

    /**
     * Sync-page counterpart of showExpandBooks. Its progress request passes the bare slot index,
     * so the codes land in 736 to 748.
     */
    private void showSyncBooks(int index, int readPosition) {
        if (cogradientBookLists.get(index) == null || cogradientBookLists.get(index).size() == 0) {
            syncEmptyView.setVisibility(View.VISIBLE);
            syncRecycler.setVisibility(View.GONE);
        } else {
            syncEmptyView.setVisibility(View.GONE);
            syncRecycler.setVisibility(View.VISIBLE);
            if (syncAdapter == null) {
                syncAdapter = new BookSelectAdapter(activity, cogradientBookLists.get(index));
                syncRecycler.setAdapter(syncAdapter);
            } else {
                syncAdapter.setBooks(cogradientBookLists.get(index));
            }
            if (currentPage == 0) {
                syncRecycler.scrollToPosition(readPosition);
            }
            if (cogradientBookLists.get(index).size() > 0 && (cogradientBookLists.get(index).get(0) == null || cogradientBookLists.get(index).get(0).getProgress() == -1)) {
                requestBookProgress(cogradientBookLists.get(index), index);
            }
        }
    }

    /**
     * Adds each expand book to every slot named in its grade list, for the current stage only.
     * Books without a grade list are skipped, and with stageId "" no branch matches. grade keeps
     * the last slot the book was added to.
     */
    private void sortContinuationBooks(List<ContinuationBooksBean> continuationBooks) {
        int grade = -1;
        for (ContinuationBooksBean book : continuationBooks) {
            if (book.getGradeArr() == null || book.getGradeArr().size() == 0) {
                continue;
            }
            if (stageId.equals("1")) {
                // A "0" entry adds the book to every slot of stage "1" (1 to 6), and grade is set
                // to the first of them.
                if (book.getGradeArr().contains("0")) {
                    for (int j = 1; j < 7; j++) {
                        continuationBookLists.get(j).add(book);
                    }
                    grade = 1;
                } else {
                    for (String gradeNumber : book.getGradeArr()) {
                        switch (gradeNumber) {
                            case "1":
                                continuationBookLists.get(1).add(book);
                                grade = 1;
                                break;
                            case "2":
                                continuationBookLists.get(2).add(book);
                                grade = 2;
                                break;
                            case "3":
                                continuationBookLists.get(3).add(book);
                                grade = 3;
                                break;
                            case "4":
                                continuationBookLists.get(4).add(book);
                                grade = 4;
                                break;
                            case "5":
                                continuationBookLists.get(5).add(book);
                                grade = 5;
                                break;
                            // In stage "1", the value "20" maps to slot 6.
                            case "20":
                                continuationBookLists.get(6).add(book);
                                grade = 6;
                                break;
                        }
                    }
                }
            } else if (stageId.equals("6")) {
                // For stage "6", a "0" entry covers slots 7 to 9 and also slot 0.
                if (book.getGradeArr().contains("0")) {
                    for (int j = 7; j < 10; j++) {
                        continuationBookLists.get(j).add(book);
                    }
                    continuationBookLists.get(0).add(book);
                    grade = 7;
                } else {
                    for (String gradeNumber : book.getGradeArr()) {
                        switch (gradeNumber) {
                            // In stage "6", grade 6 is kept in slot 0, the same place
                            // sortCogradientBooks uses.
                            case "6":
                                continuationBookLists.get(0).add(book);
                                grade = 0;
                                break;
                            case "7":
                                continuationBookLists.get(7).add(book);
                                grade = 7;
                                break;
                            case "8":
                                continuationBookLists.get(8).add(book);
                                grade = 8;
                                break;
                            case "9":
                                continuationBookLists.get(9).add(book);
                                grade = 9;
                                break;
                        }
                    }
                }
            } else if ("10".equals(stageId)) {
                // For stage "10", a "0" entry covers slots 10 to 12.
                if (book.getGradeArr().contains("0")) {
                    for (int j = 10; j < 13; j++) {
                        continuationBookLists.get(j).add(book);
                    }
                    grade = 10;
                } else {
                    for (String gradeNumber : book.getGradeArr()) {
                        switch (gradeNumber) {
                            case "10":
                                continuationBookLists.get(10).add(book);
                                grade = 10;
                                break;
                            case "11":
                                continuationBookLists.get(11).add(book);
                                grade = 11;
                                break;
                            case "12":
                                continuationBookLists.get(12).add(book);
                                grade = 12;
                                break;
                        }
                    }
                }
            }
            // Only the first parse pre-checks the intent's book. After parseBooks sets dataLoaded,
            // a refetch leaves selectedGrade alone.
            if (dataLoaded == 0 && book.getBookId().equals(bookId)) {
                book.setChecked(true);
                // A book can sit in several slots, so a saved grade from selectBook, when present
                // (not -1), wins over the slot computed here.
                selectedGrade = SharedPrefsUtils.getTutorGrade(activity) == -1 ? grade : SharedPrefsUtils.getTutorGrade(activity);
                gradeButton.setText(gradeTitles[selectedGrade]);
                // Moves the pager to the expand page. The resulting onPageSelected call runs
                // switchTab(1).
                if (currentPage == 0) {
                    bookPager.setCurrentItem(1);
                }
                // When selectedGrade is the slot the book just joined, size - 1 is its position
                // there, and it is used as the first scroll target.
                selectedBookIndex = continuationBookLists.get(selectedGrade).size() - 1;
            }
        }
    }

    /**
     * Puts each sync book into one slot, based on the leading digits of its grade string. Books
     * whose grade is missing or shorter than two characters are skipped.
     */
    private void sortCogradientBooks(List<CogradientBooksBean> cogradientBooks) {
        int grade;
        // Stage "10" reads two leading digits and other stages read one. For example, "71" gives
        // 7, and in stage "10" "112" gives 11.
        int signCount = stageId.equals("10") ? 2 : 1;
        for (CogradientBooksBean book : cogradientBooks) {
            if (book.getGrade() == null || book.getGrade().length() < 2) {
                continue;
            }
            grade = Integer.valueOf(book.getGrade().substring(0, signCount));
            switch (grade) {
                case 1:
                    cogradientBookLists.get(1).add(book);
                    grade = 1;
                    break;
                case 2:
                    cogradientBookLists.get(2).add(book);
                    grade = 2;
                    break;
                case 3:
                    cogradientBookLists.get(3).add(book);
                    grade = 3;
                    break;
                case 4:
                    cogradientBookLists.get(4).add(book);
                    grade = 4;
                    break;
                case 5:
                    cogradientBookLists.get(5).add(book);
                    grade = 5;
                    break;
                // Grade 6 goes to slot 6 in stage "1" and to slot 0 otherwise, which matches where
                // loadGradeBooks clears stage "6".
                case 6:
                    if ("1".equals(stageId)) {
                        cogradientBookLists.get(6).add(book);
                        grade = 6;
                    } else {
                        cogradientBookLists.get(0).add(book);
                        grade = 0;
                    }
                    break;
                case 7:
                    cogradientBookLists.get(7).add(book);
                    grade = 7;
                    break;
                case 8:
                    cogradientBookLists.get(8).add(book);
                    grade = 8;
                    break;
                case 9:
                    cogradientBookLists.get(9).add(book);
                    grade = 9;
                    break;
                case 10:
                    cogradientBookLists.get(10).add(book);
                    grade = 10;
                    break;
                case 11:
                    cogradientBookLists.get(11).add(book);
                    grade = 11;
                    break;
                case 12:
                    cogradientBookLists.get(12).add(book);
                    grade = 12;
                    break;
                // Any other value leaves the book out of every slot. Setting -1 also stops the
                // check below from selecting it.
                default:
                    grade = -1;
                    break;
            }
            // Same first-parse selection as in the expand pass. Here the sync slot is used
            // directly, with no saved-grade lookup.
            if (dataLoaded == 0 && book.getBookId().equals(bookId) && grade != -1) {
                book.setChecked(true);
                selectedGrade = grade;
                gradeButton.setText(gradeTitles[selectedGrade]);
                // Switches the tab before moving the pager, so onPageSelected sees currentPage
                // already at 0 and does not animate again.
                if (currentPage == 1) {
                    switchTab(0);
                    bookPager.setCurrentItem(0);
                }
                // The book was just appended to selectedGrade, so size - 1 is its position there.
                selectedBookIndex = cogradientBookLists.get(selectedGrade).size() - 1;
            }
        }
    }
}
