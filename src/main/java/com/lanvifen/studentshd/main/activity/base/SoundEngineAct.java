/*
 * Base activity for recording screens. It sets up the application-wide recorder, asks for the
 * microphone permission and passes recorder events on to overridable hooks on the UI thread.
 * onCreate configures the recorder first and then requests the permission. Every grant sets
 * permissionGranted and recordPermitted together, but only the AndPermission path and the return
 * from system settings also call onPlayerAction. A permanent denial builds a settings dialog, and
 * the return from the settings screen is handled in onActivityResult under request code 112; other
 * denials show a toast and finish. Engine results are converted to the older global.soundengine
 * RecordResult before they reach onRecordResult.
 */
package com.lanvifen.studentshd.main.activity.base;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordEngineListener;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.dialog.PermissionSettingDialog;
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
 * 负责录音初始化. resume pause release engine等操作
 */

public abstract class SoundEngineAct extends NetWorkAct {
    protected RecordEngineManager recorder;  //录音引擎
    protected int engineType;  //引擎类型
    protected String recordId;  //音频文件名
    //权限对话框
    private PermissionSettingDialog permissionDialog;
    private List<String> deniedPermissions;  //被拒权限列表
    /**
     * setupRecorder uses this as the VAD flag, so a change takes effect only at the next
     * setupRecorder call: onCreate, or the re-setup after a network error.
     */
    protected boolean useOnlineEngine = false;  //是否强制使用在线引擎
    /**
     * Set on every grant path; releaseRecorder, and onPause in VideoSoundEngineAct, check it.
     */
    protected boolean permissionGranted = false;
    protected boolean recordPermitted = false;  // permissionGranted under the name the screens read
    protected SoundPoolPlayer pcmPlayer;  // pcm播放
    protected boolean recording = false;  //是否正在录音

    /**
     * Called after a grant through requestPermission or the settings screen, but not after the
     * requestWithRationale grant in onCreate; by default it only calls onPermissionGranted.
     */
    protected void onPlayerAction() {
        onPermissionGranted();
    }  //权限获取成功后

    /**
     * 权限获取成功后（onPlayerAction 的子类钩子）
     */
    protected void onPermissionGranted() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run in onCreate, because onResume calls recorder.setListener with no null
        // check.
        initRecorder();
        // If the user refuses, the request is repeated through requestPermission, which is where a
        // permanent denial is handled.
        PermissionUtils.requestWithRationale(this, true, Manifest.permission.RECORD_AUDIO, getString(R.string.common_intro_record), new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                EkwStudentApp.getInstance().initFolders();
                permissionGranted = true;
                recordPermitted = true;
            }

