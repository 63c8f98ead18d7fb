/*
 * Shows a word-recall exercise in a swipe-locked ViewPager2 whose pages come from
 * WordRecallAdapter, with all state held in a ReadWorkViewModel shared at activity scope. onAttach
 * fetches the view model. onViewCreated then seeds its flags, builds the adapter from the view
 * model's entity content, and wires adapter callbacks back into view-model actions. It also
 * subscribes to view-model LiveData so that each change is pushed into the adapter. Many reactions
 * depend on readMode: value 1 routes play and record taps to the view model and keeps the record
 * control off-center, while other values center it.
 */
package com.lanvifen.worklib.template.rememberword

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.model.ReadRememberWordEntity
import com.lanvifen.worklib.model.WordItem
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.plugin.audio.DialogView
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.template.readsentence.ReadSentenceState
import com.lanvifen.worklib.widget.ConfirmDialog
import com.lanvifen.worklib.widget.DialogCallback

class RememberWordFragment : BaseWorkFragment() {

    override fun getLayoutId(): Int {
        return R.layout.work_read_remember_word
    }

    private lateinit var viewModel: ReadWorkViewModel
    private lateinit var adapter: WordRecallAdapter
    private var plugin: DialogView? =null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoping to requireActivity() means this fragment gets the same view model instance as
        // the activity and any other fragment that asks at that scope.
        viewModel = ViewModelProvider(requireActivity()).get(ReadWorkViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getData() must be a ReadRememberWordEntity, or this cast throws ClassCastException.
        viewModel.titleData.value = (viewModel.getData() as ReadRememberWordEntity).workInfo.title

        // loadedData is reset to false here and is switched to true only after the workDataIndex
        // observer is registered below.
        viewModel.loadingMaskData.value = true
        viewModel.nextEnabledData.value = true
        viewModel.loadedData.value = false
        viewModel.prevEnabledData.value = true
        viewModel.loading.value = false

        adapter =
            WordRecallAdapter(
                requireContext(),
                (viewModel.getData() as ReadRememberWordEntity).content as ArrayList<WordItem>, ReadSentenceState().apply {
                    settings = viewModel.vipState
                }
            )
        adapter.originalPlayListener = {
            onPreviousPage(it)
        }
        adapter.recordPlayListener = {
            onNextPage(it)
        }
        // true advances to the next item through the view model, and false opens the shared finish
        // dialog.
        adapter.recorderListener = {
            if (it){
                viewModel.onNextPressed()
            }else{
                launchPlugin()
            }
        }
        // Does nothing once the work is submitted; otherwise it resets playback and recording,
        // returns readMode to 0 and resumes the timer.
        adapter.nextListener = {
            if (!viewModel.isSubmit){

                viewModel.stopAndReset()
                viewModel.readMode.value=0
                viewModel.resumeTimer()
            }

        }
        requireView().findViewById<ViewPager2>(R.id.wrs_vp).apply {
            adapter = this@RememberWordFragment.adapter
        }


        // With swiping disabled, the visible page changes only when workDataIndex emits.
        requireView().findViewById<ViewPager2>(R.id.wrs_vp).isUserInputEnabled = false

        // Results already in the view model's history are loaded before any new evalResult
        // arrives.
        adapter.addResults(viewModel.history)

        showBackDialog()
        viewModel.workDataIndex.observe(viewLifecycleOwner, {
            requireView().findViewById<ViewPager2>(R.id.wrs_vp).currentItem = it
            // current is one-based, so index 0 shows as item 1 of itemCount; the same mutated
            // object is re-posted so that resultData observers are notified.
            viewModel.resultData.value!!.current = it + 1
            viewModel.resultData.value!!.total = adapter.itemCount
            viewModel.resultData.postValue(viewModel.resultData.value)
            adapter.setCurrentPosition(it)
            if (viewModel.readMode.value == 1) {
                adapter.setNextVisible(true)
            }else{
                adapter.setNextVisible(false)
            }
        })
        viewModel.loadedData.value = true
        // Playback state drives the adapter's recording state only when readMode is not 1.
        viewModel.playing.observe(viewLifecycleOwner) {
            if (viewModel.readMode.value != 1) {
                adapter.setRecordingState(it)
            }
        }

        viewModel.playProgress.observe(viewLifecycleOwner) {
            if (viewModel.readMode.value == 1) {
                adapter.setRecordCentered(false)
                adapter.setOriginalProgress(it)
            }
        }

        viewModel.evalProgress.observe(viewLifecycleOwner, Observer { data: WorkDataRecordStatus ->
            adapter.setRecordData(data)
        })

        viewModel.evalResult.observe(viewLifecycleOwner, Observer { data: WorkDataRecordResult ->
            adapter.addResult(data)
        })
        viewModel.finished.observe(viewLifecycleOwner,{
            if (it){
                adapter.clearResults()
            }
            Log.e("clearAnswer2Adapter","it:$it")
        })


        // In mode 1 the record control stays off-center; every other mode centers it before the
        // progress is applied.
        viewModel.recordProgress.observe(viewLifecycleOwner) {

            if (viewModel.readMode.value == 1) {
                adapter.setRecordCentered(false)
            } else {
                adapter.setRecordCentered(true)
            }
            adapter.setRecordProgress(it)

        }

        // Subscribes readMode with a no-op observer, so the mode stays observed without any UI
        // reaction here.
        viewModel.readMode.observe(viewLifecycleOwner, EmptyIntObserver)
        viewModel.recording.observe(viewLifecycleOwner) {
            adapter.setPlayAgainToastVisible(it)
        }

        viewModel.expanded.observe(viewLifecycleOwner) {
            adapter.setWorkMode(viewModel.mode)
            adapter.setRecordCentered(false)
            adapter.setNextVisible(true)
        }
    }

    private fun showBackDialog() {
        val dialog = ConfirmDialog(requireActivity(),
            object : DialogCallback {
                override fun onComplete() {
                    // The timer resumes only if it was running and the fragment is still visible;
                    // the !! throws if timerRunningData has no value.
                    if (viewModel.timerRunningData.value!!&&isVisible) {
                        viewModel.resumeTimer()
                    }
                }
            })
        dialog.setType(1)
        dialog.initView()
        dialog.show()

    }
    fun onPreviousPage(index: Int) {
        if (viewModel.readMode.value == 1) {
            viewModel.togglePlay()
        }

    }


    fun onNextPage(index: Int) {
        if (viewModel.readMode.value == 1) {
            viewModel.toggleRecord()
        }
    }

    /**
     * The dialog is created once, kept in plugin and reused on later calls.
     */
    private fun launchPlugin() {
        if (plugin==null){
            plugin = WorkHub.getDialogFactory().createFinishDialog(requireContext())
        }
        plugin!!.show2()
    }

}
