/*
 * Shows the saved user accounts as rows, each with a nickname, a number label, a circular avatar
 * and a check icon. The account whose username matches the current user is always marked with the
 * check icon, and taps on that row are ignored. setData swaps in both the list and the current
 * user, and setSelectMode switches the icons. Both calls redraw every row. Taps on a row and taps
 * on its check icon both go to the single OnItemClickListener, which gets the row position.
 */
package com.lanvifen.studentshd.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.BitmapUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.usercenter.entity.UserAccountBean;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;

import java.util.List;

public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.AccountViewHolder> {
    private Context context;
    private List<UserAccountBean> accounts;
    private UserInfoEntity currentUser;
    private OnItemClickListener listener;
    /**
     * Starts false. When true, rows other than the current user's show the delete icon, and the
     * current user's row is drawn at half opacity.
     */
    private boolean selectMode = false;

    /**
     * accountList may be null, in which case getItemCount reports zero rows. currentUser and its
     * username must be non-null, because bindItem calls getUsername().equals on them for every
     * row.
     */
    public AccountListAdapter(Context context, List<UserAccountBean> accountList, UserInfoEntity currentUser) {
        this.context = context;
        this.accounts = accountList;
        this.currentUser = currentUser;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Holders are recycled, so colours, opacity and icon are reset at the start of each bind.
     * Without the reset, a row dimmed for the current user could stay at 0.5 opacity after being
     * reused for another account.
     */
    public void bindItem(AccountViewHolder holder, int position) {
        UserAccountBean userAccountBean = accounts.get(position);
        holder.nameView.setTextColor(context.getResources().getColor(R.color.color_707B81));
        holder.numView.setTextColor(context.getResources().getColor(R.color.color_707B81));
        LogUtils.error("asdgvadasd", "用户账号个数:" + accounts.size() + "---------");
        LogUtils.error("asdgvadasd", accounts.size() + "---------" + userAccountBean.getUid()+"--"+userAccountBean.getUserInfoEntity().getAvatar());
        holder.nameView.setText(userAccountBean.getUserInfoEntity().getNicename());
        holder.numView.setText("翼课号:" + userAccountBean.getUserInfoEntity().getUsername());
        BitmapUtils.displayCircleImage(context, holder.avatarView, userAccountBean.getUserInfoEntity().getAvatar(), R.drawable.center_normal_head);
        holder.checkView.setAlpha(1f);
        holder.avatarView.setAlpha(1f);
        // This is the default icon for the mode. It is overridden below for the current user's
        // row.
        if (selectMode) {
            holder.checkView.setImageResource(R.drawable.user_add_account_delete);
        } else {
            holder.checkView.setImageResource(R.drawable.user_add_account_no_check);
        }
        // The current account is found by comparing usernames, not uid values.
        if (currentUser.getUsername().equals(userAccountBean.getUserInfoEntity().getUsername())) {
            if (selectMode){
                holder.checkView.setAlpha(0.5f);
                holder.avatarView.setAlpha(0.5f);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.color_707B81));
                holder.numView.setTextColor(context.getResources().getColor(R.color.color_707B81));
            }
            // Applies in both modes, so the current user's row never shows the delete icon.
            holder.checkView.setImageResource(R.drawable.user_add_account_check);
        }


        // A tap does nothing while no listener is set or when the row is the current account, so
        // the current account can never be chosen or deleted through this adapter.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (currentUser.getUsername().equals(userAccountBean.getUserInfoEntity().getUsername())) {
                    return;
                }
                // position is the value captured when the row was bound.
                listener.onItemClick(position, v);
            }
        });
        // The check icon repeats the row's tap rules, so it reports the same position even when
        // tapped on its own.
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (currentUser.getUsername().equals(userAccountBean.getUserInfoEntity().getUsername())) {
                    return;
                }
                listener.onItemClick(position, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return accounts == null ? 0 : accounts.size();
    }

    public AccountViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_add_account_item_layout, parent, false);
        return new AccountViewHolder(view);
    }

    /**
     * The full redraw lets the check mark follow a new current user even when the list itself is
     * unchanged.
     */
    public void setData(List<UserAccountBean> accounts, UserInfoEntity currentUser) {
        this.accounts = accounts;
        this.currentUser = currentUser;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row so each one's icon and opacity match the new mode.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Looks up the four row views by id once per inflated layout, so binding does not search the
     * view tree again.
     */
    static class AccountViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView numView;
        ImageView checkView;
        ImageView avatarView;

        AccountViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_name);
            numView = view.findViewById(R.id.tv_ek_num);
            checkView = view.findViewById(R.id.iv_check);
            avatarView = view.findViewById(R.id.iv_head);
        }
    }

    /**
     * Gets the bound position and the tapped view, which is either the whole row or its check
     * icon.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

}
