/*
 * Drives the portrait screen of a remember-word exercise by binding a non-swipeable ViewPager2 of
 * WordItem pages to a ReadRememberWordViewModel that is shared with the host activity. LiveData
 * from the view model is turned into the pager position, progress counts, playback and record
 * progress and evaluation results on the adapter. Clicks on adapter items go back into the view
 * model as play, record or next actions, and a mode popup switches modes or opens the finish and
 * exit dialogs. onAttach must run first because it reads the type argument and gets the view
 * model. The view model's data must already be loaded before the view is created.
 */
package com.lanvifen.worklib.template.rememberword

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.WorkType
import com.lanvifen.worklib.model.ReadRememberWordEntity
import com.lanvifen.worklib.model.WordItem
import com.lanvifen.worklib.model.observe.WorkDataProgress
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.plugin.audio.DialogView
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.template.WorkMode
import com.lanvifen.worklib.template.WorkOptions
import com.lanvifen.worklib.utils.DensityUtils
import com.lanvifen.worklib.widget.ConfirmDialog
import com.lanvifen.worklib.widget.DialogCallback
import com.lanvifen.worklib.widget.ModePopup
import com.lanvifen.worklib.widget.ModeSwitchListener

class RememberWordPortraitFragment : BaseWorkFragment(), ReadRememberWordAdapter.ItemClickListener {
    /**
     * Read from the "type" argument in onAttach and passed to ModePopup so the popup can offer
     * modes for this work type.
     */
    lateinit var workType: WorkType
    /**
     * Scoped to the activity, so every fragment in the same activity sees the same exercise state.
     */
    private lateinit var viewModel: ReadRememberWordViewModel
    private lateinit var adapter: ReadRememberWordAdapter
    /**
     * Created on the first playSound call and then reused for later calls.
     */
    private  var audioPlayer: DialogView? = null

