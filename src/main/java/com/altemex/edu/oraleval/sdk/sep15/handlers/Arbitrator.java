/*
 * Coordinates one oral-evaluation session. The constructor creates the Store and VoiceSource, then
 * picks an EasyFlow state machine from the session config and from static fallback fields left by
 * earlier sessions. Entering a state starts the matching OnlinePriv, OnlineHTTP or OfflineEval
 * channel. Those components report back through handleExternalEvent, which records values in
 * ArbitrationContext and fires SessionEvents. Handler message 1 re-fires stop and message 2 asks
 * every live channel for its result. Entering stopped releases all singletons and reports the
 * outcome on a new thread.
 */
package com.altemex.edu.oraleval.sdk.sep15.handlers;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import au.com.ds.ef.EasyFlow;
import au.com.ds.ef.EventEnum;
import au.com.ds.ef.FlowBuilder;
import au.com.ds.ef.StateEnum;
import au.com.ds.ef.StatefulContext;
import au.com.ds.ef.call.ContextHandler;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK.EndReason;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK.OfflineSDKError;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK.OralEvalCallback;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.SDKError.Category;
import com.altemex.edu.oraleval.sdk.sep15.session.RecognitionSession;
import com.altemex.edu.oraleval.sdk.sep15.session.SessionCallback;
import com.altemex.edu.oraleval.sdk.sep15.utils.ServerAddresses;
import com.altemex.edu.oraleval.sdk.sep15.utils.Store;

import java.util.HashMap;

import net.sourceforge.lame.Lame;

import static com.altemex.edu.oraleval.sdk.sep15.utils.SdkUtils.log;

public class Arbitrator {
	RecognitionSession sdk;
	ArbitrationContext context;
	/**
	 * Built once in the constructor; which flow it holds depends on config and on the static
	 * fallback state.
	 */
	EasyFlow<ArbitrationContext> stateMachine = null;
	Handler handler;
	/**
	 * Set to the newest Arbitrator in the constructor, so only the latest session is reachable
	 * through it.
	 */
	public static Arbitrator instance;
	/**
	 * Set on entering stopped or on exCancel; after that, external events and handler messages are
	 * dropped.
	 */
	boolean finished = false;
	/**
	 * Makes onStart fire only for the first exVoiceData of the session.
	 */
	boolean audioStarted = false;

	/**
	 * True for the Unknown_word category, or for Server errors with code 0xE007 or 0xFFF7; callers
	 * map these to contentError, which ends the flow instead of moving to a backup channel.
	 */
	private static boolean isUnknownWordError(SDKError e) {
		if (e.category.equals(Category.Unknown_word))
			return true;
		if (e.category.equals(Category.Server) && e.code == 0xE007)
			return true;
		if (e.category.equals(Category.Server) && e.code == 0xFFF7)
			return true;
		return false;
	}

	/**
	 * Per-session outcome holder passed to every state handler: online result and url, online
	 * error, offline result and error, end reason, stop flag and the optional MP3 encoder.
	 */
	static class ArbitrationContext extends StatefulContext {

		String result;
		SDKError error;
		String url;
		String onlineResultUrl;
		String dns;
		private boolean stopRequested;
		private OfflineSDKError offlineError;
		private String offlineResult;
		private EndReason endReason;

		boolean mp3Enabled;
		/**
		 * Shared scratch buffer for encode and flushEncoder; each call copies its output into a
		 * new array of the exact length, so callers never see later overwrites.
		 */
		private final byte[] encodeBuffer = new byte[10240];

		/**
		 * endReason defaults to UserAction until a voice-end event supplies another. MP3 stays on
		 * only if the encoder initializes at 16000 Hz mono with a 0 return; otherwise the session
		 * sends PCM.
		 */
		public ArbitrationContext(boolean mp3Enabled) {
			super("cArbitrator");
			this.endReason = EndReason.UserAction;
			if (mp3Enabled) {
				this.mp3Enabled = mp3Enabled;
				if (Lame.initializeEncoder(16000, 1) != 0) {
					log.warn("Arbitrator", "can not initialize mp3 encoder. give up, use pcm instead");
					this.mp3Enabled = false;
				}
			}
		}

		/**
		 * The input is 16-bit PCM, so the sample count is the byte length / 2: 640 bytes gives 320
		 * samples. The same array is passed as both channel arguments. Returns null on a negative
		 * encoder code, else a copy that may be empty.
		 */
		public byte[] encode(byte[] pcm16) {
			int bytedata = Lame.encode(pcm16, pcm16, pcm16.length / 2, encodeBuffer, encodeBuffer.length);
			if (bytedata < 0) {
				log.warn("Arbitrator", "mp3 encoder error:" + bytedata);
				return null;
			}
			byte[] ba = new byte[bytedata];
			System.arraycopy(encodeBuffer, 0, ba, 0, bytedata);
			return ba;
		}

