/*
 * Shows the class chosen by the student, taken from the "teacherBean" argument, and lets them
 * apply to join it. Tapping submit opens a confirmation dialog, and only its confirm button sends
 * the join request. A success result tagged 40303 moves to the join-success screen. initView reads
 * the argument, initData finds the views, and initListener fills them, so initListener needs both
 * earlier steps to have run.
 */
package com.lanvifen.studentshd.usercenter.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogOne;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.main.fragment.base_nav.BaseNetFragment;
import com.lanvifen.studentshd.usercenter.entity.TeacherClassesBean;

import java.util.HashMap;

public class UserInfoClassResultFragment extends BaseNetFragment implements BaseNetFragment.ResultCallback {

	private RelativeLayout backLayout;
	private TextView titleView;
	private TextView teacherNameView;
	private TextView cityView;
	private TextView schoolView;
	private TextView phoneView;
	private TextView classNameView;
	private TextView submitView;
	private TeacherClassesBean teacherBean;
	private String classId;
	private String teaId;
	private OrdinaryDialogOne applyDialog;
	/**
	 * Shared by the one reused dialog. It closes the dialog if it is still showing before sending,
	 * so the dialog does not stay open while the request runs.
	 */
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(applyDialog != null && applyDialog.isShowing()){
				applyDialog.dismiss();
			}
			applyForClass();
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_user_join_class_result;
	}

	@Override
	protected void initView() {
		super.initView();
		// The fragment must be opened with a serializable under this key. The text setup in
		// initListener and both dialog and request code dereference teacherBean without a null
		// check.
		teacherBean = (TeacherClassesBean) getArguments().getSerializable("teacherBean");
	}


	@Override
	protected void initData() {
		cityView = (TextView) findView(R.id.tv_city);
		classNameView = (TextView) findView(R.id.tv_join_class);
		phoneView = (TextView) findView(R.id.tv_phone_num);
		schoolView = (TextView) findView(R.id.tv_school);
		teacherNameView = (TextView) findView(R.id.tv_teacher_name);
		submitView = (TextView) findView(R.id.tv_submit);
		TouchScaleUtils.addTouchScale(submitView);
		submitView.setOnClickListener(this);
		backLayout = (RelativeLayout) findView(R.id.rl_back);
		backLayout.setOnClickListener(this);
		titleView = (TextView) findView(R.id.tv_title);
	}

	@Override
	protected void initListener() {
		super.initListener();
		// The fields are filled here rather than in initData, so they need the views found in
		// initData and the bean read in initView.
		titleView.setText("加入班级");
		teacherNameView.setText(teacherBean.getTeaName());
		cityView.setText(teacherBean.getCity());
		schoolView.setText(teacherBean.getSchool());
		phoneView.setText(teacherBean.getPhone());
		classNameView.setText(teacherBean.getClassName());
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.rl_back:
				Navigation.findNavController(v).navigateUp();
				break;
			case R.id.tv_submit:
				// Despite the method name, this only builds and shows the confirmation dialog. The
				// request waits for the dialog's confirm click.
				isFastClick();
				break;
		}
	}

	private void isFastClick() {

		// The dialog is created once and reused on later taps, and its text is reset below each
		// time it opens.
		if (applyDialog == null) {
			applyDialog = new OrdinaryDialogOne(activity,confirmClickListener);
		}
		StringBuilder builder = new StringBuilder();
		String className = teacherBean.getClassName();
		// With an empty or null class name the builder stays empty, so the dialog shows only its
		// buttons with no question text.
		if (!TextUtils.isEmpty(className)) {
			builder.append("确定加入");
			builder.append(className);
			builder.append("吗？加错班级将无法获取训练和通知哦！");
		}

		applyDialog.setContentAndSecond(false,builder.toString(),"");
		applyDialog.setCancelText("考虑一下");
		applyDialog.setConfirmText("申请加入");
		applyDialog.show();
	}


	private void applyForClass() {
		// The ids are copied into fields when the request is sent, so they always reflect the
		// current teacherBean.
		classId = teacherBean.getClassId();
		teaId = teacherBean.getTeaId();
		HashMap<String, String> params = new HashMap<>();
		params.put("tea_uid", teaId);
		params.put("class_id", classId);
		// The request tag 40303 must match the check in onSuccess or the success screen is never
		// shown.
		requestPut("https://api.example/stuhd/class/applyclass", params, 40303, this, false);
	}


	@Override
	public void onSuccess(String json, int flag) {

		if (flag == 40303) {
			// titleView is used only to reach the NavController, because no clicked view is
			// available in a network callback.
			Navigation.findNavController(titleView).navigate(R.id.action_to_join_success);
		}
	}

	@Override
	public void onError(int errorCode, String msg, int flag) {
		// Failures go to the shared error handler. The dialog is already closed and no fields
		// change, so the user can tap submit again.
		NetWorkUtil.handleRequestError(errorCode, activity, msg);
	}

}
