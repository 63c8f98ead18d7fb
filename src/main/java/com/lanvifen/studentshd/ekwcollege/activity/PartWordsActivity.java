/*
 * Shows the levels of one vocabulary theme as a horizontal gallery of cards, and starts either
 * training or a confirmation test for the level the user picks. On creation it reads the theme
 * type and id from the launching intent and draws any level data cached under the key type +
 * themeId. Every onResume then posts request 20005, and its answer is saved back under that key
 * and redrawn. sortPassDetails reorders each card's detail list so that index 0 is the training
 * entry and index 1 is the "pass" confirmation entry, and both card buttons depend on that order.
 * The training button opens the downloaded level database or downloads its file through
 * downloadCallback, while the confirmation button posts request 20006, whose handler starts the
 * test screen from the selectedTheme and selectedDetail fields set at click time.
 */
package com.lanvifen.studentshd.ekwcollege.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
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
import com.lanvifen.studentshd.ekwcollege.entity.TestBean;
import com.lanvifen.studentshd.ekwcollege.entity.ThemeDetailsEntity;
import com.lanvifen.studentshd.ekwcollege.entity.ThemeEntity;
import com.lanvifen.studentshd.studycenter.entity.WordConfirmBean;
import com.lanvifen.studentshd.entity.WordsTextBean;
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

/**
 * Both network answers arrive through onReqSuccess and are told apart by request code: 20005
 * carries the level list and 20006 the confirmation questions.
 */
