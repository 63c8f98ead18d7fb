package com.lanvifen.studentshd.usercenter.activity;

import com.lanvifen.studentshd.entity.VipIapDataManager;
import com.lanvifen.studentshd.main.webpage.AllH5WebAct;

/**
 * VIP会员中心: the VIP meal page (the "url" extra, else the meal list). The extra
 * "from_user_center" tells the pay result screens where the payment began; while this page is
 * shown, VipIapDataManager knows that the user is in the VIP center.
 */
public class UserVipCenterAct extends AllH5WebAct {
    public static final String VIP_MEAL_URL = "https://mapi.app.example/stuhd/Crm/getUserMeal";

    @Override
    protected void initViews() {
        super.initViews();
        if (getIntent().getStringExtra(KEY_URL) == null) {
            mMainUrl = VIP_MEAL_URL;
        }
    }

    @Override
    protected void setupData() {
        super.setupData();
        VipIapDataManager.getInstance().setFromUserCenter(getIntent().getBooleanExtra("from_user_center", false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        VipIapDataManager.getInstance().setInVipCenter(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VipIapDataManager.getInstance().setInVipCenter(false);
    }
}
