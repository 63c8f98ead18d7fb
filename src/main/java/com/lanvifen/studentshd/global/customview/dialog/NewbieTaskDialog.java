/*
 * Shows the newbie task list in a non-cancelable dialog that requests its data from the server as
 * soon as it is constructed. Results arrive through the SpeechCallback methods. For the list code,
 * handleResponse builds the list; for the reward code, it marks the clicked task done and shows a
 * bonus dialog. taskItems holds the last loaded list and currentPosition the row whose reward is
 * pending. setLoading shows a spinner and makes an overlay clickable so further taps are swallowed
 * while a request runs.
 */
package com.lanvifen.studentshd.global.customview.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.callback.SpeechCallback;
import com.lanvifen.studentshd.global.customview.ObtainBonusDialog;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetworkRequestWrapper;
import com.lanvifen.studentshd.global.utils.PushJumpParams;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.studycenter.adapter.GuideTaskAdapter;
import com.lanvifen.studentshd.studycenter.entity.GuideTaskListEntityNew;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *   新手任务
 */

public class NewbieTaskDialog extends Dialog implements SpeechCallback {

    private RecyclerView taskList;
    private View preventClickLayer;
    /**
     * Null until the list response arrives. isAllTasksDone treats null as not done.
     */
    private List<GuideTaskListEntityNew.DataBeanX> taskItems = null;
    private Activity activity;
    private TextView hintView;
    private NetworkRequestWrapper requestWrapper;
    /**
     * Row whose reward request is in flight. It is read back when the reward response arrives, to
     * update that row.
     */
    private int currentPosition;
    private ImageView closeButton;
    private ImageView clearView;
    private View loadingView;