public class PartWordsActivity extends NetWorkAct implements ViewPager.OnPageChangeListener, NetWorkAct.ReqResultListener {
    private GalleryView gallery;
    private int type;
    private String themeId;
    private CircleProgressBar progressBar;
    private TextView currentNumTv;
    private TextView calculateNumTv;
    private PartAdapter adapter;
    private ImageView backIv;
    /**
     * Set by a card button click and read again when the 20006 answer arrives, so it always
     * describes the card clicked last.
     */
    private ThemeEntity selectedTheme;
    /**
     * Holds the detail at index 0 after a training click or at index 1 after a confirmation click;
     * its level, component and data ids go into the request and the launched intent.
     */
    private ThemeDetailsEntity selectedDetail;
    /**
     * Filled from the downloaded level database; a failed query leaves it as an empty list, which
     * the click handler reports with the no-data hint.
     */
    private ArrayList<WordsTextBean> wordsList;
    /**
     * True from the download's onStart until its onSuccess or onFailure; while it is set, further
     * download clicks return at once, so only one file downloads at a time.
     */
    private boolean downloading;
    /**
     * Result of NumberUtils.getCurrentLevel over the bound themes; the gallery selects this value
     * minus one, so a value of 3 selects the card at index 2, and values below 1 leave the
     * selection alone.
     */
    private int currentPosition = 0;
    /**
     * Refreshed on every onResume; its ek_college_level flag gates every card from index 2 onward.
     */
    private CommonVIPPowerEntity vipPower;
    /**
     * Created in initData only after the cache has been read; onReqSuccess writes each fresh level
     * entity through it.
     */
    private LevelPrefsStore cacheManager;
    private String themeName;
    /**
     * Passed as the last argument of the first getpointsinfo request only; onResume sets it to
     * false right after, so later resumes pass false.
     */
    private boolean firstLoad = true;//第一次加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_part);
        // This binds the views and must run first, because initData sets the back
        // listener and fills gallery, progressBar and the text views.
        initViews();
        // Draws the cached data before any network answer, so the screen has content even with no
        // connection.
        initData();
        wrapContentForScaling();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Looks up the gallery, the circular progress bar, the two count labels and the back icon;
     * every later method assumes these are non-null.
     */
    private void initViews() {
        gallery = findViewById(R.id.custom_part_gv);
        progressBar = findViewById(R.id.circle_progress);
        currentNumTv = findViewById(R.id.current_aad_num);
        calculateNumTv = findViewById(R.id.calculate_num_tv);
        backIv = findViewById(R.id.title_iv_left);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume, so a VIP change made on another screen applies when the user
        // comes back.
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        // With no network only a toast is shown, and the cards already drawn from the cache stay
        // in place.
        if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
            HashMap<String, String> params = new HashMap<>();
            params.put("themeid", themeId);
            params.put("themeType", String.valueOf(type));
            // The answer comes back to onReqSuccess under code 20005; failures go to onReqFailure.
            reqPostParams("https://mapi.school.example/stuhd/college/getpointsinfo", params, 20005, PartWordsActivity.this, firstLoad);
            firstLoad = false;
        } else {
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
        }
    }

    @Override
    public void onReqSuccess(String result, int requestCode) {
        switch (requestCode) {
            case 20005:
                LogUtils.e(tag, "THEME_PART_DATAS===============+" + result);
                try {
                    // Only the first level entity of the parsed list is used; a null or empty list
                    // leaves the current cards untouched.
                    ArrayList<LevelEntity> LevelList = JsonResponseParser.parseLevelList(this, result);
                    if ((LevelList != null) && (LevelList.size() > 0)) {
                        LevelEntity entity = LevelList.get(0);
                        if (entity != null) {
                            // Stores the entity as JSON under type + themeId, the same key
                            // loadLocalData reads; with type 2 and themeId "17" the key is the
                            // string "217".
                            cacheManager.saveJson(type + themeId, JsonBuilder.toJsonString(entity));
                            calculateNumTv.setText("累计单词数");
                            // The bar runs from 0 to 100, and curProgress is parsed through
                            // DataUtils.toInt with 0 passed as the fallback.
                            progressBar.setMaxProgress(100);
                            progressBar.setProgress(DataUtils.toInt(entity.getCurProgress(), 0));
                            currentNumTv.setText(entity.getTotals());
                            List<ThemeEntity> datas = entity.getThemees();
                            if (datas == null) {
                                datas = new ArrayList<>();
                            }
                            // Must run before setData, so that every theme's list has the training
                            // entry at 0 and the pass entry (or null) at 1 when getView reads it.
                            sortPassDetails(datas);
                            adapter.setData(datas);
                            gallery.setAdapter(adapter);
                            currentPosition = NumberUtils.getCurrentLevel((ArrayList<ThemeEntity>) datas);
                            if (currentPosition >= 1) {
                                gallery.setSelection(currentPosition - 1);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    // Parse or binding errors are only logged, and whatever cards were already
                    // shown remain.
                    e.printStackTrace();
                    LogUtils.e(tag, "E===============+" + e.toString());
                }
                break;
            case 20006:
                try {
                    LogUtils.print(tag, "onSuccess-------GETDATA-------------?>" + result);
                    List<WordConfirmBean> clist = JsonResponseParser.parseWordConfirmList(result);
                    // Only the first confirm bean is used. If the list is empty or the parse
                    // fails, the catch below shows the failure toast.
                    ArrayList<TestBean> datas = (ArrayList<TestBean>) clist.get(0).getList();
                    if ((datas != null) && (datas.size() > 0)) {
                        Intent intent = new Intent(getApplicationContext(), EkVocabularyMemoryOvercomeLevelAct.class);
                        // The list goes into the intent through putExtra's Serializable overload,
                        // which is why it was cast from List to ArrayList above.
                        intent.putExtra("data", datas);
                        intent.putExtra("themeid", themeId);
                        // selectedDetail here is the confirmation entry chosen in the last
                        // partConfirm click, while qtype and the unit id come from the first
                        // confirm bean.
                        intent.putExtra("levelid", selectedDetail.getLevelid());
                        intent.putExtra("compid", selectedDetail.getCompid());
                        intent.putExtra("dataid", selectedDetail.getDataid());
                        intent.putExtra("qtype", clist.get(0).getQtype());
                        intent.putExtra("type", type);
                        intent.putExtra("uintiid", clist.get(0).getUnitId());
                        intent.putExtra("themebean", selectedTheme);
                        startActivity(intent);
                    } else {
                        ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.result_failure);
                    }
                } catch (Exception e) {
                    LogUtils.e(tag, "E===============+" + e.toString());
                    // Every failure here, including an empty parsed list, ends in the same
                    // result_failure toast as an empty question list.
                    ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.result_failure);
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int code, String msg, int reqType) {
        // Both request codes share this handler; NetWorkUtil shows the error for the code and
        // message, and the cards on screen are left as they were.
        NetWorkUtil.showRequestError(code, getApplicationContext(), msg);
    }


    /**
     * Order matters here: loadLocalData sets type, themeId and themeName, which the cache key, the
     * title bar and the later requests all need.
     */
    private void initData() {
        setBackListener();
        LevelEntity cache = loadLocalData();
        cacheManager = new LevelPrefsStore(activity);
        bindLevelData(cache);
    }

    private void setBackListener() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Uses its own LevelPrefsStore because the cacheManager field is assigned only after this
     * method returns; whatever the store holds for type + themeId is returned, and bindLevelData
     * treats null as no cache.
     */
    private LevelEntity loadLocalData() {
        LevelPrefsStore cacheManager = new LevelPrefsStore(activity);
        // A missing "type" extra gives 0, so the cache key then starts with "0".
        type = getIntent().getIntExtra("type", 0);
        themeId = getIntent().getStringExtra("themeid");
        themeName = getIntent().getStringExtra("themeName");
        initTitleBar();
        return cacheManager.getLevel(type + themeId);
    }

    /**
     * Without a cache an empty list is bound, so the gallery has no cards and the labels keep
     * their layout text until the 20005 answer arrives; exceptions here are dropped, leaving the
     * screen as bound so far.
     */
    private void bindLevelData(LevelEntity cache) {
        try {
            adapter = new PartAdapter();
            List<ThemeEntity> datas = new ArrayList<>();
            if (cache != null) {
                datas = cache.getThemees();
                calculateNumTv.setText("累计单词数");
                progressBar.setMaxProgress(100);
                progressBar.setProgress(DataUtils.toInt(cache.getCurProgress(), 0));
                currentNumTv.setText(cache.getTotals());
                if (datas == null) {
                    datas = new ArrayList<>();
                }
            }
            sortPassDetails(datas);
            adapter.setData(datas);
            gallery.setAdapter(adapter);
            currentPosition = NumberUtils.getCurrentLevel((ArrayList<ThemeEntity>) datas);
            if (currentPosition >= 1) {
                gallery.setSelection(currentPosition - 1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 将每个主题中 method 为 pass 的详情移到列表末尾（没有时追加 null）。
     *
     * @param list
     */
    private void sortPassDetails(List<ThemeEntity> list) {
        // Works in place on each theme's own detail list, so the adapter later sees the reordered
        // lists.
        if ((list != null) && (list.size() > 0)) {
            for (int i = 0; i < list.size(); i++) {
                List<ThemeDetailsEntity> themesDetails = list.get(i).getList();
                ThemeDetailsEntity pass = null;
                for (int j = 0; j < themesDetails.size(); j++) {
                    String passMethod = "pass";
                    // Calling equals on the literal lets details with a null method pass through;
                    // when several match, the last one found is the one kept.
                    if (passMethod.equals(themesDetails.get(j).getMethod())) {
                        pass = themesDetails.get(j);
                        themesDetails.remove(j);
                    }
                }
                // Example: [train, pass] becomes [train] and then [train, pass]; [train] alone
                // becomes [train, null], which is why getView checks index 1 for null.
                list.get(i).getList().add(pass);
            }
        }
    }

    /**
     * Called from loadLocalData after themeName is read, so the title shows the intent's theme
     * name on a light grey bar of rgb 245, 245, 245.
     */
    private void initTitleBar() {
        setLeftIcon(true, R.drawable.back_selector);
        setTitleBarColor(Color.rgb(245, 245, 245));
        setTitleText(true, themeName);
    }

    /**
     * Builds one card for each ThemeEntity; setData must be called before the gallery asks for the
     * count.
     */
    private class PartAdapter extends BaseAdapter {
        List<ThemeEntity> data = null;
        /**
         * Shared by all getView calls and overwritten each time, so click handlers fetch their own
         * row's holder from the view tag instead.
         */
        ViewHolder holder = null;

        /**
         * A null list is replaced with an empty one, so getCount returns 0 instead of throwing.
         */
        public void setData(List<ThemeEntity> data) {
            if (data == null) {
                data = new ArrayList<>();
            }
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position also serves as the item id.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // A new card is inflated only when the gallery offers no view to reuse; reused views
            // carry their holder as a tag.
            if (convertView == null) {
                holder = new PartWordsActivity.PartAdapter.ViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.view_theme_part, null);
                holder.confirmTv = convertView.findViewById(R.id.view_theme_confirm_tv);
                holder.exerciseRl = convertView.findViewById(R.id.exercise_rl);
                holder.exerciseModeTv = convertView.findViewById(R.id.part_tv_exercise_mode);
                holder.partConfirmTv = convertView.findViewById(R.id.part_tv_confirm);
                holder.obtainEdTv = convertView.findViewById(R.id.obtain_ed);
                holder.obtainExpTv = convertView.findViewById(R.id.obtain_exp);
                holder.importantTitleTv = convertView.findViewById(R.id.finish_important_title);
                holder.importantTitleValueTv = convertView.findViewById(R.id.finish_important_title_tv);
                holder.totalsTitleTv = convertView.findViewById(R.id.finish_totals_title);
                holder.totalsValueTv = convertView.findViewById(R.id.finish_totals_title_tv);
                holder.selectsStarLl = convertView.findViewById(R.id.selects_star_ll);
                holder.showContentLl = convertView.findViewById(R.id.show_content_ll);
                holder.hiddenContentRl = convertView.findViewById(R.id.hidden_content_rl);
                holder.positionTv = convertView.findViewById(R.id.confirm_position_tv);
                // The card is 60% of getItemWidth wide and half the screen height tall; when
                // getItemWidth returns 750, the card is 450 pixels wide.
                convertView.setLayoutParams(new Gallery.LayoutParams((getItemWidth() * 6 / 10), DeviceUtils.screenHeight / 2));
                convertView.setTag(holder);
            } else {
                holder = (PartWordsActivity.PartAdapter.ViewHolder) convertView.getTag();
            }
            final ThemeEntity theme = data.get(position);
            // An isLocked value of "0" shows the content panel; any other value, including null,
            // shows the hidden panel with its own background.
            if ("0".equals(theme.getIsLocked())) {
                holder.showContentLl.setVisibility(View.VISIBLE);
                holder.hiddenContentRl.setVisibility(View.GONE);
                holder.showContentLl.setBackgroundDrawable(BitmapHelper.getDrawable(
                        PartWordsActivity.this.getApplicationContext(), R.drawable.level_part_bg));
            } else {
                holder.showContentLl.setVisibility(View.GONE);
                holder.hiddenContentRl.setVisibility(View.VISIBLE);
                holder.hiddenContentRl.setBackgroundDrawable(BitmapHelper.getDrawable(
                        PartWordsActivity.this.getApplicationContext(), R.drawable.level_part_hidden_bg));
            }
            final List<ThemeDetailsEntity> list = theme.getList();
            // Both labels count from 1, so the card at position 0 reads 1.
            holder.positionTv.setText("" + (position + 1));
            holder.confirmTv.setText("第" + NumberUtils.formatLevelNumber(position + 1) + "关");
            holder.obtainEdTv.setText("+" + theme.getEd());
            holder.obtainExpTv.setText("+" + theme.getExp());
            holder.importantTitleValueTv.setText(theme.getKey_word_num());
            holder.totalsValueTv.setText(theme.getWord_num());
            // The button reads 训练 when the zip named after the first entry's levelUrl already
            // exists locally, and 下载 otherwise; index 0 must be present here.
            if (LocalFileUtils.isFileExists(LocalFileUtils.getFileName(list.get(0).getLevelUrl()))) {
                holder.exerciseModeTv.setText("训练");
            } else {
                holder.exerciseModeTv.setText("下载");
            }
            // A theme without a pass entry has null at index 1 after sortPassDetails, so no stars
            // are drawn for it.
            if (list.get(1) != null) {
                NumberUtils.showStars(PartWordsActivity.this, holder.selectsStarLl, list.get(1).getLevelave());
            }
            // Tagging the button with its own holder lets the click handler reach this row's views
            // even after the shared holder field has moved on.
            holder.exerciseModeTv.setTag(holder);
            holder.exerciseModeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selection is recorded before the permission checks, so even a blocked
                    // click changes selectedTheme and selectedDetail.
                    selectedTheme = theme;
                    selectedDetail = theme.getList().get(0);
                    ViewHolder vh = (ViewHolder) view.getTag();
                    //显示等级权限
                    if (position >= 1 && DialogUtils.isLevelLimited(PartWordsActivity.this)) {
                        return;
                    }
                    // Gating by index: the card at 0 skips both checks, the card at 1 must only
                    // pass the level limit, and from index 2 onward a missing ek_college_level
                    // flag opens the VIP dialog instead.
                    if (position >= 2 && !vipPower.ek_college_level) {
                        VipPrivilegeDialog.showVipDialog(PartWordsActivity.this, 1);
                    } else {
                        Intent trainIntent = new Intent(PartWordsActivity.this, EkVocabularyMemoryTrainingAct.class);
                        String zipName = LocalFileUtils.getFileName(selectedDetail.getLevelUrl());
                        // The local zip name doubles as the database name under baseDir/db, and
                        // every WordsTextBean is read from that database.
                        if (LocalFileUtils.isFileExists(zipName)) {
                            DbUtils dbUtils = DbUtils.create(getApplicationContext(), StoragePaths.baseDir + "/db", zipName);
                            try {
                                wordsList = (ArrayList<WordsTextBean>) dbUtils.findAll(WordsTextBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                wordsList = new ArrayList<WordsTextBean>();
                            }
                            if ((wordsList != null) && (wordsList.size() > 0)) {
                                for (WordsTextBean label : wordsList) {
                                    // Copies each word's tid into its id before the list is passed
                                    // on.
                                    label.setId(label.getTid());
                                }
                            }
                            // A null list gives the upgrade hint and an empty list the no-data
                            // hint; only a non-empty list starts training.
                            if (wordsList == null) {
                                ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.upgrade_version_hint);
                            } else if (wordsList.size() == 0) {
                                ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.upgrade_nodata_hint);
                            } else {
                                trainIntent.putExtra("from", "2");
                                trainIntent.putExtra("llid", selectedDetail.getLevelid());
                                trainIntent.putExtra("data", wordsList);
                                trainIntent.putExtra("levelid", selectedDetail.getLevelid());
                                trainIntent.putExtra("compid", selectedDetail.getCompid());
                                // The confirmation entry's component id is sent as compidConfirm;
                                // without such an entry, compid is put again with the same value.
                                if (theme.getList().get(1) != null) {
                                    trainIntent.putExtra("compidConfirm", theme.getList().get(1).getCompid());
                                } else {
                                    trainIntent.putExtra("compid", selectedDetail.getCompid());
                                }
                                trainIntent.putExtra("themeid", themeId);
                                trainIntent.putExtra("dataid", selectedDetail.getDataid());
                                trainIntent.putExtra("tid", themeId);
                                trainIntent.putExtra("type", type);
                                startActivity(trainIntent);
                            }
                        } else {
                            // A click during a running download is ignored.
                            if (downloading) {
                                return;
                            }
                            if (NetWorkUtil.isNetworkAvailable(PartWordsActivity.this)) {
                                // This card's button becomes the progress display, so
                                // downloadCallback writes its percentages into this card.
                                progressTv = vh.exerciseModeTv;
                                //如果网络为wifi
                                if (NetWorkUtil.isWifiConnected(PartWordsActivity.this)) {
                                    requestHelper.downloadFile(selectedDetail.getLevelUrl(), downloadCallback);
                                } else {
                                    if (AppPrefs.isNetRemind(getApplicationContext())) {
                                        showDownloadConfirm();
                                    } else {
                                        requestHelper.downloadFile(selectedDetail.getLevelUrl(), downloadCallback);
                                    }
                                }
                            } else {
                                ToastManager.getInstance().showResourceMessage(getApplicationContext(),
                                        R.string.no_net_hint);
                            }
                        }
                    }
                }

                private void showDownloadConfirm() {
                    // The dialog is built and shown on the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dialog = new ConfirmDialog2(activity, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Any button closes the dialog; only custom_confirm_tv sets
                                    // the app-wide download hint flag and starts the download.
                                    dialog.dismiss();
                                    switch (view.getId()) {
                                        case R.id.custom_confirm_tv:
                                            EkwStudentApp.getInstance().setDownHwHint(true);
                                            requestHelper.downloadFile(
                                                    selectedDetail.getLevelUrl(),
                                                    downloadCallback);
                                            break;
                                    }
                                }
                            });
                            // Touching outside cannot close the dialog, so the user has to choose
                            // a button.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    });
                }
            });
            holder.partConfirmTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns at once when isAlive is false, so nothing is requested.
                    if (!isAlive) {
                        return;
                    }
                    try {
                        if (position >= 1 && DialogUtils.isLevelLimited(PartWordsActivity.this)) {
                            return;
                        }
                        if (position >= 2 && !vipPower.ek_college_level) {
                            VipPrivilegeDialog.showVipDialog(PartWordsActivity.this, 1);
                            return;
                        }
                        // At least two entries are needed, because index 1 holds the pass entry
                        // whose ids are sent.
                        if ((theme == null) || (theme.getList() == null)
                                || (theme.getList().size() <= 1)) {
                            return;
                        }
                        selectedTheme = theme;
                        selectedDetail = theme.getList().get(1);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("maptype", String.valueOf(type));
                        params.put("themeid", themeId);
                        params.put("levelid", selectedDetail.getLevelid());
                        params.put("compid", selectedDetail.getCompid());
                        params.put("dataid", selectedDetail.getDataid());
                        // Code 20006 sends the answer to the branch of onReqSuccess that launches
                        // the confirmation test.
                        reqPostParams("https://mapi.school.example/stuhd/college/getpointsdata", params, 20006, PartWordsActivity.this, true);
                    } catch (Exception e) {

                    }
                }
            });
            return convertView;
        }

        /**
         * Caches a card's views so that reused cards skip the findViewById lookups.
         */
        private class ViewHolder {
            private TextView confirmTv;
            private RelativeLayout exerciseRl;
            private TextView exerciseModeTv;
            private TextView partConfirmTv;
            private TextView obtainEdTv;
            private TextView obtainExpTv;
            private TextView importantTitleTv;//重点标题
            private TextView importantTitleValueTv;//重点数字词汇
            private TextView totalsTitleTv;//总词汇标题
            private TextView totalsValueTv;//总词汇数字
            private LinearLayout selectsStarLl;
            private RelativeLayout hiddenContentRl;
            private LinearLayout showContentLl;
            private TextView positionTv;
        }
    }

    /**
     * Empty bodies: page changes have no effect here.
     */
    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Returns heightPixels squared divided by widthPixels in integer math; on a 1920×1200
     * landscape screen that is 1200×1200/1920 = 750.
     */
    private int getItemWidth() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;
        int width = height * height / metric.widthPixels;
        return width;
    }

    /**
     * 进度指示器(下载过程)
     */
    private TextView progressTv;
    /**
     * Built on the UI thread in showDownloadConfirm; its click listener reaches it through this
     * field to dismiss it.
     */
    private ConfirmDialog2 dialog;
    /**
     * Shared by every download started from this screen; it toggles downloading and writes
     * progress into progressTv, the button of the card whose download started last, posting each
     * text change through runOnUiThread.
     */
    private NetworkRequest.NetworkFileCallBack downloadCallback = new NetworkRequest.NetworkFileCallBack() {

        @Override
        public void onStart() {
            // From here on, further download clicks return at once.
            downloading = true;
        }

        @Override
        public void onLoading(final float progress) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (progressTv != null) {
                        // The float percentage is truncated, so 42.7 shows as "42%".
                        progressTv.setText((int) progress + "%");
                    }
                }
            });
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo, String url, long downloadUrlPos) {
            LogUtils.e("part", "onSuccess" + "========responseInfo========>" + responseInfo.result);
            // Success and failure both clear downloading and restore the button to the ek_exercise
            // string, so the card can be clicked again.
            downloading = false;
            runOnUiThread(new Runnable() {
                public void run() {
                    if (progressTv != null) {
                        progressTv.setText(R.string.ek_exercise);
                    }
                }
            });
        }

        @Override
        public void onFailure(HttpException e, String url, long downloadUrlPos) {
            downloading = false;
            runOnUiThread(new Runnable() {
                public void run() {
                    if (progressTv != null) {
                        progressTv.setText(R.string.ek_exercise);
                    }
                }
            });
        }
    };
}
