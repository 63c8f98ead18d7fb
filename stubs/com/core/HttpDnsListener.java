// Stand-in for HttpDnsListener of the SingSound evaluation SDK (vendor jar, not served by any registry):
// the answer of the gateway lookup.
package com.core;

public interface HttpDnsListener {

    void onHttpDnsSuccess(String ip);

    void onHttpDnsFail();
}
