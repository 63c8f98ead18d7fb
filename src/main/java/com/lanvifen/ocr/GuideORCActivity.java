/*
 * Shows a four-page swipe guide with four indicator circles, and closes when the skip image or the
 * take-photo image on the last page is tapped. onCreate must run initView, setData and initEvents
 * in that order: the views are found first, then the pages are inflated into GuidePagerAdapter,
 * and only then can the listeners read the page list. Selecting the last page updates the circles
 * and passes its take-photo image to GuideHighlighter.highlight.
 */
package com.lanvifen.ocr;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc Ocr指引界面
 */
public class GuideORCActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private GuidePagerAdapter pagerAdapter;
    private ImageView finishButton;
    private ImageView circleOne;
    private ImageView circleTwo;
    private ImageView circleThree;
    private ImageView circleFour;
    private ImageView takePhotoButton;
    private List<View> pageViews = new ArrayList<>();
    private List<ImageView> circleViews = new ArrayList<>();
    private Context context;
    /**
     * Index of the fourth page, since setData adds the four pages in order; it must stay below
     * pageViews.size() or the get calls that use it throw.
     */
    private final int pageCount = 3;//拍照按钮所在页的索引

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout picks it up.
        setTheme(R.style.FullScreenTheme);
        setContentView(R.layout.common_dialog_guide_ocr);
        context = this;
        initView();
        setData();
        initEvents();
    }

    /**
     * 初始化View
     */
    public void initView() {
        finishButton = findViewById(R.id.iv_finsh);
        circleOne = findViewById(R.id.iv_show_circle_one);
        circleTwo = findViewById(R.id.iv_show_circle_two);
        circleThree = findViewById(R.id.iv_show_circle_three);
        circleFour = findViewById(R.id.iv_show_circle_four);
        viewPager = findViewById(R.id.vp_show);
    }

    /**
     * 初始化控件事件
     */
    public void initEvents() {
        setPageListener();
        setFinishClick();
        setTakePhotoClick();
        // Highlights the image once at start-up, before its page is shown; the page listener
        // repeats this whenever that page is selected.
        highlightTakePhoto(pageCount);
    }

    /**
     * 设置ViewPager适配器数据
     */
    public void setData() {
        // The circles are added in page order, so list index i matches pager position i in
        // updateCircles.
        circleViews.add(circleOne);
        circleViews.add(circleTwo);
        circleViews.add(circleThree);
        circleViews.add(circleFour);
        // Pages are inflated without a parent; GuidePagerAdapter attaches and detaches these same
        // instances rather than rebuilding them.
        View viewFirst = getLayoutInflater().from(context).inflate(R.layout.common_vp_view_first, null);
        View viewSecond = getLayoutInflater().from(context).inflate(R.layout.common_vp_view_second, null);
        View viewThird = getLayoutInflater().from(context).inflate(R.layout.common_vp_view_third, null);
        View viewFourth = getLayoutInflater().from(context).inflate(R.layout.common_vp_view_fourth, null);
        pageViews.add(viewFirst);
        pageViews.add(viewSecond);
        pageViews.add(viewThird);
        pageViews.add(viewFourth);
        pagerAdapter = new GuidePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * 给拍摄照片控件设置高亮显示效果
     *
     * @param page 显示的页
     */
    private void highlightTakePhoto(int page) {
        // The image is looked up inside the page view, not the activity layout, and the result
        // overwrites the takePhotoButton field.
        takePhotoButton = pageViews.get(page).findViewById(R.id.iv_take_photo);
        GuideHighlighter.highlight(takePhotoButton);
    }

    /**
     * 设置拍摄照片控件点击事件--关闭动画界面
     */
    private void setTakePhotoClick() {
        takePhotoButton = pageViews.get(pageCount).findViewById(R.id.iv_take_photo);
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 设置跳过点击事件
     */
    private void setFinishClick() {
        finishButton = findViewById(R.id.iv_finsh);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 更新指示器时状态切换
     *
     * @param position 当前页
     */
    private void updateCircles(int position) {
        for (int i = 0; i < circleViews.size(); i++) {
            // For example, position 2 gives circleThree the selected drawable and the other three
            // the unselected one.
            circleViews.get(i).setBackgroundResource(i == position ? R.drawable.common_iv_guide_select_circle : R.drawable.common_iv_guide_unselect_circle);
        }
    }

    /**
     * 设置ViewPager滑动切换页面监听事件
     */
    private void setPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                updateCircles(position);
                // Swiping back to the last page repeats the highlight call each time.
                if (position == pageCount) {
                    highlightTakePhoto(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


}
