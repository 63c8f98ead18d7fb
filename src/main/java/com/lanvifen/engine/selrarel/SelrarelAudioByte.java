/*
 * Streams a local WAV file to a speech-evaluation callback in fixed-size chunks on a background
 * thread. start queues a task on one worker thread. The task checks the file, calls startAsync on
 * the SpeechEval, loads the whole file into memory, skips the header and passes the audio to
 * Callback.setData chunk by chunk, with only the last call marked as the end. mRunning and mFuture
 * are shared between that task and stop/isRunning, and callers reach the single instance through
 * sharedInstance.
 */
package com.lanvifen.engine.selrarel;

import com.selrarel.speech_eval_sdk.SpeechEval;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SelrarelAudioByte {
    public static int FREQUENCY = 16000;
    public static int CHANNELS = 1;
    public static int BITS = 16;
    private static int INTERVAL = 100;

    /**
     * Lazily created by sharedInstance; the synchronized method keeps two threads from creating
     * separate instances.
     */
    private static SelrarelAudioByte sInstance;

    // Private constructor
    private SelrarelAudioByte() {
    }

    // sharedInstance get instance
    public static synchronized SelrarelAudioByte sharedInstance() {
        if (sInstance == null) {
            sInstance = new SelrarelAudioByte();
        }
        return sInstance;
    }

    public interface Callback {
        /**
         * 准备好开始回调callBack
         */
        void onStarted();

        /**
         * 流结束回调
         */
        void onStopped();

        /**
         * 需要写入 speechEval 写入录音数据的流
         *
         * @param data
         * @param end
         */
        void setData(byte[] data, boolean end);


        /**
         * 错误回调
         */
        void onError(String msg);
    }

    /**
     * Holds the previous chunk so it can be sent one step late; this lets the final chunk be told
     * apart and flagged as the end.
     */
    private byte[] saveData;

    /**
     * Volatile so stop and isRunning on other threads see the worker's latest value.
     */
    private volatile boolean mRunning = false;
    private ExecutorService mWorkerThread;
    private Future<?> mFuture = null;

    {
        // A single worker thread, so queued start tasks run one at a time in the order they were
        // submitted.
        mWorkerThread = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * 开始测试
     *
     * @param speechEval 请评测实例对象
     * @param callback   回调
     */
    public void start(final SpeechEval speechEval, final String localPath, final Callback callback) {
        // Only the newest task's Future is kept, so stop waits on the latest start call.
        mFuture = mWorkerThread.submit(new Runnable() {
            @Override
            public void run() {
                stop();  // 确保上一次调用已经停止
                mRunning = true;
                try {
                    callback.onStarted();  // 通知开始
                    File wavFile = new File(localPath);
                    if (!wavFile.exists()) {
                        callback.onError("文件不存在");
                        return;
                    }
                    long length = wavFile.length();

                    if (length == 0) {
                        callback.onError("文件格式不正确,长度为0");
                        return;
                    }
                    // Only a file of exactly this length has its first line checked for the error
                    // text.
                    if (length == 111 && getContent(wavFile)) {
                        callback.onError("文件格式不正确，为html");
                        return;
                    }
                    // 1. 启动
                    speechEval.startAsync();
                    // 2. 模拟分块发送
                    final int len = 6400;
                    // At the 16000 Hz, 16-bit mono format declared above, 6400 bytes hold 200 ms
                    // of audio.
                    byte[] buffer = new byte[len];
                    int readLen = -1;
                    // 最后一次读取的长度
                    int lastLen = 0;
                    // The whole file is read into memory before sending, so memory use grows with
                    // file size.
                    byte[] audio = readStream(new FileInputStream(localPath));
                    ByteArrayInputStream stream = new ByteArrayInputStream(audio);
                    // 去除wav头
                    stream.skip(44);
                    // Example with 15000 bytes after the header: the reads return 6400, 6400 and
                    // 2200. The first read is only saved, the second sends the first chunk, and
                    // the third sends the second chunk. The 2200 left over are sent after the
                    // loop.
                    while ((readLen = stream.read(buffer, 0, len)) > 0) {      // 读取数据, 并分块发送
                        // saveData itself is passed and then overwritten by the next read, so a
                        // callback must use or copy it before returning.
                        if (saveData != null && callback != null) {
                            callback.setData(saveData, false);
                        }
                        if (saveData == null) {
                            saveData = new byte[len];
                        }
                        System.arraycopy(buffer, 0, saveData, 0, readLen);
                        lastLen = readLen;
                    }
                    // If nothing follows the header, lastLen stays 0 and an empty array is sent
                    // with end set.
                    byte[] bytes = new byte[lastLen];
                    if (saveData != null) {
                        System.arraycopy(saveData, 0, bytes, 0, lastLen);
                    }
                    if (callback != null) {
                        callback.setData(bytes, true);
                    }
                    callback.onStopped();  // 通知结束
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onStopped();  // 通知结束
                } finally {
                    // Cleared so the next start begins with no pending chunk.
                    saveData = null;
                    mRunning = false;
                }
            }
        });
    }


    /**
     * 判断是否是 文件格式不正确，为html
     *
     * @param file
     * @return
     */
    private boolean getContent(File file) {
        if (file == null) {
            return false;
        }
        try {
            // A null first line makes contains throw; the catch then returns false.
            InputStream fs = new BufferedInputStream(new FileInputStream(file));
            BufferedReader reader = new BufferedReader(new InputStreamReader(fs, "UTF-8"));
            String str = reader.readLine(); // 文档第一行即为需要的数据
            reader.close();
            fs.close();
            return str.contains("原始音频文件内容异常");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /*
     *Class method, read the file content into the byte array
     *@param InputStream
     *@return byte[]
     *@throws Exception
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        // Reads 1024 bytes at a time until end of stream, then closes the given stream.
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        inStream.close();
        return outSteam.toByteArray();
    }

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Returns at once when nothing is running; otherwise it blocks until the current task ends.
     */
    public void stop() {
        if (!mRunning) {
            return;
        }
        mRunning = false;
        if (mFuture != null) {
            try {
                mFuture.get();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mFuture = null;
            }
        }
    }
}
