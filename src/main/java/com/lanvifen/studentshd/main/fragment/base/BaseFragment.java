/*
 * Base class for the app's fragments that turns the lifecycle into fixed template steps: onCreate
 * caches the period and, when the host implements it, the selection listener; onCreateView calls
 * parseArguments and inflates getLayoutId into rootView; onViewCreated then runs initViews,
 * initListeners and initData in that order. onStart reports the fragment to the selection
 * listener, and onResume asks LanvifenPushHanderAct to check pushes for this class. findView and
 * the title helpers all search rootView, so they work only after onCreateView. Clicks on any view
 * that uses this fragment as listener pass a shared 200 ms debounce before reaching handleClick.
 */
package com.lanvifen.studentshd.main.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.plugin.xg.LanvifenPushHanderAct;
import com.lanvifen.studentshd.main.activity.base.BaseOnClickListener;

public abstract class BaseFragment extends Fragment implements BaseOnClickListener {
    /**
     * Fragment所绑定的Activity...
     */
    protected Activity activity;
    /**
     * Read once from EkwStudentApp in onCreate, so a later change to the app's period is picked up
     * only when the fragment is created again.
     */
    protected String period;
    protected String title;
    protected View rootView;
    /**
     * Only stored here; subclasses decide when to call execute on it.
     */
    protected TaskCallback callback;
    /**
     * handler：留个handler备用.
     */
    protected Handler handler;
    /**
     * 选择Fragment的监听...
     */
    protected SelectedFragmentListener selectedListener;
    /**
     * Evaluated at construction on the runtime class, so each subclass logs under its own simple
     * name, not BaseFragment.
     */
    protected final String logTag = getClass().getSimpleName();
    /**
     * Time of the last accepted click in milliseconds; starting at 0 lets the first click always
     * pass.
     */
    private long lastClickTime = 0;

    /**
     * The Activity overload below also binds on API levels below 23; bindActivity only assigns the
     * field, so a second call simply overwrites it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bindActivity(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            bindActivity(activity);
        }
    }

    /**
     * The context must be an Activity; any other Context makes this cast throw ClassCastException.
     */
    protected void bindActivity(Context context) {
        this.activity = (Activity) context;
    }

    /**
     * 1.获取period
     * <p>
     * 2.Activity实现了SelectedFragmentListener时，保存该监听.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        period = EkwStudentApp.getInstance().getPeriod();
        // The listener is kept only when the host implements the interface; otherwise
        // selectedListener stays null and onStart skips the report.
        if (getActivity() instanceof SelectedFragmentListener) {
            selectedListener = (SelectedFragmentListener) getActivity();
        }
    }

    /**
     * 创建RootView：
     * <p>
     * 1.参数解析，在子类中实现：统一Fragment中的参数解析!
     * <p>
     * 2.布局填充
     * 父类负责填充根布局，该根布局是Fragment中所有View的唯一父布局，
     * 然后返回根布局！
     *
     * @param inflater 布局填充器.
     * @return 根布局.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Arguments are parsed before inflation, so subclasses can already use them inside
        // getLayoutId and later in initViews.
        parseArguments(getArguments());
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; rootView is what findView searches.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 在View创建出来后，执行初始化的操作:
     * <p>
     * 1.View的初始化.
     * <p>
     * 2.监听器绑定，
     * <p>
     * 3.数据初始化.
     *
     * @param view 布局.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The hooks run in this order so that initListeners can attach to views found in initViews
        // and initData can fill them; all three are empty by default.
        super.onViewCreated(view, savedInstanceState);
        // initialize view
        initViews();
        // setup listeners
        initListeners();
        // setup data
        initData();
    }

    /**
     * 在根布局中查找控件，根布局为空时返回null.
     *
     * @param resId 控件的Id.
     * @return 目标View.
     */
    protected <T extends View> T findView(int resId) {
        // Returns null before onCreateView has set rootView or when the id is absent; T is an
        // unchecked cast, so a wrong type fails with ClassCastException at the caller's
        // assignment.
        return this.rootView == null ? null : rootView.findViewById(resId);
    }

