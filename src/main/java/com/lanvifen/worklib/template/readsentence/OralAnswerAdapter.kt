/*
 * Shows a list of sentences for read-aloud practice. Each row has its text, an optional
 * translation and role name, and, once scored, a score and per-word colouring. One row at a time,
 * the index held in processing, is highlighted and shows the record and playback controls allowed
 * by the work mode. Binding that row caches its holder in selectedHolder. Recording status,
 * playback progress and new results are then pushed straight into that holder without a full
 * rebind, after checking that it still shows the processing row. Results sit in resultList at the
 * same index as their sentence. setShowTextHint, setUseFlowLayout, setVipMode,
 * setUseScoreAnimation and setReplayState trigger no rebind, so their effect appears only on the
 * next bind.
 */
package com.lanvifen.worklib.template.readsentence

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvifen.worklib.R
import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.model.ReadSentenceItem
import com.lanvifen.worklib.model.Word
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.template.VipState
import com.lanvifen.worklib.template.WorkMode
import com.lanvifen.worklib.template.WorkModeName
import com.lanvifen.worklib.utils.ScoreDisplayUtils
import com.lanvifen.worklib.widget.CircleProgressViewPortrait
import com.lanvifen.worklib.widget.FolwLayout

/**
 * 句子列表适配器：展示原文、评分以及录音/播放控件
 */
