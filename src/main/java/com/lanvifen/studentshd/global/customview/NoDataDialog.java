/*
 * Shows a centred notice on the vip_layout layout saying the homework was not done and has no
 * details to view. The text is fixed, and the dialog cannot be cancelled by the back key or by a
 * touch outside.
 */
package com.lanvifen.studentshd.global.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.studentshd.R;

/**
 * 暂无数据的提示弹窗，不可取消，返回键无效
 */

public class NoDataDialog extends Dialog {

    private Context context;
    private TextView loadingMessageText;
    private View contentView;

    public NoDataDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.vip_layout);
        this.context = context;

        final TextView titleText = (TextView) findViewById(R.id.id_tv_loadingmsg);
        final TextView confirmButton = (TextView) findViewById(R.id.vip_confirm_btn);
        loadingMessageText = (TextView) findViewById(R.id.id_loadingmsg);
        contentView = findViewById(R.id.content_sc);

        loadingMessageText.setText("当前作业未做，暂无详情可看。下次要按时完成作业哦~");
        titleText.setText("提醒");


        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        this.getWindow().setDimAmount(0.75f);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        confirmButton.setText("知道啦");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
