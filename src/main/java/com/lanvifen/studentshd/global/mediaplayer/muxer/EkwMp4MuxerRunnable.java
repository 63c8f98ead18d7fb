/*
 * Builds one MP4 through MediaMuxer from the video track of one input, copied as is, and audio
 * encoded from another input. Only one static instance runs at a time: startRecording stops and
 * joins any earlier one, then run creates the output file and starts the video and audio workers.
 * Each worker registers its format through addTrack. The muxer starts only after both tracks
 * exist, and until then writeSample blocks on lock unless a stop is requested. Workers report
 * their end through onThreadFinished using bit 1 for video and 2 for audio, which leads to
 * onSuccess or to an error code.
 */
package com.lanvifen.studentshd.global.mediaplayer.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

public class EkwMp4MuxerRunnable extends Thread{

  private MediaMuxer muxer;
  /**
   * Monitor used only to park writers until the muxer starts or a stop is requested; muxer calls
   * are guarded by the class monitor.
   */
  private final Object lock = new Object();
  private VideoExtractThread videoReader;
  private AudioEncodeThread audioEncoder;
  private volatile boolean started;
  private volatile boolean stopping;
  private volatile int videoTrack = -1;
  private volatile int audioTrack = -1;
  private int finishedMask = 0x0;   // 轨道类型位掩码：1 视频，2 音频
  private String outputPath;
  private Callback2 callback;

  private static EkwMp4MuxerRunnable instance;

