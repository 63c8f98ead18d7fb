/*
 * Lists the saved login accounts and lets the user switch to one, add one (five at most), or
 * remove one after confirming, in a management mode toggled by the title's right button.
 * initListener loads the current user and the account list and builds the adapter. onResume
 * reloads both and clears the pending switch account, so the list is rebuilt whenever the fragment
 * comes back into view. Switching and adding both start LoginMainHDActivity with a "type" extra.
 * refreshAddAccountState ties the add button's look to the five-account limit and its visibility
 * to select mode.
 */
package com.lanvifen.studentshd.usercenter.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogOne;
import com.lanvifen.studentshd.global.datamanager.UserAccountManager;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.login.activity.LoginMainHDActivity;
import com.lanvifen.studentshd.main.fragment.base_nav.BaseNetFragment;
import com.lanvifen.studentshd.usercenter.adapter.AccountListAdapter;
import com.lanvifen.studentshd.usercenter.entity.UserAccountBean;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换账号
 */
public class UserSwitchAccountFragment extends BaseNetFragment implements BaseNetFragment.ResultCallback {

    /**
     * Built only when user info exists; onResume and refreshAddAccountState read it without a
     * null check.
     */
    private AccountListAdapter adapter;
    /**
     * Starts as an empty list so the add-account size check works even if no user info was loaded.
     * It is later replaced by the manager's list.
     */
    private List<UserAccountBean> accounts = new ArrayList<>();
    private RecyclerView accountList;
    private UserInfoEntity userInfo;
    private RelativeLayout backLayout;
    private TextView rightTitleText;
    private TextView titleText;
    private RelativeLayout addAccountLayout;
    private ImageView addAccountIcon;
    private TextView addAccountText;

