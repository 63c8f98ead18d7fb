/*
 * Lists the parents bound to the student and lets the user add or remove them. Every onResume
 * fetches the list (24043) and returns the adapter to normal mode (select mode 0); the result
 * chooses between the list and an empty-state layout. A single bottom button is reused. In list
 * mode it opens the add-parent flow, and in delete mode it sends the selected parent ids for batch
 * unbinding (24044). The unbind response is parsed as the new list, and either the first parent's
 * phone or an empty string is saved as the user's parent phone.
 */
package com.lanvifen.studentshd.usercenter.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.EvaluationDialog;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.main.fragment.base_nav.BaseNetFragment;
import com.lanvifen.studentshd.usercenter.adapter.ParentPhoneAdapter;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.lanvifen.studentshd.usercenter.entity.UserParentsEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 绑定家长手机号
 */
public class UserInfoPhoneParentFragment extends BaseNetFragment implements BaseNetFragment.ResultCallback {

    private RelativeLayout rlBack;
    private TextView tvTitle;
    private ImageView ivDelParent;
    private ImageView ivExplainDialog;

    private ParentPhoneAdapter parentAdapter;
    private RecyclerView rvParentPhone;
    private RelativeLayout layoutNoParent;
    /**
     * Bottom button whose text, background, enabled state and click handler are swapped by
     * showParentList and by the delete-mode setup.
     */
    private TextView tvAddAssistantParent;
    private ImageView ivAddMainParent;

    /**
     * Last parsed list; replaced by every list or unbind response.
     */
    private ArrayList<UserParentsEntity> parentList;
    private UserInfoEntity userInfo;
    private EvaluationDialog explainDialog;
    /**
     * Ids ticked in delete mode, as reported by the adapter's selection listener; null until the
     * first selection change.
     */
    private List<String> selectedPids;

    @Override
    protected void initData() {
        layoutNoParent = (RelativeLayout) findView(R.id.layout_no_parent);

        rlBack = (RelativeLayout) findView(R.id.rl_back);
        rlBack.setOnClickListener(this);
        tvTitle = (TextView) findView(R.id.tv_title);
        ivDelParent = (ImageView) findView(R.id.iv_del_parent);
        ivDelParent.setOnClickListener(this);
        ivExplainDialog = (ImageView) findView(R.id.iv_explain_dialog);
        ivExplainDialog.setOnClickListener(this);
        tvAddAssistantParent = (TextView) findView(R.id.tv_add_assistant_parent);
        tvAddAssistantParent.setOnClickListener(this);
        ivAddMainParent = (ImageView) findView(R.id.iv_add_main_parent);
        ivAddMainParent.setOnClickListener(this);
        TouchScaleUtils.addTouchScale(ivAddMainParent);
        rvParentPhone = (RecyclerView) findView(R.id.rv_parent_phone);

    }

    @Override
    protected void initListener() {

        userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        explainDialog = new EvaluationDialog(activity);

        // loadBindList and the click handlers use this adapter, so it must exist before they run.
        parentAdapter = new ParentPhoneAdapter(activity);

        rvParentPhone.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        rvParentPhone.setAdapter(parentAdapter);

    }


    @Override
    public void onResume() {
        super.onResume();
        //刷新家长的列表
        loadBindList();
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.rl_back:
                Navigation.findNavController(view).navigateUp();
                break;
            //删除父母
            case R.id.iv_del_parent:
                isFastClick();
                break;
            //解释对话框
            case R.id.iv_explain_dialog:
                showExplainDialog();
                break;
            //添加主家长
            case R.id.iv_add_main_parent:
                //埋点 绑定家长点击+按钮
                ZhugeUtils.trackEventWithMap("student_configParentPhone_configChiefParent", null);
                navigateToAddParent(view);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requesCode) {
        switch (requesCode) {
            //获取父母绑定列表
            case 24043:
                //将数据解析出来
                parentList = JsonParser.parseList(result, UserParentsEntity.class);
                // A null parse result counts as a failed load, and the current layout stays as it
                // is.
                if (parentList == null) {
                    ToastUtil.getInstance().showToast(activity, "获取已绑定家长失败");
                } else {
                    // A non-empty list shows list mode; an empty one switches to the empty-state
                    // layout.
                    if (parentList.size() > 0) {
                        //显示家长列表
                        parentAdapter.setParents(parentList);
                        parentAdapter.notifyDataSetChanged();
                        showParentList();
                    } else { //家长的个数为0
                        showNoParent();
                    }

                }
                break;
            //批量解绑
            case 24044:
                // Re-enabled first, so the button works again whatever the response contains.
                tvAddAssistantParent.setEnabled(true);
                //将数据解析出来
                parentList = JsonParser.parseList(result, UserParentsEntity.class);
                if (parentList == null) {
                    ToastUtil.getInstance().showToast(activity, "获取已绑定家长失败");
                } else {
                    if (parentList.size() > 0) {
                        //显示家长列表
                        parentAdapter.setParents(parentList);
                        parentAdapter.notifyDataSetChanged();
                        // The first entry's phone becomes the stored parent phone, e.g. after
                        // removing the first of two parents, the remaining parent's number is
                        // kept.
                        userInfo.setParentPhone(parentList.get(0).getPhoneNum());
                        showParentList();
                    } else { //家长的个数为0
                        showNoParent();
                        // With no parents left, the stored parent phone is cleared to an empty
                        // string.
                        userInfo.setParentPhone("");
                    }

                }
                // Saved even when parsing failed, which leaves the previous parent phone in place.
                EkwStudentApp.getInstance().getUserInfoManager().saveUserInfo(userInfo);
                break;
        }
    }

