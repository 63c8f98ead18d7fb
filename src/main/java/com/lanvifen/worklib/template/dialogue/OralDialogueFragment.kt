/*
 * Shows a two-role spoken dialogue as a vertical list and keeps it in step with a
 * WorkPlayViewModel shared across the activity. onAttach reads the "type" argument and gets the
 * view model. onViewCreated builds the adapter from the view model's content, wires the back and
 * mode buttons, and saves a step snapshot. It then observes the view model's LiveData and pushes
 * each change into the adapter and the two avatar progress views. The index and step observers
 * decide which side is active, and a step change to 2 or 3 shows a countdown hint whose completion
 * resumes the timer.
 */
package com.lanvifen.worklib.template.dialogue

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.WorkType
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.StepCacheEntity
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.template.WorkMode
import com.lanvifen.worklib.utils.DensityUtils
import com.lanvifen.worklib.utils.ViewScrollHelper
import com.lanvifen.worklib.widget.CircleProgressViewPortrait
import com.lanvifen.worklib.widget.ConfirmDialog
import com.lanvifen.worklib.widget.DialogCallback
import com.lanvifen.worklib.widget.ModePopup
import com.lanvifen.worklib.widget.ModeSwitchListener

/**
 * 口语对话交互场景实现类
 * 负责处理人机对话场景的界面显示和用户交互逻辑
 * 继承自 [BaseWorkFragment] 并实现 [OralAnswerAdapter.OnItemClickListener] 接口
 */
class OralDialogueFragment : BaseWorkFragment(), OralAnswerAdapter.OnItemClickListener {

    /**
     * Set in onAttach from the "type" argument and passed to ModePopup; reading it before onAttach
     * throws.
     */
    lateinit var workType: WorkType

    // 视图模型实例
    private lateinit var viewModel: WorkPlayViewModel

    // 适配器实例
    private lateinit var adapter: OralAnswerAdapter
    /**
     * Created on first use and reused for every later hint; onStop dismisses it but keeps the
     * instance.
     */
    private var hintDialog: ConfirmDialog? = null

    /**
     * 获取布局资源ID
     * @return 对应的布局资源ID
     */
    override fun getLayoutId(): Int = R.layout.work_scene_dialogue_protrait


