/*
 * Holds one user's feature permissions as public boolean flags grouped by area (homework,
 * training, dubbing, exam, the ek college, oral evaluation, error notebook, intelligent question
 * bank) and sets them by tier. Each tier method (nonVip, experienceVip, memberVip, payVIP) first
 * calls commonVIP, which turns on the flags all tiers share. It then calls one setter per area
 * with that tier's arguments, so a later tier call overwrites every flag those setters touch.
 * Callers read the flags directly, and among the methods here only payVIP writes type. Two static
 * helpers keep a per-user expiry boolean in SharedPreferences.
 */
package com.lanvifen.studentshd.usercenter.entity;

import android.content.Context;

import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.datamanager.VipDataManager;

public class CommonVIPPowerEntity {

    private boolean defaultVip = true;

    public CommonVIPPowerEntity() {
    }

    public CommonVIPPowerEntity(boolean defaultVip) {
        this.defaultVip = defaultVip;
    }

    /**
     * Grants the full paid tier: the same calls as memberVip, in the same order, plus setting type
     * to mCommonVIP, which memberVip leaves as it was. commonVIP and the area setters write
     * disjoint sets of flags, so reordering these calls would not change the result.
     */
    public void payVIP() {
        type =VipDataManager.VIPType.mCommonVIP;
        commonVIP();
        hwVip(true,true);
        trainingVip(true,true);
        examVip(true);
        ekVip(true);
        oralVip(true);
        errorNoteVip(true,false);
        hwDubingVip(true);
        trainingDubingVip(true);
        oralDubingVip(true);
        intellVip(true,false);

    }

    /**
     * Starts as mNommal; payVIP is the only method in this class that changes it.
     */
    public VipDataManager.VIPType type=VipDataManager.VIPType.mNommal;

    public int vipDay;

    public boolean isVipExpireHint=false;//会员过期提示
    public String vipData="";//数据

    public VipDataManager.ExpireInfo expire;

    //*********作业
    public boolean hw_do=defaultVip;//我要做作业
    public boolean hw_spoken_error_correction=defaultVip;//口语答案纠正
    public boolean hw_speech=defaultVip;//语音识别
    public boolean hw_repeat_read=defaultVip;//重复朗读
    public boolean hw_check_rank=defaultVip;//查看全班排名
    public boolean hw_check_grade=defaultVip;//查看成绩
    public boolean hw_again_do=defaultVip;//重新做作业
    public boolean hw_check_analysis=defaultVip;//查看我的答案和解析
    public boolean hw_entrance_error_note=defaultVip;//进去错题本
    public boolean hw_vip_chapters=defaultVip;//VIP书目
    public boolean hw_send_flowers=defaultVip;//送花
    public boolean hw_history_detail=defaultVip;//历史作业详情
    /**
     * Has no comment of its own but is written by hwVip from its vip argument, like the other
     * homework result flags.
     */
    public boolean hw_analysis_grade=defaultVip;
    //配音作业
    public boolean hw_dubbing_single_sentence_grade=defaultVip;//查看单句成绩
    public boolean hw_dubbing_single_sentence_nums=defaultVip;//查看单句的次数
    public boolean hw_dubbing_text_color=defaultVip;//查看单句文本颜色
    public boolean hw_dubbing_total_grade=defaultVip;//查看作业每一课的总成绩
    public boolean hw_dubbing_three_du=defaultVip;//查看发音三度
    public boolean hw_dubbing_again_do=defaultVip;//再作答
    public boolean hw_dubbing_check_analysis=defaultVip;//查看我的答案和解析

    public boolean hw_dubbing_pronunciation_numbers=defaultVip;//发音难点次数消除