    @Override
    public void onError(int failureCode, String result, int requesCode) {
        NetWorkUtil.handleRequestError(failureCode, activity, result);
        //解绑请求失败时恢复按钮可点击
        if (requesCode == 24044) {
            // Only the unbind request disabled the button, so only its failure re-enables it here.
            tvAddAssistantParent.setEnabled(true);
        }
    }

    /**
     * 进入删除模式
     */
    private void isFastClick() {
        //去掉其他的
        hideIcons();
        // Delete mode: the button starts grey and disabled until at least one parent is selected.
        tvTitle.setText("删除号码");
        tvAddAssistantParent.setBackgroundResource(R.drawable.ic_button_gray_bg);
        tvAddAssistantParent.setEnabled(false);
        tvAddAssistantParent.setText("删除");
        tvAddAssistantParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //方法:批量解绑
                HashMap<String, String> params = new HashMap<>();
                // The selected ids go as one JSON array string under pids, e.g. ["12","34"].
                params.put("pids", new Gson().toJson(selectedPids));
                // Cleared after serialising, so the request already carries the ids as a string.
                selectedPids.clear();
                // Outer-class references are needed because this runs inside the anonymous
                // listener.
                UserInfoPhoneParentFragment.this.requestPut("https://mapi.study-app.example/stuhd/User/BatchUnBind", params, 24044, UserInfoPhoneParentFragment.this, false);
                //防重点击
                tvAddAssistantParent.setEnabled(false);
            }
        });

        parentAdapter.setOnSelectListener(new ParentPhoneAdapter.OnParentSelectListener() {
            @Override
            public void onSelectionChanged(List newSelectedPids) {
                //判空
                if (newSelectedPids == null) {
                    // A null list from the adapter is ignored, keeping the previous selection and
                    // button state.
                    return;
                }
                selectedPids = newSelectedPids;
                // One or more selected ids turn the button red and enabled; none turns it grey and
                // disabled.
                if (newSelectedPids.size() > 0) {
                    tvAddAssistantParent.setBackgroundResource(R.drawable.ic_button_red_bg);
                    tvAddAssistantParent.setEnabled(true);
                } else {
                    tvAddAssistantParent.setBackgroundResource(R.drawable.ic_button_gray_bg); //不能删除时,变成灰色
                    tvAddAssistantParent.setEnabled(false);
                }
            }
        });

        // Mode 1 puts the adapter into selection mode, and the notify redraws the rows in that
        // mode.
        parentAdapter.setSelectMode(1);
        parentAdapter.notifyDataSetChanged();
    }

    //隐藏删除和说明图标
    private void hideIcons() {
        ivDelParent.setVisibility(View.GONE);
        ivExplainDialog.setVisibility(View.GONE);
    }

    /**
     * 无父母
     */
    private void showNoParent() {
        // Empty state: hides the delete and info icons, the bottom button and the list.
        hideIcons();
        tvTitle.setText("绑定家长手机");
        tvAddAssistantParent.setVisibility(View.GONE);
        rvParentPhone.setVisibility(View.GONE);
        layoutNoParent.setVisibility(View.VISIBLE);
    }

    /**
     * 获取绑定列表
     */
    private void loadBindList() {
        // The response arrives as 24043; the adapter returns to normal mode right away, so a
        // pending delete selection is no longer shown.
        requestPut("https://mapi.study-app.example/stuhd/User/getBindList", null, 24043, this, false);
        parentAdapter.setSelectMode(0);
        parentAdapter.notifyDataSetChanged();
    }

    /**
     * 父母列表展示
     */
    private void showParentList() {
        layoutNoParent.setVisibility(View.GONE);
        rvParentPhone.setVisibility(View.VISIBLE);
        tvAddAssistantParent.setVisibility(View.VISIBLE);
        tvTitle.setText("绑定家长手机");
        ivDelParent.setVisibility(View.VISIBLE);
        ivExplainDialog.setVisibility(View.VISIBLE);
        tvAddAssistantParent.setText("添加辅家长");
        tvAddAssistantParent.setBackgroundResource(R.drawable.ic_button_blue_bg);
        tvAddAssistantParent.setEnabled(true);
        tvAddAssistantParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //埋点 绑定家长添加辅助家长按钮
                ZhugeUtils.trackEventWithMap("student_configParentPhone_configViceParent", null);
                navigateToAddParent(v);
            }
        });
        // Leaving delete mode: the list is shown in normal mode and the add-parent action is
        // restored.
        parentAdapter.setSelectMode(0);
        parentAdapter.notifyDataSetChanged();
    }

    //跳转到绑定家长手机页面
    private void navigateToAddParent(View view) {
        Bundle bundle = new Bundle();
        //bind_type:1-绑定手机号;  2-绑定家长号码
        bundle.putString("bind_type", "2");
        // bind_type "2" makes the phone fragment show the parent-phone input page.
        Navigation.findNavController(view).navigate(R.id.userinfo_phone_fragment, bundle);
    }

    private void showExplainDialog() {
        View dialogView = View.inflate(activity, R.layout.dialog_explain_banding_parents, null);

        // The dialog created in initListener is reused, and every open sets a freshly inflated
        // view on it.
        explainDialog.setCustomView(dialogView, new EvaluationDialog.DialogViewCallback() {
            private TextView confirmView;

            @Override
            public void onViewCreated(View dialogView) {
                //界面view获取
                confirmView = (TextView) dialogView.findViewById(R.id.tv_explain_confirm);
                // 点击缩放效果
                TouchScaleUtils.addTouchScale(confirmView);
            }

            @Override
            public void onInitListener() {
                //业务功能添加
                confirmView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        explainDialog.dismiss();
                    }
                });
            }

        });

        explainDialog.show();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bindphone_parent;
    }
}
