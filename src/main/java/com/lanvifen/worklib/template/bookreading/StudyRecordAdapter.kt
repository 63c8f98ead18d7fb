/*
 * Supplies one page per paragraph to a FlipView. Only the page at currentIndex gets full binding,
 * with sentence text, score and the two play buttons; other pages only load their image. The
 * holder bound last for the current page is kept, so progress updates change its circles directly
 * without a full rebind. setCurrentIndex triggers a rebind, which binds the new current page and
 * replaces that holder.
 */
package com.lanvifen.worklib.template.bookreading

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.model.BookReadingParagraph
import com.lanvifen.worklib.plugin.imageloader.ImageOptions
import com.lanvifen.worklib.template.VipState
import com.lanvifen.worklib.utils.ScoreDisplayUtils
import com.lanvifen.worklib.widget.CircleProgressViewPortrait

/**
 * screenHeight caps the height of each page's image.
 */
class StudyRecordAdapter(
    private val context: Context,
    private val paragraphList: List<BookReadingParagraph>,
    private val screenHeight: Int
) :
    BaseAdapter() {
    /**
     * Non-VIP until setViewMode is called.
     */
    private var viewMode = VipState(false)
    private var currentIndex = 0
    /**
     * Replaced only in getView when the current position is bound, so after setCurrentIndex it
     * still points at the old page until the rebind reaches the new one.
     */
    private var selectedHolder: RecordViewHolder? = null
    /**
     * Must be assigned before a play button is tapped; the click lambdas read it only when
     * clicked.
     */
    lateinit var clickListener: OnRecordClickListener

    fun setViewMode(vipMode: VipState) {
        viewMode = vipMode
    }

    override fun getCount(): Int {
        return paragraphList.size
    }

    override fun getItem(position: Int): Any {
        return paragraphList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: RecordViewHolder
        val view: View
        // Reuses the holder stored in the recycled view's tag instead of looking its views up
        // again.
        if (convertView == null) {
            view = LayoutInflater.from(context)
                .inflate(R.layout.item_bookreading_study_record_detail, parent, false)
            holder = RecordViewHolder(view, screenHeight)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as RecordViewHolder
        }
        // The flag can only show the margin view and never hides it, so a recycled view keeps it
        // visible.
        if (showMargin) holder.showMarginView()
        val readOptions = ImageOptions().also {
            it.isEnabled = true
            it.placeholder = context.resources.getDimension(R.dimen.dp_10).toInt()
        }
        WorkHub.imageLoader.load(context, holder.bookImage, paragraphList[position].img, readOptions)
        holder.bookImage.tag = paragraphList[position].img
        if (currentIndex == position) {
            selectedHolder = holder
            // Sentence texts are joined with no separator and parsed as HTML, so markup inside the
            // sentences is rendered.
            var text = ""
            paragraphList[position].sentences.forEach {
                text += it.text
            }
            holder.textView.text = Html.fromHtml(text)
            // A recording result shows the record button and score, and the score utility styles
            // the text using the last answer. The score is read with !!, so it must be set
            // whenever a result exists.
            if (paragraphList[position].recordResult != null) {
                holder.recordProgress.visibility = View.VISIBLE
                holder.scoreView.visibility = View.VISIBLE
                val lastResult = paragraphList[position].recordResult!!.lastAnswer
                ScoreDisplayUtils.setScoreWithContent(
                    holder.scoreView,
                    holder.textView,
                    paragraphList[position].score!!,
                    lastResult,
                    viewMode.isVip
                )
            } else {
                holder.textView.setTextColor(context.resources.getColor(R.color.color_333333))
                holder.recordProgress.visibility = View.GONE
            }
            holder.originalProgress.setOnClickListener { clickListener.onPlayOriginal(position) }
            holder.recordProgress.setOnClickListener { clickListener.onPlayRecord(position) }
            // Also reads score with !!, so the current paragraph needs a non-null score even when
            // it has no recording result.
            ScoreDisplayUtils.setScoreOnly(
                holder.scoreView,
                paragraphList[position].score!!,
                viewMode.isVip
            )
        }
        return view
    }

    /**
     * Every index change triggers notifyDataSetChanged, which rebinds the pages so the new current
     * one gets full binding.
     */
    fun setCurrentIndex(index: Int) {
        val previousIndex = currentIndex
        currentIndex = index
        if (previousIndex != -1) {
            notifyDataSetChanged()
        }
    }

    fun setPlayOriginProgress(position: Int, progress: Float) {
        // Updates from a page other than the current one are dropped.
        if (position == currentIndex) {
            selectedHolder?.setOriginalProgress(progress)
        }
    }

    fun setRecordProgress(position: Int, progress: Float) {
        if (position == currentIndex) {
            selectedHolder?.setRecordProgress(progress)
        }
    }

    interface OnRecordClickListener {
        fun onPlayOriginal(position: Int)
        fun onPlayRecord(position: Int)
    }

    class RecordViewHolder(itemView: View, maxHeight: Int) {
        private val marginView = itemView.findViewById<View>(R.id.br_v_margin_left)
        val bookImage = itemView.findViewById<ImageView>(R.id.br_iv_book_img).also {
            it.maxHeight = maxHeight
        }
        val textView = itemView.findViewById<TextView>(R.id.br_tv_text)
        val scoreView = itemView.findViewById<TextView>(R.id.br_tv_score)
        val originalProgress = itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_o)
        val recordProgress = itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_r)
        fun showMarginView() {
            marginView.visibility = View.VISIBLE
        }

        /**
         * Only values strictly between 0 and 100 are drawn: 45.5 shows 45.5, while -1 (initial), 0
         * (reset) and 100 (complete) all show 0.
         */
        fun setOriginalProgress(progress: Float) {
            if (progress > 0f && progress < 100f) {
                originalProgress.setProgress(progress)
            } else {
                originalProgress.setProgress(0f)
            }
        }

        fun setRecordProgress(progress: Float) {
            if (progress > 0f && progress < 100f) {
                recordProgress.setProgress(progress)
            } else {
                recordProgress.setProgress(0f)
            }
        }

    }

    /**
     * Shared by every adapter instance for the life of the process, not per fragment.
     */
    companion object {
        private var showMargin = false
        fun setMarginVisible(value: Boolean) {
            showMargin = value
        }
    }
}
