package com.lanvifen.studentshd.global.utils;

import android.util.Base64;

import com.lanvifen.studentshd.EkwStudentApp;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 账号密码本地保存: the saved login password is kept DES-encrypted under a key made from this
 * device's id, followed by "#" and the typed password's length, so that it opens only on the
 * device that saved it.
 */
public class DesCipher {
    private static final String ALGORITHM = "DES/ECB/PKCS5Padding";

    /** value (the password digest) encrypted for this device, then "#" and the typed length. */
    public static String encryptWithDeviceId(String value, int length) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, deviceKey());
            byte[] out = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP) + "#" + length;
        } catch (Exception e) {
            LogUtils.error("DesCipher", "encrypt——>e=" + e);
            return "";
        }
    }

    /** The saved value back, or "" when it was saved on another device or is not such a value. */
    public static String decryptWithDeviceId(String stored) {
        if (stored == null || stored.isEmpty()) {
            return "";
        }
        int mark = stored.lastIndexOf('#');
        String body = mark >= 0 ? stored.substring(0, mark) : stored;
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, deviceKey());
            return new String(cipher.doFinal(Base64.decode(body, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.error("DesCipher", "decrypt——>e=" + e);
            return "";
        }
    }

    /** The typed password's length kept with the saved value, or 0. */
    public static int storedLength(String stored) {
        int mark = stored == null ? -1 : stored.lastIndexOf('#');
        return mark < 0 ? 0 : DataUtils.convertToInt(stored.substring(mark + 1), 0);
    }

    private static SecretKeySpec deviceKey() {
        String id = DeviceInfoUtil.getAndroidId(EkwStudentApp.getInstance().getmAppCtx());
        byte[] digest = Md5Utils.md5(id).getBytes(StandardCharsets.UTF_8);
        byte[] key = new byte[8];
        System.arraycopy(digest, 0, key, 0, 8);
        return new SecretKeySpec(key, "DES");
    }
}
