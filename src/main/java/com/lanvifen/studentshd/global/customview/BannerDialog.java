/*
 * Shows an image banner in a centered, dimmed dialog sized from the screen width. Tapping the
 * image opens its link in a web page when the link contains "http", then dismisses. A touch
 * listener on the same image lets the user drag the banner upward by changing its margins.
 * Dragging 200 px or more up dismisses the dialog; a shorter drag snaps the banner back on
 * release. showEntity, bind and setData all load the entity's first picture and link, and the
 * close button dismisses.
 */
package com.lanvifen.studentshd.global.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.BitmapUtils;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.ScreenUtil;
import com.lanvifen.studentshd.studycenter.entity.CommonWindowEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 自定义广告
 */

public class BannerDialog extends Dialog implements View.OnTouchListener {
    /**
     * Kept for opening the web page from the image click listener.
     */
    private Context context;
    
    private RelativeLayout bannerRoot;
    private ImageView bannerImage;
    private TextView bottomText;
    private String bannerUrl;
    /**
     * Margins captured at ACTION_DOWN, so a drag can be measured from them and resetBannerPosition
     * can restore them.
     */
    private int originalTopMargin;
    private int originalBottomMargin;
    private int touchStartY;
    /**
     * Set true when a swipe dismisses; nothing in this class clears it, so afterwards touches
     * neither move nor dismiss the banner.
     */
    private boolean dismissed = false;
    /**
     * Time mark that gates drag handling; ACTION_UP parks it at Long.MAX_VALUE until the next
     * ACTION_DOWN.
     */
    private long lastTouchTime;

    public BannerDialog(Context context) {
        super(context, R.style.VipDialog);
        this.context = context;
        setContentView(R.layout.dialog_banner);
        ImageView closeBtn = (ImageView) findViewById(R.id.banner_close_iv);
        bannerImage = (ImageView) findViewById(R.id.banner_show_iv);
        bannerRoot = (RelativeLayout) findViewById(R.id.banner_root_rl);
        bottomText = (TextView) findViewById(R.id.bottom_tv);
        LinearLayout centerLL = (LinearLayout) findViewById(R.id.center_ll);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        setCancelable(true);
        // Back still cancels the dialog, but a touch outside it does not.
        setCanceledOnTouchOutside(false);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);
        WindowManager.LayoutParams params = getWindow().getAttributes();

        int horizontalMargin = 20;
        // Screen width less dipToPx(context, 40) for a 20 dp side margin each side; e.g. with a
        // 1080 px screen and a result of 80, the width is 1000 px.
        int dialogWidth = DeviceInfoUtil.screenWidth - ScreenUtil.dipToPx(context, horizontalMargin * 2);
        RelativeLayout.LayoutParams paramsCenterLL = (RelativeLayout.LayoutParams) centerLL.getLayoutParams();
        paramsCenterLL.width = dialogWidth;
        // Height is 1.5 times the width, so 1000 px wide gives 1500 px high.
        paramsCenterLL.height = dialogWidth * 3 / 2;
        params.width = dialogWidth;
        // Window height adds a fixed 100 px and dipToPx(context, 80) above the image area, e.g.
        // 1500 + 100 + the 80 dp size.
        params.height = paramsCenterLL.height + 100 + ScreenUtil.dipToPx(context, 80);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.error("url", "url ================>" + bannerUrl);
                // The link must be non-null, non-empty and contain "http" anywhere; otherwise the
                // tap does nothing and the dialog stays open.
                if (bannerUrl != null && !"".equals(bannerUrl) && bannerUrl.contains("http")) {
                    DataUtils.openWebPage(context, "user_banner_details", bannerUrl, false);
                    BannerDialog.this.dismiss();
                }
            }
        });
        bannerImage.setOnTouchListener(this);
    }


    /**
     * Loads the first picture URL, so the entity's picture list must hold at least one entry or
     * get(0) throws.
     */
    public void showEntity(CommonWindowEntity entity, String bottomStr) {
        bannerUrl = entity.getAddr();
        // Only visibility depends on bottomStr: the text shows when bottomStr is null or empty,
        // and is hidden otherwise while keeping its layout space.
        if (bottomStr == null || "".equals(bottomStr)) {
            bottomText.setVisibility(View.VISIBLE);
        } else {
            bottomText.setVisibility(View.INVISIBLE);
        }
        DisplayImageOptions options = BitmapUtils.buildSmallRoundedOptions(R.drawable.banner_bg);
        ImageLoader.getInstance().displayImage(entity.getPicurls().get(0), bannerImage, options);
    }


    /**
     * Same as showEntity; setData below is another alias.
     */
    public void bind(CommonWindowEntity entity, String bottomStr) {
        showEntity(entity, bottomStr);
    }

    public void setData(CommonWindowEntity entity, String bottomStr) {
        showEntity(entity, bottomStr);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LogUtils.error("url", "onTouchurl ================>" + bannerUrl);
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = (int) event.getRawY();
                lastTouchTime = System.currentTimeMillis();
                FrameLayout.LayoutParams paramsStart = (FrameLayout.LayoutParams) bannerRoot.getLayoutParams();
                originalBottomMargin = paramsStart.bottomMargin;
                originalTopMargin = paramsStart.topMargin;
                break;
            case MotionEvent.ACTION_UP:
                if (!dismissed) {
                    int offset = (int) event.getRawY();
                    // Raw Y shrinks as the finger moves up, so start minus current over 200 means
                    // an upward swipe of more than 200 px.
                    if (touchStartY - offset > 200) {
                        dismissed = true;
                        dismiss();
                    } else {
                        resetBannerPosition();
                    }
                }
                // currentTimeMillis minus Long.MAX_VALUE is a large negative number with no
                // overflow, so later MOVE events skip the drag until a new ACTION_DOWN resets the
                // mark.
                lastTouchTime = Long.MAX_VALUE;
                break;
            case MotionEvent.ACTION_MOVE:
                long eventTime = System.currentTimeMillis();
                // A MOVE drags only when more than 150 ms have passed since the mark; a MOVE
                // inside that window just records its own time, so a run of closely spaced moves
                // keeps pushing the mark forward.
                if (System.currentTimeMillis() - lastTouchTime > 150) {
                    if (!dismissed){
                        int offsetY = (int) event.getRawY();
                        moveBanner(offsetY);
                    }
                } else {
                    lastTouchTime = eventTime;
                }
                break;
        }
        return false;
    }

    /**
     * offset = start Y minus current Y. From 1 to 199 it lifts the banner by that many px; e.g.
     * start 800 and y 700 lower the top margin by 100 and raise the bottom margin by 100. At 200
     * or more it dismisses, and zero or a downward drag changes nothing.
     */
    private void moveBanner(int y) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerRoot.getLayoutParams();
        int offset = touchStartY - y;
        if (offset > 0 && offset < 200) {
            params.topMargin = originalTopMargin - offset;
            params.bottomMargin = originalBottomMargin + offset;
            bannerRoot.setLayoutParams(params);
        } else if (offset >= 200) {
            dismissed = true;
            dismiss();
        }
    }


    /**
     * Restores the margins saved at the last ACTION_DOWN.
     */
    private void resetBannerPosition() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerRoot.getLayoutParams();
        params.topMargin = originalTopMargin;
        params.bottomMargin = originalBottomMargin;
        bannerRoot.setLayoutParams(params);
    }
}
