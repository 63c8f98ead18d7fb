/*
 * List adapter for notices. Each row shows the title, content, attachment count, a formatted time,
 * colors for read or unread, and a circular sender logo. setNotices must be called before the list
 * asks for rows, since getCount and getView read the list with no null check. Rows are reused
 * through a holder stored as the view's tag.
 */
package com.lanvifen.studentshd.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.BitmapUtils;
import com.lanvifen.studentshd.global.utils.DateUtil;
import com.lanvifen.studentshd.usercenter.entity.NoticeBean;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<NoticeBean> notices;

    public NoticeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference; nothing here calls notifyDataSetChanged, so the caller must
     * trigger the refresh.
     */
    public void setNotices(List<NoticeBean> notices) {
        this.notices = notices;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // Inflated with no parent, so the list does not supply layout params for the item's
            // root.
            convertView = inflater.inflate(R.layout.act_notice_item_layout, null);
            NoticeViewHolder viewHolder = new NoticeViewHolder();
            viewHolder.contentText = convertView.findViewById(R.id.item_notice_content_tv);
            viewHolder.titleText = convertView.findViewById(R.id.item_notice_title_tv);
            viewHolder.timeText = convertView.findViewById(R.id.item_notice_time_tv);
            viewHolder.fileText = convertView.findViewById(R.id.item_notice_file);
            viewHolder.lineView = convertView.findViewById(R.id.view_line_tv);
            viewHolder.headImage = convertView.findViewById(R.id.item_notice_head_iv);
            convertView.setTag(viewHolder);
        } else {
            NoticeViewHolder viewHolder = (NoticeViewHolder) convertView.getTag();
            // Recycled rows have the file label and divider reset; both are set again further down
            // for the current notice.
            viewHolder.fileText.setVisibility(View.INVISIBLE);
            viewHolder.lineView.setVisibility(View.INVISIBLE);
        }
        NoticeViewHolder viewHolder = (NoticeViewHolder) convertView.getTag();
        final NoticeBean notice = notices.get(position);
        //最后一个隐藏红线
        if (position == notices.size() - 1) {
            viewHolder.lineView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }
        viewHolder.titleText.setText(notice.getNotice_title());
        viewHolder.contentText.setText(notice.getNotice_content());
        if (notice.getNotice_files().size() > 0) {//附件文字
            viewHolder.fileText.setVisibility(View.VISIBLE);
            // Shows the attachment count as text, e.g. "3" for three files; getNotice_files() is
            // assumed non-null here.
            viewHolder.fileText.setText("" + notice.getNotice_files().size());
        } else {
            viewHolder.fileText.setVisibility(View.GONE);
        }
        // create_time is parsed as seconds and scaled to milliseconds, e.g. "120" becomes 120000;
        // a non-numeric value throws NumberFormatException.
        String timeRs = DateUtil.formatSmartTime(Long.parseLong(notice.getCreate_time()) * 1000);
        viewHolder.timeText.setText(timeRs);
        // Only "0" and "1" set colors; any other value keeps whatever colors the recycled row had
        // before.
        if ("0".equals(notice.getIs_read())) {
            //未读通知:标题和时间-深灰，内容-浅灰
            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.custom_text_color_3));
            viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.custom_text_color_3));
            viewHolder.contentText.setTextColor(context.getResources().getColor(R.color.custom_text_color_6));
        } else if ("1".equals(notice.getIs_read())) {
            //已读通知:标题、时间和内容同色
            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.custom_text_color_9));
            viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.custom_text_color_9));
            viewHolder.contentText.setTextColor(context.getResources().getColor(R.color.custom_text_color_9));
        }

        BitmapUtils.displayCircleImage(context, viewHolder.headImage, notice.getFrom_logo(), R.drawable.center_normal_head);
        return convertView;
    }

    /**
     * Row views cached per item; lineView is a TextView used as the divider.
     */
    class NoticeViewHolder {
        private TextView titleText;
        private TextView contentText;
        private TextView timeText;
        private TextView fileText;
        private TextView lineView;
        private ImageView headImage;

    }
}
