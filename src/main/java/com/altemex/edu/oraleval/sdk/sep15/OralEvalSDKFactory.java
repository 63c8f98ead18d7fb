/*
 * Checks the arguments for a new evaluation session and passes them to an OralEvalSession, which
 * runs it. OralEvalConfig is a mutable settings object that the session reads back through
 * getConfig. Most of its getters return their field, and a few return fixed values.
 * getServiceParams joins the service type and the score coefficient into one parameter string,
 * expanding a short type name through buildServiceParams.
 */
package com.altemex.edu.oraleval.sdk.sep15;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;

public class OralEvalSDKFactory {
	
	public static String sdkTag;

	/**
	 * The checks run in the order config, callback, context, text, and each failure throws
	 * IllegalArgumentException. TextUtils.isEmpty rejects both null and "". Each successful call
	 * builds a session whose constructor starts its own worker thread.
	 */
	public static IOralEvalSDK create(Context sdkContext, OralEvalConfig config, IOralEvalSDK.OralEvalCallback callback) {
		if (config == null) {
			throw new IllegalArgumentException("config can not be null");
		}
		
		if (callback == null) {
			throw new IllegalArgumentException("callback can not be null");
		}
		
		if (sdkContext == null) {
			throw new IllegalArgumentException("context can not be null");
		}
		
		if (TextUtils.isEmpty(config.getText())) {
			throw new IllegalArgumentException("oral text can not be null or empty");
		}

		return new OralEvalSession(sdkContext, config, callback);
	}

	/**
	 * Defaults are beginTimeout and endTimeout 2000, vadTimeout 1000, serviceType "A" and
	 * scoreCoefficient 1.0F. saveAudio, voiceDetect, autoStop and outputOpus start false, and
	 * cacheEnabled starts true. The session constructor may clear saveAudio later.
	 */
	public static class OralEvalConfig {
		private boolean debug;
		
		private InputStream audioStream;
		private boolean voiceDetect = false;
		private int vadTimeout = 1000;
		private boolean rawAudio = false;
		private boolean autoStop = false;
		/**
		 * getServiceParams appends a coefficient only when this is not exactly 1.0F, tested by
		 * exact float comparison.
		 */
		private float scoreCoefficient = 1.0F; // 分数调整系数
		private boolean outputOpus = false;
		private boolean cacheEnabled = true;
		
		private int beginTimeout;
		private int endTimeout;
		// 是否保存录音
		private boolean saveAudio;
		
		private String text;
		private String serviceType = "A";
		
		public boolean isDebug() {
			return debug;
		}

		public void setDebug(boolean debug) {
			this.debug = debug;
		}

		private String userId;
        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * The text is not checked here; create rejects null or empty text.
         */
        public OralEvalConfig(String text) {
            this.text = text;

            this.beginTimeout = 2000;
            this.endTimeout = 2000;
            this.saveAudio = false;
        }

		public String getExtraParams() {
			return extraParams;
		}

		private String extraParams;

        public void setScoreCoefficient(float scoreCoefficient) {
            this.scoreCoefficient = scoreCoefficient;
        }
        
        public boolean isOutputOpus() {
        	return outputOpus;
        }
        
        public void setOutputOpus(boolean outputOpus) {
        	this.outputOpus = outputOpus;
        }

	    public boolean isVoiceDetect() {
            return voiceDetect;
        }
        
        public void setVoiceDetect(boolean voiceDetect) {
            this.voiceDetect = voiceDetect;
        }

	    public boolean isRawAudio() {
            return rawAudio;
        }
        
	    public boolean isAutoStop() {
			return autoStop;
		}

		public void setAutoStop(boolean autoStop) {
			this.autoStop = autoStop;
		}

		public boolean isSaveAudio() {
	        return saveAudio;
	    }

	    public void setSaveAudio(boolean saveAudio) {
	        this.saveAudio = saveAudio;
	    }

	    public int getBeginTimeout() {
	        return beginTimeout;
	    }

	    public void setBeginTimeout(int beginTimeout) {
	        this.beginTimeout = beginTimeout;
	    }

	    public int getEndTimeout() {
	        return endTimeout;
	    }

	    public void setEndTimeout(int endTimeout) {
	        this.endTimeout = endTimeout;
	    }