            @Override
            public void onDenied() {
                requestPermission(Manifest.permission.RECORD_AUDIO);
            }
        });
    }

    private void initRecorder() {
        setupRecorder(false);  //初始化评测
    }

    /**
     * On a grant: folders initialised, flags set, onPlayerAction called. On a denial: flags
     * cleared and the readable names of the denied permissions kept for messages. If any of them
     * is always denied, a settings dialog is built and kept in permissionDialog; otherwise the
     * screen shows a toast and finishes.
     */
    @Override
    public void requestPermission(String... permissions) {
        AndPermission.with(activity)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {
                        EkwStudentApp.getInstance().initFolders();
                        permissionGranted = true;
                        recordPermitted = true;
                        onPlayerAction();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {
                        permissionGranted = false;
                        recordPermitted = false;
                        deniedPermissions = Permission.transformText(activity, list);
                        if (AndPermission.hasAlwaysDeniedPermission(activity, list)) {
                            permissionDialog = com.lanvifen.studentshd.global.utils.PermissionUtils.createSettingDialog(activity, list, new com.lanvifen.studentshd.global.customview.dialog.PermissionSettingDialog.ButtonCallback() {
                                @Override
                                public void onAction(PermissionSettingDialog dialog) {
                                    // First button: toast listing the denied permissions, then
                                    // leave the screen.
                                    dialog.dismiss();
                                    ToastUtils.showToast(getString(R.string.common_message_storage_permission_rationale, TextUtils.join("、", deniedPermissions)));
                                    finish();
                                }
                            }, new PermissionSettingDialog.ButtonCallback() {
                                @Override
                                public void onAction(PermissionSettingDialog dialog) {
                                    dialog.dismiss();
                                    // 112 links the return from the system settings screen to
                                    // onActivityResult.
                                    AndPermission.with(SoundEngineAct.this).runtime().setting().start(112);
                                }
                            });
                        } else {
                            ToastUtils.showToast(getString(R.string.common_message_storage_permission_rationale, TextUtils.join("、", deniedPermissions)));
                            finish();
                        }
                    }
                }).start();
    }

    // 抽取对引擎的初始化
    private void setupRecorder(boolean init) {
        // The recorder is the application-wide instance, so the listener and mode set here replace
        // whatever another screen set.
        recorder = EkwStudentApp.getInstance().getRecorder();
        recorder.setVadEnabled(useOnlineEngine);
        recorder.setListener(recordListener);
        recorder.setRecordMode(engineType);
        // init is true only on the network-error path in onProgress, which releases the engines
        // and re-applies the current config; onCreate passes false.
        if (init) {
            recorder.releaseEngines();  //销毁离线评测引擎
            recorder.applyConfig(EkwStudentApp.getInstance().getConfigMgr().getConfig());
        }
    }

    private void showPermissionSettingDialog() {
        // Shows the stored dialog again with fresh text, but only while the microphone is still
        // not granted and an earlier permanent denial built the dialog.
        if (!AndPermission.hasPermissions(activity, Manifest.permission.RECORD_AUDIO)) {
            if (permissionDialog != null) {
                String msg = getString(R.string.common_message_storage_permission_rationale, TextUtils.join("、", deniedPermissions));
                permissionDialog.setContent(msg);
                permissionDialog.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 112) {
            // The !permissionGranted check stops onPlayerAction from running a second time when
            // the permission was already granted.
            if (!permissionGranted && AndPermission.hasPermissions(activity, Manifest.permission.RECORD_AUDIO)) {
                EkwStudentApp.getInstance().initFolders();
                permissionGranted = true;
                recordPermitted = true;
                onPlayerAction();
            }
            showPermissionSettingDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The recorder is shared, so resuming re-attaches this screen's listener and record mode
        // in case another screen replaced them.
        recorder.setListener(recordListener);
        recorder.setRecordMode(engineType);
        // A new player is created on every resume; onPause releases it.
        pcmPlayer = new SoundPoolPlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The recording is cancelled only when the activity is finishing; an ordinary pause leaves
        // it alone. The player is released on every pause and recreated in onResume.
        if (this.isFinishing()) {
            releaseRecorder();
        }
        if (pcmPlayer != null) {
            pcmPlayer.release();
        }
    }

    protected void releaseRecorder() {
        // Clears every pending callback and message on handler, including the timer ticks that
        // VideoSoundEngineAct posts there.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // cancelRecord is called only when the permission was granted.
        if (permissionGranted) {
            if (recorder != null) {//取消录音
                recorder.cancelRecord();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //录音回调
    protected RecordEngineListener recordListener = new RecordEngineListener() {
        @Override
        public void onStart() {
            // Each engine callback used here is posted to the UI thread, so the hooks always run
            // there.
            SoundEngineAct.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRecordBegin();
                }
            });
        }

        @Override
        public void onVolume(int i) {
        }

        @Override
        public void onWordResult(RecordResult recordResult, String hasResult, String json, String word, int index) {
            SoundEngineAct.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A result resets the shared recorder's error count; every onProgress call
                    // increments it.
                    EkwStudentApp.getInstance().getRecorder().resetRecordCount();
                    onRecordResult(recordResult, hasResult, json, word);
                }
            });
        }

        @Override
        public void onError(int error, String msg, String from) {
        }

        @Override
        public void onProgress(String msg, int error, RecordEngineFactory.RecordEngineType engineType, int progress) {
            // onProgress is treated as the error path: count the error, maybe refresh config or
            // rebuild the engines, then call onRecordError.
            SoundEngineAct.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EkwStudentApp.getInstance().getRecorder().incrementRecordCount();
                    try {
                        int sum = com.lanvifen.studentshd.EkwStudentApp.getInstance().getConfigMgr().getConfig().getMax_speechErrorNum();
                        // A missing or non-positive limit becomes 5. E.g. after four errors the
                        // fifth brings the count to 5, so refreshConfig runs unless
                        // PermissionHelper.isScoreError(msg) is true. The count is not reset here,
                        // so every later error refreshes again until a result resets it.
                        if (sum <= 0) sum = 5;
                        if (EkwStudentApp.getInstance().getRecorder().getRecordCount() >= sum && !PermissionHelper.isScoreError(msg)) {
                            com.lanvifen.studentshd.EkwStudentApp.getInstance().refreshConfig();
                        }
                        // 网络异常时重新初始化评测引擎
                        if ("评测网络超时(ENGINE ERR)".equals(msg) || msg.contains("Network abnormal") || msg.contains("connect to server failed")) {
                            // Rebuilds the engines with the current config for the listed
                            // network-error messages.
                            setupRecorder(true);
                        }
                    } catch (Exception e) {
                        // An exception here skips the refresh and the rebuild, but onRecordError
                        // still runs below.
                        e.printStackTrace();
                    }
                    SoundEngineAct.this.onRecordError(msg);
                }
            });
        }

        @Override
        public void onStatusChanged(String status, boolean start) {
        }

        @Override
        public void onEngineSwitch(RecordEngineFactory.RecordEngineType engineType, long countTime) {
        }

        @Override
        public void onSentenceResult(RecordResult res, String from, String url, long begin, long end) {
            // Reports the sentence's engine, url and begin time; this callback calls no hook.
            ZhugeUtils.reportOfflineUpload(res.from, url, begin);
        }
    };

    /**
     * Default chain: onRecordError calls onRecordFailed; subclasses may override either one.
     */
    protected void onRecordError(String msg) {
        onRecordFailed(msg);
    }

    /**
     * 录音出错（onRecordError 的子类钩子）
     */
    protected void onRecordFailed(String msg) {
    }

    /**
     * The listener passes hasResult, json and word into these three string slots, and they reach
     * the overload below unchanged.
     */
    protected void onRecordResult(RecordResult result, String errMsg, String path, String beans) {
        onRecordResult(toSoundEngineResult(result), errMsg, path, beans);
    }

    /**
     * 评测结果，按旧评测层（global.soundengine）的结果类交给使用它的页面
     */
    protected void onRecordResult(com.lanvifen.studentshd.global.soundengine.RecordResult result, String errMsg, String path, String beans) {
    }

    protected void onRecordBegin() {
        onRecordStart();
    }

    /**
     * 录音开始（onRecordBegin 的子类钩子）
     */
    protected void onRecordStart() {
    }

    /**
     * Copies an engine result into the older engine layer's result class: the scores, texts,
     * words (with their place in the text) and the phoneme errors of every word.
     */
    public static com.lanvifen.studentshd.global.soundengine.RecordResult toSoundEngineResult(RecordResult result) {
        // A null result gives null.
        if (result == null) return null;
        com.lanvifen.studentshd.global.soundengine.RecordResult old = new com.lanvifen.studentshd.global.soundengine.RecordResult();
        if (result.from != null) {
            try {
                // Engine types are matched by enum name; a name the older enum lacks gives null
                // rather than an exception.
                old.from = com.lanvifen.studentshd.global.soundengine.RecordEngineFactory.RecordEngineType.valueOf(result.from.name());
            } catch (IllegalArgumentException e) {
                old.from = null;
            }
        }
        old.id = result.id;
        old.begin = result.begin;
        old.end = result.end;
        old.fluency = result.fluency;
        old.integrity = result.integrity;
        old.pronunciation = result.pronunciation;
        old.score = result.score;
        old.stress = result.stress;
        old.tone = result.tone;
        // Lists are copied into new ArrayLists, so later changes to the source lists do not show
        // in the copy.
        if (result.refText != null) old.refText = new java.util.ArrayList<>(result.refText);
        old.audioUrl = result.audioUrl;
        old.error = result.error;
        old.errorId = result.errorId;
        old.offline = result.offlineSpeech;
        // words and symbols are built together. symbols is one flat list of every word's phonemes
        // in word order, e.g. two words with 2 phonemes each give 4 symbols, so the copy does not
        // record which word a symbol came from.
        if (result.words != null) {
            old.words = new java.util.ArrayList<>();
            old.symbols = new java.util.ArrayList<>();
            for (RecordResult.WordResult word : result.words) {
                com.lanvifen.studentshd.global.soundengine.RecordResult.WordResult w = old.allocWordResult();
                // The fragment bounds are copied only when the source word has a fragment.
                if (word.fragment != null) {
                    w.fragment.start = word.fragment.start;
                    w.fragment.end = word.fragment.end;
                }
                w.score = word.score;
                w.stressRef = word.stressRef;
                w.toneRef = word.toneRef;
                w.stress = word.stress;
                w.tone = word.tone;
                // A null word text becomes "".
                w.text = word.text == null ? "" : word.text;
                old.words.add(w);
                if (word.symbols != null) {
                    for (RecordResult.Symbols sym : word.symbols) {
                        old.symbols.add(old.allocSymbols(sym.text, sym.originalStr, sym.score));
                    }
                }
            }
        }
        if (result.errChars != null) {
            old.errChars = new java.util.ArrayList<>();
            for (RecordResult.Fragment f : result.errChars) {
                // Fragment is an inner class of the older RecordResult, so each instance is
                // created through old.
                com.lanvifen.studentshd.global.soundengine.RecordResult.Fragment g = old.new Fragment();
                g.start = f.start;
                g.end = f.end;
                old.errChars.add(g);
            }
        }
        return old;
    }

}
