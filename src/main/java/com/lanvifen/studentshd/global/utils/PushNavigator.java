/*
 * Turns a push payload into a screen launch. navigate wraps the JSON in a LanvifenPushOpenView and
 * switches on the activity class name that view reports, then builds an Intent aimed at the
 * matching activity of this app. Most cases build that Intent from the payload's data JSON through
 * EkwWebBaseAct.openView and only swap its target class, while study center pushes go to
 * MainHDActivity with the raw JSON attached. Homework detail and exam start pushes also copy their
 * type and id into static fields here and in PushJumpParams, which keep the latest values until
 * the next such push. After a launch, the app's deferred setup runs if its flag is still false.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.content.Intent;

import com.lanvifen.ekwplugins.EkwWebBaseAct;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.plugin.xg.LanvifenPushOpenView;
import com.lanvifen.studentshd.main.activity.MainHDActivity;
import com.lanvifen.studentshd.studycenter.activity.ExamAnswerReportAct;

/**
 * Maps the activity name in a push payload, given as a com.lanvifen.students class name, to an
 * activity in this app and starts it.
 */
public class PushNavigator {

    /** The homework, training or exam a push opens (its type and id), for the homework screen. */
    public static String pushType = "";
    /**
     * Written together with pushType, and only by the homework detail and exam start cases; any
     * other push leaves the last value in place.
     */
    public static String gotoId = "";

    /** Opens the screen a push names (navigate). */
    public static void dispatchPush(Context context, String pushJson) {
        // A second entry point that adds nothing to navigate.
        navigate(context, pushJson);
    }