    public NewbieTaskDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_guide_task_list);
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity)context;
        requestWrapper = new NetworkRequestWrapper(activity);

        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);
        getWindow().setWindowAnimations(R.style.Dialogstyle_4);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initViews();
        bindCloseListener();
    }

    private void bindCloseListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.iv_close_guide_tasks);
        taskList = (RecyclerView) findViewById(R.id.rv_guide_task_list);
        loadingView = findViewById(R.id.iv_guide_task_loading);
        preventClickLayer = findViewById(R.id.layout_prevent_click);
        // An empty click handler still consumes clicks. setLoading toggles this layer's clickable
        // state, so it blocks the list only while a request runs.
        preventClickLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        hintView = (TextView) findViewById(R.id.tv_guide_task_hint);
        clearView = findViewById(R.id.iv_guide_task_clear);
        // A 900 ms linear rotation from 0 to 360 degrees, repeated forever, spins the loading
        // icon. It starts at construction, so the spinner is already animating before the first
        // response.
        ObjectAnimator animator = ObjectAnimator.ofFloat(loadingView, "rotation", 0, 360);
        animator.setDuration(900);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        //创建并设置layoutManager
        taskList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // The list request is posted with code 30143, the same code that handleResponse and
        // handleError check to recognize the list result.
        requestWrapper.postWithCommonParams("https://api.example/stuhd/user/gettyrotask", this, null, 30143, this);
    }

    public boolean isTasksFinished() {
        return isAllTasksDone();
    }

    /**
     * Done means every task's status parses to 2 or more. A null or empty list counts as not done,
     * so the all-done hint never appears for an empty list. For statuses 2, 3 and 1, the loop
     * stops at 1 and returns false.
     */
    public boolean isAllTasksDone(){

        if (taskItems == null){
            return false;
        }

        if (taskItems.size() == 0){
            return false;
        }

        for (GuideTaskListEntityNew.DataBeanX item : taskItems){

            if (Integer.valueOf(item.getStatus()) < 2){
                return false;
            }
        }

        return true;
    }

    private void showAllDoneHint(){
        taskList.setVisibility(View.GONE);
        hintView.setText("恭喜你！\n完成所有新手任务啦~");
        hintView.setVisibility(View.VISIBLE);
        clearView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSubmitResult(@Nullable String tag, @Nullable String result, int code, long requestId) {
        handleResponse(code, result);
    }

    @Override
    public void onRecordSaved(@Nullable String tag, int errorCode, @Nullable String message, int requestCode, long requestTime) {
        handleError(requestCode, message);
    }

    private void handleResponse(int statusCode, String responseString){
        // The spinner is hidden and the click-blocking layer released first, whichever response
        // arrives.
        setLoading(View.GONE);
        switch (statusCode){
            case 30143:
                ZhugeUtils.trackEventWithMap("student_newbieTaskList_toDoMission", null);
                GuideTaskListEntityNew entityNew = JsonParser.parseObject(responseString, GuideTaskListEntityNew.class);
                taskItems = entityNew.getData();
                if (taskItems == null || taskItems.size() == 0){
                    dismiss();
                }
                final GuideTaskAdapter adapter = new GuideTaskAdapter(activity, taskItems);
                taskList.setAdapter(adapter);
                // Status 0 opens the task's target through PushJumpParams, wrapping the task data
                // as a JSON string under a data key, and then closes the dialog. Status 1 asks for
                // the reward with the task's biz value and locks the list until the reply arrives.
                // Any other status does nothing on click.
                adapter.setOnTaskClickListener(new GuideTaskAdapter.OnTaskClickListener() {
                    @Override
                    public void onTaskClick(int position) {
                        if ("0".equals(taskItems.get(position).getStatus())) {
                            String data = JsonParser.toJsonString(taskItems.get(position).getData());
                            JSONObject jo = new JSONObject();
                            try {
                                jo.put("data", data);
                                String str = jo.toString();
                                PushJumpParams.openPush(activity, str);
                            } catch (JSONException e) {
                                LogUtils.error("NewbieTaskDialog", "GET_GUIDE_TASK_LIST——>e=" + e.toString());
                            }
                            dismiss();
                        } else if ("1".equals(taskItems.get(position).getStatus())) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("biz", taskItems.get(position).getBiz());
                            requestWrapper.postWithCommonParams("https://api.example/stuhd/user/gettyroreward", this, params, 30144, NewbieTaskDialog.this);
                            currentPosition = position;
                            setLoading(View.VISIBLE);
                        }
                    }
                });
                break;
            case 30144:
                ZhugeUtils.trackEventWithMap("student_newbieTaskList_getReward", null);
                try {
                    // Expects a data object with an integer exp field. If the field is missing, a
                    // JSONException is thrown before any update, so it is logged and the row stays
                    // unchanged.
                    JSONObject jsonObject = new JSONObject(responseString).getJSONObject("data");
                    int exp = jsonObject.getInt("exp");
                    DataUtils.updateUserReward(String.valueOf(exp), 0);
                    // Updates the row's icon in place and sets the status to 2 so isAllTasksDone
                    // counts it, without rebinding the adapter.
                    GuideTaskAdapter.TaskViewHolder holder = (GuideTaskAdapter.TaskViewHolder) taskList.findViewHolderForAdapterPosition(currentPosition);
                    holder.statusIcon.setImageResource(R.drawable.dialog_task_end);
                    holder.statusIcon.setClickable(false);
                    taskItems.get(currentPosition).setStatus("2");
                    ObtainBonusDialog obtainBonusDialog = new ObtainBonusDialog(activity, exp, 0);
                    // The all-done check waits until the bonus dialog is closed, so the
                    // congratulation hint replaces the list only after the reward has been seen.
                    obtainBonusDialog.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            if (isAllTasksDone()){

                                showAllDoneHint();
                            }
                        }
                    });
                    obtainBonusDialog.show();
                } catch (JSONException e) {
                    LogUtils.error("NewbieTaskDialog", "GET_GUIDE_TASK_REWARD——>e=" + e.toString());
                }
                break;
            default:
                break;

        }
    }

    /**
     * VISIBLE makes the overlay clickable, which swallows taps during a request. Any other value
     * makes it non-clickable again.
     */
    private void setLoading(int visibility){
        loadingView.setVisibility(visibility);
        if (visibility == View.VISIBLE){
            preventClickLayer.setClickable(true);
        }else {
            preventClickLayer.setClickable(false);
        }
    }

    /**
     * Only a list-request failure leaves its message in the hint view, because then there is no
     * list to show. Every error is also toasted.
     */
    private void handleError(int statusCode, String responseString){
        setLoading(View.GONE);
        if (statusCode == 30143) {
            hintView.setText(responseString);
            hintView.setVisibility(View.VISIBLE);
        }
        ToastUtil.getInstance().showToast(activity, responseString);
    }

    @Override
    public void onCode(int code) {

    }
}
