/*
 * Serializable reply holding an intent string, an error log and overname, a list of
 * LoginAccountBean entries. The list has no default value and may be null.
 */
package com.lanvifen.studentshd.login.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginRepeatNameBean implements Serializable {
    private String intent = "";
    private String errlog = "";
    private ArrayList<LoginAccountBean> overname;

    public String getIntent() {
        return intent;
    }

    public String getErrlog() {
        return errlog;
    }

    public ArrayList<LoginAccountBean> getOvername() {
        return overname;
    }
}
