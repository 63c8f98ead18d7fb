/*
 * Shows a full-width card for one word at a time, with a two-column grid of all the words for
 * choosing. The selected word is tracked both by currentIndex and by the isChecked flag on each
 * BookReadingWord, which the adapter reads, so the two must change together. Choosing a word or
 * tapping the card stops any playing audio and plays that word's clip, and the audio icon animates
 * until playback completes or fails. Closing stops the audio, notifies the Callback2 listener and
 * dismisses the dialog.
 */
package com.lanvifen.worklib.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.model.BookReadingWord
import com.lanvifen.worklib.plugin.imageloader.ImageOptions
import com.lanvifen.worklib.plugin.player.PlayType
import com.lanvifen.worklib.plugin.player.PlayerEngine
import com.lanvifen.worklib.template.bookreading.WordAdapter
import com.lanvifen.worklib.utils.AnimUtils

/**
 * words must not be empty, because the constructor shows index 0, which reads words[0].
 */
class WordStoryDialog(context: Context, var words: ArrayList<BookReadingWord>) : Dialog(context, R.style.CommonDialog) {

    var adapter: WordAdapter? = null

    /**
     * Position of the shown and checked word; it starts at 0 to match the flag set in init.
     */
    var currentIndex = 0

    private var recyclerView: RecyclerView? = null

    private var audioIcon: ImageView? = null

    private var callback: Callback2? = null

    /**
     * One listener serves both the close button and the word card, and it tells them apart by view
     * id.
     */
    private val clickListener : View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.bookreading_story_word_close -> {
                    WorkHub.audioPlayer.stop()
                    callback?.onFinished()
                    setAudioPlaying(false)
                    dismiss()
                }
                R.id.bookreading_cl_word_card -> {
                    WorkHub.audioPlayer.stop()
                    setAudioPlaying(true)
                    // Plays the word currently on the card, calling stop() first so a previous
                    // clip does not overlap it.
                    WorkHub.audioPlayer.playUrl(words[currentIndex].word_audio,PlayType.OTHER,object :PlayerEngine.PlayerCallback{
                        override fun onComplete() {
                            setAudioPlaying(false)
                        }

                        override fun onProgress(progress: Float) {
                        }

                        override fun onError(errorMsg: String) {
                            setAudioPlaying(false)
                        }

                    })
                }
            }
        }

    }

    init {

        if (words.size>0) {
            // Set before the adapter is created so the first grid item draws as selected.
            words[0].isChecked = true
        }

        adapter = WordAdapter(context, words)
        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_bookreading_story_word, null)

        setContentView(rootView)

        initRecyclerView()

        bindListeners()

        setupWindow()
    }

    fun initRecyclerView() {
        recyclerView = findViewById(R.id.rv_word)
        audioIcon = findViewById(R.id.bookreading_story_word_audio)
        val mlayoutManager = GridLayoutManager(context, 2)
        recyclerView?.layoutManager = mlayoutManager
        recyclerView?.adapter = adapter
        showWord(0)
    }

    fun bindListeners() {
        adapter?.itemClickCallback = object : WordAdapter.ItemClickCallback {
            override fun onItemClick(position: Int) {
                // The old flag is cleared before the new one is set, so tapping the already
                // selected item leaves it checked.
                words[currentIndex].isChecked = false
                words[position].isChecked = true
                // Both positions are rebound: with an old index of 1 and a new index of 3, items 1
                // and 3 redraw and the rest are left untouched.
                adapter?.notifyItemChanged(currentIndex)
                currentIndex = position
                adapter?.notifyItemChanged(currentIndex)
                showWord(currentIndex)
                WorkHub.audioPlayer.stop()
                setAudioPlaying(true)
                WorkHub.audioPlayer.playUrl(words[currentIndex].word_audio,PlayType.OTHER,object :PlayerEngine.PlayerCallback{
                    override fun onComplete() {
                        setAudioPlaying(false)
                    }

                    override fun onProgress(progress: Float) {
                    }

                    override fun onError(errorMsg: String) {
                        setAudioPlaying(false)
                    }

                })
            }
        }

        findViewById<ConstraintLayout>(R.id.bookreading_cl_word_card).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.bookreading_story_word_close).setOnClickListener(clickListener)
    }

    fun setupWindow() {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val window = window
        val attributes = window!!.attributes
        attributes.gravity = Gravity.CENTER
        // Only the width is forced to the screen size; the height stays as the theme and layout
        // set it.
        attributes.width = context.resources.displayMetrics.widthPixels
        window.setDimAmount(0.7f)
        window.attributes = attributes
        window.setWindowAnimations(R.style.AnimImportantWord)
    }

    /**
     * Moves the selection and the card back to the first word without playing audio, and leaves
     * the audio and the icon as they are.
     */
    fun resetToFirstWord() {
        if (words.size>0) {
            words[currentIndex].isChecked = false
            words[0].isChecked = true
        }
        adapter?.notifyItemChanged(currentIndex)
        currentIndex = 0
        adapter?.notifyItemChanged(currentIndex)
        recyclerView?.scrollToPosition(0)
        showWord(currentIndex)
    }

    fun showWord(position: Int) {
        WorkHub.imageLoader.loadWithOptions(context, findViewById<ImageView>(R.id.bookreading_story_word_image),words[position].img, ImageOptions().apply {
            isEnabled = true
            placeholder = context.resources.getDimension(R.dimen.dp_5).toInt()
        })
        findViewById<TextView>(R.id.bookreading_story_word_word).text = words[position].text
        // Word type and translation share one line joined by a space, so "noun" and "fruit" become
        // "noun fruit".
        findViewById<TextView>(R.id.bookreading_story_word_important_translation).text = "${words[position].word_type} ${words[position].translation}"
    }

    /**
     * true starts a frame animation on the audio icon; false passes the icon and the static audio
     * drawable to removeFrameAnimation.
     */
    fun setAudioPlaying(isPlaying: Boolean) {
        if (isPlaying) {
            audioIcon?.run {
                AnimUtils.playFrameAnimation(this, R.drawable.bookreading_anim_ic_playing)
            }
        } else {
            audioIcon?.run {
                AnimUtils.removeFrameAnimation(this, R.drawable.bookreading_original_audio)
            }
        }
    }

    /**
     * Only the close button calls onFinished.
     */
    fun setCallback(callback: Callback2) {
        this.callback = callback
    }

    public interface Callback2 {
        fun onFinished()
    }


}
