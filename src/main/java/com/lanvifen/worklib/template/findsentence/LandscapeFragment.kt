/*
 * Landscape screen of the exercise, driven by an activity-scoped SentenceReadViewModel. Taps on
 * choices go to selectChoice. Observers copy the choices, title, correct count and pass score into
 * the views. When sectionDone turns true, the screen is replaced by ReadSentenceFragment. The
 * model is fetched in onAttach, which runs before onViewCreated uses it.
 */
package com.lanvifen.worklib.template.findsentence

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvifen.worklib.R
import com.lanvifen.worklib.template.BaseWorkFragment
import com.lanvifen.worklib.widget.SpaceItemDecoration
import kotlinx.android.synthetic.main.find_sentence_landscape.*

class LandscapeFragment : BaseWorkFragment() {

    private lateinit var viewModel: SentenceReadViewModel

    private lateinit var adapter: LandscapeAdapter;

    override fun getLayoutId(): Int {
        return R.layout.find_sentence_landscape;
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Activity scope lets fragments that replace one another share one model instance and its
        // state.
        viewModel = ViewModelProvider(requireActivity()).get(SentenceReadViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The shared model keeps values from earlier screens, so these flags are switched off each
        // time this view is created.
        viewModel.tipVisibleData.value = false;
        viewModel.replayEnabledData.value = false;
        // A fresh adapter is made for each view, so it never belongs to the RecyclerView of a
        // destroyed view.
        adapter = LandscapeAdapter(ArrayList())
        adapter.itemClickListener = {
            viewModel.selectChoice(it);
        }
        fsl_rv_sentences.adapter = adapter;
        fsl_rv_sentences.layoutManager = LinearLayoutManager(context)
        // Adds a dp_16 dimension to the decoration, changed to whole pixels by toInt.
        fsl_rv_sentences.addItemDecoration(
            SpaceItemDecoration(
                0,
                view.context.resources.getDimension(R.dimen.dp_16).toInt()
            )
        )
        // Observers tied to viewLifecycleOwner are removed with the view, and each one gets the
        // current value as soon as it is registered.
        viewModel.choices.observe(viewLifecycleOwner) {
            adapter.replaceItems(it);
        }
        viewModel.sectionTitle.observe(viewLifecycleOwner) {
            fsl_tv_question.text = it;
        }
        viewModel.correctCount.observe(viewLifecycleOwner) {
            fsl_tv_progress.text = it.toString();
        }
        viewModel.passScore.observe(viewLifecycleOwner) {
            fsl_tv_total.text = it.toString();
        }
        // Only a true value leads to the replacement; false is ignored.
        viewModel.sectionDone.observe(viewLifecycleOwner) {
            if (it) {
                replaceFragment(ReadSentenceFragment());
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
