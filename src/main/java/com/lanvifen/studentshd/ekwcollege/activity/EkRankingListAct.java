/*
 * Shows a chapter's ranking board with three tabs: class, school and country. Each tab is filled
 * by its own POST to the same ranking endpoint, told apart by the rankType value and a request
 * code. onCreate binds the views, then reads the intent extras, requests the class ranking and
 * attaches a RankAdapter. A tab click highlights that tab and requests its ranking when it is not
 * already selected. onReqSuccess parses each reply into its own RankEntity field, but pushes it
 * into the shared adapter and rank text only while currentTab still names that tab.
 */
package com.lanvifen.studentshd.ekwcollege.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.entity.RankEntity;
import com.lanvifen.studentshd.ekwcollege.entity.RankPartEntity;
import com.lanvifen.studentshd.global.utils.BitmapUtils;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;

import java.util.ArrayList;
import java.util.List;

public class EkRankingListAct extends NetWorkAct implements NetWorkAct.RequestCallback {

    private ListView rankingListView;
    private LinearLayout classLayout;
    private LinearLayout gradeLayout;
    private LinearLayout globeLayout;
    private TextView currentRankView, scoreView; //当前排行,分数
    private RankAdapter adapter;
    /**
     * One parsed result per tab. Each starts as an empty entity and is replaced whole by each
     * successful reply, so a reply for a tab that is not on screen is kept but not shown.
     */
    private RankEntity classRank, schoolRank, globeRank;

