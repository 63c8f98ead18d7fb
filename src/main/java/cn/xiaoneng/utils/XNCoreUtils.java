package cn.xiaoneng.utils;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class XNCoreUtils {
    /** Agents' ids carry the marker "_ISME9754_T2D_"; every other user id is a visitor's. */
    public static boolean isVisitID(String uid) {
        return uid != null && !uid.contains("_ISME9754_T2D_");
    }

    public static boolean isKFID(String uid) {
        return uid != null && uid.contains("_ISME9754_T2D_");
    }

    /** Whether the id names a user at all (an agent or a visitor). */
    public static boolean isUID(String uid) {
        return uid != null && uid.trim().length() > 0;
    }

    /** A setting id is the site id followed by "_" and the group's number: "kf_9001_123" belongs to "kf_9001". */
    public static String getSiteidFromSettingid(String settingid) {
        if (settingid == null || settingid.lastIndexOf('_') <= 0) {
            return settingid;
        }
        return settingid.substring(0, settingid.lastIndexOf('_'));
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The screen's width and height in pixels. */
    public static int[] getDevicePixelInfo(Context context) {
        return new int[]{context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels};
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Reads the text of each element inside the root element (e.g. {@code <config><a>1</a></config>})
     * into a map keyed by prefix plus the element's name.
     */
    public static Map<String, String> pullFromXMLToMapFU(String root, String prefix, InputStream in) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            boolean inRoot = false;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    if (root.equals(parser.getName())) {
                        inRoot = true;
                    } else if (inRoot) {
                        map.put(prefix + parser.getName(), parser.nextText());
                    }
                } else if (type == XmlPullParser.END_TAG && root.equals(parser.getName())) {
                    inRoot = false;
                }
            }
        } finally {
            in.close();
        }
        return map;
    }
}
