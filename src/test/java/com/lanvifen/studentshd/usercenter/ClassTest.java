package com.lanvifen.studentshd.usercenter;

import static com.lanvifen.studentshd.usercenter.UserCenterHost.page;
import static com.lanvifen.studentshd.usercenter.UserCenterHost.tap;
import static com.lanvifen.studentshd.usercenter.UserCenterHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.usercenter.fragment.TeacherJoinClassFragment;
import com.lanvifen.studentshd.usercenter.fragment.UserInfoClassFragment;
import com.lanvifen.studentshd.usercenter.fragment.UserInfoClassJoinSuccessFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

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
        StandIn.idleUntil(() -> rows(host) == 1);
        assertEquals("初一(1)班", row(host, 0, R.id.classes_title_tv));

        tap(host, R.id.layout_join_new_class);
        type(host, R.id.edt_teacher_number, "30001");
        tap(host, R.id.tv_search_teacher);
        StandIn.idleUntil(() -> page(host) instanceof TeacherJoinClassFragment);
        assertEquals("王老师", ((TextView) page(host).getView().findViewById(R.id.tv_teacher_name)).getText().toString());
        assertEquals("三年级二班", row(host, 0, R.id.classes_title_tv));

        tap(((RecyclerView) page(host).getView().findViewById(R.id.rv_class)).getChildAt(0).findViewById(R.id.class_select_status));
        tap(host, R.id.tv_submit);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.custom_confirm_tv));
        StandIn.idleUntil(() -> page(host) instanceof UserInfoClassJoinSuccessFragment);
        JsonObject apply = server.store.getAsJsonObject("user").getAsJsonArray("classApplications").get(0).getAsJsonObject();
        assertEquals("70002", apply.get("uid").getAsString());
        assertEquals("501", apply.get("class_id").getAsString());

        tap(host, R.id.tv_back);
        StandIn.idleUntil(() -> page(host) instanceof UserInfoClassFragment && rows(host) == 2);
        assertEquals("三年级二班", row(host, 1, R.id.classes_title_tv));
        assertEquals(View.VISIBLE, ((RecyclerView) page(host).getView().findViewById(R.id.rv_class)).getChildAt(1)
                .findViewById(R.id.classes_status_tv).getVisibility());
    }

    private static int rows(AppCompatActivity host) {
        RecyclerView list = page(host).getView().findViewById(R.id.rv_class);
        return list.getAdapter() == null ? 0 : list.getChildCount();
    }

    private static String row(AppCompatActivity host, int index, int id) {
        UserCenterHost.idle();
        RecyclerView list = page(host).getView().findViewById(R.id.rv_class);
        return ((TextView) list.getChildAt(index).findViewById(id)).getText().toString();
    }
}
