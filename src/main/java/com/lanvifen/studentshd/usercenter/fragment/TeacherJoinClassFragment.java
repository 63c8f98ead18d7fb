/*
 * Shows one teacher's profile and class list, taken from the "teacherBean" argument, and lets the
 * student pick a class and apply to join it. initView reads the argument before initData and
 * initListener dereference it. initData wires the views and fills the adapter, and initListener
 * fills in the profile text. A tap on a class row stores its position; the submit button either
 * shows a toast or opens a confirm dialog. The dialog's listener sends a PUT with the teacher and
 * class ids, and the reply comes back through onSuccess or onError, keyed by the action code.
 */
package com.lanvifen.studentshd.usercenter.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogOne;
import com.lanvifen.studentshd.global.utils.BitmapUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.main.fragment.base_nav.BaseNetFragment;
import com.lanvifen.studentshd.usercenter.adapter.TeacherClassAdapter;
import com.lanvifen.studentshd.usercenter.entity.ClassesBean;
import com.lanvifen.studentshd.usercenter.entity.TeacherClassesBean;

import java.util.HashMap;
import java.util.List;

/**
 * 加入老师班级
 */
public class TeacherJoinClassFragment extends BaseNetFragment implements BaseNetFragment.ResultCallback {

    private TeacherClassesBean teacherBean;
    private ScrollView scrollView;
    private ImageView headImage;
    private TextView teacherNameText;
    private TextView cityText;
    private TextView schoolText;
    private TextView subjectText;
    private RecyclerView classList;
    private TextView submitText;
    private TeacherClassAdapter classAdapter;
    private TextView noClassText;
    private ImageView noClassImage;
    private RelativeLayout hasClassLayout;
    private String teaId;       //要加入老师班级的老师id
    private String classId;     //班级id
    private List<ClassesBean> classes;  //老师的班级列表
    private int selectedIndex = -1;     //选择要加入的班级下标
    private ClassesBean selectedClass;      //选择要加入的班级
    private OrdinaryDialogOne confirmDialog;    //确认对话框
    private TextView titleText;
    private RelativeLayout backLayout;

    @Override
    protected void initView() {
        super.initView();
        // The fragment must be opened with a serializable "teacherBean" argument, because initData
        // and initListener use teacherBean without a null check.
        teacherBean = (TeacherClassesBean) getArguments().getSerializable("teacherBean");
    }

