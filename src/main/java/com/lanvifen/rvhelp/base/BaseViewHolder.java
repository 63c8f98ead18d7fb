package com.lanvifen.rvhelp.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @desc RecyclerView的ViewHolder帮助类 -- 通用基类
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * 上下文
     */
    private Context context;
    /**
     * View集合,利用SparseArray节省内存
     */   private final SparseArray<View> views;
    /**
     * 根视图
     */
    public View rootView;

    /**
     * rootView is the same object as itemView.
     */
    public BaseViewHolder(View itemView,Context context) {
        super(itemView);
        this.views = new SparseArray<>();
        this.context = context;
        this.rootView=itemView;
    }

    /**
     * 获取View
     *
     * @param viewId ID
     * @return 获取的子View
     */
    public <T extends View> T findView(int viewId) {
        // Lookups are cached per holder. An id that is not found caches null, so it is searched
        // again on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked. A wrong target type throws ClassCastException at the caller's
        // assignment.
        return (T) view;
    }

    /**
     * 设置文字显示
     *
     * @param viewId 需要显示文字的View ID
     * @param resId  需显示的文字
     * @return 控件本身
     */
    public BaseViewHolder setText(int viewId, CharSequence resId) {
        TextView textView = findView(viewId);
        textView.setText(resId);
        return this;
    }

    /**
     * 设置文字颜色
     *
     * @param viewId  需要设置颜色的View ID
     * @param colorId 需要设置颜色的color ID
     * @return 控件本身
     */
    public BaseViewHolder setTextColor(int viewId, int colorId) {
        TextView textView = findView(viewId);
        // colorId is applied as a color value, not resolved as a color resource.
        textView.setTextColor(colorId);
        return this;
    }

    /**
     * 设置控件显示图片
     *
     * @param viewId  控件ID
     * @param colorId 图片R ID
     * @return 控件本身
     */
    public BaseViewHolder setImageResource(int viewId, int colorId) {
        ImageView img = findView(viewId);
        // Despite its name, colorId is a drawable resource id here.
        img.setImageResource(colorId);
        return this;
    }

    /**
     * 设置控件后台
     *
     * @param viewId 控件ID
     * @param resId  后台RID
     * @return 控件本身
     */
    public BaseViewHolder setBackgroundResource(int viewId, int resId) {
        View view = findView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    /**
     * 使控件显示
     *
     * @param viewId  控件ID
     * @param visible 是否显示
     * @return 控件本身
     */
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        // GONE frees the view's space, whereas setInvisible keeps the space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 使控件透明
     *
     * @param viewId  控件ID
     * @param visible 是否显示
     * @return 控件本身
     */
    public BaseViewHolder setInvisible(int viewId, boolean visible) {
        View view = findView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /**
     * 设置进度条进度
     *
     * @param viewId   控件ID
     * @param progress 进度值
     * @return 控件本身
     */
    public BaseViewHolder setProgress(int viewId, int progress) {
        ProgressBar progressBar = findView(viewId);
        progressBar.setProgress(progress);
        return this;
    }

    /**
     * 设置进度条最大进度
     *
     * @param viewId 控件ID
     * @param max    进度最大值
     * @return 控件本身
     */
    public BaseViewHolder setMax(int viewId, int max) {
        ProgressBar progressBar = findView(viewId);
        progressBar.setMax(max);
        return this;
    }

    /**
     * 点击事件
     *
     * @param viewId   控件ID
     * @param listener 点击事件
     * @return 控件本身
     */
    public BaseViewHolder setOnItemChildClickListener(int viewId, RecyclerBaseAdapter.ChildClickListener listener) {
        View view = findView(viewId);
        // The listener stores only one holder. A listener instance shared across holders reports
        // the position of whichever holder bound it last.
        listener.viewHolder = this;
        view.setOnClickListener(listener);
        return this;
    }

}
