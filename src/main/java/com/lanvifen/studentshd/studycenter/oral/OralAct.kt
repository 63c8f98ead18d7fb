/*
 * Serves as the shared base Activity for oral-practice homework screens. It reads the launch
 * extras and asks for microphone permission. Once permission is granted it prepares user, homework
 * and cache-directory state, installs the recording, audio, dialog, image and video plugins into
 * WorkHub, picks a practice mode and shows the template's fragment. Recording requests come back
 * through the registered WorkEngine into startRecord, which drives one RecordController and relays
 * its events through the current RecordListener. transformData converts engine results into
 * worklib's EngineRecordResult, and the transformDataBack overloads rebuild a RecordResult, or a
 * SpeechTempEntity, from that form.
 */
package com.lanvifen.studentshd.studycenter.oral

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.lanvifen.engine.RecordEngineFactory
import com.lanvifen.engine.RecordResult
import com.lanvifen.http.okgoclient.utils.FileUtils
import com.lanvifen.studentshd.EkwStudentApp
import com.lanvifen.studentshd.R
import com.lanvifen.studentshd.global.config.LaunchFlags
import com.lanvifen.studentshd.global.config.StoragePaths
import com.lanvifen.studentshd.global.customview.GuestHintDialog
import com.lanvifen.studentshd.global.customview.SpeechTempEntity
import com.lanvifen.studentshd.global.customview.dialog.PermissionSettingDialog
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogOne
import com.lanvifen.studentshd.global.customview.oraltypeview.OrdinaryDialog
import com.lanvifen.studentshd.global.datamanager.HwCacheDataManager
import com.lanvifen.studentshd.global.datamanager.UserPrefs
import com.lanvifen.studentshd.global.player.CustomVVP
import com.lanvifen.studentshd.global.utils.CloudModuleManager
import com.lanvifen.studentshd.global.utils.DataUtils
import com.lanvifen.studentshd.global.utils.PermissionUtils
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils
import com.lanvifen.studentshd.global.utils.SpeechTempUtils
import com.lanvifen.studentshd.global.utils.ToastUtil
import com.lanvifen.studentshd.global.utils.image.loader.ImageLoaderHelper
import com.lanvifen.studentshd.main.activity.base.NetWorkAct
import com.lanvifen.studentshd.login.activity.LoginMainHDActivity
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity
import com.lanvifen.studentshd.studycenter.entity.HwListEntity
import com.lanvifen.studentshd.studycenter.entity.ModeEntity
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.model.OralSentenceResult
import com.lanvifen.worklib.model.OralStaticPh
import com.lanvifen.worklib.model.OralSymbols
import com.lanvifen.worklib.model.OralWordResult
import com.lanvifen.worklib.model.Slice
import com.lanvifen.worklib.model.UserAnswer
import com.lanvifen.worklib.plugin.audio.DialogProvider
import com.lanvifen.worklib.plugin.audio.DialogView
import com.lanvifen.worklib.plugin.base.PluginMarker
import com.lanvifen.worklib.plugin.eval.WorkEngine
import com.lanvifen.worklib.plugin.imageloader.ImageLoader
import com.lanvifen.worklib.plugin.imageloader.ImageOptions
import com.lanvifen.worklib.plugin.player.PlayType
import com.lanvifen.worklib.plugin.player.PlayerEngine
import com.lanvifen.worklib.plugin.player.VideoPlayerView
import com.lanvifen.worklib.template.CorrectMode
import com.lanvifen.worklib.template.FollowMode
import com.lanvifen.worklib.template.SpeedMode
import com.lanvifen.worklib.template.WorkEngineType
import com.lanvifen.worklib.template.WorkModeName
import com.lanvifen.worklib.template.WorkOptions
import com.lanvifen.worklib.template.WorkPage
import com.lanvifen.worklib.widget.dialog.MessageDialog
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import java.io.File

/**
 * 口语作业基类
 */
abstract class OralAct : NetWorkAct() {
    /**
     * 作业的数量
     */
    protected var itemCount = 0
        private set
    /**
     * Created in initHwInfo and null until then. checkDataInValid dereferences it with !!, so that
     * check only works after initHwInfo has run.
     */
    protected var hwCacheManager: HwCacheDataManager? = null
    protected var tkBiz: String? = null
        private set
    protected var answerPath: String?=null
    protected var answerCached = false
    protected var reportId: String? = null
    protected var speechType = 1
    protected var sortType = 1
    protected var pageIndex = 0
    protected var sentenceIndex = 0
    protected var wordIndex = 0
    protected var errorCount = 0
    protected var recordCount = 0
    protected var sectionMode = 1
    protected var hwId: String? = null
        private set
    protected var detailId: String? = null
        private set
    /**
     * Both score strings start at "0", and initHwInfo sets them back to "0" whenever a homework
     * detail is present.
     */
    protected var lastPassScore: String = "0"
        private set
    protected var lastFailScore: String = "0"
        private set
    protected var workMode: String? = null
    protected var workModeEntity: UserAnswer?=null
    protected var hwStatus: String? = null
        private set
    protected var score = 0
    protected var recordLimit = 0
    /**
     * Holds the listener made by the latest startRecord call. Once it is non-null, every later
     * recording resets the engine before starting.
     */
    private var recordListener: RecordListener? = null
    /**
     * Kept so that onDestroy can release the player that the latest registerWorkPlugins call
     * handed to WorkHub.
     */
    private var audioController: IjkMediaController? = null

    /**
     * Read by startAnswer and by onKeyDown for the back key. It must be assigned before either
     * runs, or Kotlin throws UninitializedPropertyAccessException.
     */
    protected lateinit var template: WorkPage
    /**
     * The instance never changes; initWorkMode fills its flags and mode in place each time the
     * setup chain runs.
     */
    protected val workConfig : WorkOptions = WorkOptions()
    /**
     * Passed to the system permission settings screen. onActivityResult does not compare against
     * it and reruns initUserInfo for any returning request.
     */
    private val requestCode = 1122
    protected var hwType = -1
        private set
    protected var json: String? = null
        private set

