/*
 * Generic RecyclerView adapter that lists an optional header row, the data items and an optional
 * footer row, using view types 16 and 17 for the two edge rows. Subclasses return a layout
 * resource id per item through getItemType or its getLayoutId/getItemLayoutId chain.
 * getItemViewType maps each distinct id to a fresh view type, and createItemHolder inflates that
 * id back. Binding runs convert and then an optional entrance animation. Listeners get positions
 * with the header row subtracted.
 */
package com.lanvifen.rvhelp.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lanvifen.rvhelp.anim.AnimationBuilder;
import com.lanvifen.rvhelp.anim.AnimationType;
import com.lanvifen.rvhelp.anim.ViewAnimatorHolder;
import com.lanvifen.rvhelp.listener.OnItemChildClickListener;
import com.lanvifen.rvhelp.listener.OnItemClickListener;
import com.lanvifen.rvhelp.listener.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc RecyclerViewAdapter基类
 */
public abstract class RecyclerBaseAdapter<T> extends RecyclerView.Adapter {
    //List数据源
    public List<T> data;
    //上下文
    public Context context;
    private LayoutInflater inflater;
    private Map<Integer, Integer> viewTypeLayouts;
    /**
     * Maps each key returned by getItemType to its assigned view type; viewTypeLayouts holds the
     * reverse mapping, and both are filled lazily in getItemViewType.
     */
    private Map<Integer, Integer> dataKeyToViewType;

    /**
     * Holds the last assigned view type and is incremented before use, so the first item key gets
     * 0x108 and the next distinct key gets 0x109, clear of 16 and 17.
     */
    private int nextViewType = 0x107;//布局的最大索引

    // 初始化动画添加的View
    private ViewAnimatorHolder itemAnimator;
    private int animationDuration = 300;// ms


    private AnimationType animationType;
    private boolean animateAlways = false;// 是否每次可见时都执行动画
    /**
     * Starts at -1 so the item at position 0 still counts as new and animates.
     */
    private int lastAnimatedPosition = -1;
    private Interpolator interpolator;

    private SpanSizeProvider spanSizeProvider;

    // 头布局和尾布局
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;

    private LinearLayout headerCache = null;
    private LinearLayout footerCache = null;

    /**
     * 监听事件
     */
    private OnItemClickListener itemClickListener;//点击
    private OnItemLongClickListener itemLongClickListener;//长点击
    private OnItemChildClickListener childClickListener;

    public RecyclerBaseAdapter(Context context) {
        this(context, null);
    }

