/*
 * Loads a web list page whose URL has mode_type 32 and type hold appended, under a title bar in a
 * fixed color.
 */
package com.lanvifen.studentshd.studycenter.activity;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;
import com.lanvifen.studentshd.studycenter.SideColumnState;

/**
 * 描述：假期列表
 */
public class VacationListAct extends BaseLanvifenWebViewAct {

    @Override
    protected void initViews() {
        super.initViews();
        setTitleBgColor(getResources().getColor(R.color.color_52d7f7));
        mMainUrl = StringUtils2.appendParams(this, "https://mapi.studyapp.example/stuhd/exam/getstuexamlist",
                new String[]{"mode_type", "type"},
                new String[]{"32", "hold"});
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On resume the page reloads only when another screen has set SideColumnState's enabled
        // flag. Clearing the flag first means one signal causes one reload.
        if (SideColumnState.getInstance().isSideColumnEnabled() ) {
            SideColumnState.getInstance().setSideColumnEnabled(false);
            mWebView.reload();
        }
    }

}