		/**
		 * Drains the encoder's buffered tail and closes it, so encode must not run afterwards. On
		 * a negative code it returns an empty array, not null.
		 */
		public byte[] flushEncoder() {
			int bytedata = Lame.flushEncoder(encodeBuffer, encodeBuffer.length);
			Lame.closeEncoder();
			if (bytedata < 0) {
				log.warn("Arbitrator", "flush mp3 encoder error:" + bytedata);
				return new byte[0];
			}
			byte[] ba = new byte[bytedata];
			System.arraycopy(encodeBuffer, 0, ba, 0, bytedata);
			return ba;
		}

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}

		public SDKError getError() {
			return error;
		}

		public void setError(SDKError error) {
			this.error = error;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
		
		public String getOnlineResultUrl() {
			return onlineResultUrl;
		}

		public void setOnlineResultUrl(String onlineResultUrl) {
			this.onlineResultUrl = onlineResultUrl;
		}

		public String getDns() {
			return dns;
		}

		public void setDns(String dns) {
			this.dns = dns;
		}

		public void setStopRequested(boolean requested) {
			stopRequested = requested;
		}

		public boolean getStopRequested() {
			return stopRequested;
		}

		public void setOfflineError(OfflineSDKError offlineError) {
			this.offlineError = offlineError;
		}

		public OfflineSDKError getOfflineError() {
			return this.offlineError;
		}

		public void setOfflineResult(String offlineResult) {
			this.offlineResult = offlineResult;
		}

		public String getOfflineResult() {
			return this.offlineResult;
		}

		public void setEndReason(EndReason reason) {
			this.endReason = reason;
		}

		public EndReason getEndReason() {
			return this.endReason;
		}

		/**
		 * Runs on handler message 2, sent when waittingResult is entered. It stops the voice
		 * source first, then asks each channel that still exists for its result.
		 */
		public void requestResults() {
			VoiceSource.instance.handleEvent(VoiceSource.Events.stop, null);
			if (OnlineHTTP.instance != null) {
				OnlineHTTP.instance.handleExternalEvent(OnlineHTTP.ExternalEvents.eGetResult, null);
			}
			if (OnlinePriv.instance != null) {
				OnlinePriv.instance.handleExternalEvent(OnlinePriv.ExternalEvents.eGetResult, null);
			}
			if (OfflineEval.instance != null) {
				OfflineEval.instance.handleExternalEvent(OfflineEval.ExternalEvents.eGetResult, null);
			}
		}
	}