    /**
     * 来源类型，取自 `HW_OR_XL`
     */
    protected var sourceType = 0
        private set

    /**
     * 是否为历史记录，由 `UNFINISH_OR_HISTORY` 判断
     */
    protected var isHistory = false
        private set
    protected var intentMode = 0
        private set
    protected var hwDetail: HwDetailListEntity? = null
        private set
    protected var hwList: HwListEntity? = null
        private set
    private var userId: String? = null
    /**
     * Set to the inverse of UserPrefs.isNotVisitor, so it is true for a visitor account.
     * initWorkMode copies it into the timer flag.
     */
    private var notVipFlag = false
    /**
     * Chosen by sourceType in initUserInfo. It drives isAutoPlay and the wording of the submit
     * confirmation hint.
     */
    private var allowRepeatTraining = false
    /**
     * Stays 0 when no cached user info exists. A rerun of initUserInfo overwrites it only if user
     * info is present.
     */
    protected var serverTime: Long = 0
        private set
    /**
     * Keeps its previous value when reading the config throws, because that exception is only
     * printed.
     */
    private var showScore = 0

    /**
     * VIP权限
     */
    private var vipPowerEntity: CommonVIPPowerEntity? = null

    /**
     * 当前作业录音缓存子目录, 由hwtype + userid + hwid组成
     */
    protected var cacheSubDir: String? = null
        private set

    /**
     * 缓存文件名前缀，不包含扩展名, 由hwtype + userid + hwid + detailid组成
     */
    protected var cachePrefix: String? = null

    /**
     * 当前作业录音缓存目录, 由录音根目录 + cacheSubDir组成
     */
    private var cacheDir: String? = null

    /**
     * Second button of the permission dialog. It closes that dialog and shows a one-button notice
     * whose confirm action finishes this Activity instead of retrying the permission.
     */
    private val restartClickListener = View.OnClickListener {
        if (permissionSettingDialog != null) {
            permissionSettingDialog!!.dismiss()
        }
        val dialogOne = OrdinaryDialogOne(this@OralAct) { finish() }
        dialogOne.setConfirmText("我知道了")
        dialogOne.setContentText("检测到权限发生变化，为确保应用正常使用，请重新启动应用")
        dialogOne.hideCancelForMode(1)
        dialogOne.show()
    }
    /**
     * First button of the permission dialog. It opens the system app settings with requestCode, so
     * returning from there lands in onActivityResult.
     */
    private val openSettingsClickListener = View.OnClickListener {
        AndPermission.with(mContext)
                .runtime()
                .setting()
                .start(requestCode)
    }

    /**
     * Runs the setup chain in the order it needs. initUserInfo sets userId and vipPowerEntity;
     * initHwInfo uses userId for the cache paths and creates hwCacheManager. registerWorkPlugins
     * then installs the plugins, and initWorkMode reads vipPowerEntity. Subclasses may override
     * it.
     */
    protected open fun isFastClick() {
        initUserInfo()
        initHwInfo()
        registerWorkPlugins()
        initWorkMode()
    }

    abstract fun getLayoutId(): Int
    /**
     * mContext is set before the extras are read or the permission is checked. The heavy setup
     * waits for RECORD_AUDIO. Either checkPermission's onGranted or a grant inside
     * requestPermission ends in startAnswer.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        setStatusBarColor(R.color.color_F1F5F8)
        mContext = this
        // Must run before startAnswer, because every init step reads the fields filled from these
        // extras.
        loadIntentExtras()
        PermissionUtils.checkPermission(mContext, true, Manifest.permission.RECORD_AUDIO,
            getString(R.string.common_intro_record),
            object : PermissionUtils.PermissionCallback {
                override fun onGranted() {
                    // 权限已获取，继续处理其他任务
                    startAnswer()
                }
                override fun onDenied() {
                    // 权限未获取，请求权限
                    requestPermission(Manifest.permission.RECORD_AUDIO)
                }
            })
    }

    /**
     * Reachable from both permission grant paths. Each call reruns the whole setup, re-registers
     * every WorkHub plugin and replaces the container's fragment without adding it to the back
     * stack.
     */
    open fun startAnswer() {
        isFastClick()
        // A screen whose data checkDataInValid refused is closing, with no template to place.
        if (isFinishing) return
        replaceFragment(R.id.layout_common_work_container, template.getFragment(), false)
    }

    /**
     * Missing extras fall back to -1 for type, reqCode101 for the source and unfinishCode for the
     * mode. So isHistory is true only when the mode extra equals historyCode. The hw and hw_list
     * extras are cast to non-null types, so a missing one makes the cast throw here.
     */
    private fun loadIntentExtras() {
        val intent = intent
        json = intent.getStringExtra("json")
        hwType = intent.getIntExtra("type", -1)
        sourceType = intent.getIntExtra(LaunchFlags.hwOrXlKey, LaunchFlags.reqCode101)
        intentMode = intent.getIntExtra(LaunchFlags.unfinishOrHistoryKey, LaunchFlags.unfinishCode)
        isHistory = intentMode == LaunchFlags.historyCode
        hwDetail = intent.getSerializableExtra("hw") as HwDetailListEntity
        hwList = intent.getSerializableExtra("hw_list") as HwListEntity
    }

    /**
     * 判断数据是否合法
     *
     * @param dataList 数据
     * @return true 不合法
     */
    fun <T> checkDataInValid(dataList: List<T>?): Boolean {
        // Null and empty lists are both treated as bad data: the user gets a toast, this
        // homework's cache is cleared asynchronously and the Activity finishes. When it returns
        // true the caller must stop using the data. hwCacheManager must already exist.
        if (dataList == null || dataList.isEmpty()) {
            ToastUtil.getInstance().showToast(mContext, "数据错误，请重新获取数据~")
            hwCacheManager!!.clearCacheAsync(hwId)
            finish()
            return true
        }
        return false
    }

