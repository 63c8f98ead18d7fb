/*
 * Shows dubbing albums in a two-column grid, split into three school-period tabs whose lists and
 * page counters are kept apart in memory. A tab click, pull-to-refresh or load-more posts the
 * period code and a page number, and the success callback sends the parsed page through
 * cacheAlbums. cacheAlbums updates the active period's list, redraws the adapter and stores that
 * list as JSON in shared preferences. Tapping an album saves its id and opens the detail screen;
 * on return, onResume raises that album's finish count locally when an app-wide flag is set.
 * Callbacks read schoolPeriod to decide which period to write to, so it must be set before a
 * request goes out.
 */
package com.lanvifen.studentshd.oraltraining.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.oraltraining.adapter.DubbingAlbumAdapter;
import com.lanvifen.studentshd.oraltraining.entity.DubbingAlbumListEntity;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 配音专辑
 */

public class DubbingAlbumAct extends NetWorkAct implements View.OnClickListener, NetWorkAct.RequestCallback, DubbingAlbumAdapter.DubbingAlbumClickListener {

    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private DubbingAlbumAdapter adapter;
    private TextView tvPrimary, tvMiddle, tvHigh;
    /**
     * Code of the visible tab; response callbacks read it when they run to pick the list and page
     * counter to update, and getSchoolPeriod returns it unchanged for an unrecognised user value.
     */
    private String schoolPeriod = "2"; //默认教材 1小学  2初中  3高中
    /**
     * Last page loaded for each period: load-more asks for this plus one, only a successful
     * load-more raises it, and a successful refresh sets it back to 1.
     */
    private int primaryPage = 1;
    private int middlePage = 1;
    private int highPage = 1;
    /**
     * Refresh replaces a period's contents, load-more appends to them, and a tab switch reuses a
     * non-empty list without any request.
     */
    private List<DubbingAlbumListEntity> primaryAlbums = new ArrayList<>();
    private List<DubbingAlbumListEntity> middleAlbums = new ArrayList<>();
    private List<DubbingAlbumListEntity> highAlbums = new ArrayList<>();
    /**
     * Holds the page most recently parsed from a response, or the list rebuilt in onResume, which
     * is not always the list the adapter shows.
     */
    private List<DubbingAlbumListEntity> albums;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoadingDialog(Color.rgb(245, 245, 245));
        activity = DubbingAlbumAct.this;
        setContentView(R.layout.act_dubbing_album_list);
        // initViews must run first: initAdapter calls getSchoolPeriod, which highlights tabs
        // through the TextViews that initViews looks up.
        initViews();
        initAdapter();
        initTitleBar();
        DeviceInfoUtil.initScreenSize(this);
    }



    private void initViews() {
        swipeLayout = findViewById(R.id.swipeToLoadLayout);
        recyclerView = findViewById(R.id.swipe_target);
        tvPrimary = findViewById(R.id.tv_primary);
        tvMiddle = findViewById(R.id.tv_middle);
        tvHigh = findViewById(R.id.tv_high);
        tvPrimary.setOnClickListener(this);
        tvMiddle.setOnClickListener(this);
        tvHigh.setOnClickListener(this);
        initRefreshListeners();
    }

    private void initAdapter() {
        UserInfoEntity info = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        // When no user info is held, a fresh entity is used so the period lookup below still runs
        // on an object.
        if (info == null) {
            info = new UserInfoEntity();
        }
        //教材:1小学　2初中　3高中
        schoolPeriod = getSchoolPeriod(info.getSchool_period());

        // The first page of the user's period is requested with the refresh code, so its response
        // replaces that period's list and resets its page counter.
        requestAlbums(schoolPeriod, 1, 20039);
        adapter = new DubbingAlbumAdapter(activity, LayoutInflater.from(activity), albums, DubbingAlbumAct.this);
        layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        // Gives every cell 19dp on the left and right and 30dp below; onDraw adds nothing beyond
        // the default drawing.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = (int) getResources().getDimension(R.dimen.dp_19);
                outRect.right = (int) getResources().getDimension(R.dimen.dp_19);
                outRect.bottom = (int) getResources().getDimension(R.dimen.dp_30);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int refresh = EkwStudentApp.getInstance().getRefreshAlbumList();
        //从详情页返回后更新所点专辑的完成数
        if (1 == refresh) {
            // Clearing the flag at once makes the update below run only once per flagged return.
            EkwStudentApp.getInstance().setRefreshAlbumList(0);
            // Reads the id that itemCardviewClick stored when the album was opened.
            String albumItemId = SharedPrefsUtils.getSpValueInFile(activity, "dubbinglist", "albumlist_itemid");
            try {
                // The current period's shown list is used. When it is empty, the list is rebuilt
                // from the JSON written by cacheAlbums. That cache holds whichever period was
                // updated last.
                albums = getPeriodAlbums();
                // A null parse result or a null stored id ends up in the catch below.
                if (albums.isEmpty()) {
                    String albumsJson = SharedPrefsUtils.getSpValueInFile(activity, "dubbinglist", "albumlist_content");
                    albums = JsonParser.parseArray(albumsJson, DubbingAlbumListEntity.class);
                }
                for (int i = 0; i < albums.size(); i++) {
                    if (albumItemId.equals(albums.get(i).getId())) {
                        DubbingAlbumListEntity albumListEntity = albums.get(i);

                        String finishCount = albumListEntity.getFinish();
                        String totalCount = albumListEntity.getTotal();
                        // Adds one to the opened album's finish count, capped at its total: finish
                        // 3 of total 5 becomes 4, while 5 of 5 stays 5. Non-numeric counts are
                        // read as 0.
                        int getFinish = DataUtils.convertToInt(finishCount, 0);
                        int getTotal = DataUtils.convertToInt(totalCount, 0);
                        getFinish++;
                        if (getFinish <= getTotal) {
                            albums.get(i).setFinish("" + getFinish);
                        }
                        albumListEntity.setAlbum_new("0");
                        break;
                    }
                }
                // The adapter gets whichever list was just updated, so a list rebuilt from the
                // stored JSON becomes the one shown.
                adapter.setAlbums(albums);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                // Any failure in the lookup or parse is only logged.
                LogUtils.error(className, e.toString());
            }
        }
    }

    @Override
    public void itemCardviewClick(String albumId) {
        // Stored under the key onResume reads, so this album's finish count can be raised when the
        // user comes back.
        SharedPrefsUtils.setSpValueInFile(activity, "dubbinglist","albumlist_itemid", albumId);
        Intent intent = new Intent(DubbingAlbumAct.this, DubbingAlbumDetailAct.class);
        intent.putExtra("albumId", albumId);
        startActivity(intent);
    }

    /**
     * Posts the period code and page number. requestCode 20039 marks a refresh and 20040 a
     * load-more, and onReqSuccess branches on it.
     */
    private void requestAlbums(String schoolPeriod, int page, int requestCode) {
        String url = "https://api.example/stuhd/spoken/albumlist";
        String[] keys = {"xueduan", "page"};
        String[] values = {schoolPeriod, page + ""};
        reqPostParams(url, keys, values, requestCode, this, true);
    }

    private void refreshAdapter(List<DubbingAlbumListEntity> list) {
        adapter.setAlbums(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Any code other than "1" or "3" yields the middle list, which matches the default tab.
     */
    private List<DubbingAlbumListEntity> getPeriodAlbums() {
        switch (schoolPeriod) {
            case "1":
                return primaryAlbums;
            case "3":
                return highAlbums;
            default:
                return middleAlbums;
        }
    }

    @Override
    public void onReqSuccess(String result, int requestCode) {
        switch (requestCode) {
            case 20039:
                // The refresh spinner is stopped before any check, so an empty body still ends it.
                swipeLayout.setRefreshing(false);
                if (result == null || result.trim().equals("")) {
                    return;
                }
                albums = JsonParser.parseArray(result, DubbingAlbumListEntity.class);
                if (albums != null && albums.size() > 0) {
                    // A non-empty refresh replaces the active period's list and restarts its
                    // paging at 1.
                    cacheAlbums(albums, schoolPeriod, false);
                    resetPage(schoolPeriod);
                } else {
                    ToastUtil.getInstance().showToast(activity, "没有最新数据了");
                }
                break;
            case 20040:
                swipeLayout.setLoadingMore(false);
                // A literal empty JSON array also counts as the end of the data.
                if (result == null || result.trim().equals("") || "[]".equals(result)) {
                    ToastUtil.getInstance().showToast(activity, "没有更多数据了");
                    return;
                }
                albums = JsonParser.parseArray(result, DubbingAlbumListEntity.class);
                if (albums != null && albums.size() > 0) {
                    // Only a non-empty page is appended and advances the counter, so an empty or
                    // failed load-more asks for the same page next time.
                    cacheAlbums(albums, schoolPeriod, true);
                } else {
                    ToastUtil.getInstance().showToast(activity, "没有更多数据了");
                }
                break;
            default:
                break;
        }
    }

    /**
     * When increase is true, the period's page counter rises and the page is appended; otherwise
     * the list is cleared first. The whole list then goes to the adapter and is written as JSON to
     * the one shared key that onResume falls back to. Codes other than "1" to "3" change nothing.
     */
    private void cacheAlbums(List<DubbingAlbumListEntity> resultAlbums, String schoolPeriod, boolean increase) {
        switch (schoolPeriod) {
            case "1":
                if (increase) {
                    primaryPage++;
                } else {
                    primaryAlbums.clear();
                }
                primaryAlbums.addAll(resultAlbums);
                refreshAdapter(primaryAlbums);

                String primaryAlbumsJson = JsonParser.toJson(primaryAlbums);
                SharedPrefsUtils.setSpValueInFile(activity, "dubbinglist", "albumlist_content", primaryAlbumsJson);
                break;
            case "2":
                if (increase) {
                    middlePage++;
                } else {
                    middleAlbums.clear();
                }
                middleAlbums.addAll(resultAlbums);
                refreshAdapter(middleAlbums);

                String middleAlbumsJson = JsonParser.toJson(middleAlbums);
                SharedPrefsUtils.setSpValueInFile(activity, "dubbinglist", "albumlist_content", middleAlbumsJson);
                break;
            case "3":
                if (increase) {
                    highPage++;
                } else {
                    highAlbums.clear();
                }
                highAlbums.addAll(resultAlbums);
                refreshAdapter(highAlbums);

                String highAlbumsJson = JsonParser.toJson(highAlbums);
                SharedPrefsUtils.setSpValueInFile(activity, "dubbinglist", "albumlist_content", highAlbumsJson);
                break;
        }
    }

    private void resetPage(String schoolPeriod) {
        switch (schoolPeriod) {
            case "1":
                primaryPage = 1;
                break;
            case "2":
                middlePage = 1;
                break;
            case "3":
                highPage = 1;
                break;
        }
    }

    @Override
    public void onReqFailure(int errorCode, String errorMessage, int requestCode) {
        switch (requestCode) {
            // A refresh failure clears both indicators. Other request codes stop loading more and
            // report the error.
            case 20039:
                // Both indicators are stopped here, since a refresh request can also come from a
                // tab switch or the first load.
                swipeLayout.setRefreshing(false);
                swipeLayout.setLoadingMore(false);
                NetWorkUtil.handleRequestError(errorCode, getApplicationContext(), errorMessage);
                break;
            default:
                swipeLayout.setLoadingMore(false);
                NetWorkUtil.handleRequestError(errorCode, getApplicationContext(), errorMessage);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // schoolPeriod changes before loadOrRequest, so the response to any request it sends is
        // filed under the new tab.
        switch (v.getId()) {
            case R.id.tv_primary:
                schoolPeriod = "1";
                loadOrRequest(primaryAlbums, "1");
                highlightTab(tvPrimary, tvMiddle, tvHigh);
                break;
            case R.id.tv_middle:
                schoolPeriod = "2";
                loadOrRequest(middleAlbums, "2");
                highlightTab(tvMiddle, tvPrimary, tvHigh);
                break;
            case R.id.tv_high:
                schoolPeriod = "3";
                loadOrRequest(highAlbums, "3");
                highlightTab(tvHigh, tvPrimary, tvMiddle);
                break;
        }
    }

    /**
     * Shows the stored list when it has items; otherwise requests page 1 as a refresh, and that
     * response fills the list.
     */
    private void loadOrRequest(List<DubbingAlbumListEntity> localAlbums, String schoolPeriod) {
        if (localAlbums != null && localAlbums.size() > 0) {
            refreshAdapter(localAlbums);
        } else {
            requestAlbums(schoolPeriod, 1, 20039);
        }
    }

    private void highlightTab(TextView clickView, TextView unClickView1, TextView unClickView2) {
        // The first view gets the pressed background with white text; the other two get dark grey
        // text on white.
        clickView.setTextColor(Color.WHITE);
        clickView.setBackgroundResource(R.drawable.custom_round40_shape_topic_pressed);
        unClickView1.setTextColor(Color.rgb(51, 51, 51));
        unClickView1.setBackgroundColor(Color.WHITE);
        unClickView2.setTextColor(Color.rgb(51, 51, 51));
        unClickView2.setBackgroundColor(Color.WHITE);
    }

    //教材:1小学　2初中　3高中
    public String getSchoolPeriod(String schoolPrimary) {
        // Maps the user's stored period string to its code and highlights the matching tab; any
        // other string keeps the current code and leaves the tabs as they are.
        switch (schoolPrimary) {
            case "school_primary":
                highlightTab(tvPrimary, tvMiddle, tvHigh);
                return "1";
            case "school_middle":
                highlightTab(tvMiddle, tvPrimary, tvHigh);
                return "2";
            case "school_high":
                highlightTab(tvHigh, tvPrimary, tvMiddle);
                return "3";
        }
        return schoolPeriod;
    }

    private void initRefreshListeners() {
        //下拉刷新
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestAlbums(schoolPeriod, 1, 20039);
            }
        });
        //上拉加载
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Starts from the active period's counter and asks for the next page: with
                // middlePage at 1 the request is for page 2, and the counter becomes 2 only after
                // that page arrives.
                int page = 1;
                switch (schoolPeriod) {
                    case "1":
                        page = primaryPage;
                        break;
                    case "2":
                        page = middlePage;
                        break;
                    case "3":
                        page = highPage;
                        break;
                }
                requestAlbums(schoolPeriod, page + 1, 20040);
            }
        });
    }

    private void initTitleBar() {
        setTitleBarBackground(Color.rgb(255, 255, 255));
        setLeftIcon(true, R.drawable.arrow_back_selector);
        setTitleText(true, "配音专辑");
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