    /**
     * 初始化操作
     * 读取作业类型并获取视图模型
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The !! throws if the fragment has no arguments or no "type" parcelable.
        workType = arguments?.getParcelable("type")!!
        // Scoped to the activity, so this fragment and any other fragment of the same activity get
        // the same view model instance.
        viewModel = ViewModelProvider(requireActivity())[WorkPlayViewModel::class.java]
    }

    /**
     * 视图创建完成后的初始化操作
     * @param view 已创建的视图
     * @param savedInstanceState 保存的实例状态
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.nextEnabledData.value = true
        viewModel.loadedData.value = true
        // INVISIBLE keeps the row's layout space, and its click listener below stays registered.
        requireView().findViewById<LinearLayout>(R.id.hw_mode_ll).visibility = View.INVISIBLE

        // The adapter is assigned further down, yet this is safe: LiveData delivers only once the
        // view lifecycle is at least STARTED, which comes after onViewCreated returns.
        viewModel.modeNameData.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(value: String) {
                updateModeName(value)
            }

            private fun updateModeName(value: String) {
                requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).text = value
                // Each mode-name change also re-applies viewModel.mode to the adapter.
                adapter.setWorkMode(viewModel.mode)
            }
        })
        requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).text =
            viewModel.modeNameData.value

        // getData()!! throws if no work data is loaded.
        adapter = OralAnswerAdapter(viewModel.getData()!!.content, viewModel.collectSceneResults())
        adapter.setVipMode(viewModel.vipState)
        adapter.setWorkMode(viewModel.mode)
        // Left name comes from content[0] and right from content[1], so content needs at least two
        // entries or this throws.
        requireView().findViewById<TextView>(R.id.tv_left_name).text =
            viewModel.getData()!!.content[0].role
        requireView().findViewById<TextView>(R.id.tv_right_name).text =
            viewModel.getData()!!.content[1].role

        requireView().findViewById<RecyclerView>(R.id.wrs_rv).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).adapter = adapter
        // Play and record clicks from list items come back to onPlayOriginalClick and
        // onRecordClick below.
        adapter.setItemClickListener(this)

        // 注册返回按钮事件
        requireView().findViewById<ImageView>(R.id.hw_interrupt_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                viewModel.finishWork()
            }
        })

        // 注册模式切换按钮事件
        requireView().findViewById<LinearLayout>(R.id.hw_mode_ll).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                val modePopup =
                    ModePopup(
                        requireContext(),
                        viewModel.vipState.isVip,
                        workType,
                        viewModel.currentMode,
                        viewModel.optionsData.value!!.isShowTimer
                    )
                modePopup.setModeSwitchListener(object : ModeSwitchListener {
                    override fun onModeChanged(mode: WorkMode?) {
                        // A null mode from the popup throws here.
                        viewModel.changeMode(mode!!)
                    }

                    override fun onFinish() {
                        // context!! throws if the fragment is detached when the popup calls back.
                        WorkHub.dialogFactory.createFinishDialog(context!!).show2()
                    }

                    override fun onExit() {
                        WorkHub.dialogFactory.createExitDialog(context!!).show2()
                    }

                    override fun onDismiss() {
                        viewModel.fullscreenData.value = false
                    }
                })
                // Set true before showing and set false again only in onDismiss.
                viewModel.fullscreenData.value = true
                // Offsets are converted from dp, moving the popup 12dp left and 24dp down from the
                // mode row.
                modePopup.showAsDropDown(
                    requireView().findViewById<LinearLayout>(R.id.hw_mode_ll),
                    DensityUtils.dpToPx(-12f, context!!),
                    DensityUtils.dpToPx(24f, context!!)
                )
            }
        })

        // Saves a snapshot of the current index, elapsed seconds, count, step and flattened
        // answers; the index, result and step values must already be set, or the !! throws.
        viewModel.dispatchEvent(Event(EventType.SAVE, StepCacheEntity(viewModel.workDataIndex.value!!, 0, viewModel.updateElapsedSeconds(), viewModel.resultData.value!!.currentCount, viewModel.currentStep.value!!,viewModel.flattenAnswers())))

        // 监听工作数据索引变化，更新对话列表
        viewModel.workDataIndex.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(value: Int) {
                // smoothScrollToPosition animates, so the row at this index may not be laid out
                // yet when findViewByPosition runs below.
                requireView().findViewById<RecyclerView>(R.id.wrs_rv).smoothScrollToPosition(value)
                // With isEvenIndex true, the second argument to setPlaybackState is true for any
                // step other than 1 or 2; otherwise it is true only for step 2. The left avatar
                // uses randomStep and the right uses randomCount in both branches, with the active
                // flag swapped.
                if (viewModel.isEvenIndex()) {
                    when (viewModel.currentStep.value) {
                        1 -> {
                            adapter.setPlaybackState(value, false, 1)
                        }

                        2 -> {
                            adapter.setPlaybackState(value, false, 2)
                        }

                        else -> {
                            adapter.setPlaybackState(value, true, 3)
                        }
                    }
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.cp_left_icon).setAttributeResourceId(
                        getAvatarRes(true, viewModel.randomStep)
                    )
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.cp_right_icon).setAttributeResourceId(
                        getAvatarRes(false, viewModel.randomCount)
                    )
                } else {
                    when (viewModel.currentStep.value) {
                        1 -> {
                            adapter.setPlaybackState(value, false, 1)
                        }

                        2 -> {
                            adapter.setPlaybackState(value, true, 2)
                        }

                        else -> {
                            adapter.setPlaybackState(value, false, 3)
                        }
                    }
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.cp_left_icon).setAttributeResourceId(
                        getAvatarRes(false, viewModel.randomStep)
                    )
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.cp_right_icon).setAttributeResourceId(
                        getAvatarRes(true, viewModel.randomCount)
                    )
                }
                // current is one-based: index 0 reports 1 of adapter.itemCount.
                viewModel.resultData.value!!.current = value + 1
                viewModel.resultData.value!!.total = adapter.itemCount
                // Posting the same object re-notifies resultData observers on a later main-thread
                // pass, since its fields were changed in place.
                viewModel.resultData.postValue(viewModel.resultData.value)


                val recyclerView = requireView().findViewById<RecyclerView>(R.id.wrs_rv)

                // Returns null when the row at this index is not laid out yet, and that null is
                // passed on to the helper as is.
                val targetView = recyclerView.layoutManager?.findViewByPosition(value)
                ViewScrollHelper.scrollToShowView(
                    recyclerView,
                    targetView,
                    DensityUtils.dpToPx(110f, context!!)
                )
            }
        })

        // 监听进度变化，更新圆形进度条
        viewModel.progress.observe(viewLifecycleOwner, object : Observer<Float> {
            override fun onChanged(value: Float) {
                // Values below 0 or at 100 and above show 0: 100 shows an empty ring, while 99.5
                // is shown as is.
                if (value < 0 || value >= 100) {
                    // getPortrait picks the left or right view from isEvenIndex at the moment of
                    // the call.
                    getPortrait().setProgress(0f)
                } else {
                    getPortrait().setProgress(value)
                }
            }
        })

        // 监听录音数据状态，更新列表项
        viewModel.progressState.observe(viewLifecycleOwner, object : Observer<WorkDataRecordStatus> {
            override fun onChanged(value: WorkDataRecordStatus) {
                adapter.updateRecordData(value)
            }
        })

        // 监听录音结果，更新列表项
        viewModel.recordResult.observe(viewLifecycleOwner, object : Observer<WorkDataRecordResult> {
            override fun onChanged(value: WorkDataRecordResult) {
                adapter.updateResult(value)
            }
        })
        viewModel.loading.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                // Only a true value clears adapter results; false is ignored.
                if (value) {
                    adapter.clearResults()
                }
            }
        })

        // 监听播放进度，更新列表项
        viewModel.recordProgress.observe(viewLifecycleOwner, object : Observer<Float> {
            override fun onChanged(value: Float) {
                adapter.updatePlayRProgress(value)
            }
        })

        // 监听是否显示译文
        viewModel.playingData.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                // playingData drives the translation display of the list.
                adapter.setShowTranslation(value)
            }
        })

        // 按当前步骤切换上一题按钮状态，并在角色轮换时弹出提示
        viewModel.currentStep.observe(viewLifecycleOwner, object : Observer<Int> {
            // Step 1 resumes the timer at once. Steps 2 and 3 resume it only through the hint
            // dialog's onComplete callback.
            override fun onChanged(value: Int) {
                when (value) {
                    1 -> {
                        // postValue applies on a later main-thread pass, not before this method
                        // returns.
                        viewModel.prevEnabledData.postValue(false)
                        viewModel.resumeTimer()
                    }

                    2 -> {
                        viewModel.prevEnabledData.postValue(true)
                        // When finished, the index is set to 0 right away, which fires the index
                        // observer and makes the save below record index 0.
                        if (viewModel.finished) viewModel.workDataIndex.value = 0
                        // currentStep.value is the value just delivered, so the snapshot records
                        // step 2.
                        viewModel.dispatchEvent(Event(EventType.SAVE, StepCacheEntity(viewModel.workDataIndex.value!!, 0, viewModel.updateElapsedSeconds(), viewModel.resultData.value!!.currentCount, viewModel.currentStep.value!!,viewModel.flattenAnswers())))
                        // Step 2 hint uses the randomCount avatar in its active form and the role
                        // of content[1].
                        showHint(
                            getAvatarRes(true, viewModel.randomCount),
                            viewModel.getData()!!.content[1].role,
                            getString(R.string.scene_hint_left)
                        )
                    }

                    3 -> {
                        viewModel.prevEnabledData.postValue(true)
                        if (viewModel.finished) viewModel.workDataIndex.value = 0
                        // Same save as step 2 but recording step 3.
                        viewModel.dispatchEvent(Event(EventType.SAVE, StepCacheEntity(viewModel.workDataIndex.value!!, 0, viewModel.updateElapsedSeconds(), viewModel.resultData.value!!.currentCount, viewModel.currentStep.value!!,viewModel.flattenAnswers())))
                        // Step 3 hint uses the randomStep avatar and the role of content[0].
                        showHint(
                            getAvatarRes(true, viewModel.randomStep),
                            viewModel.getData()!!.content[0].role,
                            getString(R.string.scene_hint_right)
                        )
                    }
                }
            }
        })

    }

    /**
     * 返回当前激活的圆形进度条视图
     * @return 圆形进度条视图实例
     */
    private fun getPortrait(): CircleProgressViewPortrait =
        getActivePortrait()

