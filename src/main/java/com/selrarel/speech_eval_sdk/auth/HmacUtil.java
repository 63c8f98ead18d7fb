/*
 * Signs text with HMAC-SHA256, taking both the text and the secret as UTF-8 bytes, and returns the
 * raw 32-byte digest for the caller to encode.
 */
package com.selrarel.speech_eval_sdk.auth;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA256 of the request text under the app secret, for signing service requests.
 */
public class HmacUtil {

    public static byte[] hmac(String data, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // A null secret signs with an empty key rather than throwing.
            mac.init(new SecretKeySpec((secret == null ? "" : secret).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
