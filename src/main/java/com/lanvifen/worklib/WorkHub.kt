/*
 * Keeps the host's platform plugins in one process-wide object and builds each kind of homework
 * page. The host must register the audio player, video player, recorder, dialog factory and image
 * loader through the setters before any matching getter runs, because those getters throw
 * IllegalStateException while their field is null. The default proxy is the exception: it falls
 * back to ToastUtils. Each create method gets a ViewModel from the activity's ViewModelStore,
 * initializes it with the data, the options and a fixed WorkType, and returns a WorkPage fragment
 * whose arguments carry that WorkType under the key "type".
 */
package com.lanvifen.worklib

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.lanvifen.worklib.model.FindSentenceEntity
import com.lanvifen.worklib.model.MakeSentenceEntity
import com.lanvifen.worklib.model.OralReply
import com.lanvifen.worklib.model.PhoneticStudyEntity
import com.lanvifen.worklib.model.ReadRememberEntity
import com.lanvifen.worklib.model.ReadRememberWordEntity
import com.lanvifen.worklib.model.ReadSentenceEntity
import com.lanvifen.worklib.model.ReadSentenceOneEntity
import com.lanvifen.worklib.model.ReadSentenceTwoEntity
import com.lanvifen.worklib.model.ReadWordEntity
import com.lanvifen.worklib.model.ReadWordThreeEntity
import com.lanvifen.worklib.model.SceneDialogueEntity
import com.lanvifen.worklib.plugin.audio.DialogProvider
import com.lanvifen.worklib.plugin.base.PluginMarker
import com.lanvifen.worklib.plugin.toast.ToastHelper
import com.lanvifen.worklib.plugin.eval.WorkEngine
import com.lanvifen.worklib.plugin.imageloader.ImageLoader
import com.lanvifen.worklib.plugin.player.PlayerEngine
import com.lanvifen.worklib.plugin.player.VideoPlayerView
import com.lanvifen.worklib.template.WorkOptions
import com.lanvifen.worklib.template.WorkPage
import com.lanvifen.worklib.template.base.WorkContainer
import com.lanvifen.worklib.template.base.WorkContainerFragment
import com.lanvifen.worklib.template.choice.RecordingPresenter
import com.lanvifen.worklib.template.dialogue.WorkPlayViewModel
import com.lanvifen.worklib.template.findsentence.SentenceReadViewModel
import com.lanvifen.worklib.template.oralreply.OralReplyWork
import com.lanvifen.worklib.template.phonetic.SpeakingWorkViewModel
import com.lanvifen.worklib.template.readremember.WorkViewModel
import com.lanvifen.worklib.template.readsentence2.WorkRecordViewModel
import com.lanvifen.worklib.template.readsentence3.RecordingWorkViewModel
import com.lanvifen.worklib.template.rememberword.ReadWorkViewModel
import com.lanvifen.worklib.template.wordchoice.HomeworkViewModel
import com.lanvifen.worklib.utils.ToastUtils

/**
 * 作业集中配置及控制
 */
object WorkHub {
    /**
     * Stays null until setAudioPlayer runs, and only getAudioPlayer reads it. The other plugin
     * fields below follow the same pattern, each with its own setter and getter.
     */
    private var audioPlayerPlugin: PlayerEngine? = null
    private var videoPlayerPlugin: VideoPlayerView? = null
    private var recorderPlugin: WorkEngine? = null
    private var dialogFactoryPlugin: DialogProvider? = null
    /**
     * setDefaultProxy writes this field. Otherwise getDefaultProxy fills it lazily on its first call.
     */
    private var defaultProxyPlugin: ToastHelper? = null
    private var imageLoaderPlugin: ImageLoader? = null
    /**
     * Holds the last object passed to setDefaultProxy, whether or not it also implements
     * ToastHelper.
     */
    private var proxy: PluginMarker? = null


