/*
 * Keeps one SoundEngineCfgEntity in memory and mirrors it as a JSON array string in AppPrefs. The
 * constructor fills it from that stored string, and getConfig hands it out or falls back to a
 * blank entity. fetchConfig posts to the config endpoint, parses the reply, and replaces both the
 * in-memory and the stored copy before it notifies the caller. clearCache empties both copies, so
 * a later fetch or a new manager starts from nothing. The requesting flag is set and cleared by
 * the network callbacks, and fetch calls that overlap a running request are dropped.
 */
package com.lanvifen.studentshd.global.datamanager;

import android.content.Context;
import android.text.TextUtils;

import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.http.NetworkRequest;
import com.lanvifen.studentshd.entity.SoundEngineCfgEntity;
import com.lanvifen.studentshd.global.utils.ApiClient;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

import org.json.JSONException;

public class EngineConfigManager {

    private Context context;
    private SoundEngineCfgEntity config;
    /**
     * True from onStart until onSuccess or onFailure; while it is set, fetchConfig returns without
     * a request and without any callback.
     */
    private boolean requesting;

    public interface EngineConfigCallback {
        void onConfigSuccess();

        void onConfigFailure();
    }

    public EngineConfigManager(Context context) {
        this.context = context;
        config = loadCachedConfig();
    }

    /**
     * The blank entity exists only in memory and is never written to AppPrefs, so a new manager
     * does not see it.
     */
    public SoundEngineCfgEntity getConfig() {
        if (config == null) {
            config = new SoundEngineCfgEntity();
        }
        return config;
    }

    // 读缓存
    public SoundEngineCfgEntity loadCachedConfig() {
        try {
            // Parses only when nothing is held yet. The stored string is a JSON array and its
            // first element is used; an empty array leaves config null. Any exception is printed,
            // and the current value, which may be null, is returned.
            if (config == null) {
                List<SoundEngineCfgEntity> _config = JsonBuilder.toObjectArray(AppPrefs.getConfigKey(context), SoundEngineCfgEntity.class);
                config = _config.size() > 0 ? _config.get(0) : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return config;
    }

    // 清理数据
    public void clearCache() {
        config = null;
        AppPrefs.setConfigKey(context, "");
    }

    public void fetchConfig(final EngineConfigCallback callback) {
        if (requesting)
            return;

        new ApiClient(context).postData(
                "https://mapi.service.example/stuhd/Hw/apiconf", null, 0, new NetworkRequest.NetworkCallBack() {

                    @Override
                    public void onStart(int id) {
                        requesting = true;
                    }

                    @Override
                    public void onLoading(float progress, int id) {

                    }

                    @Override
                    public void onSuccess(String request,
                                          String result, int token, long id) {
                        // Set just before onConfigSuccess runs, so an exception thrown by the
                        // callback is logged by the catch below and does not also trigger
                        // onConfigFailure.
                        boolean delivered = false;
                        try {
                            LogUtils.e("ConfigDataManager", "dev——>getEngineConfigByNetwork——>onSuccess——>1");
                            String temp = EkwCommonJsonParser.parse(result);
                            LogUtils.e("ConfigDataManager", "dev——>getEngineConfigByNetwork——>onSuccess——>2");
                            // The parsed string is saved only after it yields at least one entry,
                            // so an empty or malformed result keeps the cached config.
                            LogUtils.e("ConfigDataManager", "dev——>getEngineConfigByNetwork——>onSuccess——>3");
                            if (!TextUtils.isEmpty(temp)) {
                                LogUtils.e("ConfigDataManager", "dev——>getEngineConfigByNetwork——>onSuccess——>4");
                                List<SoundEngineCfgEntity> _config = JsonBuilder.toObjectArray(temp, SoundEngineCfgEntity.class);
                                // The success callback runs only for non-empty data. Parse errors,
                                // empty results and status-one responses end with the failure callback.
                                config = _config.get(0);
                                AppPrefs.setConfigKey(context, temp);
                                delivered = true;
                                LogUtils.e("ConfigDataManager", "dev——>getEngineConfigByNetwork——>onSuccess——>5");
                                if (callback != null) {
                                    LogUtils.e("ConfigDataManager", "dev——>getEngineConfigByNetwork——>onSuccess——>6");
                                    callback.onConfigSuccess();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (EkwCommonJsonParser.StatusOneException e) {
                            LogUtils.e("ConfigDataManager", "intent=" + e.intent + ", reason=" + e.reason);
                        } catch (Exception e) {
                            LogUtils.e("ConfigDataManager", "Exception——>" + e.toString());
                        }

                        // Cleared after the try block so every path through onSuccess ends the
                        // request. Failure is then reported whenever no success callback was
                        // reached; for example, an empty parsed string skips the if and ends up
                        // here.
                        requesting = false;
                        if (!delivered && callback != null) {
                            callback.onConfigFailure();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String request, String result, int token, long id) {
                        // A transport failure keeps the previous config both in memory and in
                        // AppPrefs.
                        requesting = false;
                        LogUtils.e("ConfigDataManager", "dev——>getEngineConfigByNetwork——>onFailure——>msg=" + result);
                        if (callback != null) {
                            callback.onConfigFailure();
                        }
                    }
                });
    }
}
