/*
 * Shows the sections of one sentence-building theme as cards in a horizontal gallery. The cards
 * come first from a level record cached in the local database, and a fresh server copy is fetched
 * each time the screen resumes. onCreate binds the views, then loadData reads the intent extras,
 * restores the cached level and fills the adapter. onResume posts request 20009, and its reply
 * replaces both the cache and the adapter list. Tapping a card checks login and VIP permission,
 * posts request 20007 and remembers the tapped detail; onReqSuccess uses that detail to open the
 * exercise screen.
 */
package com.lanvifen.studentshd.ekwcollege.activity;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.entity.ConSentenceEntity;
import com.lanvifen.studentshd.ekwcollege.entity.LevelEntity;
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
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ThemeUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PartConnectionActivity extends NetWorkAct implements NetWorkAct.RequestCallback {
    private GalleryView galleryView;
    private ConnectionPartAdapter adapter;
    private String themeId;
    private String themeName;
    private String grade;
    private LanvifenCollegePartDao partDao;
    private LevelEntity level;
    private TextView calculateNumText;
    private TextView currentNumText;
    private CircleProgressBar progressBar;
    private ImageView bgImage;
    private CommonVIPPowerEntity vipPower;
    /**
     * Serves both as the request parameter and as the prefix of the cache key. For example, with
     * theme id "12" the key is "7" + "12" = "712", and loadLevel and savePart must build it the
     * same way.
     */
    private int themeType = 7;
    /**
     * Number of unlocked themes as counted by ThemeUtils.getUnlockedCount. The gallery selects
     * index lastPosition - 1, so with 3 unlocked themes the card at index 2 is selected.
     */
    private int lastPosition = 0;
    /**
     * True only for the request made on the first onResume; every later resume passes false to
     * reqPostParams.
     */
    private boolean firstLoad = true;
    /**
     * First detail of the last tapped theme, stored when its 20007 request is posted and read back
     * when that reply arrives to fill the intent extras.
     */
    ThemeDetailsEntity selectedDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_part);
        // initViews must run before loadData because loadData writes into the progress bar, the
        // text views and the gallery found here.
        initViews();
        loadData();
    }

    private void initViews() {
        galleryView = (GalleryView) findViewById(R.id.custom_part_gv);
        bgImage = (ImageView) findViewById(R.id.lanvifen_part_bg);
        progressBar = (CircleProgressBar) findViewById(R.id.circle_progress);
        currentNumText = (TextView) findViewById(R.id.current_aad_num);
        calculateNumText = (TextView) findViewById(R.id.calculate_num_tv);
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bgImage.setImageDrawable(BitmapUtils.loadDrawable(activity, R.drawable.lanvifen_part_bg));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so that the VIP check in the card click handler sees the current
        // permission after returning from another screen.
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        // themeId is already set because loadData runs in onCreate, which comes before the first
        // onResume.
        reqPostParams("https://mapi.app.example/stuhd/college/getpointsinfo", new String[]{"themeid", "themeType"}, new String[]{themeId, String.valueOf(themeType)}, 20009, this, firstLoad);
        firstLoad = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BitmapUtils.recycleImageView(bgImage);
    }

    private void loadData() {
        partDao = new LanvifenCollegePartDao(activity);
        handler = new Handler();
        themeId = getIntent().getStringExtra("themeid");
        themeName = getIntent().getStringExtra("themeName");
        grade = getIntent().getStringExtra("grade");
        initTitleBar();
        // Uses the same key that onReqSuccess passes to savePart. When nothing is cached this
        // returns null, so the adapter gets an empty list and the counters stay untouched until
        // the server answers.
        level = partDao.loadLevel(themeType + themeId);
        adapter = new ConnectionPartAdapter();
        List<ThemeEntity> partDatas = new ArrayList<>();
        if (level != null) {
            partDatas = level.getThemees();
            calculateNumText.setText("累计文章数");
            progressBar.setMaxProgress(100);
            // The bar runs on a 0 to 100 scale. A curProgress that DataUtils cannot convert falls
            // back to 0.
            progressBar.setProgress(DataUtils.convertToInt((Object) level.getCurProgress(), 0));
            currentNumText.setText(level.getTotals());
            if (partDatas == null)
                partDatas = new ArrayList<>();
        }
        adapter.setItems(partDatas);
        galleryView.setAdapter(adapter);
        // If no theme is unlocked the count is 0 and no selection is set, so the gallery keeps its
        // default position.
        lastPosition = ThemeUtils.getUnlockedCount((ArrayList<ThemeEntity>) partDatas);
        if (lastPosition >= 1) {
            galleryView.setSelection(lastPosition - 1);
        }
    }

    @Override
    public void onReqSuccess(String result, int reqCode) {
        switch (reqCode) {
            case 20009:// 关卡列表
                LogUtils.error(className, "THEME_PART_DATAS===============+" + result);
                try {
                    // Only the first level of the parsed array is used. It is cached as JSON so
                    // that the next onCreate can show it before the network replies.
                    ArrayList<LevelEntity> levels = JsonParser.parseArray(result, LevelEntity.class);
                    if (levels != null && levels.size() > 0) {
                        level = levels.get(0);
                        if (level != null) {
                            partDao.savePart(themeType + themeId, JsonParser.toJson(level));
                            progressBar.setMaxProgress(100);
                            progressBar.setProgress(DataUtils.convertToInt((Object) level.getCurProgress(), 0));
                            currentNumText.setText(level.getTotals());
                            calculateNumText.setText("累计文章数");
                            List<ThemeEntity> themes = level.getThemees();
                            if (themes == null) {
                                themes = new ArrayList<>();
                            }
                            adapter.setItems(themes);
                            // Setting the adapter again rebinds the gallery so that setSelection
                            // below applies to the new list.
                            galleryView.setAdapter(adapter);
                            lastPosition = ThemeUtils.getUnlockedCount((ArrayList<ThemeEntity>) themes);
                            if (lastPosition >= 1) {
                                galleryView.setSelection(lastPosition - 1);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                } catch (Exception e1) {
                    // Parse errors are only printed, so the screen keeps showing whatever the
                    // cache supplied.
                    e1.printStackTrace();
                }
                break;
            case 20007:// 关卡对应连词成句
                LogUtils.error(className, "GETDATA_CONNECTION===============>" + result);
                // A null result means the reply could not be turned into an exercise, and the user
                // gets a failure toast instead of the next screen.
                ConSentenceEntity parsedResult = JsonParseUtil.parseConSentence(PartConnectionActivity.this, result);
                if (parsedResult != null) {
                    Intent intent = new Intent(PartConnectionActivity.this, EkConnectionWords2SencenseAct.class);
                    // The ids come from the detail stored at tap time. The key "leveid" is spelled
                    // exactly as the receiving screen reads it.
                    intent.putExtra("compid", selectedDetail.getCompid());
                    intent.putExtra("leveid", selectedDetail.getLevelid());
                    intent.putExtra("dataid", selectedDetail.getDataid());
                    intent.putExtra("themeid", themeId);
                    intent.putExtra("grade", grade);
                    intent.putExtra("result", parsedResult);

                    startActivity(intent);
                } else {
                    ToastUtil.getInstance().showToastRes(getApplicationContext(), R.string.result_failure);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onReqFailure(int status, String errorMsg, int reqCode) {
        // Failures of both request codes go to the same shared error handler.
        NetWorkUtil.handleRequestError(status, getApplicationContext(), errorMsg);
    }

    private void initTitleBar() {
        setLeftIcon(true, R.drawable.arrow_back_selector);
        // 背景颜色
        setTitleBarBackground(Color.rgb(0xf5, 0xf5, 0xf5));
        // 标题
        setTitleText(true, themeName);
    }

    /**
     * Returns the screen height squared divided by the width. For a 1920 by 1200 display with
     * heightPixels 1200, that is 1440000 / 1920 = 750, and cards then get 750 * 6 / 10 = 450
     * pixels of width.
     */
    private int getItemWidth() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The division is done on ints before the float conversion, so any fraction is dropped.
        float itemWidth = (dm.heightPixels * dm.heightPixels) / dm.widthPixels;
        return (int) itemWidth;

    }


    /**
     * Supplies one card per theme. setItems must be called before the gallery asks for getCount;
     * loadData does this before setAdapter.
     */
    private class ConnectionPartAdapter extends BaseAdapter {
        List<ThemeEntity> items = null;

        @Override
        public int getCount() {
            return items.size();
        }

        public void setItems(List<ThemeEntity> partDatas) {
            // A null list becomes an empty one, so getCount returns 0 instead of failing.
            items = partDatas != null ? partDatas : new ArrayList<ThemeEntity>();
        }

        @Override
        public Object getItem(int arg0) {
            return items.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            View view = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(getApplicationContext(), R.layout.view_connection_part, null);
                viewHolder.partText = (TextView) view.findViewById(R.id.part_tv_connection);
                viewHolder.obtainExpText = (TextView) view.findViewById(R.id.obtain_exp);
                viewHolder.importantTitleText = (TextView) view.findViewById(R.id.finish_important_title);
                viewHolder.importantValueText = (TextView) view.findViewById(R.id.finish_important_title_tv);
                viewHolder.totalsTitleText = (TextView) view.findViewById(R.id.finish_totals_title);
                viewHolder.totalsValueText = (TextView) view.findViewById(R.id.finish_totals_title_tv);
                viewHolder.confirmText = (TextView) view.findViewById(R.id.view_theme_confirm_tv);
                viewHolder.starsLayout = (LinearLayout) view.findViewById(R.id.selects_star_ll);
                viewHolder.hiddenLayout = (RelativeLayout) view.findViewById(R.id.hidden_content_rl);
                viewHolder.showLayout = (LinearLayout) view.findViewById(R.id.show_content_ll);
                viewHolder.positionText = (TextView) view.findViewById(R.id.confirm_position_tv);
                // Card size is set only when a view is first inflated: 60 percent of getItemWidth
                // wide and half of DeviceInfoUtil.screenHeight tall.
                view.setLayoutParams(new Gallery.LayoutParams(getItemWidth() * 6 / 10, DeviceInfoUtil.screenHeight / 2));
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
                // A recycled card is first reset to the shown state; the lock check below then
                // sets the final visibility.
                viewHolder.showLayout.setVisibility(View.VISIBLE);
                viewHolder.hiddenLayout.setVisibility(View.GONE);
            }
            final ThemeEntity theme = items.get(position);
            // Only the string "0" shows the content layout. Any other value, including null, shows
            // the hidden layout with its own background.
            if ("0".equals(theme.getIsLocked())) {
                viewHolder.showLayout.setVisibility(View.VISIBLE);
                viewHolder.hiddenLayout.setVisibility(View.GONE);
                // A drawable copy is loaded on every bind, so each card gets its own background
                // instance.
                viewHolder.showLayout.setBackgroundDrawable(BitmapUtils.loadDrawableCopy(getApplicationContext(), R.drawable.level_part_bg));
            } else {
                viewHolder.showLayout.setVisibility(View.GONE);
                viewHolder.hiddenLayout.setVisibility(View.VISIBLE);
                viewHolder.hiddenLayout.setBackgroundDrawable(BitmapUtils.loadDrawableCopy(getApplicationContext(), R.drawable.level_part_hidden_bg));
            }
            // Positions are zero-based, so the first card is labelled 1 and its section text is
            // built from 1 as well.
            viewHolder.positionText.setText("" + (position + 1));
            viewHolder.confirmText.setText("第" + ThemeUtils.formatSectionNumber(position + 1) + "节");
            viewHolder.totalsTitleText.setText("连词成句");
            viewHolder.importantTitleText.setText("词汇量");
            viewHolder.obtainExpText.setText("+" + theme.getExp());
            viewHolder.importantValueText.setText(theme.getWord_num());
            viewHolder.totalsValueText.setText(theme.getKey_word_num());
            List<ThemeDetailsEntity> details = theme.getList();
            // Stars are taken from the levelave value of the theme's first detail.
            ThemeUtils.showStars(PartConnectionActivity.this, viewHolder.starsLayout, details.get(0).getLevelave());
            viewHolder.partText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        // Taps that arrive after the activity is no longer alive are ignored.
                        if (!PartConnectionActivity.this.isAlive) return;
                        // Adapter positions start at 0, so this branch is entered when
                        // checkTouristLogin returns false.
                        if (position < 0 || !DialogUtil.checkTouristLogin(PartConnectionActivity.this)) {
                            // from the third part on, a VIP level permission is required
                            if (position >= 2 && !vipPower.ek_college_level) {
                                // With a zero-based index, cards 0 and 1 open freely. Tapping the
                                // third card (position 2) without ek_college_level logs a tracking
                                // event and shows the VIP dialog with type 7.
                                HashMap<String, Object> properties = new HashMap<String, Object>();
                                properties.put("pageName", "连词成句选择关卡");
                                ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", properties);
                                VipPowerDialog.show(PartConnectionActivity.this, 7);
                            } else {
                                // The request sends qtype "11" and the first detail's compid,
                                // method and dataid, together with the theme's level name. Its
                                // reply comes back under code 20007 in onReqSuccess.
                                reqPostParams("https://mapi.app.example/stuhd/college/gettextbyids", new String[]{"themeType", "qtype", "chapterContentId", "method", "dataId", "chapterName"}, new String[]{themeType + "", "11", theme.getList().get(0).getCompid(), theme.getList().get(0).getMethod(), theme.getList().get(0).getDataid(), theme.getLevelName()}, 20007, PartConnectionActivity.this, false);
                                // The detail is kept so that onReqSuccess can put its compid,
                                // levelid and dataid into the next screen's intent.
                                selectedDetail = theme.getList().get(0);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from the checks or the request setup is only logged, and
                        // the tap has no visible effect.
                        LogUtils.error("partCon", "===e===========" + 8 + "=======>" + e.toString());
                    }

                }
            });
            return view;
        }

        /**
         * Holds the view lookups made once per inflated card. It is stored as the view tag so that
         * recycled views skip findViewById.
         */
        private class ViewHolder {
            private TextView partText;
            private RelativeLayout hiddenLayout;
            private LinearLayout showLayout;
            private TextView positionText;
            TextView obtainExpText;
            TextView importantValueText;
            TextView totalsValueText;
            TextView importantTitleText;
            TextView totalsTitleText;
            private LinearLayout starsLayout;
            TextView confirmText;
        }

    }


}
