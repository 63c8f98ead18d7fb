/*
 * Lists sentence items, each row showing its text and, when marked, a right or wrong icon with a
 * matching background. answerMode "1" or "2" marks every row from getIs_true, while any other mode
 * marks only rows whose isIs_do is true and hides the icon on the rest. getView reuses convertView
 * through a FindItemHolder stored as its tag, and resets the icon and background before applying
 * the marks.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.studycenter.entity.HwFindListTextBean;

import java.util.ArrayList;

public class SelectedRightAnsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HwFindListTextBean> items;
    /**
     * Starts at "0", which marks only answered items; the mode is compared by equals on the
     * literals, so a null mode takes that same path.
     */
    private String answerMode = "0";
    /**
     * Holder of the row being built; reassigned on every getView call and used only within it.
     */
    private FindItemHolder currentHolder;

    public SelectedRightAnsAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<HwFindListTextBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setAnswerMode(String answerMode) {
        this.answerMode = answerMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            currentHolder = new FindItemHolder();
            convertView = View.inflate(context, R.layout.view_find_sentence, null);
            bindHolderViews(currentHolder, convertView);
            convertView.setTag(currentHolder);
        } else {
            currentHolder = (FindItemHolder) convertView.getTag();
            // A reused row may still show the icon of its last item, so it is hidden here and the
            // background is set back to white below before new marks apply.
            currentHolder.icon.setVisibility(View.GONE);
        }
        HwFindListTextBean item = items.get(i);
        currentHolder.text.setText(item.getReal_text());
        currentHolder.container.setBackgroundColor(context.getResources().getColor(R.color.white));
        if ("1".equals(answerMode) || "2".equals(answerMode)) {
            currentHolder.icon.setVisibility(View.VISIBLE);
            // Only the exact string "1" counts as right; any other value, null included, gets the
            // error icon and background.
            if ("1".equals(item.getIs_true())) {
                currentHolder.icon.setImageResource(R.drawable.hw_sentence_right_icon);
                currentHolder.container.setBackgroundColor(context.getResources().getColor(R.color.hw_find_item_right_bg));

            } else {
                currentHolder.icon.setImageResource(R.drawable.hw_sentence_error_icon);
                currentHolder.container.setBackgroundColor(context.getResources().getColor(R.color.hw_find_item_error_bg));
            }

        } else {
            // In any other mode an item not yet done shows no icon and keeps the white background.
            if (item.isIs_do()) {
                currentHolder.icon.setVisibility(View.VISIBLE);
                if ("1".equals(item.getIs_true())) {
                    currentHolder.container.setBackgroundColor(context.getResources().getColor(R.color.hw_find_item_right_bg));
                    currentHolder.icon.setImageResource(R.drawable.hw_sentence_right_icon);
                } else {
                    currentHolder.container.setBackgroundColor(context.getResources().getColor(R.color.hw_find_item_error_bg));
                    currentHolder.icon.setImageResource(R.drawable.hw_sentence_error_icon);
                }
            } else {
                currentHolder.icon.setVisibility(View.GONE);
            }
        }
        return convertView;

    }

    private void bindHolderViews(FindItemHolder viewHolder, View convertView) {
        viewHolder.icon = convertView.findViewById(R.id.item_find_iv);
        viewHolder.text = convertView.findViewById(R.id.item_find_tv);
        viewHolder.container = convertView.findViewById(R.id.select_item_rl);
    }

    static class FindItemHolder {
        private TextView text;
        private ImageView icon;
        private RelativeLayout container;
    }

}
