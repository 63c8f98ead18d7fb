/*
 * Robolectric tests of choosing the school for the school login: either a region from
 * RegionSelectDialog, then a school from the county's list on SelectSchoolHDActivity, or a keyword
 * search on the HD or phone search screen. Each path ends by starting LoginMainHDActivity with the
 * chosen school as the "region" extra, and the login screen is built from that intent to check the
 * shown name. consent runs before each test: it fetches the server, accepts the privacy consent,
 * and clears the server log so StartSteps.requested counts only the test's own requests. tapRow
 * finds a row by its text with find, waits until laidOut holds, and clicks it.
 */
package com.lanvifen.studentshd.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.login.activity.LoginMainHDActivity;
import com.lanvifen.studentshd.login.activity.SearchSchoolActivity;
import com.lanvifen.studentshd.login.activity.SearchSchoolHDActivity;
import com.lanvifen.studentshd.login.activity.SelectCountyHDActivity;
import com.lanvifen.studentshd.login.activity.SelectSchoolHDActivity;
import com.lanvifen.studentshd.login.dialog.RegionSelectDialog;
import com.lanvifen.studentshd.login.entity.LoginSchoolBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Picking the school on the login screen: by region and then from the county's list, or by keyword. */
@RunWith(RobolectricTestRunner.class)
public class SchoolPickTest {

    /**
     * Set anew before each test, so every test reads the same server that StartSteps queries.
     */
    private StandInServer server;

    @Before
    public void consent() throws Exception {
        server = StandIn.server();
        StartSteps.acceptPrivacy();
        // Cleared after consent, so request counts start from zero in every test.
        server.log.clear();
    }

    /** Taps the row of a list (a view under list) whose text view textId shows text, once the list has laid it out. */
    static void tapRow(View list, int textId, String text) throws Exception {
        View label = null;
        // At most 100 rounds of 20 ms; the loop stops once a matching label is found and its row
        // is bound and laid out, so a row drawn from an earlier load is not clicked.
        for (int i = 0; i < 100 && (label == null || !laidOut(label)); i++) {
            StartSteps.idle(20);
            label = find(list, textId, text);
        }
        // The failure message lists the list's visible texts; the click goes to the label when it
        // has its own listener, else to its row in the RecyclerView.
        assertNotNull("no row " + text + " in " + StartSteps.texts(list), label);
        (label.hasOnClickListeners() ? label : row(label)).performClick();
    }

    /** The list's row that holds the view. */
    private static View row(View v) {
        // Climbs parents until the next one is a RecyclerView, so v must lie inside a
        // RecyclerView's row.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static boolean laidOut(View label) {
        View row = row(label);
        RecyclerView list = (RecyclerView) row.getParent();
        // A row counts as laid out when the list has no adapter updates or layout pending and the
        // row's holder has a real adapter position; a row awaiting rebind would have NO_POSITION.
        return !list.hasPendingAdapterUpdates() && !list.isLayoutRequested()
                && list.getChildViewHolder(row).getAdapterPosition() != RecyclerView.NO_POSITION;
    }

    private static View find(View v, int textId, String text) {
        // Matches the view id and the exact text; a view with that id is taken to be a TextView.
        if (v.getId() == textId && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // Depth first, in child order, so the first match in that order wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), textId, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aRegionAndThenASchoolOfItsListGoBackToTheLoginScreen() throws Exception {
        LoginMainHDActivity login = StartSteps.loginScreen(StartSteps.loginIntent(LoginMainHDActivity.TYPE_FROM_NORMAL));
        StartSteps.page(login, true).findViewById(R.id.rl_select_school).performClick();
        Intent toCounty = StartSteps.nextStarted(login, SelectCountyHDActivity.class);
        StartSteps.assertNextScreen(toCounty, SelectCountyHDActivity.class);

        SelectCountyHDActivity county = Robolectric.buildActivity(SelectCountyHDActivity.class, toCounty).setup().get();
        // no location here: the student chooses the region by hand once the regions have loaded
        StartSteps.until(() -> StartSteps.requested("/stuhd/user/getarealist") == 2);
        StartSteps.idle(100);
        county.findViewById(R.id.location_hand_select).performClick();
        // The hand-select button shows the region dialog, the latest dialog shown.
        Dialog regions = ShadowDialog.getLatestDialog();
        assertTrue(regions instanceof RegionSelectDialog && regions.isShowing());
        // Province, city and district lists load one after another, each after the tap on the one
        // before, so every tap waits for its list.
        tapRow(regions.findViewById(R.id.lv_sheng), R.id.tv_name, "北京");
        tapRow(regions.findViewById(R.id.lv_shi), R.id.tv_name, "北京市");
        tapRow(regions.findViewById(R.id.lv_qu), R.id.tv_name, "海淀区");
        // The title joins the three choices with hyphens.
        assertEquals("北京-北京市-海淀区", ((TextView) regions.findViewById(R.id.tv_title)).getText().toString());
        regions.findViewById(R.id.tv_sure).performClick();

        Intent toSchools = StartSteps.nextStarted(county, SelectSchoolHDActivity.class);
        StartSteps.assertNextScreen(toSchools, SelectSchoolHDActivity.class);
        // The district picked above is passed on as its county id.
        assertEquals("110108", toSchools.getStringExtra("countyId"));
        SelectSchoolHDActivity schools = Robolectric.buildActivity(SelectSchoolHDActivity.class, toSchools).setup().get();
        // The school list sits in a view pager; its name label has the id tv_province.
        tapRow(schools.findViewById(R.id.view_pager_school), R.id.tv_province, "海淀第一中学");

        Intent back = StartSteps.nextStarted(schools, LoginMainHDActivity.class);
        StartSteps.assertNextScreen(back, LoginMainHDActivity.class);
        // The type extra tells the login screen that the school came from the region pick.
        assertEquals(LoginMainHDActivity.TYPE_FROM_REAL_ZONE, back.getStringExtra("type"));
        LoginMainHDActivity again = StartSteps.loginScreen(back);
        TextView school = StartSteps.page(again, true).findViewById(R.id.tv_real_school);
        assertEquals("海淀第一中学", school.getText().toString());
        // The school's id travels in the serialized "region" extra.
        assertEquals("1002", ((LoginSchoolBean) back.getSerializableExtra("region")).getId());
    }

    @Test
    public void aKeywordFindsTheSchoolWhichGoesBackToTheLoginScreen() throws Exception {
        // The extras a county screen passes on: county id, zone text and type "3".
        Intent intent = new Intent().putExtra("countyId", "310104").putExtra("zone", "上海-上海市-徐汇区").putExtra("type", "3");
        SelectSchoolHDActivity schools = Robolectric.buildActivity(SelectSchoolHDActivity.class,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), SelectSchoolHDActivity.class)).setup().get();
        schools.findViewById(R.id.et_search_school).performClick();
        Intent toSearch = StartSteps.nextStarted(schools, SearchSchoolHDActivity.class);
        StartSteps.assertNextScreen(toSearch, SearchSchoolHDActivity.class);

