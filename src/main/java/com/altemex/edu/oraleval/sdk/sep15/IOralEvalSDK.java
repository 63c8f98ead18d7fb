/*
 * Declares what an evaluation session offers the app: stop, cancel and a version string. It also
 * declares the error codes, end reasons and callback methods through which a running session
 * reports back.
 */
package com.altemex.edu.oraleval.sdk.sep15;

public interface IOralEvalSDK {
	/**
	 * Codes mix signs and are not in order: NOERROR is 0, WRONG_MODEL is 2 and WRONG_STATE is -2.
	 * Match on the constants or on getCode, never on ordinal.
	 */
	public enum OfflineSDKError {
		NOERROR(0),
		WRONG_MODEL(2), 
		UNKNOWN(-1), 
		WRONG_STATE(-2), 
		WRONG_REFERENCE(-3), 
		WRONG_DATA(-4), 
		OUT_OF_MEMORY(-5), 
		OUT_OF_VOC(-6), 
		TEXT_TOO_LONG(-7), 
		TEXT_EMPTY(-8),
		EXPIR(-9),
        CANNT_WRITE_DIR(1),
        TIMEOUT(-100);
		private int _code;
		
		OfflineSDKError(int code) {
			_code = code;
		}
		
		public int getCode() {
			return _code;
		}
	};
	
    /**
     * 结束原因
     * UserAction：用户停止了录音
     * NoVoice：用户没有说话
     * VoiceEnd：语音结束
     * InputStreamEnd：音频流取完
     */
    public enum EndReason {UserAction, NoVoice, VoiceEnd, InputStreamEnd};

	public interface OralEvalCallback {

		void onStart(IOralEvalSDK sdk, int hint);
		void onAsyncResult(IOralEvalSDK sdk, String result);
		void onError(IOralEvalSDK sdk, SDKError error, OfflineSDKError evalError);
		void onStop(IOralEvalSDK sdk, String text, boolean isFinish, String recordUrl, EndReason stopReason);
		void onAudioData(IOralEvalSDK sdk, byte[] data, int offset, int length);
		void onVolume(IOralEvalSDK sdk, int volume);
        void onOpusData(IOralEvalSDK sdk, byte[] data, int offset, int length);
        void onCancel();
	}
	
	/**
	 * @return SDK版本
	 */
	public String getVersion();
	
	public void stop();
	
	public void cancel();
    
}
