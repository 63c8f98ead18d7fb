/*
 * Shows full-screen slide images that follow page numbers pushed by the classroom connection. A
 * page number is mapped to a file name through pageUrls, which is read from AppPrefs. The file is
 * decoded from pptImagesDir and swapped in with a fade out and fade in. getStatus turns pushed
 * codes into a page switch, a jump to the homework screen, or showing and dismissing a disconnect
 * popup. The -1 and -2 branches rely on the popup that initViews creates during onCreate.
 */
package com.lanvifen.studentshd.wise;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.WisdomBaseActivity;

/**
 * 翻页
 */

public class PPTBrowserAct extends WisdomBaseActivity {

    private ImageView pptImageView;
    /**
     * -1 means no page has been shown yet, so the first requested page, including page 0, is
     * always loaded.
     */
    private int currentPageIndex = -1;
    /**
     * Maps a page number to an image file name relative to pptImagesDir.
     */
    private SparseArray<String> pageUrls;
    /**
     * Full-screen popup shown while the classroom connection is lost; it is created once in
     * initViews and reused.
     */
    PopupWindow popupWindow;

    @Override
    protected void setupViews() {

    }

    @Override
    protected void pauseWork() {

    }

    @Override
    protected void onBackAction() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is added before setContentView so the layout is built without the
        // status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_ppt_browser);
        pptImageView = (ImageView) findViewById(R.id.iv_tools_ppt);
        initViews();
    }

    private void initViews() {
        String page = getIntent().getStringExtra("page");
        // Loaded before the initial page switch, because changePPTPage looks up file names in this
        // map.
        pageUrls = AppPrefs.getPptMap(activity);
        if (page!=null){
            changePPTPage(page);
        }
        //断开连接
        View contentView = View.inflate(this, R.layout.popup_wisdom_disconnect, null);
        // MATCH_PARENT in both directions covers the whole screen; the false argument makes the
        // popup non-focusable.
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
        popupWindow.setContentView(contentView);
    }

    public void changePPTPage(String page) {
        // A non-numeric page string makes parseInt throw NumberFormatException out of this method.
        int pageNum = Integer.parseInt(page);
        // Repeating the current page is skipped, which avoids decoding the same image again and a
        // needless fade.
        if (pageNum == currentPageIndex) {
            return;
        }
        //当前需要切换到的图片显示
        final Bitmap bitmap = BitmapFactory.decodeFile(com.lanvifen.studentshd.global.constants.StoragePaths.pptImagesDir + pageUrls.get(pageNum));
        if (bitmap != null) {
            // The index changes only after a successful decode, so a page that failed can be
            // requested again.
            currentPageIndex = pageNum;
            // Fades out over 150 ms, swaps the bitmap when the fade ends, then fades back in over
            // 150 ms, for about 300 ms in all.
            pptImageView.animate().alpha(0).setDuration(150).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    pptImageView.setImageBitmap(bitmap);
                    // The listener is cleared because the view's animator keeps it; otherwise the
                    // end of the fade-in would swap the bitmap and start another fade-in.
                    pptImageView.animate().alpha(1).setDuration(150).setListener(null).start();
                }
            }).start();
        } else {
            ToastManager.getInstance().showMessage(activity, "缓存失效，请退出应用，重新进入课堂");
        }
    }

    /**
     * 处理课堂推送的状态
     *
     * @param what
     * @param arg1
     * @param result
     */
    @Override
    public boolean getStatus(String what, String arg1, String result) {
        // "4" opens homework, "6" switches to the page in arg1, "-1" means reconnected and "-2"
        // means disconnected; any other code goes to the superclass.
        switch (what) {
            case "4"://进入作业页面
                navigateToHomework();
                return true;
            case "6":
                if (arg1 != null) {//切换到指定的PPT页数
                    changePPTPage(arg1);
                }
                return true;
            case "-1"://重新连接成功
                ToastManager.getInstance().showMessage(PPTBrowserAct.this, "连接成功");
                popupWindow.dismiss();
                return true;
            case "-2"://连接中断,弹出连接中丢失的提示框
                showDisconnectPopup();
                return true;
        }
        return super.getStatus(what, arg1, result);
    }

    private void navigateToHomework() {
        startActivity(new Intent(PPTBrowserAct.this, WisdomHomeWorkActivity.class));
        // The slide screen is finished so that leaving the homework screen does not return to it.
        finish();
    }

    private void showDisconnectPopup() {
        // The guard keeps repeated disconnect pushes from showing the toast again while the popup
        // is already up.
        if (!popupWindow.isShowing()) {
            ToastManager.getInstance().showMessage(PPTBrowserAct.this, "连接中断");
            // pptImageView serves only as the anchor that provides a window token; the popup is
            // centred with no offset.
            popupWindow.showAtLocation(pptImageView, Gravity.CENTER, 0, 0);
        }
    }
}
