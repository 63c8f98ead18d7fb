/*
 * Hosts a nested navigation graph in a tab fragment and routes pending push data into it. The push
 * payload is read from the inherited title field as a LanvifenPushOpenView. isRapidClick navigates
 * by the payload's activity name, then clears it. It runs when the view is created, when the tab
 * is unhidden, and when setTitle is called while visible. Back presses go to the nested controller
 * unless an IntellNavFragment is last in the fragment manager's list.
 */
package com.lanvifen.studentshd.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.ekwplugins.data.EkwH5OpenViewData;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.plugin.xg.LanvifenPushOpenView;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.main.activity.MainHDActivity;
import com.lanvifen.studentshd.main.fragment.base.NetworkFragment;

import java.util.List;

public class IntellNavFragment extends NetworkFragment implements MainHDActivity.BackPressHandler {
    private View navView;
    private NavController navController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        navView = View.inflate(getContext(), R.layout.fragment_intell_nav, null);
        // Every later navigate and popBackStack call uses this controller, which is found from the
        // nav host view in the inflated layout.
        navController = Navigation.findNavController(navView.findViewById(R.id.fragment_host_intell));
        // Handles push data that arrived before the view existed, since onHiddenChanged does not
        // fire on the first show.
        isRapidClick();
        return navView;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isRapidClick();
        }
    }

    // A push handed while the tab already shows (a reselect, which switches nothing) is checked at once.
    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        if (isVisible()) {
            isRapidClick();
        }
    }

    // Opens the page named by the pending push data, then clears that data.
    protected void isRapidClick() {
        if (TextUtils.isEmpty(title))
            return;
        LanvifenPushOpenView view = new LanvifenPushOpenView(title);
        // Both H5 activity names lead to the same web destination.
        switch (view.getActName()) {
            case "com.lanvifen.students.activity.intellexercise.IntelligentExerciseAct":
            case "com.lanvifen.students.activity.intellexercise.IntellSimpleWebAct":
                EkwH5OpenViewData data = JsonParser.fromJson(view.getDataJson(), EkwH5OpenViewData.class);
                // Navigation happens only for a non-blank url. A null parse result or blank url
                // skips it, but the data is still cleared below.
                if (data != null && data.url != null && data.url.trim().length() > 0) {
                    Bundle args = new Bundle();
                    args.putString("url", data.url);
                    args.putBoolean("newJsGobackKey", false);
                    navController.navigate(R.id.intell_h5_fragment, args);
                }
                break;
            case "com.lanvifen.students.activity.wrongtopicbook.WrongTopicBookAct":
                LogUtils.error(logTag, "push——PUSH_WRONGTOPICBOOKACT");
                navController.navigate(R.id.intell_wrongbook);
                break;
            // Unrecognised names open nothing, yet still reach the clearing step.
            default:
                break;
        }
        // This goes through the overridden setTitle. While visible, that re-enters isRapidClick
        // with an empty argument.
        setTitle("");
    }

    // Leaves back handling to the host while this fragment is topmost, else to the nested navigation.
    @Override
    public Boolean handleBackPress() {
        List<Fragment> fragmentList = getFragmentManager().getFragments();
        if (fragmentList != null && fragmentList.size() > 0 && fragmentList.get(fragmentList.size() - 1) instanceof IntellNavFragment) {
            return false;
        }
        // Returns false when the nested back stack cannot pop further, so the caller falls back to
        // its own handling.
        return navController.popBackStack();
    }
}
