/*
 * Bottom sheet that shows a lesson history list and opens WisdomHistoryDetailActivity for a tapped
 * entry. The constructor inflates the layout, and initViews finds the views and sets up the
 * animated close arrow. bindHistory then chooses which of the three views is visible, based on the
 * network flag and the data.
 */
package com.lanvifen.studentshd.wise.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import androidx.annotation.NonNull;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.adapter.WisdomHistoryAdapter;
import com.lanvifen.studentshd.entity.WisdomHistoryBean;
import com.lanvifen.studentshd.global.utils.DeviceUtils;
import com.lanvifen.studentshd.wise.WisdomHistoryDetailActivity;
import com.lanvifen.studentshd.wise.listener.ItemClickListener;

import java.util.List;

/**
 * 有呼出、没网络、没历史记录
 */
public class WisdomHistoryDialog extends BottomSheetDialog {

    private View noHistoryView;
    private View noNetView;
    private RecyclerView historyList;
    /**
     * Read by bindHistory and again inside the click listener, so adapter positions index this
     * same list.
     */
    private List<WisdomHistoryBean> historyData;


    public WisdomHistoryDialog(@NonNull Context context, List<WisdomHistoryBean> data, boolean hasNet) {
        super(context);
        this.historyData = data;
        setContentView(R.layout.dialog_wisdom_class_history);
        initViews();
        bindHistory(context, hasNet);
    }

    private void bindHistory(final Context context, boolean hasNet) {
        // The network flag is checked first, so with no network the offline view shows even when
        // data was passed. noHistoryView keeps its layout visibility in that case.
        if (!hasNet) {
            noNetView.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.GONE);
        } else if (historyData == null || historyData.size() == 0) {
            historyList.setVisibility(View.GONE);
            noHistoryView.setVisibility(View.VISIBLE);
        } else {
            historyList.setVisibility(View.VISIBLE);
            noHistoryView.setVisibility(View.GONE);
            WisdomHistoryAdapter adapter = new WisdomHistoryAdapter(context, historyData);
            adapter.setListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The detail screen receives the entry's id, creation time and name, plus the
                    // uid of the current user from EkwStudentApp.
                    Intent intent = new Intent(context, WisdomHistoryDetailActivity.class);
                    intent.putExtra("id", historyData.get(position).getId());
                    intent.putExtra("uid", EkwStudentApp.getInstance().getUid());
                    intent.putExtra("time", historyData.get(position).getCreTime());
                    intent.putExtra("title", historyData.get(position).getName());
                    context.startActivity(intent);
                }
            });
            historyList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            historyList.setAdapter(adapter);
        }
    }

    private void initViews() {
        noHistoryView = findViewById(R.id.layout_wisdom_no_history);
        noNetView = findViewById(R.id.layout_wisdom_no_net);
        historyList = (RecyclerView) findViewById(R.id.rv_wisdom_history);
        final ImageView arrow = (ImageView) findViewById(R.id.iv_anim_arrow_down);
        // The arrow is optional in the layout. When it is present it dismisses the sheet and runs
        // its frame animation, and the cast works only if bg_anim_arrow_down is an
        // AnimationDrawable.
        if (arrow != null) {
            arrow.setImageResource(R.drawable.bg_anim_arrow_down);
            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WisdomHistoryDialog.this.dismiss();
                }
            });
            AnimationDrawable arrowAnim = (AnimationDrawable) arrow.getDrawable();
            arrowAnim.start();
        }
        Window win = getWindow();
        if (win != null) {
            View bottomSheet = win.findViewById(R.id.design_bottom_sheet);
            // Uses the same full-height peek and undimmed background as the class-now sheet.
            BottomSheetBehavior.from(bottomSheet).setPeekHeight(DeviceUtils.screenHeight);
            win.setDimAmount(0f);
        }
    }

}
