/*
 * Shows the parents bound to the student's account, lets the user pick some to unbind, and opens
 * the phone-binding screen to add one. Each onResume calls refreshParentList(0), which posts the
 * list request with tag 24043. onReqSuccess then fills the shared parents list and the adapter,
 * and switches between the list and the empty layout. Edit mode resets checkedStates for each row
 * and toggles entries on row taps. Its action button posts the checked pids as a JSON array with
 * tag 24044. That reply rebuilds the list, writes the first parent's phone, or an empty string,
 * into userInfo and stores userInfo back. showAddButton and enterEditMode both replace the action
 * button's label, look and listener.
 */
package com.lanvifen.studentshd.usercenter.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.adapter.ParentListAdapter;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.lanvifen.studentshd.entity.UserParentsEntity;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.customview.CenteredDialog;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ScaleTouchUtils;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 绑定家长
 */
public class UserBandingParentsAct extends NetWorkAct implements NetWorkAct.ReqResultListener {
    private ImageView addIcon;
    private Button actionButton;
    private TextView addText;
    private ListView bindListView;

    private UserInfoEntity userInfo;
    private RelativeLayout noParentsLayout;
    private FrameLayout addParentLayout;
    private ParentListAdapter adapter;
    /**
     * Holds the rows in display order; the indexes in checkedStates and the item positions in edit
     * mode both refer to this list.
     */
    private ArrayList<UserParentsEntity> parents;
    private CenteredDialog dialog;

    private String uid6;

    /**
     * Maps row position to checked flag; get on a position never put returns false, so unset rows
     * count as unchecked.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray(10);

    /**
     * initViews only finds views and sets listeners, so it can run before initData
     * builds the list and adapter. The first fetch waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_banding_parents);
        initViews();
        initData();
        wrapContentForScaling();
    }

    protected void initViews() {
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        actionButton = findViewById(R.id.user_btn_change_parents);
        bindListView = (ListView) findViewById(R.id.user_lv_parents);
        noParentsLayout = findViewById(R.id.rl_no_parents);
        addIcon = findViewById(R.id.iv_add_parent);
        addText = findViewById(R.id.tv_add_parent);
        addParentLayout = findViewById(R.id.ll_top_no_parents);

        /*初始化按下时的动态效果*/
        final ScaleAnimation pressAnim;
        // Shrinks the icon to 90% around its center; fillAfter keeps it small until releaseAnim
        // grows it back.
        pressAnim = new ScaleAnimation(1f,0.9f,1f,0.9f,
                ScaleAnimation.RELATIVE_TO_SELF,0.5f,
                ScaleAnimation.RELATIVE_TO_SELF,0.5f);
        pressAnim.setFillAfter(true);
        pressAnim.setDuration(200);

