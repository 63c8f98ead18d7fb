/*
 * Shows the college home screen: it picks a layout by school period, fills the daily task, three
 * word-checkpoint counters and the self-study count from a stored index JSON, and routes taps
 * either to local activities or to a server call that returns a web page URL. Requests go out
 * through requestApi and come back to onResult, which branches on the request code: 20034 stores
 * and redisplays the index, 20036 claims a task reward, and 20037 opens the returned URL. Launches
 * share the static LaunchFlags.isLaunching flag, which is set before each start and reset in
 * onResume and onError, so a second launch before that reset is dropped. The stored index is shown
 * first on creation, then replaced by a fresh copy fetched on each resume.
 */
package com.lanvifen.studentshd.main.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.activity.EkSelectConnectionBookActivity;
import com.lanvifen.studentshd.ekwcollege.activity.EkSelectTopicAndReadingAct;
import com.lanvifen.studentshd.ekwcollege.activity.EkWordCheckPointWebAct;
import com.lanvifen.studentshd.ekwcollege.activity.PartWordsMapAct;
import com.lanvifen.studentshd.ekwcollege.entity.EkMainEntity;
import com.lanvifen.studentshd.ekwcollege.entity.EkTaskEntity;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.ObtainBonusDialog;
import com.lanvifen.studentshd.global.customview.TaskListDialog;
import com.lanvifen.studentshd.global.db.dao.LanvifenCollegePartDao;
import com.lanvifen.studentshd.global.plugin.xg.LanvifenPushOpenView;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.main.fragment.base.NetworkFragment;

import java.util.List;

import org.json.JSONObject;

/**
 * 学院首页：每日任务与单词闯关入口
 */
public class EkCollegeFragment extends NetworkFragment implements NetworkFragment.RequestResultListener {