	/**
	 * Runs in two passes. First, when offline evaluation is on, it merges online and offline
	 * outcomes. Then private-protocol errors lacking port=TRUE are turned into contentError or
	 * privErr2. Events consumed there return before the switch. Example: exOnlinePrivError_conn
	 * with port=TRUE and offline off skips both passes; the switch stores dns and error and fires
	 * privConnErr. In the full backup flow that moves privRunning to privRunning_ip_port2.
	 */
	public void handleExternalEvent(ExternalEvents evt, HashMap<String, Object> vals) {
		if (finished) {
			log.debug("Arbitrator", "ignore external event:" + evt);
			return;
		}
		log.debug("Arbitrator", "to handle external event:" + evt + "@" + context.getState());
		boolean hadHandled = false;
		if (sdk.getConfig().isOfflineEnabled()) {
			// An online error alone ends the offline flow only if an offline result is already
			// stored.
			if (evt.equals(ExternalEvents.exOnlinePrivError_other) || evt.equals(ExternalEvents.exOnlinePrivError_dns) || evt.equals(ExternalEvents.exOnlinePrivError_conn)) {
				context.setError((SDKError) vals.get("error"));
				if (context.getOfflineResult() != null) {
					context.safeTrigger(SessionEvent.gotResult);
				}
				hadHandled = true;
			}
			if (evt.equals(ExternalEvents.exOfflineError)) {
				context.setOfflineError((OfflineSDKError) vals.get("error"));
				hadHandled = true;
			}

			// Checked for every event in offline mode. Once both errors are stored, the flow fails
			// with offlineAndOnlineAllError and the rest of this event is skipped.
			if (context.getError() != null && context.getOfflineError() != null) {
				context.safeTrigger(SessionEvent.offlineAndOnlineAllError);
				return;
			}

			// An online result ends the offline flow at once, whatever the offline state.
			if (evt.equals(ExternalEvents.exOnlinePrivResult)) {
				context.setResult((String) vals.get("result"));
				context.setUrl((String) vals.get("url"));
				context.safeTrigger(SessionEvent.gotResult);
				return;
			}

			// An offline result is used only once an online error exists; otherwise it waits while
			// the online side may still answer.
			if (evt.equals(ExternalEvents.exOfflineResult)) {
				context.setOfflineResult((String) vals.get("result"));
				if (context.getError() != null) {
					context.safeTrigger(SessionEvent.gotResult);
				}
				hadHandled = true;
			}
		}
		// Also runs in offline mode. A missing or false "port" value routes the error here, so
		// only errors flagged port=TRUE reach the DNS, connection and other cases below.
		if ((evt.equals(ExternalEvents.exOnlinePrivError_dns) || evt.equals(ExternalEvents.exOnlinePrivError_conn) || evt.equals(ExternalEvents.exOnlinePrivError_other)) && (!Boolean.TRUE.equals(vals.get("port")))) {
			context.setError((SDKError) vals.get("error"));
			if (isUnknownWordError(context.getError())) {
				context.safeTrigger(SessionEvent.contentError);
			} else {
				context.safeTrigger(SessionEvent.privErr2);
			}
			hadHandled = true;
		}

		if (hadHandled) {
			return;
		}
		switch (evt) {
		case exOnlinePrivError_dns:
			context.setError((SDKError) vals.get("error"));
			context.safeTrigger(SessionEvent.privDNSErr);
			break;
		case exOnlinePrivError_conn:
			context.setDns((String) vals.get("dns"));
			context.setError((SDKError) vals.get("error"));
			context.safeTrigger(SessionEvent.privConnErr);
			break;
		case exOnlinePrivError_other:
			context.setError((SDKError) vals.get("error"));
			if (isUnknownWordError(context.getError())) {
				// 说的不是英文内容导致的错误，就不需要更换服务了
				context.safeTrigger(SessionEvent.contentError);
			} else {
				context.safeTrigger(SessionEvent.privErr);
			}
			break;
		// An HTTP failure resets the shared fallback, so the next session starts again on the full
		// private chain.
		case exOnlineHttpError:
			context.setError((SDKError) vals.get("error"));
			context.safeTrigger(SessionEvent.httpErr);
			fallbackMode = FallbackMode.fsPriv;
			backupHost = null;
			break;
		case exOfflineResult:
			context.safeTrigger(SessionEvent.gotOfflineResult);
			break;
		case exOfflineError:
			context.safeTrigger(SessionEvent.offlineErr);
			break;
		case exOnlinePrivResult:
			// port=TRUE means the main private port answered, so the fallback is plain fsPriv.
			// Otherwise the ip:80 backup answered: its host is kept, and the switch time is
			// recorded only once, so the retry window runs from the first switch.
			fallbackMode = Boolean.TRUE.equals(vals.get("port")) ? FallbackMode.fsPriv : FallbackMode.fsPriv2;
			if (fallbackMode.equals(FallbackMode.fsPriv2)) {
				backupHost = (String) vals.get("dns");
				if (backupSwitchTime == 0) {
					backupSwitchTime = System.nanoTime();
					log.info("Arbitrator", "switch 2 backup at " + backupSwitchTime);
				}
			}
			context.setResult((String) vals.get("result"));
			context.setUrl((String) vals.get("url"));
			context.setOnlineResultUrl((String) vals.get("online_result_url"));
			context.safeTrigger(SessionEvent.gotOnlineResult);
			break;
		case exOnlineHttpResult:
			// In HTTP-only mode the fallback state is left untouched; otherwise later sessions
			// start directly on HTTP inside the retry window.
			if (!sdk.getConfig().isHttpOnly()) {
				fallbackMode = FallbackMode.fsHttp;
				backupHost = null;
				if (backupSwitchTime == 0) {
					backupSwitchTime = System.nanoTime();
					log.info("Arbitrator", "switch 2 backup at " + backupSwitchTime);
				}
			}
			context.setResult((String) vals.get("result"));
			context.setUrl((String) vals.get("url"));
			context.safeTrigger(SessionEvent.gotOnlineResult);
			break;
		case exVoiceSourceEnd:
			// Sends the encoder's tail to the callback before stopping, so the MP3 stream is
			// complete.
			if (context.mp3Enabled) {
				byte[] y = context.flushEncoder();
				if (y != null && y.length > 0) {
					sdk.getCallback().onAudioData(sdk, y, 0, y.length);
				}
			}
			// The reason supplied by the voice source replaces the UserAction default, and changes
			// the waittingResult delay from 600 to 0 ms.
			if (vals != null && vals.get("reason") != null) {
				context.setEndReason((EndReason) vals.get("reason"));
			}
			//$FALL-THROUGH$
		case exStop:
			// Only an explicit stop forces UserAction; the fall-through from voice end keeps the
			// reason set above.
			if (evt == ExternalEvents.exStop) {
				context.setEndReason(EndReason.UserAction);
			}
			// Recorded so the backup-channel entry handlers can re-issue stop after a switch that
			// happens mid-stop.
			context.setStopRequested(true);
			context.safeTrigger(SessionEvent.stop);
			break;
		case exVoiceData:
			byte[] x = (byte[]) vals.get("voiceData");
			if (audioStarted == false) {
				sdk.getCallback().onStart(sdk, (Integer) vals.get("audioSessionId"));
				audioStarted = true;
			}
			if (sdk.getConfig().isOfflineEnabled()) {
				// Each chunk goes to the offline store only when offline evaluation is on, but
				// always to the online store.
				Store.instance.offlineData.append(x);
			}
			Store.instance.onlineData.append(x, sdk);
			// A null or empty encode result sends nothing to the callback for this chunk.
			if (context.mp3Enabled) {
				byte[] y = context.encode(x);
				if (y != null && y.length > 0) {
					sdk.getCallback().onAudioData(sdk, y, 0, y.length);
				}
			} else {
				sdk.getCallback().onAudioData(sdk, x, 0, x.length);
			}
			if (sdk.getConfig().isVolumeEnabled()) {
				sdk.getCallback().onVolume(sdk, computeVolume(x, x.length));
			}
			break;
		// Opus frames go only to the online store; nothing reaches the audio or volume callbacks.
		case exOpusData:
			x = (byte[]) vals.get("voiceData");
			Store.instance.onlineData.opusFrames.add(x);
			break;
		case exVoiceSourceError:
			context.setError((SDKError) vals.get("error"));
			context.safeTrigger(SessionEvent.voiceError);
			break;
		case exCancel:
			// Set before teardown, so any event arriving during release is dropped. Cleanup
			// matches the stopped handler, but without sdk.release and join, and onCancel runs on
			// its own thread.
			finished = true;
			VoiceSource.instance.release();
			VoiceSource.instance = null;
			SDKError error = context.getError();
			OfflineSDKError offlineError = context.getOfflineError();
			final String result = context.getResult();
			String offlineResult = context.getOfflineResult();
			EndReason endReason = context.getEndReason();
			final String url = context.getUrl();
			if (OnlineHTTP.instance != null) {
				OnlineHTTP.instance.release();
				OnlineHTTP.instance = null;
			}
			if (OnlinePriv.instance != null) {
				OnlinePriv.instance.release();
				OnlinePriv.instance = null;
			}
			if (OfflineEval.instance != null) {
				OfflineEval.instance.release();
				OfflineEval.instance = null;
			}
			Store.instance.release();
			Store.instance = null;

			final OralEvalCallback callback = sdk.getCallback();
			new Thread(new Runnable() {
				public void run() {
					callback.onCancel();
				}
			}).start();
			break;
		default:
			log.warn("Arbitrator", "unhandled event:" + evt);
		}
	}

