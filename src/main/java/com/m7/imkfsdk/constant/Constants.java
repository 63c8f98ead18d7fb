package com.m7.imkfsdk.constant;

/**
 * Settings of the chat that the app sets before it opens the chat.
 */
public class Constants {
    /** The visitor's custom fields as JSON, handed to the customer service with the conversation. */
    public static String otherParams = "";
}