    /**
     * Example: hwType 3, userId u1, hwId h9 and detailId d2 give cacheSubDir 3_u1_h9/, cacheDir
     * RECORD_DIR followed by 3_u1_h9/, and cachePrefix 3_u1_h9_d2_. Without hwDetail, hwId and
     * detailId stay null and appear as the text null in these names.
     */
    private fun initHwInfo() {
        if (hwDetail != null) {
            // The homework count comes from the detail's num. All four detail-derived fields are
            // only updated when hwDetail is present.
            itemCount = hwDetail!!.num
            hwId = hwDetail!!.hid
            detailId = hwDetail!!.id
            lastFailScore = "0"
            lastPassScore = "0"
            tkBiz = hwDetail!!.tk_biz
        }
        if (hwList != null) {
            hwStatus = hwList!!.status
        }
        // 创建缓存目录
        cacheSubDir = "${hwType}_${userId}_${hwId}/"
        cacheDir = StoragePaths.RECORD_DIR + cacheSubDir
        cachePrefix="${hwType}_${userId}_${hwId}_${detailId}_"
        // mkdirs also creates missing parent folders. Its boolean result is not checked, so a
        // failure to create the folder passes silently.
        val dir = File(cacheDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // The raw json extra is written out on every setup run, before the cache manager is built.
        DataUtils.writeTextToFile("cnt_json", json)
        hwCacheManager = HwCacheDataManager(mContext)
    }

    /**
     * Also rerun from onActivityResult, so the VIP flags, server time and config values refresh
     * after returning from another screen. vipPowerEntity is dereferenced with !!, so the app's
     * VIP data must already be loaded when this runs.
     */
    private fun initUserInfo() {
        val loginInfoManager = UserPrefs.getInstance()
        userId = loginInfoManager.uid
        notVipFlag = !UserPrefs.getInstance().isNotVisitor
        //Vip权限
        val vipDataManager = EkwStudentApp.getInstance().vipDataManager
        vipPowerEntity = vipDataManager.vipPower
        // Training launches (reqCode102) read training_again_do; every other source value reads
        // hw_again_do.
        if (LaunchFlags.reqCode102 == sourceType) {
            allowRepeatTraining = vipPowerEntity!!.training_again_do
        } else {
            allowRepeatTraining = vipPowerEntity!!.hw_again_do
        }
        //当前服务器时间
        val userInfo: UserInfoEntity? =
            EkwStudentApp.getInstance().getUserInfoManager().getUserInfo()
        if (userInfo != null) {
            serverTime = userInfo.getSystem_time()
        }
        // A failure reading config is only logged. showScore and the shared
        // LaunchFlags.passLine then keep their previous values.
        try {
            showScore = EkwStudentApp.getInstance().configMgr.getConfig().getShow_score()
            // LaunchFlags.passLine is shared state, so every screen reading it sees the value
            // written by the latest successful call here.
            LaunchFlags.passLine = EkwStudentApp.getInstance().configMgr.getConfig().getSmart().getOne().getEnd()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Timer display follows notVipFlag, auto-play follows allowRepeatTraining and sound follows
     * isHistory. Progress and hint are always off, and answer and review are always on.
     */
    private fun initWorkMode() {
        workConfig.isShowProgress=false
        workConfig.isShowTimer=notVipFlag
        workConfig.isAutoPlay=allowRepeatTraining
        workConfig.isShowHint=false
        workConfig.isSoundEnabled=isHistory
        workConfig.isShowAnswer=true
        workConfig.isShowReview=true

        // The returned mode string picks the template mode. A string matching none of the three
        // branches leaves workConfig.mode as it was.
        val helper: ModeEntity = DataUtils.getHwModeEntity(EkwStudentApp.getInstance(),vipPowerEntity!!.hw_spoken_error_correction,hwType)
        val mode = helper.mode
        when (mode) {
            "HW_MODE_MODIFY_ERROR"->workConfig.mode= CorrectMode()
            "HW_MODE_FOLLOW"->workConfig.mode= FollowMode()
            "HW_MODE_FAST_READ"->workConfig.mode= SpeedMode()
        }
    }

    // 替换 Fragment 的方法
    fun replaceFragment(
        containerViewId: Int,
        fragment: Fragment,
        pushToStack: Boolean
    ) {
        // commit schedules the change instead of running it at once. Like any commit, it throws if
        // called after the Activity state has been saved. With pushToStack true, the back-stack
        // entry is named by the current time in milliseconds.
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(containerViewId, fragment)
        // 是否加入回退栈
        if (pushToStack) {
            fragmentTransaction.addToBackStack(System.currentTimeMillis().toString())
        }
        fragmentTransaction.commit()
    }

    /**
     * Each call creates a new RecordController, IjkMediaController and CustomVVP and installs new
     * adapters around them in WorkHub. Earlier instances are replaced, not released.
     */
    private fun registerWorkPlugins() {
        // 注册录音插件
        val engine = RecordController()
        WorkHub.setRecorder(object : WorkEngine {
            override fun evaluate(
                type: WorkEngineType, ref: String, id: String, timeoutMs: Int,
                cb: WorkEngine.EngineCallback
            ) {
                // Single-reference evaluation passes ref and leaves refs null, which startRecord
                // uses to choose startEvaluation.
                startRecord(
                    encoder = engine,
                    type = type,
                    ref = ref,
                    id = id,
                    timeoutMs = timeoutMs.toLong(),
                    callback = cb
                )
            }

            override fun evaluateBatch(type: WorkEngineType, refs: List<String>, words: List<String>?, ids: List<String>?,
                                       id: String, timeoutMs: Int, cb: WorkEngine.EngineCallback) {
                // Batch evaluation passes null for ref, so startRecord takes the list path and
                // requires refs.
                startRecord(engine,type,null,refs,words,ids,id,timeoutMs.toLong(),cb)
            }

            override fun isRecording(): Boolean = engine.recording

            // isReady is the inverse of isRecording, and both read the same engine flag, so they
            // always disagree.
            override fun isReady(): Boolean = !engine.recording

            // stop forces the current recording to finish, while release resets the engine.
            // startRecord also resets it before any recording after the first.
            override fun stop() {
                engine.forceFinish()
            }

            override fun release() {
                engine.reset()
            }
        })

        // 注册音频播放器
        val player = IjkMediaController()
        audioController = player
        WorkHub.setAudioPlayer(object : PlayerEngine {
            override fun playRange(
                url: String,
                start: Int,
                end: Int,
                type: PlayType,
                callback: PlayerEngine.PlayerCallback
            ) {
                playAudio(
                    controller = player,
                    url=url,
                    start=start,
                    end=end,
                    type=type,
                    callback=callback)
            }

            // Whole-file playback passes 0 for both start and end.
            override fun playUrl(url: String, type: PlayType, callback: PlayerEngine.PlayerCallback) {
                playAudio(
                    controller = player,
                    url=url,
                    start=0,
                    end=0,
                    type=type,
                    callback=callback)
            }

            // Playback by position passes an empty url and leaves the choice of audio to the index
            // argument.
            override fun playIndex(index: Int, type: PlayType, callback: PlayerEngine.PlayerCallback) {
                playAudio(
                    controller = player,
                    index=index,
                    url="",
                    start=0,
                    end=0,
                    type=type,
                    callback=callback)
            }

            override fun isPlaying(): Boolean = player.isPlaying

            override fun stop() {
                player.stop()
            }

            // Both stop and release only stop playback. The controller itself is released in
            // onDestroy.
            override fun release() {
                player.stop()
            }
        })

        // 注册弹窗
        WorkHub.setDialogFactory(object : DialogProvider() {
            override fun createFinishDialog(context: Context): DialogView {
                // The context argument is ignored, and the dialog is built on mContext.
                return VipDialog(mContext,false)
            }

            override fun createExitDialog(context: Context): DialogView {
                // Cancel only closes the hint. Confirm opens the login screen with the type extra
                // "6" and then closes the hint.
                val dialog = GuestHintDialog.showGuestHintAndGet(context, View.OnClickListener { v ->
                        when (v.id) {
                            R.id.custom_cancle_tv -> GuestHintDialog.dismissGuestHint()
                            R.id.custom_confirm_tv -> {
                                val intent = Intent(context, LoginMainHDActivity::class.java)
                                intent.putExtra("type", "6")
                                context.startActivity(intent)
                                GuestHintDialog.dismissGuestHint()
                            }
                        }
                    })
                return dialog
            }

            override fun createCommitConfirmDialog(context: Context): DialogView {
                // The hint text is computed when the dialog is created, so it reflects sourceType,
                // isHistory and allowRepeatTraining at that moment.
                val dialog = MessageDialog.Builder(context, R.layout.dialog_commit_confirm).build()
                dialog.setHint(getSubmitDialogHint())
                return dialog
            }

            override fun createRetryDialog(context: Context): DialogView {
                // The cast requires an Activity context; any other Context throws
                // ClassCastException.
                return OrdinaryDialog(context as Activity)
            }
        })

        //注册图片加载器
        WorkHub.setImageLoader(object : ImageLoader {
            override fun load(context: Context, imageView: ImageView, imageUrl: String?) {
                ImageLoaderHelper.load(context, imageView, imageUrl)
            }

            override fun loadWithOptions(
                context: Context,
                imageView: ImageView,
                imageUrl: String?,
                options: ImageOptions?
            ) {
                ImageLoaderHelper.loadWithOptions(context, imageView, imageUrl, options)
            }
        })

        WorkHub.setDefaultProxy(object: PluginMarker {})
        //注册视频播放器
        val videoPlayer=CustomVVP(mContext)
        WorkHub.injectVideoPlayer(object : VideoPlayerView {
            override fun getView(): View = videoPlayer


            override fun setListener(listener: VideoPlayerView.PlaybackListener) {
                bindPlayerCallback(videoPlayer,listener)
            }

            override fun setVideoPath(url: String, offsetMs: Int) {
                // The url is reduced to its file name, and the video is read from SOUND_DIR. The
                // file must therefore already be stored there under that name.
                val path: String = StoragePaths.SOUND_DIR + FileUtils.getFileNameFromUrl(url)
                videoPlayer.setVideoCoverByThumbnailUtils(path)
                videoPlayer.setVideoPath(path)
                videoPlayer.setControlsEnabled(false, true, false, true, true)
                videoPlayer.setImgBackVisible(false)
                videoPlayer.setImgBack2Hide(true)
                videoPlayer.getIvCover().setScaleType(ImageView.ScaleType.FIT_CENTER)
                videoPlayer.setImgBackVisible(false)
                videoPlayer.setImgBack2Hide(true)
            }

            // This overload only sets the player's title.
            override fun setVideoPath(title: String) {
                videoPlayer.setTitle(title)
            }

            override fun start() {
                videoPlayer.startVideo()
            }

            override fun isPlaying(): Boolean {
                return videoPlayer.isVideoPlaying
            }

            override fun release() {
                // Ending playback goes through onPlaybackEnd; the view stays in place for reuse.
                videoPlayer.onPlaybackEnd()
            }
        })
    }

    /**
     * 私有方法，用于绑定播放器回调
     * @param player CustomVVP对象，表示视频播放器
     * @param listener PlaybackListener对象，表示播放器回调监听器
     */
    private fun bindPlayerCallback(player: CustomVVP, listener: VideoPlayerView.PlaybackListener) {
        // Translates player events into listener calls: pause reports onStart, play reports
        // onPrepared, completion reports onPause and an error reports onComplete. onBack does
        // nothing. Pause and completion use the same control flags, and playing switches the
        // second flag to false.
        player.setPlayerCallback(object : CustomVVP.PlayerCallback {
            override fun onBack() {

            }

            override fun onPause() {
                /**
                 * 设置播放器控件状态
                 */
                player.setControlsEnabled(false, true, false, true, true)
                /**
                 * 暂停视频播放
                 */
                player.pauseVideo()
                listener.onStart()
            }

            override fun onPlay() {
                /**
                 * 设置播放器控件状态
                 */
                player.setControlsEnabled(false, false, false, true, true)
                /**
                 * 开始视频播放
                 */
                player.startVideo()
                listener.onPrepared()
            }

            override fun onComplete() {
                /**
                 * 设置播放器控件状态
                 */
                player.setControlsEnabled(false, true, false, true, true)
                listener.onPause()
            }

            override fun onError() {
                listener.onComplete()
            }
        })
    }

    /**
     * index defaults to null for url-based calls. onStart is dropped, and errors reach the
     * callback only as the exception's toString, without the what code.
     */
    private fun playAudio(
        controller: IjkMediaController,
        url:String,
        index:Int?=null,
        start: Int,
        end: Int,
        type: PlayType,
        callback: PlayerEngine.PlayerCallback
    ) {
        controller.play(index,url, start, end, type, object : IjkMediaController.PlaybackListener {
            override fun onStart() {
            }

            override fun onProgress(percent: Float) {
                callback.onProgress(percent)
            }

            override fun onError(what:Int,e: Exception) {
                callback.onError(e.toString())
            }

            override fun onComplete() {
                callback.onComplete()
            }
        })
    }

     /**
      * Returns the listener of the latest recording, or null before the first one.
      */
     fun getRecordListener(): RecordListener? {
        return recordListener
    }

    fun setRecordListener(recordListener: RecordListener?) {
        this.recordListener = recordListener
    }

    /**
     * Exactly one of ref or refs is expected. evaluate passes ref, while evaluateBatch passes a
     * null ref with refs, which is then dereferenced with !!. The new listener is attached before
     * evaluation starts, so engine events go to this call's callback.
     */
    private fun startRecord(
        encoder: RecordController,
        type: WorkEngineType,
        ref: String?=null,
        refs: List<String>?=null,
        words: List<String>?=null,
        ids: List<String>?=null,
        id: String,
        timeoutMs: Long,
        callback: WorkEngine.EngineCallback
    ) {
        // A non-null recordListener means an earlier recording ran, so the engine is reset first.
        // The very first recording skips the reset.
        if (recordListener != null) {
            encoder.reset()
        }
        // 创建并设置新的监听器
        val listener = RecordListener(callback)
        recordListener = listener
        encoder.startRecognition(listener)

        // Audio goes to the app's external files record directory under the given id.
        // getExternalFilesDir returns null when external storage is unavailable, and the !! then
        // throws.
        val path = getExternalFilesDir("record")!!.absolutePath + "/" + id
        // Example: WorkEngineType.WORD maps to 2. Any type other than the four listed throws
        // IllegalArgumentException before evaluation starts, although the new listener has already
        // been attached.
        val recType: Int = when (type) {
            WorkEngineType.SENTENCE -> 0
            WorkEngineType.PARAGRAPH -> 1
            WorkEngineType.WORD -> 2
            WorkEngineType.ORAL_ANSWER -> 5
            else -> {
                throw IllegalArgumentException("尚未支持的引擎类型")
            }
        }
        if (ref != null) {
            encoder.startEvaluation(timeoutMs, ref, path, recType, 6)
        } else {
            encoder.startEvaluationLists(timeoutMs, refs!!, words, ids, path, recType, 6)
        }
    }

    /**
     * Adapts RecordController callbacks to worklib's EngineCallback. The score-only onResult is
     * ignored, and results are delivered through onResultDetail.
     */
    inner class RecordListener(private val callback: WorkEngine.EngineCallback) :
        RecordController.RecordCallback {
        override fun onStart() {
            callback.onStart()
        }

        override fun onProgress(percent: Float, secondsLeft: Int) {
            callback.onProgress(percent, secondsLeft)
        }

        override fun onResult(result: RecordResult) {
        }

        override fun onResultDetail(
            result: RecordResult?, destPath: String?, fileId: String?,
            token: String?, code: Int
        ) {
            // result 可能为 null，此时按错误回调
            if (result != null) {
                val score = result.score
                // destPath must be non-null whenever a result arrives, since it is dereferenced
                // with !! and stored as the record path.
                callback.onResult(score, transformData(result, destPath!!))
            } else {
                // fileId serves as the error message when present; otherwise the fixed
                // unknown-error text is sent.
                callback.onError(fileId ?: "未知错误")
            }
        }

        override fun onError(msg: String?, code: Int, type: RecordEngineFactory.RecordEngineType?, flag: Int) {
            // The code, engine type and flag are dropped; only the message reaches the callback.
            callback.onError(msg ?: "未知错误")
        }


    }

    /**
     * Open hook; the default builds a placeholder result for the given id through SpeechTempUtils.
     */
    open fun errorRecordResult(id: String): RecordResult {
        return SpeechTempUtils.createDefaultRecordResult(id)
    }

    /**
     * Error-character fragments become Slices, and each word keeps its fragment as a Slice, or
     * Slice(-1, -1) when it has none. Sentences carry their own word lists, and phoneme statistics
     * and top-level scores are copied over. Null or empty source lists become empty lists, and
     * recordPath is attached as the local audio path.
     */
    fun transformData(result: RecordResult, recordPath: String): EngineRecordResult {
        //移除
        val removes = ArrayList<Slice>()
        if (result.errChars != null && result.errChars.size > 0) {
            for (fragment in result.errChars) {
                val start = fragment.start
                val end = fragment.end
                removes.add(Slice(start, end))
            }
        }
        val words = ArrayList<OralWordResult>()
        if (result.words != null && result.words.size > 0) {
            for (word in result.words) {
                val slice: Slice
                if (word.fragment != null) {
                    val start = word.fragment.start
                    val end = word.fragment.end
                    slice = Slice(start, end)
                } else {
                    // -1, -1 marks a word without a fragment; transformDataBack turns a null slice
                    // into the same pair.
                    slice = Slice(-1, -1)
                }
                val symbols = ArrayList<OralSymbols>()
                val symbolsList: List<RecordResult.Symbols>? = word.symbols
                if (symbolsList != null && symbolsList.isNotEmpty()) {
                    for (symbol in symbolsList) {
                        val phid = symbol.phid
                        val start = symbol.start
                        val end = symbol.end
                        val text = symbol.text
                        val originalStr = symbol.originalStr
                        val originalText = symbol.originalText
                        val score = symbol.score
                        // OralSymbols takes originalText before score, while allocSymbols in
                        // transformDataBack takes score before originalText.
                        symbols.add(
                            OralSymbols(phid,start,end,text,originalStr,originalText,score)
                        )
                    }
                }
                val score = word.score
                val stressRef = word.stressRef
                val toneRef = word.toneRef
                val stress = word.stress
                val tone = word.tone
                val text = word.text
                words.add(
                    OralWordResult(
                        slice, score,
                        stressRef, toneRef, stress, tone, text, symbols
                    )
                )
            }
        }
        val sentences = ArrayList<OralSentenceResult>()
        val sentenceList: List<RecordResult.SentenceResult>? = result.sentences
        if (sentenceList != null && sentenceList.isNotEmpty()) {
            for (sentence in sentenceList) {
                val sentenceWordList = sentence.words
                val sentenceWords = ArrayList<OralWordResult>()
                if (sentenceWordList != null && sentenceWordList.size > 0) {
                    // Sentence words are converted the same way as top-level words, but into this
                    // sentence's own list.
                    for (sentenceWorld in sentenceWordList) {
                        val slice: Slice
                        if (sentenceWorld.fragment != null) {
                            val start = sentenceWorld.fragment.start
                            val end = sentenceWorld.fragment.end
                            slice = Slice(start, end)
                        } else {
                            slice = Slice(-1, -1)
                        }
                        val symbols = ArrayList<OralSymbols>()
                        val wordSymbols: List<RecordResult.Symbols>? = sentenceWorld.symbols
                        if (wordSymbols != null && wordSymbols.isNotEmpty()) {
                            for (symbol in wordSymbols) {
                                val phid = symbol.phid
                                val start = symbol.start
                                val end = symbol.end
                                val text = symbol.text
                                val originalStr = symbol.originalStr
                                val originalText = symbol.originalText
                                val score = symbol.score
                                symbols.add(
                                    OralSymbols(phid,start,end,text,originalStr,originalText,score)
                                )
                            }
                        }
                        val score = sentenceWorld.score
                        val stressRef = sentenceWorld.stressRef
                        val toneRef = sentenceWorld.toneRef
                        val stress = sentenceWorld.stress
                        val tone = sentenceWorld.tone
                        val text = sentenceWorld.text
                        sentenceWords.add(
                            OralWordResult(
                                slice, score,
                                stressRef, toneRef, stress, tone, text, symbols
                            )
                        )
                    }
                }
                val text = sentence.text
                val score = sentence.score
                val fluency = sentence.fluency
                sentences.add(
                    OralSentenceResult(
                        text, score,
                        fluency, sentenceWords
                    )
                )
            }
        }
        val statics = ArrayList<OralStaticPh>()
        val staticList: List<RecordResult.StaticPh>? = result.statics
        if (staticList != null && staticList.isNotEmpty()) {
            for (staticPh in staticList) {
                val chartText = staticPh.charText
                val count = staticPh.count
                val score = staticPh.score
                statics.add(
                    OralStaticPh(chartText, count, score)
                )
            }
        }
        // _from is passed as the first constructor argument, which transformDataBack reads back as
        // form.
        val form = result._from
        val id = result.id
        val begin = result.begin
        val end = result.end
        val fluency = result.fluency
        val integrity = result.integrity
        val pronunciation = result.pronunciation
        val score = result.score
        val stress = result.stress
        val tone = result.tone
        val sense = result.sense
        val refText = result.refText
        val audioUrl = result.audioUrl
        // rhythm is passed in the changes position and restored into rhythm on the way back.
        val changes = result.rhythm
        return EngineRecordResult(
            form, id, begin, end, fluency,
            integrity, pronunciation, score, stress, tone, sense, refText, words, sentences,
            audioUrl, recordPath,removes, statics, changes
        )
    }

    /**
     * Inverse of transformData for a nullable input, where null gives null. recordPath is not
     * copied into the result.
     */
    fun transformDataBack(transformData: EngineRecordResult?): RecordResult? {
        if (transformData != null) {
            val recordResult = RecordResult()

            //移除
            val removes = ArrayList<RecordResult.Fragment>()
            // errorChars and words are iterated directly, so they must be non-null. sentences and
            // statics are null-checked.
            val errChars = transformData.errorChars
            for (fragment in errChars) {
                // Fragment and WordResult are built through a fresh RecordResult() each time,
                // while symbols, sentences and statics come from recordResult's alloc helpers.
                val removeFragment = RecordResult().Fragment()
                removeFragment.start = fragment.start
                removeFragment.end = fragment.end
                removes.add(removeFragment)
            }

            //词
            val words = ArrayList<RecordResult.WordResult>()
            for (word in transformData.words) {
                val wordResult = RecordResult().WordResult()
                wordResult.score = word.score
                wordResult.stress = word.stress
                wordResult.stressRef = word.stressRef
                wordResult.text = word.text
                wordResult.tone = word.tone
                wordResult.toneRef = word.toneRef
                val fragment = RecordResult().Fragment()
                if (word.slice != null) {
                    fragment.start = word.slice!!.start
                    fragment.end = word.slice!!.end
                } else {
                    fragment.start = -1
                    fragment.end = -1
                }
                wordResult.fragment = fragment
                val symbols = ArrayList<RecordResult.Symbols>()
                val phonetics = word.phonetics
                if (phonetics != null && phonetics.isNotEmpty()) {
                    for (symbol in phonetics) {
                        // Arguments follow allocSymbols' order, with score before originalText.
                        symbols.add(
                            recordResult.allocSymbols(symbol.phId,
                                symbol.start,
                                symbol.end,
                                symbol.text,
                                symbol.originalStr,
                                symbol.score,
                                symbol.originalText)
                        )
                    }
                }
                wordResult.symbols = symbols
                words.add(wordResult)
            }

            //语句
            val sentences = ArrayList<RecordResult.SentenceResult>()
            val sentenceList = transformData.sentences
            if (sentenceList != null) {
                for (sentence in sentenceList) {
                    val sentenceResultWords = ArrayList<RecordResult.WordResult>()
                    val sentenceWordList = sentence.words
                    if (sentenceWordList != null && sentenceWordList.isNotEmpty()) {
                        for (world in sentenceWordList) {
                            val wordResult = RecordResult().WordResult()
                            wordResult.score = world.score
                            wordResult.stress = world.stress
                            wordResult.stressRef = world.stressRef
                            wordResult.text = world.text
                            wordResult.tone = world.tone
                            wordResult.toneRef = world.toneRef
                            val fragment = RecordResult().Fragment()
                            if (world.slice != null) {
                                fragment.start = world.slice!!.start
                                fragment.end = world.slice!!.end
                            } else {
                                fragment.start = -1
                                fragment.end = -1
                            }
                            wordResult.fragment = fragment
                            val symbolList = ArrayList<RecordResult.Symbols>()
                            val phonetics = world.phonetics
                            if (phonetics != null && phonetics.isNotEmpty()) {
                                for (symbol in phonetics) {
                                    symbolList.add(
                                        recordResult.allocSymbols(symbol.phId,
                                            symbol.start,
                                            symbol.end,
                                            symbol.text,
                                            symbol.originalStr,
                                            symbol.score,
                                            symbol.originalText)
                                    )
                                }
                            }
                            wordResult.symbols = symbolList
                            sentenceResultWords.add(wordResult)
                        }
                    }
                    val sentenceResult = recordResult.allocSentenceResult()
                    sentenceResult.text = sentence.text
                    sentenceResult.score = sentence.score
                    // The worklib sentence's scoreFluency maps back to fluency, and text and score
                    // keep their names.
                    sentenceResult.fluency = sentence.scoreFluency
                    sentenceResult.words = sentenceResultWords
                    sentences.add(sentenceResult)
                }
            }
            val statics = ArrayList<RecordResult.StaticPh>()
            val transformStatics = transformData.statics
            if (transformStatics != null && transformStatics.isNotEmpty()) {
                for (t_static in transformStatics) {
                    statics.add(
                        recordResult.allocStaticPh(t_static.charText, t_static.count, t_static.score)
                    )
                }
            }
            recordResult._from = transformData.form
            recordResult.id = transformData.id
            recordResult.begin = transformData.beginMs
            recordResult.end = transformData.endMs
            recordResult.fluency = transformData.scoreFluency
            recordResult.integrity = transformData.scoreIntegrity
            recordResult.pronunciation = transformData.scorePronunciation
            recordResult.score = transformData.score
            recordResult.stress = transformData.scoreStress
            recordResult.tone = transformData.scoreTone
            recordResult.sense = transformData.scoreSense
            recordResult.refText = transformData.refText
            recordResult.words = words
            recordResult.audioUrl = transformData.audioUrl
            recordResult.errChars = removes
            recordResult.sentences = sentences
            recordResult.rhythm = transformData.rhythm
            recordResult.statics = statics
            return recordResult
        }
        return null
    }

    /**
     * Builds the same RecordResult as the nullable overload. It then wraps it with
     * transformData.recordPath and the given id through SpeechTempUtils. The !! throws if that
     * helper returns null.
     */
    fun transformDataBack(transformData: EngineRecordResult, id: String): SpeechTempEntity {
        val recordResult = RecordResult()
        //移除
        val removes = ArrayList<RecordResult.Fragment>()
        val errChars = transformData.errorChars
        for (fragment in errChars) {
            val removeFragment = RecordResult().Fragment()
            removeFragment.start = fragment.start
            removeFragment.end = fragment.end
            removes.add(removeFragment)
        }

        //词
        val words = ArrayList<RecordResult.WordResult>()
        for (word in transformData.words) {
            val wordResult = RecordResult().WordResult()
            wordResult.score = word.score
            wordResult.stress = word.stress
            wordResult.stressRef = word.stressRef
            wordResult.text = word.text
            wordResult.tone = word.tone
            wordResult.toneRef = word.toneRef
            val fragment = RecordResult().Fragment()
            if (word.slice != null) {
                fragment.start = word.slice!!.start
                fragment.end = word.slice!!.end
            } else {
                fragment.start = -1
                fragment.end = -1
            }
            wordResult.fragment = fragment
            val symbols = ArrayList<RecordResult.Symbols>()
            val phonetics = word.phonetics
            if (phonetics != null && phonetics.isNotEmpty()) {
                for (symbol in phonetics) {
                    symbols.add(
                        recordResult.allocSymbols(symbol.phId,
                            symbol.start,
                            symbol.end,
                            symbol.text,
                            symbol.originalStr,
                            symbol.score,
                            symbol.originalText)
                    )
                }
            }
            wordResult.symbols = symbols
            words.add(wordResult)
        }

        //语句
        val sentences = ArrayList<RecordResult.SentenceResult>()
        val sentenceList = transformData.sentences
        if (sentenceList != null) {
            for (sentence in sentenceList) {
                val sentenceResultWords = ArrayList<RecordResult.WordResult>()
                val sentenceWordList = sentence.words
                if (sentenceWordList != null && sentenceWordList.isNotEmpty()) {
                    for (world in sentenceWordList) {
                        val wordResult = RecordResult().WordResult()
                        wordResult.score = world.score
                        wordResult.stress = world.stress
                        wordResult.stressRef = world.stressRef
                        wordResult.text = world.text
                        wordResult.tone = world.tone
                        wordResult.toneRef = world.toneRef
                        val fragment = RecordResult().Fragment()
                        if (world.slice != null) {
                            fragment.start = world.slice!!.start
                            fragment.end = world.slice!!.end
                        } else {
                            fragment.start = -1
                            fragment.end = -1
                        }
                        wordResult.fragment = fragment
                        val symbolList = ArrayList<RecordResult.Symbols>()
                        val phonetics = world.phonetics
                        if (phonetics != null && phonetics.isNotEmpty()) {
                            for (symbol in phonetics) {
                                symbolList.add(
                                    recordResult.allocSymbols(symbol.phId,
                                        symbol.start,
                                        symbol.end,
                                        symbol.text,
                                        symbol.originalStr,
                                        symbol.score,
                                        symbol.originalText)
                                )
                            }
                        }
                        wordResult.symbols = symbolList
                        sentenceResultWords.add(wordResult)
                    }
                }
                val sentenceResult = recordResult.allocSentenceResult()
                sentenceResult.text = sentence.text
                sentenceResult.score = sentence.score
                sentenceResult.fluency = sentence.scoreFluency
                sentenceResult.words = sentenceResultWords
                sentences.add(sentenceResult)
            }
        }
        val statics = ArrayList<RecordResult.StaticPh>()
        val transformStatics = transformData.statics
        if (transformStatics != null && transformStatics.isNotEmpty()) {
            for (t_static in transformStatics) {
                statics.add(
                    recordResult.allocStaticPh(t_static.charText, t_static.count, t_static.score)
                )
            }
        }
        recordResult._from = transformData.form
        recordResult.id = transformData.id
        recordResult.begin = transformData.beginMs
        recordResult.end = transformData.endMs
        recordResult.fluency = transformData.scoreFluency
        recordResult.integrity = transformData.scoreIntegrity
        recordResult.pronunciation = transformData.scorePronunciation
        recordResult.score = transformData.score
        recordResult.stress = transformData.scoreStress
        recordResult.tone = transformData.scoreTone
        recordResult.sense = transformData.scoreSense
        recordResult.refText = transformData.refText
        recordResult.words = words
        recordResult.audioUrl = transformData.audioUrl
        recordResult.errChars = removes
        recordResult.sentences = sentences
        recordResult.rhythm = transformData.rhythm
        recordResult.statics = statics
        return SpeechTempUtils.toSpeechTempEntityWithPath(
            transformData.recordPath,
            recordResult,
            id,
            null
        )!!
    }
    /**
     * Stores the same three strings that initWorkMode matches, under the key HW_MODE_CHOICE. The
     * when has no else, so it must cover every WorkModeName value.
     */
    fun saveWorkMode(workModeName: WorkModeName) {
        val entity = when(workModeName) {
            WorkModeName.CORRECT -> "HW_MODE_MODIFY_ERROR"
            WorkModeName.FOLLOW ->  "HW_MODE_FOLLOW"
            WorkModeName.SPEED -> "HW_MODE_FAST_READ"
        }
        SharedPrefsUtils.setCustomValue(mContext, "HW_MODE_CHOICE",entity)
    }

    /**
     * Runs for any request code, including the settings screen opened with requestCode. It only
     * refreshes user info; the permission is not checked again here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        initUserInfo()
    }

    /**
     * Releases only the audio controller from the latest registerWorkPlugins call; the recorder
     * and video player are left as they are.
     */
    override fun onDestroy() {
        super.onDestroy()
        audioController?.release()
    }
    /**
     * For homework launches (reqCode101), history gives the history text. Otherwise hw_common_pre_
     * is filled with common_pre when repeats are allowed, else with the cloud or VIP hint. Other
     * launches fill xl_common_pre_: cloud gives the cloud hint; without cloud, allowed repeats
     * give common_pre, or an empty string for history, and otherwise the VIP hint.
     */
    open fun getSubmitDialogHint() :String{
        var dialogHint = ""
        if (sourceType == LaunchFlags.reqCode101) {
            val preStr = when {
                CloudModuleManager().isCloud() -> {
                    getString(R.string.hw_cloud_submit_hint)
                }
                else -> {
                    getString(R.string.hw_vip_no_submit_hint)
                }
            }
            dialogHint = when {
                isHistory -> {
                    getString(R.string.hw_histroy_exercise_submit)
                }
                else -> {
                    String.format(getString(R.string.hw_common_pre_),if (allowRepeatTraining) getString(R.string.common_pre) else preStr)
                }
            }
        } else {
            val preStr = when {
                CloudModuleManager().isCloud() -> {
                    getString(R.string.hw_cloud_submit_hint)
                }
                else -> {
                    if (allowRepeatTraining) {
                        if (isHistory) {
                            ""
                        } else {
                            getString(R.string.common_pre)
                        }
                    } else {
                        getString(R.string.xl_vip_no_submit_hint)
                    }
                }
            }
            // Example: a training launch that is not cloud, allows repeats and is history formats
            // xl_common_pre_ with an empty string.
            dialogHint = String.format(getString(R.string.xl_common_pre_), preStr)
        }
        return dialogHint
    }
    /**
     * 重写返回
     * @param keyCode
     * @param event
     * @return
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // For the back key, template.isPageVisible() is called and its result ignored. false is
        // returned for every key, and super.onKeyDown is never called.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            template.isPageVisible()
        }
        return false
    }
    /**
     * A grant leads to startAnswer, as in onCreate. A denial reuses one PermissionSettingDialog,
     * refreshes its text and buttons each time, and shows it only when it is not already showing.
     */
    override fun requestPermission(vararg permissions: String) {
        AndPermission.with(mContext)
            .runtime()
            .permission(arrayOf(*permissions))
            .onGranted(object : Action<List<String>> {
                override fun onAction(data: List<String>) {
                    startAnswer()
                }
            })
            .onDenied(object : Action<List<String>> {
                override fun onAction(data: List<String>) {
                    if (permissionSettingDialog == null) {
                        permissionSettingDialog = PermissionSettingDialog(mContext)
                    }
                    permissionSettingDialog!!.setContent(getString(R.string.common_message_storage_permission_rationale_record))
                    permissionSettingDialog!!.setButtonListeners(
                        openSettingsClickListener,
                        restartClickListener
                    )
                    permissionSettingDialog!!.setConfirmText("去设置")
                    if (!permissionSettingDialog!!.isShowing()) {
                        permissionSettingDialog!!.show()
                    }
                }
            })
            .start()
    }
}
