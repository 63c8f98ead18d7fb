// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a failed request, with its HTTP status.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
