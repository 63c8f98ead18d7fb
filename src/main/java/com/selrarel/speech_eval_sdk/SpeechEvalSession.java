/*
 * Runs one online pronunciation evaluation over a WebSocket. start checks permission, initialises
 * Opus, opens the PCM file and connects, and then a background thread polls until the socket opens
 * and sends the StartEvaluation JSON. sendAudio appends PCM to the shared byte list d_list and,
 * once the socket is open and active, sends it as Opus-encoded 1920-byte frames. stop sends
 * whatever is left, then StopEvaluation, and releases Opus. Timeouts are posted on a main-looper
 * Handler and cleared by results or completion; once a timeout fires it sets timedOut, and the
 * wrapped listener then forwards nothing more to the caller.
 */
package com.selrarel.speech_eval_sdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.selrarel.libopus.Opus;
import com.selrarel.speech_eval_sdk.auth.TokenClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.java_websocket.enums.ReadyState;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次发音评测在线会话：WebSocket 的建立、PCM 攒包 / Opus 编码 / 发送、停止流程以及
 * {@link SocketListener} 回调的转发。
 */
class SpeechEvalSession {

  /**
   * PCM bytes received but not yet encoded. flushAudio removes them from the front in 1920-byte
   * packets, and start, cancel and stop empty the list.
   */
  private List<Byte> d_list = new ArrayList<Byte>();

  /**
   * WebSocket 事件回调。
   */
  interface SocketListener {
    void onResult(String result);

    void onOpen();

    void onFailure(String errCode, String errMsg);

    void onComplete(String errCode, String errMsg);

    void onPayload(String payload);
  }

  /**
   * 鉴权结果回调。
   */
  interface ResultListener {
    void onErrorDetail(String errCode, String errMsg);

    void onSuccess(String result);
  }

  /** 在线评测，停止上传语音后收到通知。 */
  interface StopListener {
    void onStopSending();
  }

  /**
   * Set once StartEvaluation has gone out for the current connection, so waitForOpen sends it at
   * most once.
   */
  private boolean startSent = false;
  /**
   * When true, onResult calls host.endSpeech after forwarding the result; each connect resets it
   * to false.
   */
  private boolean autoStop = false;

  /**
   * Set by onComplete; both timeout handlers return early once it is true, so a timer that fires
   * late reports nothing.
   */
  private boolean resultReceived = false;
  /**
   * Set only by a timeout handler and cleared by start; while true, the wrapped listener forwards
   * no events to the caller.
   */
  private boolean timedOut = false;

  private EvalWebSocket webSocket;

  /** 延迟 handler，连接超时与响应超时共用 */
  private Handler mainHandler = new Handler(Looper.getMainLooper());

  private final SocketListener socketListener;

