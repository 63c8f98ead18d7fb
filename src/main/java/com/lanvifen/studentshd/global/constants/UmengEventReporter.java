/*
 * Sends analytics events through MobclickAgent.onEvent. The constants are fixed event ids as text.
 * Each report method builds a fresh HashMap of string values from its arguments and sends it under
 * a fixed id or one chosen from an argument. Most null arguments become the text "null" through
 * String.valueOf, so the report is still sent. The class keeps no state between calls.
 */
package com.lanvifen.studentshd.global.constants;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 友盟统计: the event ids that the screens report with MobclickAgent.onEvent, and the reports
 * that carry values.
 */
public class UmengEventReporter {

    /**
     * Each constant's value is the id itself, so renaming a constant is harmless, but changing its
     * value changes the id that events are sent under.
     */
    public static final String bindParentPhoneSuccess = "bind_parent_phone_success";
    public static final String bindPhoneSuccess = "bind_phone_success";
    public static final String eventCode001 = "event_001";
    public static final String eventCode005 = "event_005";
    public static final String eventCode009 = "event_009";
    public static final String eventCode012 = "event_012";
    public static final String eventCode015 = "event_015";
    public static final String eventCode020 = "event_020";
    /**
     * The Alt ids are separate event ids from their numbered partners, not aliases of them.
     */
    public static final String eventCode020Alt = "event_020alt";
    public static final String eventCode021 = "event_021";
    public static final String eventCode021Alt = "event_021alt";
    public static final String eventCode022 = "event_022";
    public static final String eventCode022Alt = "event_022alt";
    public static final String eventCode023 = "event_023";
    public static final String eventCode023Alt = "event_023alt";
    public static final String eventCode024 = "event_024";
    public static final String eventCode025 = "event_025";
    public static final String eventCode026 = "event_026";
    public static final String eventCode027 = "event_027";
    public static final String eventCode028 = "event_028";
    public static final String eventCode029 = "event_029";
    public static final String eventCode030 = "event_030";
    public static final String eventCode031 = "event_031";
    public static final String eventCode032 = "event_032";
    public static final String eventCode033 = "event_033";
    public static final String eventCode034 = "event_034";
    public static final String eventCode035 = "event_035";
    public static final String eventCode036 = "event_036";
    public static final String eventCode040 = "event_040";
    public static final String eventCode042 = "event_042";
    public static final String eventCode043 = "event_043";
    public static final String eventCode044 = "event_044";
    public static final String eventCode046 = "event_046";
    public static final String eventCode047 = "event_047";
    public static final String eventCode048 = "event_048";
    public static final String eventCode049 = "event_049";
    public static final String eventCode067 = "event_067";
    public static final String eventCode069 = "event_069";
    public static final String eventCode071 = "event_071";
    public static final String eventCode101 = "event_101";
    public static final String eventCode132 = "event_132";
    public static final String eventCode149 = "event_149";
    public static final String eventCode154 = "event_154";
    public static final String eventCode155 = "event_155";
    public static final String eventCode156 = "event_156";
    public static final String eventCode157 = "event_157";
    public static final String eventCode158 = "event_158";
    public static final String eventCode159 = "event_159";
    public static final String eventCode160 = "event_160";
    public static final String eventCode161 = "event_161";
    public static final String eventCode163 = "event_163";
    public static final String eventCode165 = "event_165";
    public static final String eventCode168 = "event_168";
    public static final String eventCode170 = "event_170";
    public static final String eventCode172 = "event_172";
    public static final String eventCode173 = "event_173";
    public static final String eventCode174 = "event_174";
    public static final String eventCode176 = "event_176";
    public static final String eventCode178 = "event_178";
    public static final String eventCode179 = "event_179";
    public static final String eventCode180 = "event_180";
    public static final String eventCode181 = "event_181";
    public static final String eventCode183 = "event_183";
    public static final String eventCode184 = "event_184";
    public static final String eventCode186 = "event_186";
    public static final String eventCode187 = "event_187";
    public static final String eventCode188 = "event_188";
    public static final String eventCode189 = "event_189";
    public static final String eventCode190 = "event_190";
    public static final String eventCode197 = "event_197";
    public static final String eventCode198 = "event_198";
    public static final String eventCode199 = "event_199";
    public static final String eventCode202 = "event_202";
    public static final String eventCode203 = "event_203";
    public static final String eventCode204 = "event_204";
    public static final String eventCode205 = "event_205";
    public static final String eventCode206 = "event_206";
    public static final String eventCode207 = "event_207";
    public static final String eventCode208 = "event_208";
    public static final String eventCode209 = "event_209";
    public static final String eventCode210 = "event_210";
    public static final String eventCode211 = "event_211";
    public static final String eventCode214 = "event_214";
    public static final String eventCode218 = "event_218";
    public static final String eventCode220 = "event_220";
    public static final String eventCode224 = "event_224";
    public static final String eventCode228 = "event_228";
    public static final String eventCode238 = "event_238";
    public static final String eventCode254 = "event_254";
    public static final String eventCode277 = "event_277";
    public static final String eventCode278 = "event_278";
    public static final String eventCode279 = "event_279";
    public static final String eventCode280 = "event_280";
    public static final String eventCode289 = "event_289";
    public static final String eventCode290 = "event_290";
    public static final String eventCode304 = "event_304";
    public static final String eventCode305 = "event_305";
    public static final String eventCode306 = "event_306";
    public static final String eventCode307 = "event_307";
    public static final String eventCode310 = "event_310";
    public static final String eventCode311 = "event_311";
    public static final String eventCode312 = "event_312";
    public static final String eventCode313 = "event_313";
    public static final String eventCode314 = "event_314";
    public static final String eventCode315 = "event_315";
    public static final String eventCode316 = "event_316";
    public static final String eventCodeCallPhone = "event_call_phone";
    public static final String wtbAbilityClick = "wtb_ability_click";
    public static final String wtbGrammar = "wtb_grammar";
    public static final String wtbListening = "wtb_listening";
    public static final String wtbOther = "wtb_other";
    public static final String wtbReading = "wtb_reading";
    public static final String wtbVocabulary = "wtb_vocabulary";