    /**
     * Root of whichever layout onCreateView inflated; both layouts need every id that initViews
     * looks up, since those views are used without null checks.
     */
    private View rootView6;
    /**
     * Local store for the index JSON under the key EK_COLLEGE_INDEX; it is created anew on each
     * isRapidClick call, and onResult relies on it already existing.
     */
    private LanvifenCollegePartDao partDao;
    private TextView taskDesTv;
    private TextView taskExpTv;
    private Button taskActionBtn;
    private ImageView jingyanIcon;
    private Button moreTaskBtn;
    private TextView danciProgressTv, fengkuangProgressTv, lianciProgressTv;
    private RelativeLayout danciLayout, fengkuangLayout, lianciLayout, cihuiLayout, tongbuLayout, lianciChengjvLayout;
    private TextView wordTitle1Tv, wordTitle2Tv, wordTitle3Tv;
    /**
     * Only the first three entries drive the on-screen counters.
     */
    private List<EkMainEntity.EkWordCheckPointEntity> checkPoints;
    /**
     * Null until stored or fetched data parses; whether it is null also decides if the index
     * request shows a loading dialog.
     */
    private EkMainEntity indexEntity;
    /**
     * First entry of the task list; both initDialog and the task button branch on its status.
     */
    private EkTaskEntity currentTask;
    private ImageView taskFinishIv;
    private TextView taskFinishTv;
    private TextView selfstudyNumTv;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Middle-school users get their own layout; any other period value, including null, falls
        // back to the primary layout.
        if ("school_middle".equals(period)) {
            rootView6 = View.inflate(getContext(), R.layout.fragment_yikecollege, null);

        } else {
            rootView6 = View.inflate(getContext(), R.layout.fragment_yikecollege_primary, null);
        }
        // initViews must run before isRapidClick, which writes into the views it finds.
        initViews(rootView6);
        isRapidClick();
        return rootView6;
    }

    /**
     * Setting a title also acts as the push-open hook: a non-empty title is handled at once by
     * initBefore.
     */
    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        // 接收到push事件，extra为跳转路径
        initBefore();
    }

    @Override
    protected void initBefore() {
        // Nothing runs when the fragment is detached or when there is no push title to handle.
        if (getActivity() == null) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            return;
        }
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // The push title is handed to LanvifenPushOpenView; the transaction is committed with
        // state loss allowed, so this can run after the activity has saved its state.
        new LanvifenPushOpenView(title).getActName();
        transaction.commitAllowingStateLoss();
        // Clearing the title goes back through setTitle, which calls initBefore once more; that
        // pass is meant to stop at the empty-title check.
        setTitle("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Releases the double-launch guard each time the fragment resumes, so the entry tiles work
        // again after returning from a launched screen.
        LaunchFlags.isLaunching = false;
        // The index is refreshed on every resume; the loading dialog shows only when nothing has
        // been bound yet, that is, when indexEntity is null.
        requestApi("https://mapi.college.example/stuhd/college/getcollegeindex", new String[0], new String[0], 20034, indexEntity == null);
    }

    /**
     * Binds the stored index to the views. It reads the JSON back from partDao rather than taking
     * it as an argument, so after onResult saves a fresh copy, this shows that copy. With no
     * stored or parseable data it returns before touching any view, and the task button keeps its
     * current clickable state.
     */
    private void isRapidClick() {
        partDao = new LanvifenCollegePartDao(activity);
        String readIndex = partDao.readPart("EK_COLLEGE_INDEX");
        indexEntity = JsonParseUtil.parseEkMainData(readIndex);
        if (indexEntity == null) {
            return;
        }

        /*专项练习数量*/
        selfstudyNumTv.setText("(" + String.format(getResources().getString(R.string.ek_specia_selfstudy_num), indexEntity.getSpecia_selfstudy()) + ")");

        // 设置每日任务
        List<EkTaskEntity> task = indexEntity.getTask();
        // An empty or missing task list switches to the all-done view: the task text, exp, icon
        // and button are hidden and the finish image and text are shown.
        if (task != null && task.size() > 0) {

            taskDesTv.setVisibility(View.VISIBLE);
            taskExpTv.setVisibility(View.VISIBLE);
            jingyanIcon.setVisibility(View.VISIBLE);
            taskActionBtn.setVisibility(View.VISIBLE);

            taskFinishIv.setVisibility(View.GONE);
            taskFinishTv.setVisibility(View.GONE);
            // Only the first task is shown and acted on.
            currentTask = task.get(0);

            String progress = currentTask.getTask_progress();
            // Progress is appended in parentheses when non-empty; for example, des "Recite 20
            // words" with progress "5/20" gives "Recite 20 words(5/20)".
            if (!progress.equals("")) {
                String string = currentTask.getTask_des() + "(" + currentTask.getTask_progress() + ")";
                taskDesTv.setText(string);
            } else {
                taskDesTv.setText(currentTask.getTask_des());
            }
            // Exp is shown with a plus sign, for example 10 becomes "+10".
            taskExpTv.setText("+" + currentTask.getTask_exp());
        } else {

            taskDesTv.setVisibility(View.GONE);
            taskExpTv.setVisibility(View.GONE);
            jingyanIcon.setVisibility(View.GONE);
            taskActionBtn.clearAnimation();
            taskActionBtn.setVisibility(View.GONE);

            taskFinishIv.setVisibility(View.VISIBLE);
            taskFinishTv.setVisibility(View.VISIBLE);
        }

        //设置单词关卡进度
        checkPoints = indexEntity.getWord_checkPoint();
        // Positions 0, 1 and 2 map in order to the three tiles; entries past the third are
        // ignored, and a short list leaves the remaining tiles' earlier text. Each counter reads
        // progress/total, for example 5 and 20 give "5/20".
        if (checkPoints != null && checkPoints.size() > 0) {
            for (int j = 0; j < checkPoints.size(); j++) {
                switch (j) {
                    case 0:
                        EkMainEntity.EkWordCheckPointEntity wordCheckPointEntity = checkPoints.get(j);
                        wordTitle1Tv.setText(wordCheckPointEntity.getWord_checkPoint_name());
                        danciProgressTv.setText(wordCheckPointEntity.getWord_checkPoint_progress() + "/" + wordCheckPointEntity.getWord_checkPoint_total());
                        break;
                    case 1:
                        EkMainEntity.EkWordCheckPointEntity randomEntity = checkPoints.get(j);
                        wordTitle2Tv.setText(randomEntity.getWord_checkPoint_name());
                        fengkuangProgressTv.setText(randomEntity.getWord_checkPoint_progress() + "/" + randomEntity.getWord_checkPoint_total());
                        break;
                    case 2:
                        EkMainEntity.EkWordCheckPointEntity lianliankanEntity = checkPoints.get(j);
                        wordTitle3Tv.setText(lianliankanEntity.getWord_checkPoint_name());
                        lianciProgressTv.setText(lianliankanEntity.getWord_checkPoint_progress() + "/" + lianliankanEntity.getWord_checkPoint_total());
                        break;
                }
            }
        }
        // Sets the button image from the task picked above.
        initDialog();
        // Turns the button back on after a reward claim disabled it; this runs every time index
        // data binds successfully.
        taskActionBtn.setClickable(true);
    }

    /**
     * Picks the task button's image from currentTask. Status "1" shows the claim-reward image. Any
     * other status except "2" shows go-do-task when a checkpoint type is set and in-progress when
     * it is empty. Status "2", or no task, leaves the background unchanged.
     */
    private void initDialog() {
        if (currentTask != null && "1".equals(currentTask.getTask_status())) {//任务完成
            taskActionBtn.setBackgroundResource(R.drawable.ic_yike_lingqujiangli);
        } else if (currentTask != null && !"2".equals(currentTask.getTask_status())) {//任务未完成
            if (!"".equals(currentTask.getCheckPoint_type())) {
                taskActionBtn.setBackgroundResource(R.drawable.ic_yike_goto_zuorenwu);
            } else {
                //任务正在进行中
                if ("".equals(currentTask.getCheckPoint_type())) {
                    taskActionBtn.setBackgroundResource(R.drawable.ic_yike_jinxingzhong);
                }
            }
        }
    }

    /**
     * Looks up each view once and sends clicks on the two task buttons and all six entry tiles to
     * this fragment's listener.
     */
    private void initViews(View root) {
        /*每日任务*/
        taskDesTv = root.findViewById(R.id.tv_main_task_des_tv);
        taskExpTv = root.findViewById(R.id.tv_main_jingyan_count);

        /*去做任务*/
        taskActionBtn = root.findViewById(R.id.btn_dotask_or_getreward);
        taskActionBtn.setOnClickListener(this);
        TouchScaleUtils.applyTouchScale(taskActionBtn);

        /*更多任务*/
        moreTaskBtn = root.findViewById(R.id.btn_moren_task);
        moreTaskBtn.setOnClickListener(this);

        /*单词对对碰*/
        danciProgressTv = root.findViewById(R.id.tv_danciduiduipeng_jilu);
        danciLayout = root.findViewById(R.id.rl_danciduiduipeng);
        danciLayout.setOnClickListener(this);
        TouchScaleUtils.applyTouchScale(danciLayout);
        /*疯狂猜单词*/
        fengkuangProgressTv = root.findViewById(R.id.tv_fengkuangcaidanci_jilu);
        fengkuangLayout = root.findViewById(R.id.rl_fengkuangcaidanci);
        fengkuangLayout.setOnClickListener(this);
        TouchScaleUtils.applyTouchScale(fengkuangLayout);
        /*连词大作战*/
        lianciProgressTv = root.findViewById(R.id.tv_liancidazuozhan_jilu);
        lianciLayout = root.findViewById(R.id.rl_liancidazuozhan);
        lianciLayout.setOnClickListener(this);
        TouchScaleUtils.applyTouchScale(lianciLayout);
        /*词汇记忆*/
        cihuiLayout = root.findViewById(R.id.rl_cihuijiyi);
        cihuiLayout.setOnClickListener(this);
        TouchScaleUtils.applyTouchScale(cihuiLayout);

        /*同步阅读*/
        tongbuLayout = root.findViewById(R.id.rl_tongbuyuedu);
        tongbuLayout.setOnClickListener(this);
        TouchScaleUtils.applyTouchScale(tongbuLayout);

        /*连词成句*/
        lianciChengjvLayout = root.findViewById(R.id.rl_liancichengjv);
        lianciChengjvLayout.setOnClickListener(this);
        TouchScaleUtils.applyTouchScale(lianciChengjvLayout);

        /*经验图标*/
        jingyanIcon = root.findViewById(R.id.iv_main_jingyan_icon);
        wordTitle1Tv = root.findViewById(R.id.tv_words_title_1);
        wordTitle2Tv = root.findViewById(R.id.tv_words_title_2);
        wordTitle3Tv = root.findViewById(R.id.tv_words_title_3);

        taskFinishIv = root.findViewById(R.id.ek_main_task_finish_iv);
        taskFinishTv = root.findViewById(R.id.ek_main_task_finish_tv);

        selfstudyNumTv = root.findViewById(R.id.ek_specia_selfstudy_num_tv);
    }

    /**
     * The three word-game tiles don't open a screen directly: they ask the server for a page URL
     * with type 1001, 1002 or 1003, and onResult opens it under request code 20037. The other
     * three tiles start local activities behind the isLaunching guard.
     */
    @Override
    public void handleClick(View v) {
        super.handleClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_danciduiduipeng:
                ZhugeUtils.trackEventWithMap("student_lanvifenCollege_reciteWord", null);
                //1001
                requestApi("https://mapi.college.example/stuhd/college/toh5", new String[]{"type"}, new String[]{"1001"}, 20037, true);
                break;
            case R.id.rl_fengkuangcaidanci:
                ZhugeUtils.trackEventWithMap("student_lanvifenCollege_guessWords", null);
                //1002
                requestApi("https://mapi.college.example/stuhd/college/toh5", new String[]{"type"}, new String[]{"1002"}, 20037, true);
                break;
            case R.id.rl_liancidazuozhan:
                ZhugeUtils.trackEventWithMap("student_lanvifenCollege_linkWords", null);
                //1003
                requestApi("https://mapi.college.example/stuhd/college/toh5", new String[]{"type"}, new String[]{"1003"}, 20037, true);
                break;
            case R.id.rl_cihuijiyi:
                // A launch already in progress drops this tap; the flag is released in onResume or
                // onError.
                if (LaunchFlags.isLaunching) return;
                LaunchFlags.isLaunching = true;
                //词汇记忆
                intent = new Intent();
                intent.setClass(activity, PartWordsMapAct.class);
                startActivity(intent);
                break;
            case R.id.rl_tongbuyuedu:
                if (LaunchFlags.isLaunching) return;
                LaunchFlags.isLaunching = true;
                //同步阅读
                intent = new Intent();
                intent.setClass(activity, EkSelectTopicAndReadingAct.class);
                startActivity(intent);
                break;
            case R.id.rl_liancichengjv:
                if (LaunchFlags.isLaunching) return;
                LaunchFlags.isLaunching = true;
                //连词成句
                intent = new Intent();
                intent.setClass(activity, EkSelectConnectionBookActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_moren_task:
                ZhugeUtils.trackEventWithMap("student_lanvifenCollege_moreMission", null);
                // Closing the task list refetches the index only if LaunchFlags.needRefreshCollege
                // was set. The flag is cleared first, so a later dismiss with no new changes does
                // not refetch.
                TaskListDialog taskListDialog = new TaskListDialog(activity);
                taskListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    //需要刷新数据
                    public void onDismiss(DialogInterface dialog) {
                        if (LaunchFlags.needRefreshCollege) {
                            LaunchFlags.needRefreshCollege = false;
                            requestApi("https://mapi.college.example/stuhd/college/getcollegeindex", new String[0], new String[0], 20034, indexEntity == null);
                        }
                    }
                });
                taskListDialog.show();
                break;
            case R.id.btn_dotask_or_getreward:
                /**
                 * 任务完成了，需要去领取奖励
                 */
                if (currentTask != null && "1".equals(currentTask.getTask_status())) {
                    ZhugeUtils.trackEventWithMap("student_lanvifenCollege_getReward", null);
                    // Blocks repeat claims while the reward request is pending; isRapidClick turns
                    // clicks back on once the refreshed index binds.
                    taskActionBtn.setClickable(false);
                    requestApi("https://mapi.college.example/stuhd/college/getreward", new String[]{"task_id"}, new String[]{currentTask.getTask_id()}, 20036, true);
                } else if (currentTask != null && !"2".equals(currentTask.getTask_status())) { //任务未完成
                    // An unfinished task with no checkpoint type does nothing on tap, and neither
                    // does status "2".
                    if (!"".equals(currentTask.getCheckPoint_type())) {
                        ZhugeUtils.trackEventWithMap("student_lanvifenCollege_toDoMission", null);
                        startTaskByType();
                    }
                }
                break;
        }
    }

    /**
     * Maps the current task's checkpoint type to a destination. Types 1001 to 1003 go through the
     * server page-URL request like the word tiles; 1 opens word memory, 3 opens synchronized
     * reading and 7 opens sentence building. Any other type does nothing. The caller must ensure
     * currentTask is non-null.
     */
    private void startTaskByType() {
        Intent intent;
        if (currentTask.getCheckPoint_type().equals("1001") ||
                currentTask.getCheckPoint_type().equals("1002") ||
                currentTask.getCheckPoint_type().equals("1003")) {
            requestApi("https://mapi.college.example/stuhd/college/toh5", new String[]{"type"}, new String[]{currentTask.getCheckPoint_type()}, 20037, true);
        } else if (currentTask.getCheckPoint_type().equals("1")) {
            if (LaunchFlags.isLaunching) return;
            LaunchFlags.isLaunching = true;
            //如果当前任务是词汇记忆，则跳转到词汇记忆
            intent = new Intent();
            intent.setClass(activity, PartWordsMapAct.class);
            startActivity(intent);
        } else if (currentTask.getCheckPoint_type().equals("3")) {
            if (LaunchFlags.isLaunching) return;
            LaunchFlags.isLaunching = true;
            //如果当前任务是同步阅读，则跳转到同步阅读
            intent = new Intent();
            intent.setClass(activity, EkSelectTopicAndReadingAct.class);
            startActivity(intent);
        } else if (currentTask.getCheckPoint_type().equals("7")) {
            if (LaunchFlags.isLaunching) return;
            LaunchFlags.isLaunching = true;
            //如果当前任务是连词成句，则跳转到连词成句
            intent = new Intent();
            intent.setClass(activity, EkSelectConnectionBookActivity.class);
            startActivity(intent);
        }
    }


    /**
     * keys and values are parallel arrays forming the request parameters, for example {"type"} and
     * {"1001"}. Because this fragment is passed as the listener, each reply returns to onResult or
     * onError with the same requestCode.
     */
    private void requestApi(String url, String[] keys, String[] values, int requestCode, boolean showDialog) {
        requestWithParams(url, keys, values, requestCode, this, showDialog);
    }


    /**
     * Branches on the request code that requestApi sent; any other code is ignored.
     */
    @Override
    public void onResult(String result, int requestCode) {
        //网络请求成功
        LogUtils.error(logTag, "onReqSuccess: result--------------------------------->" + result);
        JSONObject jsonObject;
        Intent intent;
        switch (requestCode) {
            case 20034:
                // The raw reply is saved before binding, because isRapidClick reads the index back
                // from the store.
                partDao.savePart("EK_COLLEGE_INDEX", result);
                indexEntity = JsonParseUtil.parseEkMainData(result);
                isRapidClick();
                break;
            case 20036:
                // If parsing the reply throws, the bonus dialog and the refresh are skipped, and
                // the task button stays unclickable until an index binds.
                try {
                    jsonObject = new JSONObject(result);
                    // A missing or unconvertible reward_exp counts as 0; for example, "15" becomes
                    // 15, which is both credited and shown in the dialog.
                    int reward_exp = 0;
                    if (jsonObject.has("reward_exp"))
                        reward_exp = DataUtils.convertToInt(jsonObject.getString("reward_exp"), 0);
                    DataUtils.updateUserReward(reward_exp + "", 0);
                    new ObtainBonusDialog(activity, reward_exp, 0).show();
                    // Refetches the index with a dialog, so the task area and button state are
                    // rebuilt from the server's reply.
                    requestApi("https://mapi.college.example/stuhd/college/getcollegeindex", new String[0], new String[0], 20034, true);
                } catch (Exception e) {
                }
                break;

            case 20037:
                // The URL is read before the guard, so if a launch is already running the reply is
                // simply dropped.
                String url = JsonParseUtil.getStringByKey(result, "url");
                //网页
                if (LaunchFlags.isLaunching) return;
                LaunchFlags.isLaunching = true;
                // Opens the page in the checkpoint web activity with isPortrait false and
                // newJsType true as extras.
                intent = new Intent(activity, EkWordCheckPointWebAct.class);
                intent.putExtra("url", url);
                intent.putExtra("isPortrait", false);
                intent.putExtra("newJsType", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onError(int requestCode, String msg, int netCode) {
        // Any failure releases the double-launch guard, so the user can tap again.
        LaunchFlags.isLaunching = false;
        if (netCode == 20036) {
            taskActionBtn.setClickable(true);
        }
        // Showing the error is left to NetWorkUtil, keyed by the request code.
        NetWorkUtil.handleRequestError(requestCode, activity, msg);
    }
}
