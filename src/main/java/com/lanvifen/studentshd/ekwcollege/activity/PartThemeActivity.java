/*
 * Shows a horizontally scrolling gallery of level cards for one theme, identified by the intent's
 * themeid and themeName extras. initData fills the gallery from a level cached in LevelPrefsStore,
 * and each onResume posts request 20005, whose reply replaces the cards and rewrites that cache.
 * Each card's exercise button either opens the reading-training screen from a database inside an
 * already-present package or downloads that package through fileCallback. Each card's confirm
 * button posts request 20012, whose reply opens the answering screen. The selectedTheme and
 * selectedDetail fields carry the tapped card from the click to onReqSuccess.
 */
package com.lanvifen.studentshd.ekwcollege.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.http.NetworkRequest;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.lanvifen.studentshd.ekwcollege.entity.LevelEntity;
import com.lanvifen.studentshd.entity.SendTextBean;
import com.lanvifen.studentshd.ekwcollege.entity.ThemeDetailsEntity;
import com.lanvifen.studentshd.ekwcollege.entity.ThemeEntity;
import com.lanvifen.studentshd.ekwcollege.entity.WordsBean;
import com.lanvifen.studentshd.global.cache2.LevelPrefsStore;
import com.lanvifen.studentshd.global.constants.StoragePaths;
import com.lanvifen.studentshd.global.customview.CircleProgressBar;
import com.lanvifen.studentshd.global.customview.ConfirmDialog2;
import com.lanvifen.studentshd.global.customview.GalleryView;
import com.lanvifen.studentshd.global.customview.dialog2.VipPrivilegeDialog;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.BitmapHelper;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DeviceUtils;
import com.lanvifen.studentshd.global.utils.DialogUtils;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.global.utils.LocalFileUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.NumberUtils;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartThemeActivity extends NetWorkAct implements NetWorkAct.ReqResultListener {

    /**
     * Both values come from the intent in initData; themeId is sent with every request and forms
     * part of the cache key.
     */
    private String      themeId;
    private String      themeName;
    /**
     * Result of NumberUtils.findCurrentIndex; the gallery then selects the card at currentIndex -
     * 1.
     */
    private int         currentIndex;
    private TextView    currentNumText;
    private TextView    calculateNumText;
    private GalleryView galleryView;
    /**
     * Exercise button of the card whose download was last started, so progress and the final label
     * land on that card; it stays null until the first download tap.
     */
    private TextView    downloadText;

    private LevelPrefsStore         levelCache;
    private CircleProgressBar       progressBar;
    private ThemeAdapter            themeAdapter;
    private ConfirmDialog2          confirmDialog;
    private ArrayList<SendTextBean> sendTexts;
    private List<ThemeEntity>       themes;
    private ThemeEntity             selectedTheme;   // 选中的主题
    private ThemeDetailsEntity      selectedDetail;  // 选中的关卡
    /**
     * Taken from the "qtype" field of the 20012 reply and passed on to the answering screen.
     */
    private String                  qType;

    /**
     * True only for the first request from onResume; every later resume passes false to
     * reqPostParams.
     */
    private boolean firstRequest  = true;
    /**
     * Set in fileCallback.onStart and cleared on success or failure; while it is true, taps on a
     * card's download path do nothing.
     */
    private boolean downloading;
    /**
     * Fixed at 2. It is part of the cache key, is sent as "themeType" and "maptype", and is passed
     * to the next screens as "type".
     */
    private int     themeType     = 2;
    /**
     * Re-read on every onResume, so a VIP change made elsewhere applies when the user comes back.
     */
    private CommonVIPPowerEntity vipPower;

    /**
     * One callback is shared by all cards. Each view update is posted through runOnUiThread, and
     * each update writes to whichever button downloadText holds at that moment.
     */
    private NetworkRequest.NetworkFileCallBack fileCallback = new NetworkRequest.NetworkFileCallBack() {

        @Override
        public void onStart() {
            downloading = true;
        }

        @Override
        public void onLoading(final float current) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (downloadText != null) {
                        // The float is truncated, not rounded, so a progress of 42.7 shows as
                        // "42%".
                        downloadText.setText((int) current + "%");
                    }
                }
            });
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo, String filePath, long fileSize) {
            LogUtils.e("part", "onSuccess========responseInfo========>" + responseInfo.result);
            // Clearing the flag before the label update lets the next tap start another download.
            downloading = false;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (downloadText != null) {
                        downloadText.setText(R.string.ek_exercise);
                    }
                }
            });
        }

        @Override
        public void onFailure(HttpException exception, String filePath, long fileSize) {
            // A failure also clears the flag and restores the label, so the user can tap again to
            // retry.
            downloading = false;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (downloadText != null) {
                        downloadText.setText(R.string.ek_exercise);
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_part);
        // initViews must run first, because initData writes to the progress bar, text views and
        // gallery that it looks up.
        initViews();
        initData();
        wrapContentForScaling();
    }

    private void initViews() {
        galleryView = (GalleryView) findViewById(R.id.custom_part_gv);
        progressBar = (CircleProgressBar) findViewById(R.id.circle_progress);
        currentNumText = (TextView) findViewById(R.id.current_aad_num);
        calculateNumText = (TextView) findViewById(R.id.calculate_num_tv);
        ImageView leftIcon = (ImageView) findViewById(R.id.title_iv_left);
        leftIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back icon in the title bar closes this screen.
                PartThemeActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        // When offline, only a toast is shown and the gallery keeps whatever initData loaded from
        // the cache.
        if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
            HashMap<String, String> params = new HashMap<String, String>();
            // Both fields come from the intent and cached state in initData, which runs
            // in onCreate before the first onResume.
            params.put("themeid", themeId);
            params.put("themeType", String.valueOf(themeType));
            // Request code 20005 routes the reply to the first case of onReqSuccess.
            reqPostParams("https://mapi.example/stuhd/college/getpointsinfo", params, 20005, this, firstRequest);
            firstRequest = false;
        } else {
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
        }
    }

    private void initData() {
        // The store must exist before the cache read below and before onReqSuccess saves to it.
        levelCache = new LevelPrefsStore(activity);
        themeId = getIntent().getStringExtra("themeid");
        themeName = getIntent().getStringExtra("themeName");
        initTitleBar();

        // The key is an int plus a String, so it concatenates as text: themeType 2 with themeId
        // "17" gives the key "217".
        LevelEntity levelEntity = levelCache.getLevel(themeType + themeId);
        themeAdapter = new ThemeAdapter();
        themes = new ArrayList<>();
        // With no cached level, themes stays an empty list, so the gallery shows no cards and the
        // counters keep their layout values until request 20005 returns.
        if (levelEntity != null) {
            themes = levelEntity.getThemees();
            calculateNumText.setText("累计文章数");
            progressBar.setMaxProgress(100);
            progressBar.setProgress(DataUtils.toInt(levelEntity.getCurProgress(), 0));
            currentNumText.setText(levelEntity.getTotals());
            // getThemees can return null. Replacing it keeps the adapter and the cast below
            // working on a real list.
            if (themes == null) {
                themes = new ArrayList<>();
            }
        }
        movePassDetailsToEnd(themes);
        themeAdapter.setThemes(themes);
        galleryView.setAdapter(themeAdapter);
        // The cast needs the list to be an ArrayList instance at runtime.
        currentIndex = NumberUtils.findCurrentIndex((ArrayList<ThemeEntity>) themes);
        // For example, a currentIndex of 3 selects position 2, the third card. A value of 0 or
        // less leaves the gallery at its default selection.
        if (currentIndex >= 1) {
            galleryView.setSelection(currentIndex - 1);
        }
    }

    /**
     * Reorders each theme's detail list in place so that the entry whose method is "pass" sits
     * last. For example, [pass, a, b] becomes [a, b, pass]. This ordering matters because the
     * cards use get(0) for download and training, and get(1) for the confirm request and the star
     * rating.
     */
    private void movePassDetailsToEnd(List<ThemeEntity> themes) {
        if (themes != null && themes.size() > 0) {
            for (int i = 0; i < themes.size(); i++) {
                List<ThemeDetailsEntity> details = themes.get(i).getList();
                ThemeDetailsEntity detailsEntity = null;
                for (int j = 0; j < details.size(); j++) {
                    if ("pass".equals(details.get(j).getMethod())) {
                        detailsEntity = details.get(j);
                        details.remove(j);
                    }
                }
                // The entry is appended only after the inner loop finishes, so the loop never
                // reaches it again.
                if (detailsEntity != null) {
                    themes.get(i).getList().add(detailsEntity);
                }
            }
        }
    }

    @Override
    public void onReqSuccess(String result, int what) {
        // The cases match the request codes passed to reqPostParams in onResume and in the confirm
        // button's click handler.
        switch (what) {
            case 20005:     // 专题数据
                LogUtils.e(tag, "THEME_PART_DATAS===============+" + result);
                try {
                    ArrayList<LevelEntity> list = JsonResponseParser.parseLevelList(this, result);
                    if (list != null && list.size() > 0) {
                        // Only the first parsed level is used; any further entries in the reply
                        // are ignored.
                        LevelEntity levelEntity = list.get(0);
                        if (levelEntity != null) {
                            // Caches the parsed level under the same key that initData
                            // reads, so the next launch can show it without waiting for the
                            // network.
                            levelCache.saveJson(themeType + themeId, JsonBuilder.toJsonString(levelEntity));
                            progressBar.setMaxProgress(100);
                            progressBar.setProgress(DataUtils.toInt(levelEntity.getCurProgress(), 0));
                            currentNumText.setText(levelEntity.getTotals());
                            calculateNumText.setText("累计文章数");
                            List<ThemeEntity> tempThemes;
                            // The reply gets the same treatment as the cached data in initData:
                            // nulls are replaced, the pass entries are moved, and the adapter and
                            // selection are reset.
                            tempThemes = levelEntity.getThemees();

                            if (tempThemes == null) {
                                tempThemes = new ArrayList<>();
                            }
                            movePassDetailsToEnd(tempThemes);
                            themeAdapter.setThemes(tempThemes);
                            // Setting the adapter again makes the gallery rebuild from the new
                            // list before the selection is restored.
                            galleryView.setAdapter(themeAdapter);
                            currentIndex = NumberUtils.findCurrentIndex((ArrayList<ThemeEntity>) tempThemes);
                            if (currentIndex >= 1) {
                                galleryView.setSelection(currentIndex - 1);
                            }
                            themeAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20012:    // 文章题目

                ArrayList<WordsBean> wordsList = null;
                try {
                    // The reply is expected to be a JSON array whose first object holds "list", a
                    // JSON string of words, and "qtype".
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String string = jsonObject.getString("list");
                    qType = jsonObject.getString("qtype");
                    wordsList = (ArrayList<WordsBean>) JsonResponseParser.parseWordsList(string);
                } catch (Exception e) {
                }

                if (wordsList == null || wordsList.isEmpty()) {
                    ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.result_failure);
                } else {
                    // selectedDetail and selectedTheme were set by the confirm tap that sent this
                    // request, so these extras describe the second detail of that card.
                    Intent intent = new Intent(PartThemeActivity.this, EkTopicOvercomeLevelAct.class);
                    intent.putExtra("data", wordsList);
                    intent.putExtra("themeid", themeId);
                    intent.putExtra("levelid", selectedDetail.getLevelid());
                    intent.putExtra("compid", selectedDetail.getCompid());
                    intent.putExtra("dataid", selectedDetail.getDataid());
                    intent.putExtra("qtype", qType);
                    intent.putExtra("type", themeType);
                    intent.putExtra("themebean", selectedTheme);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int what, String error, int errorCode) {
    }

    /**
     * setThemes must be called before the adapter is attached, because getCount reads themeList
     * and that list starts out null.
     */
    private class ThemeAdapter extends BaseAdapter {

        /**
         * A single holder field is shared by every getView call and is reassigned on each one. For
         * that reason, the click listeners read the holder from the clicked view's tag instead.
         */
        ViewHolder        holder    = null;
        List<ThemeEntity> themeList = null;

        @Override
        public int getCount() {
            return themeList.size();
        }

        public void setThemes(List<ThemeEntity> themes) {
            // A null list becomes an empty one, so getCount returns 0 instead of throwing.
            themeList = themes != null ? themes : new ArrayList<ThemeEntity>();
        }

        @Override
        public Object getItem(int position) {
            return themeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // New views are inflated and sized once. Reused views first get their layouts reset to
            // the shown state, and then everything below is rewritten for the new position.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.view_theme_part, null);
                holder.exerciseModeText = (TextView) convertView.findViewById(R.id.part_tv_exercise_mode);
                holder.confirmText = (TextView) convertView.findViewById(R.id.part_tv_confirm);

                holder.obtainEdText = (TextView) convertView.findViewById(R.id.obtain_ed);
                holder.obtainExpText = (TextView) convertView.findViewById(R.id.obtain_exp);

                holder.importantTitleText = (TextView) convertView.findViewById(R.id.finish_important_title);
                holder.importantTitleValueText = (TextView) convertView.findViewById(R.id.finish_important_title_tv);

                holder.totalsTitleText = (TextView) convertView.findViewById(R.id.finish_totals_title);
                holder.totalsTitleValueText = (TextView) convertView.findViewById(R.id.finish_totals_title_tv);
                holder.viewThemeConfirmText = (TextView) convertView.findViewById(R.id.view_theme_confirm_tv);
                holder.selectsStarLayout = (LinearLayout) convertView.findViewById(R.id.selects_star_ll);

                holder.hiddenContentLayout = (RelativeLayout) convertView.findViewById(R.id.hidden_content_rl);
                holder.showContentLayout = (LinearLayout) convertView.findViewById(R.id.show_content_ll);
                holder.confirmPositionText = (TextView) convertView.findViewById(R.id.confirm_position_tv);

                int itemBaseWidth = getItemBaseWidth();
                // Cards are six tenths of getItemBaseWidth wide and half of
                // DeviceUtils.screenHeight tall. For example, a base width of 750 gives a width of
                // 450.
                convertView.setLayoutParams(new Gallery.LayoutParams(itemBaseWidth * 6 / 10, DeviceUtils.screenHeight / 2));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.showContentLayout.setVisibility(View.VISIBLE);
                holder.hiddenContentLayout.setVisibility(View.GONE);
            }
            final ThemeEntity theme = themeList.get(position);
            // Only a getIsLocked value exactly equal to "0" shows the content layout. Any other
            // value, null included, shows the hidden layout.
            if ("0".equals(theme.getIsLocked())) {
                holder.showContentLayout.setVisibility(View.VISIBLE);
                holder.hiddenContentLayout.setVisibility(View.GONE);
                holder.showContentLayout.setBackgroundDrawable(BitmapHelper.loadDrawableFromResource(getApplicationContext(), R.drawable.level_part_bg));
            } else {
                holder.showContentLayout.setVisibility(View.GONE);
                holder.hiddenContentLayout.setVisibility(View.VISIBLE);
                holder.hiddenContentLayout.setBackgroundDrawable(BitmapHelper.loadDrawableFromResource(getApplicationContext(), R.drawable.level_part_hidden_bg));
            }
            // The addition runs before the string concatenation, so position 0 shows "1", not
            // "01".
            holder.confirmPositionText.setText(position + 1 + "");
            // The heading passes position + 1 to NumberUtils.toChineseNumber, so the first card is
            // numbered 1.
            holder.viewThemeConfirmText.setText("第" + NumberUtils.toChineseNumber(position + 1) + "关");
            holder.obtainEdText.setText("+" + theme.getEd());
            holder.obtainExpText.setText("+" + theme.getExp());
            holder.importantTitleValueText.setText(theme.getKey_word_num());
            holder.totalsTitleValueText.setText(theme.getWord_num());
            final List<ThemeDetailsEntity> list = theme.getList();
            // The star rating is set only when there is a second detail, and it uses that detail's
            // getLevelave value. With fewer details, the layout keeps what a reused view last
            // showed.
            if (list.size() > 1) {
                NumberUtils.setStarLevel(PartThemeActivity.this, holder.selectsStarLayout, list.get(1).getLevelave());
            }

            // An empty detail list yields a null zipName, so the button reads "下载".
            final String zipName = list.isEmpty() ? null : LocalFileUtils.getZipName(list.get(0).getLevelUrl());
            // 如果是解压完成
            if (zipName != null && LocalFileUtils.isImageExists(zipName)) {
                holder.exerciseModeText.setText("训练");
            } else {
                // 显示下载样式
                holder.exerciseModeText.setText("下载");
            }
            // Tagging the button with its own holder lets the click handler reach this card's
            // views even after the shared holder field has moved on to another card.
            holder.exerciseModeText.setTag(holder);
            holder.exerciseModeText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A card with no details ignores the tap.
                    if (theme.getList().isEmpty()) {
                        return;
                    }
                    // These fields are set before the login and VIP checks below, so a tap that is
                    // then blocked still changes them.
                    selectedTheme = theme;
                    selectedDetail = theme.getList().get(0);
                    ViewHolder tag = (ViewHolder) v.getTag();
                    Intent intent = new Intent(PartThemeActivity.this, EkTopicReadingTrainingAct.class);

                    // Position 0 skips both checks. Position 1 faces only the login check, and
                    // positions 2 and above also need vipPower.ek_college_level. When
                    // showTouristLoginDialog returns true, the tap stops here.
                    if (position >= 1 && DialogUtils.showTouristLoginDialog(PartThemeActivity.this)) {
                        return;// 游客用户
                    }
                    if (position >= 2 && !vipPower.ek_college_level) {
                        VipPrivilegeDialog.showVipDialog(PartThemeActivity.this, 2);
                        return;// VIP判断
                    }

                    // The name is recomputed from the first detail's level URL. If the package is
                    // already present, training opens from its database; otherwise a download
                    // starts.
                    String zipName = LocalFileUtils.getZipName(selectedDetail.getLevelUrl());
                    if (LocalFileUtils.isImageExists(zipName)) {
                        try {
                            // Opens the database named after the package under
                            // StoragePaths.rootDir + "/db". Any error gives an empty list, which
                            // leads to the no-data toast.
                            DbUtils db = DbUtils.create(getApplicationContext(), StoragePaths.rootDir + "/" + "db", zipName);
                            sendTexts = (ArrayList<SendTextBean>) db.findAll(SendTextBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendTexts = new ArrayList<SendTextBean>();
                        }

                        if (sendTexts != null && sendTexts.size() > 0) {
                            for (SendTextBean sendTextBean : sendTexts) {
                                // Copies each row's tid into its id before the list is passed on.
                                sendTextBean.setId(sendTextBean.getTid());
                            }
                        }

                        // A null result from findAll shows upgrade_version_hint, and an empty
                        // result shows upgrade_nodata_hint. Only a non-empty list starts the
                        // training screen.
                        if (sendTexts == null) {
                            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.upgrade_version_hint);
                        } else if (sendTexts.size() == 0) {
                            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.upgrade_nodata_hint);
                        } else {
                            intent.putExtra("from", "2");
                            intent.putExtra("themeid", themeId);
                            intent.putExtra("compid", selectedDetail.getCompid());
                            intent.putExtra("dataid", selectedDetail.getDataid());
                            intent.putExtra("levelid", selectedDetail.getLevelid());
                            // Uses the compid of the second detail when there is one, otherwise
                            // the first detail's own compid.
                            if (theme.getList().size() > 1) {
                                // 设置关卡中的第二个选项
                                intent.putExtra("compidConfirm", theme.getList().get(1).getCompid());
                            } else {
                                intent.putExtra("compidConfirm", selectedDetail.getCompid());
                            }

                            intent.putExtra("data", sendTexts);
                            intent.putExtra("tid", themeId);
                            intent.putExtra("type", themeType);
                            startActivity(intent);
                        }
                    } else {
                        // While a download is flagged as running, further download taps on any
                        // card are ignored.
                        if (!downloading) {
                            if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
                                // The button is stored before the download starts, so that
                                // fileCallback's progress and final label reach this card.
                                downloadText = tag.exerciseModeText;
                                // On Wi-Fi the download starts directly. On other connections,
                                // AppPrefs.isNetRemind decides whether a confirmation dialog is
                                // shown first.
                                if (NetWorkUtil.isWifiConnected(getApplicationContext())) {
                                    requestHelper.download(selectedDetail.getLevelUrl(), fileCallback);
                                } else {
                                    if (AppPrefs.isNetRemind(getApplicationContext())) {
                                        showDownloadConfirm();
                                    } else {
                                        requestHelper.download(selectedDetail.getLevelUrl(), fileCallback);
                                    }
                                }
                            } else {
                                ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
                            }
                        }
                    }
                }

                private void showDownloadConfirm() {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The dialog is dismissed on any click. Only custom_confirm_tv starts
                            // the download, and it uses the selectedDetail that was current when
                            // the button was tapped.
                            confirmDialog = new ConfirmDialog2(activity, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                    switch (v.getId()) {
                                        case R.id.custom_confirm_tv:
                                            EkwStudentApp.getInstance().setDownHwHint(true);
                                            requestHelper.download(selectedDetail.getLevelUrl(), fileCallback);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            // Touching outside the dialog does not close it, so the user has to
                            // pick a button.
                            confirmDialog.setCanceledOnTouchOutside(false);
                            confirmDialog.show();
                        }
                    });
                }
            });

            holder.confirmText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps that arrive after the activity is no longer alive are dropped before
                    // any dialog or request.
                    if (!isAlive) {
                        return;
                    }
                    // The try covers get(1) below. For a card with fewer than two details it
                    // throws, the empty catch swallows it, and the tap does nothing.
                    try {
                        if (position >= 1 && DialogUtils.showTouristLoginDialog(PartThemeActivity.this)) {
                            return; // 游客用户
                        }
                        if (position >= 2 && !vipPower.ek_college_level) {
                            VipPrivilegeDialog.showVipDialog(PartThemeActivity.this, 2);
                            return; // VIP判断
                        }
                        selectedTheme = theme;
                        // The second detail is used; after movePassDetailsToEnd, it is the pass
                        // entry when the list has exactly two details.
                        selectedDetail = theme.getList().get(1);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("maptype", String.valueOf(themeType));
                        params.put("themeid", themeId);
                        params.put("levelid", selectedDetail.getLevelid());
                        params.put("compid", selectedDetail.getCompid());
                        params.put("dataid", selectedDetail.getDataid());
                        // The reply is handled by case 20012 in onReqSuccess, which reads the
                        // selectedTheme and selectedDetail set just above.
                        reqPostParams("https://mapi.example/stuhd/college/getpointsdata", params, 20012, PartThemeActivity.this, false);
                    } catch (Exception e) {
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds each card's looked-up views, so reused convertViews skip the findViewById calls.
         */
        private class ViewHolder {

            TextView       exerciseModeText;

            TextView       confirmText;

            TextView       obtainEdText;

            TextView       obtainExpText;

            TextView       importantTitleText;

            TextView       importantTitleValueText;

            TextView       totalsTitleText;

            TextView       totalsTitleValueText;

            TextView       viewThemeConfirmText;
            private LinearLayout   selectsStarLayout;
            private RelativeLayout hiddenContentLayout;
            private LinearLayout   showContentLayout;
            private TextView       confirmPositionText;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // 初始化标题栏
    private void initTitleBar() {
        setLeftIcon(true, R.drawable.back_selector);
        setTitleBarColor(Color.rgb(245, 245, 245));
        setTitleText(true, themeName);
    }

    /**
     * Returns the screen height squared, divided by the width, in integer arithmetic. For example,
     * a height of 1200 and a width of 1920 give 1440000 / 1920 = 750. The division truncates
     * before the float cast, so the cast adds no fraction.
     */
    private int getItemBaseWidth() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        return (int) (float) (heightPixels * heightPixels / displayMetrics.widthPixels);
    }
}
