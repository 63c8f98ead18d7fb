/*
 * Lists a homework's submitted word-ordering answers, each row numbered with its Chinese prompt
 * and the user's answer marked right or wrong. For wrong answers the display flags decide two
 * things: whether a correct-answer panel appears, and whether it holds the answer or a VIP upgrade
 * prompt. Tapping that prompt logs a tracking event and opens the dialog passed in. Callers set
 * the items and flags before the list is drawn, and the same flags apply to every row.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.studycenter.entity.HwConSubmitEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 答案确认适配器
 */
public class HwConfirmAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shown when a user without VIP unlocked taps the locked answer prompt.
     */
    protected VipPowerDialog dialog;
    private ArrayList<HwConSubmitEntity> items;
    private LayoutInflater inflater;
    /**
     * Whether wrong rows show the correct-answer panel at all.
     */
    private boolean showAnalysis;
    /**
     * When false, the panel shows an upgrade prompt instead of the correct answer.
     */
    private boolean vipUnlocked;
    private boolean showDetails;

    public HwConfirmAdapter(Context context, VipPowerDialog dialog) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.dialog = dialog;
    }

    public void setItems(ArrayList<HwConSubmitEntity> items) {
        this.items = items;
        if (items == null) {
            items = new ArrayList();
        }
    }

    public void setDisplayFlags(boolean showAnalysis, boolean vipUnlocked, boolean showDetails) {
        this.showAnalysis = showAnalysis;
        this.vipUnlocked = vipUnlocked;
        this.showDetails = showDetails;
    }

    @Override
    public int getCount() {
        // A null item list counts as empty.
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

    private final class ConfirmViewHolder {
        TextView zhText;
        TextView enText;
        TextView circleText;
        TextView enRightText;
        RelativeLayout answerLayout;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ConfirmViewHolder holder;
        if (convertView == null) {
            // The child views are found once per inflated row and kept in the tag for reuse.
            convertView = View.inflate(context, R.layout.item_hw_confirm_lianci, null);
            holder = new ConfirmViewHolder();
            holder.zhText = (TextView) convertView.findViewById(R.id.tv_zh);
            holder.enText = (TextView) convertView.findViewById(R.id.tv_en);
            holder.circleText = (TextView) convertView.findViewById(R.id.tv_circle);
            holder.enRightText = (TextView) convertView.findViewById(R.id.tv_en_right);
            holder.answerLayout = (RelativeLayout) convertView.findViewById(R.id.rl_answer_right);
            convertView.setTag(holder);
        } else {
            holder = (ConfirmViewHolder) convertView.getTag();
        }
        if (items != null) {
            holder.zhText.setText((position + 1) + "." + items.get(position).getZh());
            String enResult = items.get(position).getText_user_do();
            // An empty user answer shows "未做" and hides the right or wrong badge, whose text and
            // colours are still set below.
            if (enResult.equals("")) {
                holder.circleText.setVisibility(View.INVISIBLE);
                enResult = "未做";
            } else {
                holder.circleText.setVisibility(View.VISIBLE);
            }
            holder.enText.setText(enResult);
            // Right rows hide the answer panel, and setting it GONE here also clears a panel left
            // visible on a recycled view.
            if (items.get(position).isRight()) {
                holder.circleText.setText(("正确"));
                holder.circleText.setBackgroundResource(R.drawable.small_score_green_bg);
                holder.circleText.setTextColor(context.getResources().getColor(R.color.hw_common_green));
                // The answer text uses a fixed ARGB value rather than a colour resource.
                holder.enText.setTextColor(0xff31bf25);
                holder.answerLayout.setVisibility(View.GONE);
            } else {
                holder.circleText.setText(("错误"));
                holder.circleText.setBackgroundResource(R.drawable.small_score_red_bg);
                holder.circleText.setTextColor(context.getResources().getColor(R.color.hw_common_red));
                holder.enText.setTextColor(0xffff4444);
                // Wrong rows show the correct-answer panel only while analysis display is enabled.
                if(showAnalysis) {
                    holder.answerLayout.setVisibility(View.VISIBLE);
                    if (vipUnlocked) {
                        holder.enRightText.setText(items.get(position).getText());
                        holder.enRightText.setTextColor(0xff666666);
                    } else {
                        // Without VIP, the panel shows an underlined, anti-aliased prompt in place
                        // of the answer; tapping it opens the upgrade dialog.
                        holder.enRightText.setText(("升级VIP可查看"));
                        holder.enRightText.setTextColor(0xffff4444);
                        holder.enRightText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        holder.enRightText.getPaint().setAntiAlias(true);
                        holder.enRightText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Records the VIP popup page view with this screen's page name
                                // before showing the dialog.
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("pageName", "错题本连词成句");
                                ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", map);
                                dialog.show();
                            }
                        });
                    }
                }
            }
        }
        return convertView;
    }
}