    /** A push message's custom content (a JSON object) when it was received or clicked. */
    public static void reportJsonEvent(Context context, String customContent, String action) {
        // A fresh map per call, so reports never share values.
        Map<String, String> values = new HashMap<>();
        // action goes in first, so a JSON key named "action" overwrites it in the loop below; the
        // event id still uses the argument.
        values.put("action", action);
        try {
            // Throws for null or for text that is not a JSON object, and the catch below handles
            // both; because it throws before the loop, no keys are copied in that case.
            JSONObject json = new JSONObject(customContent);
            Iterator<String> keys = json.keys();
            // Walks every top-level key; an empty object {} adds nothing, leaving only action.
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns each value into text, so numbers and nested objects arrive as
                // strings; e.g. {"id":7,"t":"a"} with action "click" gives {action=click, id=7,
                // t=a}.
                values.put(key, json.optString(key));
            }
        } catch (Exception e) {
            // The raw content is sent instead, and a null content is sent as the text "null".
            values.put("content", String.valueOf(customContent));
        }
        // The event id is built from the action, e.g. "push_message_click"; a null action gives
        // "push_message_null".
        MobclickAgent.onEvent(context, "push_message_" + action, values);
    }

    /** How long the Skegn engine took to start, in milliseconds. */
    public static void reportSkegnSetupDuration(Context context, long millis) {
        Map<String, String> values = new HashMap<>();
        // The exact duration is sent as text alongside a coarse range for grouping.
        values.put("duration", String.valueOf(millis));
        // Upper bounds are exclusive: 999 gives "0-1s", 1000 and 2500 give "1-3s", 9999 gives
        // "3-10s", and 10000 or more gives "10s+"; a negative value falls in "0-1s".
        values.put("duration_range", millis < 1000 ? "0-1s" : millis < 3000 ? "1-3s" : millis < 10000 ? "3-10s" : "10s+");
        // The event id is fixed, so every setup time lands in one event, split by duration_range.
        MobclickAgent.onEvent(context, "stable_skegn_setup", values);
    }

    /** One homework item's submit: its request, whether it succeeded, its latency range and network. */
    public static void reportSingleHwResult(Context context, String requestTag, boolean success, String durationRange,
                                            String network, String message) {
        // Five values are sent, under the keys tag, success, duration_new, network and args;
        // message goes under args.
        Map<String, String> values = new HashMap<>();
        // Every argument goes through String.valueOf, so a null one is sent as "null" rather than
        // dropped.
        values.put("tag", String.valueOf(requestTag));
        values.put("success", String.valueOf(success));
        // durationRange is sent as given under duration_new; this method does no bucketing of its
        // own.
        values.put("duration_new", String.valueOf(durationRange));
        values.put("network", String.valueOf(network));
        values.put("args", String.valueOf(message));
        // success picks one of two event ids and is also sent as "true" or "false" inside the
        // values.
        MobclickAgent.onEvent(context, success ? "hw_single_submit_success" : "hw_single_submit_failure", values);
    }

    /** A competition's voice failed to play or record. */
    public static void reportCommVoiceError(Context context, String error, int code) {
        Map<String, String> values = new HashMap<>();
        values.put("error", String.valueOf(error));
        // The int code is sent as its decimal text, e.g. -1 becomes "-1".
        values.put("code", String.valueOf(code));
        MobclickAgent.onEvent(context, "comm_voice_error", values);
    }

    /** A dialogue homework or training whose roles could not be read. */
    public static void reportDialogRolesError(Context context, String kind, String ids, String detail) {
        Map<String, String> values = new HashMap<>();
        // kind goes in as given, while ids and detail go through String.valueOf, so only those two
        // turn null into "null".
        values.put("kind", kind);
        values.put("ids", String.valueOf(ids));
        values.put("detail", String.valueOf(detail));
        MobclickAgent.onEvent(context, "dialog_roles_error", values);
    }
}
