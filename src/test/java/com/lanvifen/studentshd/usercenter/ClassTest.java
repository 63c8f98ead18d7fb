/*
 * Runs the student's classes in the tablet layout: listing the classes held, finding a teacher by
 * number, applying to one of that teacher's classes, and seeing it listed again as pending. A
 * second test uses the phone screen for a teacher's classes, fed with a TeacherClassesBean parsed
 * from JSON, and checks that the class tapped is the one named in the confirmation dialog. The
 * rows and row helpers read the visible rows of the current page's rv_class list, and each check
 * waits on StandIn.idleUntil before it asserts.
 */
package com.lanvifen.studentshd.usercenter;

import static com.lanvifen.studentshd.usercenter.UserCenterHost.page;
import static com.lanvifen.studentshd.usercenter.UserCenterHost.tap;
import static com.lanvifen.studentshd.usercenter.UserCenterHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.usercenter.activity.UserTeacherClassesAct;
import com.lanvifen.studentshd.usercenter.entity.TeacherClassesBean;
import com.lanvifen.studentshd.usercenter.fragment.TeacherJoinClassFragment;
import com.lanvifen.studentshd.usercenter.fragment.UserInfoClassFragment;
import com.lanvifen.studentshd.usercenter.fragment.UserInfoClassJoinSuccessFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The student's classes, and joining a class found by its teacher's number. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp") // a tablet, as the HD app runs on
public class ClassTest {

    @Test
    public void aClassFoundByItsTeacherIsAppliedForAndListedAsPending() throws Exception {
        StandInServer server = StandIn.server();
        Student.logIn(server, "70002");
        AppCompatActivity host = UserCenterHost.open();
        tap(host, R.id.layout_class_set);
        // Student 70002 starts with one class; waiting for the row means the class list answer has
        // arrived.
        StandIn.idleUntil(() -> rows(host) == 1);
        assertEquals("初一(1)班", row(host, 0, R.id.classes_title_tv));

        tap(host, R.id.layout_join_new_class);
        type(host, R.id.edt_teacher_number, "30001");
        tap(host, R.id.tv_search_teacher);
        StandIn.idleUntil(() -> page(host) instanceof TeacherJoinClassFragment);
        assertEquals("王老师", ((TextView) page(host).getView().findViewById(R.id.tv_teacher_name)).getText().toString());
        // The teacher page reuses the rv_class list and its row layout, so row() reads the
        // teacher's classes here.
        assertEquals("三年级二班", row(host, 0, R.id.classes_title_tv));

        tap(((RecyclerView) page(host).getView().findViewById(R.id.rv_class)).getChildAt(0).findViewById(R.id.class_select_status));
        tap(host, R.id.tv_submit);
        // Submitting asks for confirmation in a dialog, and only the confirm button sends the
        // application.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.custom_confirm_tv));
        StandIn.idleUntil(() -> page(host) instanceof UserInfoClassJoinSuccessFragment);
        // The application is the first entry of the server's classApplications, and it must carry
        // this student's uid and the id of the class tapped.
        JsonObject apply = server.store.getAsJsonObject("user").getAsJsonArray("classApplications").get(0).getAsJsonObject();
        assertEquals("70002", apply.get("uid").getAsString());
        assertEquals("501", apply.get("class_id").getAsString());

        tap(host, R.id.tv_back);
        // Waits for both the return to the class page and the reload that adds the applied class
        // as a second row.
        StandIn.idleUntil(() -> page(host) instanceof UserInfoClassFragment && rows(host) == 2);
        assertEquals("三年级二班", row(host, 1, R.id.classes_title_tv));
        // The applied class shows its status label, which the first, joined class is not checked
        // for.
        assertEquals(View.VISIBLE, ((RecyclerView) page(host).getView().findViewById(R.id.rv_class)).getChildAt(1)
                .findViewById(R.id.classes_status_tv).getVisibility());
    }

    /** The phone's page of a teacher's classes: the class tapped is the one asked about, however often the list redraws. */
    @Test
    public void aClassTappedOnThePhonesTeacherPageStaysChosen() throws Exception {
        Student.logIn(StandIn.server(), "70002");
        TeacherClassesBean teacher = new Gson().fromJson("{\"teaId\":\"30001\",\"teaName\":\"王老师\",\"classInfo\":"
                + "[{\"classId\":\"501\",\"className\":\"三年级二班\"},{\"classId\":\"502\",\"className\":\"三年级三班\"}]}", TeacherClassesBean.class);
        UserTeacherClassesAct screen = Robolectric.buildActivity(UserTeacherClassesAct.class,
                new Intent().putExtra("classBean", teacher)).setup().get();
        // Runs the work posted while the screen was being set up, so that the list rows exist
        // before one is clicked.
        UserCenterHost.idle();
        ListView list = screen.findViewById(R.id.tea_class_list);
        // Clicks the second row, position 1, which the JSON above makes class 502.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Moves the main looper's clock on by a second so that delayed redraws of the list run
        // before the submit; the dialog must still name the class tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(screen.findViewById(R.id.join_submit));
        assertEquals("三年级三班吗？加错班级将无法获取作业和通知哦！",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.submit_message_tv)).getText().toString());
    }

    private static int rows(AppCompatActivity host) {
        RecyclerView list = page(host).getView().findViewById(R.id.rv_class);
        // Counts 0 while no adapter is set, then the laid-out child views, which are only the rows
        // on screen.
        return list.getAdapter() == null ? 0 : list.getChildCount();
    }

    private static String row(AppCompatActivity host, int index, int id) {
        // Runs pending main-thread work first so the list is laid out; index is a child view's
        // position and, with too few children, getChildAt returns null and the cast line throws.
        UserCenterHost.idle();
        RecyclerView list = page(host).getView().findViewById(R.id.rv_class);
        return ((TextView) list.getChildAt(index).findViewById(id)).getText().toString();
    }
}
