/*
 * A RecyclerView adapter that shows one card per WordItem: the word, its phonetic, translation,
 * picture and example sentence. Only the row at selectedPosition shows the menu and the record and
 * playback controls, and its bound holder is kept in currentHolder so that progress and score
 * updates can reach it without a rebind. Scores live in resultList, indexed by word position, and
 * are applied again whenever a row is bound. Callers should set the click listener before any
 * click and choose a row with setSelectedPosition before calling updateResult.
 */
package com.lanvifen.worklib.template.rememberword

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.model.WordItem
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.template.VipState
import com.lanvifen.worklib.template.WorkMode
import com.lanvifen.worklib.utils.ScoreDisplayUtils
import com.lanvifen.worklib.widget.CircleProgressViewPortrait

class ReadRememberWordAdapter(private val wordLists: ArrayList<WordItem>) : RecyclerView.Adapter<ReadRememberWordAdapter.WordViewHolder>() {
    /**
     * Holds -1, meaning no row is selected, until setSelectedPosition is called; the value is
     * assigned in init.
     */
    private var selectedPosition   // 选中的位置
            : Int
    /**
     * The holder last bound at the selected position. RecyclerView can recycle it for another row,
     * so every use first compares its adapterPosition with selectedPosition.
     */
    private var currentHolder: WordViewHolder? = null
    private var vipMode = VipState(false)
    private var workMode = WorkMode.factory.create()
    /**
     * Indexed by word position, and it may be shorter than wordLists. Entries with a negative
     * score are padding that updateResult adds and are treated as having no result.
     */
    private val resultList: MutableList<WorkDataRecordResult> = ArrayList()
    override fun onBindViewHolder(holder: WordViewHolder, position: Int) {
        // The selected row starts in a reset state: record progress at 0, both playback views
        // hidden by the -1f progress, and only the record layout visible.
        if (selectedPosition == position) {
            currentHolder = holder
            //显示头部菜单
            val view = holder.itemView.findViewById<View>(R.id.include_common_menu)
            view.setVisibility(View.VISIBLE)
            //重置进度
            holder.setRecordResult(WorkDataRecordStatus(0, 0f, false))
            holder.setPlayOProgress(-1f)
            holder.setPlayRProgress(-1f)
            val rl_record = holder.itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_record)
            val rl_playO = holder.itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playo)
            val rl_playR = holder.itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playr)
            showOnlyFirst(rl_record, rl_playO, rl_playR)
        } else {
            // Rows that are not selected lose the menu, the controls and the score, so a recycled
            // view keeps none of them from the row it showed before.
            holder.hideControls()//隐藏控制栏
        }
        // 显示题文
        val tv_word = holder.itemView.findViewById<TextView>(R.id.tv_word)
        tv_word.setVisibility(View.VISIBLE)
        holder.itemView.findViewById<TextView>(R.id.tv_word).setText(wordLists[position].text)
        //显示字体大小随内容变化
        if (wordLists[position].text.length < shortLengthThreshold) {
            holder.itemView.findViewById<TextView>(R.id.tv_word).setTextSize(largeTextSize.toFloat())
        } else if (wordLists[position].text.length < longLengthThreshold) {
            holder.itemView.findViewById<TextView>(R.id.tv_word).setTextSize(mediumTextSize.toFloat())
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_word).setTextSize(smallTextSize.toFloat())
        }
        // 有音标显示音标
        if (wordLists[position].phonetic != "" && !wordLists[position].text.contains(" ")) {
            holder.itemView.findViewById<TextView>(R.id.tv_word_phonetic).setVisibility(View.VISIBLE)
            holder.itemView.findViewById<TextView>(R.id.tv_word_phonetic).setText(wordLists[position].phonetic)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_word_phonetic).setVisibility(View.GONE)
        }
        // 词义
        holder.itemView.findViewById<TextView>(R.id.tv_word_translation).setText(wordLists[position].wordType + wordLists[position].translation)
        //加载图片
        val imageLoader = WorkHub.imageLoader
        imageLoader.load(holder.itemView.findViewById<LinearLayout>(R.id.ll_word_sentence_pic).getContext(), holder.itemView.findViewById<ImageView>(R.id.iv_word), wordLists[position].wordPic)
        //例句
        holder.itemView.findViewById<TextView>(R.id.tv_word_sentence).setText(wordLists[position].sentenceExam)
        // 例句释义
        holder.itemView.findViewById<TextView>(R.id.tv_word_sentence_exp).setText(wordLists[position].sentenceExamTrans)

        //绑定录音结果
        if (resultList.size > position && resultList[position].score >= 0) {
            val it = resultList[position]
            //评分录音结果
            holder.setScore(it)
            bindScore(wordLists[position].phonetic, holder.itemView.findViewById<TextView>(R.id.tv_word_score), holder.itemView.findViewById<TextView>(R.id.tv_word),
                    holder.itemView.findViewById<TextView>(R.id.tv_word_phonetic), resultList[position].score, resultList[position].resultResult, vipMode.isVip)
        } else {
            //重置分数显示
            holder.resetScoreViews()
        }
        // 设置点击事件 录音
        holder.itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).setOnClickListener {
            // locked is true when vipMode.isVip is set or when isResultAvailable finds no valid
            // result for this position.
            val locked = vipMode.isVip || !isResultAvailable(position)
            // itemClickListener is lateinit, so a click before setItemClickListener throws
            // UninitializedPropertyAccessException.
            itemClickListener.onRecordClick(locked, position)
        }
        // 设置点击事件 听原文
        holder.itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_o).setOnClickListener {
            itemClickListener.onPlayOClick(position)
        }
        // 设置点击事件 听录音
        holder.itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).setOnClickListener {
            itemClickListener.onPlayRClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_read_remember_word, parent, false)
        return WordViewHolder(v)
    }

    //判断该位置是否有有效的评分结果
    private fun isResultAvailable(position: Int): Boolean {
        // A result counts as valid when its slot exists, its resultResult is non-null and its
        // score is at least 0.
        return (resultList.size > position && resultList[position] != null && resultList[position].resultResult != null
                && resultList[position].score >= 0)
    }

    override fun getItemCount(): Int {
        return wordLists.size
    }

    /**
     * Both the old and the new row are rebound. The rebind of the new row runs the selected branch
     * of onBindViewHolder, which shows its controls and stores its holder in currentHolder.
     */
    fun setSelectedPosition(position: Int) {
        val oldSelectedPosition = selectedPosition
        selectedPosition = position
        //刷新之前选中的条目
        if (oldSelectedPosition != -1) {
            notifyItemChanged(oldSelectedPosition)
        }
        notifyItemChanged(selectedPosition)
    }

    class WordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * A progress of -1f hides the playback layout. Any other value outside 0 up to but not
         * including 100 is drawn as 0, so 100 resets the ring and 42.5 is drawn as given.
         */
        fun setPlayOProgress(progress: Float) {
            if (progress != -1f) {
                itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playo).setVisibility(View.VISIBLE)
                if (progress < 0 || progress >= 100) {
                    itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_o).setProgress(0f)
                } else {
                    itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_o).setProgress(progress)
                }
            } else {
                itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playo).setVisibility(View.GONE)
            }
        }

        fun setPlayRProgress(progress: Float) {
            if (progress != -1f) {
                itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playr).setVisibility(View.VISIBLE)
                if (progress < 0 || progress >= 100) {
                    itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).setProgress(0f)
                } else {
                    itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).setProgress(progress)
                }
            } else {
                itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playr).setVisibility(View.GONE)
            }
        }

        /**
         * While evaluating, the record view stays visible and its progress is left as it is.
         * Otherwise a percent of 0 or less, or 100 or more, draws as 0, and a value in between
         * draws as given.
         */
        fun setRecordResult(data: WorkDataRecordStatus) {
            val rel = itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_record)
            rel.setVisibility(View.VISIBLE)
            itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).setVisibility(View.VISIBLE)
            if (data.isEvaluating) {
                itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).setVisibility(View.VISIBLE)
            } else {
                if (data.percent <= 0 || data.percent >= 100) {
                    itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).setProgress(0f)
                } else {
                    itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).setProgress(data.percent)
                }
            }
        }

        fun setScore(result: WorkDataRecordResult) {
            itemView.findViewById<TextView>(R.id.tv_word_score).setVisibility(View.VISIBLE)
            itemView.findViewById<TextView>(R.id.tv_word_score).setText(result.score.toString())
        }

        /**
         * The hint image is shown for non-VIP users and hidden for VIP users.
         */
        fun setVipHint(vipMode: VipState) {
            if (!vipMode.isVip) {
                itemView.findViewById<ImageView>(R.id.oral_vip_hint_iv).setVisibility(View.VISIBLE)
            } else {
                itemView.findViewById<ImageView>(R.id.oral_vip_hint_iv).setVisibility(View.GONE)
            }
        }

        /**
         * Hides the VIP hint and the score, and sets the word and phonetic text back to
         * color_333333.
         */
        fun resetScoreViews() {
            itemView.findViewById<ImageView>(R.id.oral_vip_hint_iv).setVisibility(View.GONE)
            itemView.findViewById<TextView>(R.id.tv_word_score).setVisibility(View.GONE)
            itemView.findViewById<TextView>(R.id.tv_word_phonetic).setTextColor(itemView.findViewById<TextView>(R.id.tv_word).getContext().getResources().getColor(R.color.color_333333))
            itemView.findViewById<TextView>(R.id.tv_word).setTextColor(itemView.findViewById<TextView>(R.id.tv_word).getContext().getResources().getColor(R.color.color_333333))
        }

        //隐藏控制栏
        fun hideControls() {
            // The VIP hint is not hidden here; only the menu, the three control layouts and the
            // score are.
            itemView.findViewById<View>(R.id.include_common_menu).setVisibility(View.GONE)
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playo).setVisibility(View.GONE)
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playr).setVisibility(View.GONE)
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_record).setVisibility(View.GONE)
            itemView.findViewById<TextView>(R.id.tv_word_score).setVisibility(View.GONE)
        }
    }

    /**
     * The init block runs in declaration order with the property initializers, and the later size
     * constants are not read here.
     */
    init {
        selectedPosition = -1
    }

    private fun showOnlyFirst(first: View, second: View, third: View) {
        first.setVisibility(View.VISIBLE)
        second.setVisibility(View.GONE)
        third.setVisibility(View.GONE)
    }

    /**
     * The thresholds are character counts. The sizes go to TextView.setTextSize(Float), which
     * reads them as scaled pixels.
     */
    private val shortLengthThreshold = 12
    private val smallTextSize = 16
    private val longLengthThreshold = 20
    private val mediumTextSize = 26
    private val largeTextSize = 36
    /**
     * Each callback receives the adapter position captured when the row was bound.
     */
    interface ItemClickListener {
        fun onRecordClick(locked: Boolean, position: Int)
        fun onPlayOClick(position: Int)
        fun onPlayRClick(position: Int)
    }

    /**
     * 绑定评分和音标的公共逻辑：
     * - 如果 phonetic 不为空且 result.words[0].phonetics 有数据 -> 用带音标的展示
     * - 否则用纯内容展示
     */
    private fun bindScore(phonetic: String?, scoreView: TextView, wordView: TextView, phoneticView: TextView, score: Int, result: EngineRecordResult?, isVip: Boolean) {
        // A non-empty phonetic with a non-null result requires at least one word, or words[0]
        // throws. Otherwise the plain content display is used.
        if (!phonetic.isNullOrEmpty() && result != null) {
            val phonetics = result.words[0].phonetics
            if (phonetics != null && phonetics.size > 0) {
                ScoreDisplayUtils.setScoreWithPhonetic(scoreView, wordView, phoneticView, score, result, isVip)
                return
            }
        }
        ScoreDisplayUtils.setScoreWithContent(scoreView, wordView, score, result, isVip)
    }

    fun setVipMode(vipMode: VipState) {
        this.vipMode = vipMode
    }

    fun setWorkMode(workMode: WorkMode) {
        this.workMode = workMode
    }

    fun setPlayOProgress(progress: Float) {
        // Updates are dropped when the selected row is not currently bound to currentHolder, for
        // example after it scrolled out and its holder was reused.
        if (currentHolder != null && currentHolder!!.adapterPosition == selectedPosition) {
            currentHolder?.setPlayOProgress(progress)
        }
    }

    fun setPlayRProgress(progress: Float) {
        if (currentHolder != null && currentHolder!!.adapterPosition == selectedPosition) {
            currentHolder?.setPlayRProgress(progress)
        }
    }

    fun setRecordResult(data: WorkDataRecordStatus) {
        if (currentHolder != null && currentHolder!!.adapterPosition == selectedPosition) {
            currentHolder?.setRecordResult(data)
        }
    }

    /**
     * 添加结果
     */
    fun addResults(resultLists: List<WorkDataRecordResult>) {
        // Results are appended after any existing entries and nothing is notified, so they appear
        // only when rows are next bound.
        resultList.addAll(resultLists)
    }

    /**
     * 清除分数相关的信息
     */
    fun clearResults() {
        // notifyDataSetChanged rebinds every row, and each row then finds no slot and resets its
        // score views.
        resultList.clear()
        notifyDataSetChanged()
    }

    fun updateResult(result: WorkDataRecordResult) {
        // The result is stored at selectedPosition: earlier words without a slot get one with
        // score -1, which shows no score, then the slot is appended or overwritten.
        while (resultList.size < selectedPosition) {
            resultList.add(result.copy(score = -1))
        }
        // With resultList size 1 and selectedPosition 3, the loop pads indexes 1 and 2, and the
        // result is appended at index 3. With selectedPosition -1 the loop and the append are both
        // skipped, and the set at index -1 throws.
        if (resultList.size <= selectedPosition) {
            resultList.add(result)
        } else {
            resultList[selectedPosition] = result
        }
        //当前选中条目可见时更新显示
        if (currentHolder != null && currentHolder!!.adapterPosition == selectedPosition) {
            currentHolder?.setScore(resultList[selectedPosition])
            currentHolder?.setVipHint(vipMode)
            val phonetic = wordLists[selectedPosition].phonetic
            val scoreView = currentHolder?.itemView?.findViewById<TextView>(R.id.tv_word_score)!!
            val wordView = currentHolder?.itemView?.findViewById<TextView>(R.id.tv_word)!!
            val phoneticView = currentHolder?.itemView?.findViewById<TextView>(R.id.tv_word_phonetic)!!
            bindScore(phonetic, scoreView, wordView, phoneticView, resultList[selectedPosition].score, resultList[selectedPosition].resultResult, vipMode.isVip)
        }
    }

    /**
     * Must be set through setItemClickListener before any row is clicked.
     */
    private lateinit var itemClickListener: ItemClickListener

    fun setItemClickListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }
}
