/*
 * Wrong-topic book home screen showing new and total counts plus one row per question type. On
 * create it renders JSON cached per user in AppPrefs, or a built-in all-zero default, and each
 * onResume fetches fresh counts when online, caches them and re-renders. Tapping a row or the
 * right title asks the server for a page URL, and the reply opens WrongTopicBookH5Act. The request
 * code returned through onReqSuccess decides which of these paths a response takes.
 */
package com.lanvifen.studentshd.wrongtopicbook;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.adapter.WrongTopicBookAdapter;
import com.lanvifen.studentshd.entity.WrongTopicBookEntity;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.customview.ScrollViewWithListView;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.DialogUtils;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.TextHelper;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 错题本首页
 */
public class WrongTopicBookAct extends NetWorkAct implements NetWorkAct.RequestListener {

  private ImageView backIv;
  private TextView wrongBookTv;
  private TextView totalWrongBookTv;
  private ScrollViewWithListView listView;
  private WrongTopicBookAdapter adapter;
  private LinearLayout hasDataLayout;
  private WrongTopicBookEntity entity;
  private LinearLayout noDataLayout;
  /**
   * Set on each row tap and read later by openH5Page when the URL reply arrives, so it must be
   * assigned before the request is sent.
   */
  private WrongTopicBookEntity.WrongTopicBook selectedItem;
  private TextView rightTitleTv;
  /**
   * Gates the ability request against repeat taps. It is cleared when that request is sent and set
   * again in onResume and on any request failure.
   */
  private boolean requestEnabled;
  private final String tag = "WrongTopicBookAct";