        SearchSchoolHDActivity search = Robolectric.buildActivity(SearchSchoolHDActivity.class, toSearch).setup().get();
        ((TextView) search.findViewById(R.id.et_search_school)).setText("实验");
        // The row is found by its location text and carries the school chosen.
        tapRow(search.findViewById(R.id.rv_search_school), R.id.tv_location, "(北京 北京市 朝阳区)");

        Intent back = StartSteps.nextStarted(search, LoginMainHDActivity.class);
        StartSteps.assertNextScreen(back, LoginMainHDActivity.class);
        LoginSchoolBean chosen = (LoginSchoolBean) back.getSerializableExtra("region");
        assertEquals("朝阳实验小学", chosen.getName());
        // The zone is the location joined with hyphens.
        assertEquals("北京-北京市-朝阳区", chosen.getZone());
        TextView school = StartSteps.page(StartSteps.loginScreen(back), true).findViewById(R.id.tv_real_school);
        assertEquals("朝阳实验小学", school.getText().toString());
    }

    @Test
    public void theFirstSchoolPickedOnThePhoneSearchIsKeptAsHistory() throws Exception {
        SearchSchoolActivity search = Robolectric.buildActivity(SearchSchoolActivity.class).setup().get();
        // A school name stored before the pick, which the pick must clear.
        AppPrefs.setSchoolName(search, "海淀第一中学");
        ((TextView) search.findViewById(R.id.et_search_school)).setText("实验");
        tapRow(search.findViewById(R.id.rv_search_school), R.id.tv_location, "(北京 北京市 朝阳区)");

        StartSteps.assertNextScreen(StartSteps.nextStarted(search, LoginMainHDActivity.class), LoginMainHDActivity.class);
        // The history is kept as a JSON array of names, here the one picked.
        assertEquals("[\"朝阳实验小学\"]", AppPrefs.getSchoolSelectValue(search, "histroys_school"));
        assertEquals("", AppPrefs.getSchoolName(search));
    }

    @Test
    public void aNewKeywordOnThePhoneSearchShowsItsFirstPageAfterMoreWereLoaded() throws Exception {
        SearchSchoolActivity search = Robolectric.buildActivity(SearchSchoolActivity.class).setup().get();
        TextView keyword = search.findViewById(R.id.et_search_school);
        keyword.setText("实验");
        // The first page of the first keyword is requested once, and loading more makes a second
        // request.
        StartSteps.until(() -> StartSteps.requested("/stuhd/user/searchschool") == 1);
        search.onLoadMore();
        StartSteps.until(() -> StartSteps.requested("/stuhd/user/searchschool") == 2);
        StartSteps.idle(100);

        // A new keyword must replace the loaded pages with its own first page, so the row below
        // comes from the new results.
        keyword.setText("中学");
        tapRow(search.findViewById(R.id.rv_search_school), R.id.tv_location, "(北京 北京市 海淀区)");
        Intent back = StartSteps.nextStarted(search, LoginMainHDActivity.class);
        assertEquals("海淀第一中学", ((LoginSchoolBean) back.getSerializableExtra("region")).getName());
    }
}