    //*********训练
    public boolean training_do = defaultVip;//我要做训练
    public boolean training_spoken_error_correction = defaultVip;//口语答案纠正
    public boolean training_speech = defaultVip;//语音识别
    public boolean training_repeat_read = defaultVip;//重复朗读
    public boolean training_check_rank = defaultVip;//查看全班排名
    public boolean training_check_grade = defaultVip;//查看成绩
    public boolean training_again_do = defaultVip;//重新做作业
    public boolean training_check_analysis = defaultVip;//查看我的答案和解析
    public boolean training_entrance_error_note = defaultVip;//进去错题本
    public boolean training_vip_chapters = defaultVip;//VIP书目
    public boolean training_send_flowers = defaultVip;//送花
    public boolean training_history_detail = defaultVip;//训练历史详情
    public boolean training_analysis_grade = defaultVip;

    //配音作业
    public boolean training_dubbing_single_sentence_grade = defaultVip;//查看单句成绩
    public boolean training_dubbing_single_sentence_nums = defaultVip;//查看单句的次数
    public boolean training_dubbing_text_color = defaultVip;//查看单句文本颜色
    public boolean training_dubbing_total_grade = defaultVip;//查看作业每一课的总成绩
    public boolean training_dubbing_three_du = defaultVip;//查看发音三度
    public boolean training_dubbing_again_do = defaultVip;//再作答
    public boolean training_dubbing_check_analysis = defaultVip;//查看我的答案和解析
    public boolean training_dubbing_pronunciation_numbers=defaultVip;//发音难点次数消除

    //*********口语配音
    public boolean oral_dubbing_single_sentence_grade = defaultVip;//查看单句成绩
    public boolean oral_dubbing_single_sentence_nums = defaultVip;//查看单句的次数
    public boolean oral_dubbing_total_grade = defaultVip;//查看作业每一课的总成绩
    public boolean oral_dubbing_again_do = defaultVip;//再作答
    /**
     * Follows vip in oralDubingVip but takes the inverse in oralDubingVipExperience, so the
     * experience tier ends with this false while the other oral dubbing flags are true.
     */
    public boolean oral_dubbing_can_do = defaultVip;
    /**
     * No method in this class writes this flag or the two ek dubbing flags below, so they keep
     * their initial value unless a caller assigns them.
     */
    public boolean dubbing_single_sentence_nums = defaultVip;
    public boolean ek_dubbing_single_sentence_grade = defaultVip;
    public boolean ek_dubbing_single_sentence_nums = defaultVip;

    //********考试
    public boolean exam_do = defaultVip;//我要做试卷
    public boolean exam_again_do = defaultVip;//再做一遍
    public boolean exam_open_card = defaultVip;//打开试卷
    public boolean exam_check_grades = defaultVip;//查看总成绩
    public boolean exam_exercise = defaultVip;//查看练习
    public boolean exam_listen_self_record = defaultVip;//查看听力自己录音
    public boolean exam_check_listen_note = defaultVip;//查看听力批注
    public boolean exam_check_rank = defaultVip;//查看排名
    public boolean exam_check_analysis = defaultVip;//查看答案分析
    public boolean exam_check_reference = defaultVip;//查看参考答案

    public boolean exam_composition_comments = defaultVip;//写作评分 VIP
    public boolean exam_composition_grades = defaultVip;//写作得分 VIP
    public boolean exam_composition_writing = defaultVip;//写作作文 VIP
    public boolean exam_article_comments = defaultVip;// 文章评分
    /**
     * Written by examVip together with the other VIP-only exam flags, never by commonVIP.
     */
    public boolean exam_common = defaultVip;


    // 易课学堂
    public boolean ek_college_check_rank = defaultVip;//查看排名
    public boolean ek_college_day_task = defaultVip;//每日一课
    public boolean ek_college_talent_show = defaultVip;//才艺秀
    public boolean ek_college_study_dynamic = defaultVip;//学生动态
    public boolean ek_college_level = defaultVip; //学部通关
    public boolean ek_college_read_understand = defaultVip;//阅读理解
    public boolean ek_college_spoken_error_note = defaultVip;//口语错题本
    public boolean ek_college_spoken_du = defaultVip;//发音三度
    public boolean ek_college_grade = defaultVip;//评分
    public boolean ek_college_speech = defaultVip;//语音识别

