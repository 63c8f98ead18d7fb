/*
 * Keeps one speech-engine config entity in memory, filled first from the JSON list saved in shared
 * preferences and later replaced by the first entry of a network response. requestConfig uses the
 * fetching flag and lastFetchTime to block overlapping and too-frequent fetches, and its callbacks
 * update both. A good response is written back to preferences, so later loadConfig calls read it.
 * clearConfig wipes both copies and resets the throttle.
 */
package com.lanvifen.studentshd.global.datamanager;

import android.content.Context;
import android.text.TextUtils;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.studentshd.entity.SoundEngineCfgEntity;
import com.lanvifen.studentshd.global.callback.SpeechCallback;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetworkRequestWrapper;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;

import java.util.List;

import org.json.JSONException;

/**
 * Desc 声音引擎配置信息
 */
public class ConfigDataManager {
    private Context context;
    private SoundEngineCfgEntity config;
    /**
     * Millisecond time of the last response; zero lets the first non-retry request pass the
     * one-minute throttle.
     */
    private long lastFetchTime = 0l;
    /**
     * True while a request is outstanding; calls arriving meanwhile are dropped without any
     * listener callback.
     */
    private boolean fetching;

    public ConfigDataManager(Context context) {
        this.context = context;
        config = loadConfig();
    }

    public SoundEngineCfgEntity getConfig() {
        // Never returns null: with nothing held, an empty entity is created and kept, so later
        // loadConfig calls return it instead of reading preferences.
        if (config == null) {
            config = new SoundEngineCfgEntity();
        }
        return config;
    }

    public SoundEngineCfgEntity loadConfig() {
        try {
            // Preferences are read only while nothing is held in memory. An empty stored list
            // leaves config null, and a parse exception is printed and swallowed, so the result
            // may be null.
            if (config == null) {
                List<SoundEngineCfgEntity> list = JsonParser.parseList(SharedPrefsUtils.getConfigKey(context), SoundEngineCfgEntity.class);
                config = list.size() > 0 ? list.get(0) : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    public void clearConfig() {
    	config = null;
    	// Resetting this lets the next non-retry requestConfig go out at once instead of waiting
    	// out the throttle.
    	lastFetchTime = 0l;
    	SharedPrefsUtils.setConfigKey(context, "");
    }

    public void requestConfig(boolean isRetry, final ConfigListener listener) {
        if (fetching) { return; }
        // Non-retry calls within 60,000 ms of the last response return silently, e.g. a response
        // at t and a call at t+30 s is skipped; isRetry bypasses this but not the fetching guard.
        if (!isRetry && System.currentTimeMillis() - lastFetchTime < 1 * 60 * 1000) { return; }
        NetworkRequestWrapper requestWrapper = new NetworkRequestWrapper(context);
        fetching = true;
        requestWrapper.postWithCommonParams("https://mapi.example/stuhd/Hw/apiconf", this, null, 0, new SpeechCallback() {
            @Override
            public void onCode(int code) {
                fetching = true;
            }

            @Override
            public void onSubmitResult(String tag, String responseBody, int responseCode, long xOssTime) {
                // Stamped on every response, parsed or not, so a failed response also throttles
                // non-retry calls for a minute.
                lastFetchTime = System.currentTimeMillis();
                boolean parsed = false;
                try {
                    String res = EkwCommonJsonParser.parse(responseBody);
                    if (!TextUtils.isEmpty(res)) {
                        // An empty list makes get(0) throw, which the last catch logs, leaving
                        // config and preferences untouched and ending in onConfigFailure.
                        config = JsonParser.parseList(res, SoundEngineCfgEntity.class).get(0);
                        // Stored only once it yields an entry, so an empty or malformed result
                        // keeps the saved config.
                        SharedPrefsUtils.setConfigKey(context, res);
                        parsed = true;
                        if (listener != null) {
                            // fetching is still true here, so a requestConfig issued from inside
                            // onConfigSuccess returns early.
                            listener.onConfigSuccess();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (EkwCommonJsonParser.StatusOneException e) {
                    LogUtils.error("ConfigDataManager", "intent=" + e.intent + ", reason=" + e.reason);
                } catch (Exception e) {
                    LogUtils.error("ConfigDataManager", "Exception——>" + e.toString());
                }
                fetching = false;
                // parsed ensures one callback per response: success inside the try, failure for
                // empty text or any caught exception before it.
                if (!parsed && listener != null) {
                    listener.onConfigFailure();
                }
            }

            @Override
            public void onRecordSaved(String tag, int status, String recordPath, int idx, long xOssTime) {
                // lastFetchTime is not touched on this path, so a following non-retry request is
                // limited only by the previous response's time.
                fetching = false;
                if (listener != null) {
                    listener.onConfigFailure();
                }
            }
        });
    }

    public interface ConfigListener {
        void onConfigSuccess();
        void onConfigFailure();
    }


    // ---- the speech-engine config under the names its callers use ----

    public SoundEngineCfgEntity getCachedConfig() {
        return getConfig();
    }

    public SoundEngineCfgEntity getLoadedConfig() {
        // Unlike the two aliases around it, this can return null.
        return loadConfig();
    }

    public SoundEngineCfgEntity getSoundEngineCfg() {
        return getConfig();
    }

    /** Reads the stored config again (after an account change). */
    public SoundEngineCfgEntity reload() {
        // Dropping the held entity forces loadConfig to read preferences again instead of
        // returning it.
        config = null;
        return loadConfig();
    }
}
