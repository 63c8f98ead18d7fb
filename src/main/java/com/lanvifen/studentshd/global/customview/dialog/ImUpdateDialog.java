/*
 * Builds a fixed prompt that lists the new version's notes, shows its version and offers confirm
 * and close actions supplied by the caller. The constructor sets the layout, window animation, dim
 * and size, then binds the views, and the setters fill them afterwards. Back presses and outside
 * touches are turned off, so the dialog closes only through dismiss, for example from one of the
 * given listeners.
 */
package com.lanvifen.studentshd.global.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.ScreenUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.studycenter.adapter.UpdateContentAdapter;

public class ImUpdateDialog extends Dialog {

    private TextView versionText, contentText, confirmText;
    private Context context;
    private ImageView closeImage;
    private RecyclerView justNowList;

    /**
     * Must run after setContentView, since findViewById searches the installed layout. The
     * scrolling movement method lets the content text scroll when it is longer than its view.
     */
    private void initViews(@NonNull View.OnClickListener closeListener, @NonNull View.OnClickListener confirmListener) {
        versionText = findViewById(R.id.tv_imupdate_version);
        contentText = findViewById(R.id.tv_imupdate_content);
        confirmText = findViewById(R.id.tv_imupdate_conform);
        closeImage = findViewById(R.id.iv_imupdate_close);
        justNowList = findViewById(R.id.rv_list_just_now);

        closeImage.setOnClickListener(closeListener);
        confirmText.setOnClickListener(confirmListener);

        TouchScaleUtils.addTouchScale(confirmText);
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }


    public ImUpdateDialog(@NonNull Context context, @NonNull View.OnClickListener closeListener, @NonNull View.OnClickListener confirmListener) {
        super(context, R.style.VipDialog);
        this.context = context;
        setContentView(R.layout.im_updateversion_dialog);
        Window dialogWindow = getWindow();

        dialogWindow.setWindowAnimations(R.style.Dialogstyle_5);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setDimAmount(.75f);

        initViews(closeListener, confirmListener);

        // Width is the screen width less the pixel value of 75 dip, e.g. 1080 px at density 2
        // gives 1080 - 150 = 930 px; the height follows the content.
        lp.width = DeviceInfoUtil.screenWidth - ScreenUtil.dipToPx(context, 75);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }

    /**
     * Each call builds a new adapter and a vertical LinearLayoutManager, replacing any list shown
     * before.
     */
    public void setJustNowList(String[] content) {
        if (context == null) return;
        UpdateContentAdapter adapter = new UpdateContentAdapter(context, content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        justNowList.setLayoutManager(linearLayoutManager);
        justNowList.setAdapter(adapter);

    }


    public void setVersion(String msg) {
        if (context == null) return;
        // Prefixes a V, so "2.3.1" shows as "V2.3.1".
        versionText.setText("V" + msg);
    }


    /**
     * GONE also removes the button's space from the layout, unlike INVISIBLE.
     */
    public void setCloseVisible(boolean visible) {
        if (visible) {
            closeImage.setVisibility(View.VISIBLE);
        } else {
            closeImage.setVisibility(View.GONE);
        }
    }


    /** The lines of what the new version brings. */
    public void setContent(String[] content) {
        setJustNowList(content);
    }

    /** Whether the close (cancel) button shows. */
    public void setShowCancel(boolean show) {
        setCloseVisible(show);
    }
}
