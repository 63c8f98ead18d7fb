/*
 * Lets the user pick a textbook by grade and vendor from an EkSelectBookBean passed in the
 * launching intent, and returns the chosen book's map id and title to the caller. On create, views
 * are bound and listeners attached, then the data is read and loadBooks fills the grade and vendor
 * labels, the vendor list for the current grade and the book grid. Tapping a tab opens a drop-down
 * list. Picking an item updates the selected id and the static state maps, closes the list and
 * calls loadBooks again. Picking a book stores the vendor in shared preferences, sets the result
 * and finishes.
 */
package com.lanvifen.studentshd.ekwcollege.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.adapter.EkSelectGradeAdapter;
import com.lanvifen.studentshd.ekwcollege.adapter.EkSelectVendorAdapter;
import com.lanvifen.studentshd.ekwcollege.adapter.EkVocabularySelectBookAdapter;
import com.lanvifen.studentshd.ekwcollege.entity.EkSelectBookBean;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.ListViewUtils;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.main.activity.base.BaseActivity;
import com.lanvifen.studentshd.oraltraining.activity.TutorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 词汇选择教材页面
 */
public class EkVocabularySelectBookAct extends BaseActivity{
    /**
     * Public static maps from grade id and vendor id to a checked flag. Item clicks set every
     * entry to false before marking the picked id, while loadBooks marks the current ids true
     * without resetting the others.
     */
    public static HashMap<String, Boolean> gradesStates = new HashMap<>();
    public static HashMap<String, Boolean> vendorsStates = new HashMap<>();

    private ImageView backIv;
    private LinearLayout gradesLayout, vendorLayout;
    private TextView gradesText, vendorText;
    private ImageView gradesArrow, vendorArrow;
    private GridView bookGrid;
    /**
     * Set once in initData from the intent extra. books, grades and vendors are its lists and are
     * not reassigned after that.
     */
    private EkSelectBookBean bookData;

    private List<EkSelectBookBean.Book> books;
    private List<EkSelectBookBean.Grade> grades;
    private List<EkSelectBookBean.Vendors> vendors;
    private List<EkSelectBookBean.Vendors> filteredVendors = new ArrayList<>();  // 根据当前年级过滤得到的版本列表
    List<EkSelectBookBean.Book> filteredBooks = new ArrayList<>();  // 根据版本（或当前年级）和年级过滤得到的教材列表
    /**
     * selectedBook stays as received from the intent, while selectedGrade and selectedVendor
     * change on list clicks.
     */
    private String selectedGrade;
    private String selectedVendor;
    private String selectedBook;

    private View         popupView;
    private PopupWindow  gradesPopup, vendorPopup;
    private EkSelectVendorAdapter    vendorAdapter;
    private EkSelectGradeAdapter     gradeAdapter;
    private EkVocabularySelectBookAdapter bookAdapter;

    private TranslateAnimation slideAnimation;

