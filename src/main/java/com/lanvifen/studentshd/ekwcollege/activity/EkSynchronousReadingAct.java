/*
 * Runs a timed reading-comprehension exercise. The passage HTML from the intent's "result" entity
 * is shown in a WebView, and its questions are paged in a ViewPager inside a drawer that can be
 * shown or hidden. A one-second daemon Timer posts messages to the main-thread handler, which
 * updates the elapsed-time label and also counts the seconds spent while the drawer is open.
 * Tapping an option stores a letter answer in answerDetails at currentPosition and appends an
 * action record. Committing leads through a completeness check or a confirmation dialog to an
 * evaluation dialog, whose choice sends a POST with request code 25. onReqSuccess then copies the
 * answers into the questions and opens the result screen.
 */
package com.lanvifen.studentshd.ekwcollege.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.entity.ReadUnderstandEntity;
import com.lanvifen.studentshd.ekwcollege.entity.ResultEKConEntity;
import com.lanvifen.studentshd.ekwcollege.entity.ThemeEntity;
import com.lanvifen.studentshd.global.customview.EvaluationDialog;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogFive;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.studycenter.entity.UnderCommitBean;
import com.lanvifen.studentshd.studycenter.entity.UnderCommitDetailBean;
import com.lanvifen.studentshd.studycenter.entity.UnderstandItemEntity;
import com.lanvifen.studentshd.studycenter.entity.UnderstandQuestionEntity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * EK 同步阅读
 */
public class EkSynchronousReadingAct extends NetWorkAct implements ViewPager.OnPageChangeListener,NetWorkAct.RequestCallback{

    /**
     * Read from the "themeBean" extra and passed on unchanged to the result screen.
     */
    private ThemeEntity themeEntity;

    /**
     * Source of the passage, the question list and the ids sent on submission; it is read once
     * during setup.
     */
    private ReadUnderstandEntity readUnderstandEntity;

    /**
     * Index of the visible question page, kept by onPageSelected; recordAnswer writes the chosen
     * answer at this index. It starts at 0, which matches the first page.
     */
    private int currentPosition;

    /**
     * Intent strings. exerciseType equal to "exercise" selects the titles and the commit flow; the
     * others are sent as POST parameters or forwarded.
     */
    private String exerciseType, levelId, compId, dataId, themeId;

    /**
     * Filled just before submission and serialized as the "answers" parameter.
     */
    private UnderCommitBean commitBean;

    /**
     * One entry per question, in the same order as getQuestion(); user_answer starts as "" and
     * becomes a letter once an option is tapped.
     */
    private ArrayList<UnderCommitDetailBean> answerDetails;

    /**
     * Grows on every tap, re-selections included, so it keeps the whole history: choosing B and
     * then C on one question adds two entries.
     */
    private ArrayList<String> answerRecords;

    /**
     * "pass" selects the test-mode title and dialog text; the value is also posted and forwarded
     * to the result screen.
     */
    private String method;

    private TextView timeTv,progressTv,totalTv, readUnderTv;

    private RelativeLayout hiddenLayout;

    private ImageView drawerIcon;

    private ViewPager questionPager;

    private WebView contentWebView;

    private TextView commitTv;

    /**
     * Both dialogs are created lazily on first use and reused afterwards.
     */
    private OrdinaryDialogFive exitDialog, commitDialog;

    /**
     * Created on first use and reused; its content view is set again on each show.
     */
    private EvaluationDialog evaluationDialog;

    // 计时器
    private Timer timer = null;

    // 计时器任务，计时器开始后，停止计时时关闭
    private TimerTask timerTask = null;

    // 全部用时
    private int elapsedSeconds = 0;

    // 抽屉打开时的用时
    private int doingSeconds = 0;

    // 定时器周期
    private long timerPeriod = 1000;

    /**
     * Holds the last message built by the timer task so that later ticks take one from
     * Message.obtain().
     */
    private Message timerMessage = null;

