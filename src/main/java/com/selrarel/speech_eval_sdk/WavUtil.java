/*
 * Strips WAV headers from a sequence of byte chunks and writes PCM into a WAV file whose header
 * describes 16 kHz mono 16-bit audio. extractPcm keeps one static leftover buffer shared by all
 * callers, so the chunks of a stream must arrive in order and streams must not interleave.
 * createWavFile writes a 44-byte header with zero sizes and returns the open file; finishWavFile
 * fills in those sizes after all PCM is appended and closes the file.
 */
package com.selrarel.speech_eval_sdk;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 创建和修改 wav 文件、从 wav 数据中取出 PCM 的工具类。
 */
public class WavUtil {

  // 私有静态缓存，用于存储上一块数据中尚未找到 data 块的数据
  private static byte[] leftover = null;

  // 去掉 WAV 头，返回 data 块之后的数据；非 RIFF/WAVE 数据原样返回；
  // 没找到 data 块时缓存数据并返回空数组，待与下一块数据拼接。
  public static byte[] extractPcm(byte[] wavData) {
    byte[] fullData;
    // A header split across calls is rebuilt by placing the bytes kept from the previous call in
    // front of the new chunk.
    if (leftover != null) {
      // 合并后的数组长度为缓存与新数据块之和
      byte[] combined = new byte[wavData.length + leftover.length];
      // 将缓存中的数据复制到数组开头
      System.arraycopy(leftover, 0, combined, 0, leftover.length);
      // 将新数据块追加到数组后面
      System.arraycopy(wavData, 0, combined, leftover.length, wavData.length);
      fullData = combined;
    } else {
      fullData = wavData;
    }

    // 快速判断：是否是 RIFF WAV 数据？
    if (!isRiffWave(fullData)) {
      return fullData;
    }

    // 遍历 Chunk，寻找 "data" 块
    int offset = 12; // 跳过 RIFF 头
    while (offset + 3 < fullData.length) {
      // 读取 Chunk 的 4 字节 ID
      String chunkId = readFourCC(fullData, offset);
      offset += 4;

      if (offset + 3 >= fullData.length) break; // 缓冲区不足以读取 Chunk 的长度

      int chunkSize = readIntLE(fullData, offset);
      offset += 4;

      if ("data".equals(chunkId)) {
        // 找到了 data 块，将数据偏移量之后的所有字节复制出来
        byte[] pcmData = new byte[fullData.length - offset];
        System.arraycopy(fullData, offset, pcmData, 0, fullData.length - offset);
        leftover = null;

        return pcmData;
      }
      // 不是 data 块，跳过当前 Chunk 的内容，继续寻找下一个
      offset += chunkSize + (chunkSize & 1);
      if (offset >= fullData.length) {
        break;
      }
    }

    // When no data chunk is found, the whole buffer is kept and an empty array is returned; the
    // next call retries on the combined bytes.
    byte[] leftover1 = new byte[fullData.length];
    System.arraycopy(fullData, 0, leftover1, 0, fullData.length);
    leftover = leftover1;
    return new byte[0];
  }

  private static boolean isRiffWave(byte[] data) {
    if (data.length < 12) {
      return false;
    }
    // "RIFF" (位置 0) 且 "WAVE" (位置 8)
    return "RIFF".equals(readFourCC(data, 0)) && "WAVE".equals(readFourCC(data, 8));
  }

  // 从字节数组指定偏移量读取一个小端 int (4 字节)
  private static int readIntLE(byte[] data, int offset) {
    // For example, the bytes 10 00 00 00 read as 16.
    return ((data[offset + 3] & 0xFF) << 24) |
           ((data[offset + 2] & 0xFF) << 16) |
           ((data[offset + 1] & 0xFF) << 8)  |
            (data[offset] & 0xFF);
  }

  // 读取四字节 ASCII ID (如 "RIFF")
  private static String readFourCC(byte[] data, int offset) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < 4; i++) {
      sb.append((char) data[offset + i]);
    }
    return sb.toString();
  }

  static RandomAccessFile createWavFile(String path) throws IOException {
    File file = new File(path);
    // An existing file is replaced; otherwise any missing parent directories are created.
    if(file.exists()) {
      file.delete();
    }
    else {
      File parent = file.getParentFile();
      if(!parent.exists()) {
        parent.mkdirs();
      }
    }
    RandomAccessFile raf = new RandomAccessFile(file, "rw");
    // RandomAccessFile writes big-endian, so each numeric field is byte-reversed into the
    // little-endian order that WAV uses.
    raf.writeBytes("RIFF");
    raf.writeInt(0);
    raf.writeBytes("WAVE");
    raf.writeBytes("fmt ");
    raf.writeInt(Integer.reverseBytes(16));
    raf.writeShort(Short.reverseBytes((short) 1));
    raf.writeShort(Short.reverseBytes((short) 1));
    // Sample rate 16000 and byte rate 32000 = 16000 × 1 channel × 2 bytes, followed by block align
    // 2 and 16 bits per sample.
    raf.writeInt(Integer.reverseBytes(16000));
    raf.writeInt(Integer.reverseBytes(32000));
    raf.writeShort(Short.reverseBytes((short) 2));
    raf.writeShort(Short.reverseBytes((short) 16));
    raf.writeBytes("data");
    raf.writeInt(0);
    return raf;
  }

  static void finishWavFile(RandomAccessFile raf) throws Exception {
    try {
      raf.seek(4);
      // For a 32044-byte file, the RIFF size at offset 4 becomes 32036 and the data size at offset
      // 40 becomes 32000. The file is closed even if a write fails.
      raf.writeInt(Integer.reverseBytes((int) (raf.length() - 8)));
      raf.seek(40);
      raf.writeInt(Integer.reverseBytes((int) (raf.length() - 44)));
    } finally {
      raf.close();
    }
  }
}
