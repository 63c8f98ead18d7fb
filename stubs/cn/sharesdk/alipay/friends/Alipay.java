/*
 * Stand-in for ShareSDK (cn.sharesdk, not served), a share service: the Alipay friends platform.
 */
package cn.sharesdk.alipay.friends;

import cn.sharesdk.framework.Platform;

public class Alipay extends Platform {

    public static final String NAME = "Alipay";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getClientPackage() {
        return "com.eg.android.AlipayGphone";
    }
}
