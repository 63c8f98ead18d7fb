// Stand-in for ResultBody of the SingSound evaluation SDK (vendor jar, not served by any registry):
// the end of a session, its code (0 = success) and message.
package com.constraint;

public class ResultBody {

    private int code;
    private String message;
    private String audioUrl;
    private String coreType;
    private String requestId;
    private String result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setCoreType(String coreType) {
        this.coreType = coreType;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
