package com.altemex.edu.oraleval.sdk.sep15.utils;

/**
 * Where the evaluation servers are: the private-protocol server, its backup on port 80 under a
 * name, and the HTTP service. The setting {@link #SERVER_PROPERTY} ("host:port") points the
 * private protocol at a server of this machine; the HTTP calls follow the app's server setting.
 */
public class ServerAddresses {

    public static final String SERVER_PROPERTY = "lanvifen.altemex.server";

    private static final String[] HTTP_URLS = {"http://eval.altemex.example/eval",
            "http://eval2.altemex.example/eval", "http://eval3.altemex.example/eval"};

    public static class Address {
        public final String host;
        public final int port;

        Address(String host, int port) {
            this.host = host;
            this.port = port;
        }
    }

    public static Address getPrivateServer() {
        String local = System.getProperty(SERVER_PROPERTY);
        if (local != null) {
            int colon = local.lastIndexOf(':');
            return new Address(local.substring(0, colon), Integer.parseInt(local.substring(colon + 1)));
        }
        return new Address("eval.altemex.example", 8085);
    }

    /**
     * The backup server under the name the failed lookup was for (or the main one's name).
     */
    public static Address forDns(String dns) {
        return new Address(dns != null ? dns : getPrivateServer().host, 80);
    }

    public static String getHttpUrl(int index) {
        return HTTP_URLS[index];
    }

    public static String getDefaultHttpUrl() {
        return HTTP_URLS[0];
    }
}
