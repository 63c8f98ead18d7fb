/*
 * Debug logging behind the static isDebug switch. It is off until enableDebug(true) is called, and
 * the four log methods drop messages while it is off. getLog joins the arguments with spaces and
 * appends a timestamp plus the file, method and line of the code that called the log method, read
 * from a stack trace.
 */
package cn.xiaoneng.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NtLog {
	private static final String DEV_LOGIC = "xiaoneng";
	private static final String DEV_UI = "ntalker";
	/**
	 * 是否输出日志
	 */
	private static boolean isDebug = false;

	/**
	 * 调试开关,打印日志。
	 * @param debug
	 */
	public static int enableDebug(boolean debug){
		try {
			if (debug) {
				isDebug = true;
			} else {
				isDebug = false;
			}
			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}

		// Only reached if the assignment threw; otherwise 0 is returned.
		return 101;
	}

	/**
	 * 调试相关
	 *
	 * @param args
	 * @return
	 */
	public static String getLog(String... args) {
		String result = "";

		if (args == null) {
			return "";
		}

		for (String arg : args) {
			// Each argument is followed by one space; a null element appears as "null ".
			result += arg + " ";
		}
		String logInfo = " >>>>>>> " + getCurrentTime() + "; "
				+ getCurrentFileName() + "; " + getCurrentMethodName() + "; "
				+ "line: " + _LINE_();
		return result + logInfo;
	}

	public static void i_logic(String... args) {
		if(!isDebug){
			return;
		}
		Log.i(DEV_LOGIC, getLog(args));
	}

	public static void i_ui(String... args) {
		if(!isDebug){
			return;
		}
		Log.i(DEV_UI, getLog(args));
	}

	public static void e_logic(String... args) {
		if(!isDebug){
			return;
		}
		Log.e(DEV_LOGIC, getLog(args));
	}

	public static void e_ui(String... args) {
		if(!isDebug){
			return;
		}
		Log.e(DEV_UI, getLog(args));
	}

	private static String getCurrentFileName() {
		// Stack index 3 skips this helper, getLog and the i_/e_ log method, so it names their
		// caller; calling getLog directly reports a frame one level higher.
		return new Exception().getStackTrace()[3].getFileName().replace(".java",
				"");
	}

	private static String getCurrentMethodName() {
		return new Exception().getStackTrace()[3].getMethodName();
	}

	private static int _LINE_() {
		return new Exception().getStackTrace()[3].getLineNumber();
	}

	private static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
				.format(new Date());
	}
}
