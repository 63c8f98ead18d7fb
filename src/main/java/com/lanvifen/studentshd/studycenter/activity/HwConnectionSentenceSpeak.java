/*
 * Runs a word-ordering exercise, in which the learner builds a sentence from shuffled words. Each
 * question's words sit shuffled in a lower grid, and a tap moves a word to the first empty slot of
 * an upper grid or back to the end of the lower one, with a short animation over an overlay. Once
 * the lower grid is empty the check button becomes usable, and checkAnswer grades the upper
 * sequence against the question's match answer and then advances. A one-second timer counts
 * elapsed time through the handler. onPause saves the index, time, status and question list to a
 * cache that initData restores, and submission posts all answers grouped by title and opens the
 * result screen.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.studycenter.adapter.ConUpAdapter;
import com.lanvifen.studentshd.studycenter.adapter.ConDownAdapter;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.lanvifen.studentshd.studycenter.entity.HwCacheUserCntDataEntity;
import com.lanvifen.studentshd.entity.HwConBean;
import com.lanvifen.studentshd.entity.HwConQuestonBean;
import com.lanvifen.studentshd.studycenter.entity.HwConSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakQuestionItem;
import com.lanvifen.studentshd.entity.HwSpeakTitleBean;
import com.lanvifen.studentshd.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.studycenter.entity.ResultConEntity;
import com.lanvifen.studentshd.global.constants.IntentConstants;
import com.lanvifen.studentshd.global.customview.ConDragGridView;
import com.lanvifen.studentshd.global.customview.HwProgressView;
import com.lanvifen.studentshd.global.customview.LoginHintDialog;
import com.lanvifen.studentshd.global.customview.OtherGridView;
import com.lanvifen.studentshd.global.customview.OrdinaryMessageDialog;
import com.lanvifen.studentshd.global.datamanager.HwCacheDataManager;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.TextHelper;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.global.utils.ScaleTouchUtils;
import com.lanvifen.studentshd.global.utils.TextViewStyleUtils;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DialogUtils;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener for both grids, telling them apart by parent id, and receives the
 * submit request's success and failure callbacks.
 */
public class HwConnectionSentenceSpeak extends NetWorkAct implements AdapterView.OnItemClickListener, NetWorkAct.RequestListener {

    /******************************提交配置项******************************************/
    private String hid;
    private String hwcid;
    /**
     * Stays null when no "hw" extra was passed; otherwise it is set to "0" and sent as a request
     * parameter, as is method below.
     */
    private String pause;
    private String method;
    private String durationStr;
    /**
     * Filled by buildAnswerJson just before submission; it keeps its empty initial value when
     * there are no titles or no questions.
     */
    private String answerJson = "";
    private String jsonStr;
    /**
     * Built only for non-history work, as hwType_hid_hwcid (for example type 3, hid 12, hwcid 45
     * gives "3_12_45"); the same key is read on start, rewritten on pause and deleted after a
     * successful submit.
     */
    private String cacheKey;
    /**
     * Counts timer ticks of period milliseconds, raised by one per handler message; getDuration
     * folds in cacheTime and caps the total.
     */
    protected int elapsed = 0;
    private String tkBiz;
    private String endTime;
    private String status;

    /******************************数据配置项******************************************/
    private HwConBean hwConBean;
    /**
     * Comes from the cache when a saved session exists, otherwise from the parsed intent JSON; in
     * both cases it is the list held by hwConBean, so cacheHwMark saves the same objects.
     */
    private ArrayList<HwConQuestonBean> questions;  // list{}.question  题目
    private ArrayList<HwSpeakTitleBean> titles;  // list{}.title  标题
    private HwConQuestonBean currentQuestion;   //  当前题目
    private ArrayList<HwSpeakQuestionItem> ask;   //  当前题目的单词
    private ArrayList<HwSpeakQuestionItem> answerItems;   // 下方待选的单词
    /**
     * Holds one slot per word of the current question; a slot whose content equals the empty
     * string counts as unfilled in onItemClick and refreshCheckState.
     */
    private ArrayList<HwSpeakQuestionItem> upItems;   // 上方已排列的答案