	// volume level from the variance of little-endian 16-bit samples
	private static int computeVolume(byte[] buffer, int readSize) {
		// Averages divide by readSize in bytes, not by the sample count. Samples 100 and -100 in 4
		// bytes give sum 0 and a square sum of 20000. The variance term is 20000/4 = 5000, and
		// 5000^0.2 ≈ 5.49, so r = (int)10.99 = 10.
		float sum = 0;
		float iSqrSum = 0;
		for (int i = 0; i < readSize; i = i + 2) {
			// An odd trailing byte has no partner and is skipped.
			if (i + 1 >= readSize) {
				break;
			}
			int lowByte = buffer[i] & 0xFF;
			int highByte = buffer[i + 1] & 0xFF;
			short sample = (short) (lowByte + (highByte << 8));
			sum += sample;
			iSqrSum += (sample * sample);
		}

		float sqrAvg = sum / readSize;
		float iSqrAvgs = sqrAvg * sqrAvg;
		float iAvgSqrs = iSqrSum / readSize;
		float dSqrSubs = iAvgSqrs - iSqrAvgs;
		// A negative difference from float rounding makes Math.pow return NaN; the int cast turns
		// that into 0.
		double rsme = Math.pow(dSqrSubs, 0.2f);

		int r = (int) (2.0 * rsme);

		if (r < 0) {
			r = 0;
		}

		// r hits 100 once the difference reaches 50^5 = 312,500,000.
		if (r > 100) {
			r = 100;
		}
		return r;
	}