    override fun getLayoutId(): Int {
        return R.layout.work_read_remember_word_portrait
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The !! throws if the fragment was added without arguments or without a "type"
        // parcelable.
        workType = arguments?.getParcelable<WorkType>("type")!!
        viewModel =
            ViewModelProvider(requireActivity()).get(ReadRememberWordViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getData() must already hold a ReadRememberWordEntity when the view is created, or this cast
        // fails.
        viewModel.titleData.value =
            viewModel.getData()!!.workInfo.title

        // Resets the screen flags before anything is wired up; loadedData stays false until the
        // adapter and observers are in place further down.
        viewModel.loadingMaskData.value = true
        viewModel.nextEnabledData.value = true
        viewModel.loadedData.value = false
        viewModel.prevEnabledData.value = true
        viewModel.loading.value = false
        // Keeps the mode label in step with later changes, and the next line fills the label right
        // away from the current value.
        viewModel.modeNameData.observe(viewLifecycleOwner) { r:String ->
            requireView().findViewById<TextView>(R.id.tv_mode_name).setText(r)
        }
        requireView().findViewById<TextView>(R.id.tv_mode_name).setText(viewModel.modeNameData.value)

        // The content list is cast to ArrayList<WordItem>, so the cast fails if the entity holds
        // any other list type.
        adapter =
            ReadRememberWordAdapter(viewModel.getData()!!.content as ArrayList<WordItem>)
        adapter.setVipMode(viewModel.vipState)
        adapter.setWorkMode(viewModel.mode)
        requireView().findViewById<ViewPager2>(R.id.wrs_vp).adapter = adapter
        adapter.setItemClickListener(this)
        // Swiping is turned off, so pages change only through the workDataIndex observer below.
        requireView().findViewById<ViewPager2>(R.id.wrs_vp).isUserInputEnabled = false
        // Fills the adapter with results already stored in the view model's history, so earlier
        // answers show again when the view is recreated.
        adapter.addResults(viewModel.history)

        requireView().findViewById<ImageView>(R.id.iv_pause).setOnClickListener {
            viewModel.finishWork()
        }

        requireView().findViewById<TextView>(R.id.tv_next).setOnClickListener {
            // Does nothing once the work is submitted; otherwise it resets playback, sets readMode
            // back to 0 (which hides this button through the readMode observer) and resumes the
            // timer.
            if (!viewModel.isSubmit) {
                viewModel.stopAndReset()
                viewModel.readMode.value = 0
                viewModel.resumeTimer()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_mode).setOnClickListener {
            // optionsData must hold a WorkOptions here, or the cast throws.
            val pm = ModePopup(
                context,
                viewModel.vipState.isVip,
                workType,
                viewModel.currentMode,
                (viewModel.optionsData.value as WorkOptions).isShowTimer
            )
            pm.setModeSwitchListener(object : ModeSwitchListener {
                override fun onModeChanged(mode: WorkMode?) {
                    viewModel.changeMode(mode!!)
                }

                override fun onFinish() {
                    WorkHub.dialogFactory.createFinishDialog(
                        context!!
                    ).show2()
                }

                override fun onExit() {
                    WorkHub.dialogFactory.createExitDialog(
                        context!!
                    ).show2()
                }

                override fun onDismiss() {
                    viewModel.fullscreenData.value = false
                }
            })
            // Set to true while the popup is open and set back to false by onDismiss.
            viewModel.fullscreenData.value = true
            val mLayout = requireView().findViewById<LinearLayout>(R.id.ll_mode)
            // Anchors the popup to the mode row, 12dp to the left and 24dp below its default
            // drop-down position.
            pm.showAsDropDown(
                mLayout,
                -DensityUtils.dpToPx(12f, context!!),
                DensityUtils.dpToPx(24f, context!!)
            )
        }
        showProgressDialog()

        // The index is zero-based but the progress is one-based: index 2 gives current 3, with
        // total equal to the adapter's item count. The WorkDataProgress object is changed in
        // place, so it is posted again to tell resultData observers about the change.
        viewModel.workDataIndex.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(it: Int) {
                requireView().findViewById<ViewPager2>(R.id.wrs_vp).currentItem = it
                (viewModel.resultData.value as WorkDataProgress).current = it + 1
                (viewModel.resultData.value as WorkDataProgress).total = adapter.itemCount
                viewModel.resultData.postValue(viewModel.resultData.value)
                adapter.setSelectedPosition(it)
            }

        })
        // Marks loading as done only after the pager, adapter and click handlers are set up.
        viewModel.loadedData.value = true//加载数据完成
        viewModel.playProgress.observe(viewLifecycleOwner, object : Observer<Float> {
            override fun onChanged(it: Float) {
                adapter.setPlayOProgress(it)
            }
        })


        viewModel.evalProgress.observe(viewLifecycleOwner, object : Observer<WorkDataRecordStatus> {
            override fun onChanged(t: WorkDataRecordStatus) {

                adapter.setRecordResult(t!!)

            }
        })
        viewModel.evalResult.observe(viewLifecycleOwner, object : Observer<WorkDataRecordResult> {
            override fun onChanged(t: WorkDataRecordResult) {
                adapter.updateResult(t!!)

            }
        })
        viewModel.finished.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                // A true value clears all answers from the adapter; a false value leaves them as
                // they are.
                if (t!!) {
                    adapter.clearResults()
                }
                Log.e("clearAnswer2Adapter", "it:" + t)
            }

        })
        viewModel.recordProgress.observe(viewLifecycleOwner, object : Observer<Float> {
            override fun onChanged(it: Float) {
                adapter.setPlayRProgress(it)
            }
        })
        viewModel.readMode.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(it: Int) {
                // In readMode 1 only the Next button shows; any other value hides Next and brings
                // back the mode row and the pause button.
                when (it) {
                    1 -> {
                        requireView().findViewById<TextView>(R.id.tv_next)
                            .setVisibility(View.VISIBLE)
                        requireView().findViewById<LinearLayout>(R.id.ll_mode)
                            .setVisibility(View.GONE)
                        requireView().findViewById<ImageView>(R.id.iv_pause)
                            .setVisibility(View.GONE)
                    }

                    else -> {
                        requireView().findViewById<TextView>(R.id.tv_next)
                            .setVisibility(View.GONE)
                        requireView().findViewById<LinearLayout>(R.id.ll_mode)
                            .setVisibility(View.VISIBLE)
                        requireView().findViewById<ImageView>(R.id.iv_pause)
                            .setVisibility(View.VISIBLE)
                    }
                }

            }
        })

    }

    /**
     * Shows a ConfirmDialog of type 2 with the total count. When it completes, the timer resumes
     * only if timerRunningData is true and the fragment is still visible. timerRunningData must
     * not be null when the dialog completes.
     */
    private fun showProgressDialog() {

        val listener: DialogCallback = object : DialogCallback {
            override fun onComplete() {
                if (viewModel.timerRunningData.value!!) {
                    if (isVisible) viewModel.resumeTimer()
                }
            }
        }
        val cfd = ConfirmDialog(
            activity!!,
            listener
        )
        cfd.setType(2)
        // Uses totalCount, which is a separate field from the total that the workDataIndex
        // observer sets.
        cfd.setTotalCount((viewModel.resultData.value as WorkDataProgress).totalCount.toString())
        cfd.initView()
        cfd.show()
    }

    override fun onRecordClick(start: Boolean, adapterPosition: Int) {
        // When start is false, the shared dialog is shown; when start is true, the view model
        // moves on to the next item.
        if (!start) {
            playSound()
        } else {
            viewModel.onNextPressed()
        }
    }

    override fun onPlayOClick(adapterPosition: Int) {
        // Playback toggles only in readMode 1; clicks in any other mode are ignored.
        when (viewModel.readMode.value) {
            1 -> viewModel.togglePlay()
            else -> {
            }
        }
    }

    override fun onPlayRClick(adapterPosition: Int) {
        // Recording toggles only in readMode 1, in the same way as playback.
        when (viewModel.readMode.value) {
            1 -> viewModel.toggleRecord()
            else -> {
            }
        }
    }
    /**
     * Builds the dialog from WorkHub's factory only once, then calls show2 on that same instance
     * each time.
     */
    private fun playSound() {
        if (audioPlayer == null) {
            audioPlayer =
                WorkHub.dialogFactory.createFinishDialog(requireContext())
        }
        audioPlayer!!.show2()
    }


    /**
     * No cleanup beyond the superclass; audioPlayer keeps its dialog after the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
