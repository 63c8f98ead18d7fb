/*
 * Pairs a WisdomOriginBean (data) with a WisdomSentenceBean (ans). Both are null until set, and
 * Java serialization needs both types to be serializable.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

public class WisdomHomeWorkBean implements Serializable {
    private WisdomOriginBean data;
    private WisdomSentenceBean ans;

    public WisdomSentenceBean getAns() {
        return ans;
    }

    public void setAns(WisdomSentenceBean ans) {
        this.ans = ans;
    }

    public WisdomOriginBean getData() {
        return data;
    }

    public void setData(WisdomOriginBean data) {
        this.data = data;
    }
}
