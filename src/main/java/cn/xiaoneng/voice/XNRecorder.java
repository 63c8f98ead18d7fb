/*
 * Runs a hold-to-talk voice recorder attached to a chat input button: pressing the button starts
 * an AudioRecorder, releasing it stops the recording and may send it, and sliding the finger more
 * than 100 pixels up discards it. A background monitor thread polls every 100 ms and posts event
 * codes to a Handler, which does all the dialog and button updates. The touch listener, the
 * monitor thread, the call listener and the Handler all share recordState, the Y coordinates, the
 * cancel flags and the file path. The recorded length is rounded and capped at MAX_TIME before the
 * file is passed to XNChatSDK as a VoiceMessageBody.
 */
package cn.xiaoneng.voice;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import androidx.core.app.ActivityCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.xiaoneng.coreapi.VoiceMessageBody;
import cn.xiaoneng.coreapi.XNChatSDK;
import cn.xiaoneng.uicore.XNSDKUICore;
import cn.xiaoneng.uicore.XNSDKUIListener;
import cn.xiaoneng.uiutils.ToastUtils;
import cn.xiaoneng.uiview.FaceRelativeLayout;

import com.xiaoneng.xnchatui.R;

import java.io.File;

/**
 * Extends PhoneStateListener so an incoming call can end a recording in progress.
 */
public class XNRecorder extends PhoneStateListener {

	Context _context;
	private Button _btnRecord;
	private TextView dialog_img;
	private TextView dialog_img2;
	private TextView dialog_img3;//用于暂时提示全局变量
	private Dialog voiceDialog;

	/**
	 * Written on the touch path and in the Handler, and read by the monitor thread's loop, so a
	 * write of RECORD_NO ends that loop.
	 */
	public int recordState = 0;//0:没有录音;1:正在录音
	private static final int RECORD_NO = 0; //不在录音，停止录音
	public static final int RECORD_ING = 1; //正在录音

	private String voicePath = null;
	/**
	 * Seconds returned by mRecorder.stop(), checked against MIN_TIME and MAX_TIME before sending.
	 */
	private float _voiceLength = 0;
	/**
	 * Set when the monitor thread starts and reset to 0 when it stops; a value of 0 makes
	 * getRecordingTimeLength return -1.
	 */
	public long recodeStartTimeStamp = 0;

	/**
	 * yStart is taken on press and yEnd on move, release or cancel; yStart minus yEnd above 100
	 * means the finger slid up far enough to discard.
	 */
	private float yStart;
	private float yEnd;
	private static final int MAX_TIME = 60;//最长录音时间（单位:秒）
	private static final int MIN_TIME = 1;//最短录音时间
	private AudioRecorder mRecorder;
	private File file;
	/**
	 * Set to 1 when starting the recorder throws, which stops later events from updating yEnd.
	 */
	private int authorityCatch = 0;//是否发生获取麦克风权限失败事件

	private boolean _cancelRecord = false;	// 是否取消录音
	/**
	 * Each monitor thread keeps running only while this field still points at it, so setting it to
	 * null or to a new thread ends the old loop.
	 */
	private volatile Thread _recordMonitorThread;	// 录音计时，防止超时
	private boolean _isCallComing = false;

	private ToastUtils mToastUtils;