  /**
   * Wraps the caller's listener. The wrapper is what EvalWebSocket receives, so every socket event
   * passes the timeout gate first.
   */
  SpeechEvalSession(final SpeechEval host, final SocketListener listener) {
    // 内部回调接口，加了超时门控：超时后屏蔽继续派发的回调
    socketListener = new SocketListener() {

      @Override
      public void onResult(String result) {
        if (timedOut) return;
        listener.onResult(result);
        // With autoStop on, the first result ends the speech through the host, and all pending
        // timers are cancelled afterwards.
        if (autoStop) host.endSpeech();
        mainHandler.removeCallbacksAndMessages(null);
      }

      @Override
      public void onPayload(String payload) {
        if (timedOut) return;
        try {
          // The frame is a JSON object whose "payload" string is forwarded. Pending timers are
          // cleared only after it parses; a parse failure or a missing key is printed and the
          // frame is dropped.
          JSONObject rObj = new JSONObject(payload);
          mainHandler.removeCallbacksAndMessages(null);
          String payloadStr = rObj.getString("payload");
          listener.onPayload(payloadStr);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onOpen() {
        if (timedOut) return;
        listener.onOpen();
      }

      @Override
      public void onFailure(String code, String msg) {
        if (timedOut) return;
        listener.onFailure(code, msg);
      }

      @Override
      public void onComplete(String code, String msg) {
        // Recorded before the timedOut check, so even after a timeout the remaining timer is
        // disarmed and a late timer stays silent.
        resultReceived = true;
        mainHandler.removeCallbacksAndMessages(null);  // 取消所有未触发的延迟回调
        if (timedOut) return;
        listener.onComplete(code, msg);
      }
    };
  }

  /** 调用 {@link SpeechEvalAuth} 鉴权，并把结果转发给 listener。 */
  void authenticate(final Context context, final SpeechEval host,
                    String token, String version,
                    final ResultListener listener) {
    SpeechEvalAuth.fetchAuthCode(context, host, token, version, new SpeechEvalAuth.AuthListener() {
      @Override
      public void onSuccess(String code) {
        listener.onSuccess(code);
      }

      @Override
      public void onError(String errCode, String errMsg) {
        listener.onErrorDetail(errCode, errMsg);
      }

      @Override
      public void onRequestFailed(String errCode, String errMsg) {
        // Request failures skip the caller's listener and go to the host as a final error;
        // authentication errors reach listener.onErrorDetail instead.
        host.reportFinalError(ErrorCodes.of(errCode, errMsg));
      }
    });
  }

  // 先做前置校验，通过后才初始化 Opus、打开 PCM 文件并建立连接；校验失败则上报错误并通知 onStart。
  void start(final SpeechEval host, final Context context,
             final SpeechEval.StartCallback callback) {
    // Per-session state is reset before verification so that a previous session's timeout or
    // buffered audio does not carry over.
    timedOut = false;
    resultReceived = false;
    d_list.clear();

    TokenClient.verify(context, false, new TokenClient.PermissionCallback() {
      @Override
      public void onError(String errCode, String errMsg) {
        final ErrorCodes.SpeechError se = ErrorCodes.of(errCode, errMsg);
        host.reportOnlineError(se);
        if (callback == null) {
          return;
        }
        callback.onStart(se);
      }

      @Override
      public void onResult(String appId, boolean enable) {
        // When the app is not enabled, nothing is reported: the callback is not called and no
        // connection is made.
        if (!enable) {
          return;
        }
        // Opus must be initialised before flushAudio or stop encode any frame; stop releases it at
        // the end.
        Opus.init();

        host.openPcmFile();
        connect(context, host, callback);
      }
    });
  }

  private void connect(final Context context, final SpeechEval host,
                       final SpeechEval.StartCallback callback) {
    final SpeechEval.Params params = host.params;
    startSent = false;
    autoStop = false;
    HashMap<String, String> headers = new HashMap<String, String>();
    // The token is read from a static field on Params, while the remaining values come from this
    // session's params.
    headers.put("Authorization", "Bearer " + SpeechEval.Params.token);
    headers.put("sdk", "Android");
    headers.put("version", "1.2.2.1");
    headers.put("os", "Android " + Build.VERSION.RELEASE);
    headers.put("deviceId", Settings.Secure.getString(
        context.getContentResolver(), Settings.Secure.ANDROID_ID));
    String wsUrl = ApiUrls.speechUrl(params.getLangType(), params.getMode());
    webSocket = new EvalWebSocket(wsUrl, headers, socketListener, params.getConnectTimeout());
    webSocket.connect();
    // The open is awaited on a new thread so connect returns at once; callback.onStart is then
    // invoked from that thread.
    new Thread(() -> waitForOpen(params, host, callback)).start();
  }

  private void waitForOpen(SpeechEval.Params params, SpeechEval host,
                           SpeechEval.StartCallback callback) {
    // Polls the ready state every 10 ms until the socket either opens or closes.
    boolean waiting = true;
    while (waiting) {
      ReadyState state = webSocket.getReadyState();
      switch (state) {
        case NOT_YET_CONNECTED:
          try {
            Thread.sleep(10);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          break;
        case OPEN:
          if (startSent) {
            waiting = false;
            break;
          }
          // 发送 StartEvaluation 消息，并启动连接超时计时
          String startEval = buildStartMessage(params);
          webSocket.send(startEval);
          // Armed only after the socket is open. With connectTimeout 5 it fires 5000 ms later and
          // reports CONNECT_TIMEOUT, unless a result, payload, completion or cancel clears the
          // Handler first.
          mainHandler.postDelayed(() -> onConnectTimeout(host), params.getConnectTimeout() * 1000L);
          startSent = true;
          if (callback != null) {
            callback.onStart(ErrorCodes.SUCCESS);
          }
          waiting = false;
          break;
        case CLOSED:
        case CLOSING:
          // When the callback is null the host is not told either, and a cancelled session reports
          // nothing.
          if (callback != null && !host.isCancelled()) {
            // 没能进入 OPEN，会话尚未结束时上报连接错误
            callback.onStart(ErrorCodes.CONNECT_TIMEOUT);
            host.reportOnlineError(ErrorCodes.CONNECT_TIMEOUT);
          }
          waiting = false;
          break;
      }
    }
  }

  /** 连接超时：未收到结果时上报错误码，并把 timedOut 置 true 让后续 socketListener 屏蔽回调。 */
  private void onConnectTimeout(SpeechEval host) {
    if (resultReceived) { return; }
    host.reportOnlineError(ErrorCodes.CONNECT_TIMEOUT);
    timedOut = true;
  }

  /**
   * Blocks the calling thread until the socket has closed; does nothing before connect has created
   * one.
   */
  public void onOpen() {
    if (webSocket == null) {
      return;
    }
    try {
      webSocket.closeBlocking();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * 追加 PCM 数据，连接可用时编码并发送。
   */
  void sendAudio(SpeechEval host, byte[] data, boolean saveFile) {
    LogHelper.trace("online,setData", "length:" + data.length);
    if (saveFile) {
      host.writePcm(data);
    }

    // 先存到 d_list 中，再根据当前状态决定是否发送。
    for (byte item : data) {
      d_list.add(item);
    }

    // Audio that arrives before the socket exists, or while it is still connecting, stays in
    // d_list and is sent by a later call once the socket is open.
    if (webSocket != null && webSocket.getReadyState() != ReadyState.NOT_YET_CONNECTED) {
      // 连接建立之后才有下一步操作
      if (!webSocket.isOpen()) {
        return;
      }

      if (!webSocket.isActive()) {
        return;
      }

      // 发送语音，目前以 1920 的倍数进行发送 opus 码流
      flushAudio(host);
    }
  }

  /** 把已攒够的 PCM 切成 1920 字节一包，Opus 编码后交给 socket 发送。 */
  private void flushAudio(SpeechEval host) {
    // Each pass copies the first 1920 bytes and rebuilds the list from the rest. For example, 5000
    // buffered bytes send two frames and leave 1160 for the next call or for stop.
    while (d_list.size() >= 1920) {
      byte[] realData = new byte[1920];
      for (int index = 0; index < 1920; index++) {
        realData[index] = d_list.get(index);
      }
      int dataLength = d_list.size();
      List<Byte> tmpList = new ArrayList<Byte>(d_list.size() - 1920);
      for (int index = 1920; index < dataLength; index++) {
        tmpList.add(d_list.get(index));
      }
      d_list = tmpList;

      // 编码
      byte[] encoded = Opus.encodeFrame(realData);

      // 发送前再检查一次连接状态
      if (!webSocket.isOpen()) {
        // 连接已断开，清空积压
        d_list.clear();
        // 会话尚未结束时才上报在线错误
        if (webSocket.isActive() && !host.isCancelled()) {
          host.reportOnlineError(ErrorCodes.CONNECTION_LOST);
        }
        return;
      }
      // Reached only while the socket is open. If it closed during encoding, the frame just
      // encoded is dropped together with the backlog and the loop ends.
      webSocket.send(encoded);
    }
  }

  /**
   * Returns null before connect has created a socket.
   */
  public ReadyState getReadyState() {
    if (webSocket != null) {
      return webSocket.getReadyState();
    } else {
      return null;
    }
  }

  /** 收到结果后是否自动结束评测 */
  public void setAutoStop(boolean auto) {
    // connect resets autoStop to false, so a value set before connect has run is lost.
    autoStop = auto;
  }

  void reset() {
  }

  /**
   * Drops the audio not yet sent and closes the connection; no result follows.
   */
  void cancel() {
    d_list.clear();
    // Removing the Handler's callbacks also disarms both timeouts, so a cancelled session reports
    // no timeout.
    mainHandler.removeCallbacksAndMessages(null);
    if (webSocket != null) {
      webSocket.close();
    }
  }

  /**
   * 停止发送语音：补发剩余数据和 StopEvaluation 指令，并启动响应超时计时。
   */
  void stop(SpeechEval host, StopListener listener) {
    // Before connect there is nothing to stop: the listener is not notified and Opus is not
    // released.
    if (webSocket == null) {
      return;
    }

    if (!webSocket.isOpen()) {
      // 连接已断开，仍需通知上层停文件、停发送，并释放 opus codec。
      d_list.clear();
      if (webSocket.isActive() && !host.isCancelled()) {
        host.reportOnlineError(ErrorCodes.CONNECTION_LOST);
      }
      // Every exit from stop, whether normal or failed, ends in the same order: save the PCM file,
      // notify the listener, release Opus.
      host.closeAndSavePcm();
      listener.onStopSending();
      Opus.release();
      return;
    }

    // 连接正常，先发送已攒够的整包
    flushAudio(host);
    // flushAudio may find the socket closed part way through; it has already cleared the backlog,
    // so no tail is sent.
    if (!webSocket.isOpen()) {
      // flushAudio 已清空积压并按条件上报，这里只做收尾
      host.closeAndSavePcm();
      listener.onStopSending();
      Opus.release();
      return;
    }

    // 不足一包的残留数据编码后补发
    if (d_list.size() > 0) {
      // The remainder under 1920 bytes, for example 1160, is encoded as one shorter frame so that
      // the end of the audio is still sent.
      byte[] tail = new byte[d_list.size()];
      for (int i = 0; i < d_list.size(); i++) {
        tail[i] = d_list.get(i);
      }
      byte[] tailOpus = Opus.encodeFrame(tail);
      if (!webSocket.isOpen()) {
        d_list.clear();
        if (webSocket.isActive()) {
          host.reportOnlineError(ErrorCodes.CONNECTION_LOST);
        }
        host.closeAndSavePcm();
        listener.onStopSending();
        Opus.release();
        return;
      }
      webSocket.send(tailOpus);
      d_list.clear();
    }

    host.closeAndSavePcm();

    // 已经发送完整音频，发送「停止评测」命令
    String stopEval = buildStopMessage();
    webSocket.send(stopEval);

    // 响应等待计时：发出停止命令后启动
    mainHandler.postDelayed(() -> onResponseTimeout(host), (long) host.params.getResponseTimeout() * 1000L);
    listener.onStopSending();

    // 编码全部完成，释放 opus codec
    Opus.release();
  }

  /** 响应超时：在 responseTimeout 内仍未收到结果时上报错误码（可被 onComplete 取消）。 */
  private void onResponseTimeout(SpeechEval host) {
    if (resultReceived) { return; }
    host.reportOnlineError(ErrorCodes.RESPONSE_TIMEOUT);
    timedOut = true;
  }

  /** 构建 {@code StartEvaluation} 指令，携带会话参数。 */
  String buildStartMessage(SpeechEval.Params params) {
    // A JSONException is printed rather than thrown, and the partly built object is still
    // serialised.
    JSONObject sObj = new JSONObject();
    try {
      JSONObject header = new JSONObject();
      header.put("namespace", "SpeechEvaluator");
      header.put("name", "StartEvaluation");

      JSONObject payload = new JSONObject();
      payload.put("langType", params.getLangType().getValue());
      // The format opus_raw matches the frames that flushAudio and stop send.
      payload.put("format", "opus_raw");
      payload.put("sampleRate", params.getSampleRate());
      payload.put("connectTimeout", params.getConnectTimeout());
      payload.put("responseTimeout", params.getResponseTimeout());
      payload.put("looseness", params.getLooseness());
      payload.put("scale", params.getScale());
      payload.put("userId", params.getUserId());
      payload.put("params", params.getParamsJson());

      sObj.put("header", header);
      sObj.put("payload", payload);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return sObj.toString();
  }

  /**
   * 构建 {@code StopEvaluation} 指令。
   */
  String buildStopMessage() {
    JSONObject sObj = new JSONObject();
    try {
      JSONObject header = new JSONObject();
      header.put("namespace", "SpeechEvaluator");
      header.put("name", "StopEvaluation");
      sObj.put("header", header);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return sObj.toString();
  }
}
