/*
 * Holds one on/off flag per app feature, plus the user's VIP type and expiry details, and switches
 * the flags as a group. Every flag starts true through its initialiser. A caller then applies one
 * profile method (payVIP, memberVip, experienceVip or nonVip). Each profile runs commonVIP and
 * then one setter per feature area with that profile's arguments. The flags set by commonVIP and
 * by the area setters do not overlap, so the call order inside a profile does not change the
 * result, and each profile assigns every permission flag, overwriting an earlier profile. The two
 * static helpers keep a per-user boolean in SharedPreferences, separate from the flags.
 */
package com.lanvifen.studentshd.entity;

import android.content.Context;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.datamanager.VipDataManager;

/**
 * VIP权限，默认取defaultVip（true）
 */
public class CommonVIPPowerEntity {
	/**
	 * Java runs field initialisers in textual order, so each permission flag below copies this
	 * value, true, when the object is built.
	 */
	private boolean defaultVip = true;
	// 通用
	
	public boolean hw_do = defaultVip;
	public boolean hw_spoken_error_correction = defaultVip;
	public boolean hw_speech = defaultVip;
	public boolean hw_repeat_read = defaultVip;
	public boolean hw_check_rank = defaultVip;
	public boolean hw_check_grade = defaultVip;
	public boolean hw_again_do = defaultVip;
	public boolean hw_check_analysis = defaultVip;
	public boolean hw_entrance_error_note = defaultVip;
	public boolean hw_ex_vip_chapters = defaultVip;
	public boolean hw_send_flowers = defaultVip;
	public boolean xl_history_detail = defaultVip;
	public boolean hw_analysis_grade = defaultVip;

	public boolean dubbing_single_sentence_grade = defaultVip;
	public boolean dubbing_single_sentence_nums = defaultVip;
	public boolean dubing_text_color = defaultVip;
	public boolean dubing_total_grade = defaultVip;
	public boolean dubing_three_du = defaultVip;
	public boolean dubing_again_do = defaultVip;
	public boolean dubing_check_analysis = defaultVip;
	public boolean dubing_pronunciation_numbers = defaultVip;

	public boolean ek_dubbing_single_sentence_grade = defaultVip;
	public boolean ek_dubbing_single_sentence_nums = defaultVip;
	public boolean ek_dubing_total_grade = defaultVip;
	public boolean ek_dubing_again_do = defaultVip;
	public boolean ek_dubing_can_do = defaultVip;
	

	public boolean exam_do = defaultVip;
	public boolean exam_again_do = defaultVip;
	public boolean exam_open_card = defaultVip;
	public boolean exam_check_grades = defaultVip;
	public boolean exam_exercise = defaultVip;
	public boolean exam_listen_self_record = defaultVip;
	public boolean exam_check_listen_note = defaultVip;
	public boolean exam_check_rank = defaultVip;
	public boolean exam_check_analysis = defaultVip;
	public boolean exam_check_reference = defaultVip;
	public boolean exam_composition_comments = defaultVip;
	public boolean exam_composition_grades = defaultVip; // 表现分
	public boolean exam_composition_writing = defaultVip;  // 作文写作
	public boolean exam_article_comments = defaultVip;  // 文章点评
	public boolean exam_common = defaultVip;

	public boolean ek_college_check_rank = defaultVip;
	public boolean ek_college_day_task = defaultVip;
	public boolean ek_college_talent_show = defaultVip;
	public boolean ek_college_study_dynamic = defaultVip;
	public boolean ek_college_level = defaultVip;
	public boolean ek_college_read_understand = defaultVip;
	public boolean ek_college_spoken_error_note = defaultVip;
	public boolean ek_college_spoken_du = defaultVip;
	public boolean ek_college_grade = defaultVip;
	public boolean ek_college_speech = defaultVip;

	public boolean oral_my_achievement = defaultVip;
	public boolean oral_student_dynamic = defaultVip;
	public boolean oral_spoken_star = defaultVip;
	public boolean oral_select_book = defaultVip;
	public boolean oral_try_listen = defaultVip;
	public boolean oral_check_rank = defaultVip;
	public boolean oral_setting_grade = defaultVip;
	public boolean oral_start_read = defaultVip;
	public boolean oral_spoken_error_note = defaultVip;
	public boolean oral_mode_sudu = defaultVip;
	public boolean oral_mode_lindu = defaultVip;
	public boolean oral_anain_record = defaultVip;
	public boolean oral_text_red_green = defaultVip;
	public boolean oral_result_three_du = defaultVip;
	public boolean oral_check_grades = defaultVip;
	public boolean oral_again_do = defaultVip;
	public boolean oral_restult_switch_next = defaultVip;

	public boolean error_use = defaultVip;
	public boolean error_enable = defaultVip;
	public boolean error_check_list = defaultVip;
	public boolean error_check_right_answer = defaultVip;
	public boolean error_cancel_error = defaultVip;
	
