/*
 * Binds a list of archived homework, corrected homework or test rows into a ListView and groups
 * consecutive rows under their archive name. setData supplies the rows together with a mode.
 * getView picks a bind method from that mode: modes 0 and 1 read each item as HwListEntity, and
 * mode 2 reads it as KSListEntity. setVip decides whether a finished row shows its real score or a
 * blank badge, and setShowLastHint decides whether the last row shows a hint. Each setter calls
 * notifyDataSetChanged, so the list redraws with the new state. Row views are reused through a
 * holder stored as the view's tag.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.KSListEntity;

import java.util.List;

/**
 * T must agree with the mode given to setData: HwListEntity for modes 0 and 1, KSListEntity for
 * mode 2. The bind methods use unchecked casts, so a mismatch fails with ClassCastException when
 * an element is read.
 */
public class ArchiveAdapter<T> extends BaseAdapter {
    private Context context;
    /**
     * Null until setData is called; getCount reports 0 in that state.
     */
    private List<T> items;
    /**
     * 是否显示具体分数
     */
    private boolean vip;
    /**
     * 是否在最后一项显示提示
     */
    private boolean showHint;
    /**
     * 列表的类型 0 作业   1订正作业  2测试
     */
    private int mode;

    public ArchiveAdapter(Context context) {
        this.context = context;
    }

