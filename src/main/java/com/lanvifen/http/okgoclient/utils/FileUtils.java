package com.lanvifen.http.okgoclient.utils;

/**
 * The file helpers of {@link com.lanvifen.http.FileUtils}, under the name the okgo client's callers use.
 */
public class FileUtils extends com.lanvifen.http.FileUtils
{
}