    /**
     * Fragment停止时关闭提示弹窗
     */
    override fun onStop() {
        super.onStop()
        // Keeps a hint from staying on screen after the fragment stops; a later showHint reuses
        // the same dialog.
        hintDialog?.dismiss()
    }

    private fun showHint(res: Int, roleName: String, desc: String) {
        showHintDialog(res, roleName, desc)
    }

    private fun showHintDialog(res: Int, roleName: String, desc: String) {
        // The dialog and its callback are built once, so every later hint shares this countdown
        // callback.
        if (hintDialog == null) {
            val isCountdown = true
            val callback: DialogCallback = object : DialogCallback {
                override fun onComplete() {
                    // The timer resumes only when isFragmentVisible holds as the countdown
                    // completes.
                    if (isFragmentVisible) viewModel.resumeTimer()
                }
            }
            // activity!! throws if the fragment is detached.
            hintDialog = ConfirmDialog(activity!!, isCountdown, callback)
        }
        hintDialog?.apply {
            setContent(res, roleName, desc)
            setStyle(4)
            show()
        }
    }

    /**
     * The first argument is forwarded as the active flag, choosing the focus drawable when true
     * and the lost drawable when false.
     */
    private fun getAvatarRes(isRight: Boolean, role: Int): Int = getSideDrawable(isRight, role)

