/*
 * Lists the student's classes and gates the button that starts joining a new class. Each resume
 * sends the class list request. onSuccess stores the parsed list, gives it to StudentClassAdapter
 * and refreshes the RecyclerView. The join button checks that stored list before navigating into
 * the join flow.
 */
package com.lanvifen.studentshd.usercenter.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.main.fragment.base_nav.BaseNetFragment;
import com.lanvifen.studentshd.usercenter.adapter.StudentClassAdapter;
import com.lanvifen.studentshd.usercenter.entity.ClassesBean;

import java.util.List;

/**
 * 班级列表页面
 */
public class UserInfoClassFragment extends BaseNetFragment implements BaseNetFragment.ResultCallback {

    private RecyclerView rvClass;
    private RelativeLayout rlBack;
    private TextView tvTitle;
    private StudentClassAdapter classAdapter;
    private LinearLayout layoutJoinNewClass;
    private List<ClassesBean> classList;


    @Override
    protected void initData() {
        rlBack = findView(R.id.rl_back);
        rlBack.setOnClickListener(this);
        tvTitle = findView(R.id.tv_title);
        tvTitle.setText("班级");
        rvClass = findView(R.id.rv_class);
        layoutJoinNewClass = findView(R.id.layout_join_new_class);
        layoutJoinNewClass.setOnClickListener(this);
        TouchScaleUtils.addTouchScale(layoutJoinNewClass);

        // The adapter and a vertical layout manager are attached once here; data arrives later
        // through setClasses in onSuccess.
        classAdapter = new StudentClassAdapter(activity);
        rvClass.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        rvClass.setAdapter(classAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list on every resume, so a class joined on a later screen shows up on
        // return. 40301 is the flag onSuccess checks.
        requestPut("https://api.school.example/stuhd/class/getclasslist", null, 40301, this, false);
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                Navigation.findNavController(v).navigateUp();
                break;
            case R.id.layout_join_new_class:
                // The tracking event is sent on every tap, before the check, so refused taps are
                // counted too.
                ZhugeUtils.trackEventWithMap("student_joinClass_joinClassBtn", null);
                if (isFastClick())
                    Navigation.findNavController(v).navigate(R.id.action_to_join_class);
                else {
                    ToastUtil.getInstance().showCustomToastRes(activity, R.string.teacher_apply_error, true);
                }
                break;
        }
    }

    /**
     * Returns false as soon as any class has status 1; a null list, an empty list or a list
     * without such a class returns true. For example, statuses 0 then 1 return false at the second
     * entry, and the tap shows the teacher_apply_error toast instead of navigating.
     */
    private boolean isFastClick() {
        // 存在状态为 "1" 的班级时不可加入
        if (classList != null && classList.size() > 0) {
            for (int i = 0; i < classList.size(); i++) {
                if (classList.get(i).getStatus().equals("1")) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onSuccess(String json, int flags) {
        if (flags == 40301) {
            // The parsed list is kept for the join check. Until the first response arrives, the
            // check sees no list and allows joining. The join-success event is tracked where the
            // join request succeeds (TeacherJoinClassFragment), not on every list load.
            classList = JsonParser.parseList(json, ClassesBean.class);
            classAdapter.setClasses(classList);
            // The list gets this background only once data has loaded; before that it keeps its
            // layout background.
            rvClass.setBackgroundResource(R.drawable.ic_gerenziliao_bg);
            // Re-setting the adapter and then notifying makes the list rebind with the newly set
            // classes.
            rvClass.setAdapter(classAdapter);
            classAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(int errorCode, String msg, int flags) {
        // Request failures go to the shared network error handler.
        NetWorkUtil.handleRequestError(errorCode, activity, msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_class;
    }
}