    //口语评测
    public boolean oral_my_achievement = defaultVip;//我的成绩
    public boolean oral_student_dynamic = defaultVip;//学生动态
    public boolean oral_spoken_star = defaultVip;//口语之星
    public boolean oral_select_book = defaultVip;//选取书目
    public boolean oral_try_listen = defaultVip;//试听
    public boolean oral_check_rank = defaultVip;//查看排名
    public boolean oral_setting_grade = defaultVip;//成绩设置
    public boolean oral_start_read = defaultVip;//开始朗读
    public boolean oral_spoken_error_note = defaultVip;//口语错题本
    public boolean oral_mode_sudu = defaultVip;//速度模式
    public boolean oral_mode_lindu = defaultVip;//精读
    public boolean oral_anain_record = defaultVip;//回放录音
    public boolean oral_text_red_green = defaultVip;//文本红绿标记
    public boolean oral_result_three_du = defaultVip;//发音三度
    public boolean oral_check_grades = defaultVip;//查看成绩详情
    public boolean oral_again_do = defaultVip;//重新做作业
    public boolean oral_restult_switch_next = defaultVip;

    //口语错题本VIP模块
    public boolean error_use = defaultVip;//错题本使用
    public boolean error_enable = defaultVip;//勾选和停用
    public boolean error_check_list = defaultVip;//查看详情
    public boolean error_check_right_answer = defaultVip;//查看正确答案
    public boolean error_cancel_error = defaultVip;//消除错误

    public boolean intell_common = defaultVip;//查看智能题库权限---普通权限
    /**
     * Only intellVip(true,false) leaves this true; see intellVip for how each tier ends up.
     */
    public boolean intell_exam = defaultVip;//查看智能题库权限--vip权限

    //个人中心VIP页面
    public boolean userCenter = defaultVip;//所有元素是否可使用 跟随card 所以同步所有的

    /**
     * Turned on by commonVIP and cleared by no area setter, so every tier ends with it true.
     */
    public boolean race = defaultVip;

    /**
     * Only ever sets flags to true, never false, so what it grants stays on in every tier,
     * including nonVip. It is private and runs first in each tier method.
     */
    private void commonVIP(){
        //所有权限等级共有的功能
        hw_do = true;//我要做作业
        hw_entrance_error_note = true;//进去错题本

        hw_send_flowers = true;//送花
        hw_check_rank = true;//查看全班排名
        hw_dubbing_pronunciation_numbers = true;//发音难点次数

        training_do  = true;//我要做训练
        training_entrance_error_note = true;//进去错题本
        training_send_flowers = true;//送花
        training_check_rank = true;//查看全班排名
        training_dubbing_pronunciation_numbers= true;//发音难点次数

        exam_listen_self_record = true;//查看听力自己录音
        exam_open_card = true;
        exam_check_rank = true;//查看排名
        exam_do = true;
        exam_check_reference = true;//查看参考答案
        exam_composition_comments = true;//写作评分
        ek_college_check_rank = true;//查看排名
        ek_college_day_task = true;//每日一课
        ek_college_talent_show = true;//才艺秀
        ek_college_study_dynamic = true;//学生动态

        oral_my_achievement = true;//我的成绩
        oral_student_dynamic = true;//学生动态
        oral_spoken_star = true;//口语之星
        oral_select_book = true;//选取书目
        oral_try_listen = true;//试听
        oral_check_rank = true;//查看排名
        oral_setting_grade = true;//成绩设置
        oral_start_read= true;//开始朗读
        oral_mode_sudu = true;//速度模式
        oral_mode_lindu = true;//精读
        oral_again_do = true;//重新做作业
        oral_restult_switch_next=true;
        error_use = true;//错题本使用
        error_check_list = true;//查看详情

        userCenter = true;
        race=true;
    }