    /**
     * 设置平台音频播放器
     */
    fun setAudioPlayer(audioPlayer: PlayerEngine) {
        // Each setter simply overwrites its field, so a later call replaces the earlier plugin for
        // every caller that uses the getter afterwards.
        WorkHub.audioPlayerPlugin = audioPlayer
    }

    /**
     * 设置平台视频播放器
     */
    fun injectVideoPlayer(videoPlayer: VideoPlayerView) {
        WorkHub.videoPlayerPlugin = videoPlayer
    }

    /**
     * 设置评测引擎
     */
    fun setRecorder(recorder: WorkEngine) {
        WorkHub.recorderPlugin = recorder
    }

    /**
     * 设置弹窗工厂
     */
    fun setDialogFactory(factory: DialogProvider) {
        dialogFactoryPlugin = factory
    }

    /**
     * 设置图片加载器
     */
    fun setImageLoader(imageLoader: ImageLoader) {
        WorkHub.imageLoaderPlugin = imageLoader
    }

    /**
     * 设置库代理
     */
    fun setDefaultProxy(proxy: PluginMarker) {
        // Only a proxy that also implements ToastHelper replaces defaultProxyPlugin. For example,
        // passing a PluginMarker that is not a ToastHelper leaves getDefaultProxy returning
        // ToastUtils, or whichever helper was registered earlier.
        WorkHub.proxy = proxy
        (proxy as? ToastHelper)?.let { defaultProxyPlugin = it }
    }

    /**
     * 获取短文阅读作业对象
     *
     * @param act     界面上下文
     * @param data    作业信息
     * @param options 作业的配置选项-主要是是否显示作业的进度条
     */
    fun createReadSentenceText(
        act: FragmentActivity,
        data: ReadSentenceEntity,
        options: WorkOptions
    ): WorkPage {
        // ViewModelProvider(act).get creates the instance on the first call and returns that same
        // instance on later calls from the same activity. So if createReadSentenceText and then
        // createReadSentenceDialogue run in one activity, they share one object, and the second
        // initialize call overwrites the first call's data and type. The class is written out in
        // full because the imported WorkViewModel is the readremember one.
        val viewModel =
            ViewModelProvider(act).get(com.lanvifen.worklib.template.readsentence.WorkViewModel::class.java)
        // Initialization has to happen before the fragment is returned, so the ViewModel already
        // holds the data by the time the host shows the page.
        viewModel.initialize(data, options, WorkType.READ_SENTENCE_TEXT)
        val bundle = Bundle()
        // WorkType can go into the Bundle because it is Parcelable. Its writeToParcel stores only
        // the constant's name.
        bundle.putParcelable("type", WorkType.READ_SENTENCE_TEXT)
        // When isShowProgress is true the page is a WorkContainerFragment, and otherwise it is a
        // WorkContainer. Both get the same arguments, and both are returned as WorkPage.
        return if (options.isShowProgress) {
            WorkContainerFragment().apply { arguments = bundle }
        } else {
            WorkContainer().apply { arguments = bundle }
        }
    }

    /**
     * 获取对话阅读作业对象
     *
     * @param act     界面上下文
     * @param data    作业信息
     * @param options 作业的配置选项-主要是是否显示作业的进度条
     */
    fun createReadSentenceDialogue(
        act: FragmentActivity,
        data: ReadSentenceEntity,
        options: WorkOptions
    ): WorkPage {
        val viewModel =
            ViewModelProvider(act).get(com.lanvifen.worklib.template.readsentence.WorkViewModel::class.java)
        // Uses the same readsentence ViewModel class as the short-text page. Only the WorkType
        // passed to it differs.
        viewModel.initialize(data, options, WorkType.READ_SENTENCE_DIALOGUE)
        val bundle = Bundle()
        bundle.putParcelable("type", WorkType.READ_SENTENCE_DIALOGUE)
        return if (options.isShowProgress) {
            WorkContainerFragment().apply { arguments = bundle }
        } else {
            WorkContainer().apply { arguments = bundle }
        }
    }