	public Arbitrator(final RecognitionSession session) {
		Log.i("Arbitrator", "new " + getClass().getSimpleName() + "@ t" + Thread.currentThread().getId());
		instance = this;
		sdk = session;
		// Store and VoiceSource are constructed before the handler and state machine; later code
		// reaches them only through their static instance fields.
		new Store();
		new VoiceSource(session, sdk.getConfig().getAudioStream(), sdk.getConfig().isHttpOnly());
		// Message 1 fires stop directly and message 2 requests results. Exceptions are logged, not
		// thrown, so a rejected transition does not break the handler.
		handler = session.createHandler(getClass().getSimpleName(), new SessionCallback() {

			@Override
			public void handleMessage(Message e) {
				if (finished) {
					log.error("Arbitrator", "received message " + e.what + " after handler stopped");
					return;
				}
				try {
					switch (e.what) {
					case 1:
						context.trigger(SessionEvent.stop);
						break;
					case 2:
						context.requestResults();
						break;
					default:
						log.warn("Arbitrator", "unknown msg " + e.what);
					}
				} catch (Exception ex) {
					log.error("Arbitrator", "process message " + e.what, ex);
				}
			}
		});

		// 此处 session 是指本次会话的对象
		context = new ArbitrationContext(session.getConfig().isMp3Enabled());
		log.info("Arbitrator", "current nanoTime:" + System.nanoTime());
		// Flows are tried in order: HTTP only, user host and port, async result, offline, HTTP
		// fallback within the window, ip:80 fallback within the window, then the full backup
		// chain.
		if (session.getConfig().isHttpOnly()) {
			// HTTP-only flow: gotOnlineResult ends it only after stop, while httpErr and
			// voiceError end it in either state.
			stateMachine = FlowBuilder.from(States.httpRunning).transit(FlowBuilder.on(SessionEvent.stop).to(States.waittingResult).transit(FlowBuilder.on(SessionEvent.httpErr).finish(States.stopped), FlowBuilder.on(SessionEvent.gotOnlineResult).finish(States.stopped), FlowBuilder.on(SessionEvent.voiceError).finish(States.stopped)), FlowBuilder.on(SessionEvent.httpErr).finish(States.stopped), FlowBuilder.on(SessionEvent.voiceError).finish(States.stopped));
		} else {
			if (!TextUtils.isEmpty(session.getHost()) && session.getPort() > 0) {
				log.info("Arbitrator", "using user specified addr " + session.getHost() + ":" + session.getPort());
				// A user-given address gets no backup: any private-protocol error ends the flow.
				stateMachine = FlowBuilder.from(States.privRunning).transit(FlowBuilder.on(SessionEvent.privDNSErr).finish(States.stopped), FlowBuilder.on(SessionEvent.privConnErr).finish(States.stopped), FlowBuilder.on(SessionEvent.stop).to(States.waittingResult).transit(FlowBuilder.on(SessionEvent.privDNSErr).finish(States.stopped), FlowBuilder.on(SessionEvent.privConnErr).finish(States.stopped), FlowBuilder.on(SessionEvent.privErr).finish(States.stopped), FlowBuilder.on(SessionEvent.gotOnlineResult).finish(States.stopped)), FlowBuilder.on(SessionEvent.voiceError).finish(States.stopped));
			} else if (session.getConfig().isAsyncResult()) {
				if (session.getConfig().isOfflineEnabled()) {
					// Turning offline off on the config also makes handleExternalEvent skip its
					// offline pass for this session.
					session.getConfig().setOfflineEnabled(false);
				}
				stateMachine = FlowBuilder.from(States.privRunning).transit(FlowBuilder.on(SessionEvent.privDNSErr).finish(States.stopped), FlowBuilder.on(SessionEvent.privConnErr).finish(States.stopped), FlowBuilder.on(SessionEvent.stop).to(States.waittingResult).transit(FlowBuilder.on(SessionEvent.privDNSErr).finish(States.stopped), FlowBuilder.on(SessionEvent.privConnErr).finish(States.stopped), FlowBuilder.on(SessionEvent.privErr).finish(States.stopped), FlowBuilder.on(SessionEvent.gotOnlineResult).finish(States.stopped)), FlowBuilder.on(SessionEvent.voiceError).finish(States.stopped));
			} else if (session.getConfig().isOfflineEnabled()) {
				// Offline flow: gotResult or offlineAndOnlineAllError ends it both before and
				// after stop.
				stateMachine = FlowBuilder.from(States.privAndOfflineRunning).transit(FlowBuilder.on(SessionEvent.stop).to(States.waittingResult).transit(FlowBuilder.on(SessionEvent.gotResult).finish(States.stopped), FlowBuilder.on(SessionEvent.offlineAndOnlineAllError).finish(States.stopped), FlowBuilder.on(SessionEvent.voiceError).finish(States.stopped)), FlowBuilder.on(SessionEvent.gotResult).finish(States.stopped), FlowBuilder.on(SessionEvent.offlineAndOnlineAllError).finish(States.stopped), FlowBuilder.on(SessionEvent.voiceError).finish(States.stopped));
			} else if (fallbackMode.equals(FallbackMode.fsHttp) && (System.nanoTime() - backupSwitchTime < BACKUP_RETRY_INTERVAL)) {
				log.info("Arbitrator", "using http backup");
				stateMachine = FlowBuilder.from(States.httpRunning).transit(FlowBuilder.on(SessionEvent.stop).to(States.waittingResult).transit(FlowBuilder.on(SessionEvent.httpErr).finish(States.stopped), FlowBuilder.on(SessionEvent.gotOnlineResult).finish(States.stopped), FlowBuilder.on(SessionEvent.voiceError).finish(States.stopped)), FlowBuilder.on(SessionEvent.httpErr).finish(States.stopped), FlowBuilder.on(SessionEvent.voiceError).finish(States.stopped));
			} else if (fallbackMode.equals(FallbackMode.fsPriv2) && (System.nanoTime() - backupSwitchTime < BACKUP_RETRY_INTERVAL)) {
				log.info("Arbitrator", "using ip and backup port " + backupHost + ":80");
				// Starts on the ip:80 backup; privErr2 moves to HTTP and contentError ends the
				// flow.
				stateMachine = FlowBuilder.from(States.privRunning_ip_port2).transit(FlowBuilder.on(SessionEvent.contentError).finish(States.stopped), FlowBuilder.on(SessionEvent.privErr2).to(States.httpRunning).transit(FlowBuilder.on(SessionEvent.stop).to(States.waittingResult).transit(FlowBuilder.on(SessionEvent.contentError).finish(States.stopped), FlowBuilder.on(SessionEvent.privErr2).to(States.httpRunning), FlowBuilder.on(SessionEvent.httpErr).finish(States.stopped), FlowBuilder.on(SessionEvent.gotOnlineResult).finish(States.stopped), FlowBuilder.on(SessionEvent.voiceError).finish(States.stopped)), FlowBuilder.on(SessionEvent.httpErr).finish(States.stopped), FlowBuilder.on(SessionEvent.voiceError).finish(States.stopped)), FlowBuilder.on(SessionEvent.stop).to(States.waittingResult), FlowBuilder.on(SessionEvent.voiceError).finish(States.stopped));
			} else {
				// Resetting here lets the next successful backup record a fresh switch time.
				fallbackMode = FallbackMode.fsPriv;
				backupSwitchTime = 0;
				backupHost = null;
				log.info("Arbitrator", "using full backup");
				// Full chain: privRunning goes to privRunning_ip_port2 on DNS or connection
				// errors, then to httpRunning. A privErr before stop jumps straight to HTTP, but
				// after stop it tries ip:80 first.
				stateMachine = FlowBuilder.from(States.privRunning).transit(FlowBuilder.on(SessionEvent.contentError).finish(States.stopped), FlowBuilder.on(SessionEvent.privDNSErr).to(States.privRunning_ip_port2).transit(FlowBuilder.on(SessionEvent.contentError).finish(States.stopped), FlowBuilder.on(SessionEvent.privErr2).to(States.httpRunning).transit(FlowBuilder.on(SessionEvent.stop).to(States.waittingResult), FlowBuilder.on(SessionEvent.httpErr).finish(States.stopped), FlowBuilder.on(SessionEvent.voiceError).finish(States.stopped), FlowBuilder.on(SessionEvent.gotOnlineResult).finish(States.stopped)), FlowBuilder.on(SessionEvent.stop).to(States.waittingResult), FlowBuilder.on(SessionEvent.privDNSErr).to(States.httpRunning), FlowBuilder.on(SessionEvent.privConnErr).to(States.httpRunning), FlowBuilder.on(SessionEvent.voiceError).finish(States.stopped)), FlowBuilder.on(SessionEvent.privConnErr).to(States.privRunning_ip_port2), FlowBuilder.on(SessionEvent.privErr).to(States.httpRunning), FlowBuilder.on(SessionEvent.stop).to(States.waittingResult).transit(FlowBuilder.on(SessionEvent.contentError).finish(States.stopped), FlowBuilder.on(SessionEvent.privConnErr).to(States.privRunning_ip_port2), FlowBuilder.on(SessionEvent.privDNSErr).to(States.privRunning_ip_port2), FlowBuilder.on(SessionEvent.privErr).to(States.privRunning_ip_port2), FlowBuilder.on(SessionEvent.privErr2).to(States.httpRunning), FlowBuilder.on(SessionEvent.httpErr).finish(States.stopped), FlowBuilder.on(SessionEvent.gotOnlineResult).finish(States.stopped), FlowBuilder.on(SessionEvent.voiceError).finish(States.stopped)), FlowBuilder.on(SessionEvent.voiceError).finish(States.stopped));
			}
		}

		stateMachine.whenEnter(States.privRunning, new ContextHandler<ArbitrationContext>() {
			public void call(ArbitrationContext t) throws Exception {
				log.info("Arbitrator", "SM>>" + States.privRunning.toString());
				// Host and port are both required; otherwise the default private server is used.
				if (!TextUtils.isEmpty(session.getHost()) && session.getPort() > 0) {
					new OnlinePriv(session, session.getHost(), session.getPort());
				} else {
					new OnlinePriv(session, ServerAddresses.getPrivateServer().host, ServerAddresses.getPrivateServer().port);
				}
			}
		});

		stateMachine.whenEnter(States.privRunning_ip_port2, new ContextHandler<ArbitrationContext>() {
			public void call(final ArbitrationContext t) throws Exception {
				log.info("Arbitrator", "SM>>" + States.privRunning_ip_port2.toString());
				log.error("Arbitrator", "switch to ip_port2 from private protocol, caused by:" + context.getError());
				// 先停止
				if (OnlinePriv.instance != null) {
					OnlinePriv.instance.release();
					OnlinePriv.instance = null;
				}
				// The first switch derives the host from the dns value stored by privConnErr, and
				// later sessions reuse the remembered backupHost; both use port 80.
				if (backupHost == null) { // first time switch into backup, get backup
					String backupHostStr = t.getDns();
					new OnlinePriv(session, ServerAddresses.forDns(backupHostStr).host, 80);
				} else {
					new OnlinePriv(session, backupHost, 80);
				}
				// 在切换的过程中，可能已经要求获取结果了。为了尽可能的利用备份通道，这里还是试着去获取一下。
				if (t.getStopRequested()) {
					// Delay in ms is onlineData.size() / 6; a size of 6000 gives 1000 ms. Message
					// 1 re-fires stop, moving the new channel to waittingResult.
					int delay = Store.instance.onlineData.size() / 6;
					log.warn("Arbitrator", "delay checking result " + delay);
					handler.sendEmptyMessageDelayed(1, delay);
				}
			}
		});

		stateMachine.whenEnter(States.httpRunning, new ContextHandler<ArbitrationContext>() {
			public void call(final ArbitrationContext t) throws Exception {
				log.info("Arbitrator", "SM>>" + States.httpRunning.toString());
				log.error("Arbitrator", "switch to http from private protocol, caused by:" + context.getError());
				// Releases the private channel but leaves OnlinePriv.instance set.
				if (OnlinePriv.instance != null) {
					OnlinePriv.instance.release();
				}
				if (session.getConfig().isHttpOnly()) {
					// httpIndex is static, so successive HTTP-only sessions rotate through URL
					// indexes 1, 2, 0, 1 and so on.
					httpIndex++;
					new OnlineHTTP(session, ServerAddresses.getHttpUrl(httpIndex % 3));
				} else {
					if (session.getConfig().getHttpUrl() != null && session.getConfig().getHttpUrl().trim().length() > 0)
						new OnlineHTTP(session, session.getConfig().getHttpUrl());
					else
						new OnlineHTTP(session, ServerAddresses.getDefaultHttpUrl());
				}
				// Cancels a delayed stop that an ip:80 entry scheduled, so at most one pending
				// stop targets the new HTTP channel.
				handler.removeMessages(1);
				// 在切换的过程中，可能已经要求获取结果了。为了尽可能的利用备份通道，这里还是试着去获取一下。
				if (t.getStopRequested()) {
					int delay = Store.instance.onlineData.size() / 6;
					log.warn("Arbitrator", "delay checking result " + delay);
					handler.sendEmptyMessageDelayed(1, delay);
				}
			}
		});

		stateMachine.whenEnter(States.waittingResult, new ContextHandler<ArbitrationContext>() {
			public void call(ArbitrationContext t) throws Exception {
				log.info("Arbitrator", "SM>>" + States.waittingResult.toString());
				// A user stop waits 600 ms before requesting results; any other end reason
				// requests them at once.
				int delay = t.getEndReason().equals(EndReason.UserAction) ? 600 : 0;
				handler.sendEmptyMessageDelayed(2, delay);
			}
		});

		stateMachine.whenEnter(States.privAndOfflineRunning, new ContextHandler<ArbitrationContext>() {
			public void call(ArbitrationContext t) throws Exception {
				log.info("Arbitrator", "SM>>" + States.privRunning.toString());
				// Always uses the default private server, even when the session has a host and
				// port.
				new OnlinePriv(session, ServerAddresses.getPrivateServer().host, ServerAddresses.getPrivateServer().port);
				new OfflineEval(session);
			}
		});

		stateMachine.whenEnter(States.stopped, new ContextHandler<ArbitrationContext>() {
			public void call(ArbitrationContext t) throws Exception {
				log.info("Arbitrator", "SM>>" + States.stopped.toString());
				// Set first so events arriving during release are ignored.
				finished = true;
				VoiceSource.instance.release();
				VoiceSource.instance = null;
				final SDKError error = context.getError();
				final OfflineSDKError offlineError = context.getOfflineError();
				final String result = context.getResult();
				final String offlineResult = context.getOfflineResult();
				final EndReason reason = context.getEndReason();
				final OralEvalCallback callback = sdk.getCallback();
				final String url = context.getUrl();
				if (OnlineHTTP.instance != null) {
					OnlineHTTP.instance.release();
					OnlineHTTP.instance = null;
				}
				if (OnlinePriv.instance != null) {
					OnlinePriv.instance.release();
					OnlinePriv.instance = null;
				}
				if (OfflineEval.instance != null) {
					OfflineEval.instance.release();
					OfflineEval.instance = null;
				}
				Store.instance.release();
				Store.instance = null;
				// sdk.release runs on this thread; the new thread waits on sdk.join before any
				// callback, so callbacks follow the session's shutdown.
				sdk.release();
				new Thread(new Runnable() {
					public void run() {
						sdk.join();
						// Priority: online result, then offline result, then onError with both
						// errors. In async mode the online url goes to onAsyncResult, and onStop
						// gets an empty result.
						if (!TextUtils.isEmpty(result)) {
							if (sdk.getConfig().isAsyncResult()) {
								String onlineResultUrl = context.getOnlineResultUrl();
								callback.onAsyncResult(sdk, onlineResultUrl);
								callback.onStop(sdk, "", false, url, reason);
							} else {
								callback.onStop(sdk, result, false, url, reason);
							}
						} else if(!TextUtils.isEmpty(context.getOfflineResult())) {
							callback.onStop(sdk, offlineResult, true, null, reason);
						} else {
							callback.onError(sdk, error, offlineError);
						}
					}
				}).start();
			}
		});
		// Starting the machine enters the chosen initial state, whose entry handler creates the
		// first channel.
		stateMachine.start(true, context);
	}

