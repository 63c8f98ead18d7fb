/*
 * Shows a grid of themes for the value held in type (3, the map list) and opens
 * PartReadUnderstandActivity for the tapped theme. Setup reads the cached list for that type and
 * builds the adapter over it. Each onResume posts a list request: a non-empty reply is cached as
 * raw JSON and shown, while an empty one raises a failure toast. entities, the adapter's items and
 * selectedPosition are shared by the reply handler, getView and the click handler.
 */
package com.lanvifen.studentshd.ekwcollege.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.adapter.ArrayListAdapter;
import com.lanvifen.studentshd.ekwcollege.entity.SelectEntity;
import com.lanvifen.studentshd.global.db.dao.LanvifenCollegeSelectDao;
import com.lanvifen.studentshd.global.utils.LocalFileUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;

import java.util.ArrayList;

public class EkSelectTopicAndReadingAct extends NetWorkAct implements AdapterView.OnItemClickListener, NetWorkAct.RequestCallback {

    private GridView gridView;
    private ImageView backView;//返回
    private ArrayListAdapter<SelectEntity> adapter;
    private LanvifenCollegeSelectDao dao;

    private ArrayList<SelectEntity> entities;
    /**
     * type picks the title, the cache key and the request parameter, and only 3 sets a target
     * activity in onItemClick.
     */
    private int type = 3;//2：话题，3：地图
    /**
     * -1 means no theme is highlighted until the first tap.
     */
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_map_theme);
        isFastClick();
        showPermissionSettingDialog();
    }

    private void isFastClick() {
        gridView = findViewById(R.id.select_map_theme_gv);
        backView = findViewById(R.id.title_iv_left);
        backView.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if (v.getId() == R.id.title_iv_left) {
            finish();
        }
    }

    private void showPermissionSettingDialog() {
        // The cache must be read before the adapter is built, because initAdapter hands entities
        // to it. loadLocalData also sets the title.
        loadLocalData();
        initAdapter();
    }

    private void initAdapter() {
        adapter = new ArrayListAdapter<SelectEntity>(this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TopicViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new TopicViewHolder();
                    convertView = View.inflate(getApplicationContext(), R.layout.item_gv_them_map, null);
                    viewHolder.titleView = convertView.findViewById(R.id.map_theme_tv);
                    viewHolder.checkView = convertView.findViewById(R.id.select_hook_iv);
                    viewHolder.iconView = convertView.findViewById(R.id.map_theme_bg_iv);
                    viewHolder.iconLayout = convertView.findViewById(R.id.icon_rl);
                    viewHolder.shadeView = convertView.findViewById(R.id.book_shade_iv);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (TopicViewHolder) convertView.getTag();
                }
                // The selected cell gets the map_circle_bg background and all others plain white,
                // set on each bind because cells are recycled.
                if (position == selectedPosition) {
                    viewHolder.iconLayout.setBackgroundResource(R.drawable.map_circle_bg);
                } else {
                    viewHolder.iconLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                SelectEntity entity = items.get(position);
                viewHolder.titleView.setText(entity.getTitle());
                // The check mark and shade are hidden first so recycled cells lose them, then
                // shown together for status "1".
                viewHolder.checkView.setVisibility(View.GONE);
                viewHolder.shadeView.setVisibility(View.GONE);
                if ("1".equals(entity.getStatus())) {
                    viewHolder.checkView.setVisibility(View.VISIBLE);
                    viewHolder.shadeView.setVisibility(View.VISIBLE);
                }
                // The icon is loaded from assets as the picture name plus ".png", with
                // map_topic_icon passed as the default drawable.
                LocalFileUtil.loadAssetImage(EkSelectTopicAndReadingAct.this, viewHolder.iconView, entity.getPicName() + ".png", R.drawable.map_topic_icon);
                return convertView;
            }
        };
        // At this point entities holds only the cached list, which may be empty until the first
        // reply arrives.
        adapter.setItems(entities);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    private void loadLocalData() {
        // Any exception while opening or reading the cache is printed, and setup continues with
        // entities as it was.
        try {
            dao = new LanvifenCollegeSelectDao(activity);
            initTitle();
            entities = dao.loadSelects(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReqSuccess(String result, int reqCode) {
        switch (reqCode) {
            case 20022:
                LogUtils.error(className,"选择话题或地图列表=======》"+result);
                try {
                    // A null or empty parsed reply still replaces entities while the adapter keeps
                    // its older items, so onItemClick has to reload from cache. A parse exception
                    // leaves entities unchanged.
                    entities = JsonParser.parseList(result, SelectEntity.class);
                    if (entities != null && entities.size() > 0) {
                        // Only a non-empty reply is cached, so the saved list survives an empty
                        // response.
                        dao.saveSelect(type, result);
                        adapter.setItems(entities);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.getInstance().showToastRes(getApplicationContext(), R.string.result_failure);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int reqCode, String tip, int showType) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, including the first start. The false flag is passed through to the
        // base request method.
        reqPostParams("https://mapi.learning-app.example/stuhd/college/maplist", new String[]{"type"}, new String[]{String.valueOf(type)}, 20022, this, false);
        // Redraws the grid straight away with the current selection, without waiting for the
        // reply.
        adapter.notifyDataSetChanged();
    }

    private void initTitle() {
        setLeftIcon(true, R.drawable.arrow_back_selector);
        setTitleBarBackground(Color.rgb(245, 245, 245));
        if (type == 2) {
            setTitleTextRes(true, R.string.select_theme);
        } else if (type == 3) {
            setTitleTextRes(true, R.string.select_map);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // entities can be empty even though the grid shows items (see onReqSuccess), so the cached
        // list is read again before indexing.
        if (entities == null || entities.size() == 0) {
            entities = dao.loadSelects(type);
        }
        // With no data from either source, the tap is ignored and nothing is highlighted.
        if (entities == null || entities.isEmpty()) {
            return;
        }
        selectedPosition = position;
        adapter.notifyDataSetChanged();
        // The tapped theme is taken from entities, not from the adapter, so position must index
        // that list.
        SelectEntity entity = entities.get(position);
        String themeid = entity.getThemeid();
        Intent intent = new Intent();
        // The target activity is set only for type 3; the intent carries the theme id and the
        // theme's title.
        if (type == 3) {
            intent.setClass(EkSelectTopicAndReadingAct.this, PartReadUnderstandActivity.class);
        }
        intent.putExtra("themeid", themeid);
        intent.putExtra("themeName", entity.getTitle());
        startActivity(intent);
    }

    static class TopicViewHolder {
        private TextView titleView;
        private ImageView checkView;         //钩子
        private ImageView iconView;
        private RelativeLayout iconLayout;//图标布局
        private ImageView shadeView;   //蒙版
    }
}
