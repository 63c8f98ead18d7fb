/*
 * Stand-in for the Zhuge analytics SDK's start settings (com.zhuge.analysis.stat, not served):
 * the app key and channel, made by its Builder.
 */
package com.zhuge.analysis.stat;

public class ZhugeParam {

    public final String appKey;
    public final String appChannel;

    private ZhugeParam(Builder builder) {
        this.appKey = builder.appKey;
        this.appChannel = builder.appChannel;
    }

    public static class Builder {
        private String appKey;
        private String appChannel;

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public ZhugeParam build() {
            return new ZhugeParam(this);
        }
    }
}
