/*
 * Replacement for Walle's channel reader (com.meituan.android.walle, not served): reads the
 * channel that the packaging step wrote into the APK's signing block (APK Signature Scheme v2
 * block, pair id 0x71777777, a JSON object with "channel") of the installed APK. Null when the
 * APK carries none (as an unsigned or test build does).
 */
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        if (context == null || context.getApplicationInfo() == null || context.getApplicationInfo().sourceDir == null) {
            return null;
        }
        File apk = new File(context.getApplicationInfo().sourceDir);
        if (!apk.isFile()) {
            return null;
        }
        try {
            String json = readChannelBlock(apk);
            return json == null ? null : new JSONObject(json).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The value of the channel pair in the signing block before the ZIP central directory.
     */
    static String readChannelBlock(File apk) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long centralDirOffset = findCentralDirectoryOffset(file);
            if (centralDirOffset < 32) {
                return null;
            }
            // The block ends with its size (8 bytes) and the 16-byte magic just before the
            // central directory.
            ByteBuffer footer = read(file, centralDirOffset - 24, 24);
            long blockSize = footer.getLong(0);
            if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI
                    || blockSize < 24 || blockSize > Integer.MAX_VALUE - 8) {
                return null;
            }
            long blockStart = centralDirOffset - blockSize - 8;
            if (blockStart < 0) {
                return null;
            }
            ByteBuffer block = read(file, blockStart, (int) (blockSize + 8));
            if (block.getLong(0) != blockSize) {
                return null;
            }
            // ID-value pairs: a uint64 length, then a uint32 id and the value.
            int pos = 8;
            int end = block.capacity() - 24;
            while (pos + 12 <= end) {
                long pairLength = block.getLong(pos);
                if (pairLength < 4 || pairLength > end - pos - 8) {
                    return null;
                }
                int id = block.getInt(pos + 8);
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[(int) pairLength - 4];
                    block.position(pos + 12);
                    block.get(value);
                    return new String(value, StandardCharsets.UTF_8);
                }
                pos += 8 + (int) pairLength;
            }
            return null;
        }
    }

    /**
     * The offset of the central directory, from the End of Central Directory record (searched
     * back over a ZIP comment of up to 64 KiB).
     */
    private static long findCentralDirectoryOffset(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < 22) {
            return -1;
        }
        int maxBack = (int) Math.min(length, 22 + 0xFFFF);
        ByteBuffer tail = read(file, length - maxBack, maxBack);
        for (int i = maxBack - 22; i >= 0; i--) {
            if (tail.getInt(i) == 0x06054b50 && (tail.getShort(i + 20) & 0xFFFF) == maxBack - 22 - i) {
                return tail.getInt(i + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
