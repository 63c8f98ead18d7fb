package com.lanvifen.http.okgoclient.rx.entity;

/**
 * The server's envelope: status 0 for success, and the data.
 */
public class HttpResult<T>
{
    private int status;
    private T data;

    public T getData()
    {
        return data;
    }
}
