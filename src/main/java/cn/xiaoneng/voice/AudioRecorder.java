/*
 * Records microphone audio to an AMR narrow-band file whose name comes from sanitizePath. start
 * checks external storage, creates the parent directory and runs mRun on a new thread that
 * configures and starts the shared MediaRecorder. stop waits for that thread, stops recording,
 * returns the elapsed seconds and releases the recorder two seconds later. getAmplitude reads the
 * same recorder and returns 0 once it has been released.
 */
package cn.xiaoneng.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;

import cn.xiaoneng.uiutils.XNUIUtils;

import java.io.File;

/**
 * 音频文件录制
 * 
 */
public class AudioRecorder {
	private MediaRecorder recorder = new MediaRecorder();
	private static final int SAMPLE_RATE_IN_HZ = 8000;
	private long _startTimeStamp = 0;

	private String filepath;
	private Context _context;
	public boolean isReadyToRecoder = false;

	public AudioRecorder(String filepath, Context context) {
		super();
		// A name without a dot gets .amr appended, so voice1 becomes voice1.amr, and every name is
		// prefixed with the xn_audio_dir setting.
		this.filepath = sanitizePath(filepath);
		this._context = context;
	}

	public String sanitizePath(String path) {
		if (!path.contains(".")) {
			path += ".amr";
		}
		return XNUIUtils.getXNSDKconfigsFromSP().get("xn_audio_dir")+path;
	}

	/**
	 * Returns the output path as soon as the recording thread is launched. Returns null when
	 * storage is not mounted, the directory cannot be made or an exception occurs. Recording may
	 * not have begun yet; isReadyToRecoder reports when it has.
	 */
	public String start() {
		try {
			mThread = null;
			String state = android.os.Environment.getExternalStorageState();
			
			XNUIUtils.stopBackMusic(_context);
			if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
				return null;
			}
			File directory = new File(filepath).getParentFile();
			if (!directory.exists() && !directory.mkdirs()) {
				return null;
			}

			mThread = new Thread(mRun);
			mThread.start();

			return filepath;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	public Runnable mRun = new Runnable() {
		public void run() {
			try {
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ);
				recorder.setOutputFile(filepath);
				recorder.prepare();
				// The timestamp is taken just before start so that stop can measure the duration.
				_startTimeStamp = System.currentTimeMillis();
				recorder.start();
				isReadyToRecoder = true;

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	private Thread mThread = null;

	public void stopThread() {
		mThread.interrupt();
		try {
			mThread.join();
			mThread = null;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public float stop() {
		try {
			if (mThread != null) {
				// Joining first ensures the recorder has been configured and started before stop
				// is called on it.
				mThread.join();
			}
			recorder.stop();
			// Elapsed seconds as a float, e.g. a start at 1000 ms and a stop at 3500 ms give 2.5.
			float time = (System.currentTimeMillis() - _startTimeStamp) / 1000.0f;

			// release the recorder after a delay
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					releaseRecorder();
				}
			}, 2000);

			if (time < 0 && _startTimeStamp <= 0L) {
				return 0;
			}

			return time;
		} catch (Exception ex) {
			ex.printStackTrace();
			// On failure the recorder is released at once instead of after the delay.
			releaseRecorder();
			return 0;
		}
	}

	private void releaseRecorder() {
		try {
			recorder.reset();
			recorder.release();
			// Nulling the field makes getAmplitude return 0 from then on.
			recorder = null;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public double getAmplitude() {
		try {
			if (recorder == null)
				return (0);
			else
				return recorder.getMaxAmplitude();

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
