/*
 * Web view fragment for the rank page, built through newInstance with the page URL and the name of
 * the screen that opened it. When the page sends the "closeManual" event, the fragment tells its
 * host activity to hide the rank help; every other event goes to BaseWebViewFragment.
 */
package com.lanvifen.studentshd.studycenter.fragment;

import android.os.Bundle;

import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.main.fragment.base.BaseWebViewFragment;
import com.lanvifen.studentshd.studycenter.activity.HwDetailsListActivity;
import com.lanvifen.studentshd.studycenter.activity.HwSubmitSuccessAct;

/**
 * function:榜单webview
 */
public class HwRankFragment extends BaseWebViewFragment {

    /**
     * Both values go into the arguments Bundle, so they survive recreation of the fragment.
     */
    public static HwRankFragment newInstance(String url, String page) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("sourcePage", page);
        LogUtils.error("HwRankFragment", "HwRankFragment url=" + url);
        HwRankFragment detailFragment = new HwRankFragment();
        detailFragment.setArguments(args);
        return detailFragment;
    }

    //JT-JS交互
    @Override
    public boolean customizedLocalEvent(String eventType, String eventData) {
        LogUtils.error("HwRankFragment", "jt——>type=" + eventType + "——>json=" + eventData);
        switch (eventType) {
            case "closeManual":
                showLoadingTimeout();
                // Returning true marks the event as handled here.
                return true;
            default:
                return super.customizedLocalEvent(eventType, eventData);
        }
    }

    private void showLoadingTimeout() {
        String sourcePage = getArguments() != null ? getArguments().getString("sourcePage") : null;
        if (sourcePage == null || sourcePage.equals(""))
            return;
        // sourcePage must name the actual host activity because getActivity() is cast to that
        // class. Any other non-empty value does nothing.
        if (sourcePage.equals("HwDetailsListActivity")) {
            ((HwDetailsListActivity) getActivity()).hideRankHelp();
        } else if (sourcePage.equals("HwSubmitSuccessAct")) {
            ((HwSubmitSuccessAct) getActivity()).hideRankHelp();
        }
    }
}
