/*
 * A GridView whose items can be reordered by long-pressing one and dragging it. Each touch-down
 * registers a long-click listener that holds that down event. A long click snapshots the item into
 * a bitmap, shows it scaled in its own WindowManager window, hides the real cell and keeps the
 * parent from intercepting. While that floating view exists, onTouchEvent moves it with the
 * finger, and reorderItems slides the cells in between with translate animations. When the target
 * cell's animation ends, the data moves through the adapter. On release the window is removed and
 * the adapter is redrawn.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.ScreenUtil;
import com.lanvifen.studentshd.studycenter.adapter.ConUpAdapter;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakQuestionItem;

/**
 * desc: 拖动GridView
 */
public class ConDragGridView extends GridView {

    /**
     * Difference between screen (raw) and view-local coordinates of the long press, set when
     * dragging starts.
     */
    int dragOffsetY;
    int dragOffsetX;
    /**
     * Non-null only from a long press until release or cancel; onTouchEvent checks it to decide
     * whether drag handling runs.
     */
    private View dragView = null;        // 被拖拽创建的view
    private ViewGroup dragItemView = null;    // 被拖拽的view
    private WindowManager windowManager = null;    // windows窗口控制类
    private WindowManager.LayoutParams dragLayoutParams = null;    // 用于配置被拖拽创建的view的参数
    /**
     * Adapter position of the cell being animated in the current reorderItems loop pass.
     */
    private int currentPosition;    // 目标拖拽的position

    private int startPosition;      // 开始拖拽的位置
    /**
     * Each reorderItems call resets this to startPosition before it measures the move.
     */
    public int dragPosition;        // 不断改变的拖拽的位置
    private int targetPosition;     // 最后目标停留的位置

    private int itemHeight;         // 每个itemView的高度
    private int itemWidth;
    private int numColumns = 4;     // 每行列数，在onMeasure中取实际列数
    private int itemCount;          // itemView数目
    private int rowCount;           // 行数
    private int lastRowSize;        // 最后一行view数

    /**
     * The floating copy is drawn this much larger, e.g. a 100x80 px cell shows as 120x96.
     */
    private final double scaleFactor = 1.2;    // 放大系数

    /**
     * toString of the animation started on the target cell; onAnimationEnd matches against it so
     * that only that animation commits the data move.
     */
    private String lastAnimationTag;    // 记录最后一个view的动画id
    /**
     * 在普通模式的这里实际为按下事件的位置，长按拖拽模式下为最新的位置（按下或移动位置）
     */
    public int lastX;
    public int lastY;
    public int downX; //手指按下x坐标
    public int downY; //手指按下y坐标

    private int grabOffsetX;    // 按下事件时手指在view中位置，主要用于拖动时view位置中心位置由跟随手指过渡
    private int grabOffsetY;    //同上
    /**
     * moveSpacingX is converted from dp to px in initSize, while moveSpacingY is used as given.
     */
    private int moveSpacingX = 15;
    private final int moveSpacingY = 15;

    private boolean animating = false;    // 动画进行标记，防止快速移动到新位置不断创建动画

    public ConDragGridView(Context context) {
        super(context);
        initSize(context);
    }