    /**
     * @param title 设置这个Fragment的title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param callback Task执行的回调.
     */
    // setCallback under the name the screens call it by
    public void setTaskCallback(TaskCallback callback) {
        // Delegates to setCallback, so overriding setCallback changes both entry points.
        setCallback(callback);
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (selectedListener != null) {
            // Runs on every start, so the host's selection follows whichever fragment started most
            // recently.
            selectedListener.setSelectedFragment(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes this class's simple name and the bound activity on each resume.
        LanvifenPushHanderAct.checkPush(this.getClass().getSimpleName(), activity);
    }

    /**
     * 显示title中间的图标：
     * <p>
     * 1.找到控件.
     * <p>
     * 2.设置动画.
     * <p>
     * 3.显示并设置图片.
     *
     * @param resDrawable 图片资源
     */
    protected void showTitleCenterIcon(@DrawableRes int resDrawable, Animation animation) {
        // Requires the layout to contain title_iv_center, because the found view is used directly.
        ImageView iv = findView(R.id.title_iv_center);
        iv.setAnimation(animation);
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(resDrawable);
    }

    /**
     * 隐藏title中间的图标：
     * <p>
     * 1.找到控件
     * <p>
     * 2.设置动画为空
     * <p>
     * 3.设置可见性为GONE
     */
    protected void hideTitleCenterIcon() {
        ImageView iv = findView(R.id.title_iv_center);
        // Clearing the animation before hiding removes the one set by showTitleCenterIcon from the
        // view.
        iv.setAnimation(null);
        iv.setVisibility(View.GONE);
    }

    /**
     * 设置title头部左边的icon资源，同时设置可见不可见.
     *
     * @param isVisible 是否可见.
     * @param resIcon   资源.
     */
    protected void setTitleLeftIcon(boolean isVisible, @DrawableRes int resIcon) {
        ImageView iv = findView(R.id.title_iv_left);

        // When hidden, resIcon is ignored and the current image is left in place.
        if (isVisible) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(resIcon);
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    protected void setTitleText(String text) {
        TextView tvTitle = findView(R.id.title_tv_title);
        // Unlike the icon helpers, a layout without title_tv_title is skipped silently.
        if (tvTitle != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(text);
        }
    }

    /*如果两次点击时间小于200毫秒，则认为是连续点击，返回true，不做任何处理！*/
    private boolean isRapidClick() {
        // Example: with lastClickTime 1000, a click at 1150 differs by 150, is rejected and leaves
        // lastClickTime unchanged; a click at 1210 differs by 210, is accepted and becomes the new
        // reference. The time is shared by every view this fragment listens to.
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime >= 200) {
            lastClickTime = clickTime;
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (!isRapidClick()) {
            handleClick(v);
        }
    }

    /**
     * check permission, just for over M
     *
     * @param permission one of manifest.permission.*
     * @return true if has permission, otherwise false
     */
    public boolean checkPermission(String permission) {
        // Uses getActivity rather than the activity field, so the fragment must be attached when
        // this is called.
        return ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    protected void initBefore() {
    }

    /**
     * 参数解析，在子类中实现：统一Fragment中的参数解析
     */
    protected void parseArguments(Bundle bundle) {
    }

    /**
     * 抽象方法1：
     * 子类返回指定的布局文件.
     * 目的是为了子类的扩展!
     *
     * @return 资源Id.
     */
    protected abstract int getLayoutId();

    /**
     * 数据初始化： 扩展方法 1，
     * 扩展方法1：非必须实现，
     */
    protected void initData() {
    }

    /**
     * 监听器绑定：
     * 扩展方法 1，
     * 在此处绑定控件的监听事件
     */
    protected void initListeners() {
    }

    /**
     * View的初始化：
     * 扩展方法1.
     */
    protected void initViews() {
    }

    /**
     * 点击事件，连续点击时不会调用.
     */
    public void handleClick(View v) {
    }

    /**
     * NetworkFragment implements this as a no-op.
     */
    public abstract void setupContent();

    /**
     * 回调接口...
     */
    public interface TaskCallback {
        /**
         * The single action of the callback; both default methods below forward to it, so an
         * implementation only has to supply execute.
         */
        void execute();

        // execute under the names the screens call it by (going back from the panel)
        default void onBack() {
            execute();
        }

        default void onGoBack() {
            execute();
        }
    }

    /**
     * 回调接口之：选择Fragment的监听...
     */
    public interface SelectedFragmentListener {
        /**
         * Called from onStart with the fragment that just started.
         */
        void setSelectedFragment(BaseFragment fragment);
    }

    /**
     * SelectedFragmentListener under the name some screens implement it by.
     */
    public interface FragmentSelectListener extends SelectedFragmentListener {
    }
}
