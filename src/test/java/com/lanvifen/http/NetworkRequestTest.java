package com.lanvifen.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvifen.standin.StandIn;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class NetworkRequestTest {
    /**
     * Slot 0 is "success" or "failure <code>", slot 1 the response or error message; JUnit makes a
     * new instance per test, so both start null.
     */
    private final String[] result = new String[2];

    @Before
    public void startServer() throws Exception {
        StandIn.server();
    }

    private NetworkRequest.NetworkCallBack recorder() {
        return new NetworkRequest.NetworkCallBack() {
            public void onStart(int where) {
            }

            public void onLoading(float rate, int where) {
            }

            public void onSuccess(String url, String res, int where, long cost) {
                result[0] = "success";
                result[1] = res;
            }

            public void onFailure(HttpException error, String url, String msg, int where, long cost) {
                result[0] = "failure " + error.getExceptionCode();
                result[1] = msg;
            }
        };
    }

    @Test
    public void getReachesTheStandInAndTheAnswerReachesTheCaller() throws Exception {
        NetworkRequest request = new NetworkRequest(RuntimeEnvironment.getApplication(), "lanvifen.ssl.cer", false);
        request.reqGet("http://server.example/app?getIp", false, new HashMap<String, String>(), 1, recorder());
        StandIn.idleUntil(() -> result[0] != null);
        assertEquals("success", result[0]);
        assertEquals("127.0.0.1", new JSONObject(result[1]).getString("ip"));
    }

    @Test
    public void anErrorAnswerReachesTheFailurePath() throws Exception {
        NetworkRequest request = new NetworkRequest(RuntimeEnvironment.getApplication(), "lanvifen.ssl.cer", false);
        request.reqPost("https://api.example/no/such/endpoint", true, new HashMap<String, String>(), 2, recorder());
        StandIn.idleUntil(() -> result[0] != null);
        // An unknown path must come back as exception code 404, with a message that names the
        // path.
        assertEquals("failure 404", result[0]);
        assertTrue(result[1].contains("/no/such/endpoint"));
    }
}
