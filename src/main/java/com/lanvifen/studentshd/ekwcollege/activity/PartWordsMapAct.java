/*
 * Shows a vocabulary-memory map of levels in a ListView. It draws the map cached by
 * LanvifenCollegePartDao first, then asks the server for fresh map data and redraws when the
 * answer arrives. Every server reply comes back through onReqSuccess, keyed by action code: 20005
 * is map data, 20031 is the textbook list for the book popup, 20030 is training data that is
 * followed by an audio download before training opens, and 20006 is test data that starts the
 * level activity. Choosing a book sets themeId and fetches the map again. The static
 * LaunchFlags.clickGuard blocks a second tap until the running request ends.
 */
package com.lanvifen.studentshd.ekwcollege.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.adapter.TutorBookAdapter;
import com.lanvifen.studentshd.ekwcollege.adapter.TutorGradeAdapter;
import com.lanvifen.studentshd.ekwcollege.entity.EkMapBean;
import com.lanvifen.studentshd.ekwcollege.entity.EkMapTollGateBean;
import com.lanvifen.studentshd.ekwcollege.entity.EkMapTollGateMethodsBean;
import com.lanvifen.studentshd.ekwcollege.entity.EkSelectBookBean;
import com.lanvifen.studentshd.ekwcollege.entity.TestBean;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.ClickAnimationTextView;
import com.lanvifen.studentshd.global.customview.CustomEkMapStarView;
import com.lanvifen.studentshd.global.customview.FontTextview;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.db.dao.LanvifenCollegePartDao;
import com.lanvifen.studentshd.global.utils.BitmapUtils;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.HwContentUtil;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.JtDownloadCallback;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.OralTrainingDownloadDialog;
import com.lanvifen.studentshd.global.utils.ScreenUtil;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.studycenter.entity.WordConfirmBean;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives its own request results through RequestCallback. Receives a cancel from the audio
 * download dialog through CancelCallback, which is the only signal that clears the busy flag when
 * a download is abandoned.
 */
public class PartWordsMapAct extends NetWorkAct implements OralTrainingDownloadDialog.CancelCallback, NetWorkAct.RequestCallback {

    // ================== 常量定义 ==================
    private static final int MAP_TYPE_VOCAB_MEMORY = 1; // 词汇记忆

    // ================== 控件定义 ==================
    private ListView mapListView;
    private TextView progressText;
    private ImageView backIcon;
    private ImageView rightIcon;
    private ImageView firstGuideIcon;
    private ImageView mapBgImage;
    private View popupView;

    private RecyclerView gradeRecyclerView;
    private RecyclerView bookRecyclerView;
    private ImageView closeIcon;
    private ImageView selectBookIcon;
    private TextView bookTitleText;
    private View bookPanelBg;
    private ImageView noBookIcon;
    private TextView noBookText;

    // ================== 业务变量 ==================
    private int mapType = MAP_TYPE_VOCAB_MEMORY;
    /**
     * Parsed map currently shown. It starts as the cached copy from partDao and is replaced by
     * each 20005 reply. The textbook popup reads its selected book, grade and vendor ids.
     */
    private EkMapBean mapBean;
    private PartWordsMapAdapter mapAdapter;
    /**
     * Theme sent with every map, training and test request. It is set from mapBean in showMapData,
     * from a picked book's map id, or from the map_id extra of a returned activity.
     */
    private String themeId;
    private LanvifenCollegePartDao partDao;
    private String selectedBookId;
    private String selectedGradeId;
    private String selectedVendorId;
    /**
     * Full book and grade lists from the last 20031 reply; filterBooks narrows books into bookList
     * for the grade chosen.
     */
    private List<EkSelectBookBean.Book> books;
    private List<EkSelectBookBean.Grade> grades;
    private TutorGradeAdapter gradeAdapter;
    private TutorBookAdapter bookAdapter;
    private PopupWindow popupWindow;
    private HwContentUtil homeworkContentUtil;
    /**
     * Gate last tapped in the list. The 20006 and 20030 replies read its level, data id and pass
     * component, so it must be set before those requests are sent.
     */
    private EkMapTollGateBean selectedGate;
    /**
     * Refreshed on every onResume. The click handlers read ek_college_level from it to decide
     * whether gates from index 2 onward open the VIP dialog.
     */
    private CommonVIPPowerEntity vipPower;
    private JtDownloadCallback jtDownloadCallback;
    private OralTrainingDownloadDialog downloadDialog;
    /**
     * Set in onStop and cleared in onResume. The download success callback checks it so training
     * is not opened while this screen is in the background.
     */
    boolean isStopped = false;

