/*
 * Base ListView adapter that inflates one layout per row, keeps an ItemViewHolder in the row
 * view's tag, and leaves binding to subclasses through getLayoutRes and getItemView. The holder
 * caches child views by id. Its setters look a view up, cast it to the type they need, and then
 * apply text, colour, background, visibility or an animation.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.CustomTextView;

import java.util.List;

/**
 * 列表适配器
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    private List<T> items;
    private Context context;

    public BaseListAdapter(Context context, List<T> items) {
        // Keeps the application context for inflation and resources instead of the caller's
        // context.
        this.context = context.getApplicationContext();
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, while getItem and getView still index the list directly.
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids are not stable across data changes.
        return i;
    }

    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemViewHolder cf;
        if (view == null) {
            cf = new ItemViewHolder();
            // The holder is created together with a new view and stored as its tag, so a recycled
            // view brings its cached children back with it.
            view = View.inflate(context, getLayoutRes(), null);
            view.setTag(cf);
        } else {
            cf = (ItemViewHolder) view.getTag();
        }
        return getItemView(i, view, items.get(i), cf);
    }

    public abstract int getLayoutRes();

    public abstract View getItemView(int position, View view, T t, ItemViewHolder myHolder);

    /**
     * Only VISIBLE, INVISIBLE and GONE change the view; any other code leaves its visibility as it
     * was.
     */
    private void applyVisibility(int visibilityCode, View view) {
        switch (visibilityCode) {
            case View.VISIBLE:
                view.setVisibility(View.VISIBLE);
                break;

            case View.INVISIBLE:
                view.setVisibility(View.INVISIBLE);
                break;

            case View.GONE:
                view.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Non-static inner class, because its setters read the adapter's context for colours and
     * resources.
     */
    public class ItemViewHolder {
        /**
         * Per-row cache from view id to child view, filled on first lookup.
         */
        public SparseArray<View> views = new SparseArray<>();
        AnimationDrawable animation;

        /**
         * The cast is unchecked, so asking for an id whose view has another type fails with
         * ClassCastException where the result is assigned. An id missing from the layout stores
         * null and is looked up again next time.
         */
        public <T extends View> T findView(View view, int id) {
            View v = views.get(id);
            if (v == null) {
                v = view.findViewById(id);
                views.put(id, v);
            }
            return (T) v;
        }

        public void setText3(int id, View view, String text) {
            TextView tv = findView(view, id);
            tv.setText(text);
        }

        public void setTextAndVisibility(int id, View view, String text, int visibilityCode) {
            TextView tv = findView(view, id);
            tv.setText(text);
            applyVisibility(visibilityCode, tv);
        }

        /**
         * Draws the whole text in green, then lets markWords colour words from the recording
         * result, with red as the second colour.
         */
        public void setRecordResult(int id, View view, RecordResult recordResult) {
            CustomTextView ctv = findView(view, id);
            ctv.setTextColor(context.getResources().getColor(R.color.hw_common_green));
            ctv.markWords(context, recordResult, context.getResources().getColor(R.color.hw_common_red));
            applyVisibility(View.VISIBLE, ctv);
        }

        public void setCustomText(int id, View view, String text, int score) {
            CustomTextView ctv = findView(view, id);
            ctv.showTonesWithColor(context, text, score);
            applyVisibility(View.VISIBLE, ctv);
        }

        public void setCustomTextPlain(int id, View view, String text) {
            CustomTextView ctv = findView(view, id);
            ctv.showTones(context, text);
            applyVisibility(View.VISIBLE, ctv);
        }

        public void setVisibilityCode(int id, View view, int visibilityCode) {
            View tv = findView(view, id);
            applyVisibility(visibilityCode, tv);
        }

        public void setTextColor3(int id, View view, int color) {
            TextView tv = findView(view, id);
            tv.setTextColor(color);
        }

        public void setBackgroundColor2(int id, View view, int color) {
            View v = findView(view, id);
            v.setBackgroundColor(color);
        }

        public void setBackgroundResource3(int id, View view, int res) {
            TextView tv = findView(view, id);
            tv.setBackgroundResource(res);
        }

        /**
         * The resource must yield an AnimationDrawable, or the cast fails. The started animation
         * is kept in this holder's animation field.
         */
        public void setImageAnimation(int id, View view, int res, int visibilityCode) {
            ImageView imageView = findView(view, id);
            imageView.setImageResource(res);
            animation = (AnimationDrawable) imageView.getDrawable();
            animation.start();
            applyVisibility(visibilityCode, imageView);
        }
    }
}