	/**
	 * Takes the button and toast helper from the layout and installs the touch listener; any
	 * exception is only printed, leaving the recorder without a listener.
	 */
	public XNRecorder(Context context, FaceRelativeLayout faceLayout) {
		try {
			_context = context;
			_btnRecord = faceLayout.btnRecord;
			mToastUtils = faceLayout.mToastUtils;
			initRecordFunction();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On ringing, the flag set here makes the STOP handler check and send the recording even if
	 * the finger had slid up.
	 */
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if (state == TelephonyManager.CALL_STATE_RINGING) {
			_isCallComing = true;
			sendHandleCommand(RECORD_EVENT_STOP, 1);
		}
	}

	/**
	 * Does nothing when the layout has no record button.
	 */
	public void initRecordFunction() {
		if (_btnRecord == null) {
			return;
		}

		_btnRecord.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				try {
					if(mToastUtils==null){
						mToastUtils = new ToastUtils();
					}
					switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (XNSDKUICore.getInstance()
								.getCurrentChatSessionData()._ui_offline == true) {
							mToastUtils.showToast(v.getContext(), v.getResources()
									.getString(R.string.xn_leave));
							return true;
						}

						// Index 1, RECORD_AUDIO, is the permission whose rationale is checked
						// below.
						String[] permissions={Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
						// A result of 1 means a permission is still needed; the press is then
						// consumed without recording.
						int permission = XNSDKUICore.getInstance()
								.getPermissions((Activity) _context, 200, permissions);
						//需要权限
						if(permission==1) {
							//如果API低于23，且拒绝过一次权限，将不会再弹提示框
                            if(Build.VERSION.SDK_INT<23){
                                mToastUtils.showToast(_context, _context.getResources()
                                        .getString(R.string.xn_toast_authority));
                            }else {
                                //判断是否显示想再次向用户解释为什么需要这个权限。
                                boolean should = ActivityCompat.shouldShowRequestPermissionRationale((Activity)_context,permissions[1]);
                                // On API 23 and above the toast is shown only when the system will
                                // not explain RECORD_AUDIO again.
                                if(!should) {
                                    mToastUtils.showToast(_context, _context.getResources()
                                            .getString(R.string.xn_toast_authority));
                                }
                            }
							return true;
						}
						// Clears the state of the previous press so a stale cancel or call flag
						// cannot block this recording from being sent.
						_cancelRecord = false;//每次点击都重置下状态
						_isCallComing = false;
						// Restarts the monitor's iteration count so the dialog is shown again on
						// its second poll.
						zeroAmplitudeCount = 0;//振幅标记

						//通知停止语音播放
						XNSDKUIListener.getInstance()._OnToChatListener.onNotityStopVoice();
						// 因为点击过快，导致第二次的时候前面的语音窗口还存在未隐藏
						if (voiceDialog != null && voiceDialog.isShowing()) {
							// Covers a fast second press that arrives before the previous press's
							// dialog was hidden.
							voiceDialog.dismiss();
							_btnRecord.setText(_context.getResources()
									.getString(R.string.xn_sdk_presstalk));
							_btnRecord.setBackgroundResource(R.drawable.record1);
						}
						authorityCatch = 0;
						// Ignores a new press while a recording is still running.
						if (recordState == RECORD_ING) {
							return true;
						}
						try {

							setVoiceDialog();

							String currTime = String.valueOf(System
									.currentTimeMillis());
							// The file name comes from the current time in milliseconds, so each
							// press gets a new name.
							String fileNameVoice = currTime + "as";
							mRecorder = new AudioRecorder(fileNameVoice, _context);

							// Set before start() so a monitor thread started just after sees an
							// active recording.
							recordState = RECORD_ING;
							_voiceLength = 0;
							voicePath = mRecorder.start();
							// An empty or null path means the recorder could not start, which is
							// reported as a missing permission.
							if (voicePath == null || voicePath.trim().length() == 0) {
								_btnRecord.setText(_context.getResources()
										.getString(R.string.xn_sdk_presstalk));
								recordState = RECORD_NO;
								// 进行录音权限提示语
								mToastUtils.showToast(_context, _context.getResources()
										.getString(R.string.xn_toast_authority));
								resetRecorder();
								return true;
							}
							file = new File(voicePath);
							file.setWritable(Boolean.TRUE);
							// Started only after a valid path exists, because the monitor reads
							// file to decide when to show the dialog.
							recordingMonitorThreadStart();
							yStart = motionEvent.getY();
						} catch (Exception e) {
							authorityCatch=1;
							resetRecorder();
							mToastUtils.showToast(_context, _context.getResources()
									.getString(R.string.xn_toast_authority));
						}
						break;
					case MotionEvent.ACTION_UP:
						_cancelRecord = false;
						// When starting failed, yEnd keeps its old value.
						if(authorityCatch==0){
						//MotionEvent.ACTION_UP只要触发，就将recordState置为0
						yEnd = motionEvent.getY();
						}
						// Stopping happens on the Handler; the message has no effect on the
						// recorder unless recordState is still RECORD_ING.
						sendHandleCommand(RECORD_EVENT_STOP, 2);
						_btnRecord.setText(_context.getResources()
								.getString(R.string.xn_sdk_presstalk));
						_btnRecord.setBackgroundResource(R.drawable.record1);
						break;
					case MotionEvent.ACTION_MOVE:
						_cancelRecord = false;
						if(authorityCatch == 0) {
							yEnd = motionEvent.getY();
							// For example yStart 900 and yEnd 750 gives 150, so the
							// release-to-cancel hint replaces the normal one.
							if ((yStart - yEnd) > 100) {
								dialog_img.setVisibility(View.GONE);
								dialog_img2.setText(releasetotalk);
								dialog_img2.setVisibility(View.VISIBLE);
							}
							else if ((yStart - yEnd) <= 100) {
								dialog_img2.setVisibility(View.GONE);
								dialog_img.setText(fingerslip_totalk);//手指上滑,取消发送
								dialog_img.setVisibility(View.VISIBLE);
							}
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						// A system cancel marks the recording as discarded, so checkAndSendVoice
						// will not send it.
						_cancelRecord = true;
						if(authorityCatch == 0){
							yEnd = motionEvent.getY();
						}
						sendHandleCommand(RECORD_EVENT_STOP, 3);
						_btnRecord.setText(_context.getResources()
								.getString(R.string.xn_sdk_presstalk));
						_btnRecord.setBackgroundResource(R.drawable.record1);
						break;
					default:
						//声音按钮已经play的时候，其他按钮将不能操作
						if(recordState==RECORD_ING){
							return true;
						}
						_cancelRecord = false;
						resetRecorder();
						break;
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
	}

	// 关闭弹窗、恢复按钮并停止录音
	private void resetRecorder(){
		// Exceptions are caught here too, so a call before any dialog or recorder exists only
		// prints a stack trace.
		try {
			//将所有按钮置成默认
			if (voiceDialog.isShowing()) {
				voiceDialog.dismiss();
				_btnRecord.setText(_context.getResources()
						.getString(R.string.xn_sdk_presstalk));
				_btnRecord.setBackgroundResource(R.drawable.record1);
			}
			mRecorder.stop();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String tooshort = null;
	private String releasetotalk;
	private String fingerslip_totalk;

	// 初始化语音弹窗
	private void setVoiceDialog() {
		// A new dialog is built on each press; it cannot be cancelled by back or by an outside
		// touch, so only the code dismisses it.
		try {
			voiceDialog = new Dialog(_context, R.style.DialogStyle);
			Window window = null;

			voiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			window = voiceDialog.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			voiceDialog.setContentView(R.layout.xn_dialog_myvioce);
			dialog_img = (TextView) voiceDialog
					.findViewById(R.id.dialog_img);
			dialog_img2 = (TextView) voiceDialog
					.findViewById(R.id.dialog_img2);
			dialog_img3 = (TextView) voiceDialog
					.findViewById(R.id.dialog_img3);

			releasetotalk = _context.getResources().getString(
					R.string.xn_releasetotalk);
			fingerslip_totalk = _context.getResources().getString(
					R.string.xn_fingerslip_totalk);

			voiceDialog.setCanceledOnTouchOutside(false);
			voiceDialog.setCancelable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showVoiceDialog() {
		try {
			if (voiceDialog != null && !voiceDialog.isShowing())
				voiceDialog.show();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 设置语音音量的图片显示
	private void setDialogImage() {
		try {
			// Maps the recorder amplitude to one of seven level images, from sy7 for quiet input
			// to sy1 above 20000; values of 10 or less leave the image unchanged.
			double db = mRecorder.getAmplitude();// 获取音量
			dialog_img.setText(fingerslip_totalk);
			if (db > 10 && db < 1000) {
				dialog_img.setBackgroundResource(R.drawable.sy7);
			} else if (db > 1000 && db < 3200) {
				dialog_img.setBackgroundResource(R.drawable.sy6);
			} else if (db > 3200 && db < 5000) {
				dialog_img.setBackgroundResource(R.drawable.sy5);
			} else if (db > 5000 && db < 8000) {
				dialog_img.setBackgroundResource(R.drawable.sy4);
			} else if (db > 8000 && db < 14000) {
				dialog_img.setBackgroundResource(R.drawable.sy3);
			} else if (db > 14000 && db < 20000) {
				dialog_img.setBackgroundResource(R.drawable.sy2);
			} else if (db > 20000) {
				dialog_img.setBackgroundResource(R.drawable.sy1);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A Thread can be started only once, so this relies on recordingMonitorThreadStop having
	 * cleared the field; starting a thread that already ran throws IllegalThreadStateException,
	 * which is caught here.
	 */
	private void recordingMonitorThreadStart() {
		try {
			if (_recordMonitorThread == null) {
				_recordMonitorThread = new Thread(CountDownThread);
			}
			_recordMonitorThread.start();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void recordingMonitorThreadStop() {
		try {
			// Clearing the field makes the running monitor's loop check fail, so it leaves the
			// loop at the next poll.
			recodeStartTimeStamp = 0;
			_recordMonitorThread = null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private float getRecordingTimeLength() {
		try {
			// Returns -1 before the monitor has set a start time.
			if (recodeStartTimeStamp <= 0)
				return -1;
			return ((float) (System.currentTimeMillis() - recodeStartTimeStamp)) / 1000;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	// 检查录音是否符合要求，符合则发送
	private void checkAndSendVoice() {
		// Recordings shorter than one second are not sent; the too-short hint in dialog_img3 stays
		// visible until the monitor dismisses the dialog.
		if (_voiceLength < MIN_TIME) {
			dialog_img.setVisibility(View.GONE);
			dialog_img3.setVisibility(View.VISIBLE);
			recordState = 0;
		} else if (_voiceLength >= MIN_TIME) {
			if (voiceDialog.isShowing())
				voiceDialog.dismiss();
			if (_cancelRecord == true) {
				return;
			}
			if (!file.exists()) {
				return;
			}
			// Files of 500 bytes or less are dropped without a message.
			if (file.length() <= 500) {
				return;
			}
			VoiceMessageBody voice = new VoiceMessageBody();
			voice.voicelocal = voicePath;
			// Rounds to the nearest second: 3.4 gives 3, and 59.6 gives 60.
			int iLen = (int) (_voiceLength + 0.5f);

			// A length of 60.7 rounds to 61 and is capped at MAX_TIME, 60.
			if (iLen > MAX_TIME) {
				iLen = MAX_TIME;
			}

			voice.voicelength = iLen;
			XNChatSDK.getInstance().sendVoiceMessage(voice);
		}
	}

	// 判断当前语音弹窗是否显示
	public boolean isDialogShowing() {
		// Returns false before the first press has built a dialog.
		try {
			if (voiceDialog != null) {
				return voiceDialog.isShowing();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// event:0 停止录音. 1:正在录音. 2:接近最长录音时长, 倒计时.
	// 3:显示弹窗. 4:关闭弹窗. 5:没有录音权限
	private static final int RECORD_EVENT_STOP = 0;
	/**
	 * The handler cases below use these codes; the second argument of sendHandleCommand is only a
	 * label and is not used.
	 */
	private static final int RECORD_EVENT_DOING = 1;
	private static final int RECORD_EVENT_DOWN = 2;
	private static final int RECORD_SHOW = 3;
	private static final int RECORD_DISSMISS = 4;
	private static final int RECORD_NO_RIGHT = 5;
	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
	 * the recorder, which the dialog and button updates here need.
	 */
	Handler _recordingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case RECORD_EVENT_STOP:// 按钮已经放开停止录音
					// A second STOP, for example from both release and timeout, finds RECORD_NO
					// and skips the stop and send.
					if (recordState == RECORD_ING) {
						recordState = RECORD_NO;// 将录音状态置为停止
						mRecorder.stopThread();
						_voiceLength = mRecorder.stop();
						recordingMonitorThreadStop();// 停止录音计时器，防止超时
						// The empty branch drops a slid-up recording unless a call arrived, in
						// which case it still goes through the checks.
						if (yStart - yEnd > 100 && !_isCallComing){ //取消发送
						}else {
							checkAndSendVoice();
						}
					}
					// A missing or empty file after stopping is reported as a missing permission.
					if(!file.exists() || file.length() == 0){
						sendHandleCommand(RECORD_NO_RIGHT,7);
					}

					_btnRecord.setText(_context.getResources().getString(
							R.string.xn_sdk_presstalk));
					_btnRecord.setBackgroundResource(R.drawable.record1);
					break;
				case RECORD_EVENT_DOING:// 正在录音
					setDialogImage();
					break;
				case RECORD_NO_RIGHT:
					// Blocks the handler's thread for 200 ms before showing the toast.
					SystemClock.sleep(200);
					mToastUtils.showToast(_context, _context.getResources()
							.getString(R.string.xn_toast_authority));
					break;
				case RECORD_EVENT_DOWN:
					// Works out to seconds minus 50: at 53.7 s the cast gives 53, so i is 3 and
					// bitm[3] is shown; clamping keeps i in 0 to 9.
					int i = 10 - (60 - ((int) getRecordingTimeLength()));
					if (i < 0) {
						i = 0;
					} else if (i > 9) {
						i = 9;
					}
					// The image changes only when the countdown step changes, not on every 100 ms
					// poll.
					if (_lastimageindex != i) {
						_lastimageindex = i;
						dialog_img.setText(fingerslip_totalk);
						dialog_img.setBackgroundResource(bitm[i]);
					}
					break;
				case RECORD_SHOW:
					_btnRecord
							.setText(_context.getResources().getString(R.string.xn_sdk_loosestop));
					_btnRecord.setBackgroundResource(R.drawable.record2);
					showVoiceDialog();
					break;
				case RECORD_DISSMISS:
					if (voiceDialog.isShowing()) {
						voiceDialog.dismiss();
					}
					_btnRecord.setText(_context.getResources().getString(
							R.string.xn_sdk_presstalk));
					_btnRecord.setBackgroundResource(R.drawable.record1);
					break;
				default:
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Countdown images indexed by seconds past 50, from ll9 at 50 s to ll0 at 59 s.
	 */
	private int[] bitm = { R.drawable.ll9, R.drawable.ll8, R.drawable.ll7,
			R.drawable.ll6, R.drawable.ll5, R.drawable.ll4, R.drawable.ll3,
			R.drawable.ll2, R.drawable.ll1, R.drawable.ll0 };
	int _lastimageindex = -1;
	private int zeroAmplitudeCount = 0;
	/**
	 * Polls every 100 ms: level images before 50 s, the countdown from 50 to 60 s, and STOP at 60
	 * s or when the start time is missing.
	 */
	private Runnable CountDownThread = new Runnable() {
		@Override
		public void run() {
			try {
				Thread self = Thread.currentThread();
				// Sets the start time here rather than at the press, so the measured length begins
				// when this thread runs.
				recodeStartTimeStamp = System.currentTimeMillis();
				float length = 0;
				while (recordState == RECORD_ING && _recordMonitorThread == self) {
					length = getRecordingTimeLength();
					if (length < 50) {
						sendHandleCommand(RECORD_EVENT_DOING, 4);
					} else if (length >= 50 && length < 60) {
						sendHandleCommand(RECORD_EVENT_DOWN, 5);
					} else if (length >= 60 || length < 0) {
						sendHandleCommand(RECORD_EVENT_STOP, 6);
					}

					zeroAmplitudeCount++;
					// Only on the second poll, about 100 ms in, is the dialog shown, and only if
					// the file already has data; otherwise it stays hidden for this press.
					if (zeroAmplitudeCount == 2 && file.exists() && file.length() != 0) {
						sendHandleCommand(RECORD_SHOW, 8);
					}
					Thread.sleep(100);
				}
				// The 350 ms pause leaves the too-short hint visible before the dialog is
				// dismissed.
				Thread.sleep(350);
				// A newer press may already own the field with a new thread; in that case the old
				// thread does not dismiss that press's dialog.
				if (_recordMonitorThread == null || _recordMonitorThread == self) {
					sendHandleCommand(RECORD_DISSMISS, 9);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void sendHandleCommand(int event, int originId) {
		if (_recordingHandler == null) {
			return;
		}

		// Always posts an empty message with only the event code, so the handler reads all data
		// from the shared fields.
		_recordingHandler.sendEmptyMessage(event);
	}

	/**
	 * After this, every sendHandleCommand is a no-op because the handler is null.
	 */
	public void destory() {
		if (_recordingHandler == null) {
			return;
		}

		// Drops queued events so none reach the views after teardown.
		_recordingHandler.removeCallbacksAndMessages(null);
		_recordingHandler = null;
	}
}