    /**
     * 播放原始音频点击事件
     * 触发播放按钮的点击效果
     * @param position 当前项的位置
     */
    override fun onPlayOriginalClick(position: Int) {
        // position is not used; any item's play click resets the view model's play state.
        viewModel.resetPlayState()
    }

    /**
     * 录音点击事件
     * 触发录音按钮的点击效果
     * @param position 当前项的位置
     */
    override fun onRecordClick(position: Int) {
        // position is not used; the view model decides whether to resume or stop.
        viewModel.resumeOrStop()
    }

    // 获取激活的圆形进度条视图
    private fun getActivePortrait(): CircleProgressViewPortrait =
        if (viewModel.isEvenIndex())
            /**
             * isEvenIndex true gives the left view, otherwise the right.
             */
            requireView().findViewById<CircleProgressViewPortrait>(R.id.cp_left_icon)
        else
            requireView().findViewById<CircleProgressViewPortrait>(R.id.cp_right_icon)

    // 根据角色编号和激活状态获取对应的头像资源ID
    private fun getSideDrawable(isActive: Boolean, role: Int): Int {
        // Roles 1 to 4 have their own drawables; any other value, such as 0 or 7, falls to the
        // five drawables.
        return when (role) {
            1 -> if (isActive) R.drawable.oral_dialogue_one_focus else R.drawable.oral_dialogue_one_lost
            2 -> if (isActive) R.drawable.oral_dialogue_two_focus else R.drawable.oral_dialogue_two_lost
            3 -> if (isActive) R.drawable.oral_dialogue_three_focus else R.drawable.oral_dialogue_three_lost
            4 -> if (isActive) R.drawable.oral_dialogue_fore_focus else R.drawable.oral_dialogue_fore_lost
            else -> if (isActive) R.drawable.oral_dialogue_five_focus else R.drawable.oral_dialogue_five_lost
        }
    }
}