	public boolean intell_common = defaultVip;
	public boolean intell_exam = defaultVip;
	public boolean userCenter = defaultVip;
	public boolean race = defaultVip; //竞赛
	//其它模块添加的权限均在此 根据defaultVip
	//进行调整
	
	public VipDataManager.VIPType type = VipDataManager.VIPType.mNommal; // 默认普通用户
	public boolean isVipExpireHint = false; // 是否过期提醒
	public VipDataManager.ExpireInfo expire;
	public String vipData = "";
	public int vipDay;

	public CommonVIPPowerEntity() {
	}

	/**
	 * 权限字段在赋值defaultVip之前已按默认值初始化
	 */
	public CommonVIPPowerEntity(boolean defaultVip) {
		this.defaultVip = defaultVip;
	}

	/**
	 * 支付VIP后拥有权限
	 */
	public void payVIP() {
		// Yields the same flags as memberVip; the only difference is that it also marks the type
		// as a paid common VIP. Example: afterwards hw_ex_vip_chapters, intell_exam and
		// error_check_right_answer are all true.
		type = VipDataManager.VIPType.mCommonVIP;
		commonVIP();
		hwVip(true, true);
		examVip(true);
		ekVip(true);
		oralVip(true);
		errorNoteVip(true, false);
		dubingVip(true);
		ekDubingVip(true);
		intellVip(true, false);
	}

	/**
	 * Only ever sets true, and every profile method calls it, so these fields end true after any
	 * profile, including nonVip; no other method here sets them false.
	 */
	private void commonVIP() {
		hw_do = true;
		hw_entrance_error_note = true;
		hw_send_flowers = true;
		hw_check_rank = true; //作业排行榜

		exam_listen_self_record = true;
		exam_open_card = true;
		exam_check_rank = true; // 考试排行榜
		exam_do = true;
		exam_check_reference = true;
		exam_composition_comments = true;

		ek_college_check_rank = true;
		ek_college_day_task = true;
		ek_college_talent_show = true;
		ek_college_study_dynamic = true;

		oral_my_achievement = true;
		oral_student_dynamic = true;
		oral_spoken_star = true;
		oral_select_book = true;
		oral_try_listen = true;
		oral_check_rank = true;
		oral_setting_grade = true;
		oral_start_read = true;
		oral_mode_sudu = true;
		oral_mode_lindu = true;
		oral_again_do = true;
		oral_restult_switch_next = true;
		
		error_use = true;
		error_check_list = true;
		
		userCenter = true;
		dubing_pronunciation_numbers = true;
		
		race = true;
	}

	/**
	 * 作业VIP
	 * @param isPay 是否是付费VIP
	 * @param isVIP 是否是VIP
	 */
	public void hwVip(boolean isPay, boolean isVIP) {
		// isPay drives every flag here except hw_ex_vip_chapters, which follows isVIP.
		// experienceVip passes (true, false), so an experience user gets grades, analysis and redo
		// but not the extra VIP chapters.
		hw_spoken_error_correction = isPay;
		hw_speech = isPay;
		hw_repeat_read = isPay;
		hw_check_grade = isPay;
		hw_again_do = isPay;
		hw_check_analysis = isPay;
		hw_ex_vip_chapters = isVIP;
		xl_history_detail = isPay;
		hw_analysis_grade = isPay;
	}

	/**
	 * 考试VIP
	 * @param isVIP 是否是VIP
	 */
	public void examVip(boolean isVIP) {
		exam_common = isVIP;
		exam_again_do = isVIP;
		exam_check_grades = isVIP;
		exam_exercise = isVIP;
		exam_check_listen_note = isVIP;
		exam_check_analysis = isVIP;
		exam_composition_grades = isVIP;
		exam_composition_writing = isVIP;
		exam_article_comments = isVIP;
	}
	
	/**
	 * 配音VIP
	 * @param isVIP
	 */
	public void dubingVip(boolean isVIP){
		dubbing_single_sentence_grade = isVIP;
		dubing_total_grade = isVIP;
		dubing_again_do = isVIP;
		dubbing_single_sentence_nums = isVIP;
		dubing_text_color = isVIP;
		dubing_three_du = isVIP;
		dubing_check_analysis = isVIP;
	}
	
	/**
	 * E课堂vip
	 * @param isVIP
	 */
	public void ekVip(boolean isVIP){
		ek_college_level = isVIP;
		ek_college_read_understand = isVIP;
		ek_college_spoken_error_note = isVIP;
		ek_college_spoken_du = isVIP;
		ek_college_speech = isVIP;
		ek_college_grade = isVIP;
	}
	
