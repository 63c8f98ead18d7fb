/*
 * Reads raw PCM from the input path on its own thread, encodes it to 16 kHz mono AAC at 64 kbit/s,
 * and passes each encoded frame to the owning muxer as track type 2. Timestamps come from the
 * number of bytes fed so far, not from the source. When the source ends before the target length
 * set from the video duration, zero bytes are fed as padding so both tracks end together. End of
 * stream is then queued, the codec is stopped and released, and the finish is reported.
 * stopEncoding, called from another thread, cuts this short.
 */
package com.lanvifen.studentshd.global.mediaplayer.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.lanvifen.studentshd.global.mediaplayer.merge.InputSource;
import com.lanvifen.studentshd.global.mediaplayer.merge.SourceFactory;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class AudioEncodeThread extends Thread{

  /**
   * Weak reference, so this thread does not keep the muxer alive; every use checks for null first.
   */
  private WeakReference<EkwMp4MuxerRunnable> muxerRef;
  private volatile boolean stopped = false;
  private MediaCodec encoder;
  private MediaCodec.BufferInfo bufferInfo;
  private long audioTimeUs = 0;
  private String inputPath;
  private long targetPcmBytes = -1; //目标输入数据大小，不足时填充空数据，以匹配音视频时长
  private long pcmBytesFed = 0;

  public AudioEncodeThread(EkwMp4MuxerRunnable muxerRef, String inputPath) {
    this.muxerRef = new WeakReference<>(muxerRef);
    this.inputPath = inputPath;
    MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 16000, 1);
    format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
    format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
    format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 16000);
    try {
      encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
      encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
      bufferInfo = new MediaCodec.BufferInfo();
    } catch (IOException e) {
      encoder = null;
      notifyError(-5); //音频编码器创建失败
    }
  }

  public void setDurationMs(long duration){
    // Example: 5000 ms gives 5000 × 32 = 160000 bytes. A duration of zero or less leaves the
    // target at -1, which turns padding off.
    if(duration > 0) targetPcmBytes = duration * 16 * 2; //16000（Hz）*2（byte）/1000
  }

  @Override
  public void run() {
    if (encoder != null) {
      InputSource inputSource = SourceFactory.openSource(inputPath);
      byte[] feedBuffer = new byte[2048];
      encoder.start();
      while (true) {
        // A positive count is encoded and the loop reads again; zero or a negative count ends
        // reading and moves on to padding.
        int len = inputSource.read(feedBuffer, 2048);
        if(len > 0){
          feedEncoder(ByteBuffer.wrap(feedBuffer, 0, len), len, nextPresentationTimeUs(len));
          pcmBytesFed += len;
          // After a stop, padding is skipped and the loop is left. The end-of-stream call below
          // then returns at once, because feedEncoder ignores all input once stopped is set.
          if(!stopped) continue;
        }
        if(!stopped){
          // 如果视频比音频时间长，则填充空数据直至时长一致
          while (pcmBytesFed < targetPcmBytes) {
            Arrays.fill(feedBuffer, (byte) 0);
            pcmBytesFed += 2048;
            if(pcmBytesFed > targetPcmBytes) {
              len = (int) (2048 - (pcmBytesFed - targetPcmBytes));
              pcmBytesFed = targetPcmBytes;
            } else {
              len = 2048;
            }
            feedEncoder(ByteBuffer.wrap(feedBuffer, 0, len), len, nextPresentationTimeUs(len));
          }
        }
        break;
      }
      // A null buffer with size 0 makes feedEncoder queue BUFFER_FLAG_END_OF_STREAM and drain the
      // output that is left.
      feedEncoder(null, 0, nextPresentationTimeUs(0));
      encoder.stop();
      encoder.release();
    }
    EkwMp4MuxerRunnable muxer = muxerRef.get();
    // Track type 2 is reported even when the encoder could not be created, so the muxer still
    // learns that this worker is done.
    if (muxer != null) muxer.onThreadFinished(2);
  }

  public void stopEncoding() {
    stopped = true;
    pcmBytesFed = 0;
  }

  /**
   * Queues one input chunk, or end of stream when bufferSize is 0 or less, waiting up to 10 ms for
   * a slot. It then drains all ready output into the muxer. Codec-config buffers get size 0 and
   * are not written, because the format reaches the muxer through INFO_OUTPUT_FORMAT_CHANGED.
   */
  private void feedEncoder(ByteBuffer pcmBuffer, int bufferSize, long presentationTimeUs) {
    if(stopped) return;
    ByteBuffer[] inputBuffers = encoder.getInputBuffers();
    int inputBufferIndex = encoder.dequeueInputBuffer(10000);
    if (inputBufferIndex >= 0) {
      ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
      inputBuffer.clear();
      if (pcmBuffer != null) {
        inputBuffer.put(pcmBuffer);
      }
      if (bufferSize <= 0) {
        encoder.queueInputBuffer(inputBufferIndex, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
      } else {
        encoder.queueInputBuffer(inputBufferIndex, 0, bufferSize, presentationTimeUs, 0);
      }
    }

    ByteBuffer[] outputBuffers = encoder.getOutputBuffers();
    int outputBufferIndex;
    EkwMp4MuxerRunnable muxer = muxerRef.get();
    if(muxer == null) return;
    // Draining continues while buffers come out. After end of stream was queued, it also keeps
    // polling through INFO_TRY_AGAIN_LATER until a buffer carries the end-of-stream flag.
    do {
      outputBufferIndex = encoder.dequeueOutputBuffer(bufferInfo, 10000);
      if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
        // 暂无输出数据
      } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
        outputBuffers = encoder.getOutputBuffers();
      } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
        muxer.addTrack(encoder.getOutputFormat(), 2);
      } else if (outputBufferIndex >= 0) {
        ByteBuffer buffer = outputBuffers[outputBufferIndex];
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
          bufferInfo.size = 0;
        }
        if (bufferInfo.size != 0) {
          // Each frame taken out during this call gets the time of the chunk just queued, not the
          // codec's own time.
          bufferInfo.presentationTimeUs = presentationTimeUs; //使用输入数据的时间戳
          muxer.writeSample(new EkwMp4MuxerRunnable.Sample(2, buffer, bufferInfo));
        }
        encoder.releaseOutputBuffer(outputBufferIndex, false);
      }
    } while (outputBufferIndex >= 0 || (bufferSize <= 0 && inputBufferIndex >= 0 && !stopped && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0));
    // A full input queue frees up only as output is drained, so the chunk is fed again, not dropped.
    if (inputBufferIndex < 0 && !stopped) feedEncoder(pcmBuffer, bufferSize, presentationTimeUs);
  }

  private void notifyError(int errorCode){
    EkwMp4MuxerRunnable muxer = muxerRef.get();
    if(muxer != null) muxer.onError(errorCode);
  }

  /**
   * Returns the clock before this chunk, then moves it on by dataSize × 1000 / 32 µs (32 bytes per
   * ms). For example, 2048 bytes adds 64000 µs. A negative clock is reset to 0.
   */
  private long nextPresentationTimeUs(int dataSize) {
    long timeUs = audioTimeUs;
    if(audioTimeUs < 0){
      audioTimeUs = timeUs = 0;
    } else {
      audioTimeUs += dataSize * 1000 / 32;
    }
    return timeUs;
  }
}
