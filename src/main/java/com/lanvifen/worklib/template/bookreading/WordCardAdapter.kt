/*
 * Shows a RecyclerView of word cards, each with a front face (image and word) and a back face
 * (word, type and translation), and flips the selected card with animator sets kept per position.
 * bindItem fills the views, sends clicks to the listener and records each holder in holderMap
 * under its position. selectItem then uses that map to reset the previous card and flip the new
 * one, so a card must be bound before it is selected. The first card can show a pulsing float
 * circle, which is switched off the first time the user selects another card.
 */
package com.lanvifen.worklib.template.bookreading

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.model.BookReadingWord
import com.lanvifen.worklib.plugin.imageloader.ImageOptions
import com.lanvifen.worklib.utils.AnimUtils

/**
 * 单词卡片适配器
 */
class WordCardAdapter(private val context: Context, private val wordList: ArrayList<BookReadingWord>) :
    RecyclerView.Adapter<WordCardAdapter.WordViewHolder>() {
    // 缓存动画资源文件
    private var flipOutAnimators: ArrayList<AnimatorSet> = ArrayList()
    /**
     * These lists are indexed by word position. flipOut animates the front face and flipIn
     * animates the back face of the same card, while noTime is run on the front face to reset it.
     */
    private var flipInAnimators: ArrayList<AnimatorSet> = ArrayList()
    private var noTimeAnimators: ArrayList<AnimatorSet> = ArrayList()

    private var listener: OnWordClickListener? = null
    /**
     * Position of the card currently flipped, or -1 when none is.
     */
    private var selectedIndex = -1
    /**
     * Maps a position to the holder last bound to it. bindItem moves an entry when a holder is
     * recycled to another position.
     */
    private val holderMap = HashMap<Int, WordViewHolder>()
    @JvmField var floatCircleEnabled = true       // 首次模版中，浮动点击框是否显示。默认显示
    private var firstSelect = true      // 首次模版中，用户是否选择卡片。默认未选择

    companion object {
        private var showFloatCircle = false     // 首个模版中，浮动点击框是否在界面中显示。默认全局不显示
        /**
         * The flag is shared by every adapter instance and only takes effect when position 0 is
         * next bound.
         */
        fun setShowFloatCircle(show: Boolean) {
            showFloatCircle = show
        }
    }

    /**
     * onPlayClick fires only from the play button of the already selected card. Every other tap on
     * a card or its button goes to onItemClick.
     */
    interface OnWordClickListener {
        fun onItemClick(position: Int, itemView: View)
        fun onPlayClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordViewHolder = createWordHolder(parent, viewType)

    override fun onBindViewHolder(holder: WordViewHolder, position: Int) = bindItem(holder, position)

    override fun getItemCount(): Int {
        return wordList.size
    }

    fun createWordHolder(parent: ViewGroup, viewType: Int): WordViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bookreading_study_word_layout, parent,false)
        return WordViewHolder(view)
    }

    fun bindItem(holder: WordViewHolder, position: Int) {
        // The circle appears only when all three hold: position 0, enabled for this adapter, and
        // enabled globally.
        if (position == 0 && floatCircleEnabled && showFloatCircle) {
            holder.itemView.findViewById<ImageView>(R.id.item_iv_float_circle).visibility = View.VISIBLE
            startFloatCircleAnim(holder.itemView.findViewById(R.id.item_iv_float_circle), LinearInterpolator())
        } else {
            holder.itemView.findViewById<ImageView>(R.id.item_iv_float_circle).visibility = View.GONE
        }
        val data = wordList[position]

        holder.itemView.findViewById<ConstraintLayout>(R.id.item_word_crad_front).visibility = View.VISIBLE
        holder.itemView.findViewById<ConstraintLayout>(R.id.item_word_crad_back).visibility = View.VISIBLE
        val options = ImageOptions().apply {
            isEnabled = true
            placeholder = context.resources.getDimension(R.dimen.dp_5).toInt()
        }
        WorkHub.getImageLoader().loadWithOptions(context, holder.itemView.findViewById<ImageView>(R.id.item_iv_word_img), data.img, options)
        holder.itemView.findViewById<TextView>(R.id.item_tv_word_text).text = data.text
        holder.itemView.findViewById<TextView>(R.id.item_br_tv_word).text = data.text
        holder.itemView.findViewById<TextView>(R.id.item_br_tv_word_type).text = data.word_type + " " + data.translation

        // The click hides the circle at once, and the listener decides whether to select. position
        // is the value captured at bind time.
        holder.itemView.setOnClickListener {
            holder.itemView.findViewById<ImageView>(R.id.item_iv_float_circle).visibility = View.GONE
            listener?.onItemClick(position, it)
        }
        holder.itemView.findViewById<ImageView>(R.id.item_br_iv_play).setOnClickListener {
            // On an unselected card the play button acts like a card tap and passes the button as
            // the view.
            if (selectedIndex == position) {
                listener?.onPlayClick(position)
            } else {
                listener?.onItemClick(position, it)
            }
        }
        // A recycled holder may still be stored under its old position. Example: a holder bound to
        // 2 while 2 is selected is rebound to 9. Entry 2 is removed and resetFlip(view, 2) is
        // called, so the reused view shows its front and selectItem won't flip it for position 2.
        val stale = holderMap.entries.firstOrNull { it.value === holder && it.key != position }
        if (stale != null) {
            holderMap.remove(stale.key)
            if (stale.key == selectedIndex) resetFlip(holder.itemView, stale.key)
        }
        holderMap[position] = holder
        // This fills the animator lists before startFlip or resetFlip index them.
        loadAnimators(holder.itemView)
    }

    fun setFloatCircleEnabled(enabled: Boolean) {
        floatCircleEnabled = enabled
    }

    /**
     * selectedIndex: -1 - 未选中任何item
     * selectedIndex: -1-n 前一个正面朝上的item，切换到当前item
     * 返回值：是否属于切换，fasle表示不用切换
     */
    fun selectItem(index: Int, excuteClick: Boolean): Boolean {
        // Selecting the current card again returns false and runs no animation.
        if (selectedIndex == index) {
            return false
        } else if (selectedIndex != -1) {
            // Puts the previously selected card face-up again before the new card flips. This
            // is skipped when that position is no longer in holderMap.
            holderMap[selectedIndex]?.let { resetFlip(it.itemView, selectedIndex) }
        }
        // Example: the first selection is card 3, or card 0 then card 3. The circle is disabled
        // and position 0 is rebound to hide it. Because firstSelect is then cleared, this runs
        // only once.
        if (((selectedIndex == -1 && index != 0) || (selectedIndex == 0 && index != 0)) && firstSelect && floatCircleEnabled) {
            floatCircleEnabled = false
            firstSelect = false
            notifyItemChanged(0)
        }

        selectedIndex = index
        // index must currently have a holder in holderMap, that is, its card has been bound and
        // not rebound elsewhere.
        startFlip(holderMap[selectedIndex]!!.itemView, index)
        return true
    }

    fun setSelectedPlaying(playing: Boolean) {
        // Nothing changes when no card is selected or the selected position has no stored holder.
        if (selectedIndex == -1) return
        holderMap[selectedIndex]?.updatePlayIcon(playing)
    }

    fun startFlip(itemView: View, index: Int) {
        // Targets are set on every flip because holders are recycled across positions. The front
        // and back animations start together.
        flipOutAnimators[index].setTarget(itemView.findViewById<ConstraintLayout>(R.id.item_word_crad_front))
        flipInAnimators[index].setTarget(itemView.findViewById<ConstraintLayout>(R.id.item_word_crad_back))
        flipOutAnimators[index].start()
        flipInAnimators[index].start()
    }

    fun resetFlip(itemView: View, index: Int) {
        // end() jumps any running flip to its final values before the noTime set runs on the front
        // face.
        flipOutAnimators[index].run { end() }
        flipInAnimators[index].run { end() }
        noTimeAnimators[index].setTarget(itemView.findViewById<ConstraintLayout>(R.id.item_word_crad_front))
        noTimeAnimators[index].start()
    }

    private fun loadAnimators(v: View) {
        // Each call appends one set of each kind per word, so after the first bind indexes 0 to
        // wordList.size - 1 exist.
        for (i in wordList.indices) {
            val animatorSet = AnimatorInflater.loadAnimator(context, R.anim.anim_out) as AnimatorSet
            flipOutAnimators.add(animatorSet)

            val animatorSet2 = AnimatorInflater.loadAnimator(context, R.anim.anim_in) as AnimatorSet
            flipInAnimators.add(animatorSet2)

            val animatorSet3 = AnimatorInflater.loadAnimator(context, R.anim.anim_in_no_time) as AnimatorSet
            noTimeAnimators.add(animatorSet3)
        }
    }

    private fun startFloatCircleAnim(iv: View, interpolator: Interpolator) {
        // Grows from 1x to 1.5x around the view's centre over 1000 ms, restarting up to
        // Int.MAX_VALUE times.
        val scaleAnimation = ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            .apply {
                duration = 1000
                this.interpolator = interpolator
                repeatCount = Int.MAX_VALUE
                repeatMode = Animation.RESTART
            }
        iv.startAnimation(scaleAnimation)
    }

    fun setListener(listener: OnWordClickListener) {
        this@WordCardAdapter.listener = listener
    }

    class WordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * true starts the playing frame animation on the play button, and false removes it using a
         * different drawable resource.
         */
        fun updatePlayIcon(play: Boolean) {
            if (play) {
                AnimUtils.playFrameAnimation(itemView.findViewById(R.id.item_br_iv_play), R.drawable.bookreading_anim_ic_playing)
            } else {
                AnimUtils.removeFrameAnimation(itemView.findViewById(R.id.item_br_iv_play), R.drawable.bookreading_ic_playing_anim2)
            }

        }
    }
}
