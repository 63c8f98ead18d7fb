/*
 * On its own thread, opens the input with MediaExtractor and takes the first track whose MIME type
 * starts with "video/". It registers that format with the muxer as track type 1 and copies the
 * encoded samples to it without re-encoding. The copy ends when the extractor has no more samples
 * or stopExtracting is called; then the extractor is released and the finish is reported. A file
 * that cannot be opened or has no video track yields error -3 with no finish report.
 */
package com.lanvifen.studentshd.global.mediaplayer.muxer;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class VideoExtractThread extends Thread {

  private MediaExtractor extractor;
  private WeakReference<EkwMp4MuxerRunnable> muxerRef;
  private volatile boolean stopped = false;
  private String inputPath;

  public VideoExtractThread(EkwMp4MuxerRunnable muxerRef, String inputPath) {
    this.muxerRef = new WeakReference<>(muxerRef);
    this.inputPath = inputPath;
    extractor = new MediaExtractor();
  }

  @Override
  public void run() {
    try {
      extractor.setDataSource(inputPath);
    } catch (IOException e) {
      extractor.release();
      notifyError(-3); //未解析出视频轨道
      return;
    }

    // format of the video
    MediaFormat inputFormat = null;
    int videoInputTrack = -1;
    int count = extractor.getTrackCount();
    for (int i = 0; i < count; i++) {
      inputFormat = extractor.getTrackFormat(i);
      String mime = inputFormat.getString(MediaFormat.KEY_MIME);
      if (mime.startsWith("video/")) {
        videoInputTrack = i;
        Log.d("ttt","video format="+inputFormat.toString());
        break;
      }
    }

    if(videoInputTrack < 0 ){
      extractor.release();
      notifyError(-3); //未解析出视频轨道
      return;
    }

    EkwMp4MuxerRunnable muxer = muxerRef.get();
    if (muxer != null) muxer.addTrack(inputFormat, 1);

    extractor.selectTrack(videoInputTrack);
    // A single 500 KiB buffer serves every sample; this works because writeSample has written the
    // data before the next read.
    ByteBuffer inputBuffer = ByteBuffer.allocate(500 * 1024);
    MediaCodec.BufferInfo info;
    long lastExtractedFrameTimeUs = -1;
    int inputSize;
    while (!stopped) {
      inputBuffer.clear();
      // A new BufferInfo is made per sample because Sample keeps the reference.
      info = new MediaCodec.BufferInfo();
      inputSize = extractor.readSampleData(inputBuffer, 0);
      if (inputSize < 0) {
        break;
      } else {
        long presentationTimeUs = extractor.getSampleTime();
        // Keeps times from going backwards: 40000 µs followed by 33000 µs is written as 40000
        // twice.
        if (presentationTimeUs < lastExtractedFrameTimeUs) {
          presentationTimeUs = lastExtractedFrameTimeUs;
        } else {
          lastExtractedFrameTimeUs = presentationTimeUs;
        }
        info.presentationTimeUs = presentationTimeUs;
        // The sample flags are passed through, so sync frames keep their marking in the output.
        info.flags = extractor.getSampleFlags();

        info.size = inputSize;
        info.offset = 0;
        // Fetched again on each pass, since the weak reference can be cleared at any time.
        muxer = muxerRef.get();
        if (muxer != null) muxer.writeSample(new EkwMp4MuxerRunnable.Sample(1, inputBuffer, info));
        extractor.advance();
      }
    }
    extractor.release();
    muxer = muxerRef.get();
    if (muxer != null) muxer.onThreadFinished(1);
  }

  public void stopExtracting() {
    stopped = true;
  }

  private void notifyError(int errorCode){
    EkwMp4MuxerRunnable muxer = muxerRef.get();
    if(muxer != null) muxer.onError(errorCode);
  }

}