    public ConDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSize(context);
    }

    public ConDragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSize(context);
    }

    /**
     * Runs once per constructor; calling it again would convert the already converted value a
     * second time.
     */
    public void initSize(Context context) {
        moveSpacingX = ScreenUtil.dipToPx(context, moveSpacingX);
    }

    /**
     * 按下时记录位置并设置长按拖拽监听
     * @param ev
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            lastX = (int) ev.getX();
            lastY = (int) ev.getY();
            // Replaces the long-click listener on every down, so a later long press reads the
            // coordinates of this down event.
            setOnItemClickListener(ev);
        }
        // The grid never claims the gesture here; GridView's own interception decides.
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 保证长按触发后才能拖动
        if (dragView != null && dragPosition != INVALID_POSITION) {
            // GridView still gets every event during a drag, and its result is what gets returned.
            boolean handled = super.onTouchEvent(ev);
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) ev.getX();
                    lastX = (int) ev.getX();
                    downY = (int) ev.getY();
                    lastY = (int) ev.getY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Order matters: remove the floating window first, then record the drop cell
                    // and redraw, then let the parent intercept touches again.
                    removeDragView();
                    beginDrag(x, y);
                    requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    updateDragPosition(x, y, (int) ev.getRawX(), (int) ev.getRawY());
                    // 拖拽动画结束前不允许响应新位置的动画启动（防止ui过渡快速带来的冲突）
                    if (!animating) {
                        reorderItems(x, y);
                    }
                    pointToPosition(x, y);
                    break;
                default:
                    break;
            }
            return handled;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * fun: 将被拖拽的view移动到手指位置
     * @param x 事件中心x
     * @param y 事件中心y
     * @param moveX rawx(点的整个屏幕的x坐标),拖拽时view跟随手指移动
     * @param moveY rawy(点的整个屏幕的y坐标),拖拽时view跟随手指移动
     */
    private void updateDragPosition(int x, int y, int moveX, int moveY) {
        // Guards move events that arrive before any long press. Example: raw x 500 with
        // grabOffsetX 30 puts the window's left edge at 470.
        if (dragView != null) {
            dragLayoutParams.alpha = 0.6f;
            // grabOffset为按下时手指在元素坐标系的距离，view左上角相对手指位置为-grabOffset
            dragLayoutParams.x = moveX - grabOffsetX;
            dragLayoutParams.y = moveY - grabOffsetY;
            windowManager.updateViewLayout(dragView, dragLayoutParams);
        }

    }

    /**
     * 松手时记录目标位置，并刷新adapter
     * @param x
     * @param y
     */
    private void beginDrag(int x, int y) {
        // Becomes INVALID_POSITION if the finger is released outside every cell.
        targetPosition = pointToPosition(x, y);
        ConUpAdapter adapter = (ConUpAdapter) getAdapter();
        // Passes true to the adapter's a, then rebinds every visible cell.
        adapter.a(true);
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(MotionEvent ev) {
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {            //长按操作监听.

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                HwSpeakQuestionItem item = (HwSpeakQuestionItem) parent.getAdapter().getItem(position);
                // Items that are null or have no content can't be dragged; returning false leaves
                // the long press unconsumed.
                if (item == null || "".equals(item.getContent())) {
                    return false;
                }
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                startPosition = position;
                dragPosition = position;
                // GridView children exist only for visible cells, so the child index is the
                // adapter position minus the first visible position.
                ViewGroup dragItemView = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
                TextView textView = dragItemView.findViewById(R.id.text_item);
                textView.setSelected(true);
                textView.setEnabled(false);
                itemHeight = dragItemView.getHeight();
                itemWidth = dragItemView.getWidth();
                itemCount = getCount();
                // Example with 4 columns: 10 items give lastRowSize 2 and rowCount 3; 8 items give
                // 0 and 2.
                lastRowSize = itemCount % numColumns;
                if (lastRowSize != 0) {
                    rowCount = itemCount / numColumns + 1;
                } else {
                    rowCount = itemCount / numColumns;
                }
                if (dragPosition != AdapterView.INVALID_POSITION) {
                    // lastX/lastY hold the down point, so this is the finger's offset inside the
                    // cell, which keeps the copy under the same spot of the finger.
                    grabOffsetX = lastX - dragItemView.getLeft();
                    grabOffsetY = lastY - dragItemView.getTop();
                    dragOffsetX = (int) (ev.getRawX() - x);
                    dragOffsetY = (int) (ev.getRawY() - y);
                    ConDragGridView.this.dragItemView = dragItemView;
                    /* 获取item对应view的缓存的bitmap对象*/
                    dragItemView.destroyDrawingCache();
                    dragItemView.setDrawingCacheEnabled(true);
                    Bitmap dragView = Bitmap.createBitmap(dragItemView.getDrawingCache());
                    //根据图片生成拖动时候的镜像,并且显示在window上.
                    showDragView(dragView, (int) ev.getRawX(), (int) ev.getRawY());
                    // Passes false to the adapter's a before the real cell is hidden.
                    endDrag();
                    dragItemView.setVisibility(View.INVISIBLE);// 设置该item不可见
                    animating = false;
                    // Stops scrolling parents from taking the following move events away from the
                    // drag.
                    requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * fun: 生成拖动时候的镜像,并且显示在window上
     * @param dragView 拖动的view bitmap
     * @param x (这里是rawx, 原始坐标系的位置)
     * @param y (这里是rawy, 原始坐标系的位置)
     */
    public void showDragView(Bitmap dragView, int x, int y) {
        // Only one floating view is kept; a leftover one is removed before a new one is added.
        if (this.dragView != null) {
            removeDragView();    // 移除原来的dragView
        }
        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // 初始显示view左上角位置，原始点击点位置减去其在view中位置
        dragLayoutParams.x = x - grabOffsetX;
        dragLayoutParams.y = y - grabOffsetY;
        dragLayoutParams.width = (int) (scaleFactor * dragView.getWidth());    //宽高为拖动镜像的宽高.
        dragLayoutParams.height = (int) (scaleFactor * dragView.getHeight());
        // FLAG_LAYOUT_IN_SCREEN makes x and y screen coordinates, matching the raw event
        // coordinates used to place the window.
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE    // 窗口不获取焦点
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE    // 不接收触摸事件，传递给下一窗口
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        dragLayoutParams.format = PixelFormat.TRANSLUCENT;    //背景透明
        dragLayoutParams.windowAnimations = 0;

        ImageView mDragImageView = new ImageView(getContext());    //新建imageView,图片就是移动时候的镜像.
        mDragImageView.setImageBitmap(dragView);

        // 并且将该imageView置于window最上层,后续拖动都是通过修改该window窗口的x,y参数实现
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(mDragImageView, dragLayoutParams);
        this.dragView = mDragImageView;
    }

    /**
     * Does nothing when no copy is shown; clearing the field ends drag mode in onTouchEvent.
     */
    private void removeDragView() {
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST height makes GridView lay out every row at full size instead of
        // scrolling, so the grid can sit inside a scroll container.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Refreshed on each measure; the long-press row math and the reorder loop read it.
        numColumns = getNumColumns();
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private void endDrag() {
        ConUpAdapter adapter = (ConUpAdapter) getAdapter();
        adapter.a(false);
    }

    /**
     * fun: 创建移动动画
     * @param moveX 移动的x距离（相对自身宽度的倍数）
     * @param moveY 移动的y距离（相对自身高度的倍数）
     * @return
     */
    public Animation createMoveAnimation(float moveX, float moveY) {
        // Distances are multiples of the view's own size, e.g. moveX -1.1 moves one cell width
        // plus spacing to the left.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, moveX,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, moveY);
        // 执行完动画view保留在动画结束的位置
        translateAnimation.setFillAfter(true);
        // 设置动画时间
        translateAnimation.setDuration(300);
        return translateAnimation;
    }

    /**
     * fun: 核心方法，拖拽的位置与其他项位置不同时，产生相应变换，记录拖拽目标位置
     * 拖动的位置对应的view和其他view跟据拖动的view的方向做位移动画
     *
     * @param x    事件中心x
     * @param y    事件中心y
     */
    public void reorderItems(int x, int y) {
        int dropPosition = pointToPosition(x, y);
        // No work when the finger is off the cells or still over the cell being dragged.
        if (dropPosition == INVALID_POSITION || dropPosition == dragPosition) {
            return;
        }
        targetPosition = dropPosition;
        if (dragPosition != startPosition) {
            // Ranges are measured from the cell where the data currently sits.
            dragPosition = startPosition;
        }
        if (dragPosition == startPosition || dragPosition != targetPosition) {
            // The sign of range picks the direction: positive means moving toward higher
            // positions, so the cells in between shift back by one.
            int range = targetPosition - dragPosition;
            int count = Math.abs(range);
            if (count == 0) {
                return;
            }
            if (targetPosition != dragPosition) {
                // 拖动位移的位置设为不可见
                ViewGroup moveView = (ViewGroup) getChildAt(dragPosition);
                moveView.setVisibility(View.INVISIBLE);
            }
            float moveX = 0f;
            float moveY = 0f;
            // Example: itemWidth 200 px and spacing 30 px give 1.15, one cell plus the gap.
            float x_vlaue = (1 + (0.0f + moveSpacingX) / itemWidth);// 间距加item宽度，相对item宽度的倍数
            float y_value = (1 + (0.0f + moveSpacingY) / itemHeight);
            LogUtils.debug("x_vlaue", "x_vlaue = " + x_vlaue);
            for (int i = 0; i < count; i++) {
                // 其他view位移动画
                if (range > 0) {
                    // 向左上方移动
                    currentPosition = dragPosition + i + 1;
                    // Forward case: a cell in a different row from the start cell that sits in
                    // column 0 wraps up to the previous row's last column (+3, -1); all others
                    // step one cell left. Dragging 2 to 5 moves 3 left, 4 to slot 3 by wrapping,
                    // and 5 left.
                    if(dragPosition/numColumns != currentPosition/numColumns){
                        if(currentPosition%4==0){
                            moveX =  3f * x_vlaue;
                            moveY = -1f * y_value;
                        }else{
                            moveX = -1f * x_vlaue;
                            moveY = 0f;
                        }
                    }else{
                        moveX = -1f * x_vlaue;
                        moveY = 0f;
                    }

                } else {
                    // 向右下方移动
                    currentPosition = dragPosition - i - 1;
                    // Backward case: a cell in the last column in a different row wraps down to
                    // the next row's first column (-3, +1); others step right. Dragging 5 to 2
                    // moves 4 right, 3 to slot 4 by wrapping, and 2 right.
                    if(dragPosition/numColumns != currentPosition/numColumns){
                        if((currentPosition+1)%4==0){
                            moveX = -3f * x_vlaue;
                            moveY = 1f * y_value;
                        }else{
                            moveX = 1f * x_vlaue;
                            moveY = 0f;
                        }
                    }else{
                        moveX = 1f * x_vlaue;
                        moveY = 0f;
                    }
                }
                final ViewGroup moveView = (ViewGroup) getChildAt(currentPosition);
                Animation moveAnimation = createMoveAnimation(moveX, moveY);
                moveView.startAnimation(moveAnimation);
                // Only the target cell's animation is tagged, so the data is moved once per
                // reorder.
                if (currentPosition == targetPosition) {
                    lastAnimationTag = moveAnimation.toString();
                }
                moveAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Set by every animation start; it blocks new reorders until the tagged
                        // animation ends.
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (animation.toString().equalsIgnoreCase(lastAnimationTag)) {
                            // 数据更新
                            ConUpAdapter ada = (ConUpAdapter) getAdapter();
                            // Moves the item in the adapter, then makes the target the new start
                            // so the next reorder is measured from there.
                            ada.a(startPosition, targetPosition);
                            startPosition = targetPosition;
                            dragPosition = targetPosition;
                            // 数据已更新到新位置，可接受新的动画
                            animating = false;
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

            }
        }
    }


}