    private ConUpAdapter upAdapter;
    private ConDownAdapter downAdapter;
    /**
     * After the last question is checked this equals questions.size(), which checkAnswer and
     * nextQuestion treat as the end.
     */
    private int curIndex;  // 当前题目index
    private boolean isHistory;   // 是否为历史作业
    private int unfinishOrHistory;
    /******************************缓存配置项******************************************/
    private HwCacheDataManager cacheManager;    // 作业缓存管理器
    private HwCacheUserCntDataEntity cacheEntity; // 缓存实体
    /**
     * Seconds carried over from an earlier session; getDuration adds it to elapsed once and zeroes
     * it.
     */
    private int cacheTime;  // 缓存时间
    private boolean restored;   // 是否从缓存恢复
    /**
     * Set after a successful submit so that onPause stops writing the cache again while the
     * activity finishes.
     */
    private boolean submitted = false;   // 提交
    /******************************控件******************************************/
    private HwProgressView progressView;    //进度条
    private TextView exampleTv;     // 句举样例
    private ConDragGridView upGrid;
    private OtherGridView downGrid;
    private TextView checkTv;       //  确认
    private TextView goReadTv;      //  完成
    private TextView reQuestionHintTv;      //  题目
    private TextView rightTitleTv;  // 右上角
    private ImageView leftIv;       // 返回键
    /*************************** 显示对话框******************************************/
    private OrdinaryMessageDialog submitDialog; // 提交对话框
    private LoginHintDialog exitDialog; //退出对话框
    /************************** 用户信息相关 ******************************************/
    private CommonVIPPowerEntity vipPower;
    protected HwDetailListEntity hwDetail;   // 作业详情
    protected HwListEntity hwList;
    protected int hwType;
    protected String userId;
    /**************************** 定时器相关项 *******************************************/
    private Timer timer = null;
    private TimerTask timerTask = null;
    private Message timerMessage = null;
    /**
     * Used as both the first delay and the repeat interval of the timer, in milliseconds.
     */
    private long period = 1000;
    // 1：未排完，2：单词已全部排好
    private int curStatus = 1;
    // 动画锁
    boolean animating = false;
    /**
     * Kept as a field because the delayed runnable in onItemClick reads it after the scan that set
     * it.
     */
    private int emptyIndex = -1;    //上方第一个空位置


