package com.lanvifen.studentshd.global.customview.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.studentshd.R;

public class LoadingDialog extends BaseDialogFragment {

    private View rootView2;
    private TextView messageText;

    public LoadingDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        rootView2 = View.inflate(activity, R.layout.dialog_loading_view, null);
        messageText = rootView2.findViewById(R.id.tv_loadingmsg);

        return rootView2;
    }

    /**
     * messageText exists only after createContentView has run.
     */
    public void setMessage(String message) {
        messageText.setText(message);
    }

}
