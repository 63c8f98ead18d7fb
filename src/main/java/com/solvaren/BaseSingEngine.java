/*
 * Drives a native speech-scoring engine through its whole life: creating it, running one
 * evaluation at a time on microphone buffers or a PCM file, and tearing it down. The constructor
 * prepares logging, the crash file, the resource unzip manager and a single-thread executor.
 * createEngine picks a gateway URL from fixed hosts or an asynchronous HTTP DNS lookup, and
 * newEngine builds engineConfig on the executor before calling SSound.ssound_new. start and
 * startWithPcmFile send startConfig to ssound_start, whose callback routes JSON to the subclass's
 * onEngineEvent and binary audio to audioListener. Both config objects are supplied through
 * setters and changed in place, so they must be set before an engine is built or an evaluation
 * starts.
 */
package com.solvaren;

import android.content.Context;
import android.text.TextUtils;

import com.constraint.AudioTypeEnum;
import com.constraint.AudioTypeForEvaEnum;
import com.constraint.CoreProvideTypeEnum;
import com.constraint.ErrorCodeFilter;
import com.constraint.OffLineSourceEnum;
import com.constraint.QuestionTypeEnum;
import com.constraint.ResultBody;
import com.core.HttpDnsListener;
import com.core.entity.ServiceConfigEntity;
import com.core.storage.DeviceIdStore;
import com.tt.SSound;
import com.xs.config.VadConfig;
import com.xs.dns.HttpDnsResolver;
import com.xs.listener.AudioDataListener;
import com.xs.listener.EngineListener;
import com.xs.listener.RequestIdListener;
import com.xs.listener.ResourceBuilder;
import com.xs.listener.ResultCallback;
import com.xs.listener.ResultListener;
import com.xs.listener.UploadCallback;
import com.xs.listener.UrlListener;
import com.xs.listener.VadListener;
import com.xs.record.AudioRecorder;
import com.xs.record.StreamAudioPlayer;
import com.xs.report.AudioSilenceGenerator;
import com.xs.report.FileHasher;
import com.xs.report.FileStorage;
import com.xs.report.LogUploader;
import com.xs.report.Logger;
import com.xs.report.NetworkChecker;
import com.xs.report.ReportClient;
import com.xs.report.TraceLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * base engine
 */
public abstract class BaseSingEngine implements HttpDnsListener {
    /**
     * Version string that is mixed into the device id seed and returned by getSdkVersion.
     */
    private final String sdkVersion = "2.1.9";
    //appKey
    protected String appKey;
    /**
     * Receives every lifecycle callback (ready, begin, end, volume, record stop). delete sets it
     * to null, so notifications after teardown are dropped.
     */
    protected EngineListener listener;
    private String userId;
    //HttpDNSParams
    protected HttpDnsResolver dnsResolver;
    //是否强制刷新DNS
    protected boolean dnsForceRefresh = false;
    protected ResultCallback resultCallback;
    //兜底的服务器地址
    protected final String cloudUrlPrimary = "wss://" + HttpDnsResolver.trialGateHosts[0];
    protected final String cloudUrlBackup = "wss://" + HttpDnsResolver.staticGateHosts[0];

    /**
     * True only when the gateway URL came from a successful DNS lookup. handleResult checks
     * connection codes only in that case, because only then is there a resolver list to refresh.
     */
    protected boolean useNewEngine = false;
    protected UrlListener urlListener;
    protected String nativeResourcePath = null;
    protected String avdResourcePath = null;
    /**
     * Zero means no native engine exists. newEngine deletes a non-zero handle before replacing it,
     * and delete resets it to zero.
     */
    protected long engineHandle = 0;
    
    protected StreamAudioPlayer audioPlayer = null;
    //sdk是否初始化
    protected volatile boolean engineReady = false;
    protected String warrantId;
    //传入的warrantId到期时间
    protected long warrantExpireTime;
    //提前多久提示warrantId超时，默认提前15分钟
    protected long warrantTimeoutSec = 15 * 60;
    //提前多久提示warrantId超时，默认提前10s
    protected long warrantTimeoutShortSec = 10;
    //录音中标志
    protected volatile boolean recording = false;
    //录音/评测结束标志
    protected boolean resultReceived = false;
    //引擎类型
    protected CoreProvideTypeEnum coreProvideType = CoreProvideTypeEnum.CLOUD;
    //离线资源选择
    protected OffLineSourceEnum offlineSource = OffLineSourceEnum.SOURCE_EN;
    protected String nativeResourceDir = null;
    protected String nativeResourceFolder = null;
    protected String resourceFileName;
    /**
     * Sample rate, sample width in bytes and channel count are written into the start JSON's audio
     * block and also shape the silent frame from getMuteAudio.
     */
    protected long sampleRate = 16000;
    protected int sampleBytes = 2;
    protected int channel = 1;
    //要保存录音文件的路径
    protected String wavPath;

    protected int saveAudio = 0;


    //引擎类型
    protected String serverTypeValue;
    //在线引擎参数说明
    protected String cloudUrl = "wss://" + HttpDnsResolver.allGateHosts[0];
    protected String cloudUrlFallback = "wss://" + HttpDnsResolver.allGateHosts[6];


    /**
     * Optional observers. audioListener gets binary frames from the native callback,
     * requestIdListener and recordIdListener both get the same request id after a start, and
     * vadListener gets the warrant expiry tip.
     */
    protected AudioDataListener audioListener;
    protected RequestIdListener requestIdListener;
    protected VadListener vadListener;
    protected ResourceBuilder recordIdListener;

    protected String authenServer;

    protected String playbackPath;

    protected long recordStartTime;
    protected long lastRecordTime;

    protected int soundIntensityEnable = 1;

    protected String compressType;

    protected long serverTimeout = 60;
    protected long connectTimeout = 20;

    /**
     * Written into the cloud block of engineConfig by addCloudInitJson together with the two
     * timeouts above, which are sent as-is.
     */
    protected int enableAsync = 0;
    protected int enableContonative = 0;
    //强制使用ws
    protected boolean useInsecureWs = false;

    protected long logEnable = 1;
    protected long logLevel = 3;

    /**
     * vadOn decides whether a vad block is added to the init and start JSON at all; vadEnable is
     * the value sent inside the start block when it is.
     */
    protected int vadEnable = 1;
    protected boolean vadOn = false;
    protected boolean sendMuteAudio = false;

    protected boolean resultNeedCheck = true;

    protected boolean controlDevice = false;

    protected int enableRetry = 1;

    /**
     * Milliseconds. buildAvdInitJson divides them by 30 and 50 before sending, so the defaults
     * become 66 and 40.
     */
    protected long maxBeginSil = 2000;
    protected long rightMargin = 2000;

    protected AudioTypeEnum audioType = AudioTypeEnum.WAV;
    protected AudioTypeForEvaEnum audioTypeForEva = AudioTypeForEvaEnum.WAV;

    /**
     * 从pcm文件流式访问两次发送之间的间隔（毫秒）
     **/
    protected long feedIntervalMs = 10;

    protected long timeoutSec = 60;

    protected int retryCount = 1;

    /**
     * Both are supplied by the caller through setEngineConfig and setStartConfig, usually built
     * with buildInitJson and buildStartJson. Later steps add keys to them in place, so they must
     * be non-null before newEngine runs or start is called.
     */
    protected JSONObject engineConfig = null;
    protected JSONObject startConfig = null;

    protected Context appContext;
    protected ZipMD5Manager zipMd5Manager;

    /**
     * A single thread runs the engine builds, so a rebuild queued after a DNS result never
     * overlaps an earlier one. delete shuts it down, and newEngine then returns without building.
     */
    protected ExecutorService executor;

    protected boolean forceAvdRefresh = false;

