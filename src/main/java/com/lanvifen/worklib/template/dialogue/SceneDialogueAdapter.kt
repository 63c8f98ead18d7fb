/*
 * Shows a two-sided scene dialogue in a RecyclerView. Rows alternate between a left and a right
 * layout by position parity, and one current row, chosen through updateState, is highlighted.
 * updateState stores the current position, the recording flag and the display mode, then rebinds
 * every row. While binding, the holder for the current position is remembered, so
 * setHolderPlaying, updateRecordProgress and updateResult can drive its recorder, playback
 * animation and score animation without a rebind. Depending on the mode, results stored in
 * resultList by position replace the plain text on one side, and clearResults empties them.
 */
package com.lanvifen.worklib.template.dialogue

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.model.ReadSentenceItem
import com.lanvifen.worklib.model.observe.WorkDataRecordResult
import com.lanvifen.worklib.model.observe.WorkDataRecordStatus
import com.lanvifen.worklib.template.VipState
import com.lanvifen.worklib.utils.AnimUtils
import com.lanvifen.worklib.utils.ScoreDisplayUtils
import com.lanvifen.worklib.widget.DotPollingView
import com.lanvifen.worklib.widget.ScoreAnimEndListener
import com.lanvifen.worklib.widget.ScoringTextview
import com.lanvifen.worklib.widget.WaveProgressView
import java.util.Collections

/**
 * list and resultList are both indexed by adapter position, and modes 2 and 3 read
 * resultList[position], so resultList needs at least as many entries as list. leftIcons and
 * rightIcons each need index 0 for the current row and index 1 for every other row.
 */