class OralAnswerAdapter(private val items: ArrayList<ReadSentenceItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Must be set before any row is clicked, because the click lambdas read it without a check.
     * The JVM setter is renamed so it does not clash with the setItemClickListener method below.
     */
    @set:JvmName("assignItemClickListener") lateinit var itemClickListener: ItemClickListener
    /**
     * Index of the highlighted row, where -1 means none. It is changed through setProcessingIndex,
     * which rebinds both the old and the new row.
     */
    private var processing = -1
    /**
     * Read on each bind. Assigning it directly, unlike calling setShowZh, does not refresh rows
     * already on screen.
     */
    @JvmField var showZh = false
    private var showTextHint = false
    /**
     * Chooses between a plain text view and a flow of word chips for the sentence.
     */
    private var flowlayoutused = false
    /**
     * Captured from the parent when a holder is inflated and used to inflate word chips. Chip
     * building therefore depends on at least one holder having been created first.
     */
    private lateinit var mContext: Context
    @JvmField var vipMode = VipState(false)
    @JvmField var workMode = WorkMode.factory.defaultMode()

    /**
     * Indexed like items: entry n is the latest result for sentence n. A score below 0 means there
     * is nothing to show for that row.
     */
    private val resultList: ArrayList<WorkDataRecordResult> = ArrayList()
    /**
     * Holder last bound for the processing row and never cleared. RecyclerView may recycle it for
     * another row, so every user compares its adapterPosition with processing before writing to
     * it.
     */
    private var selectedHolder: AnswerViewHolder? = null
    /**
     * Decides whether the original playback control appears in the second and third work modes.
     */
    private var replay = true
    private var scoreAnim = true


    interface ItemClickListener {
        // 录音
        fun onRecordClick(p: Int)

        // 播放
        fun onPlayClick(p: Int)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates AnswerViewHolder.
        bindHolder(holder as AnswerViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateHolder(parent, viewType)
    }

    fun inflateHolder(parent: ViewGroup, viewType: Int): AnswerViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.oral_answer_common_layout, parent, false)
        mContext = parent.context
        return AnswerViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun bindHolder(holder: AnswerViewHolder, position: Int) {
        with(holder.itemView) {

            // init view state
            if (processing == position) {
                // Cached so that later progress and result pushes can reach this row without
                // rebinding it.
                selectedHolder = holder
                findViewById<View>(R.id.view_hw_text_ppr).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.item_bg_ll).setBackgroundColor(findViewById<LinearLayout>(R.id.item_bg_ll).context.resources.getColor(R.color.color_E5F7FF))
                // Resets the controls before the work mode decides what to show. A status with
                // percent 0 sets the record ring to 0, and -1f hides both playback layouts, which
                // applyWorkModeVisibility may then show again. Swapping the order would let the
                // reset hide what the mode just turned on.
                holder.bindRecord(WorkDataRecordStatus(0, 0f, false))
                holder.setPlayOProgress(-1f)
                holder.setPlayRProgress(-1f)

                applyWorkModeVisibility(workMode.modeName, findViewById<RelativeLayout>(R.id.rvitem_rl_record), findViewById<RelativeLayout>(R.id.rvitem_rl_playo), findViewById<RelativeLayout>(R.id.rvitem_rl_playr))
            } else {
                findViewById<LinearLayout>(R.id.item_bg_ll).setBackgroundColor(findViewById<LinearLayout>(R.id.item_bg_ll).context.resources.getColor(R.color.color_FFFFFF))
                // Non-highlighted rows lose all controls and the score. In the non-flow path, the
                // score becomes visible again further down if the row has a result.
                holder.hideControls()
            }

            // bind zh origin text
            if (showZh) {
                findViewById<TextView>(R.id.rvitem_tv_origin_zh).visibility = View.VISIBLE
                findViewById<TextView>(R.id.rvitem_tv_origin_zh).text = items[position].translation
            } else {
                findViewById<TextView>(R.id.rvitem_tv_origin_zh).visibility = View.GONE
            }
            // 添加角色名称
            if (items[position].role.length > 0) {
                findViewById<TextView>(R.id.hw_text_role_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.hw_text_role_tv).text = items[position].role + ":"
            } else {
                findViewById<TextView>(R.id.hw_text_role_tv).visibility = View.GONE
            }
            // bind en origin text
            if (this@OralAnswerAdapter.flowlayoutused) {
                findViewById<TextView>(R.id.rvitem_tv_origin).visibility = View.GONE
                findViewById<FolwLayout>(R.id.rvitem_fl_origin).visibility = View.VISIBLE
                // Chips pair engine words with the space-split text by index. A word with no
                // matching token still gets a coloured chip, but with no text. If the result has
                // no words, no chips are shown.
                if ((this@OralAnswerAdapter.resultList.size > position) && resultList[position].score >= 0) { // align word with score
                    // Empty tokens from repeated spaces are dropped so that chip n lines up with
                    // engine word n: "a  b" gives ["a", "b"].
                    val splits = items[position].textForEngine.split(" ").filter { it.isNotEmpty() }
                    val words = resultList[position].resultResult.words
                    findViewById<FolwLayout>(R.id.rvitem_fl_origin).removeAllViews()
                    if (words != null && words.size > 0) {
                        for (n in 0 until words.size) {
                            val v = LayoutInflater.from(mContext).inflate(R.layout.oral_answer_remember_item_rem, findViewById<FolwLayout>(R.id.rvitem_fl_origin), false)
                            val sentenceTv = v.findViewById<TextView>(R.id.sentence_tv)
                            sentenceTv.setBackgroundResource(R.drawable.oral_readremember_rem)
                            val word = words[n]
                            val wordScore = word.score
                            if (n < splits.size) {
                                sentenceTv.text = splits[n]
                            }
                            ScoreDisplayUtils.setScoreColor(sentenceTv, wordScore, vipMode.isVip)
                            findViewById<FolwLayout>(R.id.rvitem_fl_origin).addView(v)
                        }
                        // The overall score is written only when the result holds at least one
                        // word.
                        ScoreDisplayUtils.setScoreOnly(findViewById<TextView>(R.id.rvitem_tv_score), resultList[position].score, vipMode.isVip)
                    }
                } else {
                    // With no score yet, each non-empty token gets a chip with fully transparent
                    // text. The chips keep the sentence's layout while its words stay hidden.
                    findViewById<FolwLayout>(R.id.rvitem_fl_origin).removeAllViews()
                    var splits = items[position].textForEngine.split(" ")
                    for (n in 0 until splits.size) {
                        if (splits[n].isNotEmpty()) {
                            val v = LayoutInflater.from((mContext)).inflate(R.layout.oral_answer_remember_item_rem, findViewById<FolwLayout>(R.id.rvitem_fl_origin), false)
                            val sentenceTv = v.findViewById<TextView>(R.id.sentence_tv)
                            sentenceTv.setText(splits[n])
                            sentenceTv.setTextColor(Color.parseColor("#00000000"))
                            sentenceTv.setBackgroundResource(R.drawable.oral_readremember_rem)
                            findViewById<FolwLayout>(R.id.rvitem_fl_origin).addView(v)
                        }
                    }
                }
            } else {
                findViewById<TextView>(R.id.rvitem_tv_origin).visibility = View.VISIBLE
                findViewById<FolwLayout>(R.id.rvitem_fl_origin).visibility = View.GONE
                findViewById<TextView>(R.id.rvitem_tv_origin).text = items[position].text

                if (showTextHint) {
                    // Replaces the plain text with the marked-up source and hides the score and
                    // VIP hint. If the row has a result, the score branch below shows the score
                    // again.
                    holder.showOriginText(items.get(position).text)
                }

                if ((this@OralAnswerAdapter.resultList.size > position) && resultList[position].score >= 0) {
                    holder.bindScore(resultList[position])
                    applyScoreStyle(
                        findViewById<TextView>(R.id.rvitem_tv_score),
                        findViewById<TextView>(R.id.rvitem_tv_origin),
                        resultList[position].score,
                        resultList[position].resultResult, vipMode.isVip
                    )
                } else {
                    // Hides the score and VIP hint and restores the default text colour. This
                    // undoes any styling a recycled holder still carries from another row.
                    holder.resetState()
                }
            }


            // bind click listeners
            findViewById<CircleProgressViewPortrait>(R.id.hw_record).setOnClickListener {
                // position is captured at this bind. Rows are rebound through the notify calls,
                // which refresh it.
                itemClickListener.onRecordClick(position)
            }
            findViewById<CircleProgressViewPortrait>(R.id.hw_play_o).setOnClickListener {
                itemClickListener.onPlayClick(position)
            }
        }
    }




    fun replaceItems(newItems: ArrayList<ReadSentenceItem>) {
        // items is the list passed to the constructor, emptied and refilled in place. resultList
        // is left untouched, so old results stay paired by index with the new sentences until
        // clearResults is called.
        items.clear()
        if (!newItems.isEmpty()) {
            items.addAll(newItems)
        }
        this.notifyDataSetChanged()
    }

    fun setShowTextHint(showReadHint: Boolean) {
        this.showTextHint = showReadHint
    }

    fun setUseScoreAnimation(scoreAnim: Boolean) {
        this.scoreAnim = scoreAnim
    }

    fun setUseFlowLayout(flowlayoutused: Boolean) {
        this.flowlayoutused = flowlayoutused
    }

    fun setProcessingIndex(p: Int) {
        // The old row is rebound first so its highlight and controls are removed. The new row is
        // rebound next, which also updates selectedHolder.
        val previous = processing
        processing = p
        if (previous != -1) {
            notifyItemChanged(previous)
        }
        this.notifyItemChanged(processing)
    }

    fun setVipMode(vm: VipState) {
        // Triggers no rebind. Rows on screen keep their old VIP styling until they are bound
        // again, while updateResult and replaceResult use the new value at once.
        this.vipMode = vm
    }

    fun setWorkMode(workMode: WorkMode) {
        this.workMode = workMode
        this.notifyDataSetChanged()
    }


    fun updatePlayOProgress(p: Float) {
        val holder = selectedHolder
        // The holder is written only while it still shows the processing row. -1f hides the
        // original playback layout.
        if (holder != null && holder.adapterPosition == processing) {
            holder.setPlayOProgress(p)
        }
    }

    fun updatePlayRProgress(p: Float) {
        val holder = selectedHolder
        if (holder != null && holder.adapterPosition == processing) {
            holder.setPlayRProgress(p)
        }
    }

    // 录音按钮状态更新 到最新的index位置上
    public fun updateRecordState(data: WorkDataRecordStatus) {
        val holder = selectedHolder
        if (holder != null && holder?.adapterPosition == processing) {
            holder.bindRecord(data)
        }
    }

    fun addResults(newResults: List<WorkDataRecordResult>) {
        // New results are appended after any existing entries and no rebind happens. A list
        // covering every sentence therefore lines up by index only when resultList starts empty.
        this@OralAnswerAdapter.resultList.addAll(newResults)
    }

    fun clearResults() {
        resultList.clear()
        this.notifyDataSetChanged()
    }

    fun setReplayState(replay: Boolean) {
        this.replay = replay
    }

    /**
     * r is stored at processing: earlier rows without a result get one with score -1, which shows
     * no score, then r is appended or replaces the row's result. With processing -1, neither
     * branch stores r.
     */
    fun updateResult(r: WorkDataRecordResult) {
        // Example: with processing 3 and size 1, two placeholders are added at indices 1 and 2,
        // and r then goes in at index 3.
        while (resultList.size < processing) {
            resultList.add(r.copy(score = -1))
        }
        if (resultList.size <= processing) {
            resultList.add(r)
        } else {
            if (processing >= 0) {
                resultList[processing] = r
            }
        }
        val holder = selectedHolder
        // Only the visible processing row is redrawn. Its score text, VIP hint and text styling
        // are updated, but no word chips are rebuilt here.
        if (holder != null && holder.adapterPosition == processing && processing < resultList.size) {
            holder.bindScore(resultList[processing])
            // 更新vip提示
            holder.bindVipHint(vipMode)
            applyScoreStyle(
                holder.itemView.findViewById<TextView>(R.id.rvitem_tv_score)!!,
                holder.itemView.findViewById<TextView>(R.id.rvitem_tv_origin)!!,
                resultList[processing].score,
                resultList[processing].resultResult, vipMode.isVip
            )
        }
    }

    /**
     * Stores r exactly as updateResult does, then redraws the row as word chips whether or not
     * setUseFlowLayout is on. Old chips are removed first so they are not duplicated.
     */
    fun replaceResult(r: WorkDataRecordResult) {
        while (resultList.size < processing) {
            resultList.add(r.copy(score = -1))
        }
        if (resultList.size <= processing) {
            resultList.add(r)
        } else {
            if (processing >= 0) {
                resultList[processing] = r
            }
        }
        val holder = selectedHolder
        if (holder != null && holder.adapterPosition == processing && processing >= 0 && processing < resultList.size) {
            holder.bindScore(resultList[processing])

            // 更新vip提示
            holder.bindVipHint(vipMode)
            holder.itemView.findViewById<FolwLayout>(R.id.rvitem_fl_origin).removeAllViews()
            // Uses the same token rule as bindHolder, so chip n takes token n.
            val splits = items[processing].textForEngine.split(" ").filter { it.isNotEmpty() }
            // Makes one chip per engine word. Words beyond the token count get a chip with no
            // text, which is still coloured by its score.
            for (n in 0 until resultList[processing].resultResult.words.size) {
                var v = LayoutInflater.from(mContext).inflate(R.layout.oral_answer_remember_item_rem, holder.itemView.findViewById<FolwLayout>(R.id.rvitem_fl_origin), false)
                val sentenceTv = v.findViewById<TextView>(R.id.sentence_tv)
                sentenceTv.setBackgroundResource(R.drawable.oral_readremember_rem)
                val word: Word = resultList[processing].resultResult.words[n]
                val wordScore: Int = word.score
                if (n < splits.size) {
                    sentenceTv.text = splits[n]
                }
                ScoreDisplayUtils.setScoreColor(sentenceTv, wordScore, vipMode.isVip)
                holder.itemView.findViewById<FolwLayout>(R.id.rvitem_fl_origin).addView(v)
            }

            ScoreDisplayUtils.setScoreOnly(
                holder.itemView.findViewById<TextView>(R.id.rvitem_tv_score),
                resultList[processing].score,
                vipMode.isVip
            )
        }
    }

    // 统一处理跟读评分动画
    private fun applyScoreStyle(tv: TextView?, textView: TextView, score: Int, rr: EngineRecordResult, vip: Boolean) {
        if (scoreAnim) {
            // Score text and sentence styling are both handed to ScoreDisplayUtils together with
            // the full engine result.
            ScoreDisplayUtils.setScoreWithContent(tv!!, textView, score, rr, vip)
        } else {
            ScoreDisplayUtils.setScoreWithContent(tv!!, textView, score, rr, vip)
        }
    }

    /**
     * This is the setter Java code sees under this name; the property's own setter appears to Java
     * as assignItemClickListener.
     */
    fun setItemClickListener(l: ItemClickListener) {
        itemClickListener = l
    }

    // 展示中文翻译
    fun setShowZh(b: Boolean) {
        showZh = b
        this.notifyDataSetChanged()
    }

    // 控制播放/录音按钮展示
    private fun applyWorkModeVisibility(modeName: WorkModeName, recordView: View, playO: View, playR: View) {
        // Modes are matched by name against the factory's three modes, and any other name leaves
        // the three controls as they were. The default mode shows only the record control.
        if (modeName == WorkMode.factory.defaultMode().modeName) {
            recordView.visibility = View.VISIBLE
            playO.visibility = View.GONE
            playR.visibility = View.GONE
        } else if (modeName == WorkMode.factory.secondMode().modeName) {
            recordView.visibility = View.VISIBLE
            playR.visibility = View.GONE
            if (replay) playO.visibility = View.VISIBLE else playO.visibility = View.GONE
        } else if (modeName == WorkMode.factory.thirdMode().modeName) {
            if (replay) playO.visibility = View.VISIBLE else playO.visibility = View.GONE
            recordView.visibility = View.VISIBLE
            playR.visibility = View.GONE
        }
    }

    class AnswerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setPlayOProgress(p: Float) {
            with(itemView) {
                val playOLayout = findViewById<RelativeLayout>(R.id.rvitem_rl_playo)
                // -1f is the hide signal. Other values outside 0 until 100 reset the ring to 0, so
                // 100 gives 0 while 42.5 stays 42.5.
                if (p != -1f) {
                    playOLayout.visibility = View.VISIBLE
                    if (p<0 || p>=100){
                        playOView.setProgress(0f)
                    }else{
                        playOView.setProgress(p)
                    }

                } else {
                    playOLayout.visibility = View.GONE
                }
            }
        }
        fun setPlayRProgress(p: Float) {
            with(itemView) {
                val playRLayout = findViewById<RelativeLayout>(R.id.rvitem_rl_playr)
                // Applies the same rule as setPlayOProgress to the learner's playback ring.
                if (p != -1f) {
                    playRLayout.visibility = View.VISIBLE
                    if (p<0 || p>=100){
                        playRView.setProgress(0f)
                    }else{
                        playRView.setProgress(p)
                    }

                } else {
                    playRLayout.visibility = View.GONE
                }
            }
        }

        fun bindRecord(data: WorkDataRecordStatus) {
            with(itemView) {
                findViewById<RelativeLayout>(R.id.rvitem_rl_record).visibility =
                    View.VISIBLE
                findViewById<CircleProgressViewPortrait>(R.id.hw_record).visibility =
                    View.VISIBLE
                // While evaluating, the ring's progress is left unchanged. Otherwise a percent
                // strictly between 0 and 100 is shown and anything else resets to 0, so 55 shows
                // 55 and 100 shows 0.
                if (data.isEvaluating) {
                    findViewById<CircleProgressViewPortrait>(R.id.hw_record).visibility =
                        View.VISIBLE
                } else if (data.percent <=0 || data.percent >= 100) {
                    findViewById<CircleProgressViewPortrait>(R.id.hw_record).setProgress(0f)
                } else {
                    findViewById<CircleProgressViewPortrait>(R.id.hw_record).setProgress(data.percent)
                }
            }
        }

        fun bindScore(r: WorkDataRecordResult) {
            with(itemView) {
                findViewById<TextView>(R.id.rvitem_tv_score).visibility = View.VISIBLE
                // Writes the raw number only. Callers may restyle it afterwards through
                // ScoreDisplayUtils.
                findViewById<TextView>(R.id.rvitem_tv_score).text = r.score.toString()
            }
        }

        fun bindVipHint(vs: VipState) {
            with(itemView) {
                // The hint icon is shown only to non-VIP users.
                if (!vs.isVip) {
                    findViewById<ImageView>(R.id.oral_vip_hint_iv).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.oral_vip_hint_iv).visibility = View.GONE
                }
            }
        }

        fun resetState() {
            with(itemView) {
                findViewById<ImageView>(R.id.oral_vip_hint_iv).visibility = View.GONE
                findViewById<TextView>(R.id.rvitem_tv_score).visibility = View.GONE
                // color_333333 is the plain text colour that scoring styles override.
                findViewById<TextView>(R.id.rvitem_tv_origin)
                    .setTextColor(
                        findViewById<TextView>(R.id.rvitem_tv_origin).context.resources
                            .getColor(R.color.color_333333)
                    )
            }
        }

        fun showOriginText(text: String) {
            with(itemView) {
                findViewById<ImageView>(R.id.oral_vip_hint_iv).visibility = View.GONE
                findViewById<TextView>(R.id.rvitem_tv_score).visibility = View.GONE

                ScoreDisplayUtils.setSourceWithMarks(
                    findViewById<TextView>(R.id.rvitem_tv_origin), findViewById<TextView>(
                        R.id.rvitem_tv_origin
                    ).context, text
                )
            }
        }

        /**
         * Looked up once at construction. Kotlin runs property initializers in the constructor, so
         * both views are ready before the progress setters above use them.
         */
        private val playOView = itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_o)
        private val playRView = itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_r)

        /**
         * Used for every row that is not the processing row. The score it hides may be shown again
         * later in the same bind.
         */
        fun hideControls() {
            with(itemView) {
                findViewById<View>(R.id.view_hw_text_ppr).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rvitem_rl_playo).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rvitem_rl_record).visibility = View.GONE
                findViewById<TextView>(R.id.rvitem_tv_score).visibility = View.GONE
            }
        }
    }
}