  public static void startRecording(String videoInputPath, String audioInputPath, String outputPath, Callback2 callback) {
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
      if(callback != null){
        callback.onError(-1); //sdk版本过低
      }
      return;
    }
    if(instance != null){
      // Runs outside the class monitor: stopping joins the workers, and they take that monitor in
      // onThreadFinished on their way out.
      stopRecording();
    }
    synchronized (EkwMp4MuxerRunnable.class) {
      if(instance == null) {
        instance = new EkwMp4MuxerRunnable(videoInputPath, audioInputPath, outputPath, callback);
        instance.start();
      }
    }
  }

  public static void stopRecording(){
    if(instance != null) {
      instance.stopThreads();
      try {
        // run returns soon after starting the workers; the workers themselves are joined inside
        // stopThreads.
        instance.join();
      } catch (InterruptedException e) {
      }
      instance = null;
    }
  }

  private EkwMp4MuxerRunnable(String videoInputPath, String audioInputPath, String outputPath, Callback2 callback) {
    super();
    this.callback = callback;
    finishedMask = 0;
    this.outputPath = outputPath;
    started = false;
    videoReader = new VideoExtractThread(this, videoInputPath);
    audioEncoder = new AudioEncodeThread(this, audioInputPath);
  }

  public void addTrack(MediaFormat mediaFormat, int trackType) {
    if (mediaFormat == null) return;
    if (trackType == 1){ // 视频轨道
      synchronized (EkwMp4MuxerRunnable.class) {
        videoTrack = muxer.addTrack(mediaFormat);
      }
      // The video duration in µs becomes a target in ms for the audio, so that short audio is
      // padded up to the video length.
      long duration = mediaFormat.getLong(MediaFormat.KEY_DURATION);
      if(audioEncoder != null) audioEncoder.setDurationMs(duration / 1000);
    } else {
      synchronized (EkwMp4MuxerRunnable.class) {
        audioTrack = muxer.addTrack(mediaFormat);
      }
    }

    // Checked again under the class monitor, so muxer.start runs once even when both tracks arrive
    // at the same moment. The notify wakes a writer waiting in writeSample.
    if(!started){
      if(videoTrack >= 0 && audioTrack >= 0){ // 两轨道都添加完，才能启动封装器
        synchronized (EkwMp4MuxerRunnable.class) {
          if(!started) {
            muxer.start();
            started = true;
            synchronized (lock){
              lock.notify();
            }
          }
        }
      }
    }
  }

  public void onThreadFinished(int trackType) {
    synchronized (EkwMp4MuxerRunnable.class) {
      // Bits 1 | 2 give 3 only when both workers have ended; 1 or 2 alone is not above 2.
      finishedMask |= trackType;
      if(stopping){ // stopped after an error, or for a new mux: nothing more to report
        releaseMuxer();
      } else if(finishedMask > 2){ // 视频和音频线程都已结束
        releaseMuxer();
        if(callback != null) callback.onSuccess(outputPath);
      } else if(trackType == 2 && audioTrack < 0){
        stopping = true;
        synchronized (lock){
          lock.notifyAll();
        }
        releaseMuxer();
        if(callback != null) callback.onError(-4); //未解析出音频轨道
      } else if(trackType == 1 && videoTrack < 0){
        stopping = true;
        synchronized (lock){
          lock.notifyAll();
        }
        releaseMuxer();
        if(callback != null) callback.onError(-3); //未解析出视频轨道
      }
    }
  }

  /**
   * The error is reported first and then the other workers are stopped; when a worker calls this,
   * stopThreads skips joining that worker.
   */
  public void onError(int errorCode) {
    if(callback != null) callback.onError(errorCode);
    stopThreads();
  }

  public void writeSample(Sample sample) {
    if(sample != null && muxer != null){
      synchronized (lock){
        // The loop checks the state again after every wakeup, including an interrupted wait.
        while(!started && !stopping){
          try {
            lock.wait();
          } catch (InterruptedException e) {
          }
        }
      }
      if(!started) return; // stopped before both tracks were there
      synchronized (EkwMp4MuxerRunnable.class) {
        // Track type 1 maps to the video index, and any other type maps to the audio index.
        int muxerTrack = sample.track == 1 ? videoTrack : audioTrack;
        if (muxerTrack < 0 || muxer == null) return;
        muxer.writeSampleData(muxerTrack, sample.buffer, sample.info);
      }
    }
  }

  private void stopThreads() {
    // Set before the workers are told to stop, so blocked writers return and onThreadFinished only
    // releases the muxer.
    stopping = true;
    synchronized (lock){
      lock.notifyAll();
    }
    // a worker that reports an error stops the others, not itself
    if(videoReader != null && videoReader != Thread.currentThread()) {
      videoReader.stopExtracting();
      try {
        videoReader.join();
      } catch (InterruptedException e) {
      }
    }
    if(audioEncoder != null && audioEncoder != Thread.currentThread()) {
      audioEncoder.stopEncoding();
      try {
        audioEncoder.join();
      } catch (InterruptedException e) {
      }
    }
  }

  private void releaseMuxer(){
    if(muxer != null){
      // Stop and release are each wrapped on their own, so a failing stop still lets release run.
      // Setting the field to null makes later calls do nothing.
      try {
        muxer.stop();
      } catch (Exception e){
        e.printStackTrace();
      }
      try {
        muxer.release();
      } catch (Exception e){
        e.printStackTrace();
      }
      muxer = null;
    }
  }

  @Override
  public void run() {
    try {
      File outputFile = new File(outputPath);
      // An old file at the path is removed first. A missing parent folder is created, and a path
      // with no parent counts as a failure.
      if(outputFile.exists()) outputFile.delete();
      File outputDir = outputFile.getParentFile();
      if(outputDir == null || (!outputDir.exists() && !outputDir.mkdirs())){
        if(callback != null) callback.onError(-6); //输出目录创建失败
        return;
      } else {
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
      }
    } catch (IOException ex) {
      if(callback != null) callback.onError(-2); //创建封装器失败
      return;
    }
    // The workers start only after the muxer exists, because addTrack and writeSample use it.
    videoReader.start();
    audioEncoder.start();
  }

  public interface Callback2{
    void onError(@ErrorCode int errorCode);
    void onSuccess(String outputPath);
  }

  // -1 sdk版本过低；-2 创建封装器失败；-3 未解析出视频轨道；
  // -4 未解析出音频轨道；-5 音频编码器创建失败；-6 输出目录创建失败
  @Retention(RetentionPolicy.SOURCE)
  public @interface ErrorCode{}

  /**
   * Holds references, not copies; writeSample writes the data before it returns, so the caller may
   * reuse the buffer afterwards.
   */
  public static class Sample {

    int track;
    ByteBuffer buffer;
    MediaCodec.BufferInfo info;

    public Sample(int track, ByteBuffer buffer, MediaCodec.BufferInfo info) {
      this.track = track;
      this.buffer = buffer;
      this.info = info;
    }
  }
}