    /**
     * Order matters: initData parses the intent and cache, initView binds the widgets, and
     * initContent then needs both to fill the grids and start the timer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hw_con_sentence);
        initData();
        initView();
        showGuide();
        initContent();
        onCreateFinished();
    }

    /**
     * The transparent title-bar colour is applied on every start; initTitleBar later replaces it
     * with a grey one.
     */
    private void showGuide() {
        setTitleBarColor(Color.argb(0, 0, 0, 0));
        if (AppPrefs.isFirstConnectionSentence(this, "GUID_CONNECTION_SENTENCE")) {
            final FrameLayout contentLayout = (FrameLayout) findViewById(android.R.id.content);
            final View hintOneView = View.inflate(this, R.layout.view_hw_connection_guid, null);
            final View hintTwoView = View.inflate(this, R.layout.view_hw_guid_two, null);
            //显示在content   不要调用setContenView  否则会导致界面消失
            contentLayout.addView(hintTwoView);
            contentLayout.addView(hintOneView);
            hintOneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //从content中移出，引导页不再显示
                    contentLayout.removeView(hintTwoView);
                    contentLayout.removeView(hintOneView);
                    AppPrefs.setFirstConnectionSentence(HwConnectionSentenceSpeak.this, false, "GUID_CONNECTION_SENTENCE");
                }
            });
        }
    }

    private void initView() {
        progressView = findViewById(R.id.hw_all_progress);
        exampleTv = findViewById(R.id.hw_example_sentence_tv);
        upGrid = findViewById(R.id.column_edit_up_gv);
        downGrid = findViewById(R.id.column_edit_down_gv);

        checkTv = findViewById(R.id.hw_check_tv); // 确认
        ScaleTouchUtils.applyScaleTouch(checkTv);
        TextViewStyleUtils.applyStyle(activity,
                checkTv, R.color.white, R.color.white,
                R.color.colorPrimary, R.color.colorPrimary, 12);

        // The button is made unclickable before grading so a second fast tap cannot grade twice;
        // nextQuestion makes it clickable again.
        checkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkTv.setClickable(false);
                checkAnswer(); // 开始批改
            }
        });

        goReadTv = findViewById(R.id.hw_go_read_noclick_tv);
        TextViewStyleUtils.applyStyle(activity,
                goReadTv, R.color.white, R.color.white,
                R.color.custom_grey_color_c9, R.color.custom_grey_color_c9, 12);
        // Shown only on the last question once all its words are placed; it grades that question,
        // which moves curIndex past the end, then submits without the confirm dialog.
        goReadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer();
                confirmSubmit(true);  // 第一种交卷
            }
        });

        reQuestionHintTv = findViewById(R.id.hw_re_question_hint_tv);
        leftIv = findViewById(R.id.title_iv_left);
        leftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backMethod();
            }
        });
        rightTitleTv = findViewById(R.id.title_tv_rigth);
        // The title-bar finish action goes through the confirmation dialog instead of submitting
        // at once.
        rightTitleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSubmit(false); // 第二种交卷
            }
        });

        initTitleBar();


    }

    private void initContent() {
        initHandler();
        initQuestions();
        initTimer();
        submitDialog = new OrdinaryMessageDialog(this, submitClick);
    }

    private void initTitleBar() {
        setTitleBarColor(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.back_selector);
        setTitleTextRes(true, R.string.hw_con_word_2_sentence);
        setRightTextRes(true, R.string.custom_finish);
    }

    /**
     * The handler is created on the main thread in onCreate, so the timer's background ticks
     * change elapsed on that thread; message code 1000 matches the one initTimer sends.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                switch (what) {
                    case 1000:
                        elapsed++;
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Every step sits in one try block, so a parse or lookup error is only logged and leaves the
     * later fields null; initQuestions then shows empty grids.
     */
    private void initData() {
        initUserInfo();
        try {
            cacheManager = new HwCacheDataManager(activity);
            hwType = getIntent().getIntExtra("type", 0);
            LogUtils.e(tag, "ming—initData—>hw_type=" + hwType);
            // 作业状态
            unfinishOrHistory = getIntent().getIntExtra(IntentConstants.HW_UNFINISH_OR_HISTORY, IntentConstants.CAN_DOHW);
            LogUtils.e(tag, "ming—initData—>unfinishOrHistory=" + unfinishOrHistory);
            isHistory = unfinishOrHistory == IntentConstants.HISTORY;
            LogUtils.e(tag, "ming—initData—>mIshistory=" + isHistory);
            //作业信息
            jsonStr = getIntent().getStringExtra("json");
            LogUtils.e(tag, "ming—initData—>\njsonStr=" + jsonStr);
            hwConBean = JsonResponseParser.parseHwCon(jsonStr);
            hwType = getIntent().getIntExtra("type", 0);
            hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
            hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");


            // The submit parameters and cache fields stay null when no "hw" extra is present.
            if (hwDetail != null) {
                hid = hwDetail.getHid();
                hwcid = hwDetail.getId();
                pause = "0";
                method = "0";
                tkBiz = hwDetail.getTk_biz();
                endTime = hwList.getEnd_time();
                status = hwList.getStatus();
            }

            // 检查缓存，历史作业不读缓存
            if (!isHistory) {
                // History work never reads the cache, so it always starts at the first question.
                cacheKey = hwType + "_" + hid + "_" + hwcid;
                String json = cacheManager.getCachedJson(cacheKey);
                if (json != null && !"".equals(json)) {
                    restored = true;
                    cacheEntity = JsonResponseParser.parseHwCacheUserCnt(json, HwConQuestonBean.class);
                    curIndex = cacheEntity.getCache_index();
                    cacheTime = cacheEntity.getCache_time();
                    curStatus = cacheEntity.getCache_cur_status();
                    questions = (ArrayList<HwConQuestonBean>) cacheEntity.getCache_list();
                    // 当前题目的单词取自原始数据
                    int askIndex = Math.min(curIndex, questions.size() - 1);
                    // The restored question's word list is replaced with the one from the intent
                    // JSON, which is what initQuestions shows when the words were already all
                    // placed.
                    questions.get(askIndex).setAsk(hwConBean.getList().getQuestion().get(askIndex).getAsk());
                }
            }

            // Restored questions replace the parsed ones inside hwConBean, so saved answers and
            // right flags are kept and cacheHwMark later stores this same list.
            if (hwConBean != null) {
                if (questions != null) {
                    hwConBean.getList().setQuestion(questions);
                } else {
                    // 获取所有小题包含答案
                    questions = hwConBean.getList().getQuestion();
                }
                titles = hwConBean.getList().getTitle();
            }

        } catch (Exception e) {
            LogUtils.e(tag, "initData——>e=" + e.getMessage());
        }
    }

    // 初始化数据
    private void initQuestions() {
        ask = new ArrayList<HwSpeakQuestionItem>();
        answerItems = new ArrayList<HwSpeakQuestionItem>();
        upItems = new ArrayList<HwSpeakQuestionItem>();

        upAdapter = new ConUpAdapter(this);
        downAdapter = new ConDownAdapter(this);

        if (questions != null && questions.size() > 0) {
            // Steps back from one past the end to the last question, so a session saved after the
            // final check reopens on that question.
            if (curIndex >= questions.size()) {
                curIndex--;
            }
            currentQuestion = questions.get(curIndex);
            if (currentQuestion != null) {
                progressView.setProgress(curIndex);
                progressView.setMax(questions.size());

                reQuestionHintTv.setText(currentQuestion.getStem());
                exampleTv.setText(currentQuestion.getAnalyz());
                ask = currentQuestion.getAsk();
                if (ask != null && ask.size() > 0) {
                    int num = ask.size();
                    // 判断是否恢复
                    if (restored && curStatus == 2) { //单词已全部排好
                        upItems = ask;
                        enableCheckButton();
                        if (curIndex == questions.size() - 1) {
                            showFinishButton();
                        }
                    } else {
                        // The upper grid gets num empty slots and the lower grid num fresh copies
                        // of the words, so moving words never changes the question's own ask
                        // items.
                        for (int i = 0; i < num; i++) {
                            HwSpeakQuestionItem item = new HwSpeakQuestionItem();
                            upItems.add(item);
                        }

                        for (int i = 0; i < num; i++) {
                            HwSpeakQuestionItem item = new HwSpeakQuestionItem();
                            item.setType(ask.get(i).getType());
                            item.setContent(ask.get(i).getContent());
                            answerItems.add(item);
                        }
                        // 乱序
                        answerItems = (ArrayList<HwSpeakQuestionItem>) TextHelper.shuffle(answerItems);

                        // On the last question the check button reads "finish" instead of "next".
                        if (curIndex == questions.size() - 1) {
                            checkTv.setText(R.string.custom_finish);
                        }
                        goReadTv.setVisibility(View.GONE);
                        checkTv.setVisibility(View.VISIBLE);
                        disableCheckButton();
                    }

                }

                // 设置数据
                upAdapter.setItems(upItems);
                downAdapter.setItems(answerItems);
            }
        }

        // 恢复提示
        if (restored) {
            ToastManager.getInstance().showResourceMessage(activity, R.string.hw_cache_restore_hint);
        }

        upGrid.setAdapter(upAdapter);
        downGrid.setAdapter(downAdapter);
        upGrid.setOnItemClickListener(this);
        downGrid.setOnItemClickListener(this);
    }

    // 单词点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        //如果有动画 则直接返回
        if (animating) {
            return;
        }
        //得到点击的选项的snapshot
        final ImageView snapshot = createViewSnapshot(view);
        //定义选项在gridview中的坐标
        final int[] itemLocation = new int[2];
        //点击的选项数据
        final HwSpeakQuestionItem item;
        //判断点击了哪个GridView
        final int selectedId = parent.getId();
        switch (selectedId) {
            // 待选单词区点击
            case R.id.column_edit_down_gv:
                if (snapshot != null) {
                    final TextView textView = (TextView) view.findViewById(R.id.text_item);
                    textView.getLocationInWindow(itemLocation);
                    //通过点击的位置来获取ADAPTER中数据的值
                    item = ((ConDownAdapter) parent.getAdapter()).getItemAt(position);
                    List<HwSpeakQuestionItem> list = upAdapter.items;

                    // 第一个空的位置emptyIndex
                    emptyIndex = -1;
                    for (int i = 0; i < list.size(); i++) {
                        if ("".equals(list.get(i).getContent())) {
                            emptyIndex = i;
                            break;
                        }
                    }
                    // Set to false before the insert and back to true in onAnimationEnd.
                    upAdapter.setShowLastItem(false);

                    // 放入上方第一个空位置
                    upAdapter.insertItem(item, emptyIndex);

                    // 延迟执行动画
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the move when the activity is no longer alive; exceptions in
                            // the runnable are swallowed, so a failed lookup only skips the
                            // animation.
                            if (!isAlive) return;
                            try {
                                // 定义移动结束的坐标
                                int[] endLocation = new int[2];

                                // 获取移动的控件endGrid的位置
                                upGrid.getChildAt(emptyIndex).getLocationInWindow(endLocation);

                                // 移除选中的
                                downAdapter.setSelectedPosition(position);
                                downAdapter.removeSelectedItem();

                                animateItem(snapshot, itemLocation, endLocation, item, downGrid);
                            } catch (Exception e) {
                            }
                        }
                    }, 50);
                }
                break;
            // 答案区点击
            case R.id.column_edit_up_gv:
                if (snapshot != null) {
                    final TextView textView = (TextView) view.findViewById(R.id.text_item);
                    textView.getLocationInWindow(itemLocation);
                    //通过点击的位置来获取ADAPTER中数据的值
                    item = ((ConUpAdapter) parent.getAdapter()).getItemAt(position);
                    // 没内容无事发生
                    if ("".equals(item.getContent())) return;
                    downAdapter.setShowLastItem(false);

                    // 添加到待选单词区尾部
                    downAdapter.addItem(item);
                    // The target is the last visible cell of the lower grid, where addItem has
                    // just appended the word.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // 定义移动结束的坐标
                                int[] endLocation = new int[2];
                                // 获取移动的控件endGrid的位置
                                downGrid.getChildAt(downGrid.getLastVisiblePosition())
                                        .getLocationInWindow(endLocation);
                                upAdapter.setSelectedPosition(position);
                                upAdapter.takeSelectedFrom(downAdapter);

                                animateItem(snapshot, itemLocation, endLocation, item, upGrid);
                            } catch (Exception e) {
                            }
                        }
                    }, 50);
                }
                break;
            default:
                break;
        }
    }

    // 创建View快照
    private ImageView createViewSnapshot(View view) {
        // 销毁原来的缓存
        view.destroyDrawingCache();
        // 新的缓存
        view.setDrawingCacheEnabled(true);
        final Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());

        view.setDrawingCacheEnabled(false);
        // 配置ImageView
        ImageView snapshotView = new ImageView(this);
        snapshotView.setImageBitmap(bitmap);
        return snapshotView;
    }

    // 动画
    private void animateItem(final View snapshot, int[] startLocation, int[] endLocation,
                             final HwSpeakQuestionItem item, final GridView endGrid) {
        int[] snapshotLocation = new int[2];
        snapshot.getLocationInWindow(snapshotLocation);

        final ViewGroup topLayout = createOverlayLayout();

        View movingItem = addViewAt(topLayout, snapshot, snapshotLocation);
        //TranslateAnimation 参数(fromX , toX , fromY , toY)的取值范围为:像素
        TranslateAnimation translateAnimationX = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        translateAnimationX.setDuration(300);
        //动画集合
        AnimationSet set = new AnimationSet(true);
        //动画结束后不停留
        set.setFillAfter(false);
        set.addAnimation(translateAnimationX);
        //添加动画集合，执行动画
        movingItem.startAnimation(set);
        //为动画设置监听
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //动画开始，此时仍然设置不可用
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // 删除控件
                topLayout.removeView(snapshot);
                ((ViewGroup) getWindow().getDecorView()).removeView(topLayout);
                // This branch runs when a word left the upper grid; lower-grid items with empty
                // content take the moved word's text before the list is handed back to the
                // adapter.
                if (endGrid instanceof ConDragGridView) {
                    downAdapter.setShowLastItem(true);
                    downAdapter.notifyDataSetChanged();
                    List<HwSpeakQuestionItem> list = downAdapter.items;
                    for (int i = 0; i < list.size(); i++) {
                        if ("".equals(list.get(i).getContent())) {
                            list.get(i).setContent(item.getContent());
                        }
                    }
                    downAdapter.replaceItems(list);

                    downAdapter.notifyDataSetChanged();
                    refreshCheckState();
                } else {
                    upAdapter.setShowLastItem(true);
                    upAdapter.notifyDataSetChanged();
                }
                // 释放锁
                animating = false;
                // 单词已全部排好
                if (downAdapter.getCount() == 0) {
                    curStatus = 2;
                    if (curIndex == questions.size() - 1) {
                        showFinishButton();
                    }
                    enableCheckButton();
                } else {
                    curStatus = 1;
                    if (curIndex == questions.size() - 1) {
                        checkTv.setVisibility(View.VISIBLE);
                        goReadTv.setVisibility(View.GONE);
                    }
                    disableCheckButton();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 上方答案全空时确认键不可用，否则可用
     */
    private void refreshCheckState() {
        // 测试全空
        List<HwSpeakQuestionItem> list = upAdapter.items;
        if (list != null && list.size() > 0) {
            int isAll = 0;
            for (int i = 0; i < list.size(); i++) {
                if (!"".equals(list.get(i).getContent())) {
                    isAll = 1;
                    break;
                }
            }

            if (isAll == 0) {
                disableCheckButton();
            } else {
                enableCheckButton();
            }
        }
    }

    /**
     * Places the view inside the overlay LinearLayout through margins; a location of (120, 340)
     * gives a left margin of 120 and a top margin of 340.
     */
    private View addViewAt(ViewGroup parent, View view, int[] loction) {
        int x = loction[0];
        int y = loction[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        parent.addView(view);
        return view;
    }

    /**
     * Adds a full-size layout to the window's decor view so a moving word can cross both grids;
     * onAnimationEnd removes it again.
     */
    private ViewGroup createOverlayLayout() {
        final LinearLayout frameLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(lp);

        final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        decorView.addView(frameLayout);
        return frameLayout;
    }

    /**
     * 初始化用户信息
     */
    private void initUserInfo() {
        userId = AppPrefs.getUserLogin(getApplicationContext()).getUid();
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
    }

    /**
     * Creates the timer only once, as a daemon timer. The task runs on the timer thread after
     * period ms and then every period ms, and only sends message 1000 to the handler. On an
     * exception both fields are reset so a later call can try again, and onDestroy cancels the
     * timer.
     */
    protected void initTimer() {
        try {
            if (timer == null) {
                if (timerTask == null) {
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (timerMessage == null) {
                                timerMessage = new Message();
                            } else {
                                timerMessage = Message.obtain();
                            }
                            timerMessage.what = 1000;
                            handler.sendMessage(timerMessage);

                        }
                    };
                }
                timer = new Timer(true);
                timer.schedule(timerTask, period, period);
            }
        } catch (Exception e) {
            LogUtils.e(tag, "initTimer——>e=" + e.getMessage());
            timer = null;
            timerTask = null;
        }

    }

    /******************************数据的提交******************************************/

    private void submitData() {
        if (!isAlive) return;
        submitDialog.dismiss();
        disableCheckButton();

        // 开始提交
        if (NetWorkUtil.isNetworkAvailableWithReport(getApplicationContext(), hwDetail)) {
            submitJson();
        } else {
            enableCheckButton();
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
        }
        // Umeng 统计
        MobclickAgent.onEvent(getApplicationContext(), "stable_single_hw_click");
    }

    /**
     * The answer JSON is rebuilt right before sending, so it reflects every checked question;
     * request code 30074 is what onReqSuccess and onReqFailure test.
     */
    private void submitJson() {
        try {
            //拼接结果集
            buildAnswerJson();
            // 拼接一些参数
            durationStr = getDuration();
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("hid", hid);
            paramsMap.put("hwcid", hwcid);
            paramsMap.put("method", method);
            paramsMap.put("pause", pause);
            paramsMap.put("duration", durationStr);
            paramsMap.put("answer", answerJson);
            paramsMap.put("is_exercise", DataUtils.boolToFlag(isHistory));
            reqPostParamsHwDoItem("https://mapi.study-app.example/stuhd/Hw/hwdoitem", paramsMap, 30074, this, true, this.hwDetail);
        } catch (Exception e) {
            LogUtils.e(tag, "submitJson——>e=" + e.getMessage());
        }
    }


    /**
     * Adds the carried-over time once and zeroes cacheTime, so a second call does not add it
     * again; with cacheTime 120 and elapsed 45 it returns "165", and a total above 10000 is cut to
     * 10000.
     */
    public String getDuration() {
        elapsed += cacheTime;
        cacheTime = 0;
        if (elapsed > 10000) elapsed = 10000;
        return elapsed + "";
    }


    @Override
    public void onReqSuccess(final String response, int requestCode) {
        if (requestCode == 30074) {
            checkTv.setClickable(true);
            cacheManager.deleteCache(cacheKey);
            submitted = true;
            try {
                HwSubmitResultBean resultBean = JsonResponseParser.parseSubmitResult(response);
                if (resultBean != null) {
                    Intent intent = new Intent(this, HWSubmitResultActivity.class);
                    intent.putExtra("type", hwType);
                    intent.putExtra("hw", hwDetail);
                    intent.putExtra("hw_list", hwList);
                    intent.putExtra("submit", resultBean);
                    intent.putExtra("time", elapsed);
                    intent.putExtra("json", jsonStr);
                    intent.putExtra("title", getString(R.string.hw_con_word_2_sentence));
                    intent.putExtra(IntentConstants.HW_UNFINISH_OR_HISTORY, unfinishOrHistory);    // 作业状态，新作业或历史
                    intent.putExtra(IntentConstants.IS_EXERCISE, true);
                    startActivity(intent);

                    finish();
                }
            } catch (Exception e) {
                LogUtils.e(tag, "onReqSuccess——>e=" + e.getMessage());
            }
        }
    }

    @Override
    public void onReqFailure(int errorCode, String errorMsg, int requestCode) {
        checkTv.setClickable(true);
        if (DialogUtils.isVipErrorCode(errorCode) && requestCode == 30074) {
            DialogUtils.showHwExitDialog(this, hid, errorCode, errorMsg, true, 1001);
        } else {
            NetWorkUtil.showRequestError(errorCode, getApplicationContext(), errorMsg);
        }
    }

    /******************************  数据的批改 ******************************************/
    // 批改操作
    private void checkAnswer() {
        LogUtils.e(tag, "连词成句确认键,点击了排好了");
        try {
            if (questions != null && questions.size() > 0 && curIndex >= questions.size()) {
                return;
            }
            StringBuilder sb = new StringBuilder(); // 答案
            StringBuilder osb = new StringBuilder(); // 答题记录
            for (int i = 0; i < upItems.size(); i++) {
                sb.append(upItems.get(i).getContent());
                osb.append(upItems.get(i).getContent() + " ");
            }
            String result = TextHelper.normalize(sb.toString());
            if (result != null && result.equals(questions.get(curIndex).getMatch_answer())) {
                questions.get(curIndex).setRight(true);
                questions.get(curIndex).setAnswer_original(osb.toString());
            } else {
                questions.get(curIndex).setAnswer_original(osb.toString());
            }
            if (!isAlive) return;
            nextQuestion();
        } catch (Exception e) {
            LogUtils.e(tag, "setCheck——>e=" + e.getMessage());
        }
    }

    // 结束前拼接
    private void buildAnswerJson() {
        if (titles != null && !titles.isEmpty() &&
                questions != null && !questions.isEmpty()) {
            // Cleared first so a repeated submit does not append the groups twice.
            resultList.clear();
            for (HwSpeakTitleBean entity : titles) {
                // 要提交的数据
                ResultConEntity cnEntity = new ResultConEntity();
                String pid = entity.getId();
                cnEntity.setId(pid);
                ArrayList<HwConSubmitEntity> list = new ArrayList<>();
                for (HwConQuestonBean bean : questions) {
                    if (pid.equals(bean.getPid())) {
                        HwConSubmitEntity submitEntity = new HwConSubmitEntity();
                        submitEntity.setId(bean.getId());
                        submitEntity.setZh(bean.getAnalyz());

                        submitEntity.setText(bean.getAnswer()); // 答案
                        submitEntity.setText_user_do(bean.getAnswer_original()); // 该生作答
                        // 对错标志
                        submitEntity.setRight(bean.isRight());
                        list.add(submitEntity);
                    }
                }
                // 一个小标题小题数据准备完毕
                cnEntity.setAns(list);
                resultList.add(cnEntity);
            }
            // 一个小标题大类准备完毕
            answerJson = JsonBuilder.toJsonString(resultList);
        }
    }

    /**
     * Declared as a field and refilled by each buildAnswerJson call.
     */
    ArrayList<ResultConEntity> resultList = new ArrayList<>();

    /**
     * 直接交卷
     */
    private void confirmSubmit(boolean isBottom) {
        LogUtils.e("连词成句确认键", "开始submitData 提交数据");
        if (!DialogUtils.showTouristLoginDialog(this)) {
            if (isBottom) {
                submitData();
            } else {
                showSubmitDialog();
            }
        }
    }

    /**
     * The VIP flag hw_again_do picks the dialog text; the dialog is not shown if the activity is
     * no longer alive.
     */
    private void showSubmitDialog() {
        String content = getString(R.string.hw_vip_no_submit_hint);
        if (vipPower.hw_again_do) {
            content = getString(R.string.common_pre);
        }
        //显示会员提示
        submitDialog.setMessage(true, getString(R.string.hw_common_pre), content);
        if (!isAlive) return;
        submitDialog.show();
    }


    /**
     * The listener does not check which view was clicked, so every click it receives submits.
     */
    private View.OnClickListener submitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submitData();
        }

    };

    private View.OnClickListener exitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel only closes the dialog; confirm closes it and finishes the activity.
            switch (v.getId()) {
                case R.id.custom_cancle_tv:
                    exitDialog.dismiss();
                    break;
                case R.id.custom_confirm_tv:
                    exitDialog.dismiss();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    // 下一题
    private void nextQuestion() {
        curIndex++;
        checkTv.setClickable(true);

        if (curIndex >= questions.size()) {
            return;
        }
        currentQuestion = questions.get(curIndex);
        if (curIndex == questions.size() - 1) {
            curStatus = 1;
            checkTv.setText(R.string.custom_finish);
        } else {
            checkTv.setText(R.string.down_str);
            curStatus = 1;
        }
        // The lists are emptied in place and refilled with empty slots above and shuffled copies
        // below, as in initQuestions.
        upItems.removeAll(upItems);
        answerItems.removeAll(answerItems);
        progressView.setProgress(curIndex);
        reQuestionHintTv.setText(questions.get(curIndex).getStem());
        exampleTv.setText(questions.get(curIndex).getAnalyz());
        ArrayList<HwSpeakQuestionItem> questionAsk = questions.get(curIndex).getAsk();
        if (questionAsk != null && questionAsk.size() > 0) {
            int num = questionAsk.size();
            for (int i = 0; i < num; i++) {
                HwSpeakQuestionItem item = new HwSpeakQuestionItem();
                upItems.add(item);
            }

            for (int i = 0; i < num; i++) {
                HwSpeakQuestionItem item = new HwSpeakQuestionItem();
                item.setType(questionAsk.get(i).getType());
                item.setContent(questionAsk.get(i).getContent());
                answerItems.add(item);
            }
            answerItems = (ArrayList<HwSpeakQuestionItem>) TextHelper.shuffle(answerItems);
        }
        upAdapter.setItems(upItems);
        downAdapter.setItems(answerItems);
        upAdapter.notifyDataSetChanged();
        downAdapter.notifyDataSetChanged();
        disableCheckButton();
    }

    // 设置完成
    private void showFinishButton() {
        setRightTextRes(false, R.string.custom_finish);
        checkTv.setVisibility(View.GONE);
        goReadTv.setVisibility(View.VISIBLE);
        goReadTv.setText(R.string.custom_finish);
        TextViewStyleUtils.applyStyle(activity,
                goReadTv, R.color.submit_normal, R.color.custom_text_press,
                R.color.custom_btn_normal, R.color.custom_btn_press, 12);
    }

    /**
     * A new exit dialog is built on each call; history work uses a different message. Confirming
     * finishes the activity, after which onPause still saves the cache unless the work was
     * submitted.
     */
    protected void backMethod() {
        if (!isAlive) {
            return;
        }
        try {
            //创建退出对话框
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        //取消按钮
                        case R.id.custom_cancle_tv:
                            exitDialog.dismiss();
                            break;
                        //确定按钮
                        case R.id.custom_confirm_tv:
                            exitDialog.dismiss();
                            activity.finish();
                            break;
                        default:
                            break;
                    }
                }
            };

            String content = activity.getString(R.string.hw_cache_back_hint);
            if (isHistory) {
                content = activity.getString(R.string.hw_histroy_exercise_exit);
            }
            exitDialog = new LoginHintDialog(this, clickListener, content);
            exitDialog.show();
        } catch (Exception e) {
            LogUtils.e(tag, "backmethod——>e=" + e.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backMethod();
        }
        return false;
    }

    //确认键不可用
    private void disableCheckButton() {
        checkTv.setClickable(false);
        checkTv.setTextColor(Color.WHITE);
        checkTv.setBackgroundResource(R.drawable.round_grey6_shape);
    }

    //设置可以确定
    private void enableCheckButton() {
        checkTv.setClickable(true);
        checkTv.setTextColor(Color.BLACK);
        TextViewStyleUtils.applyStyle(activity,
                checkTv, R.color.submit_normal, R.color.custom_text_press,
                R.color.custom_btn_normal, R.color.custom_btn_press, 12);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!submitted) {
            // 单词已全部排好时缓存排好的答案
            if (curStatus == 2) {
                currentQuestion.setAsk(new ArrayList<HwSpeakQuestionItem>(upItems));
            }

            cacheHwMark();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Saves the cumulative time without changing the fields: cacheTime 100 plus elapsed 30 stores
     * 130. The old entry is deleted before the new one is saved, and failures are only logged.
     */
    private void cacheHwMark() {
        LogUtils.e(tag, "HW_CACHE: ------------------------------>");
        if (cacheEntity == null) {
            cacheEntity = new HwCacheUserCntDataEntity<HwConQuestonBean>();
        }
        try {
            int _cacheTime = cacheTime + elapsed;
            cacheEntity.setCache_index(curIndex);
            cacheEntity.setCache_time(_cacheTime);
            cacheEntity.setCache_cur_status(curStatus);
            cacheEntity.setCache_list(hwConBean.getList().getQuestion());

            cacheManager.deleteCache(cacheKey);
            long curTime = System.currentTimeMillis();
            long serverTime = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo().getSystem_time();
            // The server time is in seconds and the local time in milliseconds; when the device
            // clock is behind, the server value is used, so 1,000,000 ms (1000 s) against server
            // 1500 gives 1,500,000.
            if (curTime / 1000 < serverTime) {
                curTime = serverTime * 1000;
            }
            String key = hwType + "_" + userId +
                    "_" + hid + "/";
            cacheManager.saveHwCache(cacheKey, hwcid, hid, hwType, tkBiz, endTime, key, JsonBuilder.toJsonString(cacheEntity),
                    cacheEntity.getClass().getName(), status, curTime);
        } catch (Exception e) {
            LogUtils.e(tag, "cacheHwMark——>e=" + e.toString());
        }
    }

}
