/*
 * Centered dialog that shows the teacher's star rating as a row of star images, a matching
 * sentence and an OK button that dismisses it. The constructor sets the layout, then sizes the
 * window and fills in the content. show does nothing once the owning activity is finishing.
 */
package com.lanvifen.studentshd.wise.dialog;

import android.app.Activity;
import android.app.Dialog;
import androidx.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DensityUtils;
import com.lanvifen.studentshd.global.utils.TextViewStyleUtils;

public class WisdomScoreDialog extends Dialog {
    /**
     * The constructor argument overwrites this value.
     */
    private int starCount = 4;
    private Activity ownerActivity;

    public WisdomScoreDialog(@NonNull Activity context, int count) {
        super(context, R.style.VipDialog);
        starCount = count;
        ownerActivity = context;
        setContentView(R.layout.dialog_wisdom_score);
        initWindow(context);
        initContent(context);
    }

    private void initContent(final Activity context) {
        TextView okBtn = (TextView) findViewById(R.id.tv_wisdom_score_ok);
        TextView descText = (TextView) findViewById(R.id.tv_wisdom_score_content);
        LinearLayout star = (LinearLayout) findViewById(R.id.layout_wisdom_score_stars);
        TextViewStyleUtils.applyStyle(context, okBtn, R.color.white, R.color.white, R.color.colorPrimary, R.color.colorPrimaryPressed, 10f);
        // Only 4 and 5 have their own sentence; any other count keeps the text from the layout.
        if (starCount == 4) descText.setText("真棒，老师给了你四星好评！");
        if (starCount == 5) descText.setText("哇，老师给了你五星最高评价！");
        // One image per star: a count of 3 adds three images, and zero or a negative count adds
        // none.
        for (int i = 0; i < starCount; i++) {
            ImageView starImg = new ImageView(context);
            starImg.setImageResource(R.drawable.ic_wisdom_star);
            star.addView(starImg);
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initWindow(Activity context) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        WindowManager wm = context.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Fixed width of 320dp converted to pixels for the screen density; the height follows the
        // content.
        params.width = DensityUtils.dpToPx(context, 320f);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);//在dialog弹出后会点亮黑色屏幕
    }

    @Override
    public void show() {
        // Skips showing when the owning activity is already finishing.
        if (!ownerActivity.isFinishing())
            super.show();
    }
}