    /**
     * 获取段落阅读作业对象
     *
     * @param act     界面上下文
     * @param data    作业信息
     * @param options 作业的配置选项-主要是是否显示作业的进度条
     */
    fun createReadSentenceParagraph(
        act: FragmentActivity,
        data: ReadSentenceEntity,
        options: WorkOptions
    ): WorkPage {
        val viewModel =
            ViewModelProvider(act).get(com.lanvifen.worklib.template.readsentence.WorkViewModel::class.java)
        // This is a third user of the readsentence ViewModel. The last of the three create calls
        // made in an activity decides which type that shared instance holds.
        viewModel.initialize(data, options, WorkType.READ_SENTENCE_PARAGRAPH)
        val bundle = Bundle()
        bundle.putParcelable("type", WorkType.READ_SENTENCE_PARAGRAPH)
        return if (options.isShowProgress) {
            WorkContainerFragment().apply { arguments = bundle }
        } else {
            WorkContainer().apply { arguments = bundle }
        }
    }

    /**
     * 获取看图说句型作业对象
     *
     * @param act     界面上下文
     * @param data    作业信息
     * @param options 作业的配置选项-主要是是否显示作业的进度条
     */
    fun createMakeSentence(
        act: FragmentActivity,
        data: MakeSentenceEntity,
        options: WorkOptions
    ): WorkPage {
        val viewModel =
            ViewModelProvider(act).get(com.lanvifen.worklib.template.makesentence.ReadWorkViewModel::class.java)
        viewModel.initialize(data, options, WorkType.MAKE_SENTENCE)
        val bundle = Bundle()
        bundle.putParcelable("type", WorkType.MAKE_SENTENCE)
        return if (options.isShowProgress) {
            WorkContainerFragment().apply { arguments = bundle }
        } else {
            WorkContainer().apply { arguments = bundle }
        }
    }

    /**
     * 获取听词选图作业对象
     *
     * @param act     界面上下文
     * @param data    作业信息
     * @param options 作业的配置选项-主要是是否显示作业的进度条
     */
    fun createReadWordOneTwo(
        act: FragmentActivity,
        data: ReadWordEntity,
        options: WorkOptions
    ): WorkPage {
        val viewModel =
            ViewModelProvider(act).get(HomeworkViewModel::class.java)
        viewModel.initialize(data, options, WorkType.READ_WORD_ONE_TWO)
        val bundle = Bundle()
        bundle.putParcelable("type", WorkType.READ_WORD_ONE_TWO)
        return if (options.isShowProgress) {
            WorkContainerFragment().apply { arguments = bundle }
        } else {
            WorkContainer().apply { arguments = bundle }
        }
    }

    /**
     * 获取看图朗读作业对象
     *
     * @param act     界面上下文
     * @param data    作业信息
     * @param options 作业的配置选项-主要是是否显示作业的进度条
     */
    fun createReadWordThree(
        act: FragmentActivity,
        data: ReadWordThreeEntity,
        options: WorkOptions
    ): WorkPage {
        val viewModel =
            ViewModelProvider(act).get(RecordingWorkViewModel::class.java)
        viewModel.initialize(data, options, WorkType.READ_WORD_THREE)
        val bundle = Bundle()
        bundle.putParcelable("type", WorkType.READ_WORD_THREE)
        return if (options.isShowProgress) {
            WorkContainerFragment().apply { arguments = bundle }
        } else {
            WorkContainer().apply { arguments = bundle }
        }
    }

    /**
     * 获取跟读模式一作业对象
     *
     * @param act     界面上下文
     * @param data    作业信息
     * @param options 作业的配置选项-主要是是否显示作业的进度条
     */
    fun createReadSentenceOne(
        act: FragmentActivity,
        data: ReadSentenceOneEntity,
        options: WorkOptions
    ): WorkPage {
        val viewModel =
            ViewModelProvider(act).get(RecordingPresenter::class.java)
        viewModel.initialize(data, options, WorkType.READ_SENTENCE_ONE)
        val bundle = Bundle()
        bundle.putParcelable("type", WorkType.READ_SENTENCE_ONE)
        return if (options.isShowProgress) {
            WorkContainerFragment().apply { arguments = bundle }
        } else {
            WorkContainer().apply { arguments = bundle }
        }
    }

