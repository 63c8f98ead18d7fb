/*
 * Lists the sentence-building textbooks (type 7) in a grid and opens PartConnectionActivity for
 * the tapped book. Setup fills the grid at once from the local select cache for that type. Each
 * onResume then posts a fresh list request, and a non-empty reply is parsed, written back to the
 * cache as raw JSON and swapped into the grid. selectedPosition is shared by the click handler and
 * getView, so the last tapped cell stays highlighted.
 */
package com.lanvifen.studentshd.ekwcollege.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;

import java.util.ArrayList;

public class EkSelectConnectionBookActivity extends NetWorkAct implements AdapterView.OnItemClickListener, NetWorkAct.RequestCallback {

    private GridView gridView;
    private ArrayListAdapter<SelectEntity> adapter;
    private LanvifenCollegeSelectDao dao;
    private ArrayList<SelectEntity> bookList;
    /**
     * Used both as the cache key for LanvifenCollegeSelectDao and as the type parameter of the
     * list request.
     */
    private int bookType = 7;
    /**
     * -1 means no cell is highlighted until the first tap.
     */
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_connection_book);
        isFastClick();
        showPermissionSettingDialog();
    }

    private void isFastClick() {
        gridView = findViewById(R.id.select_connection_gv);
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showPermissionSettingDialog() {
        handler = new Handler();
        initTitle();
        // The cache is read before the adapter is built, so the grid can show the last saved list
        // without waiting for the network.
        dao = new LanvifenCollegeSelectDao(activity);
        bookList = dao.loadSelects(bookType);
        adapter = new ArrayListAdapter<SelectEntity>(this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                BookViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new BookViewHolder();
                    convertView = View.inflate(getApplicationContext(), R.layout.item_book_select, null);
                    viewHolder.titleView = convertView.findViewById(R.id.tv_grid_name);
                    viewHolder.iconView = convertView.findViewById(R.id.iv_grid_icon);
                    viewHolder.shadeView = convertView.findViewById(R.id.book_shade_iv);
                    viewHolder.shadeIconView = convertView.findViewById(R.id.book_shade_icon_iv);
                    viewHolder.rootLayout = convertView.findViewById(R.id.book_rl);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (BookViewHolder) convertView.getTag();
                }
                SelectEntity entity = items.get(position);
                viewHolder.titleView.setText(entity.getTitle());
                // Both shade images are hidden first because a recycled cell may still show them
                // from its previous item; only status "1" turns them back on.
                viewHolder.shadeView.setVisibility(View.GONE);
                viewHolder.shadeIconView.setVisibility(View.GONE);
                if ("1".equals(entity.getStatus())) {
                    viewHolder.shadeView.setVisibility(View.VISIBLE);
                    viewHolder.shadeIconView.setVisibility(View.VISIBLE);
                }
                // Both colours are set on every bind so that recycled cells never keep the yellow
                // highlight of another position.
                if (position == selectedPosition) {
                    viewHolder.rootLayout.setBackgroundColor(Color.parseColor("#ffd744"));
                } else {
                    viewHolder.rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                // The cover is loaded from assets as the entity's picture name plus ".png", with
                // book_bg passed as the default drawable.
                LocalFileUtil.loadAssetImage(EkSelectConnectionBookActivity.this, viewHolder.iconView, entity.getPicName() + ".png", R.drawable.book_bg);
                return convertView;
            }
        };
        // Items are set only when the cache returned something, so a null or empty cache leaves
        // the adapter's initial items in place.
        if (bookList != null && bookList.size() > 0) {
            adapter.setItems(bookList);
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onReqSuccess(String result, int reqCode) {
        switch (reqCode) {
            case 20002:
                LogUtils.error(className,"连词成句=======》"+result);
                try {
                    // A parse exception is caught and printed, and the grid keeps what it showed.
                    // Only a non-empty list overwrites the cache, so an empty reply cannot wipe
                    // the saved books.
                    bookList = JsonParser.parseList(result, SelectEntity.class);
                    if (bookList != null && bookList.size() > 0) {
                        // The raw reply string is what gets cached; loadSelects reads it back for
                        // bookType on the next start.
                        dao.saveSelect(bookType, result);
                        adapter.setItems(bookList);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int reqCode, String tip, int showType) {
        NetWorkUtil.handleRequestError(reqCode, getApplicationContext(), tip);
    }

    private void initTitle() {
        setTitleBarBackground(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.arrow_back_selector);
        setTitleText(true, "选择教材");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, including the first start, so returning from a book reloads the
        // list. The false flag is passed through to the base request method.
        reqPostParams("https://mapi.learning-app.example/stuhd/college/maplist", new String[]{"type"}, new String[]{String.valueOf(bookType)}, 20002, this, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection is stored and redrawn before the next screen opens, so the tapped cell is
        // highlighted on return.
        selectedPosition = position;
        adapter.notifyDataSetChanged();
        // The item comes from the adapter, so it is the entity the tapped cell was drawn from.
        SelectEntity entity = (SelectEntity) parent.getAdapter().getItem(position);
        Intent intent = new Intent(EkSelectConnectionBookActivity.this, PartConnectionActivity.class);
        // PartConnectionActivity receives the theme id, the book's class number as "grade", and
        // its title as "themeName".
        intent.putExtra("themeid", entity.getThemeid());
        intent.putExtra("grade", entity.getClassNum());
        intent.putExtra("themeName", entity.getTitle());
        startActivity(intent);
    }

    static class BookViewHolder {
        TextView titleView;
        ImageView iconView;
        ImageView shadeView;
        ImageView shadeIconView;
        RelativeLayout rootLayout;
    }
}
