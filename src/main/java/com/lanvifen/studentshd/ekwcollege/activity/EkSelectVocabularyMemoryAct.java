/*
 * Shows a grid of book entries split across three tabs and opens the chosen entry's word list. On
 * create, it loads the cached entries for the book type taken from the intent and shows the first
 * tab. Each onResume requests a fresh list; a non-empty reply replaces entities, is saved to the
 * cache and redraws whichever tab currentTab names. Tab clicks update currentTab and restyle the
 * headers, and every tab filters the same shared entities list by its type field. Tapping an entry
 * starts PartWordsActivity with the book type, theme id and title.
 */
package com.lanvifen.studentshd.ekwcollege.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.adapter.BookSelectedAdapter;
import com.lanvifen.studentshd.ekwcollege.entity.SelectEntity;
import com.lanvifen.studentshd.global.cache2.SelectPrefsStore;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, grid-item and request-result listener, so every callback below reads and
 * writes the same entities list and currentTab.
 */
public class EkSelectVocabularyMemoryAct extends NetWorkAct implements View.OnClickListener, AdapterView.OnItemClickListener, NetWorkAct.ReqResultListener {

    private GridView wordsGridView;

    private LinearLayout upGradeLayout, downGradeLayout, addGradeLayout; // 各个模块布局
    private TextView upGradeText, downGradeText, addGradeText; // 模块标题
    private ImageView upGradeLine, downGradeLine, addGradeLine; // 模块分割线

    /**
     * Read from the "type" extra, defaulting to 0; it keys the cache, is sent as the request's
     * type parameter and is passed on to PartWordsActivity.
     */
    private int bookType;

    /**
     * The full, unfiltered list from the cache or the last parsed reply; tabs never keep their own
     * copies but filter this list each time they are shown.
     */
    private List<SelectEntity> entities;
    private BookSelectedAdapter adapter;

