/*
 * Shows the checked results of a submitted answer list passed in the intent, under the intent's
 * title or a default string resource. initData reads the current VIP power from the app's VIP data
 * manager and builds a VipPowerDialog that is passed to the adapter. The adapter also receives the
 * analysis permission and whether the user's answer is empty. onResume reads the VIP power again,
 * but the adapter keeps the flags it was given in initData.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.studycenter.adapter.HwConfirmAdapter;
import com.lanvifen.studentshd.studycenter.entity.HwConSubmitEntity;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import java.util.ArrayList;

public class HwConnectionSentenceSpeakResult extends NetWorkAct {
    private ListView resultListView;
    private HwConfirmAdapter resultAdapter;
    private ImageView backButton;

    private ArrayList<HwConSubmitEntity> submitList;
    private CommonVIPPowerEntity vipPower;
    protected VipPowerDialog resultDialog;
    private String title;
    /**
     * True when the first submitted entry has empty user text; it is passed to the adapter as its
     * third display flag.
     */
    private boolean isUserAnswerEmpty;
    protected int dialogStyle = -1;
    /**
     * Reset to true whenever the result dialog is dismissed.
     */
    protected boolean isResumable = true;
    private String fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hw_confirm_lianci);
        // initViews runs first because initData attaches the adapter to the list view that
        // initViews finds.
        initViews();
        initData();
    }

    private void initViews() {
        resultListView = (ListView) findViewById(R.id.lv_result);
        backButton = (ImageView) findViewById(R.id.title_iv_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
    }

    private void initData() {
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        title = getIntent().getStringExtra("title");
        fromSource = getIntent().getStringExtra("from");
        initTitleBar();
        // The dialog is built before the adapter, which takes it in its constructor.
        resultDialog = new VipPowerDialog(activity, dialogStyle, false);
        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                LogUtils.error("isPause", "=================>" + isResumable);
                isResumable = true;
            }
        });
        submitList = (ArrayList<HwConSubmitEntity>) getIntent().getSerializableExtra("parse");


        // Only the first entry is checked. The intent must carry a non-empty list whose first
        // entry has non-null user text, or this line throws.
        if (submitList.get(0).getText_user_do().equals("")) {
            isUserAnswerEmpty = true;
        }
        resultAdapter = new HwConfirmAdapter(this, resultDialog);
        resultAdapter.setDisplayFlags(true, vipPower.hw_check_analysis, isUserAnswerEmpty);
        resultAdapter.setItems(submitList);
        resultListView.setAdapter(resultAdapter);
    }

    private void initTitleBar() {
        setTitleBarBackground(Color.rgb(255, 255, 255));
        setLeftIcon(true, R.drawable.arrow_back_selector);
        // Falls back to the hw_answer string resource when the intent gave no title or an empty
        // one.
        if (TextUtils.isEmpty(title)) {
            setTitleTextRes(true, R.string.hw_answer);
        } else {
            setTitleText(true, title);
        }
    }

}
