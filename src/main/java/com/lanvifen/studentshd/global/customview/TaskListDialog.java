package com.lanvifen.studentshd.global.customview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.entity.EkTaskEntity;
import com.lanvifen.studentshd.ekwcollege.entity.EkTaskListEntity;
import com.lanvifen.studentshd.global.callback.SpeechCallback;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.NetworkRequestWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学院任务列表：打开时向服务器取每日任务和发展任务（gettasklist），每个任务显示说明、进度、
 * 奖励和状态按钮。状态 "1"（已完成未领取）可点"领取"（getreward），领取成功后记下奖励、
 * 播放奖励动画、标记首页需要刷新并重新取列表；"2" 为已领取；其他为进行中。
 */
public class TaskListDialog extends Dialog implements SpeechCallback {

    static final String TASK_LIST_URL = "https://mapi.college.example/stuhd/college/gettasklist";
    static final String REWARD_URL = "https://mapi.college.example/stuhd/college/getreward";
    private static final int REQ_TASK_LIST = 20038;
    private static final int REQ_REWARD = 20036;

    protected final Activity activity;
    private final NetworkRequestWrapper requestWrapper;
    private final LinearLayout listLayout;
    private final TextView hintView;
    private final float density;
    private boolean claiming;

    public TaskListDialog(Activity activity) {
        super(activity, R.style.VipDialog);
        this.activity = activity;
        requestWrapper = new NetworkRequestWrapper(activity);
        density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad / 2, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFFFFF);
        bg.setCornerRadius(12 * density);
        root.setBackground(bg);

        LinearLayout header = new LinearLayout(activity);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = text("任务", 20, 0xFF333333);
        title.getPaint().setFakeBoldText(true);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView close = text("×", 24, 0xFF828D93);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        header.addView(close);
        root.addView(header);

        hintView = text("任务加载中...", 15, 0xFF828D93);
        hintView.setGravity(Gravity.CENTER);
        root.addView(hintView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scroll = new ScrollView(activity);
        listLayout = new LinearLayout(activity);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(listLayout);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (320 * density)));

        setContentView(root, new ViewGroup.LayoutParams((int) (460 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);
        setCanceledOnTouchOutside(true);
    }

    private TextView text(String value, int sp, int color) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }

    @Override
    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        super.show();
        loadTasks();
    }

    private void loadTasks() {
        hintView.setText("任务加载中...");
        hintView.setVisibility(View.VISIBLE);
        requestWrapper.postWithCommonParams(TASK_LIST_URL, this, new HashMap<String, String>(), REQ_TASK_LIST, this);
    }

    private void showTasks(EkTaskListEntity tasks) {
        listLayout.removeAllViews();
        boolean any = false;
        if (tasks != null) {
            any |= addSection("每日任务", tasks.getDailyTasks());
            any |= addSection("发展任务", tasks.getDevelopmentTasks());
        }
        hintView.setText("暂无任务");
        hintView.setVisibility(any ? View.GONE : View.VISIBLE);
    }

    private boolean addSection(String name, List<EkTaskEntity> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        TextView sectionTitle = text(name, 17, 0xFF5BA5FF);
        sectionTitle.setPadding(0, (int) (12 * density), 0, (int) (4 * density));
        listLayout.addView(sectionTitle);
        for (EkTaskEntity task : tasks) {
            listLayout.addView(taskRow(task));
        }
        return true;
    }

    private View taskRow(final EkTaskEntity task) {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
        LinearLayout info = new LinearLayout(activity);
        info.setOrientation(LinearLayout.VERTICAL);
        info.addView(text(task.getTask_des(), 16, 0xFF333333));
        StringBuilder reward = new StringBuilder();
        if (task.getTask_progress() != null && !task.getTask_progress().isEmpty()) {
            reward.append(task.getTask_progress()).append("  ");
        }
        reward.append("+").append(task.getTask_exp()).append("经验  +").append(task.getTask_ed()).append("易豆");
        info.addView(text(reward.toString(), 13, 0xFF828D93));
        row.addView(info, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        TextView action = text("", 15, 0xFFFFFFFF);
        action.setGravity(Gravity.CENTER);
        int hPad = (int) (14 * density);
        action.setPadding(hPad, (int) (6 * density), hPad, (int) (6 * density));
        GradientDrawable btnBg = new GradientDrawable();
        btnBg.setCornerRadius(16 * density);
        if ("1".equals(task.getTask_status())) {
            action.setText("领取");
            btnBg.setColor(0xFFFF9C3A);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    claimReward(task);
                }
            });
        } else if ("2".equals(task.getTask_status())) {
            action.setText("已领取");
            btnBg.setColor(0xFFCCCCCC);
        } else {
            action.setText("进行中");
            btnBg.setColor(0xFF5BA5FF);
        }
        action.setBackground(btnBg);
        row.addView(action);
        return row;
    }

    private void claimReward(EkTaskEntity task) {
        if (claiming) {
            return;
        }
        claiming = true;
        Map<String, String> params = new HashMap<>();
        params.put("task_id", task.getTask_id());
        requestWrapper.postWithCommonParams(REWARD_URL, this, params, REQ_REWARD, this);
    }

    /** 领到奖励后标记首页需要刷新 */
    protected void onRewardClaimed() {
        LaunchFlags.needRefreshCollege = true;
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onSubmitResult(String url, String result, int reqCode, long time) {
        if (!isShowing() && reqCode != REQ_REWARD) {
            return;
        }
        // the backend's envelope {"status":0,"data":...}: its data, or its refusal as an error
        try {
            result = EkwCommonJsonParser.parse(result);
        } catch (EkwCommonJsonParser.StatusOneException e) {
            onRecordSaved(url, e.intent, e.reason, reqCode, time);
            return;
        } catch (JSONException e) {
            onRecordSaved(url, 10, null, reqCode, time);
            return;
        }
        if (reqCode == REQ_TASK_LIST) {
            showTasks(JsonParseUtil.parseEkTaskData(result));
        } else if (reqCode == REQ_REWARD) {
            claiming = false;
            int exp = 0;
            int ed = 0;
            try {
                JSONObject object = new JSONObject(result);
                exp = toInt(object.optString("reward_exp", "0"));
                ed = toInt(object.optString("reward_ed", "0"));
            } catch (Exception e) {
                // rewards missing from the reply count as 0
            }
            DataUtils.addUserRewards("" + exp, "" + ed, 0);
            onRewardClaimed();
            if (isShowing()) {
                RewardAnimationDialog.showReward(activity, "任务完成，获得奖励", exp, ed);
                loadTasks();
            }
        }
    }

    @Override
    public void onRecordSaved(String url, int errorCode, String message, int reqCode, long time) {
        if (reqCode == REQ_REWARD) {
            claiming = false;
        }
        if (isShowing()) {
            hintView.setText(message == null || message.isEmpty() ? "加载失败，请稍后再试" : message);
            hintView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCode(int code) {
    }
}