    //标记抽屉是否打开
    private boolean drawerOpen = false;

    /**
     * Dismisses the exit dialog on any button and finishes the activity only when the confirm view
     * was clicked.
     */
    private View.OnClickListener exitDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EkSynchronousReadingAct.this.exitDialog.dismiss();
            if (view.getId() == R.id.custom_confirm_tv) {
                EkSynchronousReadingAct.this.finish();
            }
        }
    };

    /**
     * The view lookups in isFastClick must run before showPermissionSettingDialog, because the
     * latter writes to the time, progress and total labels and to the WebView.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_understand);
        isFastClick();
        showPermissionSettingDialog();
    }

    /**
     * Routes title-bar and drawer-toggle clicks: the back arrow asks before leaving, the
     * right-hand text commits, and the toggle shows or hides the question drawer.
     */
    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.title_iv_left:
                showExitDialog();
                break;
            case R.id.title_tv_rigth:
                onCommit();
                break;
            case R.id.switch_up_and_down_ll:
                onViewVisibible();
                break;
            default:
                break;
        }
    }

    /**
     * Binds the view fields and registers this activity as the click listener for the back arrow,
     * the drawer toggle and the commit text.
     */
    private void isFastClick() {
        timeTv = findViewById(R.id.hw_time_tv);
        progressTv = findViewById(R.id.hw_progress_tv);
        totalTv = findViewById(R.id.hw_total_tv);
        readUnderTv = findViewById(R.id.read_under_tv);
        hiddenLayout = findViewById(R.id.read_under_hidden_ll);
        drawerIcon = findViewById(R.id.read_drawer_iv);
        questionPager = findViewById(R.id.hidden_vp);
        contentWebView = findViewById(R.id.read_webview);
        commitTv = findViewById(R.id.title_tv_rigth);
        findViewById(R.id.title_iv_left).setOnClickListener(this);
        findViewById(R.id.switch_up_and_down_ll).setOnClickListener(this);
        commitTv.setOnClickListener(this);
    }

    /**
     * Re-enables the commit text first, so the user can tap again whatever the outcome.
     */
    @Override
    public void onReqSuccess(String result, int reqCode) {
        commitTv.setClickable(true);
        commitTv.setEnabled(true);
        // Only request code 25, the one used by submitAnswers, is handled here.
        if (reqCode == 25) {
            ResultEKConEntity entity = JsonParseUtil.parseCommitsResult(result);
            // Pairs answers with questions by index, which relies on answerDetails having been
            // built in question order during setup.
            for (int i = 0; i < readUnderstandEntity.getQuestion().size(); i++) {
                readUnderstandEntity.getQuestion().get(i).setUser_answer(answerDetails.get(i).getUser_answer());
            }
            // When parsing yields null, the user stays on this screen and sees a toast instead of
            // moving to the result activity.
            if (entity != null) {
                Intent intent = new Intent(EkSynchronousReadingAct.this, EkSynchronousReadingResultAct.class);
                intent.putExtra("underBean", readUnderstandEntity);
                intent.putExtra("exercise", exerciseType);
                intent.putExtra("result", entity);
                intent.putExtra("method", method);
                intent.putExtra("themeBean", themeEntity);
                intent.putExtra("themeid", themeId);
                startActivity(intent);
                finish();
            } else {
                ToastUtil.getInstance().showToast(getApplicationContext(), "数据格式有误，请稍候再试~");
            }
        }
    }

    /**
     * Restores the commit text so a failed submission can be retried, then hands the error to the
     * shared handler.
     */
    @Override
    public void onReqFailure(int responseCode, String msg, int reqCode) {
        commitTv.setClickable(true);
        commitTv.setEnabled(true);
        NetWorkUtil.handleRequestError(responseCode, getApplicationContext(), msg);
    }

    /**
     * Creates the one-second handler, reads all intent extras, sets up the title bar, starts the
     * timer and fills the WebView and the question pager.
     */
    private void showPermissionSettingDialog() {
        handler = new Handler() {
            public void handleMessage(Message msg) {
                // 1000 is the what value set by the timer task in startTimer.
                if (msg.what == 1000) {
                    elapsedSeconds++;
                    // For example, elapsedSeconds 3725 gives hour 1, minute 2 and second 5, shown
                    // as "用时：01时02分05秒".
                    int hour = elapsedSeconds / 60 / 60; // 秒转小时
                    int minute = (elapsedSeconds / 60) % 60; // 秒转分
                    int second = elapsedSeconds % 60; // 秒钟
                    try {
                        timeTv.setText(String.format("用时：%1$02d时%2$02d分%3$02d秒", hour, minute, second));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Seconds counted while the drawer is open become duration_do at submission;
                    // the rest become duration_read.
                    if (drawerOpen){
                        doingSeconds ++;
                    }
                }
            }
        };
        commitBean = new UnderCommitBean();
        answerDetails = new ArrayList<>();
        answerRecords = new ArrayList<>();
        // Every value below comes from the launching intent and may be null if the extra is
        // absent.
        readUnderstandEntity = (ReadUnderstandEntity) getIntent().getSerializableExtra("result");
        exerciseType = getIntent().getStringExtra("exercise");
        levelId = getIntent().getStringExtra("levelid");
        compId = getIntent().getStringExtra("compid");
        dataId = getIntent().getStringExtra("dataid");
        themeId = getIntent().getStringExtra("themeid");
        method = getIntent().getStringExtra("method");
        themeEntity = (ThemeEntity) getIntent().getSerializableExtra("themeBean");
        initActionBar();
        // The timer is started before the try block, so it runs even when the content setup below
        // throws.
        startTimer();
        // Any exception here, for example from a null entity, ends setup silently and leaves the
        // pager without an adapter.
        try {
            // The progress label starts at 1 because the pager opens on the first question.
            progressTv.setText(String.valueOf(1));
            totalTv.setText("/" + readUnderstandEntity.getQuestion().size());
            contentWebView.setBackgroundColor(Color.parseColor("#f5f5f5"));
            contentWebView.getSettings().setJavaScriptEnabled(true);
            contentWebView.loadDataWithBaseURL(null, readUnderstandEntity.getContent(),
                    "text/html", "utf-8", null);
            int i;
            int count = readUnderstandEntity.getQuestion().size();
            // Builds one answer slot per question, copying its id and correct answer and starting
            // the user answer empty.
            for (i = 0; i < count; i++) {
                UnderCommitDetailBean bean = new UnderCommitDetailBean();
                bean.setId(readUnderstandEntity.getQuestion().get(i).getId());
                bean.setAnswer(readUnderstandEntity.getQuestion().get(i).getAnswer());
                bean.setUser_answer("");
                answerDetails.add(bean);
                UnderstandQuestionEntity q = readUnderstandEntity.getQuestion().get(i);
                // Links each option back to its question, so that recordAnswer and getView can
                // reach the question's selected index through getBean().
                for (int j = 0, size = q.getItems().size(); j < size; j++) {
                    q.getItems().get(j).setBean(q);
                }
            }
            QuestionPagerAdapter adapter = new QuestionPagerAdapter();
            adapter.setQuestions(readUnderstandEntity.getQuestion());
            questionPager.setAdapter(adapter);
            // Registers this activity so that page changes update currentPosition and the progress
            // label.
            questionPager.setOnPageChangeListener(this);
        } catch (Exception ignored) {
        }
    }

    /**
     * Exercise mode shows a test or training title and the text "提交"; any other type shows the
     * read_understand string and "保存".
     */
    private void initActionBar() {
        setTitleBarBackground(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.arrow_back_selector);
        if ("exercise".equals(exerciseType)) {
            if ("pass".equals(method)) {
                setTitleText(true, "测验模式");
            } else {
                setTitleText(true, "训练模式");
            }
            setRightText(true, "提交");
        } else {
            setTitleTextRes(true, R.string.read_understand);
            setRightText(true, "保存");
        }
    }

    /**
     * Toggles the question drawer; drawerOpen follows the visibility so the handler counts
     * doingSeconds only while the drawer is visible.
     */
    public void onViewVisibible() {
        if (hiddenLayout.getVisibility() == View.VISIBLE) {
            drawerOpen = false;
            hiddenLayout.setVisibility(View.GONE);
            drawerIcon.setImageResource(R.drawable.read_under_up);
        } else {
            drawerOpen = true;
            hiddenLayout.setVisibility(View.VISIBLE);
            drawerIcon.setImageResource(R.drawable.read_under_down);
        }
    }

    /**
     * Returns true for every key code, so no key reaches default handling; only the back key has
     * an effect, opening the exit dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        }
        return true;
    }

    /**
     * Asks before leaving because leaving discards the attempt; the dialog is reused and its
     * listener is replaced on each call.
     */
    protected void showExitDialog() {
        // Skips showing the dialog once the activity is no longer alive.
        if(!isAlive) return;
        try {
            if (this.exitDialog == null) {
                this.exitDialog = new OrdinaryDialogFive(this.activity);
            }
            OrdinaryDialogFive.ButtonListener bListener = new OrdinaryDialogFive.ButtonListener() {
                @Override
                public void onCancel() {
                    exitDialog.dismiss();
                }

                @Override
                public void onSure() {
                    exitDialog.dismiss();
                    finish();
                }
            };
            this.exitDialog.setButtonListener(bListener);
            this.exitDialog.setSureText("确定");
            this.exitDialog.setCancelText("取消");
            this.exitDialog.setContentText("现在退出，本次成绩将无法保留\n确定退出吗？");
            this.exitDialog.show();
        } catch (Exception e) {
            LogUtils.error(this.className, "backmethod——>e=" + e.toString());
        }
    }

    /**
     * Counts answered questions from the first one and stops at the first empty answer, so count
     * equals the size only when every answer is filled. With three questions answered A, "" and C,
     * count stops at 1 and the unfinished dialog appears. An empty list gives 0 == 0 and goes
     * straight to the evaluation step.
     */
    public void onCommit() {
        int count = 0;
        //先遍历是否有未完成的题目，全部完成再进行提交
        for (int i = 0, size = answerDetails.size(); i < size; i++) {
            if (answerDetails.get(i).getUser_answer() != null && !"".equals(answerDetails.get(i).getUser_answer())) {
                count++;
            } else {
                break;
            }
        }
        // Even with every answer filled, the evaluation dialog opens only for the "exercise" type.
        if (count == answerDetails.size()) {
            if (this.exerciseType != null && "exercise".equals(this.exerciseType)) {//进入评价弹窗
                this.showEvaluationDialog();
            }
        } else {//作业未完成，显示dialog
            showUnfinishedDialog();
        }
    }

    /**
     * Confirming here still leads to the evaluation dialog in exercise mode, so unanswered
     * questions can be submitted with empty user answers.
     */
    private void showUnfinishedDialog() {
        try {
            if (this.commitDialog == null) {
                this.commitDialog = new OrdinaryDialogFive(this.activity);
            }
            OrdinaryDialogFive.ButtonListener bListener = new OrdinaryDialogFive.ButtonListener() {
                @Override
                public void onCancel() {
                    commitDialog.dismiss();
                }

                @Override
                public void onSure() {
                    commitDialog.dismiss();
                    if (exerciseType != null && "exercise".equals(exerciseType)) {//显示评价弹窗
                        showEvaluationDialog();
                    }
                }
            };
            this.commitDialog.setButtonListener(bListener);
            String content = "";
            if ("exercise".equals(this.exerciseType)) {
                if ("pass".equals(this.method)) {
                    content = "训练还未完成，你确认提交同步阅读测验吗？";
                } else {
                    content = "训练还未完成，你确认提交同步阅读训练吗？";
                }
            } else {
                // The sure text is changed only in this branch; the exercise branches keep
                // whatever text the dialog already has.
                this.commitDialog.setSureText("保存");
                content = "作业还未完成，你确认保存阅读理解作业吗？";
            }
            this.commitDialog.setContentText(content);
            this.commitDialog.show();
        } catch (Exception e) {
            LogUtils.error(this.className, "showIscommitDialog——>e=" + e.toString());
        }
    }

    /**
     * The four options send evaluation values 4, 3, 2 and 1 and close the dialog; a fresh view is
     * inflated on each call.
     */
    private void showEvaluationDialog() {
        if (evaluationDialog == null) {
            evaluationDialog = new EvaluationDialog(this);
        }
        View view = View.inflate(this, R.layout.dialog_read_evaluation, null);
        // initListener uses the fields set in initView, so the dialog must call initView first.
        evaluationDialog.setDialogView(view, new EvaluationDialog.DialogViewCallback() {
            private TextView lotDifficultTv,alotUnderstandTv,basicUnderstandTv,allUnderstandTv;
            @Override
            public void initListener() {
                lotDifficultTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitAnswers(4);
                        evaluationDialog.dismiss();
                    }
                });
                alotUnderstandTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitAnswers(3);
                        evaluationDialog.dismiss();
                    }
                });
                basicUnderstandTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitAnswers(2);
                        evaluationDialog.dismiss();
                    }
                });
                allUnderstandTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitAnswers(1);
                        evaluationDialog.dismiss();
                    }
                });
            }

            @Override
            public void initView(View view) {
                lotDifficultTv = view.findViewById(R.id.lot_difficult_tv);
                alotUnderstandTv = view.findViewById(R.id.alot_understand_tv);
                basicUnderstandTv = view.findViewById(R.id.basic_understand_tv);
                allUnderstandTv = view.findViewById(R.id.all_understand_tv);
            }
        });
        evaluationDialog.show();
    }

    /**
     * Fills commitBean from the entity and answerDetails, derives the time parameters and posts
     * them with request code 25, which onReqSuccess handles.
     */
    private void submitAnswers(int evaluate) {
        commitBean.setDetail(answerDetails);
        commitBean.setId(readUnderstandEntity.getId());
        commitBean.setKey_word_num(readUnderstandEntity.getKey_word_num());
        commitBean.setUnits_id(readUnderstandEntity.getUnits_id());
        commitBean.setWord_num(readUnderstandEntity.getWord_num());
        String duration = elapsedSeconds + "";
        // Reading time is total time minus drawer time: 300 seconds elapsed with 120 of them in
        // the open drawer gives duration_read 180 and duration_do 120.
        String durationRead = (elapsedSeconds - doingSeconds) + "";
        String durationDo = doingSeconds + "";
        String evaluateNum = evaluate + "";
        // Serializes the tap history to JSON and removes quotes through DataUtils before sending
        // it as "action".
        String action = DataUtils.removeQuotes(JsonParser.toJson(answerRecords));
        String answers = JsonParser.toJson(commitBean);
        String url = "https://mapi.edu-app.example/stuhd/college/submitcgread";
        // keys and values are parallel arrays of fourteen entries each; each key pairs with the
        // value at the same index, so both must change together.
        String[] keys = {"duration", "mapId", "dataId", "duration_do",
                "duration_read", "mapType", "qtype", "chapterId", "compid", "method", "pause", "evaludate", "answers","action"};
        String[] values = {duration, themeId, dataId, durationDo, durationRead, "3", "8",
                levelId, compId, method,"0",evaluateNum, answers,action};
        reqPostParams(url, keys, values, 25, EkSynchronousReadingAct.this, false);
    }

    /**
     * Creates the daemon Timer only once; the task fires after the first one-second delay and then
     * every timerPeriod milliseconds.
     */
    private void startTimer() {
        if (timer == null) {
            if (timerTask == null) {
                // 设置让它运行
                timerTask = new TimerTask() {
                    public void run() {
                        // TimerTask.run works on the timer's own thread, so the tick is handed to
                        // the handler, and the UI changes happen on the main thread.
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
            timer = new Timer(true); // 定时器
            timer.schedule(timerTask, timerPeriod, timerPeriod); // 定时器
        }
    }

    /**
     * Cancels the task and the timer and resets both counters, but only when a task exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
                timer.cancel();
                timer.purge();
                timer = null;
                elapsedSeconds = 0;
                doingSeconds = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pager adapter that builds one page per question, each with its own option list.
     */
    private class QuestionPagerAdapter extends PagerAdapter {
        ArrayList<UnderstandQuestionEntity> questions = null;

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the inflated views themselves, so a view matches only the object that
            // instantiateItem returned for it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        /**
         * Inflates the page, labels the question as "Q" plus its one-based number, attaches an
         * AnswerAdapter for its options and adds the view to the container.
         */
        public View createPage(ViewGroup container, int position) {
            View view = View.inflate(getApplicationContext(), R.layout.view_vp_under, null);
            TextView vp_tv = view.findViewById(R.id.vp_tv);
            ListView answer_lv = view.findViewById(R.id.answer_lv);
            vp_tv.setText("Q" + (position + 1) + ":" + questions.get(position).getQuestion());
            final AnswerAdapter answerAdapter = new AnswerAdapter();
            answerAdapter.setItems(questions.get(position).getItems());
            answer_lv.setAdapter(answerAdapter);
            // A tap records the answer and redraws the list so the highlight moves to the tapped
            // row.
            answer_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    answerAdapter.recordAnswer(position);
                    answerAdapter.notifyDataSetChanged();
                }
            });
            container.addView(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return view;
        }

        /**
         * A null list becomes an empty one, so getCount returns 0 instead of failing.
         */
        public void setQuestions(ArrayList<UnderstandQuestionEntity> questions) {
            if (questions == null) {
                questions = new ArrayList<UnderstandQuestionEntity>();
            }
            this.questions = questions;
        }

        /**
         * Removes the page view when the pager discards it; instantiateItem builds it again when
         * needed.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * List adapter for one question's options; it reads and writes the selection through each
     * option's back-link to its question.
     */
    private class AnswerAdapter extends BaseAdapter {
        ArrayList<UnderstandItemEntity> items = null;

        @Override
        public int getCount() {
            return items.size();
        }

        public void setItems(ArrayList<UnderstandItemEntity> items) {
            if (items == null) {
                items = new ArrayList<UnderstandItemEntity>();
            }
            this.items = items;
        }

        /**
         * Stores the tapped index as the question's selection, maps it to a letter, writes the
         * letter into answerDetails at currentPosition and appends an action record.
         */
        public void recordAnswer(int index) {
            UnderstandQuestionEntity q = items.get(index).getBean();
            String qaa="";
            q.setSelected(index + "");
            // Indexes 0 to 7 map to A to H; any higher index leaves the letter as "".
            if (index==0){
                qaa = "A";
            }else if (index==1){
                qaa = "B";
            }else if (index==2){
                qaa = "C";
            }else if (index==3){
                qaa = "D";
            }else if (index==4){
                qaa = "E";
            }else if (index==5){
                qaa = "F";
            }else if (index==6){
                qaa = "G";
            }else if (index==7){
                qaa = "H";
            }
            // The slot comes from currentPosition, not from this adapter's question, so it depends
            // on the tapped list belonging to the visible page.
            answerDetails.get(currentPosition).setUser_answer(qaa);
            // For question id 12 and the option at index 1, the record is "[12,B]".
            String action = "[" + readUnderstandEntity.getQuestion().get(currentPosition).getId() + "," + qaa + "]";
            answerRecords.add(action);
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses row views through a ViewHolder stored as the tag, and sets the icon from the
         * option's key letter in either case.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.item_chosess, null);
                vh = new ViewHolder();
                vh.icon = convertView.findViewById(R.id.answer_icon_iv);
                vh.content = convertView.findViewById(R.id.answer_content_tv);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            UnderstandItemEntity item = items.get(position);
            // Keys A to H match regardless of case; other keys leave the icon as it was, which on
            // a reused row is the previous option's icon.
            if ("A".equals(item.getKeys()) || "a".equals(item.getKeys())) {
                vh.icon.setImageResource(R.drawable.lanvifen_circle_balck_a);
            }
            else if("B".equals(item.getKeys()) || "b".equals(item.getKeys()))
            {
                vh.icon.setImageResource(R.drawable.lanvifen_circle_balck_b);
            }
            else if("C".equals(item.getKeys()) || "c".equals(item.getKeys()))
            {
                vh.icon.setImageResource(R.drawable.lanvifen_circle_balck_c);
            }
            else if ("D".equals(item.getKeys()) || "d".equals(item.getKeys())) {
                vh.icon.setImageResource(R.drawable.lanvifen_circle_balck_d);
            }
            else if ("E".equals(item.getKeys()) || "e".equals(item.getKeys())) {
                vh.icon.setImageResource(R.drawable.lanvifen_circle_balck_e);
            }
            else if ("F".equals(item.getKeys()) || "f".equals(item.getKeys())) {
                vh.icon.setImageResource(R.drawable.lanvifen_circle_balck_f);
            }
            else if ("G".equals(item.getKeys()) || "g".equals(item.getKeys())) {
                vh.icon.setImageResource(R.drawable.lanvifen_circle_balck_g);
            }
            else if ("H".equals(item.getKeys()) || "h".equals(item.getKeys())) {
                vh.icon.setImageResource(R.drawable.lanvifen_circle_balck_h);
            }

            vh.content.setText(item.getText());
            // The stored selection is parsed with -1 as the default, so a question with no valid
            // selection highlights no row.
            if (position == DataUtils.convertToInt((Object) item.getBean().getSelected(), -1)) {
                vh.content.setTextColor(getResources().getColor(R.color.confirm_selected));
                // Only rows 0 to 3 get an orange or black icon chosen by position, replacing the
                // icon set from the key above; later rows keep their key-based icon.
                if (position==0){
                    vh.icon.setImageResource(R.drawable.lanvifen_circle_orange_a);
                }else if (position==1){
                    vh.icon.setImageResource(R.drawable.lanvifen_circle_orange_b);
                }else if (position==2){
                    vh.icon.setImageResource(R.drawable.lanvifen_circle_orange_c);
                }else if (position==3){
                    vh.icon.setImageResource(R.drawable.lanvifen_circle_orange_d);
                }
            } else {
                vh.content.setTextColor(getResources().getColor(R.color.custom_text_color_3));
                if (position==0){
                    vh.icon.setImageResource(R.drawable.lanvifen_circle_balck_a);
                }else if (position==1){
                    vh.icon.setImageResource(R.drawable.lanvifen_circle_balck_b);
                }else if (position==2){
                    vh.icon.setImageResource(R.drawable.lanvifen_circle_balck_c);
                }else if (position==3){
                    vh.icon.setImageResource(R.drawable.lanvifen_circle_balck_d);
                }
            }
            return convertView;
        }
    }

    /**
     * Caches the icon and text views of a row so getView avoids repeated lookups.
     */
    static class ViewHolder {
        ImageView icon;
        TextView content;
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Keeps currentPosition in step with the visible page and shows a one-based progress number.
     */
    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        progressTv.setText(String.valueOf(position + 1));
    }
}
