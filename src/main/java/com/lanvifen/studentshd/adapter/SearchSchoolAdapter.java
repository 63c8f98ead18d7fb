package com.lanvifen.studentshd.adapter;

import android.content.Context;

import com.lanvifen.studentshd.login.adapter.LoginSearchSchoolAdapter;
import com.lanvifen.studentshd.usercenter.entity.SearchSchoolEntity;

import java.util.List;

/**
 * School search results (LoginSearchSchoolAdapter): the name with the keyword highlighted, and the
 * place.
 */
public class SearchSchoolAdapter extends LoginSearchSchoolAdapter {

    public SearchSchoolAdapter(Context context) {
        super(context);
    }

    /** Empties the results without redrawing; the next setData or addItems redraws. */
    public void resetData() {
        clearDataSilently();
    }

    /** Appends the schools and redraws. */
    public void addItems(List<SearchSchoolEntity> schools) {
        if (schools != null) {
            data.addAll(schools);
        }
        notifyDataSetChanged();
    }

    /** Empties the results and redraws. */
    public void clearAndNotify() {
        clearData();
    }
}
