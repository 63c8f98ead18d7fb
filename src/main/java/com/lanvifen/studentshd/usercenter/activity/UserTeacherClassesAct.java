/*
 * Shows a teacher's profile and class list, read from the serialized TeacherClassesBean in the
 * "classBean" extra, and lets the student pick one class and ask to join it. onCreate loads the
 * bean, and initViews binds the profile, fills ClassAdapter and switches to an empty-state layout
 * when there are no classes. selectedPosition is shared by onItemClick, the adapter's getView and
 * the confirm dialog, and -1 means nothing is picked. The dialog's onViewAttached stores
 * selectedClass, which applyClass later reads, so the dialog must be built before the request is
 * sent. A successful response with flag 40303 opens UserApplyClassSucAct and closes this screen.
 */
package com.lanvifen.studentshd.usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.usercenter.entity.ClassesBean;
import com.lanvifen.studentshd.usercenter.entity.TeacherClassesBean;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.customview.CenteredDialog;
import com.lanvifen.studentshd.global.customview.ScrollViewWithListView;
import com.lanvifen.studentshd.global.utils.BitmapHelper;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ScaleTouchUtils;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click, list-item and request-result listener, so every callback works on the
 * same fields.
 */
public class UserTeacherClassesAct extends NetWorkAct implements View.OnClickListener, AdapterView.OnItemClickListener, NetWorkAct.ReqResultListener {

    private ScrollView scrollView;
    private TeacherClassesBean teacherBean;
    private ImageView backButton;
    private RelativeLayout hasClassLayout;
    private ImageView headImage;
    private TextView teaNameView, cityView, schoolView, subjectView, submitButton;
    private String teaId, classId;
    private ClassAdapter classAdapter;
    private ScrollViewWithListView classListView;
    private List<ClassesBean> classes;
    private ImageView noClassImage;
    private TextView noClassText;
    /**
     * Index into classes of the chosen row, or -1 when no row is chosen; onClick will not open the
     * dialog while it is negative.
     */
    private int selectedPosition = -1;
    private LinearLayout bottomLayout;
    private CenteredDialog submitDialog;
    private View grayBg;
    /**
     * Assigned only when the confirm dialog lays out its view; applyClass reads it afterwards.
     */
    private ClassesBean selectedClass;

    @Override
    public void onReqSuccess(String successJson, int flag) {
        // The flag is the one applyClass passes to reqPostParams, so only the join request's
        // success leads to the success screen; success for any other flag does nothing.
        if (flag == 40303) {
            startActivity(new Intent(UserTeacherClassesAct.this, UserApplyClassSucAct.class));
            finish();
        }
    }

