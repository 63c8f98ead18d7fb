/*
 * Portrait screen of the exercise, sharing the activity-scoped SentenceReadViewModel. Taps on
 * choices go to selectChoice, and observers copy the choices, title, correct count and pass score
 * into the views. When sectionDone turns true, the screen is replaced by
 * ReadSentencePortraitFragment. This screen does not reset the tip or replay flags and adds no row
 * spacing.
 */
package com.lanvifen.worklib.template.findsentence

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvifen.worklib.R
import com.lanvifen.worklib.template.BaseWorkFragment
import kotlinx.android.synthetic.main.find_sentence_portrait.*

class PortraitFragment : BaseWorkFragment() {

    private lateinit var viewModel: SentenceReadViewModel

    private lateinit var adapter: PortraitAdapter;

    override fun getLayoutId(): Int {
        return R.layout.find_sentence_portrait;
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fetched in onAttach so it exists before onViewCreated registers its observers.
        viewModel = ViewModelProvider(requireActivity()).get(SentenceReadViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = PortraitAdapter(ArrayList())
        adapter.itemClickListener = {
            viewModel.selectChoice(it);
        }
        fsp_rv_choices.adapter = adapter;
        fsp_rv_choices.layoutManager = LinearLayoutManager(requireContext())
        // Observers follow viewLifecycleOwner, so they stop when the view is destroyed and get the
        // current value when they are registered.
        viewModel.choices.observe(viewLifecycleOwner) {
            adapter.replaceItems(it);
        }
        viewModel.sectionTitle.observe(viewLifecycleOwner) {
            fsp_tv_question.text = it;
        }
        viewModel.correctCount.observe(viewLifecycleOwner) {
            fsp_tv_find_num.text = it.toString();
        }
        viewModel.passScore.observe(viewLifecycleOwner) {
            fsp_tv_total_num.text = it.toString();
        }
        // The screen moves on only on true.
        viewModel.sectionDone.observe(viewLifecycleOwner) {
            if (it) {
                replaceFragment(ReadSentencePortraitFragment());
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
