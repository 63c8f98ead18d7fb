/*
 * Popup that offers three study modes (follow, fast read and error correction), each drawn by a
 * HwPopViewCombineView in a normal, selected or locked state. The constructor inflates the views,
 * derives the initial states from the saved "HW_MODE_CHOICE" preference together with
 * isModifyErrorMode and pageType, and then binds the click handlers. Each mode click writes the
 * new mode to shared preferences, updates all three views, notifies the handler with code 20010
 * and dismisses the popup. The showAsDropDown and update overrides place the popup by the anchor's
 * window coordinates from API 24. They also read and write private PopupWindow fields and methods
 * through reflection.
 */
package com.lanvifen.studentshd.global.customview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 作业|闯关选择模式弹窗
 */
public class HwModeChoicePopup extends PopupWindow {

    //上下文环境
    private Activity activity;
    //跟随者模式
    private HwPopViewCombineView leadReadView;
    //快读模式
    private HwPopViewCombineView fastReadView;
    //纠错模式
    private HwPopViewCombineView errorCorrectionView;
    //View根布局
    private View contentView;
    //接收模式选择结果的Handler
    private Handler handler;
    //是否可用纠错模式
    private boolean isModifyErrorMode;
    //页面类型（106 隐藏纠错模式；119 隐藏跟随者模式）
    private int pageType;

    /**
     * initViews must run first, because applyModeSelection and bindListeners use the views it
     * looks up.
     */
    public HwModeChoicePopup(Activity activity, boolean isModifyErrorMode, int pageType, Handler handler) {
        super(activity);
        this.activity = activity;
        this.isModifyErrorMode = isModifyErrorMode;
        this.pageType = pageType;
        this.handler = handler;
        initViews();
        applyModeSelection();
        bindListeners();
    }