    @Override
    public void onReqFailure(int code, String errorJson, int flag) {
        // Failures for every flag go to NetWorkUtil's shared error display, and the screen stays
        // open so the user can submit again.
        NetWorkUtil.showRequestError(code, activity, errorJson);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_teacher_classes);
        // initViews dereferences this bean without a null check, so the extra must be present.
        teacherBean = (TeacherClassesBean) getIntent().getSerializableExtra("classBean");
        initViews();
        initTitleBar();
        wrapContentForScaling();
    }

    protected void initViews() {
        submitDialog = new CenteredDialog(activity);
        scrollView = (ScrollView) findViewById(R.id.teacher_main_sv);
        backButton = (ImageView) findViewById(R.id.title_iv_left);
        headImage = (ImageView) findViewById(R.id.iv_head);
        teaNameView = (TextView) findViewById(R.id.tea_name);
        cityView = (TextView) findViewById(R.id.tv_city);
        schoolView = (TextView) findViewById(R.id.tv_school);
        subjectView = (TextView) findViewById(R.id.tv_subject);
        submitButton = (TextView) findViewById(R.id.join_submit);
        classListView = (ScrollViewWithListView) findViewById(R.id.tea_class_list);
        noClassImage = (ImageView) findViewById(R.id.has_no_class);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bt);
        noClassText = (TextView) findViewById(R.id.tv_no_class);
        grayBg = findViewById(R.id.title_gray_bg);
        hasClassLayout = (RelativeLayout) findViewById(R.id.tea_has_class);
        ScaleTouchUtils.applyScaleTouch(submitButton);
        // Creates a Handler only when the inherited handler field has not been set yet.
        if (handler == null) {
            handler = new Handler();
        }
        // Posted instead of called directly, so the scroll runs after onCreate returns and the
        // first layout has measured the embedded list, leaving the ScrollView at the top.
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        classAdapter = new ClassAdapter(this);
        bindTeacherInfo();
        classes = teacherBean.getClassInfo();
        // The list may be null here; getCount then returns 0, so the adapter stays usable.
        classAdapter.setData(classes, true);
        // With at least one class, only the no-class markers are hidden; otherwise the header,
        // list, bottom bar and scroll view are hidden and only the no-class image and text remain.
        if (classes != null && classes.size() > 0) {
            noClassImage.setVisibility(View.GONE);
            noClassText.setVisibility(View.GONE);
        } else {
            grayBg.setVisibility(View.GONE);
            hasClassLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            noClassImage.setVisibility(View.VISIBLE);
            noClassText.setVisibility(View.VISIBLE);
        }
        // Kept for applyClass, which sends it together with the chosen class id.
        teaId = teacherBean.getTeaId();
        classListView.setAdapter(classAdapter);
        classListView.setOnItemClickListener(this);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void bindTeacherInfo() {
        BitmapHelper.displayImage(getApplicationContext(), headImage, teacherBean.getHeaderImage(), R.drawable.center_normal_head);
        teaNameView.setText(teacherBean.getTeaName());
        // String concatenation gives setText a String whatever type the getter returns, and a null
        // value becomes the text null.
        cityView.setText("" + teacherBean.getCity());
        schoolView.setText("" + teacherBean.getSchool());
        subjectView.setText("" + teacherBean.getSubject());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 加入班级提交
            case R.id.join_submit:
                // selectedPosition is -1 when nothing is picked, or after the picked row was
                // tapped again, so a toast asks the user to choose first.
                if (selectedPosition < 0) {
                    ToastManager.getInstance().showResourceToast(getApplicationContext(), R.string.teacher_select_class, true);
                } else {
                    showSubmitDialog();
                }
                break;
            // 返回
            case R.id.title_iv_left:
                onBack();
                break;
            default:
                break;
        }
    }

    /**
     * Inflates a new dialog body on each call and hands it to the one CenteredDialog; onShow
     * dereferences openText and closeText, which only onViewAttached assigns.
     */
    private void showSubmitDialog() {
        View v = View.inflate(getApplicationContext(), R.layout.submit_dialog_layout, null);
        submitDialog.showContent(v, new CenteredDialog.LayoutCallback() {
            private TextView openText, closeText;

            @Override
            public void onShow() {
                // 提交
                openText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog is closed before the request starts; applyClass uses
                        // selectedClass, fixed when this dialog was laid out.
                        submitDialog.dismiss();
                        applyClass();
                    }
                });
                // 取消
                closeText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        submitDialog.dismiss();
                    }
                });
            }

            @Override
            public void onViewAttached(View dialogView) {
                openText = (TextView) dialogView.findViewById(R.id.submit_open_tv);
                closeText = (TextView) dialogView.findViewById(R.id.submit_close_tv);
                TextView messageText = (TextView) dialogView.findViewById(R.id.submit_message_tv);
                TextView nameText = (TextView) dialogView.findViewById(R.id.name_tv);
                closeText.setText("");
                StringBuilder builder = new StringBuilder();
                // selectedPosition is non-negative here because onClick opens the dialog only
                // then; this is where selectedClass is set for applyClass.
                selectedClass = classes.get(selectedPosition);
                String className = selectedClass.getClassName();
                // The question text is built only for a non-empty class name; otherwise the
                // message view gets an empty string.
                if (!TextUtils.isEmpty(className)) {
                    builder.append("");
                    builder.append(className);
                    builder.append("吗？加错班级将无法获取作业和通知哦！");
                }
                messageText.setText(builder.toString());
                nameText.setText("");
                openText.setText("");
            }
        });
        submitDialog.show();
    }

    /**
     * 申请加入班级
     */
    private void applyClass() {
        // Records the analytics event before the request, so it is counted even if the request
        // fails.
        MobclickAgent.onEvent(activity, UmengEventReporter.eventCode278);
        classId = selectedClass.getClassId();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("", teaId);
        params.put("class_id", classId);
        // Flag 40303 and this listener route the response back to onReqSuccess or onReqFailure.
        reqPostParams("https://mapi.edu-app.example/stuhd/class/applyclass", params, 40303, this, false);
    }

    private void initTitleBar() {
        setTitleText(true, "");
        setTitleBarColor(Color.rgb(0xf5, 0xf5, 0xf5));
        setLeftIcon(true, R.drawable.back_selector);
    }

    public void onBack() {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the selected row again clears the choice, and tapping another row moves it, so
        // at most one row is ever selected; e.g. taps on rows 2, 2, 4 leave selectedPosition at 4.
        if (selectedPosition == position) {// 取消选择
            selectedPosition = -1;
        } else {// 选择
            selectedPosition = position;
        }
        // Redraws every row so getView swaps the select and unselect backgrounds to match the new
        // selectedPosition.
        classAdapter.notifyDataSetChanged();
    }

    /**
     * Renders the class rows from its own list reference and reads the outer selectedPosition to
     * mark the chosen row.
     */
    private class ClassAdapter extends BaseAdapter {
        List<ClassesBean> classes;
        private Context context;
        private LayoutInflater inflater;
        private boolean showSelectState;
        /**
         * Reassigned on each getView call, so it only refers to the row currently being bound.
         */
        private ViewHolder holder;

        public ClassAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public void setData(List<ClassesBean> classes, boolean showSubmitBtn) {
            this.classes = classes;
            this.showSelectState = showSubmitBtn;
        }

        @Override
        public int getCount() {
            return classes == null ? 0 : classes.size();
        }

        @Override
        public Object getItem(int position) {
            return classes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row inflates item_classes_info and caches its three TextViews in a ViewHolder
            // tag; a recycled row reuses that tag instead of searching the views again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_classes_info, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.classes_title_tv);
                holder.statusText = (TextView) convertView.findViewById(R.id.classes_status_tv);
                holder.selectStatus = (TextView) convertView.findViewById(R.id.class_select_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Hidden on every bind, new or recycled, so no row shows a status.
            holder.statusText.setVisibility(View.INVISIBLE);
            if (classes != null && classes.size() > 0) {
                ClassesBean bean = classes.get(position);
                holder.nameText.setText(bean.getClassName());
                // Both branches set a background because a recycled row may still carry the
                // selected drawable from another position.
                if (position == selectedPosition) {
                    holder.selectStatus.setBackground(context.getResources().getDrawable(R.drawable.join_class_select));
                } else {
                    holder.selectStatus.setBackground(context.getResources().getDrawable(R.drawable.join_class_unselect));
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView nameText, statusText, selectStatus;
        }
    }
}