    /**
     * 获取跟读模式二作业对象
     *
     * @param act     界面上下文
     * @param data    作业信息
     * @param options 作业的配置选项-主要是是否显示作业的进度条
     */
    fun createReadSentenceTwo(
        act: FragmentActivity,
        data: ReadSentenceTwoEntity,
        options: WorkOptions
    ): WorkPage {
        val viewModel =
            ViewModelProvider(act).get(WorkRecordViewModel::class.java)
        viewModel.initialize(data, options, WorkType.READ_SENTENCE_TWO)
        val bundle = Bundle()
        bundle.putParcelable("type", WorkType.READ_SENTENCE_TWO)
        return if (options.isShowProgress) {
            WorkContainerFragment().apply { arguments = bundle }
        } else {
            WorkContainer().apply { arguments = bundle }
        }
    }

    /**
     * 识记朗读作业
     *
     * @param act     界面上下文
     * @param data    作业信息
     * @param options 作业的配置选项-主要是是否显示作业的进度条
     */
    fun createReadRemember(
        act: FragmentActivity,
        data: ReadRememberEntity,
        options: WorkOptions
    ): WorkPage {
        val viewModel =
            ViewModelProvider(act).get(WorkViewModel::class.java)
        viewModel.initialize(data, options, WorkType.READ_REMEMBER)
        val bundle = Bundle()
        bundle.putParcelable("type", WorkType.READ_REMEMBER)
        return if (options.isShowProgress) {
            WorkContainerFragment().apply { arguments = bundle }
        } else {
            WorkContainer().apply { arguments = bundle }
        }
    }

    /**
     * 智能输入朗读作业
     *
     * @param act     界面上下文
     * @param data    作业信息
     * @param options 作业的配置选项-主要是是否显示作业的进度条
     */
    fun createFindSentence(
        act: FragmentActivity,
        data: FindSentenceEntity,
        options: WorkOptions
    ): WorkPage {
        val viewModel =
            ViewModelProvider(act).get(SentenceReadViewModel::class.java)
        viewModel.initialize(data, options, WorkType.FIND_SENTENCE)
        val bundle = Bundle()
        bundle.putParcelable("type", WorkType.FIND_SENTENCE)
        return if (options.isShowProgress) {
            WorkContainerFragment().apply { arguments = bundle }
        } else {
            WorkContainer().apply { arguments = bundle }
        }
    }

    /**
     * 【计划-口语回复】作业
     *
     * @param act     界面上下文
     * @param data    作业信息
     * @param options 作业的配置选项-主要是是否显示作业的进度条
     */
    fun createOralReply(
        act: FragmentActivity,
        data: OralReply,
        options: WorkOptions
    ): WorkPage {
        val viewModel =
            ViewModelProvider(act).get(OralReplyWork::class.java)
        viewModel.initialize(data, options, WorkType.ORAL_REPLY)
        val bundle = Bundle()
        bundle.putParcelable("type", WorkType.ORAL_REPLY)
        return if (options.isShowProgress) {
            WorkContainerFragment().apply { arguments = bundle }
        } else {
            WorkContainer().apply { arguments = bundle }
        }
    }

    /**
     * Builds the scene-dialogue page with WorkPlayViewModel. It follows the same
     * initialize-then-choose-container steps as the other create methods.
     */
    fun createSceneDialogue(
        act: FragmentActivity,
        data: SceneDialogueEntity,
        options: WorkOptions
    ): WorkPage {
        val viewModel =
            ViewModelProvider(act).get(WorkPlayViewModel::class.java)
        viewModel.initialize(data, options, WorkType.SCENE_DIALOGUE)
        val bundle = Bundle()
        bundle.putParcelable("type", WorkType.SCENE_DIALOGUE)
        return if (options.isShowProgress) {
            WorkContainerFragment().apply { arguments = bundle }
        } else {
            WorkContainer().apply { arguments = bundle }
        }
    }

