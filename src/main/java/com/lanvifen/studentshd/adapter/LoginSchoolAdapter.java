package com.lanvifen.studentshd.adapter;

import android.content.Context;

import com.lanvifen.studentshd.login.adapter.LoginSelectSchoolAdapter;
import com.lanvifen.studentshd.login.entity.LoginSchoolBean;

import java.util.List;

/**
 * The school list of the school picker (LoginSelectSchoolAdapter): one row a school name.
 */
public class LoginSchoolAdapter extends LoginSelectSchoolAdapter {

    public LoginSchoolAdapter(Context context, List<LoginSchoolBean> schools) {
        super(context, schools);
    }
}