    /**
     * Sets up logging, the default recording folder, the crash file path and the resource unzip
     * manager. It does not create the native engine; that waits for createEngine.
     */
    protected BaseSingEngine(Context appContext) {
        Logger.i("BaseSingEngine", "BaseSingEngine Structure");
        // Keeps the application context rather than the caller's context, so the engine does not
        // hold on to an Activity.
        this.appContext = appContext.getApplicationContext();
        initLog(appContext);
        setWavPath(getRecordDir(appContext));
        FileStorage.initCrashFile(FileStorage.getRootDir(appContext.getApplicationContext())
                .getPath() + "/crash.txt");
        zipMd5Manager = new ZipMD5Manager(this.appContext);
        // Disk space errors raised while unzipping offline resources are reported to the listener
        // as error 70013.
        zipMd5Manager.setUnzipErrorListener(new ZipMD5Manager.UnzipErrorListener() {
            @Override
            public void onUnzipError() {
                notifyError(70013, "space is not enough");
            }
        });
        executor = Executors.newSingleThreadExecutor();
    }

    protected void initLog(Context appContext) {
        Logger.i("BaseSingEngine", "initLocalLog");
        Logger.setLocalLogName("studio_local_log");
        // Turns logcat output on and local file logging off. The file path is still set below, so
        // switchLog can turn file logging on later.
        this.switchLog(true, false);
        String filePath = FileStorage.getRootDir(appContext.getApplicationContext())
                .getPath();
        Logger.setLogPath(filePath);
    }

    public static String getRecordDir(Context appContext) {
        // Returns the record folder under the storage root with a trailing slash; the constructor
        // uses it as the default wavPath.
        return FileStorage.getRootDir(appContext.getApplicationContext()).getPath() + "/record/";
    }

    private void logInfo(String info) {
        Logger.e("BaseSingEngine", info);
    }

    private void logThreadId(String method, long threadId) {
        Logger.e(method, "线程ID：" + threadId);
    }

    /**
     * 不再使用，不必再调用此方法。createEngine方法兼容此方法全部功能。
     */
    @Deprecated
    public void createEngineDeprecated() {
        // Passes a sentinel user id that createEngine turns into an empty string before it reaches
        // the DNS resolver.
        this.createEngine("deprecatedCreateEngine");
    }

