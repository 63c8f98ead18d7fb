// Stand-in for ZipMD5Entity of the SingSound evaluation SDK (vendor jar, not served by any registry):
// the saved MD5s of the unzipped offline resource, kept as JSON {"zipMd5": .., "files": {name: md5}}.
package com.constraint;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZipMD5Entity {

    public boolean hasRecord;
    public String savedZipMd5;

    public ZipMD5Entity(String json) {
        JSONObject saved = parse(json);
        hasRecord = saved.has("zipMd5");
        savedZipMd5 = saved.optString("zipMd5", null);
    }

    public int getFileCount(String json) {
        JSONObject files = parse(json).optJSONObject("files");
        return files == null ? 0 : files.length();
    }

    public String getFileMd5(String json, String name) {
        JSONObject files = parse(json).optJSONObject("files");
        return files == null ? "" : files.optString(name, "");
    }

    /**
     * Adds one file to the given object and stores it with the zip's MD5 under "ssound_sdk".
     */
    public void saveFileMd5(JSONObject files, SharedPreferences preferences, String name, String md5, String zipMd5) {
        try {
            files.put(name, md5);
            JSONObject saved = new JSONObject().put("zipMd5", zipMd5).put("files", files);
            preferences.edit().putString("ssound_sdk", saved.toString()).apply();
            hasRecord = true;
            savedZipMd5 = zipMd5;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The resource files under dir/eval/bin of the given language ("eng" or "chn" files, or both).
     */
    public static List<String> listResourceFiles(File dir, OffLineSourceEnum source) {
        List<String> list = new ArrayList<>();
        File[] files = new File(dir, "eval/bin").listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                boolean en = name.startsWith("eng") && source != OffLineSourceEnum.SOURCE_CH;
                boolean cn = name.startsWith("chn") && source != OffLineSourceEnum.SOURCE_EN;
                if (en || cn) {
                    list.add(f.getPath());
                }
            }
        }
        return list;
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json == null || json.isEmpty() ? "{}" : json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
