/*
 * Shows school-selection entries as single-line rows, writing each entry's name into the
 * tv_province text view. Every row uses one layout.
 */
package com.lanvifen.studentshd.login.adapter;

import android.content.Context;

import com.lanvifen.rvhelp.base.BaseViewHolder;
import com.lanvifen.rvhelp.base.RecyclerBaseAdapter;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.login.entity.LoginSchoolBean;

import java.util.List;

public class LoginSelectSchoolAdapter extends RecyclerBaseAdapter<LoginSchoolBean> {

    public LoginSelectSchoolAdapter(Context mCtx) {
        super(mCtx);
    }

    public LoginSelectSchoolAdapter(Context mCtx, List<LoginSchoolBean> mData) {
        super(mCtx, mData);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, LoginSchoolBean item, int position) {
        // Only the name is shown; no other field of the entry is bound.
        viewHolder.setText(R.id.tv_province, item.getName());
    }

    @Override
    protected int getItemType(int position, LoginSchoolBean item) {
        // A single view type, so all rows share this layout.
        return R.layout.item_login_select_school;
    }
}