    /**
     * Chooses how the engine gets its gateway. A trial appKey goes straight to newEngine with
     * fixed URLs. CLOUD and AUTO start an asynchronous DNS lookup whose callbacks call newEngine
     * later. NATIVE and any other type call newEngine at once with the default cloud URLs. JSON
     * errors from newEngine are swallowed, so the caller only learns of failure through the
     * listener.
     */
    private void createEngine(String userId) {
        try {
            // A null or empty appKey becomes an empty string, so isTrialAccount and
            // checkAccountEnv can call methods on it safely.
            if (TextUtils.isEmpty(this.appKey)) {
                this.appKey = "";
            }
            if (TextUtils.isEmpty(userId)) {
                notifyError(70020, " init fail, please set userId");
            }
            String tempUserId = "";
            // The sentinel from createEngineDeprecated maps to an empty user id; any other value
            // is passed through unchanged.
            if (userId.equals("deprecatedCreateEngine")) {
                tempUserId = "";
            } else {
                tempUserId = userId;
            }

            // 检查是否是试用账号
            if (isTrialAccount()) {
                // 试用账号，直接使用固定服务器地址
                if (useInsecureWs) {
                    // The insecure trial path adds port 8080 to plain ws URLs. controlDevice picks
                    // the trialGateHosts entry; otherwise host 6 of allGateHosts is used.
                    String trialUrlPrimary = "ws://" + HttpDnsResolver.allGateHosts[6] + ":8080";
                    String trialUrlBackup = "ws://" + HttpDnsResolver.trialGateHosts[0] + ":8080";
                    newEngine(false, controlDevice ? trialUrlBackup : trialUrlPrimary);
                } else {
                    // The secure trial path picks cloudUrlPrimary (the first trial host) when
                    // controlDevice is set, and cloudUrlFallback otherwise.
                    newEngine(false, controlDevice ? cloudUrlPrimary : cloudUrlFallback);
                }
                // Trial accounts never use DNS, so useNewEngine stays false and handleResult never
                // refreshes IPs for them.
                return;
            }

            // AUTO shares the CLOUD branch because an AUTO engine may also go to the cloud.
            // selectServerType makes the final cloud or native choice at each start.
            switch (coreProvideType) {
                case AUTO:
                case CLOUD:
                    //解析httpDns
                    this.dnsResolver = new HttpDnsResolver(appContext, appKey, tempUserId,
                            "187654",
                            getDeviceId(), warrantId, controlDevice, dnsForceRefresh);
                    // Registers this engine before resolve so that the onHttpDnsSuccess or
                    // onHttpDnsFail callback can reach newEngine.
                    dnsResolver.setListener(this);
                    if (dnsResolver != null) {
                        dnsResolver.resolve();
                    }
                    break;
                case NATIVE:
                default:
                    // Native engines still get a cloud URL. buildEngineJson ignores it for NATIVE,
                    // and checkAccountEnv skips its URL check for NATIVE.
                    newEngine(false, controlDevice ? cloudUrlBackup : cloudUrl);
                    break;
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * 创建Engine，调用ssound_new
     *
     * @param gatewayUrl 服务地址
     */
    private void newEngine(boolean isUseNewEngine, final String gatewayUrl) throws JSONException {
        Logger.i("BaseSingEngine", "newEngine");
        // Records whether this URL came from DNS; handleResult reads it to decide whether
        // connection errors should refresh the IP list.
        useNewEngine = isUseNewEngine;
        if (this.urlListener != null) {
            // The URL is reported before the shutdown and account checks, so the listener may see
            // a URL for which no engine is ever built.
            urlListener.onUrl(gatewayUrl);
        }
        // After delete has shut the executor down, a late DNS callback must not submit work,
        // because execute would be rejected.
        if (executor.isShutdown()) {
            return;
        }

        // A mismatch between trial and commercial environments has already been reported as 70016
        // by checkAccountEnv, so building simply stops.
        if (!checkAccountEnv(gatewayUrl)) {
            return;
        }
        // Building the config and the ssound_new call run on the executor thread, so callers of
        // createEngine and the DNS callbacks return at once and learn the outcome through onReady
        // or an error.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    logInfo("before buildEngine");
                    // The order matters: cloud and native blocks, then VAD, then the service log
                    // level, all added to engineConfig before it is serialized for ssound_new.
                    BaseSingEngine.this.buildEngineJson(gatewayUrl);
                    logInfo("after buildEngine and before buildAvd");
                    BaseSingEngine.this.buildAvdInitJson();
                    logInfo("after buildAvd and before ssound_new");
                    BaseSingEngine.this.addLogLevel();
                    logInfo("NewCfg" + BaseSingEngine.this.engineConfig.toString());
                    // Releases the previous native engine, for example one built before a DNS
                    // refresh, before the handle is replaced.
                    if (BaseSingEngine.this.engineHandle != 0) {
                        SSound.ssound_delete(BaseSingEngine.this.engineHandle);
                        BaseSingEngine.this.engineHandle = 0;
                    }
                    BaseSingEngine.this.engineHandle = SSound.ssound_new(BaseSingEngine.this.engineConfig.toString(), BaseSingEngine.this.appContext);
                    logInfo("after ssound_new");
                    // A zero handle means ssound_new rejected the config. engineReady stays false,
                    // so start keeps answering 60002.
                    if (BaseSingEngine.this.engineHandle == 0) {
                        notifyError(60001, " init fail, please check param");
                        return;
                    }
                    audioPlayer = StreamAudioPlayer.getInstance();
                    // The ready flag is set before notifyReady so that a listener calling start
                    // from onReady passes the engineReady check.
                    engineReady = true;
                    notifyReady();

                    logThreadId("ssound_new", Thread.currentThread().getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 检查是否是试用账号
     *
     * @return true-试用账号，false-商用账号
     */
    private boolean isTrialAccount() {
        // An appKey counts as trial when it starts with the letter "t". It needs a non-null
        // appKey, which createEngine and buildInitJson provide.
        return appKey.startsWith("t");
    }

    /**
     * Returns the stored device id if there is one. Otherwise it builds a seed from the platform
     * tag, sdkVersion, appKey, the current millis and a random number, then stores and returns its
     * MD5. nextInt(990000) gives 0 to 989999, so randomKey falls between 10000 and 999999.
     */
    private String getDeviceId() {
        DeviceIdStore mRecordID = DeviceIdStore.getInstance(appContext);

        String uid = mRecordID.getDeviceId();
        if (!TextUtils.isEmpty(uid)) {
            TraceLogger.log("BaseSingEngine", "uid: " + uid);
            return uid;
        }

        Random rnd = new Random();
        int randomKey = rnd.nextInt(990000) + 10000;
        String instanceKey = "Android" + sdkVersion + appKey + System.currentTimeMillis() + randomKey;
        Logger.e("BaseSingEngine", instanceKey);
        String strMD5 = FileHasher.md5(instanceKey);

        TraceLogger.log("BaseSingEngine", "strMD5: " + strMD5);
        mRecordID.saveDeviceId(strMD5);
        return strMD5;
    }

    /**
     * httpdns返回
     *
     * @param ipList server ip list
     */
    @Override
    public void onHttpDnsSuccess(String ipList) {
        // The resolved value is used directly as the host. Insecure mode adds ws and port 8080,
        // otherwise wss with no port is used.
        Logger.i("BaseSingEngine", "httpDNSDataSuccess ip: " + ipList);
        try {
            String url;
            if (useInsecureWs) {
                //使用ws,返回结果拼写端口
                url = "ws://" + ipList + ":8080";
            } else {
                url = "wss://" + ipList;
            }
            // Passing true marks the engine as DNS-backed, which lets handleResult ask the
            // resolver for fresh IPs on connection errors.
            newEngine(true, url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * httpdns失败返回
     */
    @Override
    public void onHttpDnsFail() {
        // Falls back to the fixed default gateways, choosing the backup host when controlDevice is
        // set. The false flag means later connection errors trigger no DNS refresh.
        Logger.i("BaseSingEngine", "httpDNSDataFail");
        try {
            if (useInsecureWs) {
                String defaultPrimary = "ws://" + HttpDnsResolver.allGateHosts[0] + ":8080";
                String defaultBackup = "ws://" + HttpDnsResolver.staticGateHosts[0] + ":8080";
                newEngine(false, controlDevice ? defaultBackup : defaultPrimary);
            } else {
                newEngine(false, controlDevice ? cloudUrlBackup : cloudUrl);
            }
        } catch (JSONException e) {
            Logger.i("BaseSingEngine", "httpDNSDataFail Excption");
        }
    }

    /**
     * 对于试用/商用环境与账号不匹配进行通知
     */
    private boolean checkAccountEnv(String serverUrl){
        // 离线不校验
        if ( coreProvideType == CoreProvideTypeEnum.NATIVE) {
            // Offline engines talk to no gateway, so their environment is never checked.
            return true;
        }
        // A commercial key is refused on a URL containing "trial", and a trial key is refused on
        // any URL without it. An empty appKey matches neither branch and is accepted.
        if (!TextUtils.isEmpty(appKey) && !isTrialAccount()) {
            if (serverUrl.contains("trial")){
                notifyError(70016, " The account does not match the environment");
                return false;
            }
        } else if (!TextUtils.isEmpty(appKey) && isTrialAccount()) {
            if (!serverUrl.contains("trial")){
                notifyError(70016, " The account does not match the environment");
                return false;
            }
        }
        return true;
    }

    /**
     * 构建云端，离线引擎相关配置到init Json
     *
     * @throws JSONException
     */
    private void buildEngineJson(String serverUrl) throws JSONException {
        Logger.i("BaseSingEngine", "buildEngineJson");
        // AUTO puts both the cloud and native blocks into engineConfig, so one native engine can
        // serve either mode; selectServerType chooses per start.
        if (coreProvideType == CoreProvideTypeEnum.AUTO) {
            //cloud and offline is auto
            addCloudInitJson(serverUrl);
            addNativeInitJson();
        } else if (coreProvideType == CoreProvideTypeEnum.CLOUD) {
            addCloudInitJson(serverUrl);
        } else if (coreProvideType == CoreProvideTypeEnum.NATIVE) {
            addNativeInitJson();
        }
    }

    /**
     * 构建云端引擎相关配置到init Json
     *
     * @throws JSONException
     */
    private void addCloudInitJson(String serverUrl) throws JSONException {
        Logger.i("BaseSingEngine", "addCloudInitJson");
        // Builds a fresh cloud block each time and replaces any earlier "cloud" key, so a rebuild
        // after a DNS refresh carries the new server URL.
        JSONObject cloud = new JSONObject();
        cloud.put("enable", 1)
                .put("server", serverUrl)
                .put("connectTimeout", connectTimeout)
                .put("serverTimeout", serverTimeout)
                .put("enableAsync", enableAsync);
        engineConfig.put("cloud", cloud);
    }

    /**
     * 构建离线引擎相关配置到init Json
     */
    private void addNativeInitJson() throws JSONException {
        // The native block is rebuilt on every newEngine run, which runs the unzip step again.
        Logger.i("BaseSingEngine", "addNativeInitJson");
        //资源缓存路径构建
        engineConfig.put("native", buildNativePath());
    }

    /**
     * 创建资源缓存路径，解压失败时重试一次
     */
    private JSONObject buildNativePath() {
        // Unzips the offline resource zip into resDir and turns the unpacked folder into the
        // native JSON. On a first failure it clears nativeResourceDir and tries once more with the
        // same resDir. On a second failure it deletes any live engine and reports 70014.
        Logger.i("BaseSingEngine", "buildNativePath");
        final String resDir = getNativeResourceDir();
        JSONObject jsonPath = getNativeZipResPath(nativeResourcePath = zipMd5Manager.unzipResource(getResourceName(),
                nativeResourceFolder, resDir, offlineSource, new ZipMD5Manager.UnzipFailCallback() {
                    @Override
                    public void onUnzipFail(Exception e) {
                        BaseSingEngine.this.nativeResourceDir = "";
                        Logger.e("BaseSingEngine", "第一次解析zip资源失败 ： error_msg = " + e.toString());
                        BaseSingEngine.this.nativeResourcePath = BaseSingEngine.this.zipMd5Manager.unzipResource(
                                BaseSingEngine.this.getResourceName(), BaseSingEngine.this.nativeResourceFolder, resDir,
                                BaseSingEngine.this.offlineSource, new ZipMD5Manager.UnzipFailCallback() {
                                    @Override
                                    public void onUnzipFail(Exception e) {
                                        String message = e.getMessage();
                                        Logger.e("BaseSingEngine", "第二次解析zip资源失败 ： error_msg = "
                                                + message + " cause = " + e.getCause()
                                                + " LocalizedMessag = " + e.getLocalizedMessage());
                                        if (BaseSingEngine.this.engineHandle != 0) {
                                            BaseSingEngine.this.delete();
                                        }
                                        BaseSingEngine.this.notifyError(70014, message);
                                    }
                                }).toString();
                    }
                }).toString());

        Logger.e("BaseSingEngine", "buildNativePath: " + jsonPath.toString());
        return jsonPath;
    }

    /**
     * 离线资源目录
     */
    private String getNativeResourceDir() {
        // A custom nativeResourceDir wins. Otherwise the zip name without its last extension is
        // used under the resource directory, so "resource_en.zip" unpacks into ".../resource_en".
        return !TextUtils.isEmpty(nativeResourceDir) ? nativeResourceDir :
                new File(FileStorage.getResourceDir(appContext),
                        getResourceName().replaceAll("\\.[^.]*$", "")).getPath();
    }

    /**
     * 离线资源zip文件名
     */
    public String getResourceName() {
        // A custom resourceFileName overrides the default chosen by offlineSource. English maps to
        // resource_en.zip, Chinese to resource_cn.zip, and any other source, including
        // SOURCE_BOTN, to resource.zip.
        String resourceName;
        if (!TextUtils.isEmpty(resourceFileName)) {
            resourceName = resourceFileName;
        } else {
            if (offlineSource == OffLineSourceEnum.SOURCE_EN) {
                resourceName = "resource_en.zip";
            } else if (offlineSource == OffLineSourceEnum.SOURCE_CH) {
                resourceName = "resource_cn.zip";
            } else {
                resourceName = "resource.zip";
            }
        }
        Logger.d("BaseSingEngine", "resourceName: " + resourceName);
        return resourceName;
    }

    /**
     * 创建离线资源路径json
     */
    private JSONObject getNativeZipResPath(String localResourcePath) {
        Logger.d("BaseSingEngine", "localResourcePath: " + localResourcePath);
        JSONObject nativeZipJson = new JSONObject();
        try {
            // shareType tells the native engine which language set to expect. authenServer is
            // added only when it has been set.
            nativeZipJson.put("shareType", offlineSource.getValue());
            if (!TextUtils.isEmpty(authenServer)) {
                nativeZipJson.put("authenServer", authenServer);
            }
            // SOURCE_BOTN scans the same bin folder twice, once for the chn-prefixed files and
            // once for the eng-prefixed ones, and puts both sets of keys into the same JSON.
            switch (offlineSource) {
                case SOURCE_BOTN: {
                    addChnResourcePaths(nativeZipJson, localResourcePath);
                    addEngResourcePaths(nativeZipJson, localResourcePath);
                    break;
                }
                case SOURCE_CH: {
                    addChnResourcePaths(nativeZipJson, localResourcePath);
                    break;
                }
                case SOURCE_EN:
                default: {
                    addEngResourcePaths(nativeZipJson, localResourcePath);
                    break;
                }
            }
        } catch (JSONException e) {
            Logger.e("BaseSingEngine", "getNativeZipResPath2 exception, msg: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        Logger.i("BaseSingEngine", "nativeZipJson: " + nativeZipJson);
        return nativeZipJson;
    }

    /**
     * Lists <path>/eval/bin and maps each file starting with "chn" to a score key taken from its
     * second dot-separated part. "chn.wrd.bin" becomes cn.word.score, "chn.snt.bin" becomes
     * cn.sent.score, and "chn.pred.bin" becomes cn.pred.score. A name with no dot is logged and
     * skipped, and a missing folder makes listFiles return null and ends the scan.
     */
    private void addChnResourcePaths(JSONObject nativeZipJson, String localResourcePath) {
        Logger.i("BaseSingEngine", "addResourcePathForCHN");
        try {
            File fileDir = new File(localResourcePath + "/eval/bin");
            File[] files = fileDir.listFiles();
            if (files == null) {
                Logger.e("BaseSingEngine", "chn resource, bin file is empty");
                return;
            }
            for (int i = 0; i < files.length; i++) {
                String fileName = files[i].getName();
                if (fileName.startsWith("chn")) {
                    String[] arr = fileName.split("\\.");
                    if (arr.length >= 2) {
                        String name = arr[1];
                        String serverName = "";
                        if (TextUtils.equals("wrd", name)) {
                            serverName = "cn.word.score";
                        } else if (TextUtils.equals("snt", name)) {
                            serverName = "cn.sent.score";
                        } else {
                            serverName = "cn." + name + ".score";
                        }
                        // Two files with the same second part map to the same key, so put keeps
                        // whichever comes last in the listFiles order.
                        nativeZipJson.put(serverName, buildResourceJson(localResourcePath + "/eval/bin/" + fileName));
                    } else {
                        Logger.e("BaseSingEngine", "chn resource, arr.length < 2, fileName: " + fileName);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.e("BaseSingEngine", "addResourcePathForCHN exception, msg: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Same scan as the Chinese version, but for files starting with "eng" and keys under the "en."
     * prefix. "eng.wrd.bin" becomes en.word.score and "eng.snt.bin" becomes en.sent.score.
     */
    private void addEngResourcePaths(JSONObject nativeZipJson, String localResourcePath) {
        Logger.i("BaseSingEngine", "addResourcePathForENG");
        try {
            File fileDir = new File(localResourcePath + "/eval/bin");
            File[] files = fileDir.listFiles();
            if (files == null) {
                Logger.e("BaseSingEngine", "eng resource, bin file is empty");
                return;
            }
            for (int i = 0; i < files.length; i++) {
                String fileName = files[i].getName();
                if (fileName.startsWith("eng")) {
                    String[] arr = fileName.split("\\.");
                    if (arr.length >= 2) {
                        String name = arr[1];
                        String serverName = "";
                        if (TextUtils.equals("wrd", name)) {
                            serverName = "en.word.score";
                        } else if (TextUtils.equals("snt", name)) {
                            serverName = "en.sent.score";
                        } else {
                            serverName = "en." + name + ".score";
                        }
                        nativeZipJson.put(serverName, buildResourceJson(localResourcePath + "/eval/bin/" + fileName));
                    } else {
                        Logger.e("BaseSingEngine", "eng resource, arr.length < 2, fileName: " + fileName);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.e("BaseSingEngine", "addResourcePathForENG exception, msg: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /***
     * 拼装资源json
     */
    private JSONObject buildResourceJson(String filePath) {
        // Wraps one resource file path as {"res": path}, the entry shape the native block uses for
        // every score key.
        JSONObject ojson = new JSONObject();
        try {
            ojson.put("res", filePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ojson;
    }

    /**
     * 创建VAD配置json
     */
    private void buildAvdInitJson() throws JSONException {
        Logger.i("BaseSingEngine", "buildAvdInitJson");
        if (vadOn) {
            JSONObject vadJson = new JSONObject();
            vadJson.put("enable", 1);
            vadJson.put("res", getAvdPath());
            // Integer division of the millisecond settings. The default 2000 ms gives maxBeginSil
            // 66 (2000/30) and rightMargin 40 (2000/50).
            vadJson.put("maxBeginSil", maxBeginSil / 30);
            vadJson.put("rightMargin", rightMargin / 50);
            engineConfig.put("vad", vadJson);
        }
    }

    private String getAvdPath() throws JSONException {
        Logger.i("BaseSingEngine", "buildAvdPath");
        // The VAD resource path is looked up once and cached. forceAvdRefresh makes every build
        // look it up again, which picks up a change to VadConfig.resourceName.
        if (forceAvdRefresh) {
            avdResourcePath = FileStorage.getResourcePath(appContext, VadConfig.resourceName);
        } else if (avdResourcePath == null) {
            avdResourcePath = FileStorage.getResourcePath(appContext, VadConfig.resourceName);
        }
        return avdResourcePath;
    }

    /**
     * 从服务配置读取日志级别写入init Json
     */
    private void addLogLevel() {
        // When the report service has a log level for this SDK, it replaces the logLevel that
        // buildInitJson wrote into engineConfig. Any missing link in the chain leaves the caller's
        // value in place.
        ReportClient reportClient = ReportClient.getInstance();
        if (reportClient == null) {
            return;
        }
        ServiceConfigEntity serviceConfig = reportClient.getServiceConfig();
        if (serviceConfig == null) {
            return;
        }
        ServiceConfigEntity.GingerSdkBean config = serviceConfig.getGingerSdk();
        if (config == null) {
            return;
        }
        int logLevel = config.getLogLevel();
        try {
            engineConfig.put("logLevel", logLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断warrantId是否即将到期
     */
    private boolean isWarrantTimeout(boolean isTimeOut) {
        // True when the warrant expires within the lead time, and only when a warrantId is set.
        // With expiry 10000 and now 9995, the short check gives 9995+10 >= 10000, true. The long
        // check (900 s) turns true from now = 9100.
        long nowTime = System.currentTimeMillis() / 1000;
        long timeToTip;
        if (isTimeOut) {
            timeToTip = warrantTimeoutShortSec;
        } else {
            timeToTip = warrantTimeoutSec;
        }
        boolean isTimeout = nowTime + timeToTip >= warrantExpireTime && !TextUtils.isEmpty(warrantId);
        Logger.i("BaseSingEngine", "isTipWarrantTimeout: " + isTimeout);
        return isTimeout;
    }

    private void buildAvdStartJson() {
        Logger.i("BaseSingEngine", "buildAvdStartJson");
        try {
            if (vadOn) {
                JSONObject vad = new JSONObject();
                // Sent per start, and only when vadOn also put a vad block into the init config.
                vad.put("vadEnable", vadEnable);
                startConfig.put("vad", vad);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets serverTypeValue, which handleRecordData reads to apply cloud length limits. Only AUTO
     * writes into startConfig, and it picks native when no network is available and cloud
     * otherwise.
     */
    private void selectServerType() {
        Logger.i("BaseSingEngine", "selectServerTypeWhenAuto");
        try {
            if (this.coreProvideType == CoreProvideTypeEnum.CLOUD) {
                this.serverTypeValue = CoreProvideTypeEnum.CLOUD.getValue();
            } else if (this.coreProvideType == CoreProvideTypeEnum.NATIVE) {
                this.serverTypeValue = CoreProvideTypeEnum.NATIVE.getValue();
            } else if (!NetworkChecker.getInstance().isNetworkAvailable(this.appContext)) {
                this.startConfig.put("coreProvideType", CoreProvideTypeEnum.NATIVE.getValue());
                this.serverTypeValue = CoreProvideTypeEnum.NATIVE.getValue();
            } else {
                this.startConfig.put("coreProvideType", CoreProvideTypeEnum.CLOUD.getValue());
                this.serverTypeValue = CoreProvideTypeEnum.CLOUD.getValue();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears resultReceived, then opens a native session with startConfig. The callback turns JSON
     * messages into strings for onEngineEvent and passes binary frames to audioListener, where a
     * null or empty frame means audio end. A non-zero result stops the recorder. An exception
     * gives -1.
     */
    private int startSSound(byte[] resultId) {
        Logger.i("BaseSingEngine", "SSoundStart");

        try {
            resultReceived = false;
            logThreadId("ssound_ssound_start_test", Thread.currentThread().getId());
            int result = SSound.ssound_start(this.engineHandle,
                    this.startConfig.toString(), resultId, new SSound.ssound_callback() {
                        @Override
                        public int run(byte[] id, final int messageType, final byte[] buf, final int buflen) {
                            logThreadId("ssound_ssound_start", Thread.currentThread().getId());
                            if (messageType == SSound.SSOUND_MESSAGE_TYPE_JSON) {
                                // The payload is trimmed before dispatch. An empty result is only
                                // written to the native log and is still passed to onEngineEvent.
                                String result = new String(buf, 0, buflen).trim();
                                if (result.isEmpty()) {
                                    SSound.ssound_log(BaseSingEngine.this.engineHandle, " empty result：" + result);
                                }
                                // The native id bytes are trimmed of padding; a null id becomes
                                // the literal "empty".
                                String resultId = BaseSingEngine.this.idToString(id);
                                BaseSingEngine.this.onEngineEvent(resultId, result);
                            } else if (messageType == SSound.SSOUND_MESSAGE_TYPE_BIN) {
                                if (buf == null || buflen == 0) {
                                    if (audioListener != null) {
                                        audioListener.onAudioEnd();
                                    }
                                } else {
                                    if (audioListener != null) {
                                        audioListener.onAudioData(buf, buflen);
                                    }
                                }
                            }
                            return 0;
                        }
                    }, appContext);
            if (result != 0) {
                stopRecording();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Null ids become "empty", which is also the id every notifyError result carries.
     */
    private String idToString(byte[] id) {
        if (id == null) {
            return "empty";
        }
        return new String(id).trim();
    }

    /**
     * 获取静音片段，用于评测布点
     */
    private byte[] getMuteAudio() {
        // Makes one silent frame in the configured sample format; sendMuteFrame feeds it at the
        // start of an evaluation.
        return AudioSilenceGenerator.generate(sampleRate, sampleBytes, channel);
    }

    /**
     * 对录音数据做处理，云端评测时检查录音时长
     */
    private void handleRecordData(final byte[] buf, final int len) {
        // Feeds every buffer to the engine. On cloud sessions it also times the recording against
        // a limit set by the request's coreType: 18 s for English and Chinese words, 38 s for
        // English sentences, 295 s for the prediction types and Chinese sentences. The buffer is
        // fed before the check, and notifyRecordLengthOut fires again on each later buffer while
        // over the limit.
        Logger.i("BaseSingEngine", "playR");
        if (serverTypeValue != null
                && serverTypeValue.equals(CoreProvideTypeEnum.CLOUD.getValue())) {
            JSONObject add = startConfig.optJSONObject("request");
            String coreType = add != null ? add.optString("coreType") : null;
            long now = System.currentTimeMillis();
            // lastRecordTime is updated only on cloud sessions; native sessions leave it
            // unchanged.
            lastRecordTime = now;
            long recordTime = now - recordStartTime;
            if (coreType != null && coreType.equals(QuestionTypeEnum.EN_WORD_SCORE.getValue())) {
                feedAudio(buf, len);
                if (recordTime >= 18000) {
                    logInfo("record timeout : en word");
                    notifyRecordLengthOut();
                }
            } else if (coreType != null && coreType.equals(QuestionTypeEnum.EN_SENT_SCORE.getValue())) {
                feedAudio(buf, len);
                if (recordTime >= 38000) {
                    logInfo("record timeout : en sent");
                    notifyRecordLengthOut();
                }
            } else if (coreType != null && coreType.equals(QuestionTypeEnum.EN_PRED_SCORE.getValue())) {
                feedAudio(buf, len);
                if (recordTime >= 295000) {
                    logInfo("record timeout : en pred");
                    notifyRecordLengthOut();
                }
            } else if (coreType != null && coreType.equals(QuestionTypeEnum.CN_WORD_SCORE.getValue())) {
                feedAudio(buf, len);
                if (recordTime >= 18000) {

                    logInfo("record timeout : cn word");
                    notifyRecordLengthOut();
                }
            } else if (coreType != null && coreType.equals(QuestionTypeEnum.CN_SENT_SCORE.getValue())) {
                feedAudio(buf, len);
                if (recordTime >= 295000) {
                    logInfo("record timeout : cn sent");
                    notifyRecordLengthOut();
                }
            } else if (coreType != null && coreType.equals(QuestionTypeEnum.CN_PRED_SCORE.getValue())) {
                feedAudio(buf, len);
                if (recordTime >= 295000) {
                    logInfo("record timeout : cn pred");
                    notifyRecordLengthOut();
                }
            } else {
                feedAudio(buf, len);
            }
        } else {
            feedAudio(buf, len);
        }

    }

    /**
     * 发送录音数据
     */
    private void feedAudio(final byte[] buf, final int len) {
        // When the engine is not ready, for example after delete or a connection error in
        // handleResult, the buffer is dropped and a running recorder is stopped.
        if (!this.engineReady) {
            Logger.i("BaseSingEngine", "engine is delete, stop record");
            if (AudioRecorder.getInstance().isRecording()) {
                AudioRecorder.getInstance().stopRecord();
            }
        } else {
            // Null, zero-length or zero-len buffers are ignored without notifying anyone.
            if (buf != null && buf.length != 0 && len != 0) {
                //回调录音数据
                notifyRecordingBuffer(buf, len);

                // The listener still receives buffers that arrive after stopRecord, but they are
                // no longer passed to the native engine.
                if (!this.recording) {
                    return;
                }
                // A feed error, or a result that has already arrived, stops the recorder. The
                // native stop then runs through stopRecord.
                if (SSound.ssound_feed(this.engineHandle, buf, len) != 0 || resultReceived) {
                    stopRecording();
                }
            }
        }
    }

    /**
     * 处理结果，连接类错误时刷新httpDNS
     */
    protected void handleResult(String result) {
        // Marks the session as answered so that feedAudio stops the recorder on the next buffer.
        // The code check that follows runs only for DNS-backed engines with resultNeedCheck on.
        resultReceived = true;

        if (!this.resultNeedCheck) {
            return;
        }

        if (!useNewEngine) {
            return;
        }

        ResultBody resultBody = parseResult(result);
        // For these five result codes the resolver is asked for fresh IPs and the engine is marked
        // not ready. Until newEngine sets engineReady again, start is refused with 60002.
        if (resultBody.getCode() == 16385
                || resultBody.getCode() == 16386
                || resultBody.getCode() == 16387
                || resultBody.getCode() == 16388
                || resultBody.getCode() == 16389) {
            if (this.dnsResolver != null) {
                dnsResolver.refreshIpList();
                engineReady = false;
            }
        }


    }

    /**
     * Refuses to start while the engine is not ready (60002), while a session is recording
     * (70012), or when the warrant expires within 10 seconds (70017). If the warrant expires
     * within 15 minutes, the VAD listener gets a tip and the start goes on.
     */
    public void start() {
        Logger.i("BaseSingEngine", "startWithCustomAudio");

        if (!this.engineReady) {
            Logger.i("BaseSingEngine", "Engine is reIniting.");
            notifyError(60002, "Engine is reIniting.");
        } else if (this.recording) {
            Logger.i("BaseSingEngine", "Please try again later.");
            notifyError(70012, "Please try again later.");
        } else {
            if (isWarrantTimeout(true)) {
                Logger.i("BaseSingEngine", "warrantId timeout");
                notifyError(70017, "warrantId timeout");
                return;
            }

            if (isWarrantTimeout(false)) {
                if (vadListener != null) {
                    vadListener.onWarrantTimeoutTip();
                }
            }
            // The VAD and server-type choices are written into startConfig before it is
            // serialized, so they must come first.
            this.buildAvdStartJson();
            this.selectServerType();
            logInfo("StartCfg"+this.startConfig.toString());
            // The native side writes the request id into this 64-byte buffer; trimming removes the
            // unused padding.
            byte[] resultId = new byte[64];
            int result = this.startSSound(resultId);
            if (result != 0) {
                return;
            }

            notifyRequestId(new String(resultId).trim());
            notifyRecordId(new String(resultId).trim());

            // The start time is recorded only after a successful native start. handleRecordData
            // measures the cloud length limits from it.
            this.recordStartTime = System.currentTimeMillis();
            this.recording = true;

            this.notifyBegin();
            // The silent frame goes right after onBegin, ahead of any recorded audio.
            this.sendMuteFrame();
        }
    }

    /**
     * 是否静音片段布点
     */
    private void sendMuteFrame() {
        // Only WAV and MP3 evaluation formats get a silent lead-in, and only when sendMuteAudio is
        // on. The feed result is not checked.
        if (this.sendMuteAudio) {
            if (audioTypeForEva == AudioTypeForEvaEnum.WAV ||
                    audioTypeForEva == AudioTypeForEvaEnum.MP3) {
                //发送静音片段
                byte[] mute = this.getMuteAudio();
                SSound.ssound_feed(this.engineHandle, mute, mute.length);
                Logger.i("BaseSingEngine", "writing mute:   " + mute + "  ,length: " + mute.length);
            }
        }
    }

    /**
     * 喂音频接口，用来提供自动录音api输入
     *
     * @param buf 音频数据
     * @param len 长度
     */
    public void feedRecordData(byte[] buf, int len) {
        // Entry point for callers that supply their own audio; buffers go through the same length
        // checks as recorded audio.
        handleRecordData(buf, len);
    }

    public void stopRecord() {
        // The flag is cleared before the native stop so that buffers still arriving in feedAudio
        // are not fed after ssound_stop.
        this.recording = false;
        this.stopNative();

        this.notifyRecordStop();
    }

    public void cancelRecord() {
        // Same order as stopRecord, but the native session is cancelled rather than stopped.
        this.recording = false;
        this.cancelNative();
        this.notifyRecordStop();
    }

    /**
     * 以pcm文件作为音频输入进行评测
     *
     * @param pcmPath 音频文件路径
     */
    public void startWithPcmFile(String pcmPath) {
        // Blocks the calling thread while it streams a PCM file into a new session. It reads up to
        // 3072 bytes at a time into a 4096-byte buffer and sleeps feedIntervalMs between feeds. At
        // 16000 Hz, 2 bytes and mono, 3072 bytes is 96 ms of audio, so with the 10 ms default the
        // file goes in faster than real time. It sets neither recording nor recordStartTime and
        // sends no onBegin.
        Logger.i("BaseSingEngine", "startWithPCM: " + pcmPath);

        try {
            if (TextUtils.isEmpty(pcmPath)) {
                return;
            }
            if (!this.engineReady) {
                Logger.i("BaseSingEngine", "Engine is reIniting.");
                notifyError(60002, "Engine is reIniting.");
            } else if (this.recording) {
                Logger.i("BaseSingEngine", "Please try again later.");
                notifyError(70012, "Please try again later.");
            } else {
                if (isWarrantTimeout(true)) {
                    Logger.i("BaseSingEngine", "warrantId timeout");
                    notifyError(70017, "warrantId timeout");
                    return;
                }

                if (isWarrantTimeout(false)) {
                    if (vadListener != null) {
                        vadListener.onWarrantTimeoutTip();
                    }
                }

                this.selectServerType();

                logInfo("StartCfg"+this.startConfig.toString());

                byte[] requestId = new byte[64];
                int result = this.startSSound(requestId);
                // Nothing more happens on a failed native start; startSSound has already stopped
                // the recorder.
                if (result != 0) {
                } else {
                    notifyRequestId(new String(requestId).trim());
                    notifyRecordId(new String(requestId).trim());
                    byte[] buf = new byte[4096];
                    try (InputStream stream = new FileInputStream(pcmPath)) {
                        this.sendMuteFrame();

                        while (true) {
                            int ret = stream.read(buf, 0, 3072);
                            // The loop ends at end of file or on the first feed error, and the
                            // session is then stopped normally.
                            if (ret <= 0 || SSound.ssound_feed(this.engineHandle, buf, ret) != 0) {
                                break;
                            }

                            Thread.sleep(this.feedIntervalMs);
                        }

                    } catch (IOException e) {
                        notifyError(70011, "feed audio data fail");
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag so callers can see it. The session is still
                        // stopped below.
                        Thread.currentThread().interrupt();
                    }
                    // Runs after a read error or an interrupt as well, so the session is always
                    // closed once it has started.
                    this.stopNative();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止引擎 cancel
     */
    private void cancelNative() {
        Logger.i("BaseSingEngine", "cancelNative");
        // A non-zero result from the native cancel is reported as 70003.
        if (SSound.ssound_cancel(this.engineHandle) != 0) {
            notifyError(70003, "cancel error");
        }
        logThreadId("ssound_cancel", Thread.currentThread().getId());
    }

    /**
     * Stops only the shared recorder; the native session is stopped later through stopRecord.
     */
    public void stopRecording() {
        Logger.i("BaseSingEngine", "stop");
        AudioRecorder.getInstance().stop();
    }

    /**
     * 停止引擎 调用stop
     */
    private void stopNative() {
        // The timing logs show how long the native stop blocks; a non-zero result is reported as
        // 70002.
        Logger.i("BaseSingEngine", "stopNative");
        long stopTime = System.currentTimeMillis();
        Logger.e("BaseSingEngine", "stopNative: start   : " + stopTime);

        int result = SSound.ssound_stop(this.engineHandle);
        Logger.e("BaseSingEngine", "stopNative:  end    : " + (System.currentTimeMillis() - stopTime));
        if (result != 0) {
            notifyError(70002, "engine stop error");
        }
        logThreadId("ssound_stop", Thread.currentThread().getId());
    }

    /**
     * 删除引擎 调用delete
     */
    public void delete() {
        // Final teardown. It marks the engine not ready, frees the native handle, detaches the DNS
        // callback and shuts the executor, so later DNS results or createEngine calls build
        // nothing. The delete error is reported before the listeners are cleared, so it still
        // reaches the listener.
        Logger.i("BaseSingEngine", "delete");
        this.engineReady = false;
        this.recording = false;
        int result = SSound.ssound_delete(this.engineHandle);

        engineHandle = 0;
        if (result != 0) {
            this.notifyError(70010, "delete error");
        }
        logThreadId("ssound_delete", Thread.currentThread().getId());
        if (dnsResolver != null) {
            dnsResolver.setListener(null);
        }
        executor.shutdown();

        this.listener = null;
        this.resultCallback = null;
        this.urlListener = null;
    }

    /**
     * 通知开始数据返回
     */
    protected void notifyBegin() {
        // Like the other notify methods below, this does nothing when no listener is set.
        if (this.listener != null) {
            this.listener.onBegin();
        }
    }


    protected void notifyResult(JSONObject resultJson) {
        if (this.listener != null) {
            Logger.e("BaseSingEngine", "notifyResult: ");
            this.listener.onResult(resultJson);
        }
    }

    /**
     * 数据返回错误
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    protected void notifyError(int errorCode, String errorMsg) {
        // Errors raised by the engine itself have no native request id, so they carry "empty".
        this.notifyErrorWithId(errorCode, errorMsg, this.idToString(null));
    }

    protected void notifyErrorWithId(int errorCode, String errorMsg, String requestIdByCloud) {
        // Error-only results leave the audio URL, core type and raw result unset, unlike
        // parseResult, which fills them with empty strings.
        ResultBody resultBody = new ResultBody();
        resultBody.setCode(errorCode);
        resultBody.setMessage(errorMsg);

        resultBody.setRequestId(requestIdByCloud);
        this.notifyEnd(resultBody);
    }

    protected void notifyResultWithId(String requestIdByCloud, String resultStr) {
        // The request id from the native callback replaces the empty one that parseResult sets.
        ResultBody resultBody = parseResult(resultStr);
        resultBody.setRequestId(requestIdByCloud);
        this.notifyEnd(resultBody);
    }

    /**
     * 解析评测返回结果 转换为result body对象
     *
     * @param result json结果
     * @return result body 对象
     */
    protected ResultBody parseResult(String result) {
        // Reads errId into the code and error into the message. A body that is not JSON, or JSON
        // without errId, keeps code -1 and an empty message. The raw string is always kept as the
        // result.
        String info = "";
        int rst = -1;
        try {
            JSONObject resultJson = new JSONObject(result);
            if (resultJson.has("errId")) {
                rst = resultJson.optInt("errId");
            }
            if (resultJson.has("error")) {
                info = resultJson.optString("error");
            }
        } catch (Exception e) {
            // 非json结果，错误信息保持为空
        }
        ResultBody resultBody = new ResultBody();
        resultBody.setAudioUrl("");
        resultBody.setCoreType("");
        resultBody.setCode(rst);
        resultBody.setMessage(info);
        resultBody.setRequestId("");
        resultBody.setResult(result);
        return resultBody;
    }

    /**
     * 结束
     */
    protected void notifyEnd(ResultBody resultBody) {

        // A non-zero code is logged and may be uploaded; the listener gets onEnd whatever the code
        // is.
        if (resultBody.getCode() != 0) {
            Logger.e("BaseSingEngine",
                    String.format("errorCode:%d;\terrorMsg:%s;",
                            resultBody.getCode(), resultBody.getMessage()));
            uploadCrash(resultBody.getCode());
        }

        if (listener != null) {
            listener.onEnd(resultBody);
        }
    }

    /**
     * Uploads the local log only when the report client exists, SDK reporting is on and the code
     * is not in the ignore list. A successful upload's task id is reported together with appKey
     * and the last userId from buildStartJson.
     */
    private void uploadCrash(final int errorCode) {
        final ReportClient reportClient = ReportClient.getInstance();
        if (reportClient == null) {
            return;
        }
        //判断崩溃信息上传是否开启
        if (!reportClient.isSdkEnabled()) {
            return;
        }
        //判断当前错误码过滤设置是否需要上传
        if (ErrorCodeFilter.getIgnoredCodes().contains(errorCode)) {
            return;
        }
        authenticate(appContext, appKey, userId, new UploadCallback() {
            @Override
            public void onUploadResult(int code, String taskId) {
                if (code == 0) {
                    reportClient.reportTask(String.
                            format("appKey: %s, userId:%s, taskId: %s",
                            appKey, userId, taskId));
                } else {
                    Logger.e("BaseSingEngine", "auto upload crash failed, code: " + code);
                }
            }
        });
    }

    /**
     * 更新音量
     *
     * @param volume 当前音量
     */
    protected void notifyVolume(final int volume) {
        if (listener != null) {
            listener.onUpdateVolume(volume);
        }
    }

    /**
     * 头部无语音超时
     */
    protected void notifyFrontVadTimeout() {
        if (listener != null) {
            listener.onFrontVadTimeOut();
        }
    }

    /**
     * 尾部无语音超时
     */
    protected void notifyBackVadTimeout() {
        if (listener != null) {
            listener.onBackVadTimeOut();
        }
    }

    /**
     * 回调录音数据
     */
    protected void notifyRecordingBuffer(byte[] buf, int length) {
        if (listener != null) {
            listener.onRecordingBuffer(buf, length);
        }
    }

    protected void notifyRecordLengthOut() {
        if (listener != null) {
            listener.onRecordLengthOut();
        }
    }

    /**
     * 引擎就绪
     */
    protected void notifyReady() {
        if (listener != null) {
            listener.onReady();
        }
    }

    protected void notifyPlayCompleted() {
        if (listener != null) {
            listener.onPlayCompeleted();
        }
    }

    protected void notifyRecordStop() {
        if (this.listener != null) {
            this.listener.onRecordStop();
        }
    }


    protected void notifyExtraResult(JSONObject resultJson) {
        // Extra results reach only listeners that also implement ResultListener; plain
        // EngineListener instances never see them.
        if (this.listener != null
                && this.listener instanceof ResultListener) {
            ResultListener resultListener = (ResultListener) this.listener;
            resultListener.onExtraResult(resultJson);
        }
    }

    /**
     * Both id notifiers get the same trimmed id from the start buffer.
     */
    private void notifyRequestId(String resultId) {
        if (this.requestIdListener != null) {
            this.requestIdListener.onRequestId(resultId);
        }
    }

    private void notifyRecordId(String resultId) {
        if (this.recordIdListener != null) {
            this.recordIdListener.onRecordId(resultId);
        }
    }

    /*************************************set association**************************************/

    /**
     * 回调接口listener
     *
     * @param listenner engine listener
     */
    public void setListener(EngineListener listenner) {
        this.listener = listenner;
    }

    /**
     * 提供资源模块切换
     */
    public void setServerType(CoreProvideTypeEnum type) {
        // Must be called before createEngine, which reads coreProvideType to choose DNS or a
        // direct build, and before buildStartJson, which copies its value.
        Logger.i("BaseSingEngine", "setServerType: " + type.getValue());
        this.coreProvideType = type;
    }

    /**
     * engine超时时间
     */
    public void setServerTimeout(long timeout) {
        Logger.i("BaseSingEngine", "setServerTimeout: " + timeout);
        this.serverTimeout = timeout;
    }

    /**
     * 控制日志开关
     *
     * @param androidLogOn 控制logcat log
     * @param localLogOn   是否本地log开关
     */
    public void switchLog(boolean androidLogOn, boolean localLogOn) {
        Logger.i("BaseSingEngine", "switchLog, androidLogOn: " + androidLogOn + ", localLogOn: " + localLogOn);
        Logger.switchLog(androidLogOn, localLogOn);
    }

    /**
     * SSound log开关 默认1
     */
    public void setLogEnable(long logEnable) {
        Logger.i("BaseSingEngine", "setLogEnable: " + logEnable);
        this.logEnable = logEnable;
    }

    /**
     * SSound 引擎log级别
     */
    public void setLogLevel(long logLevel) {
        Logger.i("BaseSingEngine", "setLogLevel: " + logLevel);
        this.logLevel = logLevel;
    }

    /**
     * 开启VAD
     */
    public void setOpenVad(boolean openVAD, String resourceName) {
        // The resource name is written to a static field on VadConfig, so it is shared by every
        // engine instance. Turning VAD off leaves the previous name in place.
        Logger.i("BaseSingEngine", "setOpenVad isOpenVAD: " + openVAD + "  resourceName: " + resourceName);
        this.vadOn = openVAD;
        if (openVAD) {
            VadConfig.resourceName = resourceName;
        }
    }

    /**
     * 是否控制设备
     */
    public void setControlDevice(boolean isControlDevice) {
        // Read when a gateway URL is chosen, so it has to be set before createEngine to take
        // effect.
        Logger.i("BaseSingEngine", "setIsControlDevice: " + isControlDevice);
        this.controlDevice = isControlDevice;
    }

    /**
     * 设置wav保存路径
     *
     * @param wavPath wav保存路径
     */
    public void setWavPath(String wavPath) {
        Logger.i("BaseSingEngine", "setWavPath: " + wavPath);
        this.wavPath = wavPath;
    }

    /**
     * 上传崩溃信息
     *
     * @param context 上下文
     * @param appKey  appKey
     */
    public static void authenticate(Context context, String appKey,
                                    String userId, UploadCallback uploadListener) {
        // Delegates to the shared LogUploader; the result comes back through uploadListener.
        LogUploader.getInstance().upload(context, appKey, userId, uploadListener);
    }

    /*************************************set association**************************************/

    /**
     * 强制刷新DNS
     */
    public void enableDnsRefresh() {
        // The flag is passed to the resolver only when createEngine constructs it, so it must be
        // set before createEngine.
        this.dnsForceRefresh = true;
    }

    /**
     * 构建初始化信息
     *
     * @param appKey    appKey
     * @param secretKey secretKey
     */
    public JSONObject buildInitJson(String appKey,
                                    String secretKey) throws JSONException {
        Logger.i("BaseSingEngine", "buildInitJson appKey: " + appKey);
        // A missing key is reported as 60000, but the JSON is still built with the given values.
        if (appKey == null || secretKey == null) {
            notifyError(60000, "please check your appKey,secretKey");
        }
        // Storing the appKey here is what createEngine later reads to tell trial keys from
        // commercial ones.
        this.appKey = appKey;
        String crashPath = FileStorage.getRootDir(appContext.getApplicationContext())
                .getPath() + "/crash.txt";
        JSONObject prof = new JSONObject();
        // The prof block points the native engine at the same crash.txt path that the constructor
        // registers with FileStorage.
        prof.put("enable", 1).put("output", crashPath);
        JSONObject initJson = new JSONObject();
        initJson.put("appKey", appKey).
                put("secretKey", secretKey).
                put("logEnable", logEnable).
                put("logLevel", logLevel).
                put("prof", prof);
        return initJson;
    }

    public void setEngineConfig(JSONObject cfg) {
        Logger.i("BaseSingEngine", "setNewCfg: " + cfg);
        this.engineConfig = cfg;
    }

    public JSONObject buildStartJson(String userId,
                                     JSONObject rq) throws JSONException {
        Logger.i("BaseSingEngine", "buildStartJson UserId: " + userId + "  request: " + rq);
        // A null userId becomes "guest". The trimmed value is also stored for crash uploads and
        // passed to the report client.
        if (userId == null) {
            userId = "guest";
        }
        
        ReportClient reportClient = ReportClient.getInstance();
        if (reportClient != null) {
            reportClient.setUserId(userId);
        }

        JSONObject jsonStart = new JSONObject();
        JSONObject audio = new JSONObject();
        JSONObject app = new JSONObject();
        app.put("userId", this.userId = userId.trim());
        app.put("deviceId", this.getDeviceId());

        if (rq != null) {
            // Changes the caller's request object in place, so later reads of rq also see
            // attachAudioUrl.
            rq.put("attachAudioUrl", 1);
        }

        audio.put("saveAudio", this.saveAudio).put("audioType",
                audioTypeForEva.getValue()).put("sampleRate",
                sampleRate).put("sampleBytes", sampleBytes).put("channel", channel);

        if (!TextUtils.isEmpty(this.compressType)) {
            audio.put("compress", compressType);
        }

        if (!TextUtils.isEmpty(this.warrantId)) {
            app.put("warrantId", this.warrantId);
        }

        // With a null request, org.json's put leaves the request key out, and handleRecordData
        // then applies no length limit.
        jsonStart.put("coreProvideType", coreProvideType.getValue())
                .put("soundIntensityEnable", soundIntensityEnable)
                .put("enableRetry", enableRetry)
                .put("enableContonative", enableContonative)
                .put("app", app)
                .put("audio", audio)
                .put("request", rq);
        return jsonStart;
    }

    /**
     * 开始
     */
    public void setStartConfig(JSONObject startCfg) {
        Logger.i("BaseSingEngine", "setStartCfg: " + startCfg);
        this.startConfig = startCfg;
    }


    /**
     * 播放录音
     */
    public void playback() {
        // Plays playbackPath with the player that newEngine obtained. The extension test uses
        // contains, so any path with ".m" in it passes. Nothing happens when the path is null, and
        // errors such as a player not yet set are caught and printed.
        Logger.i("BaseSingEngine", "playback");

        try {
            if (this.playbackPath != null) {
                if (this.playbackPath.contains(".wav")
                        || this.playbackPath.contains(".mp3")
                        || this.playbackPath.contains(".pcm")
                        || this.playbackPath.contains(".m")) {
                    this.audioPlayer.play(this.playbackPath,
                            new StreamAudioPlayer.PlaybackCompleteListener() {
                                @Override
                                public void onPlayComplete() {
                                    BaseSingEngine.this.notifyPlayCompleted();
                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives every JSON message from the native session with its trimmed request id; the
     * subclass decides how to turn it into results.
     */
    protected abstract void onEngineEvent(String id, String json);

    public String getSdkVersion() {
        return sdkVersion;
    }

}
