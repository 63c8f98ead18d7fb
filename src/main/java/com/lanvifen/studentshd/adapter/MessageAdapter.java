/*
 * Backs the message list: setMessages swaps in the list that getCount, getItem and getView read,
 * and getView binds each row through a Holder kept in the row view's tag. For rows with HTML,
 * every URLSpan becomes a LinkSpan, so a tap goes to the screen's handler rather than through
 * URLSpan's own click handling.
 */
package com.lanvifen.studentshd.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.usercenter.entity.UserMsgDataBean;
import com.lanvifen.studentshd.global.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The message box: each row shows the time, then the HTML content (or the plain text when there
 * is none). A link in the content is handed to the screen's handler as message 24005 with the URL,
 * after message 0 (the screen shows its progress dialog meanwhile).
 */
public class MessageAdapter extends BaseAdapter {

    public static final int MSG_OPEN_URL = 24005;

    private final LayoutInflater inflater;
    private final Handler handler;
    private List<UserMsgDataBean> messages = new ArrayList<>();

    public MessageAdapter(Context context, Handler handler) {
        this.inflater = LayoutInflater.from(context);
        this.handler = handler;
    }

    public void setMessages(List<UserMsgDataBean> messages) {
        // A null list becomes an empty one, so getCount and getView never see null; a non-null
        // list is kept as given, not copied.
        this.messages = messages == null ? new ArrayList<UserMsgDataBean>() : messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        Holder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_message_layout, parent, false);
            holder = new Holder();
            holder.time = view.findViewById(R.id.msg_time_tv);
            holder.content = view.findViewById(R.id.msg_content_tv);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        UserMsgDataBean message = messages.get(i);
        long seconds;
        try {
            // The time is seconds as text; null, blank or non-numeric text falls to 0. For
            // example, " 90 " parses to 90, which is shown as 90000 ms below.
            seconds = Long.parseLong(message.getTime().trim());
        } catch (Exception e) {
            seconds = 0;
        }
        holder.time.setText(DateUtil.formatSmartTime(seconds * 1000L));
        String html = message.getData_html();
        if (html != null && !html.isEmpty()) {
            // Spans and their offsets are read from parsed but changed on the copy text. Both hold
            // the same characters, so start and end stay valid while text's spans change.
            Spannable parsed = new SpannableStringBuilder(Html.fromHtml(html));
            URLSpan[] urls = parsed.getSpans(0, parsed.length(), URLSpan.class);
            SpannableStringBuilder text = new SpannableStringBuilder(parsed);
            for (URLSpan url : urls) {
                int start = parsed.getSpanStart(url);
                int end = parsed.getSpanEnd(url);
                // The URLSpan is removed first, so a tap on that range runs only the LinkSpan.
                text.removeSpan(url);
                text.setSpan(new LinkSpan(url.getURL()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.content.setText(text);
            // Without LinkMovementMethod, taps on the ClickableSpans are not delivered to them.
            holder.content.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // The row view may be recycled from an HTML row, so its link movement method is
            // cleared here.
            holder.content.setMovementMethod(null);
            holder.content.setText(message.getData());
        }
        return view;
    }

    private class LinkSpan extends ClickableSpan {
        private final String url;

        LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            if (handler != null) {
                // Message 0 is queued before the URL message, so the handler always receives them
                // in that order; the URL goes as obj.
                handler.sendEmptyMessage(0);
                handler.sendMessage(handler.obtainMessage(MSG_OPEN_URL, url));
            }
        }
    }

    private static class Holder {
        TextView time;
        TextView content;
    }
}
