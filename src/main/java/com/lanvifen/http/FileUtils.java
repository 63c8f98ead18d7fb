package com.lanvifen.http;

import java.io.File;

/**
 * File helpers of the HTTP layer.
 */
public class FileUtils
{
    public static boolean rename(String from, String to)
    {
        File target = new File(to);
        if (target.exists())
        {
            target.delete();
        }
        return new File(from).renameTo(target);
    }

    public static boolean isFileExists(String path)
    {
        return path != null && new File(path).isFile();
    }

    /** The suffix after the file name's last dot, or "" when it has none. */
    public static String getFileSuffix(String path)
    {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** The last segment of the url's path. */
    public static String getFileNameFromUrl(String url)
    {
        if (url == null)
        {
            return "";
        }
        int end = url.indexOf('?');
        String path = end < 0 ? url : url.substring(0, end);
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