    // ================== 生命周期管理 ==================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // initViews must run before initData, because initTitleBar and showMapData use views that
        // initViews looks up.
        setContentView(R.layout.act_ek_word_map_layout);
        initViews();
        initData();
    }

    private void initViews() {
        // 初始化主界面控件
        mapListView = findViewById(R.id.ek_word_map_lv);
        progressText = findViewById(R.id.ek_word_map_progress_tv);
        backIcon = findViewById(R.id.title_iv_left);
        rightIcon = findViewById(R.id.title_iv_rigth);
        firstGuideIcon = findViewById(R.id.ek_map_first_iv);
        mapBgImage = findViewById(R.id.ek_map_bg);

        TouchScaleUtils.addTouchScale(backIcon);
        TouchScaleUtils.addTouchScale(rightIcon);

        backIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

        mapBgImage.setImageBitmap(BitmapUtils.decodeResourceBitmap(activity, R.drawable.ek_map_bg));

        // The animated guide shows while the EK_MAP_FIRST preference check returns false. Tapping
        // the chapter icon hides the guide and stores the flag, so the guide stops appearing.
        if (!SharedPrefsUtils.isFirstRun(activity, "EK_MAP_FIRST")) {
            firstGuideIcon.setVisibility(View.VISIBLE);
            firstGuideIcon.setBackgroundResource(R.drawable.ek_map_first_anim);
            ((AnimationDrawable) firstGuideIcon.getBackground()).start();
        }

        // 初始化PopupWindow相关控件
        popupView = LayoutInflater.from(this).inflate(R.layout.college_select_book_popupwindow, null);
        // The popup's views are looked up in popupView, not in the activity layout, because the
        // popup content is inflated apart from the activity layout.
        gradeRecyclerView = popupView.findViewById(R.id.rv_grade);
        bookRecyclerView = popupView.findViewById(R.id.rv_book);
        closeIcon = popupView.findViewById(R.id.iv_close);
        selectBookIcon = popupView.findViewById(R.id.iv_select_book);
        bookTitleText = popupView.findViewById(R.id.tv_book);

        closeIcon.setOnClickListener(popupClickListener);
        selectBookIcon.setOnClickListener(popupClickListener);
        bookTitleText.setOnClickListener(popupClickListener);

        bookPanelBg = popupView.findViewById(R.id.bg_select_book);
        bookPanelBg.setOnClickListener(popupClickListener);

        noBookIcon = popupView.findViewById(R.id.iv_no_book);
        noBookText = popupView.findViewById(R.id.tv_no_book);

        // The popup is its content's width and the full height, and showBookPanel anchors it to
        // the right edge.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Keeps bookPanelOpen in step when the popup closes by any route, so the next popup starts
        // with the book list collapsed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bookPanelOpen = false;
            }
        });
        bookRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        bookAdapter = new TutorBookAdapter(activity);
        bookAdapter.setOnItemClickListener(new TutorBookAdapter.OnBookClickListener() {
            // The position comes from bookAdapter but is read from bookList, so the two must hold
            // the same books in the same order. filterBooks keeps that by passing bookList to
            // setBooks.
            @Override public void onBookClick(int position) {
               popupWindow.dismiss();
                String title = bookList.get(position).getBook_title();
                setTitleTextColor(true, title, getResources().getColor(R.color.white));
                // The picked book's map id becomes the theme, and requestPointsInfo replaces the
                // whole map with that book's levels.
                themeId = bookList.get(position).getMap_id();
                requestPointsInfo();
            }
        });
        bookRecyclerView.setAdapter(bookAdapter);
    }

    /**
     * Builds the title bar, helpers and adapter, shows the cached map at once, then sends the
     * 20005 request whose reply redraws the map.
     */
    private void initData() {
        initTitleBar();
        handler = new Handler();
        homeworkContentUtil = new HwContentUtil();
        downloadDialog = new OralTrainingDownloadDialog(activity);
        mapAdapter = new PartWordsMapAdapter();
        partDao = new LanvifenCollegePartDao(activity);
        // The cache key is the map type as a string, "1" here, which matches the key savePart
        // writes in the 20005 branch.
        mapBean = partDao.loadMap(mapType+"");
        showMapData();
        // On a first launch with nothing cached, showMapData returns early and themeId is still
        // unset when this request is built.
        requestPointsInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isStopped = false;
        // Clears the shared busy flag whenever the screen returns, such as from a training or test
        // screen, so the gates respond to taps again.
        LaunchFlags.clickGuard = false;
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        // When forceLogin is set, the map is fetched again. The 20005 branch clears the flag after
        // redrawing, which also changes which row showMapData scrolls to.
        if (LaunchFlags.forceLogin) {
            requestPointsInfo();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
    }

    // ================== 网络请求封装 ==================
    private void requestPointsInfo() {
        // Posts themeid and themeType with action 20005 and this activity as callback, so the
        // reply reaches the 20005 branch of onReqSuccess.
        reqPostParams(
                "https://mapi.example/stuhd/college/getpointsinfo",
                new String[]{"themeid","themeType"},
                new String[]{themeId, mapType+""},
                20005,
                this, true
        );
    }

    // ================== 地图数据展示 ==================
    private void showMapData() {
        // Does nothing when no map or no gate list exists. This is the case on a first run before
        // the server replies.
        if (mapBean == null || mapBean.getToll_gata() == null) return;
        themeId = mapBean.getThemeid();
        // Must run before setTollGates, because it takes the "pass" method out of each gate's
        // methods, leaving only training methods for addExerciseButtons to turn into buttons.
        markPassGates();
        setTitleTextColor(true, mapBean.getBook_title(), getResources().getColor(R.color.white));
        // Shows progress as current/total, for example "3/20".
        progressText.setText(mapBean.getCur_progress() + "/" + mapBean.getTotal_progress());
        mapAdapter.setTollGates(mapBean.getToll_gata());
        mapListView.setAdapter(mapAdapter);
        // 定位到当前进度
        if (mapBean.getCur_progress() < mapBean.getToll_gata().size() && mapBean.getCur_progress() >= 0) {
            // Scrolls to the gate at the current progress, or one row earlier while forceLogin is
            // set. With cur_progress 3 and 10 gates, row 2 is shown under forceLogin and row 3
            // otherwise. A progress outside 0..size-1 leaves the scroll position alone.
            if (LaunchFlags.forceLogin && mapBean.getCur_progress() - 1 >= 0) {
                mapListView.setSelection(mapBean.getCur_progress() - 1);
            } else {
                mapListView.setSelection(mapBean.getCur_progress());
            }
        }
    }

    /**
     * Stores each gate's "pass" method as its passBean and removes it from methods. The pass
     * button later reads the compid for the 20006 request from that passBean.
     */
    private void markPassGates() {
        List<EkMapTollGateBean> tollGates = mapBean.getToll_gata();
        for (int i = 0; i < tollGates.size(); i++) {
            List<EkMapTollGateMethodsBean> methods = tollGates.get(i).getMethods();
            if (methods != null && methods.size() > 0) {
                for (int j = 0; j < methods.size(); j++) {
                    if ("pass".equals(methods.get(j).getMethod())) {
                        tollGates.get(i).setPassBean(methods.get(j));
                        methods.remove(j);
                    }
                }
            }
        }
    }

    // ================== 事件处理 ==================
    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.title_iv_rigth:
                // The chapter icon shares the busy flag with the gate buttons. The flag is cleared
                // by the 20031 reply, by a failure, or by onResume.
                if (LaunchFlags.clickGuard) return;
                LaunchFlags.clickGuard = true;
                if (firstGuideIcon.isShown()) {
                    firstGuideIcon.setVisibility(View.GONE);
                    SharedPrefsUtils.setFirstRun(activity, true, "EK_MAP_FIRST");
                }
                // Asks for the textbook list of this map type; the reply is handled as action
                // 20031 and opens the book popup.
                reqPostParams(
                        "https://mapi.example/stuhd/college/maplist",
                        new String[]{"type"},
                        new String[]{String.valueOf(mapType)},
                        20031,
                        this, true
                );
                break;
            default:
                break;
        }
    }

    private void initTitleBar() {
        // Color.alpha(0) evaluates to 0, so the second call receives 0 as its color argument after
        // the teal value.
        setTitleBarBackground(Color.rgb(79, 202, 209));
        setTitleBarBackground(Color.alpha(0));
        setLeftIcon(true, R.drawable.ek_back_btn);
        // backIcon was found in initViews, which runs before initData calls this method.
        backIcon.setPadding(0, 0, 0, 0);
        setTitleTextColor(true, "", getResources().getColor(R.color.white));
        setRightIcon(true, R.drawable.ek_chapter_btn);
    }

    /**
     * Takes the result of each request made with this activity as callback and branches on the
     * action code given when the request was sent.
     */
    @Override
    public void onReqSuccess(String result, int action) {
        LogUtils.error(className, "onReqSuccess: ek--result------------------------->"+result );
        switch (action) {
            case 20005:
                // The raw reply is stored under the same key that initData loads, so the next
                // launch first shows this map.
                partDao.savePart(mapType+"",result);
                mapBean = JsonParseUtil.parseEkMapData(result);
                showMapData();
                LaunchFlags.forceLogin = false;
                break;
            case 20031:
                // 选择教材成功
                LogUtils.error(className, "onSuccess-------词汇记忆 选择教材数据------------->" + result);
                // The preselected book, vendor and grade come from the current map, not from the
                // reply, so the popup opens on the book the map was built from.
                EkSelectBookBean bookBean = JsonParseUtil.parseEkMapBookData(result);
                // Without either bean the popup cannot be built, so the busy flag is released here
                // and the tap that sent the request has no visible effect.
                if (bookBean == null || mapBean == null) {
                    LaunchFlags.clickGuard = false;
                    return;
                }
                bookBean.setSelected_book(mapBean.getBook_id());
                bookBean.setSelected_vendor(mapBean.getVendor_id());
                bookBean.setSelected_grades(mapBean.getGrade_id());
                books = bookBean.getBooks();
                grades = bookBean.getGrades();
                selectedBookId = bookBean.getSelected_book();
                selectedGradeId = bookBean.getSelected_grades();
                selectedVendorId = bookBean.getSelected_vendor();
                // Fills bookList with the current grade's books and writes the selected book's
                // title into the popup header.
                filterBooks(selectedBookId, selectedGradeId, selectedVendorId);
                // A new grade adapter is built on every 20031 reply, so it always holds the latest
                // grade list.
                gradeAdapter = new TutorGradeAdapter(activity, grades, selectedGradeId);
                gradeAdapter.setSelectedGradeId(selectedGradeId);
                gradeAdapter.setOnGradeClickListener(new TutorGradeAdapter.OnGradeClickListener() {
                    @Override public void onGradeSelected(int position) {
                        // Picking a grade filters the books again with that grade while keeping
                        // the previous book and vendor ids, then opens the book list.
                        selectedGradeId = grades.get(position).getGrades_id();
                        gradeAdapter.setSelectedGradeId(selectedGradeId);
                        gradeAdapter.notifyDataSetChanged();
                        filterBooks(selectedBookId, selectedGradeId, selectedVendorId);
                        bookAdapter.notifyDataSetChanged();
                        bookPanelOpen = true;
                        updateBookPanel();
                        // Shows an empty hint instead of the list when the chosen grade has no
                        // books. Otherwise the list is shown again from its first row.
                        if (bookList == null || bookList.size() == 0) {
                            bookRecyclerView.setVisibility(View.GONE);
                            noBookIcon.setVisibility(View.VISIBLE);
                            noBookText.setVisibility(View.VISIBLE);
                        } else {
                            bookRecyclerView.setVisibility(View.VISIBLE);
                            noBookIcon.setVisibility(View.GONE);
                            noBookText.setVisibility(View.GONE);
                            bookRecyclerView.scrollToPosition(0);
                        }
                    }
                });
                // Grades are laid out four per row.
                gradeRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
                gradeRecyclerView.setAdapter(gradeAdapter);
                // The busy flag is released only after the popup is showing, so the chapter icon
                // cannot send a second list request while this one is in flight.
                showBookPanel();
                LaunchFlags.clickGuard = false;
                break;
            case 20030:
                LogUtils.error(className, "onSuccess-------词汇记忆 训练数据------------->" + result);
                // Training data for the exercise button tapped. The final local is captured by the
                // download callback below.
                final ArrayList data = (ArrayList) JsonParseUtil.parseEkMapExerciseData(result);
                if (data != null && !data.isEmpty()) {
                    if (isAlive) {
                        // Training opens only after the audio download reports success, and only
                        // if this screen has not been stopped in the meantime.
                        jtDownloadCallback = new JtDownloadCallback(this, downloadDialog) {
                          @Override
                            public void onSuccess() {
                                if(isStopped){
                                    return;
                              }
                          homeworkContentUtil.openVocabularyMemory(PartWordsMapAct.this,themeId,data,selectedGate);
                            }
                        };
                        // Passes this activity as the download dialog's cancel callback, so
                        // onCancelClick can release the busy flag if the user abandons the
                        // download.
                        homeworkContentUtil.downloadVocabularyAudio(this,themeId,data,selectedGate,downloadDialog,networkRequest,jtDownloadCallback,this);
                    }
                } else {
                    // With no training data, the busy flag is released and a no-data toast is
                    // shown.
                    LaunchFlags.clickGuard = false;
                    ToastUtil.getInstance().showToastRes(getApplicationContext(), R.string.upgrade_nodata_hint);
                }
                break;
            case 20006:
                // 闯关大厅
                try {
                    LogUtils.error(className, "onSuccess-------词汇记忆 闯关数据------------->" + result);
                    // Only the first parsed entry is used. An empty list or any other exception
                    // falls to the catch below, which releases the busy flag.
                    List<WordConfirmBean> wordConfirmBeans = JsonParseUtil.parseWordConfirmList(result);
                    ArrayList<TestBean> testBeans = (ArrayList<TestBean>) wordConfirmBeans.get(0).getList();
                    if (testBeans != null && !testBeans.isEmpty()) {
                        // Starts the level test with the test items, the theme, and the gate's
                        // level, pass component and data ids taken from selectedGate. The extra
                        // keys are read by that activity, so their spelling must stay as is.
                        Intent intent = new Intent(getApplicationContext(), EkVocabularyMemoryOvercomeLevelAct.class);
                        intent.putExtra("data", testBeans);
                        intent.putExtra("themeid", themeId);
                        intent.putExtra("levelid", selectedGate.getLevelid());
                        intent.putExtra("compid", selectedGate.getPassBean().getCompid());
                        intent.putExtra("dataid", selectedGate.getDataid());
                        intent.putExtra("qtype", wordConfirmBeans.get(0).getQtype());
                        intent.putExtra("type", mapType);
                        intent.putExtra("uintiid", wordConfirmBeans.get(0).getUnitId());
                        startActivity(intent);
                    } else {
                        LaunchFlags.clickGuard = false;
                        ToastUtil.getInstance().showToastRes(getApplicationContext(), R.string.result_failure);
                    }
                } catch (Exception e) {
                    // Any parse or extras error only releases the busy flag; no message is shown.
                    LaunchFlags.clickGuard = false;
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int action, String err, int rc) {
        // Any failed request, whatever its action code, releases the busy flag before the shared
        // error handling runs.
        LaunchFlags.clickGuard = false;
        NetWorkUtil.handleRequestError(action, getApplicationContext(), err);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 99 carrying a book title and map id is treated like a book
        // picked in the popup: the title is updated and the map is fetched for that theme.
        if (requestCode == 99 && resultCode == RESULT_OK && data != null) {
            setTitleTextColor(true, data.getStringExtra("book_title"), getResources().getColor(R.color.white));
            themeId = data.getStringExtra("map_id");
            requestPointsInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the background bitmap decoded in initViews.
        BitmapUtils.recycleImageView(mapBgImage);
        if (homeworkContentUtil != null) {
            // The utility, the dialog and the download callback are created only in initData or
            // when training data arrives, so each is checked for null before use.
            homeworkContentUtil.downloadPendingAudio(downloadDialog,networkRequest);
        }
        if (downloadDialog != null) {
            downloadDialog.release();
        }
        if (jtDownloadCallback != null) {
            jtDownloadCallback.dismissLoading();
        }
    }

    // ================== 内部适配器 ==================
    class PartWordsMapAdapter extends BaseAdapter implements View.OnClickListener {

        /**
         * Gate list shared with mapBean. It is replaced only by a non-empty list in setTollGates.
         */
        private List<EkMapTollGateBean> tollGates;
        /**
         * A single holder field, reassigned on every getView call, so outside getView it refers to
         * the row bound most recently.
         */
        private ViewHolder holder = null;
        /**
         * Keys for View.setTag(int, Object). The framework rejects keys whose top byte is below 2,
         * and 0x05000000 >>> 24 is 5, so these keys pass.
         */
        private int key_position = 0x05000000;
        private int key_methods = 0x06000000;
        /**
         * Expanded flag for each row position. True means every training button of that gate is
         * shown, false means only the first.
         */
        SparseBooleanArray booleanArray = new SparseBooleanArray();

        /**
         * A null or empty list is ignored, leaving the old gates and flags in place. Otherwise
         * every position starts collapsed.
         */
        private void setTollGates(List<EkMapTollGateBean> data) {
            if (data != null && !data.isEmpty()) {
                booleanArray = new SparseBooleanArray(data.size());
                tollGates = data;
                for (int i = 0; i < tollGates.size(); i++) {
                    booleanArray.put(i, false);
                }
            }
        }

        @Override
        public int getCount() {
            return tollGates == null ? 0 : tollGates.size();
        }

        @Override
        public Object getItem(int position) {
            return tollGates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View subView, ViewGroup parent) {
            // Uses the row's ViewHolder tag to reuse row views. A recycled row has its
            // visibilities reset first, because each status branch below sets only some views; for
            // example, the expand arrow is made visible only when a gate has more than one method.
            View convertView = null;
            if (subView == null) {
                convertView = View.inflate(activity, R.layout.item_ek_map_item, null);
                holder = new ViewHolder();
                holder.starView = convertView.findViewById(R.id.item_map_star);
                holder.wordTotalText = convertView.findViewById(R.id.item_word_total_tv);
                holder.keywordNumText = convertView.findViewById(R.id.item_keyword_num_tv);
                holder.passButton = convertView.findViewById(R.id.item_pass_tv);
                holder.exerciseBtnLayout = convertView.findViewById(R.id.item_map_exercise_btn_ll);
                holder.lockIcon = convertView.findViewById(R.id.item_lock_iv);
                holder.wordsLayout = convertView.findViewById(R.id.item_words_layout);
                holder.expandIcon = convertView.findViewById(R.id.item_ek_exercise_down_iv);
                convertView.setTag(holder);
            } else {
                convertView = subView;
                holder = (ViewHolder) convertView.getTag();
                holder.wordsLayout.setVisibility(View.INVISIBLE);
                holder.passButton.setVisibility(View.INVISIBLE);
                holder.exerciseBtnLayout.setVisibility(View.VISIBLE);
                holder.lockIcon.setVisibility(View.GONE);
                holder.expandIcon.setVisibility(View.GONE);
            }
            EkMapTollGateBean curTollGateBean = tollGates.get(position);
            String level_status = curTollGateBean.getLevel_status();
            // Status "1" is a locked gate: no stars, no word counts, no buttons, only the lock.
            // Any status other than "1", "2" or "3" keeps the reset defaults.
            if ("1".equals(level_status)) {
                //禁止闯关
                holder.starView.updateStars(0, position);
                holder.wordsLayout.setVisibility(View.INVISIBLE);
                holder.exerciseBtnLayout.setVisibility(View.INVISIBLE);
                holder.lockIcon.setVisibility(View.VISIBLE);
                holder.passButton.setVisibility(View.INVISIBLE);
            } else if ("2".equals(level_status)) {
                // Status "2" is a gate not yet tested: the pass button reads "测验" and no stars are
                // shown.
                holder.wordsLayout.setVisibility(View.VISIBLE);
                holder.passButton.setVisibility(View.VISIBLE);
                holder.passButton.setBackgroundResource(R.drawable.ek_map_pass_btn);
                holder.lockIcon.setVisibility(View.GONE);
                holder.passButton.setText("测验");
                holder.starView.updateStars(0, position);
                // The arrow appears only when there is more than one training method, since a
                // single method never needs expanding.
                if (curTollGateBean.getMethods().size() > 1) {
                    holder.expandIcon.setVisibility(View.VISIBLE);
                }
                addExerciseButtons(position, holder.exerciseBtnLayout);
            } else if ("3".equals(level_status)) {
                // Status "3" is a tested gate: the button reads "再次测验" and stars come from
                // best_score through parseScore.
                holder.wordsLayout.setVisibility(View.VISIBLE);
                holder.passButton.setVisibility(View.VISIBLE);
                holder.passButton.setBackgroundResource(R.drawable.ek_map_pass_btn);
                holder.lockIcon.setVisibility(View.GONE);
                holder.passButton.setText("再次测验");
                holder.starView.updateStars(parseScore(curTollGateBean.getBest_score()), position);
                if (curTollGateBean.getMethods().size() > 1) {
                    holder.expandIcon.setVisibility(View.VISIBLE);
                }
                addExerciseButtons(position, holder.exerciseBtnLayout);
            }
            holder.wordTotalText.setText(curTollGateBean.getWord_num());
            holder.keywordNumText.setText(curTollGateBean.getKey_word_num());
            // The arrow image follows the stored expanded flag, so recycled rows show the right
            // direction.
            if (booleanArray.get(position)) {
                holder.expandIcon.setImageResource(R.drawable.ek_map_exercise_up);
            } else {
                holder.expandIcon.setImageResource(R.drawable.ek_map_exercise_down_iv);
            }
            holder.passButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps when the activity is no longer alive, so no request is sent for
                    // a screen that is going away.
                    if(!isAlive){
                        return;
                   }
                    try {
                        selectedGate = tollGates.get(position);
                        // Gate 0 is always allowed. Later gates go on only when checkTouristLogin
                        // returns false. Gates from index 2 also need ek_college_level; otherwise
                        // an analytics event is logged and the VIP dialog opens. Gate 1 therefore
                        // needs the login check but not VIP. Any exception inside this block is
                        // swallowed.
                        if (position < 1 || !DialogUtil.checkTouristLogin(PartWordsMapAct.this)) {
                            if (position >= 2 && !vipPower.ek_college_level) {
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("pageName", "词汇记忆地图页");
                                ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", hashMap);
                                VipPowerDialog.show(PartWordsMapAct.this, 1);
                            } else {
                                if (selectedGate == null) return;
                                if (LaunchFlags.clickGuard) return;
                                // LaunchFlags.clickGuard is a shared busy flag. Every path that
                                // sets it must also clear it. Failure, empty data, a cancelled
                                // download, the book panel being shown and onResume all clear it.
                                // Without that, every later tap on a gate or on the chapter icon
                                // would return early.
                                LaunchFlags.clickGuard = true;
                                if ("3".equals(selectedGate.getLevel_status())) {
                                } else if ("2".equals(selectedGate.getLevel_status())) {
                                }
                                // Asks for the gate's test using the pass component kept by
                                // markPassGates; the reply goes to the 20006 branch.
                                reqPostParams(
                                        "https://mapi.example/stuhd/college/getpointsdata",
                                        new String[]{"maptype", "themeid", "levelid", "compid", "dataid"},
                                        new String[]{mapType+"", themeId, selectedGate.getLevelid(), selectedGate.getPassBean().getCompid(), selectedGate.getDataid()},
                                        20006,
                                        PartWordsMapAct.this, true
                                );
                            }
                        }
                    } catch (Exception ignore) {
                       }
                }
            });
            holder.expandIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the row's expanded flag and rebuilds its buttons. notifyDataSetChanged
                    // then rebinds the visible rows, so each row's buttons and arrow are redrawn
                    // from booleanArray in getView.
                    if (!booleanArray.get(position)) {
                        booleanArray.put(position, true);
                        addExerciseButtons(position, holder.exerciseBtnLayout);
                        holder.expandIcon.setImageResource(R.drawable.ek_map_exercise_up);
                        notifyDataSetChanged();
                        LogUtils.error(className, "onClick: item_ek_exercise_down_iv---------展开------------->");
                    } else {
                        booleanArray.put(position, false);
                        addExerciseButtons(position, holder.exerciseBtnLayout);
                        holder.expandIcon.setImageResource(R.drawable.ek_map_exercise_down_iv);
                        notifyDataSetChanged();
                        LogUtils.error(className, "onClick: item_ek_exercise_down_iv---------收起------------>");
                    }
                }
            });
            TouchScaleUtils.addTouchScale(holder.expandIcon);
            return convertView;
        }

        /**
         * Handles the training buttons built by addExerciseButtons. The gate position and method
         * bean come from the two view tags, and a position outside the list is ignored.
         */
        @Override public void onClick(View v) {
            int curPos = (Integer) v.getTag(key_position);
            LogUtils.error(className, "onClick: v.getId()--cur_position-------------------->" + curPos);
            if (curPos < 0 || curPos >= tollGates.size()) {
                return;
            }
            selectedGate = tollGates.get(curPos);
            EkMapTollGateMethodsBean curMethodBean = (EkMapTollGateMethodsBean) v.getTag(key_methods);
            // Same access rule as the pass button: gate 0 always, later gates after
            // checkTouristLogin returns false, and gates from index 2 also need ek_college_level.
            if (curPos < 1 || !DialogUtil.checkTouristLogin(PartWordsMapAct.this)) {
                if (curPos >= 2 && !vipPower.ek_college_level) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("pageName", "词汇记忆地图页");
                    ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", hashMap);
                    VipPowerDialog.show(PartWordsMapAct.this, 1);
                } else {
                    if (selectedGate == null) return;
                    if (LaunchFlags.clickGuard) return;
                    LaunchFlags.clickGuard = true;
                    // Same request as the pass button, but with the tapped method's compid and
                    // typeid "1", so the reply goes to the 20030 training branch instead of the
                    // test branch.
                    reqPostParams(
                            "https://mapi.example/stuhd/college/getpointsdata",
                            new String[]{"maptype", "themeid", "levelid", "compid", "dataid","typeid"},
                            new String[]{mapType+"", themeId, selectedGate.getLevelid(), curMethodBean.getCompid(), selectedGate.getDataid(),"1"},
                            20030,
                            PartWordsMapAct.this, true
                    );
                }
            }
        }

        /**
         * Turns a best score into 0 to 3 stars: 95 gives 3, 85 gives 2, 70 gives 1, 59 gives 0.
         * Integer.parseInt throws NumberFormatException on text that is not a whole number.
         */
        private int parseScore(String score) {
            int parseScore = Integer.parseInt(score);
            if (parseScore >= 90) {
                return 3;
            } else if (parseScore >= 80) {
                return 2;
            } else if (parseScore >= 60) {
                return 1;
            } else {
                return 0;
            }
        }

        /**
         * Rebuilds a row's training buttons from the gate's methods, which no longer include the
         * "pass" method. Each button carries its position and method bean as tags for onClick.
         */
        private void addExerciseButtons(final int cur_position, LinearLayout exerciseLayout) {
            // Clears the buttons from earlier binds so recycled rows never keep another gate's
            // buttons.
            exerciseLayout.removeAllViews();
            List<EkMapTollGateMethodsBean> methodsBeans = tollGates.get(cur_position).getMethods();
            for (int i = 0; i < methodsBeans.size(); i++) {
                final ClickAnimationTextView clickAnimationTextView = (ClickAnimationTextView) View.inflate(activity, R.layout.item_ek_map_exercise_btn, null);
                if (methodsBeans.size() > 1) {
                    // With several methods, buttons are numbered in Chinese from the first, as
                    // "训练" plus the number for 1, 2, 3 and so on.
                    clickAnimationTextView.setText("训练" + StringUtils2.toChineseNumber(i + 1 + ""));
                    // Height is 46dp converted to pixels, while setMargins takes raw pixels, so
                    // the 24 top margin does not scale with density.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dipToPx(activity, 46));
                    params.setMargins(0, 24, 0, 0);
                    clickAnimationTextView.setLayoutParams(params);
                    clickAnimationTextView.setId(i);
                    clickAnimationTextView.setTag(key_position, cur_position);
                    clickAnimationTextView.setTag(key_methods, methodsBeans.get(i));
                    clickAnimationTextView.setOnClickListener(this);
                    // A collapsed row shows only the first numbered button and returns at once; an
                    // expanded row adds every method's button.
                    if (!booleanArray.get(cur_position)) {
                        exerciseLayout.addView(clickAnimationTextView);
                        return;
                    }
                } else {
                    // A single method gets a plain "训练" button and no expand arrow.
                    clickAnimationTextView.setText("训练");
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dipToPx(activity, 46));
                    params.setMargins(0, 24, 0, 0);
                    clickAnimationTextView.setLayoutParams(params);
                    clickAnimationTextView.setId(i);
                    clickAnimationTextView.setTag(key_position, cur_position);
                    clickAnimationTextView.setTag(key_methods, methodsBeans.get(i));
                    clickAnimationTextView.setOnClickListener(this);
                }
                exerciseLayout.addView(clickAnimationTextView);
            }
        }

        /**
         * Caches one row's views so a recycled row does not search its layout again.
         */
        class ViewHolder {
            private CustomEkMapStarView starView;
            private FontTextview wordTotalText;
            private FontTextview keywordNumText;
            private ClickAnimationTextView passButton;
            private LinearLayout exerciseBtnLayout;
            private ImageView lockIcon;
            private LinearLayout wordsLayout;
            private ImageView expandIcon;
        }
    }

    // 教材选择相关
    List<EkSelectBookBean.Book> bookList = new ArrayList<>();
    /**
     * Tracks whether the book list below the popup header is expanded. Every change is followed by
     * updateBookPanel to apply it.
     */
    private boolean bookPanelOpen = false;

    /**
     * Close dismisses the popup. The header icon and title toggle the book list. Tapping the
     * background behind the list collapses it.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_close:
                    popupWindow.dismiss();
                    break;
                case R.id.iv_select_book:
                case R.id.tv_book:
                    bookPanelOpen = !bookPanelOpen;
                    updateBookPanel();
                    break;
                case R.id.bg_select_book:
                    bookPanelOpen = false;
                    updateBookPanel();
                    break;
            }
        }
    };

    /**
     * Open with no books shows the empty hint and background but keeps the arrow as it was. Open
     * with books shows the list and turns the arrow up. Closed hides everything and turns the
     * arrow down.
     */
    private void updateBookPanel() {
        if (bookPanelOpen) {
            if (bookList == null || bookList.size() == 0) {
                noBookIcon.setVisibility(View.VISIBLE);
                noBookText.setVisibility(View.VISIBLE);
                bookPanelBg.setVisibility(View.VISIBLE);
                bookRecyclerView.setVisibility(View.GONE);
            } else {
                noBookIcon.setVisibility(View.GONE);
                noBookText.setVisibility(View.GONE);
                bookPanelBg.setVisibility(View.VISIBLE);
                bookRecyclerView.setVisibility(View.VISIBLE);
                selectBookIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.tutor_iv_select_book_up, null));
            }
        } else {
            noBookIcon.setVisibility(View.GONE);
            noBookText.setVisibility(View.GONE);
            bookPanelBg.setVisibility(View.GONE);
            bookRecyclerView.setVisibility(View.GONE);
            selectBookIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.tutor_iv_select_book_down, null));
        }
    }

    /**
     * Every popup opens with the book list collapsed and the arrow down. The grade picker is
     * visible; the book list opens from the header or on a grade tap.
     */
    private void showBookPanel() {
        bookPanelOpen = false;
        bookRecyclerView.setVisibility(View.GONE);
        bookPanelBg.setVisibility(View.GONE);
        noBookIcon.setVisibility(View.GONE);
        noBookText.setVisibility(View.GONE);
        selectBookIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.tutor_iv_select_book_down, null));
        // An alpha of 1 keeps the activity fully opaque behind the popup.
        setWindowAlpha(1f);
        popupWindow.setFocusable(true);
        // A background drawable, focus and outside touch together let a tap outside the popup
        // dismiss it, which also runs the dismiss listener.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.tutor_select_book_popup_anim);
        popupWindow.showAtLocation(popupView, Gravity.RIGHT, 0, 0);
    }

    private void setWindowAlpha(Float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        // Adds FLAG_DIM_BEHIND along with the new alpha and applies both by setting the window
        // attributes again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    private void filterBooks(String book_id, String grade_id, String vendor_id) {
        if (grades != null && grades.size() > 0 && !TextUtils.isEmpty(grade_id)) {
            for (EkSelectBookBean.Grade bookGrades : grades) {
                grade_id.equals(bookGrades.getGrades_id());
            }
        }
        // Filtering runs only when book, grade and vendor ids are all non-empty; otherwise
        // bookList keeps its earlier contents.
        if (books != null && books.size() > 0 && !TextUtils.isEmpty(book_id) && !TextUtils.isEmpty(grade_id) && !TextUtils.isEmpty(vendor_id)) {
            bookList.clear();
            for (EkSelectBookBean.Book book : books) {
                // Keeps the books of the given grade. The entry matching the selected book also
                // sets the popup header title.
                if (grade_id.equals(book.getGrades_id())) {
                    bookList.add(book);
                    if (book_id.equals(book.getBook_id())) {
                        String bookTitle = book.getBook_title();
                        // Puts a space after the last "年级" unless the book is marked fixed. For
                        // "三年级上册", lastIndexOf gives 1, so the cut is at 3 and the title becomes
                        // "三年级 上册". A title that starts with "年级" or lacks it is shown unchanged.
                        int distance = book.getBook_title().lastIndexOf("年级");
                        if (distance > 0 && !book.isFixed()) {
                            bookTitleText.setText(bookTitle.substring(0, distance + 2).concat(" ").concat(bookTitle.substring(distance + 2)));
                        } else {
                            bookTitleText.setText(book.getBook_title());
                        }
                    }
                }
            }
            // bookAdapter gets the filtered list itself, which book clicks index by position.
            bookAdapter.setSelectedBookId(book_id);
            bookAdapter.setBooks(bookList);
        }
    }

    /**
     * Runs when the download dialog is cancelled. It releases the busy flag set by the exercise
     * tap, because no 20030 follow-up or onResume will do it.
     */
    @Override public void onCancelClick() {
        LaunchFlags.clickGuard = false;
    }
}
