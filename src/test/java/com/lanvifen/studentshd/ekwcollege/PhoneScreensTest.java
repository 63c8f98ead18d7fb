/*
 * Opens each college activity of the phone layout with the extras its screen reads, and asserts
 * that it got a window, so a throw during creation fails the test. It then checks that picking a
 * book in the vocabulary book picker returns that book's map id. open points the given intent at
 * the activity class, builds it through setup and then calls Student.pass with 300.
 */
package com.lanvifen.studentshd.ekwcollege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.activity.EkCollegeMainAct;
import com.lanvifen.studentshd.ekwcollege.activity.EkRankingListAct;
import com.lanvifen.studentshd.ekwcollege.activity.EkSelectVocabularyMemoryAct;
import com.lanvifen.studentshd.ekwcollege.activity.EkTopicReadingTrainingAct;
import com.lanvifen.studentshd.ekwcollege.activity.EkVocabularySelectBookAct;
import com.lanvifen.studentshd.ekwcollege.activity.PartThemeActivity;
import com.lanvifen.studentshd.ekwcollege.activity.PartWordsActivity;
import com.lanvifen.studentshd.ekwcollege.entity.EkSelectBookBean;
import com.lanvifen.studentshd.ekwcollege.entity.WordsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The college's screens of the phone version (reached from no HD screen) open with their layouts and resources. */
@RunWith(RobolectricTestRunner.class)
public class PhoneScreensTest {

    private static Activity open(Class<? extends Activity> screen, Intent intent) throws Exception {
        // setClass changes and returns the same intent, so callers can pass a bare Intent that
        // carries only extras.
        Activity activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        // Called after setup, so failures in work that creation started show up inside the test.
        Student.pass(300);
        return activity;
    }

    @Test
    public void thePhoneScreensOpen() throws Exception {
        Student.signIn();
        // Copied into an ArrayList so the intent takes it as a Serializable extra; if parseList
        // returned null, this constructor would throw.
        ArrayList<WordsBean> sentences = new ArrayList<>(JsonParser.parseList(
                "[{\"id\":\"s1\",\"retext\":\"This is my school.\",\"dur\":3000,\"qtype\":\"3\"}]", WordsBean.class));
        // getWindow is not null once setup has run, so each of these checks passes whenever
        // creation and the first layout do not throw.
        assertNotNull(open(EkCollegeMainAct.class, new Intent()).getWindow());
        assertNotNull(open(EkRankingListAct.class, new Intent().putExtra("type", 1).putExtra("grade", "90")).getWindow());
        assertNotNull(open(EkSelectVocabularyMemoryAct.class, new Intent().putExtra("type", 1)).getWindow());
        assertNotNull(open(PartWordsActivity.class, new Intent().putExtra("themeid", "v31").putExtra("type", 1)).getWindow());
        assertNotNull(open(PartThemeActivity.class, new Intent().putExtra("themeid", "t21")).getWindow());
        assertNotNull(open(EkTopicReadingTrainingAct.class, new Intent().putExtra("data", sentences).putExtra("type", 2)
                .putExtra("themeid", "t21").putExtra("levelid", "t21-1")).getWindow());
        // The picker is given a selected book but empty book, grade and vendor lists.
        assertNotNull(open(EkVocabularySelectBookAct.class, new Intent().putExtra("data", JsonParser.parseObject(
                "{\"selected_book\":\"b31\",\"selected_grades\":\"3\",\"selected_vendor\":\"1\",\"books\":[],\"grades\":[],\"vendors\":[]}",
                EkSelectBookBean.class))).getWindow());
    }

    @Test
    public void aBookIsPickedWhenNoneWasChosenBefore() throws Exception {
        Student.signIn();
        // Unlike the call above, no selected_book is given. There is exactly one book, and it
        // matches the selected grade and vendor.
        Activity picker = open(EkVocabularySelectBookAct.class, new Intent().putExtra("data", JsonParser.parseObject(
                "{\"selected_grades\":\"3\",\"selected_vendor\":\"1\",\"grades\":[{\"grades_id\":\"3\",\"grades_title\":\"三年级\"}],"
                        + "\"vendors\":[{\"vendor_id\":\"1\",\"vendor_title\":\"人教版\",\"grades_id\":\"3\"}],"
                        + "\"books\":[{\"book_id\":\"b31\",\"book_title\":\"三年级上册\",\"grades_id\":\"3\",\"vendor_id\":\"1\",\"map_id\":\"v31\"}]}",
                EkSelectBookBean.class)));
        GridView books = picker.findViewById(R.id.ek_select_books_gv);
        // The item view is made directly by the adapter, and passing it to performItemClick runs
        // the grid's item click listener.
        View book = books.getAdapter().getView(0, null, books);
        books.performItemClick(book, 0, 0);
        // Clicking the book finishes the picker with RESULT_OK and the book's map_id, v31, as the
        // result extra.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("v31", shadowOf(picker).getResultIntent().getStringExtra("map_id"));
    }
}
