/*
 * Backs a view of draggable HwSpeakQuestionItem cells that all share one list. setData supplies
 * the list. getView inflates a new up_channel_item for every row and shows the item's text styled
 * green only when isTrue. moveItem reorders the list in place and then refreshes.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakQuestionItem;

import java.util.List;

public class DragAdapter extends BaseAdapter {

    private final Context context;
    /**
     * moveItem changes this list in place, so any caller holding the same reference sees the new
     * order.
     */
    public List<HwSpeakQuestionItem> items;
    private TextView textView;
    private int endPosition; //末尾位置参数

    private boolean dragEnabled = false;

    private boolean orderChanged = false;

    private boolean needsRefresh = false;

    boolean enabled = true;

    public int selectedPosition = -1;


    @Override
    public Object getItem(int position) {

        return getItemAt(position);
    }
    public DragAdapter( Context context)
    {

        this.context= context;
    }

    public int getCount() {

        return null == items ? 0 : items.size();
    }

    public HwSpeakQuestionItem getItemAt(int position) {

        if (null == items || items.size() == 0)
            return null;

        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View obj;
            obj = LayoutInflater.from(context).inflate(R.layout.up_channel_item, null);

        textView = (TextView) obj.findViewById(R.id.text_item);

        HwSpeakQuestionItem item = getItemAt(position);
        textView.setText(item.getText());
        if(item.isTrue()) {
            textView.setBackgroundResource(R.drawable.hw_new_btn_drag_down_green_shape);
            // -1 as an ARGB color int is opaque white.
            textView.setTextColor(-1);

            textView.setVisibility(View.VISIBLE);

        } else {

            // Items that are not true stay INVISIBLE, so they keep their cell's space but show
            // nothing.
            textView.setVisibility(View.INVISIBLE);
        }

        return obj;
    }


    //将起始位置的项移动到结束位置
    public void moveItem(int startPosition, int endPosition) {


        if (startPosition < 0) {

            return;
        }

        this.endPosition = endPosition;

        HwSpeakQuestionItem startItem =
                getItemAt(startPosition);

        LogUtils.debug("DragAdapter","startPostion=" + startPosition + ";endPosition=" + endPosition);

        // Moving forward inserts after the target and then removes the original. For example,
        // [a,b,c,d] with start 1 and end 2 becomes [a,b,c,b,d] and then [a,c,b,d]. Moving backward
        // inserts first, which shifts the original up by one. For example, start 2 and end 0 gives
        // [c,a,b,c,d] and then [c,a,b,d].
        if (startPosition < endPosition) {

            // endPosition must be at most size-1, because the insert index endPosition+1 may not
            // pass the list's size.
            items.add(endPosition + 1, startItem);

            items.remove(startPosition);
        } else {

            items.add(endPosition, startItem);

            items.remove(startPosition + 1);
        }

        orderChanged = true;

        needsRefresh = true;

        notifyDataSetChanged(); //刷新数据

    }

    public void setData(List<HwSpeakQuestionItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setDragEnabled(boolean enabled) {

        this.dragEnabled = enabled;
    }



}
