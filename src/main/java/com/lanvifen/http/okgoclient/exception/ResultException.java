package com.lanvifen.http.okgoclient.exception;

/**
 * A request that failed: its HTTP status (-1 when no answer came), the answer or cause, and the text
 * to show the user.
 */
public class ResultException extends Exception
{
    private final int code;
    private final String toast;

    public ResultException(int code, String message, String toast)
    {
        super(message);
        this.code = code;
        this.toast = toast;
    }

    public int getCode()
    {
        return code;
    }

    public String getToast()
    {
        return toast;
    }
}
