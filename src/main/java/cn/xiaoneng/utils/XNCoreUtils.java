package cn.xiaoneng.utils;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class XNCoreUtils {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Reads the text of each element inside the root element (e.g. {@code <config><a>1</a></config>})
     * into a map keyed by prefix plus the element's name.
     */
    public static Map<String, String> pullFromXMLToMapFU(String root, String prefix, InputStream in) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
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
        in.close();
        return map;
    }
}
