/*
 * Fragment that shows the activity_new_select_book layout and takes the network request callbacks,
 * leaving both callbacks empty so every response and failure is ignored.
 */
package com.lanvifen.studentshd.oraltraining.selectbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.fragment.base.NetworkFragment;

/**
 * 新的选课本fragment
 */

public class NewSelectBookFragment extends NetworkFragment implements NetWorkAct.RequestCallback {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container afterwards.
        return View.inflate(activity, R.layout.activity_new_select_book,null);
    }

    @Override
    public void onReqSuccess(String jsonData, int requestId) {

    }

    @Override
    public void onReqFailure(int intent, String reason, int requestId) {

    }
}
