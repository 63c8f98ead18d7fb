/*
 * Shows one dubbing album's header, cover image, finished and total counts, and a three-column
 * grid of its voice items. Album JSON reaches parseAlbumDetail from the launch intent's
 * resultAlbum extra, or from a detail request sent when an albumId extra is present. Parsing fills
 * albumDetail and voiceList, and bindData then writes them to the views; missing album or list
 * data closes the screen. Tapping an item opens the video preview with that item's ids and the raw
 * album JSON. The title background fades in as the page scrolls.
 */
package com.lanvifen.studentshd.oraltraining.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.rvhelp.listener.OnItemClickListener;
import com.lanvifen.rvhelp.recyclerview.RefreshRecyclerView;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.DragScrollView;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.oraltraining.adapter.DubbingAlbumDetailAdapter;
import com.lanvifen.studentshd.oraltraining.entity.FunnyAlbumDetailEntity;
import com.lanvifen.studentshd.oraltraining.entity.VoiceBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class DubbingAlbumDetailAct extends NetWorkAct implements DragScrollView.ScrollListener, NetWorkAct.RequestCallback{

    private RelativeLayout titleBg;
    private TextView tvAlbumTitle;
    private TextView tvAlbumDesc, tvTotal, tvFinish;
    private ImageView ivAlbum;
    private RefreshRecyclerView videoList;
    /**
     * Set by parseAlbumDetail only when its album part and list are both present; bindData and
     * setupTitleBar read it.
     */
    private FunnyAlbumDetailEntity albumDetail;
    private DisplayImageOptions imageOptions;
    private List<VoiceBean> voiceList;
    private ImageView ivBack;
    /**
     * Scroll offset over which the title background goes from transparent to opaque.
     */
    public static final int  DRAG_HEIGHT = 200;

    private DubbingAlbumDetailAdapter adapter;
    /**
     * Raw album JSON, taken from the intent or from the last detail response; it is passed on to
     * the preview screen.
     */
    private String resultAlbum = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoadingDialog(Color.rgb(245, 245, 245));
        setContentView(R.layout.act_dubbing_album_detail);
        initViews();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.error(className, "onNewIntent");
        // The JSON carried by the new intent is parsed at once, and a detail request also goes out
        // when the intent has an albumId.
        handleIntent(intent);
        parseAlbumDetail(resultAlbum);
        if(albumDetail != null && albumDetail.getAlbum() != null){
            tvFinish.setText("完成：" + albumDetail.getAlbum().getFinish() + "/");
            adapter.setData(voiceList);
        }else {
            finish();
        }
    }

    private void initData() {
        handleIntent(getIntent());
        String albumId = getIntent().getStringExtra("albumId");
        // With an albumId, the request started in handleIntent supplies the JSON; without one, the
        // JSON extra is parsed directly.
        if(albumId == null || albumId.trim().equals("")){
            parseAlbumDetail(resultAlbum);
        }
    }

    private void handleIntent(Intent intent) {
        LogUtils.error(className, "handleIntent");
        resultAlbum = intent.getStringExtra("resultAlbum");
        String albumId = intent.getStringExtra("albumId");
        if(albumId != null && !albumId.trim().equals("")){
            requestDetail(albumId);
        }
    }

    private void parseAlbumDetail(String resultAlbum) {
        albumDetail = JsonParser.parseObject(resultAlbum, FunnyAlbumDetailEntity.class);
        // Closes the screen unless the album info and the item list are both present.
        if(albumDetail == null || albumDetail.getList() == null
                || albumDetail.getAlbum() == null){
            finish();
        } else {
            voiceList = albumDetail.getList();
            bindData();
        }
    }

    private void initViews() {
        ivAlbum = findViewById(R.id.iv_album);
        titleBg = findViewById(R.id.title_bg);
        tvAlbumTitle = findViewById(R.id.tv_album_title);
        tvAlbumDesc = findViewById(R.id.tv_album_desc);
        tvTotal = findViewById(R.id.tv_total);
        tvFinish = findViewById(R.id.tv_finish);
        videoList = findViewById(R.id.rv_video);
        // Refresh and load-more are turned off; the grid shows only the list that the album JSON
        // carries.
        videoList.setRefreshEnabled(false);
        videoList.setLoadMoreEnabled(false);
        videoList.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new DubbingAlbumDetailAdapter(activity);
        videoList.setAdapter(adapter);
        videoList.setNestedScrollingEnabled(false);

        ivBack = findViewById(R.id.iv_back);
        // The handler inherited from the base class is created only if none exists yet.
        if(handler == null) {
            handler = new Handler();
        }
        titleBg.setBackgroundColor(Color.rgb(245, 245, 245));
    }


    private void bindData() {
        setupTitleBar();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvAlbumTitle.setText(albumDetail.getAlbum().getName());
        tvAlbumDesc.setText(albumDetail.getAlbum().getDescription());
        tvTotal.setText(albumDetail.getAlbum().getTotal());
        tvFinish.setText("完成：" + albumDetail.getAlbum().getFinish() + "/");

        String headUrl = albumDetail.getAlbum().getImg_url();
        // One placeholder covers an empty URI, loading and failure. Loaded images are cached in
        // memory and on disk, stretched to the view, decoded as RGB_565 and faded in over 300 ms.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.video_load_before)
                .showImageOnFail(R.drawable.video_load_before)
                .showImageOnLoading(R.drawable.video_load_before)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        ImageLoader.getInstance().displayImage(headUrl, ivAlbum, imageOptions, new SimpleImageLoadingListener());

        if(voiceList != null){
            adapter.setData(voiceList);
        }
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tourist logins stop here before any item is opened.
                if (DialogUtil.checkTouristLogin(activity)){
                    //游客登录
                    return;
                }
                // Positions are shifted down by one before indexing: position 1 maps to voiceList
                // index 0. With 3 items, position 4 would need index 3 and is dropped.
                if(voiceList == null || voiceList.size() == 0 || voiceList.size() <= (position - 1) || position < 0){
                    return;
                }
                VoiceBean voiceBean = voiceList.get(position - 1);
                if(voiceBean == null){
                    return;
                }
                String unitId = voiceBean.getUnit_id();
                String articleId = voiceBean.getArticle_id();
                String topicName = voiceBean.getName();
                // Grade and VIP flag become ints, with 0 when missing or non-numeric, and are
                // passed on as strings.
                int grade = DataUtils.convertToInt(voiceBean.getGrade(), 0);
                int isVip = DataUtils.convertToInt(voiceBean.getIsVip(), 0);

                Intent intent = new Intent(DubbingAlbumDetailAct.this, FunnyDubbingPreviewVideoAct.class);
                intent.putExtra("isPortrait", true);
                intent.putExtra("name", topicName);
                intent.putExtra("labelGrade", String.valueOf(grade));
                intent.putExtra("labelIsVip", String.valueOf(isVip));
                intent.putExtra("unit_id", unitId);
                intent.putExtra("article_id", articleId);
                intent.putExtra(LaunchFlags.dubbingFromKey, 3004);
                intent.putExtra("resultAlbum", resultAlbum);
                startActivity(intent);
            }
        });
    }

    private void requestDetail(String albumId) {
        String url = "https://api.example/stuhd/spoken/albumdetail";
        String[] keys ={"id"};
        String[] values = {albumId};
        // onReqSuccess accepts only a response with this code.
        reqPostParams(url, keys, values, 20038, this, true);
    }

    @Override
    public void onReqSuccess(String result, int requestCode) {
        if (requestCode == 20038){
            // An empty body is ignored, so the album shown so far stays in place.
            if(result == null || result.trim().equals("")){
                return;
            }
            // Kept so a later item click forwards the freshest JSON.
            resultAlbum = result;
            parseAlbumDetail(resultAlbum);
        }
    }

    @Override
    public void onReqFailure(int errorCode, String errorMessage, int requestCode) {
        // Errors are reported the same way for every request code.
        NetWorkUtil.handleRequestError(errorCode, getApplicationContext(), errorMessage);
    }

    private void setupTitleBar() {
        setTitleBarColor(Color.rgb(118, 118, 118), Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.arrow_back_selector);
        setTitleText(true, albumDetail.getAlbum().getName());
        // Finish and total together, e.g. finish 3 and total 5 show as 完成：3/5.
        setRightText(true, "完成：" + albumDetail.getAlbum().getFinish() + "/" + albumDetail.getAlbum().getTotal());
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public void onScrollChanged(View who, int x, int y, int oldx, int oldy) {
        titleBg.setVisibility(View.VISIBLE);
        // Below DRAG_HEIGHT the alpha equals y / DRAG_HEIGHT: a scroll of 50 gives 0.25 and 100
        // gives 0.5; from 200 on the background stays fully opaque.
        if(y < DRAG_HEIGHT){
            titleBg.setAlpha(1.0f - ((float)(DRAG_HEIGHT - y) / (float)DRAG_HEIGHT));
        } else {
            titleBg.setAlpha(1.0f);
        }
    }
}