	public static enum States implements StateEnum {
		// 私有协议正在运行
		privRunning,
		// 私有协议正在运行,使用 ip:80
		privRunning_ip_port2,
		// HTTP协议正在运行
		httpRunning,
		// 已经把要求获取结果的命令发出，等待结果回来
		waittingResult,
		// 私有服务和本地服务正在运行
		privAndOfflineRunning,
		stopped;
	}

	enum SessionEvent implements EventEnum {
		stop,
		// 私有协议，[DNS]异常
		privDNSErr,
		// 私有协议，[连接]故障
		privConnErr,
		// 私有协议，[其它服务端协议]错误
		privErr,
		// 内容异常
		contentError,
		// 私有协议，端口2异常
		privErr2,
		// HTTP系列，网络故障
		httpErr,
		// 成功获取到[在线]结果
		gotOnlineResult,
		// 成功获取到[离线]结果
		gotOfflineResult,
		// 获取到结果
		gotResult,
		// 离线评测故障
		offlineErr,
		// 线上和线下都有异常
		offlineAndOnlineAllError,
		// 语音问题异常
		voiceError,;
	}

	public enum ExternalEvents {
		exOnlinePrivError_dns, exOnlinePrivError_conn, exOnlinePrivError_other,
		// 语音异常
		exVoiceSourceError,
		// 语音采集结束
		exVoiceSourceEnd,
		// 服务已经向终端发送了错误
		exOnlineHttpError,
		// 服务已经向终端发送了结果
		exOnlineHttpResult,
		exStop,
		// 服务已经向终端发送了结果
		exOnlinePrivResult,
		// 获取到了语音数据
		exVoiceData,
		// 获取到离线引擎的结果
		exOfflineResult,
		exOfflineError,
		// 停止评测和异步结果获取
		exCancel,
		exOpusData
	}

	/**
	 * fsPriv is the normal start. fsPriv2 means the ip:80 backup last answered and fsHttp means
	 * HTTP last answered; both are honored only inside the retry window.
	 */
	enum FallbackMode {
		fsPriv, fsPriv2, fsHttp
	}

	static final long BACKUP_RETRY_INTERVAL = 900000000000L;

	/**
	 * Static fallback state outlives each Arbitrator, so one session's backup choice steers the
	 * next sessions' flow selection.
	 */
	static FallbackMode fallbackMode = FallbackMode.fsPriv;

	/**
	 * Zero means no switch has been recorded; only the first switch after a reset sets it.
	 */
	static long backupSwitchTime = 0;

	static String backupHost = null;

	/**
	 * Incremented before use, so the first HTTP-only session uses index 1.
	 */
	static int httpIndex = 0;
}
