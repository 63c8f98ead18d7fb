/*
 * Base for recording-evaluation screens: onCreate fetches the recorder from EkwStudentApp and sets
 * its VAD flag, listener and record mode from autoEvaluate and engineType. engineListener moves
 * start, word-result and error events onto the UI thread and into the onRecordStart,
 * onRecordResult and onRecordError hooks, and on errors it may refresh the configuration or
 * rebuild the engines. requestPermissions asks through AndPermission; on success it sets
 * hasPermission and calls onPermissionGranted, and on denial it sends the user to settings or
 * closes the activity. A SoundPoolPlayer lives from each onResume to the next onPause, and
 * onDestroy cancels the recording once permission was granted.
 */
package com.lanvifen.studentshd.main.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordEngineListener;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.dialog.PermissionSettingDialog;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogOne;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.PermissionHelper;
import com.lanvifen.studentshd.global.utils.PermissionUtils;
import com.lanvifen.studentshd.global.utils.RecordEngineManager;
import com.lanvifen.studentshd.global.utils.SoundPoolPlayer;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.utils.ToastUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

/**
 * 录音评测用
 */
public abstract class SoundEngineFragment extends BaseFragment {
    /**
     * Assigned only in setupRecorder, on creation and on every engine reset; engine always holds
     * the same reference.
     */
    protected RecordEngineManager recorder;
    /**
     * Applied by setupRecorder during onCreate and again in onResume, so a value set any time
     * before onResume takes effect.
     */
    protected int engineType;
    /**
     * Read only in setupRecorder, so unlike engineType, a change after onCreate takes effect only
     * on the next engine reset.
     */
    protected boolean autoEvaluate = false; // 是否自动评测
    /**
     * Set by the requestPermissions callbacks; stopRecording cancels the recorder only while it is
     * true.
     */
    protected boolean hasPermission = false;
    protected boolean recording = false;
    private PermissionSettingDialog permissionDialog;
    /**
     * Display names of the last denied permissions, used in the toast when the denial is not
     * permanent.
     */
    private List<String> deniedPermissions;
    /**
     * Replaced by a new player on every onResume and released in onPause; soundPlayer mirrors it.
     */
    protected SoundPoolPlayer wakeLock;
    // the recorder and the sound player under the names the screens use
    protected RecordEngineManager engine;
    protected SoundPoolPlayer soundPlayer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, when the activity is bound and engineListener, a field
        // initializer, already exists.
        initEngine();
    }

    private void initEngine() {
        setupRecorder(false);
    }

    /**
     * permission is only handed back to onPermissionGranted; the varargs list is what is actually
     * requested, and the outcome arrives through the two actions below.
     */
    public void requestPermissions(String permission, String... permissions) {
        AndPermission.with(activity)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The flag is set before folders are created and the hook runs, so the
                        // hook already sees hasPermission as true.
                        hasPermission = true;
                        EkwStudentApp.getInstance().initFolders();
                        onPermissionGranted(permission);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        hasPermission = false;
                        // Converts the permission constants into readable names for the toast
                        // below.
                        deniedPermissions = Permission.transformText(activity, permissions);
                        // Permissions that AndPermission reports as always denied get the settings
                        // dialog; otherwise a toast lists the denied names and the activity
                        // finishes.
                        if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                            permissionDialog = PermissionUtils.showPermissionSettingDialog(activity, permissions, new PermissionSettingDialog.ButtonCallback() {
                                        // First button: when EkwStudentApp.mainIsLive() is false,
                                        // it shows a one-button notice asking for a restart and
                                        // finishes only once that is confirmed; otherwise it
                                        // finishes at once.
                                        @Override
                                        public void onAction(PermissionSettingDialog dialog) {
                                            dialog.dismiss();
                                            if (!EkwStudentApp.getInstance().mainIsLive()) {
                                                OrdinaryDialogOne restartDialog = new OrdinaryDialogOne(activity, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        activity.finish();
                                                    }
                                                });
                                                restartDialog.setConfirmText("我知道了");
                                                restartDialog.setContentText("检测到权限发生变化，为确保应用正常使用，请重新启动应用");
                                                restartDialog.hideCancelButton();
                                                restartDialog.show();
                                            } else {
                                                activity.finish();
                                            }
                                        }
                                    },
                                    new PermissionSettingDialog.ButtonCallback() {
                                        // Second button: opens the app's permission settings
                                        // screen through AndPermission.
                                        @Override
                                        public void onAction(PermissionSettingDialog dialog) {
                                            dialog.dismiss();
                                            dialog.dismiss();
                                            AndPermission.with(activity).runtime().setting().start(111);
                                        }
                                    }
                            );
                        } else {
                            //强制退出...
                            ToastUtils.showToast(getString(R.string.common_message_storage_permission_rationale, TextUtils.join("、", deniedPermissions)));
                            activity.finish();
                        }
                    }
                }).start();
    }

    /**
     * 配置Recorder的属性，按需重置引擎.
     *
     * @param isResetEngine 是否重置Engine.
     */
    private void setupRecorder(boolean isResetEngine) {
        // Called with false from onCreate and with true from the network-timeout branch of the
        // error callback, so every reset also reapplies VAD, listener and mode before the config
        // is reloaded.
        recorder = EkwStudentApp.getInstance().getRecorder();
        engine = recorder;
        recorder.setVadEnabled(autoEvaluate);
        recorder.setListener(engineListener);
        recorder.setRecordMode(engineType);
        if (isResetEngine) {
            recorder.releaseEngines();
            recorder.applyConfig(EkwStudentApp.getInstance().getConfigMgr().getConfig());
        }

    }

    /**
     * 录音引擎的监听
     */
    protected RecordEngineListener engineListener = new RecordEngineListener() {
        // Volume, engine-switch and onError events are ignored; errors reach onRecordError through
        // onProgress instead.
        @Override
        public void onVolume(int volume) {

        }

        @Override
        public void onError(int type, String paths, String msg) {
        }

        @Override
        public void onStart() {
            LogUtils.error("SoundEngineFragment", "sam——onStartRecord");
            // Posted to the UI thread so onRecordStart can touch views.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRecordStart();
                }
            });
        }

        @Override
        public void onStatusChanged(String engine, boolean isEvaluid) {
            LogUtils.error("SoundEngineFragment", "sam——onStartEvaluate");
        }

        // After notifyResult on the recorder, the hook receives type in its path parameter and
        // errorTextTranslate in errTh.
        @Override
        public void onWordResult(final RecordResult result, final String score, final String type, final String errorTextTranslate, int evaPatternType) {
            LogUtils.error("SoundEngineFragment", "sam——onResult");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EkwStudentApp.getInstance().getRecorder().notifyResult();
                    onRecordResult(result, score, type, errorTextTranslate);
                }
            });

        }

        @Override
        public void onEngineSwitch(RecordEngineFactory.RecordEngineType currentEngine, long ts) {

        }

        // Handles engine errors despite its name: engine holds the error text and shadows the
        // engine field.
        @Override
        public void onProgress(final String engine, int type, final RecordEngineFactory.RecordEngineType recordEngineType, int errno) {
            LogUtils.error("SoundEngineFragment", "sam——onError");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EkwStudentApp.getInstance().getRecorder().notifyError();
                    try {
                        int max_speechErrorNum = EkwStudentApp.getInstance().getConfigMgr().getConfig().getMax_speechErrorNum();
                        // Example: a configured max_speechErrorNum of 0 becomes 5, so once
                        // getErrorCount reaches 5 and PermissionHelper.check(engine) is false,
                        // refreshConfig is requested.
                        if (max_speechErrorNum <= 0) {
                            max_speechErrorNum = 5;
                        }
                        if (EkwStudentApp.getInstance().getRecorder().getErrorCount() >= max_speechErrorNum) {
                            if (!PermissionHelper.check(engine))
                                //尝试获取新的配置文件
                                EkwStudentApp.getInstance().refreshConfig();
                        }
                        /*录音评测网络链接超时*/
                        if ("评测网络超时(ENGINE ERR)".equals(engine) || engine.contains("Network abnormal") || engine.contains("connect to server failed")) {
                            // Only these three messages rebuild the recorder; other errors keep
                            // the current engines.
                            setupRecorder(true);
                        }
                    } catch (Exception e) {
                        // Exceptions from the configuration steps are printed, not rethrown, so
                        // onRecordError below runs for every error.
                        e.printStackTrace();
                    }
                    onRecordError(engine);
                }
            });
        }

        // Unlike the other relayed events, this one is not posted to the UI thread; it only
        // reports result.from, vol and l through ZhugeUtils.
        @Override
        public void onSentenceResult(RecordResult result, String txt, String vol, long l, long ll) {
            ZhugeUtils.reportOfflineUpload(result.from, vol, l);
        }
    };

    /**
     * 单词录音的结果，在UI线程回调.
     *
     * @param result 录音评测的结果.
     * @param score  评测的分数.
     */
    protected void onRecordResult(RecordResult result, String score, String path, String errTh) {

    }

    /**
     * The hooks are empty by default and run on the UI thread, posted by engineListener.
     */
    protected void onRecordStart() {

    }

    protected void onRecordError(String engine) {

    }

    /**
     * Called only from the grant path of requestPermissions, with its first argument.
     */
    protected void onPermissionGranted(String permission) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh player on each resume, because onPause releases the previous one.
        wakeLock = new SoundPoolPlayer();
        soundPlayer = wakeLock;
        // 录音模式的设置
        if (recorder != null) {
            // Reapplies engineType, which may have changed after onCreate.
            recorder.setRecordMode(engineType);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wakeLock != null)
            wakeLock.release();
    }

    /**
     * 停止一次评测:
     * 取消上一次的录音.
     */
    protected void stopRecording() {
        // BaseFragment does not create handler, so this step runs only if a subclass has assigned
        // one.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Without a grant from requestPermissions in this instance, no recording is cancelled.
        if (hasPermission) {
            if (recorder != null) {
                recorder.cancelRecord();
            }
        }
    }

    /**
     * 在onDestroy()中做什么
     * 1.super.onDestroy()
     * 2.停止录音
     */
    @Override
    public void onDestroy() {
        // Cancels after super.onDestroy; the recorder itself is only told to cancel, not released.
        super.onDestroy();
        // 停止上一次的录音评测
        stopRecording();
    }
}
