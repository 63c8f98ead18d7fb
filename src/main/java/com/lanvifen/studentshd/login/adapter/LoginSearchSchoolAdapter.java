/*
 * Binds school search results to rows, highlighting the current keyword in the school name and
 * showing province, city and county in parentheses.
 */
package com.lanvifen.studentshd.login.adapter;

import android.content.Context;
import android.graphics.Color;

import com.lanvifen.rvhelp.base.BaseViewHolder;
import com.lanvifen.rvhelp.base.RecyclerBaseAdapter;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.HighlightUtils;
import com.lanvifen.studentshd.usercenter.entity.SearchSchoolEntity;

public class LoginSearchSchoolAdapter extends RecyclerBaseAdapter<SearchSchoolEntity> {

    /**
     * Starts empty; setKeyword does not refresh rows, so a new keyword only shows on rows bound
     * afterwards.
     */
    private String keyword = "";

    public LoginSearchSchoolAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, SearchSchoolEntity item, int position) {
        if (item != null) {
            viewHolder.setText(R.id.tv_school, HighlightUtils.highlight(Color.parseColor("#73d5f2"), item.getSchool_name(), keyword));
            // For example, province "Zhejiang", city "Hangzhou" and county "Xihu" give "(Zhejiang
            // Hangzhou Xihu)"; a null name shows as "null".
            viewHolder.setText(R.id.tv_location, String.format("(%s %s %s)", item.getProvince_name(), item.getCity_name(), item.getCounty_name()));
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected int getItemType(int position, SearchSchoolEntity item) {
        // Every row uses the same layout, whose id also serves as the item type.
        return R.layout.item_search_school_hd;
    }
}
