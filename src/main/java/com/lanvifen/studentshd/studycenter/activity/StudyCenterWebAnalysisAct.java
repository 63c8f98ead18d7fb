/*
 * Shows an answer-analysis web page with a homework side menu. setupData reads the intent extras:
 * type 121 means the html bean holds a URL to load, and any other type means it holds HTML to load
 * as data. againLoadView repeats that choice. setupData also sets the title and may open a
 * translucent intro page. onTouch compares horizontal finger travel with a third of the screen
 * width and tells the page to slide. The side menu opens on a switchHwItem page event and closes
 * when the outer layer is tapped.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;
import com.lanvifen.studentshd.studycenter.SideColumnState;
import com.lanvifen.studentshd.studycenter.entity.HwHtmlBean;
import com.lanvifen.studentshd.studycenter.entity.SideColumnDataEntity;
import com.lanvifen.studentshd.studycenter.fragment.HwDetailFragment;
import com.lanvifen.studentshd.wrongtopicbook.activity.WTBDescTranslucentAct;

public class StudyCenterWebAnalysisAct extends BaseLanvifenWebViewAct implements View.OnTouchListener {
    /**
     * Content from the "html" extra. When it is null, mMainUrl stays as the base class set it and
     * againLoadView reloads nothing.
     */
    private HwHtmlBean htmlBean;
    /**
     * Value of the "type" extra, 0 when absent; only 121 is treated differently.
     */
    private int pageType;
    private String pageTitle;
    private String fromPage;

    /**
     * 侧边栏内容
     */
    private FrameLayout menuContainer;
    HwDetailFragment menuFragment;
    private RelativeLayout menuLayout;

    @Override
    protected void setContentXML() {
        setContentView(R.layout.act_hw_xl_js_layout);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The title bar's left icon closes the activity.
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        menuContainer = findViewById(R.id.fragment_menue);
        menuLayout = findViewById(R.id.layout_out);
        menuLayout.setOnTouchListener (new View.OnTouchListener () {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction () == MotionEvent.ACTION_UP) {
                    //点击侧边栏外的区域时收起侧边栏
                    hideMenue ();
                }

                // Consuming every touch on the outer layer keeps the page below from reacting
                // while the menu is open.
                return true;
            }
        });
    }

    @Override
    protected void setupData() {
        super.setupData();
        pageType = getIntent().getIntExtra("type", 0);
        htmlBean = (HwHtmlBean) getIntent().getSerializableExtra("html");
        // In both branches, missing or empty content leaves mMainUrl unchanged.
        if (121 == pageType) {
            //该类型直接加载url
            if (htmlBean != null && (htmlBean.getUrl() != null && !htmlBean.getUrl().equals(""))) {
                mMainUrl = htmlBean.getUrl();
            }
        } else {
            if (htmlBean != null && (htmlBean.getHtml() != null && !htmlBean.getHtml().equals(""))) {
                mMainUrl = htmlBean.getHtml();
            }
        }
        pageTitle = getIntent().getStringExtra("title");
        fromPage = getIntent().getStringExtra("from");
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Stored for the swipe threshold in handleSlide.
        screenWidth = wm.getDefaultDisplay().getWidth();
        setupTitle();
        openWtbDescIfNeeded();
    }

    /**
     * Opens WTBDescTranslucentAct only when the "from" extra equals "wtb_desc" and
     * SharedPrefsUtils.isWtbDescFirst reports true.
     */
    private void openWtbDescIfNeeded() {
        if (!TextUtils.isEmpty(fromPage) && "wtb_desc".equals(fromPage)) {
            //错题本介绍页
            if (SharedPrefsUtils.isWtbDescFirst(this)) {
                Intent intentDialog = new Intent(this, WTBDescTranslucentAct.class);
                startActivity(intentDialog);
            }
        }
    }

    @Override
    public void againLoadView() {
        super.againLoadView();
        if (htmlBean != null) {
            // Loads the same way setupData chose: a URL for type 121, otherwise the stored string
            // as page data.
            if (121 == pageType) {
                mWebView.loadURL(mMainUrl);
            } else {
                mWebView.loadData(mMainUrl);
            }
        }
    }

    @Override
    public boolean customizedLocalEvent(String event, String json) {
        LogUtils.error(tag, "jt——>type=" + event + "——>json=" + json);
        switch (event) {
            // Only switchHwItem is handled here; every other event goes to the base class.
            case "switchHwItem":
                showRecordPermissionTip();
                return true;
            default:
                return super.customizedLocalEvent(event, json);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            // Asks the page to pause its audio whenever the activity leaves the foreground.
            mWebView.send("ToPauseAudio", "");
        }
    }

    /**
     * X position of the last ACTION_DOWN, compared with the ACTION_UP position in handleSlide.
     */
    private float touchDownX;

    private int screenWidth;

    /***
     * 处理左右滑动事件
     *
     * @param touchUpX 滑动结束
     */
    private void handleSlide(float touchUpX) {
        if (mWebView != null) {
            if ((touchUpX - touchDownX) > (screenWidth / 3)) {
                mWebView.send("slide", "left");
            } else if ((touchUpX - touchDownX) < (-screenWidth / 3)) {
                mWebView.send("slide", "right");
            }
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float touchUpX = event.getX();
                handleSlide(touchUpX);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 设置标题
     */
    private void setupTitle() {
        // Falls back to a fixed title when the "title" extra is missing or empty.
        if (TextUtils.isEmpty(pageTitle)) {
            setTitleText("答案解析");
        } else {
            setTitleText(pageTitle);
        }
        setTitleBgColor(Color.rgb(245,245,245));
        setLeftIC(R.drawable.arrow_back_selector);
    }

    /**
     * Makes both layers visible on the UI thread and builds the fragment once from
     * SideColumnState's data. The fragment is added on first use and only shown afterwards.
     */
    protected void showRecordPermissionTip() {
        if (menuContainer != null) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    menuContainer.setVisibility(View.VISIBLE);
                }
            });
        }
        if (menuLayout != null) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    menuLayout.setVisibility(View.VISIBLE);
                }
            });
        }
        if (menuFragment == null) {
            SideColumnDataEntity sideColumnDataEntity = SideColumnState.getInstance().getSideColumnData();
            menuFragment = HwDetailFragment.newInstance(sideColumnDataEntity.getHwOrXL(), sideColumnDataEntity.getUnfinishOrHistory(), sideColumnDataEntity.getmHwListEntity(), false, "StudyCenterWebAnalysisAct");
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_exit);
        if (menuFragment.isAdded()) {
            transaction.show(menuFragment);
        } else {
            transaction.add(R.id.fragment_menue, menuFragment);
        }
        transaction.commit();
    }

    /**
     * Hides the fragment so it survives for the next show, then collapses both layers; does
     * nothing if the menu was never opened.
     */
    public void hideMenue() {
        if (menuFragment == null) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_exit);
        transaction.hide(menuFragment);
        transaction.commit();


        if (menuContainer != null) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    menuContainer.setVisibility(View.GONE);
                }
            });
        }

        if (menuLayout != null) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    menuLayout.setVisibility(View.GONE);
                }
            });
        }
    }
}