    @Override
    protected void initData() {
        titleText = findView(R.id.tv_title);
        backLayout = findView(R.id.rl_back);
        backLayout.setOnClickListener(this);
        rightTitleText = findView(R.id.title_tv_rigth);
        accountList = findView(R.id.rv_account);
        addAccountLayout = findView(R.id.rl_add_account);
        addAccountIcon = findView(R.id.iv_add_account);
        addAccountText = findView(R.id.tv_add_account);

        rightTitleText.setOnClickListener(this);
        addAccountLayout.setOnClickListener(this);

        accountList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initListener() {
        titleText.setText("切换账号");
        rightTitleText.setVisibility(View.VISIBLE);
        rightTitleText.setText("管理");
        userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        // With no logged-in user the method stops here, so the adapter stays null. The manage
        // branch of onViewClick checks for that case.
        if (userInfo == null) {
            return;
        }
        accounts = UserAccountManager.getInstance().getAccountList();
        adapter = new AccountListAdapter(getActivity(), accounts, userInfo);
        accountList.setLayoutManager(new LinearLayoutManager(getActivity()));
        accountList.setAdapter(adapter);
        adapter.setOnItemClickListener(new AccountListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, View v) {
                int id = v.getId();
                // A row tap outside select mode stores the tapped account as the switch target,
                // then opens the login screen with type "9". In select mode, row taps do nothing.
                if (id == R.id.user_add_account_item) {
                    if (!adapter.isSelectMode()) {
                        UserAccountManager.getInstance().setSwitchAccount(accounts.get(pos));
                        Intent intent = new Intent(activity, LoginMainHDActivity.class);
                        intent.putExtra("type", "9");
                        startActivity(intent);
                    }

                } else if (id == R.id.iv_check) {
                    // In select mode the check icon opens a removal dialog. In either mode,
                    // refreshAddAccountState runs right after, while the dialog is still open and
                    // before the user has chosen.
                    if (adapter.isSelectMode()) {
                        final OrdinaryDialogOne dialog = new OrdinaryDialogOne(getActivity());
                        dialog.setConfirmText("确认");
                        dialog.setCancelText("取消");
                        dialog.setContent("退出仅清除本地登录记录，不会清除此账号学习记录");
                        dialog.show();
                        dialog.setOnClickListeners(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null && dialog.isShowing()) {
                                    // Removal happens only when the clicked view is
                                    // custom_confirm_tv. The account is removed from the manager's
                                    // store and from the local list at the pos captured when the
                                    // icon was tapped, then the list and the add button are
                                    // refreshed.
                                    if (v.getId() == R.id.custom_confirm_tv) {
                                        UserAccountManager.getInstance().removeAccount(accounts.get(pos));
                                        accounts.remove(pos);
                                        adapter.notifyDataSetChanged();
                                        refreshAddAccountState();
                                    }
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                    refreshAddAccountState();
                }
            }
        });
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        if (view.getId() == R.id.rl_back) {
            Navigation.findNavController(view).navigateUp();
        } else if (view.getId() == R.id.title_tv_rigth && adapter != null) {      // 管理
            // This toggles select mode. Entering it shows "完成" and hides the add button with
            // INVISIBLE, which keeps its space in the layout; leaving it shows "管理" and the button
            // again.
            if (!adapter.isSelectMode()) {
                rightTitleText.setText("完成");
                adapter.setSelectMode(true);
            } else {
                rightTitleText.setText("管理");
                adapter.setSelectMode(false);
            }
            if (adapter.isSelectMode()) {
                addAccountLayout.setVisibility(View.INVISIBLE);
            } else {
                addAccountLayout.setVisibility(View.VISIBLE);
            }
        } else if (view.getId() == R.id.rl_add_account) {      //添加账号
            // The limit is five accounts. For example, with four saved accounts the login screen
            // opens with type "8" in a new task, while with five a toast explains the limit.
            if (accounts.size() < 5) {
                Intent intent = new Intent(activity, LoginMainHDActivity.class);
                intent.putExtra("type", "8");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } else {
                ToastUtil.getInstance().showToast(getActivity(), "无法添加，最多添加5个账号");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        if (userInfo == null) {
            return;
        }
        // The account list and user are reloaded on every resume, including the return from a
        // login screen started here. The stored switch target is then cleared.
        accounts = UserAccountManager.getInstance().getAccountList();
        adapter.setData(accounts, userInfo);
        UserAccountManager.getInstance().setSwitchAccount(null);
        refreshAddAccountState();
    }

    //管理账号页面，刷新添加账号的UI
    private void refreshAddAccountState() {
        // Below five accounts the button gets the solid blue background, a fully opaque icon and
        // white text. At five or more it gets the faded background, an icon at half alpha and
        // translucent white text. The button stays clickable, and its click shows the limit toast.
        if (accounts.size() < 5) {
            addAccountLayout.setBackground(getResources().getDrawable(R.drawable.shape_rec_solid_clrblue_cnr_rds30));
            addAccountIcon.setAlpha(1f);
            addAccountText.setTextColor(getResources().getColor(R.color.white));
        } else {
            addAccountLayout.setBackground(getResources().getDrawable(R.drawable.shape_rec_solid_clr80blue_cnr_rds30));
            addAccountIcon.setAlpha(0.5f);
            addAccountText.setTextColor(getResources().getColor(R.color.color_80FFFFFF));
        }
        // Visibility follows select mode here just as in the manage toggle, so a resume or removal
        // cannot show the add button while managing.
        if (adapter.isSelectMode()) {
            addAccountLayout.setVisibility(View.INVISIBLE);
        } else {
            addAccountLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // The result is only logged, and onError below ignores errors; no request is sent from
        // this class.
        LogUtils.error(tag, "onReqSuccess——>result=" + result);
    }

    @Override
    public void onError(int code, String err, int action) {
    }

    @Override
    protected int getLayoutId() {
        // This layout must provide the title views, the account list and the add-account views
        // looked up in initData.
        return R.layout.fragment_user_switch;
    }
}
