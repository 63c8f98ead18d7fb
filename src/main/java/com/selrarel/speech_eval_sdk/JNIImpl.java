/*
 * Wraps the native evaluation engine in a session flow. initModel checks the config and model
 * files, then sets up the native model and session. start validates the reference text and resets
 * the session, doSetData feeds audio while counting its duration against a per-mode limit, and
 * stop fetches the result. The started flag gates doSetData and stop, so calls without a
 * successful start go to invokeOrderError instead of the engine. initSuccess makes repeat
 * initModel calls succeed at once until doFinish clears it.
 */
package com.selrarel.speech_eval_sdk;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class JNIImpl {
    /**
     * Per-mode audio limits in milliseconds, compared with audioLenInMs in doSetData.
     */
    static final int TIME_WORD = 20 * 1000;
    static final int TIME_SENTENCE = 40 * 1000;
    static final int TIME_CHAPTER = 300 * 1000;

    private int audioLenInMs = 0;
    /**
     * Stays set after stop, so later chunks are dropped silently rather than reported as an order
     * error until the next start resets it.
     */
    private boolean audioTooLongCalled = false;
    private boolean started = false;
    private boolean initSuccess = false;

    String initModel(Context context, SpeechEval instance, String model, String language, int languageId, String config) {
        if (initSuccess) {
            return err(0, "success");
        }
        final String filePath = model + "/model/soe/" + language + "/config";
        File configFile = new File(filePath);
        if (!configFile.exists()) {
            return err(-90, "config file not found.");
        }
        String config2 = FileUtil.readString(filePath);
        if (config2 == null) {
            return err(-90, "config file read failed.");
        }
        // Takes the text after the first " = " and drops its first character: a config holding
        // just "model = ./am.bin" under root with language en gives root/model/soe/en/am.bin.
        String filePath2 = model + "/model/soe/" + language + config2.split(" = ")[1].substring(1);
        File file2 = new File(filePath2);
        if (!file2.exists()) {
            return err(-90, "model file not found.");
        }
        // A second pass over the same file finds the first log-path line and creates that path as
        // a directory beside the config; a read error is only printed and setup goes on.
        BufferedReader reader = FileUtil.openReader(filePath);
        try {
            String line = reader.readLine();
            while (line != null) {
                if (line.startsWith("log-path")) {
                    String logPath = line.split("=")[1].trim();
                    new File(configFile.getParentFile(), logPath).mkdirs();
                    break;
                }
                line = reader.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileUtil.close(reader);

        // The config path, not the model file path, goes to the native loader; on a non-zero
        // error_code the reply is tagged model and initSuccess stays false, so a later call
        // retries everything.
        String result = JNI.initModel(instance, context, filePath, config, language, languageId);
        int code = JsonUtil.getInt(result, "error_code");
        if (code != 0) {
            String msg = JsonUtil.getString(result, "message");
            return err(code, msg, "model");
        }
        result = JNI.initSession(instance, language, languageId);
        code = JsonUtil.getInt(result, "error_code");
        if (code != 0) {
            String msg = JsonUtil.getString(result, "message");
            return err(code, msg, "session");
        }
        initSuccess = true;
        return err(0, "success");
    }

    /**
     * Limits come from getMaxChar, so 101 characters fail in WORD mode. Native codes 0 and -20101
     * both count as success, and startSave runs only on that path when needSave is set.
     */
    String start(SpeechEval instance, Context context, String model, String language, SpeechEval.Mode mode, int channel, int bit, int channel2, String refText, boolean needSave, JNIImpl.StartListener startListener) {
        if (empty(refText)) {
            ErrorCodes.SpeechError error = ErrorCodes.REF_TEXT_EMPTY;
            return err(Integer.parseInt(error.getCode()), error.getMessage());
        }
        if (refText.length() > getMaxChar(mode)) {
            ErrorCodes.SpeechError error = ErrorCodes.REF_TEXT_TOO_LONG;
            return err(Integer.parseInt(error.getCode()), error.getMessage());
        }

        // These are set before resetSession runs; started is cleared again when the native reset
        // fails.
        audioLenInMs = 0;
        audioTooLongCalled = false;
        started = true;

        JNI.prevTaskId = JNI.taskId;
        JNI.taskId = UUID.randomUUID().toString();

        JSONObject params = new JSONObject();
        try {
            params.put("mode", mode);
            params.put("refText", refText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = JNI.resetSession(instance, context, model, language, channel, bit, channel2, "pcm", refText, params.toString());
        int code = JsonUtil.getInt(result, "error_code");
        if (code != 0 && code != -20101) {
            started = false;
            String msg = JsonUtil.getString(result, "message");
            return err(code, msg);
        } else if (needSave) {
            startListener.startSave();
        }
        return err(0, "success");
    }

    String doSetData(SpeechEval instance, byte[] data, String avatar, int length, SpeechEval.Mode mode, boolean needSave, SetDataListener listener) {
        if (!started) {
            if (audioTooLongCalled) {
                return "";
            } else {
                listener.invokeOrderError();
                return "";
            }
        }
        // 16 kHz, 16 bit mono: 32 bytes per millisecond
        audioLenInMs += data.length / 32;
        // Any other mode keeps time at 0, which turns the length check off.
        int time = 0;
        if (mode == SpeechEval.Mode.WORD) {
           time = TIME_WORD;
        } else if (mode == SpeechEval.Mode.SENTENCE) {
            time = TIME_SENTENCE;
        } else if (mode == SpeechEval.Mode.CHAPTER) {
            time = TIME_CHAPTER;
        }
        // The check runs on every call while started, so each later chunk also fires audioTooLong
        // and is not sent. In SENTENCE mode 1920-byte chunks add 60 ms each, and the 667th reaches
        // 40020 ms and is refused.
        if (time > 0 && audioLenInMs > time) {
            audioTooLongCalled = true;
            listener.audioTooLong();
            return "";
        }
        String result = JNI.setData(instance, avatar, length, data);
        if (needSave) {
            listener.saveAudio(data);
        }
        return result;
    }

    /**
     * Order on a started session: stop sending, stop saving if asked, fetch and deliver the native
     * result, then clear started so a second stop reports an order error.
     */
    void stop(SpeechEval instance, boolean needSave, String avatar, int length, JNIImpl.StopListener listener) {
        if (!started) {
             listener.invokeOrderError();
            return;
        }
        listener.stopSending();
        if (needSave) {
            listener.stopSave();
        }
        String result = JNI.getResult(instance, avatar, length);
        listener.onResult(result);
        started = false;
    }

    /**
     * Session is released before the model; clearing initSuccess makes the next initModel repeat
     * the file checks and native setup, while started is left untouched.
     */
    void doFinish(SpeechEval instance, String avatar, int length) {
        JNI.releaseSession(instance, avatar, length);
        JNI.releaseModel(instance, avatar, length);
        initSuccess = false;
    }

    /**
     * Any other mode returns 0, so every non-empty reference text counts as too long.
     */
    private int getMaxChar(SpeechEval.Mode categories) {
        if (categories == SpeechEval.Mode.WORD) {
            return 100;
        } else if (categories == SpeechEval.Mode.SENTENCE) {
            return 300;
        } else if (categories == SpeechEval.Mode.CHAPTER) {
            return 10000;
        }
        return 0;
    }

    private boolean empty(String text) {
        return text == null || text.trim().length() == 0;
    }

    private String err(int code, String msg) {
        return err(code, msg, "");
    }

    /**
     * Reply with keys code, msg and type, for example code -90, msg "config file not found." and
     * an empty type; a failed put is only printed.
     */
    private String err(int code, String msg, String type) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("msg", msg);
            result.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    // 回调接口
    interface StartListener {
        void startSave();
    }

    interface SetDataListener {
        void invokeOrderError();
        void audioTooLong();
        void saveAudio(byte[] audio);
    }

    /**
     * stop calls stopSending, stopSave when saving, then onResult; invokeOrderError replaces all
     * three when no session is started.
     */
    interface StopListener {
        void invokeOrderError();
        void stopSending();
        void stopSave();
        void onResult(String result);
    }

    static String getVersion() {
        String result = JNI.soeGetVersion();
        return JsonUtil.getString(result, "version");
    }

    String getTaskId() {
        return JNI.taskId;
    }
}
