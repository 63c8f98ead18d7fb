/*
 * Callback driven by GlobalTimerExecutor, which passes its running call count to execute.
 */
package cn.xiaoneng.xnhttp;

import java.io.InputStream;

public interface ITimerExecutor {
	
	
	void execute(int repeatTime);
	
	void onResponse(int code, int rt, String str, InputStream input);

}
