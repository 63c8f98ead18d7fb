/*
 * Stand-in for the 7moor IM core (com.moor.imkf, not served): one message of a visitor's
 * conversation with the customer service.
 */
package com.moor.imkf.model.entity;

public class FromToMessage {
    /** Sent by the visitor. */
    public static final String USER_TYPE_VISITOR = "0";
    /** Sent by the customer service. */
    public static final String USER_TYPE_AGENT = "1";

    public String userType;
    public String message;
    public long when;
    /** An agent message that no chat screen has shown yet. */
    public boolean unread;

    public FromToMessage(String userType, String message) {
        this.userType = userType;
        this.message = message;
        this.when = System.currentTimeMillis();
    }
}
