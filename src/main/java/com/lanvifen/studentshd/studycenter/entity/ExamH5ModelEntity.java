/*
 * Pairs a model id with a url, both starting as empty strings and read only through getters.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

public class ExamH5ModelEntity implements Serializable {
    private String model_id = "";
    private String url = "";

    public String getModel_id() {
        return model_id;
    }

    public String getUrl() {
        return url;
    }
}
