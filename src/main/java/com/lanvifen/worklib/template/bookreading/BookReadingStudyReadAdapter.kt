/*
 * Feeds the FlipView one page per BookReadingParagraph: its image, its sentences joined as HTML
 * text, and a circular play-progress control. One page is the selected one. getView records that
 * page's holder in currentHolder, so updateProgress can push audio progress straight into it and
 * highlight the sentence being read without rebinding every view. setSelectedPosition moves the
 * selection and refreshes the pages. Clicks on the selected page's progress control go to
 * clickListener.
 */
package com.lanvifen.worklib.template.bookreading

import android.content.Context
import android.content.res.ColorStateList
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
import com.lanvifen.worklib.utils.ScoreDisplayUtils
import com.lanvifen.worklib.widget.CircleProgressViewPortrait

/**
 * 类描述：
 * 发音练习的adapter
 */
class BookReadingStudyReadAdapter constructor(
    private val context: Context,
    private val paragraph: MutableList<BookReadingParagraph>,
    private val screenHeight: Int
) : BaseAdapter() {

    /**
     * Must be assigned before the selected page's progress control is tapped, because the click
     * handler calls it with no check.
     */
    lateinit var clickListener: OnItemClickListener

    /**
     * The page whose text is drawn in the dark colour and whose progress control is clickable. It
     * starts at the first page.
     */
    @JvmField var selectedPosition: Int = 0

    /**
     * Applied to every page's progress control in getView, so a change only shows after the next
     * rebind.
     */
    private var progressVisibility: Int = View.VISIBLE

    /**
     * Holder currently showing selectedPosition, or null when no bound view shows it. Only this
     * holder receives progress updates.
     */
    private var currentHolder: ReadViewHolder? = null

    override fun getCount(): Int {
        return paragraph.size
    }

    override fun getItem(position: Int): Any {
        return paragraph[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHolder: ReadViewHolder
        val view: View
        // Recycled views keep their ReadViewHolder in the tag, so findViewById runs only when a
        // view is first inflated.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_bookreading_study_read_layout, parent, false)
            viewHolder = ReadViewHolder(view, screenHeight)
            view.tag = viewHolder
        }else {
            view = convertView
            viewHolder = convertView.tag as ReadViewHolder
        }
        //加载图片
        val options = ImageOptions()
        options.isEnabled = true
        options.placeholder = context.resources.getDimension(R.dimen.dp_10).toInt()
        // The image is reloaded on every bind, and its URL is stored in the image view's tag.
        WorkHub.imageLoader.load(context, viewHolder.bookImage, paragraph[position].img, options)
        viewHolder.bookImage.tag = paragraph[position].img

        viewHolder.textView.text = Html.fromHtml(getParagraphText(position))

        viewHolder.playProgress.visibility = progressVisibility

        // Every bind restarts the circle at 0, so a rebind during playback clears progress until
        // the next updateProgress.
        viewHolder.playProgress.setProgress(0f)

        if (selectedPosition == position) {
            currentHolder = viewHolder
            viewHolder.textView.setTextColor(context.resources.getColor(R.color.color_333333))
            viewHolder.playProgress.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    clickListener.onItemClick(position)
                }

            })
        } else {
            // A recycled holder that was the selected page's must be dropped here. Otherwise
            // updateProgress would draw progress and highlights onto a page now showing another
            // paragraph.
            if (currentHolder === viewHolder) {
                currentHolder = null
            }
            // Restores the colour read from the layout when the holder was made, undoing a
            // selected colour left from an earlier use.
            viewHolder.textView.setTextColor(viewHolder.defaultTextColors)
            viewHolder.playProgress.setOnClickListener(null)
        }

        return view
    }

    /**
     * maxHeight caps the page image's height in pixels.
     */
    class ReadViewHolder constructor(itemView: View,maxHeight: Int) {

        val bookImage: ImageView

        val playProgress: CircleProgressViewPortrait

        val textView: TextView

        val defaultTextColors: ColorStateList

        init {
            bookImage = itemView.findViewById<ImageView>(R.id.br_iv_book_img)
            bookImage.maxHeight = maxHeight
            playProgress = itemView.findViewById<CircleProgressViewPortrait>(R.id.br_iv_play_o)
            textView = itemView.findViewById<TextView>(R.id.br_tv_text)
            defaultTextColors = textView.textColors
        }

        /**
         * Progress 100, or a stopped player, resets the circle and shows plain text. Progress
         * strictly between 0 and 100 moves the circle and highlights highContent within content. A
         * stopped player with progress 50 passes both checks, so the second check wins and leaves
         * 50 with the highlight. Progress 0 while playing changes nothing.
         */
        fun bindContent(progress: Float, content: String, highContent: String) {
            if (progress == 100f || !WorkHub.audioPlayer.isPlaying()) {
                playProgress.progress = 0f
                textView.text = content
            }

            if (progress > 0 && progress < 100) {
                playProgress.progress = progress
                ScoreDisplayUtils.highlightText(textView,content,highContent)
            }
        }
    }

    fun setProgressVisibility(d : Int) {
        progressVisibility = d
    }

    /**
     * When the previous value was -1, the views are not refreshed, so the new selection only shows
     * on the next rebind.
     */
    fun setSelectedPosition(b : Int) {
        val lastPosition = selectedPosition
        selectedPosition = b
        if (lastPosition != -1) {
            notifyDataSetChanged()
        }
    }

    /**
     * Positions other than the selection are ignored, and nothing happens while currentHolder is
     * null.
     */
    fun updateProgress(progress: Float, position: Int) {
        if (position == selectedPosition) {
            currentHolder?.bindContent(progress,getParagraphText(position),getHighlightText(position, progress))
        }
    }

    /**
     * Sentences are joined with no separator. A paragraph with no sentences gives an empty string.
     */
    fun getParagraphText(position: Int) : String {
        var content = ""
        paragraph[position].sentences.forEach {
            content += it.real_txt
        }
        return content
    }

    //根据播放进度（百分比）找到当前正在朗读的句子
    fun getHighlightText(position: Int, progress: Float) :String {
        // Each sentence starts at its summed earlier durations as a percentage of the paragraph's
        // duration; the last start strictly below progress wins. Example: durations 2000, 3000 and
        // 5000 with total 10000 give starts of 0%, 20% and 50%. Progress 30 picks the second
        // sentence, and progress exactly 20 still picks the first. A total of 0 makes every
        // comparison false, leaving the first sentence. There must be at least one sentence.
        var total = paragraph[position].duration
        var dur = 0
        var highlight = paragraph[position].sentences[0].real_txt
        for (sentence in paragraph[position].sentences) {
            if (progress > dur.toFloat() * 100 / total) {
                highlight = sentence.real_txt
            }
            dur += sentence.duration
        }
        return highlight ?: ""
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)

    }
}