  /**
   * Five types with zero counts. Because total_num is "0", refreshView shows the no-data layout,
   * but the adapter still receives these five rows.
   */
  private final String defaultJson = "{" +
          "\"total_num\":\"0\"," +
          "\"new_num\":\"0\"," +
          "\"list\":[" +
          "{\"new_num\":\"0\",\"type\":\"15001\",\"num\":\"0\",\"icon_url\":\"http://mapi.school.example/resource/student/1.6/images/a_15001.png\",\"title\":\"词汇\"}," +
          "{\"new_num\":\"0\",\"type\":\"15002\",\"num\":\"0\",\"icon_url\":\"http://mapi.school.example/resource/student/1.6/images/a_15002.png\",\"title\":\"语法\"}," +
          "{\"new_num\":\"0\",\"type\":\"13001\",\"num\":\"0\",\"icon_url\":\"http://mapi.school.example/resource/student/1.6/images/a_13001.png\",\"title\":\"阅读\"}," +
          "{\"new_num\":\"0\",\"type\":\"12002\",\"num\":\"0\",\"icon_url\":\"http://mapi.school.example/resource/student/1.7/images/a_16001.png\",\"title\":\"听力\"}," +
          "{\"new_num\":\"0\",\"type\":\"16001\",\"num\":\"0\",\"icon_url\":\"http://mapi.school.example/resource/student/1.6/images/a_16001.png\",\"title\":\"其它\"}" +
          "]" +
          "}";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_wrong_topic_book);

    // Looks up the views; must run before initData, which binds listeners and fills
    // those views.
    initViews();
    initData();
    wrapContentForScaling();
  }

  private void initViews() {
    backIv = (ImageView) findViewById(R.id.title_iv_left);
    listView = (ScrollViewWithListView) findViewById(R.id.slv);
    wrongBookTv = (TextView) findViewById(R.id.wtb_wrong_book_tv);
    totalWrongBookTv = (TextView) findViewById(R.id.wtb_total_wrong_book_tv);
    noDataLayout = (LinearLayout) findViewById(R.id.wtb_no_data_ll);
    hasDataLayout = (LinearLayout) findViewById(R.id.wtb_has_data_ll);
    rightTitleTv = (TextView) findViewById(R.id.title_tv_rigth);
  }

  private void initData() {
    // 设置标题栏
    initTitleBar();
    // 设置点击监听器
    bindListeners();
    // 加载本地数据
    loadLocalData();
    // 刷新界面
    refreshView();
  }

  private void loadLocalData() {
    try {
      String json = AppPrefs.getUidPrefValue(this, "wtb_index", "wtb_index_key");

      if (json == null || ("").equals(json)) {
        json = defaultJson;
      }

      // If parsing throws, entity keeps its previous value, which is null on first creation, and
      // refreshView then shows the no-data layout.
      entity = JsonBuilder.toObject(json, WrongTopicBookEntity.class);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The adapter is created after parsing whether or not it succeeded, so refreshView can always
    // call it.
    adapter = new WrongTopicBookAdapter(this);
    listView.setAdapter(adapter);
  }

  private void requestParams(String url, Map<String, String> params, int requestCode, boolean showDialog) {
    reqPostParams(url, params, requestCode, this, showDialog);
  }

  private void refreshView() {
    // A blank or zero total, or no entity at all, selects the no-data layout. Surrounding spaces
    // are ignored, so " 0 " also counts as zero.
    if (entity == null || TextUtils.isEmpty(entity.getTotal_num()) ||
        entity.getTotal_num().trim().equals("0")) {
      showNoData();
    } else {
      noDataLayout.setVisibility(View.GONE);
      hasDataLayout.setVisibility(View.VISIBLE);

      String newNum = entity.getNew_num();

      // A blank new count is shown as "0" instead of an empty label.
      if (TextUtils.isEmpty(newNum) || newNum.trim().equals("0")) {
        wrongBookTv.setText("0");
      } else {
        wrongBookTv.setText(entity.getNew_num());
      }

      totalWrongBookTv.setText(entity.getTotal_num());
    }
    if (entity != null) {
      // The row list is pushed even when the totals are zero, and the adapter is always notified.
      adapter.setItems((ArrayList) entity.getList());
    }
    adapter.notifyDataSetChanged();
  }

  private void showNoData() {
    noDataLayout.setVisibility(View.VISIBLE);
    hasDataLayout.setVisibility(View.GONE);
  }

  private void bindListeners() {
    // 返回
    backIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    // ListView
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A true return means the tourist login dialog was shown, so the tap is dropped.
        if (DialogUtils.showTouristLoginDialog(WrongTopicBookAct.this)) {
          return;
        }
        WrongTopicBookEntity.WrongTopicBook book =
            (WrongTopicBookEntity.WrongTopicBook) parent.getAdapter().getItem(position);
        selectedItem = book;
        reportSubjectEvent(selectedItem.getType());
        // An exact "0" count shows a hint without a request. The comparison is untrimmed.
        if ("0".equals(book.getNum())) {
          showNoneHint();
        } else {
          Map<String, String> params = new HashMap<>();
          params.put("type", "dtlist");
          // Code 35322 routes the reply to openH5Page in onReqSuccess.
          requestParams("https://mapi.school.example/stuhd/url/get", params, 35322, true);
        }
      }
    });

    // 能力画像
    rightTitleTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (DialogUtils.showTouristLoginDialog(WrongTopicBookAct.this)) {
          return;
        }

        if (requestEnabled) {
          requestEnabled = false;
          MobclickAgent.onEvent(activity, UmengEventReporter.wtbAbilityClick);
          Map<String, String> params = new HashMap<>();
          params.put("type", "dtnl");
          // Code 35321 makes onReqSuccess open the ability page. requestEnabled stays false until
          // onResume runs after that page closes, or until a failure re-enables it.
          requestParams("https://mapi.school.example/stuhd/url/get", params, 35321, false);
        }
      }
    });
  }

  /*选择科目*/
  private void reportSubjectEvent(String id) {
    // A null type throws NullPointerException from the string switch. Unrecognised types are
    // reported with the "other" event.
    switch (id) {
      case "15001":
        MobclickAgent.onEvent(this, UmengEventReporter.wtbVocabulary);
        break;
      case "15002":
        MobclickAgent.onEvent(this, UmengEventReporter.wtbGrammar);
        break;
      case "13001":
        MobclickAgent.onEvent(this, UmengEventReporter.wtbReading);
        break;
      case "12002":
        MobclickAgent.onEvent(this, UmengEventReporter.wtbListening);
        break;
      case "16001":
      default:
        MobclickAgent.onEvent(this, UmengEventReporter.wtbOther);
        break;
    }

  }

  private void initTitleBar() {
    setTitleTextColor(true, getResources().getString(R.string.wtb_title), Color.WHITE);
    setLeftIcon(true, R.drawable.white_back_selector);
    setRightTextColorList(true, "我的能力", R.color.wtb_ability_selector);
    setTitleBarColor(Color.rgb(5, 195, 249));
  }

  private void openH5Page(String wtb_h5, String url) {
    Intent intent = new Intent(this, WrongTopicBookH5Act.class);
    intent.putExtra("wtb_h5", wtb_h5);
    intent.putExtra("name", selectedItem.getTitle());
    // The item's type is appended to the URL as the gid query parameter and is also passed as a
    // separate gid extra.
    intent.putExtra("url",
        TextHelper.appendQueryParams(url, new String[] {"gid"}, new String[] {selectedItem.getType()}));
    intent.putExtra("gid", selectedItem.getType());
    intent.putExtra("newJsType", false);
    startActivity(intent);
  }

  private void showNoneHint() {
    ToastManager.getInstance().showResourceMessage(this, R.string.wtb_hp_has_none);
  }

  @Override
  public void onReqSuccess(String jsonData, int requestCode) {
    // An empty reply is dropped silently and does not re-enable requestEnabled.
    if (TextUtils.isEmpty(jsonData)) {
      return;
    }
    if (requestCode == 35320) {// 获取数据
      try {
        entity = JsonBuilder.toObject(jsonData, WrongTopicBookEntity.class);
        // The cache is overwritten only when the reply parses to an entity, and a parse exception
        // leaves the previous data on screen.
        if (entity != null) {
          AppPrefs.setUidPrefValue(this, "wtb_index", "wtb_index_key", jsonData);
        }
        refreshView();
      } catch (Exception ignore) {
      }
    } else {// 获取URL
      // Every code other than 35320 is treated as a URL reply. An empty URL opens nothing.
      String url = JsonResponseParser.parseUrl(jsonData);

      if (!TextUtils.isEmpty(url)) {
        if (requestCode == 35321) {// 能力画像
          Intent intent = new Intent(this, WrongTopicBookH5Act.class);
          intent.putExtra("wtb_h5", "wtb_ability");
          intent.putExtra("url", url);
          startActivity(intent);
        } else {
          openH5Page("wtb_list", url);
        }
      }
    }
  }

  @Override
  public void onReqFailure(int code, String errMsg, int requestCode) {
    // Re-enables the ability request after any failed request, including count and list requests.
    requestEnabled = true;
    NetWorkUtil.showRequestError(code, this, errMsg);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Reset on each resume, so returning from the ability page allows another request.
    requestEnabled = true;

    // Offline, the screen keeps the cached or default data loaded in onCreate.
    if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
      requestParams("https://mapi.school.example/stuhd/dt/getCounter", null, 35320, false);
    }
  }

}