    /**
     * experience drives only hw_vip_chapters; every other flag follows vip. The paid and
     * experience tiers pass (true,true) and nonVip passes (false,false), so in practice the
     * chapters flag matches the rest.
     */
    public void hwVip(boolean vip,boolean experience){
        hw_spoken_error_correction = vip;//口语答案纠正
        hw_speech=vip;//语音识别
        hw_repeat_read=vip;//重复朗读
        hw_check_grade=vip;//查看成绩
        hw_again_do=vip;//重新做作业
        hw_check_analysis=vip;//查看我的答案和解析
        hw_vip_chapters=experience;//VIP书目
        hw_history_detail=vip;//历史作业详情
        hw_analysis_grade=vip;
    }

    /**
     * Mirrors hwVip for the training flags: experience sets only training_vip_chapters and vip
     * sets the others.
     */
    public void trainingVip(boolean vip,boolean experience){
        training_spoken_error_correction = vip;//口语答案纠正
        training_speech = vip;//语音识别
        training_repeat_read = vip;//重复朗读
        training_check_grade = vip;//查看成绩
        training_again_do = vip;//重新做作业
        training_check_analysis = vip;//查看我的答案和解析
        training_vip_chapters = experience;//VIP书目
        training_history_detail = vip;//训练历史详情
        training_analysis_grade = vip;
    }

    /**
     * Sets exam_common and the other VIP-only exam flags from one value; the basic exam flags come
     * from commonVIP.
     */
    public void examVip(boolean vip){
        exam_common=vip;
        exam_again_do = vip;//再做一遍
        exam_check_grades = vip;//查看总成绩
        exam_exercise = vip;//查看练习
        exam_check_listen_note = vip;//查看听力批注
        exam_check_analysis = vip;//查看答案分析
        exam_composition_grades = vip ;//写作得分 VIP
        exam_composition_writing = vip;//写作作文 VIP
        exam_article_comments = vip;// 文章评分
    }

    public void hwDubingVip(boolean vip){
        hw_dubbing_single_sentence_grade = vip;//查看单句成绩
        hw_dubbing_total_grade = vip;//查看作业每一课的总成绩
        hw_dubbing_again_do = vip;//再作答
        hw_dubbing_single_sentence_nums = vip;//查看单句的次数
        hw_dubbing_text_color = vip;//查看单句文本颜色
        hw_dubbing_three_du = vip;//查看发音三度
        hw_dubbing_check_analysis = vip;//查看我的答案和解析
    }

    public void trainingDubingVip(boolean vip){
        training_dubbing_single_sentence_grade = vip;//查看单句成绩
        training_dubbing_total_grade = vip;//查看作业每一课的总成绩
        training_dubbing_again_do = vip;//再作答
        training_dubbing_single_sentence_nums = vip;//查看单句的次数
        training_dubbing_text_color = vip;//查看单句文本颜色
        training_dubbing_three_du = vip;//查看发音三度
        training_dubbing_check_analysis = vip;//查看我的答案和解析
    }

    /**
     * Used by memberVip, payVIP and nonVip; experienceVip uses ekVipExperience instead.
     */
    public void ekVip(boolean vip){
        ek_college_level = vip; //学部通关
        ek_college_read_understand = vip;//阅读理解
        ek_college_spoken_error_note = vip;//口语错题本
        ek_college_spoken_du = vip;//发音三度
        ek_college_speech = vip;//语音识别
        ek_college_grade = vip;//评分
    }

    /**
     * Same as ekVip except ek_college_level takes the inverse: experienceVip calls it with true,
     * giving level false and the other five flags true.
     */
    public void ekVipExperience(boolean vip){
        ek_college_level =!vip; //学部通关
        ek_college_read_understand = vip;//阅读理解
        ek_college_spoken_error_note = vip;//口语错题本
        ek_college_spoken_du = vip;//发音三度
        ek_college_speech = vip;//语音识别
        ek_college_grade = vip;//评分
    }

    /**
     * Same as oralDubingVip except oral_dubbing_can_do is inverted, so a true argument grants the
     * result views but turns can_do off.
     */
    public void oralDubingVipExperience(boolean vip){
        oral_dubbing_single_sentence_grade = vip;//查看单句成绩
        oral_dubbing_total_grade = vip;//查看作业每一课的总成绩
        oral_dubbing_again_do = vip;//再作答
        oral_dubbing_single_sentence_nums = vip;//查看单句的次数
        oral_dubbing_can_do = !vip;
    }