    /**
     * ==============================================悬浮框自适应START=============================================
     * 7.0及以上 showAsDropDown 不自适应
     */

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // On API 24 and above, the popup is placed against the right edge, 26 px in, with y taken
        // from the anchor's window position; for example, anchor y 200, height 60 and yoff 10 give
        // y 270. xoff is not used on this path.
        if (Build.VERSION.SDK_INT >= 24 && anchor != null) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            showAtLocation(anchor, Gravity.RIGHT, 26, location[1] + anchor.getHeight() + yoff);
        } else {
            super.showAsDropDown(anchor, xoff, yoff);
            // Below API 24, the current width is kept and the height is set to wrap its content.
            this.setWindowLayoutMode(this.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // Same placement as the three-argument overload, but with the caller's gravity and xoff.
        if (Build.VERSION.SDK_INT >= 24 && anchor != null) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            showAtLocation(anchor, gravity, xoff, location[1] + anchor.getHeight() + yoff);
        } else {
            super.showAsDropDown(anchor, xoff, yoff, gravity);
            this.setWindowLayoutMode(this.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void update(int x, int y, int width, int height, boolean force) {

        // Before API 24, the platform's own update is used unchanged.
        if (Build.VERSION.SDK_INT < 24) {
            super.update(x, y, width, height, force);
            return;
        }

        // Negative sizes are not stored; a size of zero or more is written to PopupWindow's
        // private last-size field and also set through setWidth or setHeight.
        if (width >= 0) {
            setPopupField("mLastWidth", width);
            setWidth(width);
        }
        if (height >= 0) {
            setPopupField("mLastHeight", height);
            setHeight(height);
        }

        Object contentObj = getPopupField("mContentView");
        View mContentView = contentObj instanceof View ? (View) contentObj : null;
        // Returns quietly when the popup is not showing, or when reflection could not read the
        // content view, since there is no window to update.
        if (!isShowing() || mContentView == null) {
            return;
        }

        Object decorViewObj = getPopupField("mDecorView");
        View mDecorView = decorViewObj instanceof View ? (View) decorViewObj : null;
        WindowManager.LayoutParams lay = (WindowManager.LayoutParams) mDecorView.getLayoutParams();

        Object widthModeObj = getPopupField("mWidthMode");
        final int widthMode = widthModeObj != null ? (int) widthModeObj : 0;
        Object lastWidthObj = getPopupField("mLastWidth");
        final int lastWidth = lastWidthObj != null ? (int) lastWidthObj : 0;
        // A negative size mode (MATCH_PARENT -1 or WRAP_CONTENT -2) takes precedence over the last
        // concrete size; for example, mode -2 with lastWidth 300 gives widthUpdate -2.
        final int widthUpdate = widthMode < 0 ? widthMode : lastWidth;

        // A caller width of -1 means "leave the width alone", matching PopupWindow's own update
        // contract.
        if (width != -1 && lay.width != widthUpdate) {
            lay.width = widthUpdate;
            setPopupField("mLastWidth", widthUpdate);
            force = true;
        }

        Object heightModeObj = getPopupField("mHeightMode");
        final int heightMode = heightModeObj != null ? (int) heightModeObj : 0;
        Object lastHeightObj = getPopupField("mLastHeight");
        final int lastHeight = lastHeightObj != null ? (int) lastHeightObj : 0;
        final int heightUpdate = heightMode < 0 ? heightMode : lastHeight;

        if (height != -1 && lay.height != heightUpdate) {
            lay.height = heightUpdate;
            setPopupField("mLastHeight", heightUpdate);
            force = true;
        }

        // Every changed property sets force, so updateViewLayout runs only when something changed
        // or the caller forced it.
        if (lay.x != x) {
            lay.x = x;
            force = true;
        }
        if (lay.y != y) {
            lay.y = y;
            force = true;
        }

        Object animObj = invokePopupMethod("computeAnimationResource", new Class[0], new Object[0]);
        // If the private computeAnimationResource cannot be called, the current animation style is
        // kept.
        final int windowAnimations = animObj != null ? (int) animObj : lay.windowAnimations;
        if (windowAnimations != lay.windowAnimations) {
            lay.windowAnimations = windowAnimations;
            force = true;
        }

        Object flagsObj = invokePopupMethod("computeFlags", new Class[]{int.class}, new Object[]{lay.flags});
        // If computeFlags cannot be called, the result becomes 0.
        final int flags = flagsObj != null ? (int) flagsObj : 0;

        if (flags != lay.flags) {
            lay.flags = flags;
            force = true;
        }

        if (force) {
            Object windowManagerObj = getPopupField("mWindowManager");
            // The window manager is also read by reflection; when it is not found, no layout
            // update is made.
            final WindowManager windowManager = windowManagerObj instanceof WindowManager ? (WindowManager) windowManagerObj : null;
            if (windowManager != null) {
                windowManager.updateViewLayout(mDecorView, lay);
            }
        }
    }

    /**
     * Looks up the field only on PopupWindow itself; an empty name returns null, and any
     * reflection failure prints its trace and returns null.
     */
    private Object getPopupField(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            Field field = PopupWindow.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes a private PopupWindow field on this instance; an empty name or any reflection failure
     * leaves the field unchanged.
     */
    private void setPopupField(String name, Object v) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        try {
            Field field = PopupWindow.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(this, v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Object invokePopupMethod(String name, Class<?>[] types, Object[] values) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        try {
            // findMethod can return null; the resulting exception from setAccessible is caught
            // here and gives null.
            Method method = findMethod(PopupWindow.class, name, types);
            method.setAccessible(true);
            return method.invoke(this, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Search order: a declared method of cls, then a public one including inherited ones, then a
     * recursive search of the superclass. Returns null once the chain reaches a class with no
     * superclass.
     */
    private Method findMethod(Class<?> cls, String name, Class<?>[] types) throws Exception {
        Method m;
        try {
            m = cls.getDeclaredMethod(name, types);
        } catch (NoSuchMethodException e) {
            try {
                m = cls.getMethod(name, types);
            } catch (NoSuchMethodException ex) {
                if (cls.getSuperclass() == null) {
                    m = null;
                } else {
                    m = findMethod(cls.getSuperclass(), name, types);
                }
            }
        }
        return m;
    }


    /**
     * ==============================================悬浮框自适应END=============================================
     */

    /**
     * 初始化控件
     */
    private void initViews() {
        contentView = View.inflate(activity, R.layout.view_mode_choice, null);
        errorCorrectionView = (HwPopViewCombineView) contentView.findViewById(R.id.hw_mode_error_correction_v);
        leadReadView = (HwPopViewCombineView) contentView.findViewById(R.id.hw_mode_lead_read_v);
        fastReadView = (HwPopViewCombineView) contentView.findViewById(R.id.hw_mode_fast_read_v);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // 0xFFFFFF has a zero alpha byte in ARGB, so the background drawable is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFF));

    }

    /**
     * 绑定事件
     */
    private void bindListeners() {


        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A finger lifted above the top of hw_pop_layou dismisses the popup; every touch
                // on the content view is consumed, because the listener returns true.
                int mInfoLieaderbordTop = contentView.findViewById(R.id.hw_pop_layou).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < mInfoLieaderbordTop) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        //纠错模式点击事件
        errorCorrectionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkTouristLogin returns true, the click does nothing else.
                if (DialogUtil.checkTouristLogin(activity)) {
                    return;
                }
                // When error correction is not available, the click logs a tracking event and
                // opens VipPowerDialog with pageType instead of switching modes.
                if (!isModifyErrorMode) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("pageName", "学习中心纠错模式");
                    ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", map);
                    VipPowerDialog.showWithFlag(activity, pageType,false);
                } else {
                    String modeStrStr = SharedPrefsUtils.getCustomValue(activity, "HW_MODE_CHOICE");
                    // Clicking the mode that is already saved does nothing, so no message is sent
                    // and the popup stays open.
                    if (!"HW_MODE_MODIFY_ERROR".equals(modeStrStr)) {
                        SharedPrefsUtils.setCustomValue(activity, "HW_MODE_CHOICE", "HW_MODE_MODIFY_ERROR");
                        leadReadView.setNormalState();
                        fastReadView.setNormalState();
                        errorCorrectionView.setSelectedState();
                        sendModeMessage("HW_MODE_MODIFY_ERROR");
                    }
                }
            }
        });
        //跟随者模式点击事件
        leadReadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String modeStr = SharedPrefsUtils.getCustomValue(activity, "HW_MODE_CHOICE");
                if (!"HW_MODE_FOLLOW".equals(modeStr)) {
                    leadReadView.setSelectedState();
                    fastReadView.setNormalState();
                    SharedPrefsUtils.setCustomValue(activity, "HW_MODE_CHOICE", "HW_MODE_FOLLOW");
                    // The error-correction view returns to normal when it is available and to
                    // locked when it is not, so it never stays shown as selected after another
                    // mode is chosen.
                    if (isModifyErrorMode) {
                        errorCorrectionView.setNormalState();
                    } else {
                        errorCorrectionView.setLockedState();
                    }
                    sendModeMessage("HW_MODE_FOLLOW");
                }
            }
        });
        //快读模式点击事件
        fastReadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String modeStr = SharedPrefsUtils.getCustomValue(activity, "HW_MODE_CHOICE");
                if (!"HW_MODE_FAST_READ".equals(modeStr)) {
                    leadReadView.setNormalState();
                    fastReadView.setSelectedState();
                    SharedPrefsUtils.setCustomValue(activity, "HW_MODE_CHOICE", "HW_MODE_FAST_READ");
                    if (isModifyErrorMode) {
                        errorCorrectionView.setNormalState();
                    } else {
                        errorCorrectionView.setLockedState();
                    }
                    sendModeMessage("HW_MODE_FAST_READ");
                }
            }
        });
    }

    /**
     * 发送弹窗Handler消息到作业页
     *
     * @param mode
     */
    private void sendModeMessage(String mode) {
        // Only the what code 20010 reaches the handler; the chosen mode is readable from the
        // HW_MODE_CHOICE preference, which is written before every call. Without a handler the
        // popup is not dismissed here.
        Message msg = new Message();
        msg.what = 20010;
        msg.obj = mode;
        if (null != handler) {
            handler.sendEmptyMessage(20010);
            dismiss();
        }
    }

    /**
     * 选择模式
     */
    private void applyModeSelection() {
        //纠错模式不可用时显示锁定状态
        if (!isModifyErrorMode) {
            // The lock state is set first; the selection branches below may then replace it with
            // selected or locked.
            errorCorrectionView.setLockedState();
        } else {
            errorCorrectionView.setNormalState();
        }
        //隐藏不需要的模式
        if (106 == pageType) {
            errorCorrectionView.setVisibility(View.GONE);
        } else if (119 == pageType) {
            leadReadView.setVisibility(View.GONE);
        } else {
            errorCorrectionView.setVisibility(View.VISIBLE);
            leadReadView.setVisibility(View.VISIBLE);
        }
        //选择模式
        String modeStr = SharedPrefsUtils.getCustomValue(activity, "HW_MODE_CHOICE");
        // An empty saved mode on any page except 106 selects error correction if it is available,
        // otherwise follow.
        if ("".equals(modeStr) && 106 != pageType) {
            if (isModifyErrorMode) {
                SharedPrefsUtils.setCustomValue(activity, "HW_MODE_CHOICE", "HW_MODE_MODIFY_ERROR");
                errorCorrectionView.setSelectedState();
                leadReadView.setNormalState();
                fastReadView.setNormalState();
            } else {
                SharedPrefsUtils.setCustomValue(activity, "HW_MODE_CHOICE", "HW_MODE_FOLLOW");
                leadReadView.setSelectedState();
                fastReadView.setNormalState();
            }
        } else if ("HW_MODE_MODIFY_ERROR".equals(modeStr) && 106 != pageType) {
            // A saved error-correction mode is kept only while that mode is available; otherwise
            // it falls back to follow and the view is shown locked.
            if (isModifyErrorMode) {
                SharedPrefsUtils.setCustomValue(activity, "HW_MODE_CHOICE", "HW_MODE_MODIFY_ERROR");
                errorCorrectionView.setSelectedState();
                leadReadView.setNormalState();
                fastReadView.setNormalState();
            } else {
                SharedPrefsUtils.setCustomValue(activity, "HW_MODE_CHOICE", "HW_MODE_FOLLOW");
                errorCorrectionView.setLockedState();
                leadReadView.setSelectedState();
                fastReadView.setNormalState();
            }
        } else {
            // Every other case lands here, including page 106 with any saved mode. Fast read is
            // kept, and anything else becomes follow; for example, page 106 with a saved
            // HW_MODE_MODIFY_ERROR is rewritten to HW_MODE_FOLLOW.
            if ("HW_MODE_FAST_READ".equals(modeStr)) {
                SharedPrefsUtils.setCustomValue(activity, "HW_MODE_CHOICE", "HW_MODE_FAST_READ");
                leadReadView.setNormalState();
                fastReadView.setSelectedState();
            } else {
                SharedPrefsUtils.setCustomValue(activity, "HW_MODE_CHOICE", "HW_MODE_FOLLOW");
                leadReadView.setSelectedState();
                fastReadView.setNormalState();
            }
        }
    }
}