    @Override
    protected void initData() {
        backLayout = findView(R.id.rl_back);
        backLayout.setOnClickListener(this);
        scrollView = findView(R.id.scroll_teacher);
        titleText = findView(R.id.tv_title);
        titleText.setText("加入班级");
        headImage = findView(R.id.iv_head);
        teacherNameText = findView(R.id.tv_teacher_name);
        cityText = findView(R.id.tv_city);
        schoolText = findView(R.id.tv_school);
        subjectText = findView(R.id.tv_subject);
        submitText = findView(R.id.tv_submit);
        classList = findView(R.id.rv_class);
        noClassImage = findView(R.id.iv_no_class);
        noClassText = findView(R.id.tv_no_class);
        hasClassLayout = findView(R.id.tea_has_class);
        TouchScaleUtils.addTouchScale(submitText);
        // Posting queues the scroll as a later main-thread message, so it runs after initData has
        // finished setting up the views and the list, not in the middle of it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);  //滚到顶部
            }
        });
        classAdapter = new TeacherClassAdapter(activity);
        //获取班级列表
        classes = teacherBean.getClassInfo();
        teaId = teacherBean.getTeaId();
        // A null or empty list hides both the class layout and the scroll view and shows the
        // empty-state image and text. The adapter is still handed the list even when it is null.
        if (classes == null || classes.size() <= 0) {
            hasClassLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            noClassImage.setVisibility(View.VISIBLE);
            noClassText.setVisibility(View.VISIBLE);
        } else {
            noClassImage.setVisibility(View.GONE);
            noClassText.setVisibility(View.GONE);
        }
        classAdapter.setClasses(classes);
        classAdapter.setOnClassClickListener(new TeacherClassAdapter.OnClassClickListener() {
            @Override
            public void onClassSelected(int pos) {
                // Only the position is kept. The ClassesBean is looked up in classes when the
                // dialog opens, which relies on the adapter showing that same list in the same
                // order.
                selectedIndex = pos;
            }
        });
        classList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        classList.setAdapter(classAdapter);
        submitText.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        BitmapUtils.displayCircleImage(activity, headImage, teacherBean.getHeaderImage(), R.drawable.center_normal_head);
        teacherNameText.setText(teacherBean.getTeaName());
        cityText.setText(new StringBuilder().append("城市：").append(teacherBean.getCity()));
        schoolText.setText(new StringBuilder().append("学校：").append(teacherBean.getSchool()));
        subjectText.setText(new StringBuilder().append("老师：").append(teacherBean.getSubject()));
    }

    @Override
    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_back) {
            Navigation.findNavController(view).navigateUp();
        } else if (id == R.id.tv_submit) {
            // selectedIndex starts at -1, so tapping submit before picking a row shows the "select
            // a class" toast instead of the dialog.
            if (selectedIndex >= 0) {
                showConfirmDialog();
            } else {
                ToastUtil.getInstance().showCustomToastRes(activity, R.string.teacher_select_class, true);
            }
        }
    }

    //显示申请加入班级对话框
    private void showConfirmDialog() {
        // The dialog is created once and reused. Each call resets its message and button texts for
        // the class picked now.
        if (confirmDialog == null) {
            confirmDialog = new OrdinaryDialogOne(activity, dialogClickListener);
        }
        StringBuilder stringBuilder = new StringBuilder();
        // selectedClass is stored in a field because applyJoinClass runs later, from the dialog
        // listener, and reads it from there.
        selectedClass = classes.get(selectedIndex);
        String className = selectedClass.getClassName();
        // With an empty class name nothing is appended, so the dialog shows an empty message.
        if (!TextUtils.isEmpty(className)) {
            stringBuilder.append("确定加入");
            stringBuilder.append(className);
            stringBuilder.append("吗？加错班级将无法获取训练和通知哦！");
        }
        confirmDialog.setMessage(false, stringBuilder.toString(), "");
        confirmDialog.setCancelText("考虑一下");
        confirmDialog.setConfirmText("申请加入");
        confirmDialog.show();
    }

    //申请加入班级
    private void applyJoinClass() {
        // The request carries exactly two parameters: tea_uid from the teacher bean and class_id
        // from the picked class.
        classId = selectedClass.getClassId();
        HashMap<String, String> params = new HashMap<>();
        params.put("tea_uid", teaId);
        params.put("class_id", classId);
        // 40303 is the action code that onSuccess checks to open the success page.
        requestPut("https://api.learning-app.example/stuhd/class/applyclass", params, 40303, this, false);
    }

    @Override
    public void onSuccess(String result, int action) {
        if (action == 40303) {      //申请加入班级
            ZhugeUtils.trackEventWithMap("student_joinClass_successTimes", null);
            // onSuccess has no clicked view, so scrollView serves as the anchor for finding the
            // NavController.
            Navigation.findNavController(scrollView).navigate(R.id.action_to_join_success);       //跳到申请成功页面
        }
    }

    @Override
    public void onError(int errCode, String errMsg, int action) {
        // Errors from any action go to the shared network error handler.
        NetWorkUtil.handleRequestError(errCode, activity, errMsg);
    }

    //对话框点击事件
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is dismissed only if it is showing, but the join request is sent on every
            // call of this listener.
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            applyJoinClass();       //申请加入班级
        }
    };

    @Override
    protected int getLayoutId() {
        // This layout must contain every id that initData looks up.
        return R.layout.fragment_user_teacher_classes;
    }
}
