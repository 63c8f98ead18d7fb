/*
 * Shows the scene introduction before reading starts. It takes the activity-scoped
 * WorkPlayViewModel, turns off its hint, tip, replay, next and previous flags, and shows the title
 * with a line break after its first period. Tapping the go-to-read view sets the step to 1 and
 * shows a toast. After one second it sets stepEnabled, and the observer of stepEnabled then
 * replaces wc_layout with ReadSentenceFragment.
 */
package com.lanvifen.worklib.template.dialogue

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.template.BaseWorkFragment

class SceneHintFragment : BaseWorkFragment() {

    private lateinit var mViewModel: WorkPlayViewModel

    override fun getLayoutId(): Int {
        return R.layout.sence_dialogue_hint_view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Activity scope lets the fragment that replaces this one share the same ViewModel state.
        mViewModel = ViewModelProvider(requireActivity()).get(WorkPlayViewModel::class.java)
        mViewModel.hintData.value = false
        mViewModel.tipVisibleData.value = false
        mViewModel.replayEnabledData.value = false
        mViewModel.nextEnabledData.value = false
        mViewModel.prevEnabledData.value = false
        mViewModel.workDataTitle.observe(viewLifecycleOwner, Observer {
            //处理标题格式
            var text = it
            // Example: for "1. At school", pos is 1, so the replacement is "1." and the text
            // becomes "1.\n At school". replace changes every occurrence of that prefix, not only
            // the first one.
            val pos = text.indexOf(".")
            if (pos > 0 && pos < text.length) {
                text.substring(0, pos + 1).let { replacement ->
                    text = text.replace(
                        replacement,
                        "$replacement\n"
                    )
                }
            }
            requireView().findViewById<TextView>(R.id.tv_scene).text = text
        })
        // Only true triggers the swap; false or null leave the hint on screen.
        mViewModel.stepEnabled.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                replaceContentFragment()
            }
        })
        requireView().findViewById<TextView>(R.id.tv_goto_read).setOnClickListener {
            mViewModel.currentStep.value = 1
            WorkHub.getDefaultProxy().showToastRes(context!!, R.string.scene_hint)
            // The one-second delay gives the toast time to appear before stepEnabled swaps the
            // fragment.
            mViewModel.handler.postDelayed({
                mViewModel.stepEnabled.value = true
            }, 1000)
        }
    }

    private fun replaceContentFragment() {
        requireActivity().supportFragmentManager.beginTransaction().replace(
            R.id.wc_layout,
            ReadSentenceFragment()
        ).commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