    public RecyclerBaseAdapter(Context context, List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        viewTypeLayouts = new HashMap<>();
        dataKeyToViewType = new HashMap<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        if (viewType == 16) {//添加头布局
            holder = new BaseViewHolder(headerLayout, context);
            return holder;
        } else if (viewType == 17) {//添加尾布局
            holder = new BaseViewHolder(footerLayout, context);
            return holder;
        }
        // viewTypeLayouts only has an entry once getItemViewType has produced this type, which
        // RecyclerView does before asking for a holder.
        holder = new BaseViewHolder(inflater.inflate(viewTypeLayouts.get(viewType), parent, false), context);
        // Listeners are attached only when a holder is created, so item listeners must be set
        // before holders exist in order to reach them; header and footer holders get none.
        setItemListeners(holder);
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        bindItem((BaseViewHolder) h, position);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return 16;//Header类型
        }
        if (position >= data.size() + getHeaderCount()) {
            return 17;//Footer类型
        }
        // The item key is taken from the data index, which is the adapter position minus the
        // header row.
        int viewTypeData = getItemType(position - getHeaderCount(), data.get(position - getHeaderCount()));
        //设置布局索引
        if (!dataKeyToViewType.containsKey(viewTypeData)) {
            this.nextViewType = nextViewType + 1;
            dataKeyToViewType.put(viewTypeData, nextViewType);
            viewTypeLayouts.put(dataKeyToViewType.get(viewTypeData), viewTypeData);
        }
        return dataKeyToViewType.get(viewTypeData);
    }

    public void bindItem(BaseViewHolder holder, int position) {
        if (getItemViewType(position) != 16 && getItemViewType(position) != 17) {
            convert(holder, getItem(position - getHeaderCount()), position - getHeaderCount());
            animateItem(holder);
        }
    }

    //child需要实现的方法：布局用 getItemType / getLayoutId / getItemLayoutId 之一给出，
    //绑定用 convert / convertItem 之一实现
    protected int getItemType(int position, T t) {
        return getLayoutId(position, t);
    }

    protected int getLayoutId(int viewType, T t) {
        return getItemLayoutId(viewType, t);
    }

    protected int getItemLayoutId(int viewType, T t) {
        throw new IllegalStateException(getClass().getName() + " gives no item layout");
    }

    protected void convert(BaseViewHolder holder, T t, int position) {
        convertItem(holder, t, position);
    }

    protected void convertItem(BaseViewHolder holder, T t, int position) {
    }

    protected final void animateItem(BaseViewHolder holder) {
        int position = holder.getAdapterPosition();

        // An itemAnimator, when set, takes precedence and runs on every bind; otherwise the
        // builder animation runs only when a type is set and either animateAlways is on or the
        // position is beyond the last animated one.
        if (itemAnimator != null) {
            itemAnimator.animate(holder.itemView).setDuration(animationDuration).start();
        } else if (animationType != null && (animateAlways || position > lastAnimatedPosition)) {
            new AnimationBuilder()
                    .setAnimationType(animationType)
                    .setTarget(holder.itemView)
                    .setDuration(animationDuration)
                    .setInterpolator(interpolator)
                    .start();
            // Only this branch advances the mark; for example, after positions 0 to 5 animate,
            // scrolling back to 3 shows no animation unless animateAlways is set.
            lastAnimatedPosition = position;
        }
    }


    protected final void setItemListeners(final BaseViewHolder holder) {
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) during layout
                    // changes; such a tap is dropped.
                    int position = holder.getAdapterPosition() - getHeaderCount();
                    if (position < 0) {
                        return;
                    }
                    itemClickListener.onItemClick(v, position);
                }
            });
        }
        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getAdapterPosition() - getHeaderCount();
                    if (position < 0) {
                        // Returning false leaves the long press unconsumed when the position no
                        // longer maps to a data item, while true marks it handled.
                        return false;
                    }
                    itemLongClickListener.onItemLongClick(v, position);
                    return true;
                }
            });
        }
    }

    protected T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        // For example, five items with a header and no footer give 6 rows, where positions 1 to 5
        // map to data indices 0 to 4.
        return data.size() + getHeaderCount() + getFooterCount();
    }

    // 添加点击事件
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    // 条目内部控件点击事件，由 ChildClickListener 转发
    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.childClickListener = listener;
    }

    public boolean hasHeader() {
        return headerLayout != null;
    }

    public void addHeaderView(View view) {
        addHeaderView(view, -1);
    }

    public void addHeaderView(View view, int index) {
        // 如果HeaderLayout为空,则生成Header
        if (headerLayout == null) {
            // 如果缓存头布局为空
            if (headerCache == null) {
                headerLayout = new LinearLayout(view.getContext());
                headerLayout.setOrientation(LinearLayout.VERTICAL);
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                headerLayout.setLayoutParams(params);
                headerCache = headerLayout;
            } else {
                headerLayout = headerCache;
            }
        }
        // An index at or past the current child count becomes -1, which appends; for example, with
        // two header views, index 5 adds the view at the end.
        int childCount = index >= headerLayout.getChildCount() ? -1 : index;
        headerLayout.addView(view, childCount);
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        // All header views share one LinearLayout, so the count is only ever 0 or 1, however many
        // views were added.
        return headerLayout == null ? 0 : 1;
    }

    public int getFooterCount() {
        return footerLayout == null ? 0 : 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) manager;
            // The lookup is installed only if a GridLayoutManager is already set when the adapter
            // attaches. Header and footer rows span the full row, and other rows take 1 or the
            // provider's value for their data index.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    if (spanSizeProvider == null)
                        return (viewType == 16 || viewType == 17) ? layoutManager.getSpanCount() : 1;
                    else
                        return (viewType == 16 || viewType == 17) ? layoutManager.getSpanCount() :
                                spanSizeProvider.getSpanSize(layoutManager, position - getHeaderCount());
                }
            });
        }
    }

    public void handleFullSpan(BaseViewHolder holder) {
        // Calls the base onViewAttachedToWindow here, since the override below delegates to this
        // method instead of calling super.
        super.onViewAttachedToWindow(holder);
        int position = holder.getItemViewType();
        if (position == 16 || position == 17) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Only staggered-grid layout params can be marked full-span, so under other layout
            // managers the edge rows are left unchanged.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }


    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        handleFullSpan((BaseViewHolder) holder);
    }

    public class ChildClickListener implements View.OnClickListener {

        /**
         * Set by BaseViewHolder.setOnItemChildClickListener each time the listener is assigned, so
         * one instance shared by several holders reports the holder it was given last.
         */
        public RecyclerView.ViewHolder viewHolder;

        @Override
        public void onClick(View viewChild) {
            if (childClickListener != null) {
                // Uses the layout position minus the header row, and does nothing if no child
                // click listener is registered.
                childClickListener.onItemChildClick(RecyclerBaseAdapter.this, viewChild, viewHolder.getLayoutPosition() - getHeaderCount());
            }
        }
    }

    /**
     * 设置数据
     */
    public void setData(List<T> mList1) {
        if (data != null) {
            if (mList1 != null) {
                // Copying into a temporary list first keeps the data when mList1 is the adapter's
                // own list, which clear would otherwise empty before addAll.
                List<T> list = new ArrayList<T>();
                list.addAll(mList1);
                data.clear();
                data.addAll(list);
            } else {
                data.clear();
            }
        } else {
            data = mList1;
        }
        notifyDataSetChanged();
    }

    public void replaceData(List<T> data) {
        // Keeps the caller's list itself, so later edits to that list change the adapter's data
        // without any notification.
        this.data = data;
        notifyDataSetChanged();
    }

    public void clearDataSilently() {
        // The RecyclerView is not told of this change, so the caller must notify it before the
        // next layout.
        this.data.clear();
    }

    public void clearData() {
        this.data.clear();
        notifyDataSetChanged();
    }

    public interface SpanSizeProvider {

        /**
         * position is the data index, with the header row already subtracted.
         */
        int getSpanSize(GridLayoutManager layoutManager, int position);
    }

}