        if (addIcon.getAnimation()!=null){
            addIcon.getAnimation().cancel();
        }
        /*释放按钮时动态效果*/
        final ScaleAnimation releaseAnim=new ScaleAnimation(0.9f,1f,0.9f,1f,
                ScaleAnimation.RELATIVE_TO_SELF,0.5f,
                ScaleAnimation.RELATIVE_TO_SELF,0.5f);
        releaseAnim.setFillAfter(true);
        releaseAnim.setDuration(200);
        /*给根布局设置触摸监听……接管该事件较好的控制*/
        addParentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN and MOVE share one case. Because of the pressed flag, the shrink animation
                // starts once per gesture even though MOVE repeats, while the text color is set on
                // every event.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // Stops the parent views from taking over the gesture while the finger is
                        // on the layout.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (!pressed){
                      /*按住并移动的情况*/
                            if (addIcon.getAnimation()!=null){
                                addIcon.getAnimation().cancel();
                            }
                            addIcon.startAnimation(pressAnim);
                        }
                        pressed=true;
                        addText.setTextColor(Color.parseColor("#82e1fc"));
                        break;
                    // On release, clears the flag, cancels any running animation and plays
                    // releaseAnim from 90% back to full size.
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        pressed=false;
                        if (addIcon.getAnimation()!=null){
                            addIcon.getAnimation().cancel();
                        }
                        addIcon.startAnimation(releaseAnim);
                        addText.setTextColor(Color.parseColor("#05c3f9"));
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // gets the tap.
                return false;
            }
        });
        addParentLayout.setClickable(true);
        addParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddParent();
            }
        });
    }

    /**
     * Static, so all instances of this activity share it; the touch listener uses it to start the
     * press animation only once per gesture.
     */
    private static boolean pressed=false;
    public void onBack() {
        finish();
    }

    protected void initData() {
        initTitleBar();
        uid6 = AppPrefs.getUserLogin(getApplicationContext()).getUid();
        dialog = new CenteredDialog(activity);
        parents = new ArrayList<>();
        // The adapter is attached to the list only in refreshParentList, which onResume calls.
        adapter = new ParentListAdapter(getApplicationContext());
        adapter.setData(parents);
        userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
    }

    private void initTitleBar() {
        setTitleBarColor(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.back_selector);
    }
    //解绑成功后，更新adapter并刷新界面
    @Override
    public void onReqSuccess(String resultJson, int type) {
        // type is the tag given to reqPostParams: 24043 for the plain list fetch, and 24044 for
        // the list returned after a batch unbind.
        switch (type) {
            case 24043:
                LogUtils.error(tag, "getBindList===========>" + resultJson);
                // Cleared first, so if parsing gives null the adapter is given this empty list and
                // shows no rows alongside the failure toast.
                parents.clear();
                ArrayList<UserParentsEntity> parents_query = (ArrayList<UserParentsEntity>) JsonBuilder.toObjectArray(resultJson, UserParentsEntity.class);
                if (parents_query != null) {
                    if (parents_query.size() > 0) {
                        parents.clear();
                        parents.addAll(parents_query);
                        // The adapter receives the parsed list itself, while parents holds copies
                        // of the same items for checkedStates and pid lookup.
                        adapter.setData(parents_query);
                        adapter.notifyDataSetChanged();
                        bindListView.setVisibility(View.VISIBLE);
                        noParentsLayout.setVisibility(View.GONE);
                        actionButton.setVisibility(View.VISIBLE);
                        showNormalState();
                    } else {
                        // An empty result puts the screen in the no-parents state: add button,
                        // plain title, edit and explain icons hidden, list hidden, and the empty
                        // layout shown.
                        showAddButton();

                        //设置第二个标题
                        setTitleTextRes(true, R.string.user_bind_parent);
                        setExplainIconVisible(false, R.drawable.explain_icon);
                        setEditIconVisible(false, R.drawable.edit_parents_icon);

                        findViewById(R.id.show_dialog_banding_parent).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showExplainDialog();
                            }
                        });
                        bindListView.setVisibility(View.GONE);
                        noParentsLayout.setVisibility(View.VISIBLE);
                        actionButton.setVisibility(View.GONE);
                    }
                } else {
                    adapter.setData(parents);
                    adapter.notifyDataSetChanged();
                    ToastManager.getInstance().showMessage(activity, "获取已绑定家长失败");
                }
                break;
            case 24044:
                LogUtils.error(tag, "getBindListAfterUnbind===========>" + resultJson);
                // Parsed the same way as 24043, and additionally leaves edit mode and keeps
                // userInfo in step with the new list.
                parents.clear();
                ArrayList<UserParentsEntity> parents_unbind = (ArrayList<UserParentsEntity>) JsonBuilder.toObjectArray(resultJson, UserParentsEntity.class);
                if (parents_unbind != null) {
                    if (parents_unbind.size() > 0) {
                        parents.clear();
                        parents.addAll(parents_unbind);
                        adapter.setData(parents_unbind);
                        bindListView.setVisibility(View.VISIBLE);
                        noParentsLayout.setVisibility(View.GONE);
                        actionButton.setVisibility(View.VISIBLE);
                        // Mode 0 resets the adapter to view mode, disables rows, restores the add
                        // button and posts a fresh 24043 list request.
                        refreshParentList(0);
                        showNormalState();
                        //默认第一个是家长
                        userInfo.setParentPhone(parents.get(0).getPhoneNum());
                    } else {
                        showAddButton();
                        //设置第二个标题
                        setTitleTextRes(true, R.string.user_bind_parent);
                        setExplainIconVisible(false, R.drawable.explain_icon);
                        setEditIconVisible(false, R.drawable.edit_parents_icon);
                        setRightText(false, "取消");
                        findViewById(R.id.show_dialog_banding_parent).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showExplainDialog();
                            }
                        });
                        bindListView.setVisibility(View.GONE);
                        noParentsLayout.setVisibility(View.VISIBLE);
                        actionButton.setVisibility(View.GONE);
                        userInfo.setParentPhone("");
                    }
                } else {
                    adapter.setData(parents);
                    adapter.notifyDataSetChanged();
                    ToastManager.getInstance().showMessage(activity, "获取已绑定家长失败");
                }
                // Runs after all three branches, including the failed parse, so the manager gets
                // userInfo in whatever state the branch left it.
                EkwStudentApp.getInstance().getUserInfoManager().setUserInfo(userInfo);
                break;
        }
    }

    @Override
    public void onReqFailure(int errorCode, String error, int type) {
        LogUtils.error(tag, "result----------->" + error);
        NetWorkUtil.showRequestError(errorCode, getApplicationContext(), error);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume also reloads the list when returning from the add-parent
        // screen.
        refreshParentList(0);
    }

    private void enterEditMode() {
        setTitleText(true, "删除号码");
        setExplainIconVisible(false, R.drawable.explain_icon);
        setEditIconVisible(false, R.drawable.edit_parents_icon);
        setRightText(true, "取消");
        findViewById(R.id.title_tv_rigth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshParentList(1);
            }
        });
        // Every current row starts unchecked, so flags from an earlier edit session cannot carry
        // over.
        for (int i = 0; i < parents.size(); i++) {
            checkedStates.put(i, false);
        }
        // The delete button starts grey and disabled, and the item click listener enables it once
        // a row is checked.
        actionButton.setBackgroundColor(Color.rgb(206, 206, 206));
        actionButton.setEnabled(false);
        actionButton.setText("删除");
        adapter.setMode(1);
        adapter.notifyDataSetChanged();
        bindListView.setEnabled(true);
        bindListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_choose_parent);
                // Flips the flag and the row's checkbox together, so the stored state matches what
                // the row shows.
                if (checkedStates.get(i)) {
                    checkBox.setChecked(false);
                    checkedStates.put(i, false);
                } else {
                    checkBox.setChecked(true);
                    checkedStates.put(i, true);
                }

                // For example, checking row 0 enables the button; unchecking it again makes
                // hasCheckedItem false, and the button goes back to grey and disabled.
                if (hasCheckedItem()) {
                    actionButton.setBackgroundResource(R.drawable.selector_btn_del_parent);
                    ColorStateList csl = ContextCompat.getColorStateList(activity, R.color.btn_text_del_parent_selector);
                    actionButton.setTextColor(csl);
                    actionButton.setEnabled(true);
                } else {
                    actionButton.setBackgroundColor(Color.rgb(206, 206, 206));
                    actionButton.setTextColor(Color.rgb(255, 255, 255));
                    actionButton.setEnabled(false);
                }
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //友盟
                MobclickAgent.onEvent(getApplicationContext(), UmengEventReporter.eventCode199);
                // Collects pids in row order; with rows 0 and 2 checked, Gson turns the list into
                // a JSON array of those two pids, sent under the "pids" key.
                ArrayList<String> pids = new ArrayList<>();
                for (int i = 0; i < parents.size(); i++) {
                    if (checkedStates.get(i)) {
                        pids.add(parents.get(i).getPid());
                    }
                }
                // The reply is handled under tag 24044 in onReqSuccess.
                reqPostParams("https://mapi.app.example/stuhd/User/BatchUnBind", new String[]{"pids"}, new String[]{(new Gson()).toJson(pids)}, 24044, UserBandingParentsAct.this, false);
            }
        });
    }
    //目前数据显示是针对ListView
    private void refreshParentList(int mode) {
        // Mode 0 fetches the list from the server. Any other value, such as the 1 sent by the
        // cancel button, only restores the normal title icons. Both paths then return the list to
        // view mode.
        if (mode == 0) {
            if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
                reqPostParams("https://mapi.app.example/stuhd/User/getBindList", null, null, 24043, this, false);
            } else {
                ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
            }
        } else {
            showNormalState();
        }
        setTitleTextRes(true, R.string.user_bind_parent);
        bindListView.setAdapter(adapter);
        adapter.setMode(0);
        adapter.notifyDataSetChanged();
        showAddButton();
        // Rows ignore taps in view mode; enterEditMode enables the list again.
        bindListView.setEnabled(false);
    }

    /**
     * Hides the cancel text and shows the edit and explain icons, each with its click listener set
     * again.
     */
    private void showNormalState() {
        setRightText(false, "取消");
        setEditIconVisible(true, R.drawable.edit_parents_icon);
        findViewById(R.id.edit_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterEditMode();
            }
        });
        setExplainIconVisible(true, R.drawable.explain_icon);
        findViewById(R.id.show_dialog_banding_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExplainDialog();
            }
        });
    }
    //添加家长按钮
    //未绑定时，跳转绑定手机号码
    private void showAddButton() {
        // Replaces the delete listener that enterEditMode put on the same button, so after a
        // refresh the button opens the add-parent screen.
        actionButton.setText("添加辅家长");
        actionButton.setBackgroundResource(R.drawable.selector_btn_add_parents);
        ColorStateList csl = ContextCompat.getColorStateList(activity, R.color.btn_text_add_parent_selector);
        actionButton.setTextColor(-1);
        actionButton.setEnabled(true);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               openAddParent();
            }
        });
    }

    //打开辅家长账号
    private void openAddParent(){
        // Opens the phone-binding screen with bind_type "2"; the new list is loaded by onResume
        // when this activity comes back.
        Intent intent = new Intent(activity, UserBandingPhoneAct.class);
        intent.putExtra("bind_type", "2");
        startActivity(intent);
    }

    private void showExplainDialog() {
        View view = View.inflate(activity, R.layout.dialog_explain_banding_parents, null);
        // onShow uses explainConfirmTv, which is set only in onViewAttached, so that callback has
        // to run first.
        dialog.showContent(view, new CenteredDialog.LayoutCallback() {
            private TextView explainConfirmTv;

            @Override
            public void onViewAttached(View layout) {
                explainConfirmTv = layout.findViewById(R.id.tv_explain_confirm);
                ScaleTouchUtils.applyScaleTouch(explainConfirmTv);
            }

            @Override
            public void onShow() {
                explainConfirmTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Returns true if any row of the current list is checked; the loop scans every row and does
     * not stop at the first match.
     */
    private boolean hasCheckedItem() {
        boolean checked = false;
        for (int i = 0; i < parents.size(); i++) {
            if (checkedStates.get(i)) {
                checked = true;
            }
        }
        return checked;
    }

    /**
     * GONE frees the icon's space in the title bar; the icon image itself is set as the view
     * background.
     */
    private void setEditIconVisible(boolean isVisible, int iconId) {
        ImageView editIconIv = findViewById(R.id.edit_parent);
        if (isVisible) {
            editIconIv.setBackgroundResource(iconId);
            editIconIv.setVisibility(View.VISIBLE);
        } else {
            editIconIv.setVisibility(View.GONE);
        }
    }

    private void setExplainIconVisible(boolean isVisible, int iconId) {
        ImageView explainIconIv = findViewById(R.id.show_dialog_banding_parent);
        if (isVisible) {
            explainIconIv.setBackgroundResource(iconId);
            explainIconIv.setVisibility(View.VISIBLE);
        } else {
            explainIconIv.setVisibility(View.GONE);
        }
    }
}