class SceneDialogueAdapter(
    private val context: Context,
    private val list: ArrayList<ReadSentenceItem>,
    private val resultList: ArrayList<WorkDataRecordResult>,
    private val leftIcons: ArrayList<Int>,
    private val rightIcons: ArrayList<Int>
) : RecyclerView.Adapter<SceneDialogueAdapter.DialogueViewHolder>() {

    /**
     * Called with the bound position when a row's recorder view is tapped; while it is null, taps
     * do nothing.
     */
    var clickListener: ((position: Int) -> Unit)? = null

    private val leftViewType = 0
    private val rightViewType = 1
    private var isRecording = false
    /**
     * In mode 1 every row shows plain text. Mode 2 shows stored results on odd (right) rows, and
     * mode 3 shows them on even (left) rows; the other side stays plain text. Any other value
     * leaves the content text as it was.
     */
    private var mode = 1
    private var vipMode = VipState(false)
    private var currentPosition = -1
    /**
     * Captured in onBindViewHolder. Holders are recycled, so every user first checks that its
     * adapterPosition still equals currentPosition.
     */
    private var currentHolder: DialogueViewHolder? = null

    class DialogueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView.findViewById(R.id.root_view)
        val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
        val tvRole: TextView = itemView.findViewById(R.id.tv_role)
        private val tvContentEn: TextView = itemView.findViewById(R.id.tv_content_en)
        val tvScoreCenter: ScoringTextview = itemView.findViewById(R.id.tv_score_center)
        private val tvScoreRight: TextView = itemView.findViewById(R.id.tv_score_right)
        private val ivPlayOrigin: ImageView = itemView.findViewById(R.id.iv_play_origin)
        val includeRecorder: View = itemView.findViewById(R.id.include_recorder)
        val pvRecorder: WaveProgressView = itemView.findViewById(R.id.pv_recorder)
        private val dotView: DotPollingView = itemView.findViewById(R.id.dot_view)

        /**
         * true hides the right-hand score, shows the play icon and the recorder, and starts the
         * frame animation. false only removes the animation and changes no visibility.
         */
        fun setPlaying(isPlaying: Boolean) {
            if (isPlaying) {
                tvScoreRight.visibility = View.INVISIBLE
                ivPlayOrigin.visibility = View.VISIBLE
                pvRecorder.visibility = View.VISIBLE
                AnimUtils.playFrameAnimation(ivPlayOrigin, R.drawable.anim_ic_playing)
            } else {
                AnimUtils.removeFrameAnimation(ivPlayOrigin, R.drawable.ic_playing_anim_2)
            }
        }

        /**
         * Percent outside [0, 100), for example 100 or -1, resets the wave to 0. With percent 40
         * and no evaluation, the wave shows 40 and the volume sample is appended. While
         * evaluating, the wave is swapped for the polling dots.
         */
        fun updateProgress(data: WorkDataRecordStatus) {
            if (data.percent < 0 || data.percent >= 100) {
                pvRecorder.progress = 0f
            } else {
                if (data.isEvaluating) {
                    dotView.visibility = View.VISIBLE
                    pvRecorder.visibility = View.GONE
                } else {
                    ivPlayOrigin.visibility = View.GONE
                    pvRecorder.visibility = View.VISIBLE
                    pvRecorder.progress = data.percent
                    pvRecorder.addWaveValue(data.volume)
                }
            }
        }

        fun showResult(recordResult: WorkDataRecordResult, vipMode: VipState) {
            ivPlayOrigin.visibility = View.GONE
            ScoreDisplayUtils.setScoreWithContent(
                tvScoreRight,
                tvContentEn,
                recordResult.score,
                recordResult.resultResult,
                vipMode.isVip
            )
        }

        /**
         * The center view counts up to the score. When the animation ends, the listener hides it
         * and showResult draws the final score and coloured content.
         */
        fun showScoreAnimation(result: WorkDataRecordResult, vipMode: VipState) {
            dotView.visibility = View.GONE
            tvScoreRight.visibility = View.INVISIBLE
            tvScoreCenter.visibility = View.VISIBLE
            tvScoreCenter.startScoringAnimation(result.score, tvScoreRight, vipMode.isVip)
            tvScoreCenter.setScoreAnimaEndListener(object : ScoreAnimEndListener {
                override fun onScoreAnimationEnd(value: Int) {
                    tvScoreCenter.visibility = View.INVISIBLE
                    showResult(result, vipMode)
                }
            })
        }

        /**
         * Non-current rows call this, so a recycled holder does not keep an earlier row's
         * recorder, center score or playing animation.
         */
        fun hideRecorder() {
            ivPlayOrigin.visibility = View.GONE
            includeRecorder.visibility = View.GONE
            tvScoreCenter.visibility = View.GONE
            AnimUtils.removeFrameAnimation(ivPlayOrigin, R.drawable.ic_playing_anim_2)
        }

        /**
         * Restores plain grey content text. This undoes any scored colouring a reused holder got
         * from showResult.
         */
        fun showText(context: Context, text: String) {
            tvScoreRight.visibility = View.INVISIBLE
            tvContentEn.text = text
            tvContentEn.setTextColor(ContextCompat.getColor(context, R.color.color_828D93))
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DialogueViewHolder {
        val view: View = if (viewType == leftViewType) {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_scene_dialogue_left, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_scene_dialogue_right, parent, false)
        }
        // The toast view is hidden once per created holder, and binding never shows it again.
        view.findViewById<View>(R.id.tv_play_again_toast).visibility = View.GONE
        return DialogueViewHolder(view)
    }

    override fun onBindViewHolder(holder: DialogueViewHolder, position: Int) {
        val item = list[position]
        var iconRes = 0

        // Even positions are shown on the left side
        val isSelf = position % 2 == 0
        // For the current row, the holder is captured and highlighted. When recording is on, the
        // recorder is shown with zero progress and a stopped animation.
        if (currentPosition == position) {
            currentHolder = holder
            if (isRecording) {
                holder.includeRecorder.visibility = View.VISIBLE
                holder.tvScoreCenter.visibility = View.INVISIBLE
                // Percent 0 with evaluation off takes the non-evaluating branch, so the wave
                // becomes visible at progress 0.
                holder.updateProgress(WorkDataRecordStatus(0, 0f, false))
                holder.setPlaying(false)

            } else {
                holder.includeRecorder.visibility = View.GONE
                holder.tvScoreCenter.visibility = View.GONE
            }
            holder.rootView.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_E6F8FF
                )
            )
            iconRes = if (isSelf) {
                leftIcons[0]
            } else {
                rightIcons[0]
            }
        } else {
            // Other rows use the index 1 icons and a white background, and hideRecorder clears any
            // recorder state left from an earlier binding.
            iconRes = if (isSelf) {
                leftIcons[1]
            } else {
                rightIcons[1]
            }
            holder.hideRecorder()
            holder.rootView.setBackgroundColor(Color.WHITE)
        }
        holder.iconView.setImageResource(iconRes)
        if (item.role.isNotEmpty()) {
            holder.tvRole.text = item.role

        }
        if (mode == 1) {
            holder.showText(context, item.text)
        } else if (mode == 2) {
            if (isSelf) {
                holder.showText(context, item.text)
            } else {
                // A stored result is shown only when it has resultResult and a score of 0 or more;
                // otherwise the sentence text is shown.
                val resultExist: WorkDataRecordResult? = resultList[position]
                if (resultExist != null && resultExist.resultResult != null && resultExist.score >= 0) {
                    holder.showResult(resultExist, vipMode)
                } else {
                    holder.showText(context, item.text)
                }
            }
        } else if (mode == 3) {
            if (isSelf) {
                val resultExist: WorkDataRecordResult? = resultList[position]
                if (resultExist != null && resultExist.resultResult != null && resultExist.score >= 0) {
                    holder.showResult(resultExist, vipMode)
                } else {
                    holder.showText(context, item.text)
                }
            } else {
                holder.showText(context, item.text)
            }

        }
        // The lambda captures the position of this bind, so the rebind in updateState refreshes
        // it.
        holder.pvRecorder.setOnClickListener {
            clickListener?.invoke(position)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Uses the same parity as isSelf in onBindViewHolder, so even rows get the left layout and
     * left icons.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position % 2 == 0) {
            leftViewType
        } else {
            rightViewType
        }
    }

    /**
     * Rebinding every row moves the highlight and recorder to the new position and recaptures
     * currentHolder for it.
     */
    fun updateState(position: Int, recording: Boolean, mode: Int) {
        this.isRecording = recording
        this.mode = mode
        this.currentPosition = position
        notifyDataSetChanged()
    }

    /**
     * No rebind happens; the new state takes effect at the next showResult, score animation or
     * bind.
     */
    fun setVipMode(vipMode: VipState) {
        this.vipMode = vipMode
    }

    fun setHolderPlaying(isPlaying: Boolean) {
        if (currentHolder != null && currentHolder!!.adapterPosition == currentPosition) {
            currentHolder!!.setPlaying(isPlaying)
        }
    }

    fun updateRecordProgress(data: WorkDataRecordStatus) {
        if (currentHolder != null && currentHolder!!.adapterPosition == currentPosition) {
            currentHolder!!.updateProgress(data)
        }
    }

    /**
     * The result is stored before the holder check, so a later rebind in mode 2 or 3 can show it
     * even when no holder matches.
     */
    fun updateResult(result: WorkDataRecordResult) {
        resultList[currentPosition] = result
        if (currentHolder != null && currentHolder!!.adapterPosition == currentPosition) {
            currentHolder!!.showScoreAnimation(result, vipMode)
        }
    }

    fun clearResults() {
        // Each row's result is emptied in place, so the list still holds one entry per row.
        Collections.fill<WorkDataRecordResult>(resultList, null)
        notifyDataSetChanged()
    }
}