    /**
     * The rows and their kind (0 homework, 1 corrected homework, 2 test).
     */
    public void setData(List<T> items, int mode) {
        this.items = items;
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setVip(boolean vip) {
        this.vip = vip;
        notifyDataSetChanged();
    }

    public void setShowLastHint(boolean showHint) {
        this.showHint = showHint;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Valid only after setData and for positions below getCount.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArchiveViewHolder vh;
        // The first inflation looks up every child once and stores the holder as the tag, so later
        // calls with a recycled view skip findViewById.
        if (convertView == null) {
            vh = new ArchiveViewHolder();
            convertView = View.inflate(context, R.layout.item_archive_layout, null);
            vh.name = convertView.findViewById(R.id.item_archive_name);
            vh.hwName = convertView.findViewById(R.id.item_archive_hw_name);
            vh.bookName = convertView.findViewById(R.id.item_archive_book_name);
            vh.score = convertView.findViewById(R.id.tv_score);
            vh.submitTime = convertView.findViewById(R.id.item_archive_submit_time);
            vh.divider = convertView.findViewById(R.id.item_archive_line);
            vh.hint = convertView.findViewById(R.id.item_archive_hint);
            convertView.setTag(vh);
        } else {
            vh = (ArchiveViewHolder) convertView.getTag();
        }
        // For any mode other than 0, 1 or 2 no bind runs, and a recycled row keeps the texts it
        // was last given.
        switch (mode) {
            case 0://作业
                bindHomework(position, vh);
                break;
            case 1://订正作业
                bindHomeworkChecked(position, vh);
                break;
            case 2://测试
                bindExam(position, vh);
                break;
        }
        // Only the last row shows the hint; for example, with 5 rows and showHint set, only
        // position 4 shows it. Every other row sets GONE explicitly, because a recycled view may
        // still be VISIBLE from its earlier position.
        if (showHint && position == items.size() - 1) {
            vh.hint.setVisibility(View.VISIBLE);
        } else {
            vh.hint.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 绑定考试数据
     */
    private void bindExam(int position, ArchiveViewHolder vh) {
        KSListEntity entity = ((List<KSListEntity>) items).get(position);
        vh.hwName.setText(entity.getSelf_title());
        vh.bookName.setVisibility(View.GONE);
        // An undone test gets an empty badge on score_no. A done test with vip shows its score on
        // score_yes_vip. Without vip the text is cleared again, so only the score_yes_novip
        // background shows.
        if (entity.isUndo()) {
            vh.score.setVisibility(View.VISIBLE);
            vh.score.setText("");
            vh.score.setBackgroundResource(R.drawable.score_no);
        } else {
            vh.score.setVisibility(View.VISIBLE);
            vh.score.setText(entity.getScore());
            if (vip) {
                vh.score.setBackgroundResource(R.drawable.score_yes_vip);
            } else {
                vh.score.setText("");
                vh.score.setBackgroundResource(R.drawable.score_yes_novip);
            }
        }
        vh.submitTime.setText("提交时间：" + entity.getSub_time());
        // The first row always opens a group: it shows the archive name and no divider. Each later
        // row compares its archive id with the row before it. For example, ids A, A, B give a
        // header on row 0, nothing on row 1, and a divider plus header on row 2.
        if (position == 0) {
            vh.divider.setVisibility(View.GONE);
            vh.name.setVisibility(View.VISIBLE);
            vh.name.setText("(" + entity.getArchiveName() + ")");
        } else {
            vh.name.setVisibility(View.GONE);
            if (position <= items.size() - 1) {
                KSListEntity last = ((List<KSListEntity>) items).get(position - 1);
                // Archive ids must be non-null, since equals is called on the current row's id.
                if (!entity.getArchiveId().equals(last.getArchiveId())) {
                    vh.name.setText("(" + entity.getArchiveName() + ")");
                    vh.divider.setVisibility(View.VISIBLE);
                    vh.name.setVisibility(View.VISIBLE);
                } else {
                    vh.name.setVisibility(View.GONE);
                    vh.divider.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 绑定作业数据 列表界面
     */
    private void bindHomework(int position, ArchiveViewHolder vh) {
        // Shared by the plain homework list (mode 0); it takes the commit-time label from
        // resources rather than a literal.
        HwListEntity pwItem = ((List<HwListEntity>) items).get(position);
        vh.hwName.setText(pwItem.getTitle());
        vh.bookName.setVisibility(View.VISIBLE);
        vh.bookName.setText(pwItem.getBook_name());
        vh.score.setVisibility(View.VISIBLE);
        String ct = context.getResources().getString(R.string.stu_commit_time);
        vh.submitTime.setText(ct + pwItem.getFinish_time());

        // Only the exact value "y" counts as finished; anything else, null included, shows the
        // empty score_no badge.
        if ("y".equals(pwItem.getFinish())) {
            if (vip) {
                vh.score.setText(pwItem.getScore());
                vh.score.setBackgroundResource(R.drawable.score_yes_vip);
            } else {
                vh.score.setText("");
                vh.score.setBackgroundResource(R.drawable.score_yes_novip);
            }
        } else {
            vh.score.setText("");
            vh.score.setBackgroundResource(R.drawable.score_no);
        }
        //设置归档名称
        if (position == 0) {
            vh.divider.setVisibility(View.GONE);
            vh.name.setVisibility(View.VISIBLE);
            vh.name.setText("(" + pwItem.getArchiveName() + ")");
        } else if (position <= items.size() - 1) {
            vh.name.setVisibility(View.GONE);
            HwListEntity last = ((List<HwListEntity>) items).get(position - 1);
            if (!pwItem.getArchiveId().equals(last.getArchiveId())) {
                vh.name.setText("(" + pwItem.getArchiveName() + ")");
                vh.divider.setVisibility(View.VISIBLE);
                vh.name.setVisibility(View.VISIBLE);
            } else {
                vh.name.setVisibility(View.GONE);
                vh.divider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定订正作业数据
     */
    private void bindHomeworkChecked(int position, ArchiveViewHolder vh) {
        // Fills the row the same way as bindHomework; it differs only in the grouping step below.
        HwListEntity pwItem = ((List<HwListEntity>) items).get(position);
        vh.hwName.setText(pwItem.getTitle());
        vh.bookName.setVisibility(View.VISIBLE);
        vh.bookName.setText(pwItem.getBook_name());
        vh.score.setVisibility(View.VISIBLE);
        String ct = context.getResources().getString(R.string.stu_commit_time);
        vh.submitTime.setText(ct + pwItem.getFinish_time());

        if ("y".equals(pwItem.getFinish())) {
            if (vip) {
                vh.score.setText(pwItem.getScore());
                vh.score.setBackgroundResource(R.drawable.score_yes_vip);
            } else {
                vh.score.setText("");
                vh.score.setBackgroundResource(R.drawable.score_yes_novip);
            }
        } else {
            vh.score.setText("");
            vh.score.setBackgroundResource(R.drawable.score_no);
        }
        if (position == 0) {
            vh.divider.setVisibility(View.GONE);
            vh.name.setVisibility(View.VISIBLE);
            vh.name.setText("(" + pwItem.getArchiveName() + ")");
        } else if (position <= items.size() - 1) {
            HwListEntity last = ((List<HwListEntity>) items).get(position - 1);
            // When the previous element is null, neither the header nor the divider is touched, so
            // the row keeps whatever visibility its recycled view had.
            if (last != null) {
                if (!pwItem.getArchiveId().equals(last.getArchiveId())) {
                    vh.name.setText("(" + pwItem.getArchiveName() + ")");
                    vh.name.setVisibility(View.VISIBLE);
                    vh.divider.setVisibility(View.VISIBLE);
                } else {
                    vh.name.setVisibility(View.GONE);
                    vh.divider.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Caches the row's views; divider and hint are looked up as TextViews as well.
     */
    private class ArchiveViewHolder {
        private TextView name, hwName, bookName, score, submitTime, divider, hint;
    }
}
