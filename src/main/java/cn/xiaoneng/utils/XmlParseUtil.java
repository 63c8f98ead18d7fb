package cn.xiaoneng.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a chat message's XML (e.g. {@code <msg type="1" msgid="m1"><msg>hi</msg></msg>}) into a map:
 * every element's attributes, and the text of every element that holds text, under their names
 * (with the prefix, if one is given).
 */
public class XmlParseUtil {
	public static Map<String, String> pullFromXMLToMap(String xml, String prefix) throws Exception {
		String pre = prefix == null ? "" : prefix;
		Map<String, String> map = new HashMap<String, String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		String name = null;
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type == XmlPullParser.START_TAG) {
				name = parser.getName();
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					map.put(pre + parser.getAttributeName(i), parser.getAttributeValue(i));
				}
			} else if (type == XmlPullParser.TEXT && name != null && parser.getText().trim().length() > 0) {
				map.put(pre + name, parser.getText());
			} else if (type == XmlPullParser.END_TAG) {
				name = null;
			}
		}
		return map;
	}
}
