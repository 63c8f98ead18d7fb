/*
 * Shows a horizontal gallery of reading-comprehension sections for one theme, where each card
 * lists its exercises and a final quiz, and opens the chosen item in EkSynchronousReadingAct. On
 * create it reads the theme id and name from the intent and fills the gallery from a locally
 * stored LevelEntity keyed by themeType plus themeId, so cards appear before any network reply.
 * Every onResume posts a request for fresh level data, and onReqSuccess stores that reply under
 * the same key and rebuilds the gallery the same way. Clicking an item records the chosen detail
 * and theme, applies login and VIP gates by card position, then requests the article, whose reply
 * launches the reading screen with those recorded values.
 */
package com.lanvifen.studentshd.ekwcollege.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.adapter.ArrayListAdapter;
import com.lanvifen.studentshd.ekwcollege.entity.LevelEntity;
import com.lanvifen.studentshd.ekwcollege.entity.ReadUnderstandEntity;
import com.lanvifen.studentshd.ekwcollege.entity.ThemeDetailsEntity;
import com.lanvifen.studentshd.ekwcollege.entity.ThemeEntity;
import com.lanvifen.studentshd.global.customview.CircleProgressBar;
import com.lanvifen.studentshd.global.customview.GalleryView;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.db.dao.LanvifenCollegePartDao;
import com.lanvifen.studentshd.global.utils.BitmapUtils;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.ThemeUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartReadUnderstandActivity extends NetWorkAct implements ViewPager.OnPageChangeListener, NetWorkAct.RequestCallback {

    /**
     * Request codes passed to reqPostParams and matched in onReqSuccess to tell the level-data
     * reply from the article reply; they must stay distinct.
     */
    private static final int THEME_PART_DATAS = 20005;
    private static final int GET_READ_UNDERSTAND = 20013;

    private GalleryView themeGallery;

    private ImageView backgroundImage;

    private CircleProgressBar progressBar;

    private TextView calculateNumText, currentNumText;

    private ThemeAdapter themeAdapter;

    /**
     * Fixed at 3 and sent as themeType; it is also the prefix of the local cache key, so with
     * themeId "12" the key is "312".
     */
    private int themeType = 3;

    private String themeId;

    /**
     * Index reported by ThemeUtils.findSelectedIndex; the gallery is scrolled to one less than
     * this value.
     */
    private int selectedIndex = 0;

    private String themeName;

    private LanvifenCollegePartDao partDao;

    /**
     * True until the first onResume, so only the first level request gets true as its last
     * reqPostParams argument.
     */
    private boolean firstLoad = true;

    private ImageView leftTitleIcon;

    /**
     * Rebuilt in each getView, so this holds only the adapter of the card most recently bound.
     */
    private ArrayListAdapter<ThemeDetailsEntity> detailAdapter;

    /**
     * Set when an item is clicked and read back when the article reply arrives; they pair the
     * reply with the click that caused it.
     */
    private ThemeDetailsEntity selectedDetail;

    private ThemeEntity selectedTheme;

    /**
     * Refreshed in every onResume so a membership change made on another screen applies to the
     * position gate.
     */
    private CommonVIPPowerEntity vipPower;//会员权限合集

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initData, which writes into the progress bar and text views.
        setContentView(R.layout.activity_custom_part);
        initViews();
        initData();
    }

    private void initViews() {
        themeGallery = (GalleryView) findViewById(R.id.custom_part_gv);
        backgroundImage = (ImageView) findViewById(R.id.lanvifen_part_bg);
        progressBar = (CircleProgressBar) findViewById(R.id.circle_progress);
        currentNumText = (TextView) findViewById(R.id.current_aad_num);
        calculateNumText = (TextView) findViewById(R.id.calculate_num_tv);
        leftTitleIcon = (ImageView) findViewById(R.id.title_iv_left);
        leftTitleIcon.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.title_iv_left: //返回
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        // Fetches the level for this theme each time the screen returns to the foreground, so
        // progress made in the reading screen shows up when the user comes back; the reply is
        // handled under THEME_PART_DATAS.
        reqPostParams("https://mapi.college.example/stuhd/college/getpointsinfo", new String[]{"themeid", "themeType"}, new String[]{themeId, String.valueOf(themeType)}, THEME_PART_DATAS, this, firstLoad);
        firstLoad = false;
    }

    private void initData() {
        handler = new Handler();
        selectedIndex = 0;
        partDao = new LanvifenCollegePartDao(activity);
        themeId = getIntent().getStringExtra("themeid");
        themeName = getIntent().getStringExtra("themeName");
        initTitleBar();
        // Loads the cached level saved by onReqSuccess; with no cache the gallery starts empty and
        // waits for the network reply.
        LevelEntity partEntity = partDao.loadLevel(themeType + themeId);
        themeAdapter = new ThemeAdapter();
        List<ThemeEntity> themes = new ArrayList<ThemeEntity>();

        if (partEntity != null) { // 加载本地化的数据供初次访问时使用
            themes = partEntity.getThemees();
            calculateNumText.setText("累计文章数");
            progressBar.setMaxProgress(100);
            // The maximum is fixed at 100, so the stored progress is shown out of 100, with 0
            // passed to convertToInt as the default.
            progressBar.setProgress(DataUtils.convertToInt(partEntity.getCurProgress(), 0));
            currentNumText.setText(partEntity.getTotals());
            if (themes == null) {
                themes = new ArrayList<ThemeEntity>();
            }
        }
        // Reordering must happen before setThemes, since the card's star rating reads the last
        // detail of each list.
        moveFinalDetail(themes);
        themeAdapter.setThemes(themes);
        selectedIndex = ThemeUtils.findSelectedIndex((ArrayList<ThemeEntity>) themes);
        themeGallery.setAdapter(themeAdapter);
        // Selects the card before the reported index; for example an index of 3 selects position
        // 2, and an index of 0 leaves the gallery at its start.
        if (selectedIndex >= 1) {
            themeGallery.setSelection(selectedIndex - 1);
        }
    }

    // Moves each theme's "pass" entry to the end of its detail list
    private void moveFinalDetail(List<ThemeEntity> themes) {
        // Lists are changed in place and nothing is copied, so the ThemeEntity objects later
        // handed to the adapter carry the new order.
        if (themes != null && themes.size() > 0) {
            int detailIndex;
            for (int i = 0; i < themes.size(); i++) {
                List<ThemeDetailsEntity> detailList = themes.get(i).getList();
                ThemeDetailsEntity finalDatail = null;
                for (detailIndex = 0; detailIndex < detailList.size(); detailIndex++) {
                    if ("pass".equals(detailList.get(detailIndex).getMethod())) {
                        finalDatail = detailList.get(detailIndex);
                        detailList.remove(detailIndex);
                    }
                }
                // Appending after the scan, rather than inside it, keeps the loop from meeting the
                // moved entry again.
                if (finalDatail != null) {
                    themes.get(i).getList().add(finalDatail);
                }
            }
        }
    }

    private void initTitleBar() {
        setLeftIcon(true, R.drawable.arrow_back_selector);
        setTitleBarBackground(Color.rgb(245, 245, 245));
        setTitleText(true, themeName);
    }

    /**
     * Feeds the gallery one card per ThemeEntity; setThemes must run before the gallery asks for
     * getCount, since the list starts null.
     */
    private class ThemeAdapter extends BaseAdapter {
        List<ThemeEntity> themes = null;

        @Override
        public int getCount() {
            return themes.size();
        }

        /**
         * A null list is swapped for an empty one, so getCount then returns 0 rather than failing.
         */
        public void setThemes(List<ThemeEntity> themes) {
            if (themes != null) {
                this.themes = themes;
            } else {
                this.themes = new ArrayList<ThemeEntity>();
            }
        }

        @Override
        public Object getItem(int position) {
            return themes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ThemeViewHolder holder = null;
            // A new card is inflated only when no recycled view is offered; its size is set once
            // here, so recycled cards keep the width and height they got then.
            if (convertView == null) {
                holder = new ThemeViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.view_readunder_part, null);
                holder.confirmTv = (TextView) convertView.findViewById(R.id.view_theme_confirm_tv);
                holder.expTv = (TextView) convertView.findViewById(R.id.obtain_exp);

                holder.importantTitle = (TextView) convertView.findViewById(R.id.finish_important_title);
                holder.importantTitleTv = (TextView) convertView.findViewById(R.id.finish_important_title_tv);
                holder.totalsTitle = (TextView) convertView.findViewById(R.id.finish_totals_title);
                holder.totalsTitleTv = (TextView) convertView.findViewById(R.id.finish_totals_title_tv);


                holder.readGrid = (GridView) convertView.findViewById(R.id.select_read_understand_gv);
                holder.starsLayout = (LinearLayout) convertView.findViewById(R.id.selects_star_ll);
                holder.hiddenContent = (RelativeLayout) convertView.findViewById(R.id.hidden_content_rl);
                holder.showContent = (LinearLayout) convertView.findViewById(R.id.show_content_ll);
                holder.positionTv = (TextView) convertView.findViewById(R.id.confirm_position_tv);
                int width = getItemBaseWidth();
                // Card width is 60% of getItemBaseWidth and height is half the screen height from
                // DeviceInfoUtil; with a base width of 750 the card is 450 pixels wide.
                convertView.setLayoutParams(new Gallery.LayoutParams(6 * width / 10, DeviceInfoUtil.screenHeight / 2));
                convertView.setTag(holder);
            } else {
                holder = (ThemeViewHolder) convertView.getTag();
                // Recycled cards start from the unlocked layout; the lock check below then sets
                // the final visibility.
                holder.showContent.setVisibility(View.VISIBLE);
                holder.hiddenContent.setVisibility(View.GONE);
            }
            final ThemeEntity themeEntity = themes.get(position);
            // Only an isLocked value of exactly "0" counts as unlocked; any other value, null
            // included, shows the hidden background.
            if ("0".equals(themeEntity.getIsLocked())) {// 已解锁的,显示背景
                holder.showContent.setVisibility(View.VISIBLE);
                holder.showContent.setBackgroundDrawable(BitmapUtils.loadDrawableCopy(getApplicationContext(), R.drawable.level_part_bg));
                holder.hiddenContent.setVisibility(View.GONE);
            } else {// 隐藏背景
                holder.showContent.setVisibility(View.GONE);
                holder.hiddenContent.setVisibility(View.VISIBLE);
                holder.hiddenContent.setBackgroundDrawable(BitmapUtils.loadDrawableCopy(getApplicationContext(), R.drawable.level_part_hidden_bg));
            }
            // Card numbers are 1-based: position 0 is shown as 1.
            holder.positionTv.setText("" + (position + 1));
            holder.confirmTv.setText("第" + ThemeUtils.toChineseNumber(position + 1) + "节");
            holder.expTv.setText("+" + themeEntity.getExp());
            holder.totalsTitle.setText("阅读文章");
            holder.importantTitle.setText("增长词汇量");
            holder.importantTitleTv.setText(themeEntity.getWord_num());
            holder.totalsTitleTv.setText(themeEntity.getKey_word_num());

            List<ThemeDetailsEntity> list = themeEntity.getList();
            // The star rating comes from the last detail in the list, which after moveFinalDetail
            // is the "pass" entry whenever one exists.
            ThemeUtils.setStars(PartReadUnderstandActivity.this, holder.starsLayout, list.get(list.size() - 1).getLevelave());
            // Each bind builds a fresh grid adapter, and its click listeners capture this card's
            // position and themeEntity.
            detailAdapter = new ArrayListAdapter<ThemeDetailsEntity>(PartReadUnderstandActivity.this) {
                @Override
                public View getView(int itemPosition, View convertView, ViewGroup parent) {
                    ReadItemHolder holder = null;
                    if (convertView == null) {
                        holder = new ReadItemHolder();
                        convertView = View.inflate(PartReadUnderstandActivity.this.getApplicationContext(), R.layout.item_read, null);
                        holder.readTv = (TextView) convertView.findViewById(R.id.read_tv);
                        convertView.setTag(holder);
                    } else {
                        holder = (ReadItemHolder) convertView.getTag();
                    }
                    final ThemeDetailsEntity detail = items.get(itemPosition);
                    // Exercise entries are numbered by grid position, so the first is labelled 1;
                    // every other method gets the same quiz label and the confirm background.
                    if ("exercise".equals(detail.getMethod())) {
                        holder.readTv.setText("训练" + (itemPosition + 1));
                        holder.readTv.setBackgroundResource(R.drawable.lanvifen_exercise_selector);
                    } else {
                        holder.readTv.setText("测验");
                        holder.readTv.setBackgroundResource(R.drawable.lanvifen_confirm_selector);
                    }
                    holder.readTv.setOnClickListener(new View.OnClickListener() {//进入阅读理解中
                        @Override
                        public void onClick(View v) {
                            selectedDetail = detail;
                            selectedTheme = themeEntity;
                            try {
                                // isAlive comes from the base activity; while it is false, clicks
                                // do nothing.
                                if (!isAlive)
                                    return;
                                // Cards after the first need a non-tourist login;
                                // checkTouristLogin returning true stops the click.
                                if (position >= 1 && DialogUtil.checkTouristLogin(PartReadUnderstandActivity.this)) {
                                    return;
                                }
                                // From the third card on, members without ek_college_level get a
                                // tracking event and the VIP dialog instead of the article. So
                                // position 0 is open, position 1 needs a login only, and position
                                // 2 onward needs both.
                                if (position >= 2 && !vipPower.ek_college_level) {
                                    HashMap<String, Object> properties = new HashMap<String, Object>();
                                    properties.put("pageName", "阅读理解选择闯关");
                                    ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", properties);
                                    VipPowerDialog.show(PartReadUnderstandActivity.this, 3);
                                } else {
                                    // Requests the article for this detail with question type 8;
                                    // the reply returns to onReqSuccess under GET_READ_UNDERSTAND,
                                    // where the selectedDetail and selectedTheme set above are
                                    // read.
                                    PartReadUnderstandActivity.this.reqPostParams("https://mapi.college.example/stuhd/college/getcgread", new String[]{"dataId", "compid", "qtype", "method"}, new String[]{detail.getDataid(), detail.getCompid(), "8", detail.getMethod()}, GET_READ_UNDERSTAND, PartReadUnderstandActivity.this, false);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                    return convertView;
                }
            };

            detailAdapter.setItems((ArrayList<ThemeDetailsEntity>) list);
            holder.readGrid.setAdapter(detailAdapter);
            return convertView;
        }

        private class ThemeViewHolder {
            private TextView confirmTv, expTv;

            private TextView importantTitle, importantTitleTv, totalsTitle, totalsTitleTv, positionTv;

            private GridView readGrid;

            private LinearLayout starsLayout, showContent;

            private RelativeLayout hiddenContent;

        }


    }

    private class ReadItemHolder {
        TextView readTv;
    }

    /**
     * Returns screen height squared over screen width, in pixels; for a 1920 by 1200 landscape
     * display that is 1200 * 1200 / 1920 = 750. The division is done on ints before the float
     * conversion, so any remainder is dropped.
     */
    private int getItemBaseWidth() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        float itemWidth = height * height / metrics.widthPixels;
        return (int) itemWidth;
    }

    /**
     * The ViewPager callbacks are required by the declared interface; none of them does anything
     * here.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }


    @Override
    public void onReqSuccess(String resultStr, int reqCode) {
        switch (reqCode) {
            case THEME_PART_DATAS:
                LogUtils.error(className, "THEME_PART_DATAS===============+" + resultStr);
                try {
                    // Only the first parsed level is used; an empty or null result leaves the
                    // cached cards in place.
                    List<LevelEntity> levels = JsonParser.parseList(resultStr, LevelEntity.class);
                    if (levels != null && levels.size() > 0) {
                        LevelEntity level = levels.get(0);
                        if (level != null) {
                            // Saved under the same themeType plus themeId key that initData loads,
                            // before the UI is updated, so the next visit starts from this reply.
                            partDao.savePart(themeType + themeId, JsonParser.toJson(level));
                            progressBar.setMaxProgress(100);
                            progressBar.setProgress(DataUtils.convertToInt(level.getCurProgress(), 0));
                            currentNumText.setText(level.getTotals());
                            calculateNumText.setText("累计文章数");
                            List<ThemeEntity> themes = level.getThemees();
                            if (themes == null) {
                                themes = new ArrayList<ThemeEntity>();
                            }
                            // Repeats the initData path so fresh and cached data are laid out the
                            // same way; any exception here is printed and the rest of this update
                            // is skipped.
                            moveFinalDetail(themes);
                            themeAdapter.setThemes(themes);
                            selectedIndex = ThemeUtils.findSelectedIndex((ArrayList<ThemeEntity>) themes);
                            themeGallery.setAdapter(themeAdapter);
                            if (selectedIndex >= 1) {
                                themeGallery.setSelection(selectedIndex - 1);
                            }
                            themeAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case GET_READ_UNDERSTAND:
                // The reading screen receives the first parsed entity together with the ids of the
                // detail clicked last; an empty result shows a failure toast instead.
                List<ReadUnderstandEntity> list = JsonParseUtil.parseReadUnderstandList(this, resultStr);
                if (list != null && list.size() > 0) {
                    ReadUnderstandEntity entity = list.get(0);
                    Intent intent = new Intent(this, EkSynchronousReadingAct.class);
                    intent.putExtra("result", entity);
                    intent.putExtra("levelid", selectedDetail.getLevelid());
                    intent.putExtra("compid", selectedDetail.getCompid());
                    intent.putExtra("dataid", selectedDetail.getDataid());
                    intent.putExtra("themeid", themeId);
                    intent.putExtra("method", selectedDetail.getMethod());
                    intent.putExtra("themeBean", selectedTheme);
                    // The exercise extra is always the literal "exercise", whatever the detail's
                    // method.
                    intent.putExtra("exercise", "exercise");
                    startActivity(intent);
                } else {
                    ToastUtil.getInstance().showToastRes(getApplicationContext(), R.string.result_failure);
                }
                break;
        }

    }

    /**
     * Failed requests are ignored, so whatever cards and progress were already shown stay on
     * screen.
     */
    @Override
    public void onReqFailure(int reqCode, String result, int statusCode) {

    }
}