    /**
     * Tab type values passed to showPopup, highlightTab and dismissPopup. lastPopupType keeps the
     * last shown type so a tap on the shade dismisses the matching popup.
     */
    private final int stateGradesFlag = 1;
    private final int stateVendorFlag = 2;
    private int       stateShown      = 100;
    private int       stateHidden     = 200;
    private int       currentState;
    private int       lastPopupType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ek_vocabulary_select_book_layout);
        // Binds views and attaches click listeners. It must run before initData because loadBooks
        // writes to the labels and grid found here.
        showPermissionSettingDialog();
        initData();
    }

    /**
     * Sets up the title bar with its title text, a light grey background and the left back icon.
     */
    private void isFastClick(){
        setTitleText(true,"选择教材");
        setTitleBarBackground(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.arrow_back_selector);
    }

    private void showPermissionSettingDialog() {
        backIv = (ImageView) findViewById(R.id.title_iv_left);
        gradesLayout = (LinearLayout)findViewById(R.id.ek_select_grades_layout);
        gradesText = (TextView)findViewById(R.id.ek_select_grades_tv);
        gradesArrow = (ImageView)findViewById(R.id.ek_select_grades_arrow_iv);
        vendorLayout = (LinearLayout)findViewById(R.id.ek_select_vendor_layout);
        vendorText = (TextView)findViewById(R.id.ek_select_vendor_tv);
        vendorArrow = (ImageView)findViewById(R.id.ek_select_vendor_arrow_iv);
        bookGrid = (GridView)findViewById(R.id.ek_select_books_gv);

        bookGrid.setOnItemClickListener(new BookItemClickListener());
        backIv.setOnClickListener(new ViewClickListener());
        gradesLayout.setOnClickListener(new ViewClickListener());
        vendorLayout.setOnClickListener(new ViewClickListener());
    }

    private void initData() {
        isFastClick();
        // Slide-in animation that moves the popup content from 700 px above its place to its
        // resting position over 200 ms.
        slideAnimation = new TranslateAnimation(0, 0, -700, 0);
        slideAnimation.setDuration(200);
        bookAdapter = new EkVocabularySelectBookAdapter(activity);
        // Precondition: the launching intent carries an EkSelectBookBean under "data". Every list
        // and initial selection is read from it.
        bookData = (EkSelectBookBean) getIntent().getSerializableExtra("data");
        books = bookData.getBooks();
        grades = bookData.getGrades();
        vendors = bookData.getVendors();
        selectedBook = bookData.getSelected_book();
        selectedGrade = bookData.getSelected_grades();
        selectedVendor = bookData.getSelected_vendor();
        // A vendor saved by an earlier book pick replaces the intent's vendor whenever the stored
        // string is not empty, so the last used vendor is restored.
        String localVendor = SharedPrefsUtils.getString(activity, "ek_select_vendor");
        if(!"".equals(localVendor)){
            selectedVendor = localVendor;
        }
        loadBooks(selectedBook, selectedGrade, selectedVendor);
    }

    /**
     * Each block runs only when its list is non-empty and the ids it filters by are non-empty; otherwise the
     * previous labels, lists and grid stay as they were.
     */
    private void loadBooks(String bookId, String gradeId, String vendorId){
        // Sets the grade label to the title of the grade whose id matches. With no match, the
        // label keeps its previous text.
        if(grades!=null&&grades.size()>0&& !TextUtils.isEmpty(gradeId)){
            for(EkSelectBookBean.Grade grade :grades){
                if(gradeId.equals(grade.getGrades_id())){
                    gradesText.setText(grade.getGrades_title());
                    gradesStates.put(grade.getGrades_id(), true);
                }
            }
        }
        // filteredVendors is rebuilt from this grade's vendors and feeds the vendor popup. The
        // vendor label changes only if vendorId is among them; for example, grade "5" with a
        // vendor "7" offered only for grade "3" leaves the old label.
        if(vendors!=null&&vendors.size()>0 && !TextUtils.isEmpty(gradeId)){
            filteredVendors.clear();
            for(EkSelectBookBean.Vendors vendor : vendors){
                if(gradeId.equals(vendor.getGrades_id())) {
                    filteredVendors.add(vendor);
                    if (!TextUtils.isEmpty(vendorId) && vendorId.equals(vendor.getVendor_id())) {
                        vendorText.setText(vendor.getVendor_title());
                        vendorsStates.put(vendor.getVendor_id(), true);
                    }
                }
            }
        }
        // The grid is refreshed only when grade and vendor are known.
        if(books!=null&&books.size()>0&&!TextUtils.isEmpty(gradeId)&&!TextUtils.isEmpty(vendorId)){
            filteredBooks.clear();
            for(EkSelectBookBean.Book book : books){
                // Vendor id "0" drops the vendor filter. With gradeId "3" it shows every grade 3
                // book whatever its vendor, while vendorId "7" shows only vendor 7's books in
                // grade 3.
                if("0".equals(vendorId)){
                    if(gradeId.equals(book.getGrades_id())){
                        filteredBooks.add(book);
                    }
                } else {
                    if(vendorId.equals(book.getVendor_id()) && gradeId.equals(book.getGrades_id())){
                        filteredBooks.add(book);
                    }
                }

            }
            bookAdapter.setSelectedBookId(bookId == null ? "" : bookId);
            // The adapter gets the same filteredBooks list that BookItemClickListener indexes by
            // grid position, so the grid order and that list must match.
            bookAdapter.setBooks(filteredBooks);
            bookGrid.setAdapter(bookAdapter);
        }
    }

    private void showPopup(PopupWindow popup, final int type) {
        // The window and its content view are built only on the first open of each type. Later
        // opens reuse the stored window, and the shade listener is attached only here.
        if(popup==null) {
            popupView = View.inflate(activity, R.layout.popwindow_select_course, null);
            // Full screen width and five sixths of the height, dividing first in integers: a 1920
            // px height gives 1920/6 = 320, times 5 = 1600.
            popup = new PopupWindow(popupView, DeviceInfoUtil.screenWidth, DeviceInfoUtil.screenHeight/6*5);
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.setTouchable(true);
            popupView.findViewById(R.id.pop_shade_v).setOnClickListener(new ViewClickListener());
        }
        // Re-read from the window so popupView points at the content of the popup being shown, not
        // the one inflated last.
        popupView = popup.getContentView();
        ListView listView = (ListView) popupView.findViewById(R.id.stage_listview);
        if(type==stateGradesFlag){
            gradesPopup = popup;
            // A new adapter is made on each open. The grade list shows all grades, whereas the
            // vendor popup shows only filteredVendors for the current grade.
            gradeAdapter = new EkSelectGradeAdapter(activity);
            listView.setAdapter(gradeAdapter);
            gradeAdapter.setGrades(grades);
            ListViewUtils.limitListViewHeight(listView);
            gradeAdapter.notifyDataSetChanged();
            listView.setOnItemClickListener(new GradeItemClickListener());
            gradesArrow.setBackgroundResource(R.drawable.arrow_tutor_up);
        } else if(type==stateVendorFlag){
            vendorPopup = popup;
            vendorAdapter = new EkSelectVendorAdapter(activity);
            listView.setAdapter(vendorAdapter);
            vendorAdapter.setVendors(filteredVendors);
            ListViewUtils.limitListViewHeight(listView);
            vendorAdapter.notifyDataSetChanged();
            listView.setOnItemClickListener(new VendorItemClickListener());
            vendorArrow.setBackgroundResource(R.drawable.arrow_tutor_up);
        }
        currentState = stateShown;
        lastPopupType = type;
        // 设置消失监听
        popup.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                // 重置滑动页列表的选择显示
                resetTabColors();
                if(type==stateGradesFlag){
                    gradesArrow.setBackgroundResource(R.drawable.arrow_down);
                } else if (type==stateVendorFlag){
                    vendorArrow.setBackgroundResource(R.drawable.arrow_down);
                }
            }
        });
        // 执行弹窗的下滑动画
        popupView.setAnimation(slideAnimation);
        popupView.startAnimation(slideAnimation);
        popupView.setVisibility(View.VISIBLE);
        // 显示滑动页列表
        popup.showAsDropDown(gradesLayout, -5, 10);
    }

    private void highlightTab(int type){
        // Marks only the tab whose popup is opening and sets the other tab back to the normal
        // colour.
        if(type==stateGradesFlag){
            gradesText.setTextColor(getResources().getColor(R.color.item_stage_selected));
            vendorText.setTextColor(getResources().getColor(R.color.item_stage_normal));
        } else if(type==stateVendorFlag){
            vendorText.setTextColor(getResources().getColor(R.color.item_stage_selected));
            gradesText.setTextColor(getResources().getColor(R.color.item_stage_normal));
        }
    }


    /** 重置各个标题模块的颜色显示 **/
    private void resetTabColors(){
        gradesText.setTextColor(getResources().getColor(R.color.item_stage_normal));
        vendorText.setTextColor(getResources().getColor(R.color.item_stage_normal));
    }

    private void dismissPopup(int type){
        // Precondition: the popup of the given type has been shown at least once, since
        // gradesPopup and vendorPopup stay null until showPopup stores them.
        if(type==stateGradesFlag){
            gradesArrow.setBackgroundResource(R.drawable.arrow_down);
            gradesPopup.dismiss();
        } else if(type==stateVendorFlag){
            vendorArrow.setBackgroundResource(R.drawable.arrow_down);
            vendorPopup.dismiss();
        }
        currentState = stateHidden;
    }

    private class ViewClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Routes taps by view id. The shade view inside a popup closes whichever popup
            // lastPopupType names.
            switch (v.getId()){
                case R.id.ek_select_grades_layout:
                    showPopup(gradesPopup, stateGradesFlag);
                    highlightTab(stateGradesFlag);
                    break;
                case R.id.ek_select_vendor_layout:
                    showPopup(vendorPopup, stateVendorFlag);
                    highlightTab(stateVendorFlag);
                    break;
                case R.id.title_iv_left:
                    finish();
                    break;
                case R.id.pop_shade_v:
                    dismissPopup(lastPopupType);
                    break;
            }
        }
    }

    private class BookItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Saves the current vendor so initData restores it the next time this screen opens.
            SharedPrefsUtils.putString(activity, "ek_select_vendor", selectedVendor);
            bookAdapter.setSelectedBookId(filteredBooks.get(position).getBook_id());
            bookAdapter.notifyDataSetChanged();
            // The intent is only handed to setResult, carrying the chosen book's map_id and
            // book_title back to the activity that started this one.
            Intent intent = new Intent(EkVocabularySelectBookAct.this, TutorActivity.class);
            intent.putExtra("map_id", filteredBooks.get(position).getMap_id());
            intent.putExtra("book_title", filteredBooks.get(position).getBook_title());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private class GradeItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped row's tag is cast to the grade adapter's view holder, and its radio
            // button is checked directly before the adapter refresh.
            EkSelectGradeAdapter.EkSelectGradeViewHolder holder = (EkSelectGradeAdapter.EkSelectGradeViewHolder) view.getTag();
            // Every known grade is unchecked before the picked one is marked, so after this click
            // only the picked grade maps to true.
            for (String key : gradesStates.keySet()) {
                gradesStates.put(key, false);
            }
            holder.radioButton.setChecked(true);
            selectedGrade = grades.get(position).getGrades_id();
            gradesStates.put(selectedGrade, holder.radioButton.isChecked());
            gradeAdapter.notifyDataSetChanged();
            dismissPopup(stateGradesFlag);
            // 跳转刷新选择的年级
            loadBooks(selectedBook, selectedGrade, selectedVendor);
            // If the current vendor is not offered for the new grade, the first vendor of that
            // grade is taken and the books reload. For example, vendor "7" moving to a grade whose
            // vendors are "9" and "4" switches to "9". Vendor "0" is kept because it means no
            // vendor filter, and an empty vendor list leaves the selection unchanged.
            boolean vendorFound = false;
            for (EkSelectBookBean.Vendors vendor : filteredVendors) {
                if (TextUtils.equals(vendor.getVendor_id(), selectedVendor)) {
                    vendorFound = true;
                }
            }
            if (!vendorFound && !"0".equals(selectedVendor) && filteredVendors.size() > 0) {
                for (String key : vendorsStates.keySet()) {
                    vendorsStates.put(key, false);
                }
                selectedVendor = filteredVendors.get(0).getVendor_id();
                loadBooks(selectedBook, selectedGrade, selectedVendor);
            }
        }
    }

    private class VendorItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            EkSelectVendorAdapter.EkSelectVendorViewHolder holder = (EkSelectVendorAdapter.EkSelectVendorViewHolder) view.getTag();
            for (String key : vendorsStates.keySet()) {
                vendorsStates.put(key, false);
            }
            holder.radioButton.setChecked(true);
            // position indexes filteredVendors, the same list the vendor popup was filled with.
            selectedVendor = filteredVendors.get(position).getVendor_id();
            vendorsStates.put(selectedVendor, holder.radioButton.isChecked());
            vendorAdapter.notifyDataSetChanged();
            dismissPopup(stateVendorFlag);
            // 跳转刷新选择的版本
            loadBooks(selectedBook, selectedGrade, selectedVendor);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The maps are static, so they are emptied here to keep selections from carrying into the
        // next instance of this screen.
        vendorsStates.clear();
        gradesStates.clear();
    }
}
