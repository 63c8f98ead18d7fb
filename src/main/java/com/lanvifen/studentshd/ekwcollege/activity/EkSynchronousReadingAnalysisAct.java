/*
 * Shows the answer analysis for a reading quiz. The reading text is rendered as HTML in a WebView,
 * and a swipeable pager shows one page per comprehension question. Each page shows the user's
 * answer against the correct answer. onCreate binds the views first, then initData reads the
 * ReadUnderstandEntity from the "result" intent extra and feeds its questions to the pager
 * adapter. Tapping the label toggles a collapsible panel. Whether each page shows the analysis
 * text depends on the VIP flag, which is read once in initData.
 */
package com.lanvifen.studentshd.ekwcollege.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.entity.ReadUnderstandEntity;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.studycenter.entity.UnderstandQuestionEntity;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import java.util.ArrayList;

/**
 * 描述  云学院 同步绘本----- 答案解析
 */
public class EkSynchronousReadingAnalysisAct extends NetWorkAct implements ViewPager.OnPageChangeListener {

    /**
     * Tapping this label reaches onViewClick, which shows or hides hiddenLayout.
     */
    private TextView toggleTv;
    private LinearLayout hiddenLayout;
    /**
     * This arrow icon is swapped so it always matches the panel state set in onViewVisibible.
     */
    private ImageView drawerIcon;
    private ViewPager viewPager;
    private WebView contentWebView;
    private ReadUnderstandEntity readUnderstandEntity;
    /**
     * Read once in initData. The adapter checks ek_college_read_understand each time it builds a
     * page, so a page built later still uses this same snapshot.
     */
    private CommonVIPPowerEntity vipPower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_under_query);
        isFastClick();
        initData();
    }

    /**
     * Binds the views and registers this activity as the click listener, so clicks arrive in
     * onViewClick. It must run before initData, which writes into contentWebView and viewPager.
     */
    private void isFastClick() {
        toggleTv = (TextView) findViewById(R.id.read_under_tv);
        hiddenLayout = (LinearLayout) findViewById(R.id.read_under_hidden_ll);
        drawerIcon = (ImageView) findViewById(R.id.read_read_drawer_iv);
        viewPager = (ViewPager) findViewById(R.id.hidden_vp);
        contentWebView = (WebView) findViewById(R.id.read_webview1);
        toggleTv.setOnClickListener(this);
        findViewById(R.id.title_iv_left).setOnClickListener(this);
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.read_under_tv:
                onViewVisibible();
                break;
            case R.id.title_iv_left:
                finish();
                break;
        }
    }

    private void showPermissionSettingDialog() {
        setTitleBarBackground(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.arrow_back_selector);
        setTitleTextRes(true, R.string.read_understand_parse);
    }

    /**
     * Flips the panel: a visible panel becomes GONE with the up arrow, and a hidden one becomes
     * VISIBLE with the down arrow.
     */
    public void onViewVisibible() {
        if (hiddenLayout.getVisibility() == View.VISIBLE) {
            hiddenLayout.setVisibility(View.GONE);
            drawerIcon.setImageResource(R.drawable.read_under_up);
        } else {
            hiddenLayout.setVisibility(View.VISIBLE);
            drawerIcon.setImageResource(R.drawable.read_under_down);
        }
    }

    private void initData() {
        showPermissionSettingDialog();
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();

        // The "result" extra is required. getContent and getQuestion are called on it right after
        // this, with no null check.
        readUnderstandEntity = (ReadUnderstandEntity) getIntent().getSerializableExtra("result");

        contentWebView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        // JavaScript is switched on before loading, so scripts inside the HTML content run when it
        // renders.
        contentWebView.getSettings().setJavaScriptEnabled(true);
        // With a null base URL, the content string is rendered directly as UTF-8 HTML rather than
        // fetched.
        contentWebView.loadDataWithBaseURL(null, readUnderstandEntity.getContent(), "text/html", "utf-8", null);


        QuestionPagerAdapter adapter = new QuestionPagerAdapter();
        // setQuestions turns a null list into an empty one, so getCount returns 0 instead of
        // failing.
        adapter.setQuestions(readUnderstandEntity.getQuestion());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);

    }

    /**
     * Inflates a fresh page for each position and removes it in destroyItem. The page view itself
     * is returned as the key object, so isViewFromObject only needs an identity check.
     */
    private class QuestionPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        ArrayList<UnderstandQuestionEntity> questions = null;

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // instantiateItem must add its view to the container itself; createItemView does this
            // before returning.
            return createItemView(container, position);
        }

        public View createItemView(ViewGroup container, int position) {
            View view = View.inflate(getApplicationContext(), R.layout.view_vp_under_parcel, null);
            TextView questionTv = (TextView) view.findViewById(R.id.vp_tv);
            TextView userAnswerTv = (TextView) view.findViewById(R.id.user_answer_tv);
            TextView rightAnswerTv = (TextView) view.findViewById(R.id.right_answer_tv);
            TextView analysisTv = (TextView) view.findViewById(R.id.answer_parcel_tv);
            UnderstandQuestionEntity entity = questions.get(position);
            // Numbering is 1-based: position 0 is labelled "Q1:".
            questionTv.setText("Q" + (position + 1) + ":" + entity.getQuestion());
            // Exact string equality decides the colour. A matching answer, such as "B" against
            // "B", turns green. Any difference, including case or spacing, turns orange-red.
            if (entity.getAnswer().equals(entity.getUser_answer())) {
                userAnswerTv.setTextColor(Color.parseColor("#1c9b12"));
            } else {
                userAnswerTv.setTextColor(Color.parseColor("#f74812"));
            }
            userAnswerTv.setText(entity.getUser_answer());
            rightAnswerTv.setText(entity.getAnswer());
            // The analysis line appears only when the VIP snapshot grants
            // ek_college_read_understand; otherwise it is GONE and takes no space.
            if (vipPower.ek_college_read_understand) {
                analysisTv.setVisibility(View.VISIBLE);
                analysisTv.setText("解析：" + questions.get(position).getAnalyz());
            } else {
                analysisTv.setVisibility(View.GONE);
            }
            // The page fills the pager in both directions.
            container.addView(view, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            return view;
        }

        public void setQuestions(ArrayList<UnderstandQuestionEntity> questions) {
            // This replaces only the local parameter. The field gets the empty list on the next
            // line.
            if (questions == null) {
                questions = new ArrayList<>();
            }
            this.questions = questions;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, keeping the pager's children in
            // step with its key objects.
            container.removeView((View) object);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
