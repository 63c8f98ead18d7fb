/*
 * Shows a centred reminder dialog built from vip_layout, with a fixed title and confirm text. The
 * confirm button only dismisses it, and the back key or a touch outside also cancels it.
 */
package com.lanvifen.studentshd.global.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.studentshd.R;

public class KSTipDialog extends Dialog {


    private TextView loadingMessageText;

    public KSTipDialog(final Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.vip_layout);

        final TextView confirmButton = (TextView) findViewById(R.id.vip_confirm_btn);
        final TextView titleText = (TextView) findViewById(R.id.id_tv_loadingmsg);
        loadingMessageText = (TextView) findViewById(R.id.id_loadingmsg);

        titleText.setText("提醒");
        confirmButton.setText("确定");

        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Dims what lies behind the dialog by 0.75 on the 0 to 1 scale.
        this.getWindow().setDimAmount(0.75f);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });


    }


}
