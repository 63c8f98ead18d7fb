/*
 * Shows a book-reading practice session as a pager with one page per question, plus a numbered tab
 * strip whose colours mark each question as correct, wrong or unanswered. onAttach binds a
 * BookReadingViewModel scoped to the activity, and onViewCreated builds the pages and tabs from
 * the questions list. The view model's currentIndex LiveData holds the current position. The tab
 * listener and the left/right arrows write to it, and an observer reads it to select tabs and show
 * or hide the arrows. Companion fields hold the position and fragment used to switch to a
 * BookReadingFragment.
 */
package com.lanvifen.worklib.template.bookreading

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.model.BookReadingAsk
import com.lanvifen.worklib.model.BookReadingAskItem
import com.lanvifen.worklib.model.BookReadingParagraph
import com.lanvifen.worklib.template.VipState
import com.google.android.material.tabs.TabLayout

class BookReadingPracticeFragment : Fragment() {

    /**
     * Taken from the activity's ViewModelProvider, so fragments of the same activity get the same
     * instance and share currentIndex.
     */
    private lateinit var mViewModel: BookReadingViewModel
    private var workId: String? = null
    private var showAnswer: Boolean = false
    private val pageViews = ArrayList<View>()
    private val questions = ArrayList<BookReadingAsk>()
    private val answerItems = ArrayList<BookReadingParagraph>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Records this fragment in the companion. onDetach clears it only while it still points
        // here, so a newer fragment that attached first is not cleared.
        instance = this
        mViewModel = ViewModelProvider(requireActivity()).get(BookReadingViewModel::class.java)
        mViewModel.apply {
            pages = questions
            paragraph = answerItems
            // The title is written only when workId is non-null; otherwise whatever title the view
            // model already had stays.
            workId?.let { title = it }
            // showAnswer starts false, and readState.isVip later decides whether each page shows
            // the analysis or the upgrade prompt.
            readState = VipState(showAnswer)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.work_bookreading_study_practice_layout, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment and this list can outlive its view, so onViewCreated may run again.
        // Clearing stops pages from a previous view being added a second time.
        pageViews.clear()
        questions.forEachIndexed { index, ask ->
            val vpView =
                LayoutInflater.from(requireContext()).inflate(R.layout.item_bookreading_practice_vp_detail, null)
            vpView.findViewById<TextView>(R.id.br_tv_practice_ask).text = "${index + 1}.${ask.ask}"
            val answerAdapter = BookReadingAnswerAdapter(
                requireContext(),
                ask.item as ArrayList<BookReadingAskItem>
            ).also { adapter ->
                adapter.practiceType = ask.askType
                if (ask.userAnswer.isNotEmpty()) {
                    // The user's answer is looked up in orders, and the key of the item at that
                    // position is used. With orders A,B,C,D and userAnswer C the index is 2, so
                    // item[2].key is passed on, or "" if that key is null. item needs at least as
                    // many entries as orders.
                    adapter.userAnswer = ask.item[indexOfAnswer(ask.orders, ask.userAnswer)].key ?: ""
                } else {
                    adapter.userAnswer = ""
                }
                adapter.correctAnswer = ask.answer
            }
            val layoutManager = LinearLayoutManager(
                requireContext(),
                if (ask.askType == "pic") {
                    RecyclerView.HORIZONTAL
                } else {
                    RecyclerView.VERTICAL
                }, false
            )
            vpView.findViewById<RecyclerView>(R.id.br_rv_practice_answers).apply {
                this.layoutManager = layoutManager
            }.adapter = answerAdapter
            vpView.findViewById<TextView>(R.id.bookreading_tv_answer_resolver).text = "[答案解析]${ask.analy}"

            if (ask.userAnswer.isEmpty()) {
                vpView.findViewById<TextView>(R.id.bookreading_topic_do_not).visibility = View.VISIBLE
            } else {
                vpView.findViewById<TextView>(R.id.bookreading_topic_do_not).visibility = View.GONE
            }
            // The margin view and the not-answered label both show only while the question has no
            // answer.
            if (ask.userAnswer.isEmpty()) {
                vpView.findViewById<View>(R.id.bookreading_footer_common_margin).visibility =
                    View.VISIBLE
                vpView.findViewById<TextView>(R.id.bookreading_topic_do_not).visibility = View.VISIBLE
            } else {
                vpView.findViewById<View>(R.id.bookreading_footer_common_margin).visibility = View.GONE
                vpView.findViewById<TextView>(R.id.bookreading_topic_do_not).visibility = View.GONE
            }

            // Members see the analysis text; everyone else sees the underlined upgrade prompt in
            // its place.
            if (mViewModel.readState.isVip) {
                vpView.findViewById<TextView>(R.id.bookreading_topic_upgrade_vip).visibility = View.GONE
                vpView.findViewById<TextView>(R.id.bookreading_tv_answer_resolver).visibility = View.VISIBLE
            } else {
                vpView.findViewById<TextView>(R.id.bookreading_topic_upgrade_vip).visibility = View.VISIBLE
                vpView.findViewById<TextView>(R.id.bookreading_tv_answer_resolver).visibility = View.GONE
            }

            val spanText = "升级VIP会员查看答案解析"
            var span: SpannableString
            spanText.apply {
                span = SpannableString(this)
                // The span runs from 0 to 13, which is the full length of the 13-character prompt,
                // so the whole text is underlined.
                span.setSpan(UnderlineSpan(), 0, 13, 0)
            }
            vpView.findViewById<TextView>(R.id.bookreading_topic_upgrade_vip).text = span
            vpView.findViewById<TextView>(R.id.bookreading_topic_upgrade_vip).setOnClickListener {
                WorkHub.dialogFactory.createFinishDialog(requireContext()).show2()
            }
            pageViews.add(vpView)
        }
        val adapter = BookPageAdapter(pageViews)
        requireView().findViewById<ViewPager>(R.id.br_vp_practice).adapter = adapter
        // setupWithViewPager builds one tab per pager page and links tab selection to page
        // changes. It must run after the adapter is set and before the getTabAt calls below.
        requireView().findViewById<TabLayout>(R.id.br_tab_practice)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.br_vp_practice))
        questions.forEachIndexed { index, ask ->
            val tabView =
                LayoutInflater.from(requireContext()).inflate(R.layout.item_bookreading_practice_tab_view, null)
            val tab = tabView.findViewById<TextView>(R.id.br_tv_tab)
            tab.text = "${index + 1}"
            // The tab listener is added only after this loop, so the current tab gets its selected
            // colours here. The other tabs get their state colours.
            if (mViewModel.currentIndex.value != null && index == mViewModel.currentIndex.value) {
                tab.setTextColor(resources.getColor(R.color.color_FFFFFF))
                // An unanswered question gets the error background here, as in onTabSelected.
                if (ask.userAnswer.isNotEmpty() && ask.answer == ask.item[indexOfAnswer(ask.orders, ask.userAnswer)].key) {
                    tab.setBackgroundResource(R.drawable.bookreading_practice_answer_correct)
                } else {
                    tab.setBackgroundResource(R.drawable.bookreading_practice_answer_error)
                }
            } else {
                if (ask.userAnswer.isNotEmpty()) {
                    if (ask.answer == ask.item[indexOfAnswer(ask.orders, ask.userAnswer)].key) {
                        tab.setTextColor(resources.getColor(R.color.color_4AD26B))
                        tab.setBackgroundResource(R.drawable.bookreading_practice_tab_correct)
                    } else {
                        tab.setTextColor(resources.getColor(R.color.color_FF7575))
                        tab.setBackgroundResource(R.drawable.bookreading_practice_tab_error)
                    }
                } else {
                    tab.setTextColor(resources.getColor(R.color.color_707B81))
                    tab.setBackgroundResource(R.drawable.bookreading_practice_answer_undo)
                }
            }
            // The custom view replaces the default tab content, and both listener callbacks read
            // br_tv_tab back from it.
            requireView().findViewById<TabLayout>(R.id.br_tab_practice).getTabAt(index)?.customView = tabView
        }

        requireView().findViewById<TabLayout>(R.id.br_tab_practice).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                //无任何操作
            }

            // Sets the tab being left back to its state colours: green if correct, red if wrong,
            // grey if unanswered.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                Log.e("bookreading", " tab = ${tab?.position}")
                val textView = tab?.customView?.findViewById<TextView>(R.id.br_tv_tab)
                val currentIndex = tab?.position
                val askObj = questions[currentIndex!!]
                if (askObj.userAnswer.isNotEmpty()) {
                    if (askObj.answer == askObj.item[indexOfAnswer(askObj.orders, askObj.userAnswer)].key) {
                        textView?.setTextColor(resources.getColor(R.color.color_4AD26B))
                        textView?.setBackgroundResource(R.drawable.bookreading_practice_tab_correct)
                    } else {
                        textView?.setTextColor(resources.getColor(R.color.color_FF7575))
                        textView?.setBackgroundResource(R.drawable.bookreading_practice_tab_error)
                    }
                } else {
                    textView?.setTextColor(resources.getColor(R.color.color_707B81))
                    textView?.setBackgroundResource(R.drawable.bookreading_practice_answer_undo)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val textView = tab?.customView?.findViewById<TextView>(R.id.br_tv_tab)
                textView?.setTextColor(resources.getColor(R.color.color_FFFFFF))
                val currentIndex = tab?.position
                val askObj = questions[currentIndex!!]
                if (askObj.userAnswer.isNotEmpty()) {
                    if (askObj.answer == askObj.item[indexOfAnswer(askObj.orders, askObj.userAnswer)].key) {
                        textView?.setBackgroundResource(R.drawable.bookreading_practice_answer_correct)
                        // Every branch writes the position to currentIndex. The observer then
                        // calls select() on the tab that is already selected, which reaches
                        // onTabReselected and does nothing, so the round trip stops there.
                        mViewModel.currentIndex.value = currentIndex
                    } else {
                        textView?.setBackgroundResource(R.drawable.bookreading_practice_answer_error)
                        mViewModel.currentIndex.value = currentIndex
                    }
                } else {
                    textView?.setBackgroundResource(R.drawable.bookreading_practice_answer_error)
                    mViewModel.currentIndex.value = currentIndex
                }
            }

        })

        // currentIndex must already hold a value when the view is created, because of the !! here.
        requireView().findViewById<ViewPager>(R.id.br_vp_practice).currentItem = mViewModel.currentIndex.value!!
        requireView().findViewById<LinearLayout>(R.id.br_ll_book_read).setOnClickListener {
            // pendingPosition is used as the container id passed to replaceFragment. selectedIndex
            // and readingFragment stay in the companion after the swap.
            if (activity != null && pendingPosition != null) {
                selectedIndex = 1
                readingFragment = BookReadingFragment(this, pendingPosition!!)
                replaceFragment(pendingPosition!!, readingFragment!!)
            }
        }
        requireView().findViewById<ImageView>(R.id.br_iv_practice_to_left).setOnClickListener {
            // The left arrow is hidden at index 0 and the right arrow at the last index, so these
            // steps normally stay in range.
            mViewModel.currentIndex.value = (mViewModel.currentIndex.value!! - 1)
        }
        requireView().findViewById<ImageView>(R.id.br_iv_practice_to_right).setOnClickListener {
            mViewModel.currentIndex.value = (mViewModel.currentIndex.value!! + 1)
        }

        mViewModel.currentIndex.observe(viewLifecycleOwner, Observer {
            Log.e("bookreading", "it = $it")
            // The tab is selected only for an index below questions.size. Selecting it also moves
            // the pager through setupWithViewPager.
            if (it < questions.size) {
                requireView().findViewById<TabLayout>(R.id.br_tab_practice).getTabAt(mViewModel.currentIndex.value!!)
                    ?.select()
            }
            // Example with 3 questions: 0 hides the left arrow, 2 hides the right, and 1 shows
            // both. With a single question, index 0 hides both.
            if (it == 0) {
                requireView().findViewById<ImageView>(R.id.br_iv_practice_to_left).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.br_iv_practice_to_right).visibility =
                    if (questions.size > 1) View.VISIBLE else View.GONE
            } else if (it == questions.size - 1) {
                requireView().findViewById<ImageView>(R.id.br_iv_practice_to_right).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.br_iv_practice_to_left).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.br_iv_practice_to_left).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.br_iv_practice_to_right).visibility = View.VISIBLE
            }
        })

        requireView().findViewById<ImageView>(R.id.br_iv_back).setOnClickListener {
            activity?.finish()
        }
    }

    /**
     * Returns the index of the last order equal to the answer, or 0 if none matches.
     */
    private fun indexOfAnswer(orders: List<String>, answer: String): Int {
        // Starting at 0 means an answer missing from orders makes the callers use item[0]. Because
        // later matches overwrite earlier ones, orders A,B,A with answer A gives 2.
        var result = 0
        orders.forEachIndexed { index, order ->
            if (order == answer) {
                result = index
            }
        }
        return result
    }

    /**
     * These fields are shared by every instance of the fragment and stay alive as long as the
     * class does, not as long as one fragment.
     */
    companion object {
        private var instance: BookReadingPracticeFragment? = null
        var pendingPosition: Int? = null
        var selectedIndex = 0
        var readingFragment: BookReadingFragment? = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        if (instance === this) instance = null
    }

    fun replaceFragment(id: Int, frag: Fragment) {
        if (activity != null) {
            // commit() schedules the transaction rather than running it at once. It throws if it
            // is called after the activity has saved its state.
            requireActivity().supportFragmentManager.beginTransaction().replace(id, frag).commit()
        }
    }

}