		public String getText() {
			return text;
		}


        /**
         * At exactly 1.0F the serviceType comes back as set, possibly null, and is not expanded,
         * so the default gives just "A". Otherwise a value longer than 30 characters counts as a
         * full parameter string and gets the coefficient appended. A shorter value counts as a
         * type name and is expanded first. For example, type "B" with 0.8F gives the B string
         * followed by "#OUT_SCORE_COEFFICIENT=0.8".
         */
        public String getServiceParams() {
			String serviceParams = serviceType;
			if (scoreCoefficient != 1.0F) {
				// serviceType比较短则使用指定的serviceType构造serviceParams，后面再加入分数调整系数参数
				if (serviceParams == null) {
					// This writes the field as well as the local, so later calls also see "A".
					serviceType = "A";
					serviceParams = serviceType;
				}
				
				// 30 characters separates a full parameter string from a short name; "enstar", at
				// 6 characters, takes the else branch.
				if (serviceParams.length() > 30) {
					//如果serviceParams中已包含OUT_SCORE_COEFFICIENT，则不再在后面追加系数
					if(serviceParams.contains("OUT_SCORE_COEFFICIENT")) {
						Log.w("OralEvalSDKFactory", "igonre scoreAdjuest, use OUT_SCORE_COEFFICIENT in serviceType");
					} else {
						serviceParams += "#OUT_SCORE_COEFFICIENT=" + String.valueOf(scoreCoefficient);
					}
				}
				else {
					//使用标准serviceType构建serviceParams
                    serviceParams = buildServiceParams(serviceType);
					serviceParams += "#OUT_SCORE_COEFFICIENT=" + String.valueOf(scoreCoefficient);
				}
			}
			
			return serviceParams;
        }