    public static void navigate(Context context, String pushJson) {
        // The payload is parsed once here, and both the activity name and the data JSON handed to
        // openView come from this view.
        LanvifenPushOpenView pushView = new LanvifenPushOpenView(pushJson);
        String pushActName = pushView.getActName();

        // A bare Intent with no component, so a name that matches no case leaves nothing to start
        // and the check after the switch skips the launch.
        Intent intentAct = new Intent();

        switch (pushActName) {
            case "com.lanvifen.students.activity.usercenter.UserBandingPhoneAct":
            case "com.lanvifen.students.activity.webpage.CustomWebAct":
            case "com.lanvifen.students.activity.usercenter.UserVipOrdersListAct":
            case "com.lanvifen.students.activity.usercenter.UserAgainSettingPasswordAct":
            case "com.lanvifen.students.activity.usercenter.UserSettingPageAct":
            case "com.lanvifen.students.activity.usercenter.UserForceBandingPhoneAct":
            case "com.lanvifen.students.activity.usercenter.UserModifyPasswordAct":
            case "com.lanvifen.students.activity.usercenter.UserClassesInfoAct":
            case "com.lanvifen.students.activity.usercenter.UserBandingEmailAct":
            case "com.lanvifen.students.activity.usercenter.UserInformationAct":
            case "com.lanvifen.students.activity.usercenter.UserVipCenterAct":
            case "com.lanvifen.students.activity.usercenter.UserBandingParentsAct":
            case "com.lanvifen.students.activity.usercenter.UserCenterMainAct":
            case "com.lanvifen.students.activity.webpage.AllH5WebAct":
            case "com.lanvifen.students.activity.usercenter.UserServiceH5Act":
            case "com.lanvifen.students.activity.usercenter.UserMessageBoxAct":
                // Only an H5 path ending in "achieve" opens the web screen; a data JSON whose path
                // ends ".../achieve" goes to AllH5WebAct, and any other path falls into the next
                // case group with intentAct still the bare Intent from above.
                if (EkwCollegeUtils.parseH5Path(pushView.getDataJson()).endsWith("achieve")) {
                    intentAct = EkwWebBaseAct.openView(pushView.getDataJson(), context, false);
                    intentAct.setClass(context, com.lanvifen.studentshd.main.webpage.AllH5WebAct.class);
                    break;
                }
                // 非成就页交给主页处理
            case "com.lanvifen.students.activity.studycenter.HwMainActivity":
            case "com.lanvifen.students.activity.intellexercise.IntelligentExerciseAct":
            case "com.lanvifen.students.activity.studycenter.HwHistoryActivity":
            case "com.lanvifen.studentshd.oraltraining.fragment.SynchroReadingFragment":
            case "com.lanvifen.students.activity.ekwingcollege.EkCollegeMainAct":
            case "com.lanvifen.students.activity.oraltraining.TutorActivity":
                // MainHDActivity receives the whole push JSON under "push_json" and picks the
                // inner screen itself.
                intentAct.setClass(context, MainHDActivity.class);
                intentAct.putExtra("push_json", pushJson);
                break;
            case "com.lanvifen.students.activity.studycenter.HwDetailsListActivity":
                intentAct = EkwWebBaseAct.openView(pushView.getDataJson(), context, false);
                if (intentAct != null) {
                    // One chained assignment keeps three names in step: PushJumpParams.type,
                    // PushJumpParams.pushType and this class's pushType all take the "type" extra
                    // that openView put on the Intent, and the next line does the same with
                    // "goto_id".
                    PushJumpParams.type = PushJumpParams.pushType = pushType = intentAct.getStringExtra("type");
                    PushJumpParams.gotoId = PushJumpParams.pushObjId = gotoId = intentAct.getStringExtra("goto_id");
                    // Only this case sets archiveId, so an exam start push leaves the value from
                    // an earlier homework push.
                    PushJumpParams.archiveId = intentAct.getStringExtra("archiveId");
                }
                intentAct.setClass(context, MainHDActivity.class);
                intentAct.putExtra("push_json", pushJson);
                break;
            case "com.lanvifen.students.activity.ekwingcollege.EkSelectTopicAndReadingAct":
                // From here on, each case keeps the extras openView built from the data JSON and
                // only retargets the Intent to the HD activity of the same role.
                intentAct = EkwWebBaseAct.openView(pushView.getDataJson(), context, false);
                intentAct.setClass(context, com.lanvifen.studentshd.ekwcollege.activity.EkSelectTopicAndReadingAct.class);
                break;
            case "com.lanvifen.students.activity.studycenter.ExamAnswerReportAct":
                intentAct = EkwWebBaseAct.openView(pushView.getDataJson(), context, false);
                intentAct.setClass(context, ExamAnswerReportAct.class);
                break;
            case "com.lanvifen.students.activity.ekwingcollege.EkSelectConnectionBookActivity":
                intentAct = EkwWebBaseAct.openView(pushView.getDataJson(), context, false);
                intentAct.setClass(context, com.lanvifen.studentshd.ekwcollege.activity.EkSelectConnectionBookActivity.class);
                break;
            case "com.lanvifen.students.activity.ekwingcollege.PartConnectionActivity":
                intentAct = EkwWebBaseAct.openView(pushView.getDataJson(), context, false);
                intentAct.setClass(context, com.lanvifen.studentshd.ekwcollege.activity.PartConnectionActivity.class);
                break;
            case "com.lanvifen.students.activity.ekwingcollege.EkWordCheckPointWebAct":
                intentAct = EkwWebBaseAct.openView(pushView.getDataJson(), context, false);
                // isPortrait is passed as false for this screen, on top of the extras from
                // openView.
                intentAct.putExtra("isPortrait", false);
                intentAct.setClass(context, com.lanvifen.studentshd.ekwcollege.activity.EkWordCheckPointWebAct.class);
                break;
            case "com.lanvifen.students.activity.ekwingcollege.PartReadUnderstandActivity":
                intentAct = EkwWebBaseAct.openView(pushView.getDataJson(), context, false);
                intentAct.setClass(context, com.lanvifen.studentshd.ekwcollege.activity.PartReadUnderstandActivity.class);
                break;
            case "com.lanvifen.students.activity.ekwingcollege.PartWordsMapAct":
                intentAct = EkwWebBaseAct.openView(pushView.getDataJson(), context, false);
                intentAct.setClass(context, com.lanvifen.studentshd.ekwcollege.activity.PartWordsMapAct.class);
                break;
            case "com.lanvifen.students.activity.ekwingcollege.EkVocabularySelectBookAct":
                intentAct = EkwWebBaseAct.openView(pushView.getDataJson(), context, false);
                intentAct.setClass(context, com.lanvifen.studentshd.ekwcollege.activity.EkVocabularySelectBookAct.class);
                break;
            case "com.lanvifen.students.activity.intellexercise.IntellSimpleWebAct":
            case "com.lanvifen.students.activity.wrongtopicbook.WrongTopicBookAct":
                // These two names land on MainHDActivity without a "push_json" extra, but the main
                // screen still gets the JSON through the broadcast below, because that check looks
                // only at the target class.
                intentAct = EkwWebBaseAct.openView(pushView.getDataJson(), context, false);
                intentAct.setClass(context, MainHDActivity.class);
                break;
            case "com.lanvifen.students.activity.player.FunnyDubbingListAct":
                intentAct = EkwWebBaseAct.openView(pushView.getDataJson(), context, false);
                intentAct.setClass(context, com.lanvifen.studentshd.oraltraining.activity.FunnyDubbingListAct.class);
                break;
            case "com.lanvifen.students.activity.player.DubbingAlbumAct":
                intentAct = EkwWebBaseAct.openView(pushView.getDataJson(), context, false);
                intentAct.setClass(context, com.lanvifen.studentshd.oraltraining.activity.DubbingAlbumAct.class);
                break;
            case "com.lanvifen.students.activity.player.FunnyDubbingPreviewVideoAct":
                intentAct = EkwWebBaseAct.openView(pushView.getDataJson(), context, false);
                intentAct.setClass(context, com.lanvifen.studentshd.oraltraining.activity.FunnyDubbingPreviewVideoAct.class);
                intentAct.putExtra("isPortrait", false);
                break;
            case "com.lanvifen.students.activity.player.DubbingAlbumDetailAct":
                intentAct = EkwWebBaseAct.openView(pushView.getDataJson(), context, false);
                intentAct.setClass(context, com.lanvifen.studentshd.oraltraining.activity.DubbingAlbumDetailAct.class);
                break;
            case "com.lanvifen.students.activity.oraltraining.TutorCommonH5Act":
                intentAct = EkwWebBaseAct.openView(pushView.getDataJson(), context, false);
                // The tutor H5 page uses the same general HD web screen as the achievement pages.
                intentAct.setClass(context, com.lanvifen.studentshd.main.webpage.AllH5WebAct.class);
                break;
            case "com.lanvifen.students.activity.oraltraining.TutorCommonPKAct":
                intentAct = EkwWebBaseAct.openView(pushView.getDataJson(), context, false);
                intentAct.setClass(context, com.lanvifen.studentshd.oraltraining.activity.TutorCommonPKAct.class);
                break;
            case "com.lanvifen.students.activity.oraltraining.TutorCommonPKH5Act":
                intentAct = EkwWebBaseAct.openView(pushView.getDataJson(), context, false);
                intentAct.setClass(context, com.lanvifen.studentshd.oraltraining.activity.TutorCommonPKH5Act.class);
                break;
            case "com.lanvifen.students.activity.studycenter.ExamStartPage":
                intentAct = EkwWebBaseAct.openView(pushView.getDataJson(), context, false);
                if (intentAct != null) {
                    PushJumpParams.type = PushJumpParams.pushType = pushType = intentAct.getStringExtra("type");
                    // Same copying as the homework detail case, but without archiveId.
                    PushJumpParams.gotoId = PushJumpParams.pushObjId = gotoId = intentAct.getStringExtra("goto_id");
                }
                intentAct.setClass(context, MainHDActivity.class);
                intentAct.putExtra("push_json", pushJson);
                break;
            default:
                LogUtils.error("PushOpenHDView", "push intentAct——>参数错误,无法push到目标类");
        }
        // The default case leaves the Intent without a component, so that push is neither started
        // nor broadcast.
        if (null != intentAct && null != intentAct.getComponent()) {
            String myAct = intentAct.getComponent().getClassName();
            // Comparing by class name covers every case routed to the main screen, whether or not
            // it attached "push_json".
            if (MainHDActivity.class.getName().equals(myAct)) {
                // 主页可能已在运行，同时通过广播把推送内容交给它
                Intent intent = new Intent("pushJson");
                intent.putExtra("pushjsonstring", pushJson);
                // The broadcast goes out before startActivity, under action "pushJson" with the
                // JSON in "pushjsonstring".
                context.sendBroadcast(intent);
            }
            context.startActivity(intentAct);
            // While isInitMob is false, every push that starts a screen runs afterPri and then
            // initMOB, in that order.
            if (!EkwStudentApp.getInstance().isInitMob) {
                EkwStudentApp.getInstance().afterPri();
                EkwStudentApp.getInstance().initMOB();
            }
        }
    }
}
