/*
 * A ListView that wraps an inflated header in a FrameLayout, adds a footer hidden by negative top
 * padding, and reports pull gestures to one OnPullListener. It listens to its own scroll events:
 * onScroll tracks whether the end of the list is visible and reports how far the first row has
 * scrolled off the top, and onScrollStateChanged reveals the footer and asks for more data when
 * scrolling stops or flings at the bottom. onTouchEvent measures the vertical drag from the down
 * point and fires onRelease after a long downward pull at the top. The refreshing and
 * footerTriggered flags block repeats until refreshComplete is called or the item count changes.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.ScreenUtil;

public class HwDetailsListView extends ListView implements AbsListView.OnScrollListener {

    private View pullZoomView;//下拉零部件

    /**
     * Pixel width of the default display; the header width is taken from it.
     */
    private int screenWidth;
    private int headerWidth;
    /**
     * Starts as the header container's measured height and is overwritten by setHeaderLayoutParams
     * and setViewSize.
     */
    private int headerHeight;
    /**
     * 下拉刷新中
     */
    private boolean refreshing = false;
    /**
     * It is this container, not pullZoomView, that is registered as the list header, so
     * refreshHeaderView can swap its content.
     */
    private FrameLayout headerContainer;
    // 到底部，上推触发pull-to-action事件
    private boolean atBottom = false;
    // listview的底部视窗
    private View footerView;
    // listview的底部视窗高度
    private int footerHeight;
    private TextView footerStateText;
    // 其他组件监听pull down 和 release动作
    private OnPullListener onPullListener;


    // 下一步action被触发了
    private boolean footerTriggered = false;

    /**
     * Y of the last ACTION_DOWN in this view's coordinates.
     */
    private int touchStartY;
    /**
     * Set by a downward drag seen while the list is at the top; ACTION_UP requires it before
     * firing onRelease.
     */
    private boolean pullEnough;

    private DisplayMode displayMode = DisplayMode.Pull_Up;

    private Context context;
    /**
     * Latest values from onScroll; the stored total is compared with the next one to detect new
     * items.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    protected Animation iconRotateAnimation;
    private RotateAnimation pullUpAnimation;
    private RotateAnimation releaseAnimation;

    private int screenHeight;

    /**
     * Value from DeviceInfoUtil.getScaledDimen, used for the fixed offset that onPull receives
     * once the header row has scrolled away.
     */
    private int statusBarHeight;

    public HwDetailsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public HwDetailsListView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The screen size must be read before initHeader, which uses screenWidth. The list registers
     * itself as its own scroll listener, so a later setOnScrollListener call would replace the
     * footer and pull logic.
     */
    private void init(Context context) {
        this.context = context;
        statusBarHeight = DeviceInfoUtil.getScaledDimen(context);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        initHeader();
        initFooter();

        setOnScrollListener(this);
    }


    /**
     * The header is inflated without a root, so measureView falls back to MATCH_PARENT by
     * WRAP_CONTENT when measuring the container.
     */
    private void initHeader() {
        // 加载顶部视窗View
        pullZoomView = LayoutInflater.from(context).inflate(
                R.layout.item_details_title, null);
        headerWidth = screenWidth;
        headerContainer = new FrameLayout(context);
        headerContainer.addView(pullZoomView);
        measureView(headerContainer);
        headerHeight = headerContainer.getMeasuredHeight();
        addHeaderView(headerContainer);
    }

    public View getPullZoomView() {
        return pullZoomView;
    }

    /**
     * headerHeight takes the raw height from the params, so a WRAP_CONTENT or MATCH_PARENT height
     * stores a negative constant.
     */
    public void setHeaderLayoutParams(LayoutParams layoutParams) {
        if (headerContainer != null) {
            headerContainer.setLayoutParams(layoutParams);
            headerHeight = layoutParams.height;
            invalidate();
        }
    }

    /**
     * 设置header view
     */
    public void setHeaderView(View headerView) {
        if (headerView != null) {
            this.pullZoomView = headerView;
            refreshHeaderView();
        }
    }

    /**
     * 刷新头部视图
     */
    public void refreshHeaderView() {
        // Removing and re-adding puts the container after any other header views added since.
        if (headerContainer != null) {
            removeHeaderView(headerContainer);
            headerContainer.removeAllViews();
            if (pullZoomView != null) {
                headerContainer.addView(pullZoomView);
            }
            measureView(headerContainer);
            headerHeight = headerContainer.getMeasuredHeight();
            addHeaderView(headerContainer);
            invalidate();
        }
    }

    /**
     * 设置缩放view 的高度
     */
    public void setViewSize(View view) {
        // Forces the given view to the screen width and to the height ScreenUtil.dipToPx gives for
        // 400, creating AbsListView params if it has none, and records that height as headerHeight
        // whether or not the view is the header.
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int mHeight = ScreenUtil.dipToPx(context, 400.0F);
            if(params == null){
                params = new AbsListView.LayoutParams(screenWidth, mHeight);
            }

            params.width = screenWidth;
            params.height = mHeight;
            view.setLayoutParams(params);
            headerHeight = mHeight;

        }
    }

    /**
     * A top padding equal to minus the footer's measured height hides it; onScrollStateChanged
     * sets the padding to 0 to show it, and onScroll hides it again.
     */
    private void initFooter() {
        // 加载底部视窗View
        footerView = LayoutInflater.from(getContext()).inflate(
                R.layout.footer, null);
        footerStateText = (TextView) footerView
                .findViewById(R.id.tv_listview_footer_state);
        measureView(footerView);
        footerHeight = footerView.getMeasuredHeight();
        footerView.setPadding(0, -footerHeight, 0, 0);
        addFooterView(footerView);
        initAnimations();
    }

    /**
     * The parent spec of 0 is unspecified, so a fixed width is applied exactly while MATCH_PARENT
     * or WRAP_CONTENT stay unconstrained; the height is exact only when positive.
     */
    private void measureView(View child) {
        try {
            ViewGroup.LayoutParams p = child.getLayoutParams();
            if (p == null) {
                p = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            int childWidthSpec = getChildMeasureSpec(0, 0,
                    p.width);
            int lpHeight = p.height;
            int childHeightSpec;
            if (lpHeight > 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                        MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                        MeasureSpec.UNSPECIFIED);
            }
            child.measure(childWidthSpec, childHeightSpec);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Only watches the gesture; every event still reaches ListView, so normal scrolling goes on.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: {
                touchStartY = (int) ev.getY();
                break;
            }

            case MotionEvent.ACTION_MOVE:
                // Positive when the finger is below the down point.
                int deltaY = ((int) ev.getY()) - touchStartY;
                if (deltaY > 0
                        && getFirstVisiblePosition() == 0
                        && !footerTriggered
                        && !refreshing) {
                    pullEnough = true;
                    LinearLayout.LayoutParams pullDownLayoutParams = new LinearLayout.LayoutParams(
                            headerWidth, this.headerHeight + deltaY / 2);
                }
                if (displayMode != DisplayMode.Refreshing) {
                    int halfDeltaY = deltaY / 2;
                }
                break;

            case MotionEvent.ACTION_UP: {
                // The release fires onRelease only if the finger ends more than 500px below where
                // it went down, and only with a listener set. refreshing then blocks further
                // pulls until refreshComplete.
                if (getFirstVisiblePosition() == 0 && pullEnough && !refreshing) {
                    LinearLayout.LayoutParams pullDownLayoutParams = new LinearLayout.LayoutParams(
                            headerWidth, headerHeight);

                    Log.d("header", "action_up==================1=>" + ev.getY());
                    if (ev.getY() - touchStartY > 500) {
                        Log.d("header", "action_up================2===>" + ev.getY());
                        if (onPullListener != null) {
                            Log.d("header", "action_up============3=======>" + ev.getY());
                            onPullListener.onRelease();
                            refreshing = true;
                        }

                    }
                }
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The two rotations turn around the view's center, 0 to -180 and then -180 to -360, each over
     * 500 ms and keeping their end state.
     */
    private void initAnimations() {
        iconRotateAnimation = AnimationUtils.loadAnimation(context,
                R.anim.icon_rorate);

        pullUpAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        pullUpAnimation.setDuration(500);
        pullUpAnimation.setFillAfter(true);

        releaseAnimation = new RotateAnimation(-180, -360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        releaseAnimation.setDuration(500);
        releaseAnimation.setFillAfter(true);
    }

    /**
     * Starts as Pull_Up; only Refreshing is checked in onTouchEvent.
     */
    public enum DisplayMode {
        Pull_Up, Release_Refresh, Refreshing
    }

    // ----------------------------------------------------------------------

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 上推到底部
        if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_FLING)
                && atBottom && !footerTriggered && !refreshing) {
            // When scrolling rests or flings with the end visible and no load or refresh running,
            // the footer is shown, selection moves to getCount() to reach the end, and the
            // listener is asked for more data.
            footerView.setPadding(0, 0, 0, 0);
            setSelection(getCount());
            // Blocks further loads until onScroll sees the item count change.
            footerTriggered = true;
            // 通知监听
            Log.d("header", "action_up===============4====>");
            if (onPullListener != null) {
                Log.d("header", "action_up===============5====>");
                onPullListener.onLoadMore();

            }
        }
    }

    /**
     * With first 10, visible 5 and total 15, the first test gives 15 >= 15 and the last gives -5
     * <= 15, so atBottom is set.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        // A changed count after a load means new items arrived, so the footer is hidden and the
        // next load is allowed.
        if (footerTriggered && totalItemCount != this.totalItemCount) {
            footerTriggered = false;
            footerView.setPadding(0, -footerHeight, 0, 0);
        }
        this.totalItemCount = totalItemCount;

        if (firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount > 0
                && visibleItemCount - firstVisibleItem <= totalItemCount) {
            atBottom = true;
        } else {
            atBottom = false;
        }
        notifyPullOffset(view, firstVisibleItem);
    }

    /**
     * Reports nothing unless the first attached row sits above the list top.
     */
    private void notifyPullOffset(AbsListView view, int firstVisibleItem) {

        View c = view.getChildAt(0);
        if (c == null) {
            return;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();
        int paddingTop = view.getPaddingTop();
        // Estimates total scroll, assuming every row has the first row's height: position 3,
        // height 100, top -40 and no padding give 340.
        int pullOffset = -top + paddingTop + firstVisiblePosition * c.getHeight();
        LogUtils.error("onScrollChanged", "============sdfs====>scrolly:" + pullOffset + "===mHeaderViewHeight:" + headerHeight + "----C:" + c.getTop());
        // While the header row is first, onPull gets how far it has scrolled up (a top of -120
        // gives 120); after that it gets statusBarHeight + 200.
        if (onPullListener != null && -c.getTop() > 0) {
            if (firstVisibleItem > 0) {
                onPullListener.onPull(statusBarHeight+200);
            } else {
                onPullListener.onPull( -c.getTop());
            }
        }
    }

    // ---------------------------------------------------------------------------

    /**
     * Receives pull-down release, pull offset and load-more events
     */
    public interface OnPullListener {
        /**
         * Called from ACTION_UP; refreshing then stays true until refreshComplete.
         */
        abstract void onRelease();

        abstract void onPull(int mHeaderViewHeight);

        /**
         * Called at most once per item-count change, since footerTriggered gates it.
         */
        abstract void onLoadMore();
    }

    /**
     * Replaces any previous listener; null silences every callback.
     */
    public void setOnRefreshListener(OnPullListener onPullListener) {
        this.onPullListener = onPullListener;
    }

    /**
     * Ends the refresh that a pull-down release started, so later pulls and load-more fire again.
     */
    public void refreshComplete() {
        refreshing = false;
    }
}
