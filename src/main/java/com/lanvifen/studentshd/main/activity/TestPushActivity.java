/*
 * Screen that sends fixed JSON jump payloads, shaped like push messages, to PushNavigator: each of
 * its 23 buttons maps to one hard-coded string, and a click passes that string to
 * PushNavigator.navigate along with this activity. onCreate inflates activity_test_push, then
 * initViews binds every button and registers the activity as its click listener. Clicks therefore
 * go through BaseActivity.onClick, which drops taps within 200 ms of the last accepted one before
 * calling onViewClick. The jumpJson field carries the chosen payload from the switch to the single
 * navigate call at the end.
 */
package com.lanvifen.studentshd.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.PushNavigator;
import com.lanvifen.studentshd.main.activity.base.BaseActivity;

/**
 * Relies on BaseActivity for click routing and for the activity field passed to navigate, which
 * BaseActivity.onCreate sets to this instance.
 */
public class TestPushActivity extends BaseActivity {

    /**
     * Each button field is used only in initViews to attach the listener; clicks are told apart by
     * view id, not by these references.
     */
    private Button userButton;
    private Button userInfoButton;
    private Button setClassButton;
    private Button myPhoneButton;
    private Button modifyMyPhoneButton;
    private Button emailButton;
    private Button parentPhoneButton;
    private Button ebeanButton;
    private Button degreeButton;
    private Button flagButton;
    private Button memberButton;
    private Button orderButton;
    private Button privilegeButton;
    private Button privilegeDescButton;
    private Button shopButton;
    private Button classtimeButton;
    private Button msgButton;
    private Button serviceButton;
    private Button qrCodeButton;
    private Button settingButton;
    private Button modifyPswButton;
    private Button modifyPswFirstButton;
    private Button rulesButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate runs first: it sets activity and the status bar and may show the
        // privacy dialog, and this method still goes on to inflate the layout beneath that dialog.
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById searches the inflated
        // layout and finds nothing before it.
        setContentView(R.layout.activity_test_push);
        initViews();
    }

    /**
     * Looks up all 23 buttons by id, then attaches the listener; an id missing from the layout
     * would make findViewById return null and the following setOnClickListener call throw.
     */
    private void initViews() {
        userButton=findViewById(R.id.btn_user);
        userInfoButton=findViewById(R.id.btn_user_info);
        setClassButton=findViewById(R.id.btn_user_setclass);
        myPhoneButton=findViewById(R.id.btn_user_myphone);
        modifyMyPhoneButton=findViewById(R.id.btn_user_modify_myphone);
        emailButton=findViewById(R.id.btn_user_email);
        parentPhoneButton=findViewById(R.id.btn_user_parentphone);
        ebeanButton=findViewById(R.id.btn_user_ebean);
        degreeButton=findViewById(R.id.btn_user_degree);
        flagButton=findViewById(R.id.btn_user_flag);
        memberButton=findViewById(R.id.btn_user_member);
        orderButton=findViewById(R.id.btn_user_order);
        privilegeButton=findViewById(R.id.btn_user_privilege);
        privilegeDescButton=findViewById(R.id.btn_user_privilege_desc);
        shopButton=findViewById(R.id.btn_user_shop);
        classtimeButton=findViewById(R.id.btn_user_classtime);
        msgButton=findViewById(R.id.btn_user_msg);
        serviceButton=findViewById(R.id.btn_user_service);
        qrCodeButton=findViewById(R.id.btn_user_qrcode);
        settingButton=findViewById(R.id.btn_user_setting);
        modifyPswButton=findViewById(R.id.btn_user_modifypsw);
        modifyPswFirstButton=findViewById(R.id.btn_user_modifypsw_first);
        rulesButton=findViewById(R.id.btn_user_rules);

        // Passing this sends every tap to BaseActivity.onClick, which filters fast repeats and
        // then calls the onViewClick override below.
        userButton.setOnClickListener(this);
        userInfoButton.setOnClickListener(this);
        setClassButton.setOnClickListener(this);
        myPhoneButton.setOnClickListener(this);
        modifyMyPhoneButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        parentPhoneButton.setOnClickListener(this);
        ebeanButton.setOnClickListener(this);
        degreeButton.setOnClickListener(this);
        flagButton.setOnClickListener(this);
        memberButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        privilegeButton.setOnClickListener(this);
        privilegeDescButton.setOnClickListener(this);
        shopButton.setOnClickListener(this);
        classtimeButton.setOnClickListener(this);
        msgButton.setOnClickListener(this);
        serviceButton.setOnClickListener(this);
        qrCodeButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        modifyPswButton.setOnClickListener(this);
        modifyPswFirstButton.setOnClickListener(this);
        rulesButton.setOnClickListener(this);
    }

    /**
     * Package-private state written by the switch and read by the navigate call; it keeps the last
     * payload between clicks, so a view id matching no case would resend the previous payload, or
     * null before the first click.
     */
    String jumpJson;
    @Override
    public void onViewClick(View v) {
        // The base implementation is an empty hook, so this call adds no behaviour.
        super.onViewClick(v);
        switch (v.getId()){
            // The fullest payload: goto_id and self_id carry the same id, intentData.type equals
            // act_type, and the url appears both at top level and under data; its slashes are
            // written as \/, which a JSON parser reads back as /.
            case R.id.btn_user:
                //考试发布推送
                 jumpJson="{\"jump\":\"msg_box\",\"act_type\":\"exam_publish\",\"goto_id\":\"2488139\",\"data\":{\"url\":\"https:\\/\\/api.example\\/stuhd\\/exam\\/basepage\",\"intentData\":{\"className_ios\":\"EKWExamVC\",\"className_android\":\"com.ekwing.students.activity.studycenter.ExamStartPage\",\"goto_id\":\"2488139\",\"type\":\"exam_publish\"},\"data\":{\"self_id\":\"2488139\"}},\"push_type\":\"msg_box\",\"url\":\"https:\\/\\/api.example\\/stuhd\\/exam\\/basepage\",\"msgid\":0}";
                break;
            // Payloads from here through btn_user_parentphone carry only intentData and no url;
            // class and bind_type travel as extras where present.
            case R.id.btn_user_info:
                jumpJson="{\"data\":{\"intentData\":{\"className_ios\":\"EKWPersonInfoVC\",\"className_android\":\"com.ekwing.students.activity.usercenter.UserInformationAct\"}}}";
                break;
            case R.id.btn_user_setclass:
                jumpJson="{\"data\":{\"intentData\":{\"className_ios\":\"EKPersonJoinClassVC\",\"className_android\":\"com.ekwing.students.activity.usercenter.UserClassesInfoAct\",\"class\":\"示例班级\"}}}";
                break;
            case R.id.btn_user_myphone:
                jumpJson="{\"data\":{\"intentData\":{\"className_ios\":\"EKBindingNewPhoneVC\",\"className_android\":\"com.ekwing.students.activity.usercenter.UserBandingPhoneAct\",\"bind_type\":\"1\"}}}";
                break;
            // Same className_ios as btn_user_myphone, but a different Android class and no
            // bind_type extra.
            case R.id.btn_user_modify_myphone:
                jumpJson="{\"data\":{\"intentData\":{\"className_ios\":\"EKBindingNewPhoneVC\",\"className_android\":\"com.lanvifen.students.activity.usercenter.UserForceBandingPhoneAct\"}}}";
                break;
            case R.id.btn_user_email:
                jumpJson="{\"data\":{\"intentData\":{\"className_ios\":\"EKBindingEmailVC\",\"className_android\":\"com.ekwing.students.activity.usercenter.UserBandingEmailAct\"}}}";
                break;
            case R.id.btn_user_parentphone:
                jumpJson="{\"data\":{\"intentData\":{\"className_ios\":\"EKBindNewParentPhoneVC\",\"className_android\":\"com.lanvifen.students.activity.usercenter.UserBandingParentsAct\"}}}";
                break;
            // In ebean, degree, flag, privilege, privilege_desc, shop, classtime and qrcode,
            // className_android names the same Android class, so on Android these cases differ
            // only by url and any top-level fields.
            case R.id.btn_user_ebean:
                jumpJson="{\"data\":{\"url\":\"https://api.example/stuhd/user/getcreditdetail\",\"intentData\":{\"className_ios\":\"EKWBeanVC\",\"className_android\":\"com.ekwing.students.activity.webpage.AllH5WebAct\"}}}";
                break;
            case R.id.btn_user_degree:
                jumpJson="{\"data\":{\"url\":\"https://api.example/stuhd/user/getexpdetail\",\"intentData\":{\"className_ios\":\"EKWLevelVC\",\"className_android\":\"com.ekwing.students.activity.webpage.AllH5WebAct\"}}}";
                break;
            // Adds top-level jump, act_type and url next to data.url; here the two urls are equal.
            case R.id.btn_user_flag:
                jumpJson="{\"jump\":\"msg_box\",\"act_type\":\"parent_flag\",\"url\":\"https://api.example/stuhd/flag/getflagdetail\",\"data\":{\"url\":\"https://api.example/stuhd/flag/getflagdetail\",\"intentData\":{\"className_ios\":\"EKWColorFlagVC\",\"className_android\":\"com.ekwing.students.activity.webpage.AllH5WebAct\"}}}";
                break;
            case R.id.btn_user_member:
                // from_user_center is the JSON string "true", not a JSON boolean.
                jumpJson="{\"jump\":\"vipCenter\",\"data\":{\"url\":\"https://api.example/stuhd/Crm/getUserMeal\",\"intentData\":{\"className_ios\":\"EKWWebPayVC\",\"className_android\":\"com.ekwing.students.activity.usercenter.UserVipCenterAct\",\"from_user_center\":\"true\"}}}";
                break;
            case R.id.btn_user_order:
                jumpJson="{\"data\":{\"url\":\"http://api.example/stuhd/Pay/getorderinfo\",\"intentData\":{\"className_ios\":\"EKWWebPayVC\",\"className_android\":\"com.lanvifen.students.activity.usercenter.UserVipOrdersListAct\"}}}";
                break;
            // Same page path as btn_user_member plus the query goto=1, but with a different
            // className_android.
            case R.id.btn_user_privilege:
                jumpJson="{\"data\":{\"url\":\"https://api.example/stuhd/Crm/getUserMeal?goto=1\",\"intentData\":{\"className_ios\":\"EKWWebPayVC\",\"className_android\":\"com.ekwing.students.activity.webpage.AllH5WebAct\"}}}";
                break;
            case R.id.btn_user_privilege_desc:
                // The top-level url and data.url differ in their first path segment, so the page
                // opened depends on which of the two fields the navigator reads.
                jumpJson="{\"jump\":\"vipCenter\",\"act_type\":\"vip_privileges\",\"url\":\"http://api.example/student/vip/vipprivilege\",\"data\":{\"url\":\"http://api.example/stuhd/vip/vipprivilege\",\"intentData\":{\"className_ios\":\"EKWIAPGoolsVIPVC\",\"className_android\":\"com.ekwing.students.activity.webpage.AllH5WebAct\"}}}";
                break;
            case R.id.btn_user_shop:
                jumpJson="{\"jump\":\"msg_box\",\"act_type\":\"mall_recharge_fail\",\"url\":\"https://api.example/stuhd/mall/goodslist\",\"data\":{\"url\":\"https://api.example/stuhd/mall/goodslist\",\"intentData\":{\"className_ios\":\"EKWShopVC\",\"className_android\":\"com.ekwing.students.activity.webpage.AllH5WebAct\"}}}";
                break;
            // Sends a string identical to the btn_user_shop case, so both buttons lead to the same
            // navigation.
            case R.id.btn_user_classtime:
                jumpJson="{\"jump\":\"msg_box\",\"act_type\":\"mall_recharge_fail\",\"url\":\"https://api.example/stuhd/mall/goodslist\",\"data\":{\"url\":\"https://api.example/stuhd/mall/goodslist\",\"intentData\":{\"className_ios\":\"EKWShopVC\",\"className_android\":\"com.ekwing.students.activity.webpage.AllH5WebAct\"}}}";
                break;
            case R.id.btn_user_msg:
                // No url at all: the target comes only from intentData, with act_type my_msg on
                // top.
                jumpJson="{\"jump\":\"msg_box\",\"act_type\":\"my_msg\",\"data\":{\"intentData\":{\"className_ios\":\"EKWAxisController\",\"className_android\":\"com.ekwing.students.activity.usercenter.UserMessageBoxAct\"}}}";
                break;
            case R.id.btn_user_service:
                // localTitleBar is a JSON boolean here; userid and username are fixed sample
                // values sent as extras.
                jumpJson="{\"data\":{\"localTitleBar\":true,\"url\":\"https://api.example/stuhd/help/online\",\"intentData\":{\"className_ios\":\"EKWCommentVC\",\"className_android\":\"com.ekwing.students.activity.usercenter.UserServiceH5Act\",\"userid\":\"10000001\",\"username\":\"张三_示例中学\"}}}";
                break;
            case R.id.btn_user_qrcode:
                jumpJson="{\"jump\":\"msg_box\",\"act_type\":\"bind_parent\",\"url\":\"https://api.example/stuhd/flag/dimension\",\"data\":{\"url\":\"https://api.example/stuhd/flag/dimension\",\"intentData\":{\"className_ios\":\"EKWQRCoderController\",\"className_android\":\"com.ekwing.students.activity.webpage.AllH5WebAct\"}}}";
                break;
            case R.id.btn_user_setting:
                jumpJson="{\"data\":{\"intentData\":{\"className_ios\":\"EKMyCenterSettingVC\",\"className_android\":\"com.lanvifen.students.activity.usercenter.UserSettingPageAct\"}}}";
                break;
            case R.id.btn_user_modifypsw:
                jumpJson="{\"data\":{\"intentData\":{\"className_ios\":\"EKModifyPasswordVC\",\"className_android\":\"com.lanvifen.students.activity.usercenter.UserModifyPasswordAct\"}}}";
                break;
            // Same className_ios as btn_user_modifypsw, but a different Android class.
            case R.id.btn_user_modifypsw_first:
                jumpJson="{\"data\":{\"intentData\":{\"className_ios\":\"EKModifyPasswordVC\",\"className_android\":\"com.lanvifen.students.activity.usercenter.UserAgainSettingPasswordAct\"}}}";
                break;
            case R.id.btn_user_rules:
                // Sets localTitleBar and passes type and title extras; className_android here is
                // not the class shared by the url cases above.
                jumpJson="{\"data\":{\"url\":\"https://api.example/stuhd/help/provision\",\"localTitleBar\":true,\"intentData\":{\"className_ios\":\"EKWUseClauseVC\",\"className_android\":\"com.ekwing.students.activity.webpage.CustomWebAct\",\"type\":\"user_center_rules\",\"title\":\"使用条款\"}}}";
                break;
        }
        // Runs after every case, including an id no case matches, using the activity field as the
        // context for navigation.
        PushNavigator.navigate(activity,jumpJson);
    }
}
