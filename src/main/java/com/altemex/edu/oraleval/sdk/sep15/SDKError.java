package com.altemex.edu.oraleval.sdk.sep15;

/**
 * An error of an evaluation session: what failed (the category) and the code it reported.
 */
public class SDKError {

    public enum Category {
        Device, Network, DNS, Server, Unknown_word
    }

    public final Category category;
    public final int code;
    public final Exception exception;

    public SDKError(Category category, int code, Exception exception) {
        this.category = category;
        this.code = code;
        this.exception = exception;
    }

    @Override
    public String toString() {
        return category + "(" + code + ")" + (exception == null ? "" : ": " + exception.getMessage());
    }
}