        /**
         * Maps a type name to "name,N,flags", with the flags joined by '#'; null becomes "A".
         * Matching is exact and case-sensitive. Any unmatched name, "A" included, falls through to
         * the fixed string at the end. That string always starts with "A", not the given name, so
         * "X" yields "A,0,...".
         */
        private static String buildServiceParams(String serviceType) {
            if (serviceType == null) {
                serviceType = "A";
            }

            // This is the only list that starts with IN_ACCENT. Apart from that it is the B/E list
            // with OUT_PHONE_ACCENT added.
            if (serviceType.equals("enstar")) {
                return serviceType + ",1,IN_ACCENT#OUT_SENT_REF_TEXT#OUT_SENT_ASR_TEXT#OUT_SENT_TIMESTAMP#OUT_SENT_SCORE#OUT_WORD_TEXT#OUT_WORD_CLASS#OUT_WORD_TIMESTAMP#OUT_WORD_SCORE#OUT_WORD_VOLUME#OUT_PHONE_TEXT#OUT_PHONE_TIMESTAMP#OUT_PHONE_VOLUME#OUT_PHONE_ACCENT#OUT_SENT_FLUENCY#OUT_SENT_INTEGRITY#OUT_SENT_PRONUNCIATION#OUT_WORD_STRESS#OUT_SENT_SYNTACTICAL_TEXT#OUT_SENT_SYNTACTICAL_ALL#OUT_SENT_SYNTACTICAL_PRO#OUT_SENT_SYNTACTICAL_FLU#OUT_SENT_SYNTACTICAL_INT#OUT_SENT_KEYWORDS_TEXT#OUT_SENT_KEYWORDS_ALL#OUT_SENT_KEYWORDS_SCORE#OUT_SENT_KEYWORDS_INT#OUT_SENT_KEYWORDS_FLU";
            }

            if (serviceType.equals("B") || serviceType.equals("E"))
            {
                return serviceType + ",1,OUT_SENT_REF_TEXT#OUT_SENT_ASR_TEXT#OUT_SENT_TIMESTAMP#OUT_SENT_SCORE#OUT_WORD_TEXT#OUT_WORD_CLASS#OUT_WORD_TIMESTAMP#OUT_WORD_SCORE#OUT_WORD_VOLUME#OUT_PHONE_TEXT#OUT_PHONE_TIMESTAMP#OUT_PHONE_VOLUME#OUT_SENT_FLUENCY#OUT_SENT_INTEGRITY#OUT_SENT_PRONUNCIATION#OUT_WORD_STRESS#OUT_SENT_SYNTACTICAL_TEXT#OUT_SENT_SYNTACTICAL_ALL#OUT_SENT_SYNTACTICAL_PRO#OUT_SENT_SYNTACTICAL_FLU#OUT_SENT_SYNTACTICAL_INT#OUT_SENT_KEYWORDS_TEXT#OUT_SENT_KEYWORDS_ALL#OUT_SENT_KEYWORDS_SCORE#OUT_SENT_KEYWORDS_INT#OUT_SENT_KEYWORDS_FLU";
            }
            
            // C leaves out the phone flags and ends with OUT_TOTAL_SCORE.
            if (serviceType.equals("C"))
            {
            	return serviceType + ",1,OUT_SENT_REF_TEXT#OUT_SENT_ASR_TEXT#OUT_SENT_TIMESTAMP#OUT_SENT_SCORE#OUT_WORD_TEXT#OUT_WORD_CLASS#OUT_WORD_TIMESTAMP#OUT_WORD_SCORE#OUT_WORD_VOLUME#OUT_SENT_FLUENCY#OUT_SENT_INTEGRITY#OUT_SENT_PRONUNCIATION#OUT_WORD_STRESS#OUT_SENT_SYNTACTICAL_TEXT#OUT_SENT_SYNTACTICAL_ALL#OUT_SENT_SYNTACTICAL_PRO#OUT_SENT_SYNTACTICAL_FLU#OUT_SENT_SYNTACTICAL_INT#OUT_SENT_KEYWORDS_TEXT#OUT_SENT_KEYWORDS_ALL#OUT_SENT_KEYWORDS_SCORE#OUT_SENT_KEYWORDS_INT#OUT_SENT_KEYWORDS_FLU#OUT_TOTAL_SCORE";
            }

            // D and the fallback are the only strings with 0 in the second field; D also adds
            // OUT_PHONE_SCORE at the end.
            if (serviceType.equals("D")){
            	return serviceType + ",0,OUT_SENT_REF_TEXT#OUT_SENT_ASR_TEXT#OUT_SENT_TIMESTAMP#OUT_SENT_SCORE#OUT_WORD_TEXT#OUT_WORD_CLASS#OUT_WORD_TIMESTAMP#OUT_WORD_SCORE#OUT_WORD_VOLUME#OUT_PHONE_TEXT#OUT_PHONE_TIMESTAMP#OUT_PHONE_VOLUME#OUT_SENT_FLUENCY#OUT_SENT_INTEGRITY#OUT_SENT_PRONUNCIATION#OUT_WORD_STRESS#OUT_SENT_SYNTACTICAL_TEXT#OUT_SENT_SYNTACTICAL_ALL#OUT_SENT_SYNTACTICAL_PRO#OUT_SENT_SYNTACTICAL_FLU#OUT_SENT_SYNTACTICAL_INT#OUT_SENT_KEYWORDS_TEXT#OUT_SENT_KEYWORDS_ALL#OUT_SENT_KEYWORDS_SCORE#OUT_SENT_KEYWORDS_INT#OUT_SENT_KEYWORDS_FLU#OUT_PHONE_SCORE";
            }

            if (serviceType.equals("gzedunet") || serviceType.equals("G")) {
                return serviceType + ",1,OUT_SENT_REF_TEXT#OUT_SENT_ASR_TEXT#OUT_SENT_TIMESTAMP#OUT_SENT_SCORE#OUT_WORD_TEXT#OUT_WORD_CLASS#OUT_WORD_TIMESTAMP#OUT_WORD_SCORE#OUT_WORD_VOLUME#OUT_PHONE_TEXT#OUT_PHONE_TIMESTAMP#OUT_PHONE_SCORE#OUT_PHONE_VOLUME#OUT_SENT_FLUENCY#OUT_SENT_INTEGRITY#OUT_SENT_PRONUNCIATION#OUT_WORD_STRESS#OUT_SENT_SYNTACTICAL_TEXT#OUT_SENT_SYNTACTICAL_ALL#OUT_SENT_SYNTACTICAL_PRO#OUT_SENT_SYNTACTICAL_FLU#OUT_SENT_SYNTACTICAL_INT#OUT_SENT_KEYWORDS_TEXT#OUT_SENT_KEYWORDS_ALL#OUT_SENT_KEYWORDS_SCORE#OUT_SENT_KEYWORDS_INT#OUT_SENT_KEYWORDS_FLU";
            }

            // H and its long name carry 2 in the second field and stop at OUT_WORD_STRESS, without
            // the syntactical and keyword flags.
            if (serviceType.equals("gzedunet_answer") || serviceType.equals("H")) {
                return serviceType + ",2,OUT_SENT_REF_TEXT#OUT_SENT_ASR_TEXT#OUT_SENT_TIMESTAMP#OUT_SENT_SCORE#OUT_WORD_TEXT#OUT_WORD_CLASS#OUT_WORD_TIMESTAMP#OUT_WORD_SCORE#OUT_WORD_VOLUME#OUT_PHONE_TEXT#OUT_PHONE_TIMESTAMP#OUT_PHONE_SCORE#OUT_PHONE_VOLUME#OUT_SENT_FLUENCY#OUT_SENT_INTEGRITY#OUT_SENT_PRONUNCIATION#OUT_WORD_STRESS";
            }

            return "A,0,OUT_SENT_REF_TEXT#OUT_SENT_ASR_TEXT#OUT_SENT_TIMESTAMP#OUT_SENT_SCORE#OUT_WORD_TEXT#OUT_WORD_CLASS#OUT_WORD_TIMESTAMP#OUT_WORD_SCORE#OUT_WORD_VOLUME#OUT_SENT_FLUENCY#OUT_SENT_INTEGRITY#OUT_SENT_PRONUNCIATION#OUT_WORD_STRESS#OUT_SENT_SYNTACTICAL_TEXT#OUT_SENT_SYNTACTICAL_ALL#OUT_SENT_SYNTACTICAL_PRO#OUT_SENT_SYNTACTICAL_FLU#OUT_SENT_SYNTACTICAL_INT#OUT_SENT_KEYWORDS_TEXT#OUT_SENT_KEYWORDS_ALL#OUT_SENT_KEYWORDS_SCORE#OUT_SENT_KEYWORDS_INT#OUT_SENT_KEYWORDS_FLU";
        }

