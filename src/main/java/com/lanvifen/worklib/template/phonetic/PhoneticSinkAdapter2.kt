package com.lanvifen.worklib.template.phonetic

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.model.ItemReadEntity
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.template.VipState
import com.lanvifen.worklib.utils.ScoreDisplayUtils
import kotlinx.android.synthetic.main.item_phonetic_sinks_word_layout.view.*
import kotlinx.android.synthetic.main.item_phonetic_sinks_sentence_layout.view.tv_wps_sentence_hint
import kotlinx.android.synthetic.main.item_phonetic_sinks_sentence_layout.view.view_hw_text_ppr
import kotlinx.android.synthetic.main.item_phonetic_sinks_sentence_layout.view.wps_score_tv
import kotlinx.android.synthetic.main.item_phonetic_sinks_sentence_layout.view.wps_sentence_content_tv
import kotlinx.android.synthetic.main.item_phonetic_sinks_sentence_layout.view.wps_sentence_content_tv_zh

/**
 * Description : 音标句子页面条ada
 * 注释类型 1 单词 2 句子
 */

class PhoneticSinkAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * setData and setListener must be called before the RecyclerView asks for a count or binds a
     * row. Otherwise these lateinit fields throw.
     */
    private lateinit var mReadData: ArrayList<ItemReadEntity>
    private lateinit var mListener: ClickListener
    private var selectedPosition = 0
    private var currentHolder: RecyclerView.ViewHolder? = null
    private val viewTypeWord = 1
    private val viewTypeSentence = 2
    private var wordCount = 0
    private var vipMode: VipState = VipState(false)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            viewTypeWord -> WordViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_phonetic_sinks_word_layout, parent, false))
            viewTypeSentence -> SentenceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_phonetic_sinks_sentence_layout, parent, false))
            else -> {
                // Any view type other than word or sentence reaches the !! below and throws
                // NullPointerException.
                null
            }
        }!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is WordViewHolder) {
            with(holder.itemView) {
                // The hint shows only on the first word row.
                if (position == 0) {
                    tv_wps_word_hint.visibility = View.VISIBLE
                } else {
                    tv_wps_word_hint.visibility = View.GONE
                }
                //音标
                wps_word_content_tv.text = Html.fromHtml(mReadData[position].text)

                //音标框
                wps_word_phonetic_tv.text = Html.fromHtml(mReadData[position].phonetic)

                //翻译内容
                wps_word_content_tv_zh.text = mReadData[position].translation
                //类型
                wps_word_type.text = mReadData[position].wordType
                //分数
                mReadData[position]?.apply {
                    // If userResult is set but lastAnswer is null, the !! below throws.
                    mReadData[position].userResult?.apply {
                        holder.bindResult(mReadData[position].userResult!!.lastAnswer!!, vipMode, false)
                    }
                }

                // Selected rows are forced visible again further down, whatever isSelected says.
                holder.itemView.wordview_hw_text_ppr.visibility =
                    if (holder.itemView.isSelected) View.VISIBLE else View.GONE
            }
        } else if (holder is SentenceViewHolder) {
            with(holder.itemView) {
                // The hint shows only on the first sentence row, which comes right after the
                // words.
                if (position == wordCount) {
                    tv_wps_sentence_hint.visibility = View.VISIBLE
                } else {
                    tv_wps_sentence_hint.visibility = View.GONE
                }
                //内容
                wps_sentence_content_tv.text = Html.fromHtml(mReadData[position].text)
                //翻译内容
                wps_sentence_content_tv_zh.text = mReadData[position].translation
                //分数
                mReadData[position]?.apply {
                    mReadData[position].userResult?.apply {
                        holder.bindResult(mReadData[position].userResult!!.lastAnswer!!, vipMode, true)
                    }
                }
                holder.itemView.view_hw_text_ppr.visibility =
                    if (holder.itemView.isSelected) View.VISIBLE else View.GONE
            }
        }
        // Only the selected row becomes currentHolder and gets the play and record buttons. The
        // progress setters act only while currentHolder's adapterPosition equals selectedPosition,
        // so a recycled holder showing another row is left alone.
        if (selectedPosition == position) {
            currentHolder = holder
            if (holder is WordViewHolder) {
                holder.itemView.wordview_hw_text_ppr.visibility = View.VISIBLE
            } else if (holder is SentenceViewHolder) {
                holder.itemView.view_hw_text_ppr.visibility = View.VISIBLE
            }
            // The VIP hint is hidden for VIP users and shown for everyone else.
            holder.itemView.oral_vip_hint_iv.visibility = if (vipMode.isVip) View.GONE else View.VISIBLE
            setOriginalProgress(0f)
            setReadProgress(0f)
            setRecordProgress(WorkDataRecordStatus(0, 0f, false))
            holder.itemView.hw_play_o.setOnClickListener { mListener.onOriginalPlayClick(it) }
            holder.itemView.hw_play_r.setOnClickListener { mListener.onReadPlayClick(it) }
            holder.itemView.hw_record.setOnClickListener { mListener.onRecordClick(it) }
        }

        // The position is captured at bind time, so the callback gets the position of the last
        // bind.
        holder.itemView.setOnClickListener { mListener.onItemClick(it, position) }
    }

    override fun getItemCount() = mReadData.size

    // The first wordCount items are words, the rest are sentences
    override fun getItemViewType(position: Int): Int {
        return when {
            // Example: with wordCount = 3, positions 0–2 are words and 3 onward are sentences.
            // With wordCount = 0, every row is a sentence.
            position <= wordCount - 1 -> viewTypeWord

            position > wordCount - 1 -> viewTypeSentence

            else -> super.getItemViewType(position)
        }
    }

    /**
     * Must match the number of leading word items in the data. Nothing is refreshed here, so the
     * caller must notify the adapter after changing it.
     */
    fun setWordCount(count: Int) {
        wordCount = count
    }

    fun setData(data: ArrayList<ItemReadEntity>) {
        mReadData = data
    }

    /**
     * Bound rows keep the old mode until they are rebound.
     */
    fun setVipMode(vipMode: VipState) {
        this.vipMode = vipMode
    }

    fun setListener(click: ClickListener) {
        mListener = click
    }

    /**
     * Rebinds both the old and the new row, so the old one loses its highlight and the new one
     * becomes currentHolder. -1 in selectedPosition means nothing is selected, so there is no old
     * row to refresh.
     */
    fun setSelectedPosition(position: Int) {
        val cur = selectedPosition
        selectedPosition = position
        if (cur != -1) {
            notifyItemChanged(cur)
        }
        notifyItemChanged(selectedPosition)
    }

    /**
     * 设置原唱进度条
     */
    fun setOriginalProgress(progress: Float) {
        if (currentHolder?.adapterPosition == selectedPosition) {
            when (currentHolder) {
                is WordViewHolder -> {
                    (currentHolder as WordViewHolder).setOriginalProgress(progress)
                }
                is SentenceViewHolder -> {
                    (currentHolder as SentenceViewHolder).setOriginalProgress(progress)
                }
                else -> {
                }
            }
        }
    }

    /**
     * 设置跟读进度条
     */
    fun setReadProgress(progress: Float) {
        if (currentHolder?.adapterPosition == selectedPosition) {
            when (currentHolder) {
                is WordViewHolder -> {
                    (currentHolder as WordViewHolder).setReadProgress(progress)
                }
                is SentenceViewHolder -> {
                    (currentHolder as SentenceViewHolder).setReadProgress(progress)
                }
                else -> {
                }
            }
        }
    }

    fun updateRecordResult(position: Int, result: EngineRecordResult) {
        // Updates the bound holder in place only when it sits at the given position. Otherwise the
        // row is rebound from mReadData, so the passed result appears only if that item's
        // userResult already holds it.
        if (currentHolder?.adapterPosition == position) {
            when (currentHolder) {
                is WordViewHolder -> {
                    (currentHolder as WordViewHolder).bindResult(result, vipMode, false)
                }
                is SentenceViewHolder -> {
                    (currentHolder as SentenceViewHolder).bindResult(result, vipMode, true)
                }
                else -> {
                }
            }
        } else {
            notifyItemChanged(position)
        }
    }

    fun setRecordProgress(data: WorkDataRecordStatus) {
        if (currentHolder?.adapterPosition == selectedPosition) {
            when (currentHolder) {
                is WordViewHolder -> {
                    (currentHolder as WordViewHolder).setRecordProgress(data)
                }
                is SentenceViewHolder -> {
                    (currentHolder as SentenceViewHolder).setRecordProgress(data)
                }
                else -> {
                }
            }
        }
    }

    class WordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setOriginalProgress(progress: Float) {
            itemView.rvitem_rl_playo.visibility = View.VISIBLE

            // Valid progress is 0 up to but not including 100. Example: 37.5 is shown as is, while
            // 100 or -1 resets to 0.
            if (progress < 0 || progress >= 100) {
                itemView.hw_play_o.setProgress(0f)
            } else {
                itemView.hw_play_o.setProgress(progress)
            }
        }

        fun setReadProgress(progress: Float) {
            itemView.rvitem_rl_playr.visibility = View.VISIBLE

            if (progress < 0 || progress >= 100) {
                itemView.hw_play_r.setProgress(0f)
            } else {
                itemView.hw_play_r.setProgress(progress)
            }
        }

        fun setRecordProgress(data: WorkDataRecordStatus) {
            itemView.rvitem_rl_record.visibility = View.VISIBLE
            itemView.hw_record.visibility = View.VISIBLE
            // While evaluating, the record progress is left unchanged.
            if (data.isEvaluating) {
                itemView.hw_record.visibility = View.VISIBLE
            } else {
                if (data.percent < 0 || data.percent >= 100) {
                    itemView.hw_record.setProgress(0f)
                } else {
                    itemView.hw_record.setProgress(data.percent)
                }
            }
        }

        /**
         * Words pass false here, so they use setScoreWithContent. Sentences pass true, so they use
         * setScoreAndContent.
         */
        fun bindResult(recordResult: EngineRecordResult, vipMode: VipState, useAndContent: Boolean) {
            bindScore(recordResult, vipMode.isVip, useAndContent)
        }

        fun bindScore(recordResult: EngineRecordResult, isVip: Boolean, useAndContent: Boolean) {
            if (useAndContent) {
                ScoreDisplayUtils.setScoreWithContent(itemView.wps_word_score_tv, itemView.wps_word_content_tv, recordResult.score, recordResult, isVip)
            } else {
                ScoreDisplayUtils.setScoreWithContent(itemView.wps_word_score_tv, itemView.wps_word_content_tv, recordResult.score, recordResult, isVip)
            }
        }
    }

    class SentenceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setOriginalProgress(progress: Float) {
            itemView.rvitem_rl_playo.visibility = View.VISIBLE
            if (progress < 0 || progress >= 100) {
                itemView.hw_play_o.setProgress(0f)
            } else {
                itemView.hw_play_o.setProgress(progress)
            }
        }

        fun setReadProgress(progress: Float) {
            itemView.rvitem_rl_playr.visibility = View.VISIBLE
            if (progress < 0 || progress >= 100) {
                itemView.hw_play_r.setProgress(0f)
            } else {
                itemView.hw_play_r.setProgress(progress)
            }
        }

        fun setRecordProgress(data: WorkDataRecordStatus) {
            itemView.rvitem_rl_record.visibility = View.VISIBLE
            itemView.hw_record.visibility = View.VISIBLE
            if (data.isEvaluating) {
                itemView.hw_record.visibility = View.VISIBLE
            } else {
                if (data.percent < 0 || data.percent >= 100) {
                    itemView.hw_record.setProgress(0f)
                } else {
                    itemView.hw_record.setProgress(data.percent)
                }
            }
        }

        fun bindResult(recordResult: EngineRecordResult, vipMode: VipState, useAndContent: Boolean) {
            bindScore(recordResult, vipMode.isVip, useAndContent)
        }

        fun bindScore(recordResult: EngineRecordResult, isVip: Boolean, useAndContent: Boolean) {
            if (useAndContent) {
                ScoreDisplayUtils.setScoreWithContent(itemView.wps_score_tv, itemView.wps_sentence_content_tv, recordResult.score, recordResult, isVip)
            } else {
                ScoreDisplayUtils.setScoreWithContent(itemView.wps_score_tv, itemView.wps_sentence_content_tv, recordResult.score, recordResult, isVip)
            }
        }
    }

    interface ClickListener {
        fun onRecordClick(view: View)
        fun onOriginalPlayClick(view: View)
        fun onReadPlayClick(view: View)
        fun onItemClick(view: View, position: Int)
    }
}
