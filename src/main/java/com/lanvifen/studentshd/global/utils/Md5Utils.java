package com.lanvifen.studentshd.global.utils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 此类描述的是: md5加密算法
 *
 */
public class Md5Utils {

    /**
     * Returns 32 lowercase hex chars, or "" if MD5 is unavailable. getBytes uses the platform
     * default charset, which is UTF-8 on Android.
     */
    public static String md5(String paramString) {
        try {
            // 1.获取加密器
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // 2.获取明文对应的字节数组
            byte[] bytes = digest.digest(paramString.getBytes());
            // 3.遍历字节数组,生成相应的16进制数
            StringBuffer sb = new StringBuffer();
            for (byte b : bytes) {
                String s = Integer.toHexString(b & 0xff);
                // Pads single-digit bytes: 0x0A gives "a", which becomes "0a". This keeps every
                // byte at two chars.
                if (s.length() == 1) {
                    sb.append("0");
                }
                sb.append(s);
            }
            //返回加密后的密文
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 计算指定文件的 MD5，32位长度
     *
     * @param file
     * @return MD5字符串
     */
    public static String md5File(File file) {
        // Returns null for a missing path or a directory, and also on any read error below.
        if (!file.isFile()) {
            //空，不是文件
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            // 得到一个md5的消息摘要
            digest = MessageDigest.getInstance("MD5");
            // 建立一个指定文件的输入流
            in = new FileInputStream(file);
            // 将文件中的内容读到 buffer 中，并获取读取长度
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                // buffer中读取的值，写入到 MessageDigest 更新摘要
                digest.update(buffer, 0, len);
            }
            // 文件的所有部分都已读入到摘要中
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            return null;
        }
        // 完成哈希计算，得到 result
        return bytesToHex(digest.digest());
    }

    /**
     * Same lowercase two-digit-per-byte format as md5(). Returns null rather than "" for null or
     * empty input.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }
}
