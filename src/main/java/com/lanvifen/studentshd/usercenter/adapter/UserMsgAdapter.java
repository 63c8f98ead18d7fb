/*
 * Fills a ListView with user messages. Each row shows a send time built from a timestamp in
 * seconds, plus the message content. When data_html is present, the content is rendered from HTML,
 * and each link is rebuilt as a span that opens the URL in AllH5WebAct in landscape. Otherwise the
 * plain data text is shown. setMessages only stores the list, so the caller must trigger the list
 * refresh itself.
 */
package com.lanvifen.studentshd.usercenter.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.lanvifen.studentshd.global.utils.DateUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.main.webpage.AllH5WebAct;
import com.lanvifen.studentshd.usercenter.entity.UserMsgDataBean;

import java.util.ArrayList;
import java.util.List;

public class UserMsgAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<UserMsgDataBean> messages;
    private Context context;

    public UserMsgAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    /**
     * A null list is replaced by an empty one. notifyDataSetChanged is not called here, so the
     * caller has to do it.
     */
    public void setMessages(List<UserMsgDataBean> messages) {
        this.messages = messages;
        if (messages == null) {
            this.messages = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int i) {
        // Only valid after setMessages, and with i below getCount().
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids are not stable if the list changes.
        return i;
    }

    class MsgViewHolder {

        private TextView timeView;
        private TextView contentView;

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MsgViewHolder holder;
        // A new row inflates the layout and stores its holder in the view tag. A recycled row
        // reads the holder back instead of calling findViewById again.
        if (view == null) {
            view = inflater.inflate(R.layout.item_message_layout, null);
            holder = new MsgViewHolder();
            holder.timeView = view.findViewById(R.id.msg_time_tv);
            holder.contentView = view.findViewById(R.id.msg_content_tv);
            view.setTag(holder);
        } else {
            holder = (MsgViewHolder) view.getTag();
        }

        UserMsgDataBean msgBean = messages.get(i);
        // The time string holds seconds, so multiplying by 1000 gives milliseconds: "1500" becomes
        // 1500000. A null or non-numeric string makes Long.parseLong throw a
        // NumberFormatException.
        long createtimes = Long.parseLong(msgBean.getTime()) * 1000L;
        holder.timeView.setText(DateUtil.formatSmartTime(createtimes));
        LogUtils.error("UserMsgAdapter", "Data_html——>" + msgBean.getData_html());
        // An empty or null data_html falls back to plain data.
        if (msgBean.getData_html() != null && !"".equals(msgBean.getData_html())) {
            holder.contentView.setText(Html.fromHtml(msgBean.getData_html()));
            // Without LinkMovementMethod, taps on the clickable spans would never reach their
            // onClick.
            holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence text = holder.contentView.getText();
            // Replace the URL spans with spans that open the link in the in-app web page
            if (text instanceof Spannable) {
                int end = text.length();
                Spannable sp = (Spannable) holder.contentView.getText();
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                // The copy keeps the text and its spans, clearSpans then strips every one of them,
                // and only the link ranges get a span again. Any bold or other HTML styling is
                // therefore dropped.
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                style.clearSpans();//should clear old spans
                for (URLSpan url : urls) {
                    UrlClickableSpan myURLSpan = new UrlClickableSpan(url.getURL());
                    // The start and end positions come from the original Spannable, because the
                    // copy's spans are already cleared.
                    style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.contentView.setText(style);
            }

        } else {
            // Plain text, so there is no link handling in this branch.
            holder.contentView.setText(msgBean.getData());
        }

        return view;
    }

    /**
     * Holds one link URL. A tap starts AllH5WebAct through the adapter's context instead of
     * letting URLSpan open it.
     */
    class UrlClickableSpan extends ClickableSpan {

        private String url;

        UrlClickableSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            LogUtils.error("UserMsgAdapter", "murl——>" + url);
            Intent intent = new Intent(context, AllH5WebAct.class);
            intent.putExtra("url", url);
            // Passes the URL under the extra "url" and asks the page not to use portrait.
            intent.putExtra("isPortrait", false);
            context.startActivity(intent);
        }
    }
}