    public void oralDubingVip(boolean vip){
        oral_dubbing_single_sentence_grade = vip;//查看单句成绩
        oral_dubbing_total_grade = vip;//查看作业每一课的总成绩
        oral_dubbing_again_do = vip;//再作答
        oral_dubbing_single_sentence_nums = vip;//查看单句的次数
        oral_dubbing_can_do = vip;
    }

    public void oralVip(boolean vip){
        oral_spoken_error_note = vip;//口语错题本
        oral_anain_record = vip;//回放录音
        oral_text_red_green = vip;//文本红绿标记
        oral_result_three_du = vip;//发音三度
        oral_check_grades = vip;//查看成绩详情
    }

    /**
     * The three flags follow vip, then experience overrides the right-answer flag only.
     */
    public void errorNoteVip(boolean vip,boolean experience){
        error_check_right_answer = vip;//查看正确答案
        error_enable = vip;//勾选和停用
        error_cancel_error = vip;//消除错误
        // Example: errorNoteVip(true,true) leaves enable and cancel true but the right answer
        // false; experienceVip's (false,true) turns all three off.
        if(experience){
            error_check_right_answer = !experience;//查看正确答案
        }
    }

    /**
     * intell_common follows vip. intell_exam is true only for vip true with experience false:
     * memberVip's (true,false) gives true, while experienceVip's (true,true) and nonVip's
     * (false,false) both give false.
     */
    public void intellVip(boolean vip,boolean experience){
        intell_common = vip;
        if(vip&&!experience){
            intell_exam = true;
        }else {
            intell_exam = false;
        }
    }

    /**
     * Passes false to every area setter, but the flags from commonVIP stay true, so a non-VIP user
     * keeps the shared basic features.
     */
    public void nonVip(){
        /*******
         *  普通权限 非vip
         */

        commonVIP();

        hwVip(false,false);

        trainingVip(false,false);

        examVip(false);

        ekVip(false);

        oralVip(false);

        errorNoteVip(false,false);

        hwDubingVip(false);

        trainingDubingVip(false);

        oralDubingVip(false);

        intellVip(false,false);


    }

    /**
     * Differs from memberVip in four results: ek_college_level off, all three error notebook flags
     * off, oral_dubbing_can_do off and intell_exam off. The homework and training chapter flags
     * stay on because experience is passed as true.
     */
    public void experienceVip(){
        /*******
         *  体验用户权限
         */

        commonVIP();

        hwVip(true,true);

        trainingVip(true,true);

        examVip(true);

        ekVipExperience(true);

        oralVip(true);

        errorNoteVip(false,true);

        hwDubingVip(true);

        trainingDubingVip(true);

        oralDubingVipExperience(true);

        intellVip(true,true);


    }

    /**
     * Makes the same calls as payVIP but leaves type unchanged.
     */
    public void memberVip(){
        /*******
         *  会员权限
         */

        commonVIP();

        hwVip(true,true);

        trainingVip(true,true);

        examVip(true);

        ekVip(true);

        oralVip(true);

        errorNoteVip(true,false);

        hwDubingVip(true);

        trainingDubingVip(true);

        oralDubingVip(true);

        intellVip(true,false);


    }

    /**
     * Reads from a preferences file named key followed by the current uid from UserPrefs, so each
     * account has its own store; returns false when key2 was never saved.
     */
    public static boolean expireByFile(Context context, String key, String key2){
        return context.getSharedPreferences(key+ UserPrefs.getInstance().getUid(),Context.MODE_PRIVATE).getBoolean(key2,false);
    }

    /**
     * Writes to the same per-uid file that expireByFile reads. commit writes before returning, so
     * a following expireByFile call sees the new value.
     */
    public static void saveExpire2File(Context context, String key, String key2, boolean isExpire){
        context.getSharedPreferences(key+ UserPrefs.getInstance().getUid(),Context.MODE_PRIVATE).edit().putBoolean(key2,isExpire).commit();
    }

}
