/*
 * Persists one object per class as JSON in the app's private files directory, with every byte
 * XORed by the same constant on write and again on read, which restores the original bytes. save,
 * load and delete all build the same path from the class's simple name plus ".bin", so load and
 * delete must be given the class whose instance was saved.
 */
package com.lanvifen.studentshd.global.db;

import android.content.Context;

import com.lanvifen.dataparser.json.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BinaryFileStore {

    // 向文件写入异或加密后的JSON数据
    public static void save(Context context, Object object) {
        // A null object is ignored, so no file is written and any earlier file stays unchanged.
        if (object == null)
            return;
        try {
            File filesDir = context.getFilesDir();
            // The name uses only the simple name, so two classes with the same simple name in
            // different packages share one file; FileOutputStream truncates any earlier content.
            File outFile = new File(filesDir, object.getClass().getSimpleName() + ".bin");
            FileOutputStream fos = new FileOutputStream(outFile);
            try {
                String jsonValue = JsonParser.toJson(object);
                byte[] data = jsonValue.getBytes();
                int length = data.length;
                for (int i = 0; i < length; i++) {
                    // XORing a byte twice with the same value gives back the original byte, which
                    // is how load undoes this step.
                    data[i] ^= 118;
                }
                fos.write(data);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 读取解密后的JSON数据
    public static <T> T load(Context context, Class<T> t) {
        File filesDir = context.getFilesDir();
        File inFile = new File(filesDir, t.getSimpleName() + ".bin");
        // A missing file, or an IOException while reading, yields null rather than an exception.
        if (inFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(inFile);
                try {
                    int length = fis.available();
                    byte[] data = new byte[length];
                    fis.read(data);
                    for (int i = 0; i < length; i++) {
                        data[i] ^= 118;
                    }
                    // Both this String constructor and getBytes() in save use the platform default
                    // charset.
                    return JsonParser.parseObject(new String(data), t);
                } finally {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static <T> void delete(Context context, Class<T> t) {
        File filesDir = context.getFilesDir();
        File inFile = new File(filesDir, t.getSimpleName() + ".bin");
        // Only a regular file is removed, and the boolean from delete() is ignored.
        if (inFile.isFile() && inFile.exists()) {
            inFile.delete();
        }
    }
}