	/**
	 * E课堂vip，用于体验模式
	 * @param isVIP
	 */
	public void ekVipExperience(boolean isVIP){
		// The level flag is the opposite of the argument. experienceVip's call with true gives
		// ek_college_level false while the other five flags become true; passing false gives the
		// reverse.
		ek_college_level = !isVIP;
		ek_college_read_understand = isVIP;
		ek_college_spoken_error_note = isVIP;
		ek_college_spoken_du = isVIP;
		ek_college_speech = isVIP;
		ek_college_grade = isVIP;
	}
	
	/**
	 * e课堂配音vip，用于体验模式
	 * @param isVIP
	 */
	public void ekDubingVipExperience(boolean isVIP){
		// As in ekVipExperience, the last flag is inverted: passing true turns on the four result
		// flags but sets ek_dubing_can_do false.
		ek_dubbing_single_sentence_grade = isVIP;//单句答对率
		ek_dubing_total_grade = isVIP;
		ek_dubing_again_do = isVIP;
		ek_dubbing_single_sentence_nums = isVIP;
		ek_dubing_can_do = !isVIP;//我要配音
	}
	
	
	/**
	 * e课堂配音vip
	 * @param isVIP
	 */
	public void ekDubingVip(boolean isVIP){
		ek_dubbing_single_sentence_grade = isVIP;//单句答对率
		ek_dubing_total_grade = isVIP;
		ek_dubing_again_do = isVIP;
		ek_dubbing_single_sentence_nums = isVIP;
		ek_dubing_can_do = isVIP;//我要配音
	}

	/**
	 * 口语考试VIP
	 * @param isVIP
	 */
	public void oralVip(boolean isVIP) {
		oral_spoken_error_note = isVIP;
		oral_anain_record = isVIP;
		oral_text_red_green = isVIP;
		oral_result_three_du = isVIP;
		oral_check_grades = isVIP;
	}

	/**
	 * 错词本功能
	 * @param isUse 错词本是否能使用
	 * @param isExper 是否是体验VIP
	 */
	public void errorNoteVip(boolean isUse , boolean isExper){
		// The chained assignment gives error_enable and error_check_right_answer the same value;
		// the isExper branch then forces only error_check_right_answer to false. Example: (true,
		// true) yields enable true, cancel true and check_right_answer false. experienceVip passes
		// (false, true), so all three end false.
		error_enable = error_check_right_answer = isUse;
		error_cancel_error = isUse;
		if(isExper){
			error_check_right_answer = !isExper;
		}
	}
	
	/**
	 * 智能评测，因为权限相同，先写成一个方法
	 * @param isVIP
	 * @param isExper
	 */
	public void intellVip(boolean isVIP , boolean isExper){
		intell_common = isVIP;
		// intell_exam is true only for a VIP that is not an experience VIP. (true, false) gives
		// true, while experienceVip's (true, true) gives intell_common true and intell_exam false.
		if(isVIP && !isExper){//如果是VIP并且不是体验VIP
			intell_exam = true;
		}else{
			intell_exam = false;
		}
	}

	/**
	 * 非VIP
	 */
	public void nonVip() {
		// Still runs commonVIP, so a non-VIP keeps every commonVIP flag true; only the area flags
		// are cleared.
		commonVIP();
		hwVip(false, false);
		examVip(false);
		ekVip(false);
		oralVip(false);
		errorNoteVip(false , false);
		dubingVip(false);
		ekDubingVip(false);
		intellVip(false, false);
	}

	public void experienceVip() {
		// Compared with memberVip, only these differ: hw_ex_vip_chapters, ek_college_level,
		// ek_dubing_can_do, the three error note flags and intell_exam all end false.
		commonVIP();
		hwVip(true, false);
		examVip(true);
		ekVipExperience(true);
		oralVip(true);
		errorNoteVip(false , true);
		dubingVip(true);
		ekDubingVipExperience(true);  //e课堂配音
		intellVip(true, true);
	}

	public void memberVip() {
		// Gives the same flags as payVIP but leaves type unchanged.
		commonVIP();
		hwVip(true, true);
		examVip(true);
		ekVip(true);
		oralVip(true);
		errorNoteVip(true, false);
		dubingVip(true);
		ekDubingVip(true); //e课堂配音
		intellVip(true, false);
	}

	/**
	 * The preferences file name is the given name with the current user's uid appended, so each
	 * user has a separate store; a key never saved reads as false.
	 */
	public static boolean expireByFile(Context context, String file, String key) {
		return context.getSharedPreferences(file + EkwStudentApp.getInstance().getUid(), Context.MODE_PRIVATE)
				.getBoolean(key, false);
	}

	public static void saveExpire2File(Context context, String file, String key, boolean value) {
		// commit() writes synchronously on the calling thread, and its success result is not used.
		// A later expireByFile call with the same file and key returns this value.
		context.getSharedPreferences(file + EkwStudentApp.getInstance().getUid(), Context.MODE_PRIVATE)
				.edit().putBoolean(key, value).commit();
	}
}