    /**
     * 计划-词汇识记
     */
    fun createReadRememberWord(
        act: FragmentActivity,
        data: ReadRememberWordEntity,
        options: WorkOptions
    ): WorkPage {
        val viewModel =
            ViewModelProvider(act).get(ReadWorkViewModel::class.java)
        viewModel.initialize(data, options, WorkType.READ_REMEMBER_WORD)
        val bundle = Bundle()
        bundle.putParcelable("type", WorkType.READ_REMEMBER_WORD)
        return if (options.isShowProgress) {
            WorkContainerFragment().apply { arguments = bundle }
        } else {
            WorkContainer().apply { arguments = bundle }
        }
    }

    /**
     * 计划-发音跟读
     */
    fun createPhoneticStudy(
        act: FragmentActivity,
        data: PhoneticStudyEntity,
        options: WorkOptions
    ): WorkPage {
        val viewModel =
            ViewModelProvider(act).get(SpeakingWorkViewModel::class.java)
        viewModel.initialize(data, options, WorkType.PHONETIC_STUDY)
        val bundle = Bundle()
        bundle.putParcelable("type", WorkType.PHONETIC_STUDY)
        return if (options.isShowProgress) {
            WorkContainerFragment().apply { arguments = bundle }
        } else {
            WorkContainer().apply { arguments = bundle }
        }
    }

    /**
     * 获取平台音频播放器
     */
    fun getAudioPlayer(): PlayerEngine =
        audioPlayerPlugin ?: throw IllegalStateException("未配置WorkAudioPlayer")

    /**
     * 获取平台视频播放器
     */
    fun getVideoPlayer(): VideoPlayerView =
        videoPlayerPlugin ?: throw IllegalStateException("未配置WorkVideoPlayer")

    /**
     * 获取评测对象
     */
    fun getRecorder(): WorkEngine =
        recorderPlugin ?: throw IllegalStateException("未配置WorkRecorder")

    /**
     * 获取弹窗工厂
     */
    fun getDialogFactory(): DialogProvider =
        dialogFactoryPlugin ?: throw IllegalStateException("未配置DialogFactory")

    /**
     * 获取库默认的代理
     */
    fun getDefaultProxy(): ToastHelper {
        // If setDefaultProxy has not supplied a proxy, the first call stores ToastUtils and
        // returns it.
        if (defaultProxyPlugin == null) {
            // Once stored, the fallback stays in place until a later setDefaultProxy call passes a
            // ToastHelper.
            defaultProxyPlugin = ToastUtils
        }
        // Nothing in WorkHub ever writes null to defaultProxyPlugin, so after the branch above
        // this non-null assertion cannot throw.
        return defaultProxyPlugin!!
    }

    /**
     * 获取图片加载器
     */
    fun getImageLoader(): ImageLoader =
        imageLoaderPlugin ?: throw IllegalStateException("未配置ImageLoader")

    // Kotlin callers read the plugins as properties and through these short forms.
    val audioPlayer: PlayerEngine @JvmName("audioPlayer") get() = getAudioPlayer()
    val videoPlayer: VideoPlayerView @JvmName("videoPlayer") get() = getVideoPlayer()
    val recorder: WorkEngine @JvmName("recorder") get() = getRecorder()
    val dialogFactory: DialogProvider @JvmName("dialogFactory") get() = getDialogFactory()
    /**
     * This is the only property here that never throws, because getDefaultProxy falls back to
     * ToastUtils.
     */
    val defaultProxy: ToastHelper @JvmName("defaultProxy") get() = getDefaultProxy()
    val imageLoader: ImageLoader @JvmName("imageLoader") get() = getImageLoader()
    /**
     * player() and engine() are aliases for getAudioPlayer and getRecorder. They throw the same
     * IllegalStateException when that plugin has not been set.
     */
    fun player() = getAudioPlayer()
    fun engine() = getRecorder()
}