		public int getVadTimeout() {
			return vadTimeout;
		}
		
		public InputStream getAudioStream() {
            return audioStream;
        }
		
		/**
		 * Takes either a short type name or a full parameter string longer than 30 characters. A
		 * null here becomes "A" in getServiceParams when the coefficient is not 1.0F.
		 */
		public void setServiceType(String serviceType) {
			this.serviceType = serviceType;
		}

		public void setVadTimeout(int vadTimeout) {
			this.vadTimeout = vadTimeout;
		}

		public void setCacheEnabled(boolean cacheEnabled) {
			this.cacheEnabled = cacheEnabled;
		}

		public boolean isCacheEnabled() {
			return cacheEnabled;
		}

		/**
		 * No default is set, so both start false.
		 */
		private boolean offlineEnabled;
		private boolean asyncResult;

		/**
		 * Offline evaluation beside the online one; the model for it is not part of this SDK.
		 */
		public boolean isOfflineEnabled() {
			return offlineEnabled;
		}

		public void setOfflineEnabled(boolean offlineEnabled) {
			this.offlineEnabled = offlineEnabled;
		}

		/**
		 * The result stays on the server and its address comes back (onAsyncResult).
		 */
		public boolean isAsyncResult() {
			return asyncResult;
		}

		public void setAsyncResult(boolean asyncResult) {
			this.asyncResult = asyncResult;
		}

		/**
		 * Only the HTTP service, never the private protocol.
		 */
		public boolean isHttpOnly() {
			// Fixed false, with no field or setter behind it.
			return false;
		}

		/**
		 * The recording comes back MP3-encoded when it is saved.
		 */
		public boolean isMp3Enabled() {
			// Reads saveAudio, so text wrapped in braces, for which the session clears saveAudio,
			// also turns this off.
			return saveAudio;
		}

		public boolean isVolumeEnabled() {
			return true;
		}

		/**
		 * An HTTP service of the app's own; none is given, so the SDK's is used.
		 */
		public String getHttpUrl() {
			// Fixed null, with no setter behind it.
			return null;
		}
	};
	
	

}