    private SelectPrefsStore dataCache;
    /**
     * 0, 1 and 2 stand for the first, second and third tab. It starts at 0 to match the first-tab
     * list shown by initData.
     */
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_smart_words_book);
        initViews();
        initData();
        wrapContentForScaling();
    }

    private void initViews() {
        // UI布局
        wordsGridView = (GridView) findViewById(R.id.select_smart_words_gv);

        upGradeText = (TextView) findViewById(R.id.up_grade);
        downGradeText = (TextView) findViewById(R.id.down_grade);
        addGradeText = (TextView) findViewById(R.id.add_grade);

        upGradeLayout = (LinearLayout) findViewById(R.id.up_grade_ll);
        downGradeLayout = (LinearLayout) findViewById(R.id.down_grade_ll);
        addGradeLayout = (LinearLayout) findViewById(R.id.add_grade_ll);

        upGradeLine = (ImageView) findViewById(R.id.up_grade_line);
        downGradeLine = (ImageView) findViewById(R.id.down_grade_line);
        addGradeLine = (ImageView) findViewById(R.id.add_grade_line);

        findViewById(R.id.title_iv_left).setOnClickListener(this);
        upGradeText.setOnClickListener(this);
        downGradeText.setOnClickListener(this);
        addGradeText.setOnClickListener(this);
    }

    private void initData() {
        // A Handler built with no arguments binds to the current thread's looper, which is the
        // main thread here because onCreate runs on it.
        handler = new Handler();
        bookType = getIntent().getIntExtra("type", 0);
        dataCache = new SelectPrefsStore(activity);
        initTitleBar();
        // With book type 1 the third tab is removed from the layout, so its header cannot be
        // tapped and currentTab cannot become 2 through onClick.
        if (bookType == 1) {
            addGradeLayout.setVisibility(View.GONE);
        }

        downGradeLine.setVisibility(View.INVISIBLE);
        downGradeLine.setVisibility(View.INVISIBLE);
        // Cached lists for this bookType are shown first, so the grid has content before the
        // network reply arrives; the views bound in initViews must already exist here.
        entities = dataCache.getSelects(bookType);
        adapter = new BookSelectedAdapter(this);
        showDefaultEntities(entities);
        wordsGridView.setAdapter(adapter);
        wordsGridView.setOnItemClickListener(this);
    }

    /**
     * Keeps only entries whose type is "1"; for types [1, 2, 1, EX] the adapter gets the two "1"
     * entries. It does not notify the adapter itself: initData calls it before the adapter is
     * attached, and onUp notifies afterwards.
     */
    private void showDefaultEntities(List<SelectEntity> entities) {
        List<SelectEntity> defaultEntities = new ArrayList<>();
        if(entities!=null && entities.size()>0){
            for(int i = 0;i<entities.size();i++){
                if("1".equals(entities.get(i).getType())){
                    defaultEntities.add(entities.get(i));
                }
            }
        }
        if(defaultEntities.size()>0){
            adapter.setEntities(defaultEntities);
        }
    }

    private void initTitleBar() {
        setTitleBarColor(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.back_selector);
        setTitleText(true, "选择教材");

    }

    /**
     * Restyles the headers so only the first tab is highlighted and underlined, then redraws the
     * grid with the type "1" entries.
     */
    public void onUp() {
        showDefaultEntities(entities);
        upGradeText.setTextColor(getResources().getColor(R.color.custom_text_color_3));
        downGradeText.setTextColor(getResources().getColor(R.color.custom_text_color_6));
        addGradeText.setTextColor(getResources().getColor(R.color.custom_text_color_6));

        upGradeLine.setVisibility(View.VISIBLE);
        downGradeLine.setVisibility(View.INVISIBLE);
        addGradeLine.setVisibility(View.INVISIBLE);

        adapter.notifyDataSetChanged();

    }

    /**
     * Second-tab counterpart of onUp: highlights the second header and shows entries whose type is
     * "2".
     */
    public void onDown() {

        upGradeText.setTextColor(getResources().getColor(R.color.custom_text_color_6));
        downGradeText.setTextColor(getResources().getColor(R.color.custom_text_color_3));
        addGradeText.setTextColor(getResources().getColor(R.color.custom_text_color_6));

        upGradeLine.setVisibility(View.INVISIBLE);
        downGradeLine.setVisibility(View.VISIBLE);
        addGradeLine.setVisibility(View.INVISIBLE);

        List<SelectEntity> temp = new ArrayList<>();
        if(entities!=null && entities.size()>0){
            for(int i = 0;i<entities.size();i++){
                if("2".equals(entities.get(i).getType())){
                    temp.add(entities.get(i));
                }
            }
            // The adapter is given the filtered list only when it has at least one entry.
            if(temp.size()>0){
                adapter.setEntities(temp);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Third-tab counterpart of onUp, filtering on the type "EX".
     */
    public void onAdd() {
        upGradeText.setTextColor(getResources().getColor(R.color.custom_text_color_6));
        downGradeText.setTextColor(getResources().getColor(R.color.custom_text_color_6));
        addGradeText.setTextColor(getResources().getColor(R.color.custom_text_color_3));

        upGradeLine.setVisibility(View.INVISIBLE);
        downGradeLine.setVisibility(View.INVISIBLE);
        addGradeLine.setVisibility(View.VISIBLE);

        List<SelectEntity> temp = new ArrayList<>();
        if(entities!=null && entities.size()>0){
            for(int i = 0;i<entities.size();i++){
                if("EX".equals(entities.get(i).getType())){
                    temp.add(entities.get(i));
                }
            }
            if(temp.size()>0){
                adapter.setEntities(temp);
            }
            adapter.notifyDataSetChanged();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen becomes visible, including on return from PartWordsActivity,
        // so the list is requested again on every return.
        if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
            // 20017: request flag for the book list
            reqPostParams("https://mapi.learning.example/stuhd/college/maplist", new String[]{"type"}, new String[]{String.valueOf(bookType)}, 20017, this,false);
        } else {
            //没网
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the grid's adapter, so the position indexes the filtered list
        // currently displayed, not entities.
        SelectEntity currentEntity = (SelectEntity) parent.getAdapter().getItem(position);

        // Marks the tapped cell and redraws before the next screen is started.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        Intent intent = new Intent();
        intent.setClass(EkSelectVocabularyMemoryAct.this, PartWordsActivity.class);
        intent.putExtra("type", bookType);
        intent.putExtra("themeid", currentEntity.getThemeid());
        intent.putExtra("themeName", currentEntity.getTitle());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.up_grade:
                // Each tab case acts only when the tab changes, so tapping the tab already shown
                // does not refilter or redraw.
                if (currentTab != 0) {
                    currentTab = 0;
                    onUp();
                }
                break;
            case R.id.down_grade:
                if (currentTab != 1) {
                    currentTab = 1;
                    onDown();
                }
                break;
            case R.id.add_grade:
                if (currentTab != 2) {
                    currentTab = 2;
                    onAdd();
                }
                break;
            case R.id.title_iv_left: // 点击返回
                finish();
                break;
        }
    }

    @Override
    public void onReqSuccess(String data, int flag) {
        // Matches the flag passed by the request in onResume.
        if (flag == 20017) {
            try {

                LogUtils.e(TAG, "智能口语、词汇记忆=======》" + data);
                entities = JsonBuilder.toObjectArray(data, SelectEntity.class);
                if (entities != null && entities.size() > 0) {
                    // The raw reply string is stored rather than the parsed list, and only when
                    // parsing gave at least one entry, so the cache keeps the last non-empty
                    // reply.
                    dataCache.saveSelects(bookType, data);
                    // Redraws the tab the user is on by calling its method directly, bypassing
                    // onClick's change check; onUp is used for tab 0, so the default tab picks up
                    // the new data too.
                    switch (currentTab) {
                        case 0:
                            onUp();
                            break;
                        case 1:
                            onDown();
                            break;
                        case 2:
                            onAdd();
                            break;
                    }
                }
            } catch (Exception e) {
                // A reply that fails to parse is only printed, and the grid keeps what it already
                // showed.
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onReqFailure(int errCode, String errMsg, int flag) {
        // Only the error is reported; the grid keeps the cached or earlier entries.
        NetWorkUtil.showRequestError(errCode, getApplicationContext(), errMsg);
    }
}
