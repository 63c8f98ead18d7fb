/*
 * Portrait version of the scene hint. It needs a WorkType under the "type" argument and passes it
 * on to SceneDialoguePortraitFragment. Like the landscape hint, it turns off the ViewModel's hint,
 * tip, replay, next and previous flags. It shows the title after a fixed label, together with the
 * number of content entries in the scene data. The go-to-read tap sets the step to 1, shows a
 * toast, and after one second sets stepEnabled. That swaps in the dialogue fragment and turns tip
 * and replay back on.
 */
package com.lanvifen.worklib.template.dialogue

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.WorkType
import com.lanvifen.worklib.model.SceneDialogueEntity
import com.lanvifen.worklib.template.BaseWorkFragment

class SceneHintPortraitFragment : BaseWorkFragment() {
    private lateinit var mViewModel: WorkPlayViewModel

    override fun getLayoutId(): Int {
        return R.layout.scene_dialogue_hint_portrait_view
    }

    lateinit var workType: WorkType
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing "type" argument throws here because of !!, before any view setup runs.
        workType = arguments?.getParcelable<WorkType>("type")!!

        mViewModel = ViewModelProvider(requireActivity()).get(WorkPlayViewModel::class.java)
        mViewModel.hintData.value = false
        mViewModel.tipVisibleData.value = false
        mViewModel.replayEnabledData.value = false
        mViewModel.nextEnabledData.value = false
        mViewModel.prevEnabledData.value = false

        mViewModel.workDataTitle.observe(viewLifecycleOwner, Observer {
            //处理标题格式
            val text ="场景描述:$it"
            requireView().findViewById<TextView>(R.id.scene_description_tv).text = text

            (mViewModel.getData() as SceneDialogueEntity).let {item->
                val sizeText = "(共"+item.content.size+"段)"
                requireView().findViewById<TextView>(R.id.scene_size_tv).text = sizeText
            }
        })
        // Tip and replay were turned off when this fragment started, and they are turned back on
        // only after the dialogue fragment is swapped in.
        mViewModel.stepEnabled.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                replaceWithTypedFragment()
                mViewModel.tipVisibleData.value = true
                mViewModel.replayEnabledData.value = true
            }
        })
        requireView().findViewById<TextView>(R.id.tv_goto_read).setOnClickListener {
            mViewModel.currentStep.value = 1
            WorkHub.getDefaultProxy().showToastRes(context!!, R.string.scene_hint)
            mViewModel.handler.postDelayed({
                mViewModel.stepEnabled.value = true
            }, 1000)
        }

    }

    private fun replaceWithTypedFragment() {
        requireActivity().supportFragmentManager.beginTransaction().replace(
            R.id.wc_layout,
            SceneDialoguePortraitFragment().apply {
                // The same WorkType this fragment received is handed to the next fragment under
                // the same key.
                arguments = Bundle().apply {
                    putParcelable("type", workType)
                }
            }
        ).commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
