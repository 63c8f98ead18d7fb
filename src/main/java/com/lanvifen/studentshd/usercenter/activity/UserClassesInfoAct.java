/*
 * Lists the user's classes and lets them move on to joining a new one. Each onResume posts request
 * 40301, and onReqSuccess parses the JSON into ClassesBean objects and hands them to
 * ClassesAdapter. While drawing each row, getView colours it by status, may update the stored user
 * class, and sets hasInactiveClass. onJoinClassClicked reads that flag, so whether joining is
 * allowed depends on the rows drawn since the last response.
 */
package com.lanvifen.studentshd.usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.usercenter.entity.ClassesBean;
import com.lanvifen.studentshd.entity.UserLoginEntity;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.customview.ScrollViewWithListView;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.global.utils.ScaleTouchUtils;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class UserClassesInfoAct extends NetWorkAct implements View.OnClickListener, NetWorkAct.ReqResultListener {

    private List<ClassesBean> classes;
    private ScrollViewWithListView classList;
    private ClassesAdapter classesAdapter;
    /**
     * Class name passed in the "class" extra; getView compares each row's name against it.
     */
    private String className;
    private ImageView backButton;
    private TextView joinButton;
    private Context context;
    /**
     * True once getView has drawn any row whose status is not "0"; reset whenever a new class list
     * arrives.
     */
    private boolean hasInactiveClass = false;
    private UserLoginEntity loginEntity;


    @Override
    public void onReqSuccess(String result, int reqCode) {
        // An empty response leaves the current list and adapter untouched.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        switch (reqCode) {
            case 40301:
                LogUtils.debug(tag, "------result-------->" + result);
                try {
                    hasInactiveClass = false;
                    // If parsing throws, the exception is swallowed and classes keeps its previous
                    // value, which is then bound again.
                    classes = JsonBuilder.toObjectArray(result, ClassesBean.class);
                } catch (Exception e) {
                }
                classesAdapter.setClasses(classes);
                // The adapter is attached again on every response and then told its data changed.
                classList.setAdapter(classesAdapter);
                classesAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onReqFailure(int reqCode, String errMsg, int reqCode2) {
        NetWorkUtil.showRequestError(reqCode, context, errMsg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_classes_info);
        context = getApplicationContext();
        loginEntity = AppPrefs.getUserLogin(getApplicationContext());
        className = getIntent().getStringExtra("class");
        initViews();
        initTitle();
        onInitFinished();
    }

    protected void initViews() {
        classList = (ScrollViewWithListView) findViewById(R.id.class_list);
        backButton = (ImageView) findViewById(R.id.title_iv_left);
        joinButton = (TextView) findViewById(R.id.join_new_class);

        backButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        ScaleTouchUtils.applyScaleTouch(joinButton);

        classesAdapter = new ClassesAdapter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_left:
                onBack();
                break;

            case R.id.join_new_class: //加入新的班级
                // The analytics event is logged before the join check, so it counts blocked
                // attempts too.
                MobclickAgent.onEvent(context, UmengEventReporter.eventCode277);
                onJoinClassClicked();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting in onResume rather than onCreate refreshes the list when the user returns
        // from UserJoinClassesAct.
        reqPostParams("https://api.school.example/stuhd/class/getclasslist", null, 40301, this, false);
    }

    private void onJoinClassClicked() {
        // Shows the teacher_apply_error toast instead of opening the join screen once an inactive
        // class row has been drawn.
        if (hasInactiveClass) {
            ToastManager.getInstance().showResourceToast(this, R.string.teacher_apply_error, true);
        } else {
            startActivity(new Intent(this, UserJoinClassesAct.class));
        }
    }

    protected void initTitle() {
        initTitleBar();
    }

    private void initTitleBar() {
        setTitleText(true, "班级");
        setTitleBarColor(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.back_selector);
    }

    public void onBack() {
        finish();
    }

    /**
     * Holds its own classes reference, set from the activity's list in onReqSuccess; getCount
     * returns 0 until then.
     */
    private class ClassesAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ClassViewHolder holder;

        public ClassesAdapter(Context context) {
            super();
            inflater = LayoutInflater.from(context);
        }

        List<ClassesBean> classes;

        public void setClasses(List<ClassesBean> classes) {
            this.classes = classes;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: new rows are inflated and tagged with a ClassViewHolder, and
            // recycled rows reuse the tagged holder.
            if (convertView == null) {
                holder = new ClassViewHolder();
                convertView = View.inflate(context, R.layout.item_classes_list_info, null);
                bindViewHolder(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ClassViewHolder) convertView.getTag();
            }
            if (classes != null && classes.size() > 0) {

                ClassesBean classInfo = classes.get(position);
                holder.titleView.setText(classInfo.getClassName());

                // The select-status view is hidden on every row.
                holder.selectStatusView.setVisibility(View.INVISIBLE);
                String classStatus = classInfo.getStatus();

                // Status "0" rows get text colour 3 and a hidden status label; any other status
                // gets colour 9, a visible status label, and raises hasInactiveClass.
                if ("0".equals(classStatus)) {
                    holder.statusView.setVisibility(View.INVISIBLE);
                    // A row flagged IsEntity "1" whose name differs from the intent's class name
                    // is saved as the user's class; this is a side effect of drawing that row.
                    if ("1".equals(classInfo.getIsEntity()) && !className.equals(classInfo.getClassName())) {
                        AppPrefs.setUserClass(context, classInfo.getClassName());
                    }
                    holder.titleView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.custom_text_color_3));
                } else {
                    hasInactiveClass = true;
                    holder.titleView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.custom_text_color_9));
                    holder.statusView.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

    }

    /**
     * Looks up the three row views once per inflated row so getView avoids repeated findViewById
     * calls.
     */
    private void bindViewHolder(ClassViewHolder viewHolder, View convertView) {
        viewHolder.titleView = (TextView) convertView.findViewById(R.id.classes_title_tv);
        viewHolder.statusView = (TextView) convertView.findViewById(R.id.classes_status_tv);
        viewHolder.selectStatusView = (TextView) convertView.findViewById(R.id.class_select_status);
    }

    class ClassViewHolder {
        TextView selectStatusView;
        TextView titleView;
        TextView statusView;
    }
}
