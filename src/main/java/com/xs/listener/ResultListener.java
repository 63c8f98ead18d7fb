package com.xs.listener;

import org.json.JSONObject;

/**
 * An engine listener that also takes the intermediate results (eof other than 1).
 */
public interface ResultListener extends EngineListener {

    void onExtraResult(JSONObject result);
}