    /**
     * rankType comes from the "type" extra and only picks the title. currentTab is 1 for class, 2
     * for school and 3 for country, and starts on 1 to match the first request made during setup.
     */
    private int rankType, currentTab = 1;//当前area
    /**
     * Read from the "llid" extra and sent as the chapterid parameter of every ranking request.
     */
    private String chapterId;//课程id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        // Views are looked up first because the next call writes to scoreView and classLayout and
        // hands the adapter to rankingListView.
        isFastClick();
        showPermissionSettingDialog();
    }

    private void isFastClick() {
        rankingListView = findViewById(R.id.ranking_lv);
        //标签
        classLayout = findViewById(R.id.lay_class);
        gradeLayout = findViewById(R.id.lay_grade);
        globeLayout = findViewById(R.id.lay_globe);

        currentRankView = findViewById(R.id.current_raking_tv);
        scoreView = findViewById(R.id.currtent_score_tv);
        // The activity itself listens to the back icon and the three tabs; onViewClick switches on
        // their ids.
        findViewById(R.id.title_iv_left).setOnClickListener(this);
        classLayout.setOnClickListener(this);
        gradeLayout.setOnClickListener(this);
        globeLayout.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View v) {
        // Each tab id goes to its handler, which restyles the tabs and may request data; the back
        // icon closes the screen.
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.lay_class:
                onClass();
                break;
            case R.id.lay_grade:
                onSchool();
                break;
            case R.id.lay_globe:
                onGlobe();
                break;
            case R.id.title_iv_left:
                finish();
                break;
        }
    }

    @Override
    public void onReqSuccess(String result, int reqCode) {
        // The request code tells which tab a reply belongs to: 20016 class, 20015 school, 20014
        // country, the same codes that onClass, onSchool and onGlobe pass to requestRank.
        switch (reqCode) {
            case 20016:
                LogUtils.error("onSuccess", "onSuccess-----------GET_RAKING_CLASS-------------->" + result);
                classRank = JsonParseUtil.parseRank(result);
                // The reply is stored even when another tab is showing, but it reaches the list
                // only while currentTab is still 1. A late class reply therefore cannot overwrite
                // the school or country list. The next two cases apply the same rule for tabs 2
                // and 3.
                if (currentTab != 1) break;
                currentRankView.setText("当前排行在" + classRank.getMyclasses() + "名");
                // setData keeps the parsed list itself rather than a copy, and substitutes an
                // empty list for null.
                adapter.setData(classRank.getClasses());
                adapter.notifyDataSetChanged();
                break;
            case 20015:
                LogUtils.error("onSuccess", "onSuccess--------GET_RAKING_SCHOOL---------------->" + result);
                schoolRank = JsonParseUtil.parseRank(result);
                if (currentTab != 2) break;
                currentRankView.setText("当前排行在" + schoolRank.getMyschool() + "名");
                adapter.setData(schoolRank.getSchool());
                adapter.notifyDataSetChanged();
                break;
            case 20014:
                LogUtils.error("onSuccess", "onSuccess--------GET_RAKING_GLOBLE---------------->" + result);
                globeRank = JsonParseUtil.parseRank(result);
                if (currentTab != 3) break;
                currentRankView.setText("当前排行在" + globeRank.getMycontry() + "名");
                adapter.setData(globeRank.getCoutry());
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onReqFailure(int reqCode, String tip, int showType) {
        // On failure the error is reported, and the list keeps whatever it showed before.
        NetWorkUtil.handleRequestError(reqCode, getApplicationContext(), tip);
    }


    /**
     * Posts the rank type ("class", "school" or "country") together with chapterId. The reply
     * comes back to onReqSuccess or onReqFailure under reqCode, and the final true flag is passed
     * through to the base request method.
     */
    private void requestRank(String rankType, int reqCode) {
        reqPostParams("https://mapi.learning-app.example/stuhd/college/getrank", new String[]{"rankType", "chapterid"}, new String[]{rankType, chapterId}, reqCode, this, true);
    }

    private void showPermissionSettingDialog() {
        classRank = new RankEntity();
        schoolRank = new RankEntity();
        globeRank = new RankEntity();
        chapterId = getIntent().getStringExtra("llid");
        rankType = getIntent().getIntExtra("type", 0);
        // The score line shows the "grade" extra as given; no reply changes it.
        scoreView.setText(getIntent().getStringExtra("grade"));
        // The class tab is highlighted at start to match the initial currentTab of 1.
        classLayout.setBackgroundResource(R.drawable.rank_press);
        initTitle();
        // The first class request is sent before the adapter is built. Feeding the still empty
        // classRank to setData gives rankList a non-null list, so getCount works before any reply
        // arrives.
        requestRank("class", 20016);
        adapter = new RankAdapter();
        adapter.setData(classRank.getClasses());
        rankingListView.setAdapter(adapter);
    }

    private void initTitle() {
        setTitleBarBackground(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.arrow_back_selector);
        // Types 1, 2 and 7 pick the vocabulary memory, topic reading and sentence building titles;
        // any other value sets no title text here.
        if (1 == rankType) {
            setTitleText(true, "词汇记忆排行榜");
        } else if (2 == rankType) {
            setTitleText(true, "话题朗读排行榜");
        } else if (7 == rankType) {
            setTitleText(true, "连词成句排行榜");
        }
    }

    /**
     * Requests the class ranking only when switching from another tab, so tapping the selected tab
     * again sends nothing. currentTab is set after the request call; onSchool and onGlobe follow
     * the same pattern with tabs 2 and 3.
     */
    public void onClass() {
        if (currentTab != 1) {
            requestRank("class", 20016);
        }
        classLayout.setBackgroundResource(R.drawable.rank_press);
        gradeLayout.setBackgroundResource(R.drawable.rank_normal);
        globeLayout.setBackgroundResource(R.drawable.rank_normal);
        currentTab = 1;
    }

    public void onSchool() {
        if (currentTab != 2) {
            requestRank("school", 20015);
        }
        classLayout.setBackgroundResource(R.drawable.rank_normal);
        gradeLayout.setBackgroundResource(R.drawable.rank_press);
        globeLayout.setBackgroundResource(R.drawable.rank_normal);
        currentTab = 2;
    }

    public void onGlobe() {
        if (currentTab != 3) {
            requestRank("country", 20014);
        }
        classLayout.setBackgroundResource(R.drawable.rank_normal);
        gradeLayout.setBackgroundResource(R.drawable.rank_normal);
        globeLayout.setBackgroundResource(R.drawable.rank_press);
        currentTab = 3;
    }

    /**
     * Draws rankList as ranking rows. rankList starts null, so setData must run before the list
     * view first calls getCount.
     */
    private class RankAdapter extends BaseAdapter {
        private List<RankPartEntity> rankList = null;

        @Override
        public int getCount() {
            return rankList.size();
        }

        public void setData(List<RankPartEntity> list) {
            if (null == list) {
                rankList = new ArrayList<RankPartEntity>();
            } else {
                rankList = list;
            }
        }

        @Override
        public Object getItem(int position) {
            return rankList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Row views are recycled. A new row is inflated once and its holder stored as the tag;
            // reused rows fetch the holder back and rebind every field.
            RankViewHolder holder;
            if (view == null) {
                holder = new RankViewHolder();
                view = View.inflate(getApplicationContext(), R.layout.item_rank, null);
                holder.rankNumView = view.findViewById(R.id.rank_num);
                holder.rankNameView = view.findViewById(R.id.rank_name);
                holder.rankScoreView = view.findViewById(R.id.rank_score);
                holder.rankIconView = view.findViewById(R.id.rank_icon);
                view.setTag(holder);
            } else {
                holder = (RankViewHolder) view.getTag();
            }
            // The icon becomes a square one sixth of the screen width on every bind, with an 8 px
            // margin on each side. For example, a screenWidth of 1080 gives 180 by 180.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rankIconView.getLayoutParams();
            params.height = DeviceInfoUtil.screenWidth / 6;
            params.width = DeviceInfoUtil.screenWidth / 6;
            params.setMargins(8, 8, 8, 8);
            RankPartEntity entity = rankList.get(position);
            // The rank shown is position plus one. Ranks 1 to 9 get a trailing space to sit closer
            // in width to two-digit ranks: position 8 shows "9 ", position 9 shows "10".
            if (position < 9) {
                holder.rankNumView.setText((position + 1) + " ");
            } else {
                holder.rankNumView.setText((position + 1) + "");
            }
            holder.rankNameView.setText(entity.getName());
            holder.rankScoreView.setText(entity.getGread());
            // The avatar URL from getPic is drawn round, with center_normal_head passed as the
            // default drawable.
            BitmapUtils.displayCircleImage(getApplicationContext(), holder.rankIconView, entity.getPic(), R.drawable.center_normal_head);
            return view;
        }
    }

    /**
     * Caches the four row views so that recycled rows skip repeated findViewById lookups.
     */
    static class RankViewHolder {
        private TextView rankNumView;
        private TextView rankNameView;
        private TextView rankScoreView;
        private ImageView rankIconView;
    }


}
