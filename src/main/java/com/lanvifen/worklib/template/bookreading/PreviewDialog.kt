/*
 * Shows a full-screen, non-cancelable dialog that lists book paragraphs in a four-column grid and
 * lets the user switch between auto-read, manual and auto-play modes. The constructor inflates the
 * layout, binds the views, sets up the window and click handlers, then wires the adapter. Mode
 * state lives in readWorkMode: setReadWorkMode stores it and repaints the toggle buttons, and
 * every click handler reads it. Callers must assign clickListener and readWorkMode before the user
 * clicks anything, since both are lateinit.
 */
package com.lanvifen.worklib.template.bookreading

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.model.BookReadingParagraph
import com.lanvifen.worklib.model.BookWorkType
import com.lanvifen.worklib.template.VipState
import com.lanvifen.worklib.utils.DensityUtils
import com.lanvifen.worklib.utils.SpacingItemDecoration

/**
 * paragraphList is kept as paragraphs and also handed to the adapter, which draws the grid from
 * it.
 */
class PreviewDialog(
        context: Context,
        paragraphList: List<BookReadingParagraph>
) : Dialog(context, R.style.CommonDialog) {

    /* 段落数据 */
    private lateinit var paragraphs: List<BookReadingParagraph>

    /* 关闭按钮 */
    private lateinit var closeView: ImageView

    /* 自动播放 */
    private lateinit var autoPlayOpenView: TextView
    private lateinit var autoPlayCloseView: TextView

    /* 自动阅读 */
    private lateinit var autoReadOpenView: TextView
    private lateinit var autoReadCloseView: TextView


    /* 预览列表 */
    private lateinit var previewRecyclerView: RecyclerView

    /* 预览标题 */
    private lateinit var titleView: TextView

    /* 预览页 RecyclerView 使用的 Adapter */
    private lateinit var adapter: BookReadingPreviewAdapter

    /* 模式切换控制器 */
    private lateinit var readModeLayout: LinearLayout
    /**
     * Made visible only when setReadWorkMode enters auto-read mode, and hidden in manual and
     * auto-play modes.
     */
    private lateinit var noClickView: View

    /* 响应器 */
    @set:JvmName("assignClickListener") lateinit var clickListener: OnPreviewActionListener

    /**
     * The JvmName keeps the generated setter from clashing with the explicit
     * setReadWorkMode(ReadMode) method, which has the same JVM signature. Assigning the property
     * directly skips the button repaint that setReadWorkMode does.
     */
    @set:JvmName("assignReadWorkMode") lateinit var readWorkMode: ReadMode


    /**
     * bindClickListeners must run after bindViews, because its handlers read lateinit views that
     * bindViews fills.
     */
    init {
        val view: View =
                LayoutInflater.from(context).inflate(
                        R.layout.dialog_bookreading_preview_layout, null
                )
        setContentView(view)

        // 设置 UI 要素
        bindViews(view)

        setupWindow()

        bindClickListeners()

        paragraphs = paragraphList

        adapter = BookReadingPreviewAdapter(context, paragraphList)

        // 每行 4 列
        val layoutManager = GridLayoutManager(context, 4)
        previewRecyclerView.layoutManager = layoutManager

        // 设置 Item 的 margin
        val rightSpace: Int = DensityUtils.dpToPx(25.0f, context)
        val bottomSpace: Int = DensityUtils.dpToPx(20.0f, context)
        previewRecyclerView.addItemDecoration(SpacingItemDecoration(rightSpace, bottomSpace))
        previewRecyclerView.adapter = adapter

        adapter.setItemClickListener(object : BookReadingPreviewAdapter.ItemClickListener {
            override fun onItemClick(position: Int, itemView: View) {
                // Dismisses first, then reports the tapped position together with whatever mode is
                // current at that moment.
                dismiss()
                clickListener.onItemClick(position, readWorkMode)
            }
        })
    }

    private fun bindClickListeners() {
        // Closing is where a mode chosen in the dialog is reported, through onReadModeChange. Back
        // and outside taps cannot dismiss the dialog, so this button and an item tap are the only
        // exits.
        closeView.setOnClickListener {
            dismiss()
            clickListener.onReadModeChange(readWorkMode)
        }

        autoReadOpenView.setOnClickListener {
            // 自动阅读打开
            Log.e("bookreading", "click --- read open")
            // Sets auto-read unconditionally, so tapping it again just repaints the same state.
            setReadWorkMode(ReadMode.modeFactory.autoReadMode())
        }

        autoReadCloseView.setOnClickListener {
            // 自动阅读关闭
            Log.e("bookreading", "click --- read close")
            // Modes are compared by getModeName, not by object identity, so a fresh factory
            // instance matches the current mode.
            if (readWorkMode.getModeName() == ReadMode.modeFactory.autoReadMode().getModeName()) {
                // 如果当前还是自动阅读，则切换
                setReadWorkMode(ReadMode.modeFactory.manualMode())
            }
        }

        autoPlayOpenView.setOnClickListener {
            // 自动播放打开
            Log.e("bookreading", "click --- play open")
            // Together with the handler below, this makes the two play buttons a toggle between
            // auto-play and manual. In auto-read mode neither button does anything.
            if (readWorkMode.getModeName() == ReadMode.modeFactory.autoPlayMode().getModeName()) {
                // 如果当前是自动播放，则切换为手动阅读
                setReadWorkMode(ReadMode.modeFactory.manualMode())
            }
        }

        autoPlayCloseView.setOnClickListener {
            // 自动播放关闭
            Log.e("bookreading", "click --- play close")
            if (readWorkMode.getModeName() == ReadMode.modeFactory.manualMode().getModeName()) {
                // 如果当前是手动阅读，则切换为自动播放
                setReadWorkMode(ReadMode.modeFactory.autoPlayMode())
            }
        }
    }

    /**
     * Dialog 显示属性设定
     */
    fun setupWindow() {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // The double-bang operator throws if the dialog has no window, but a constructed Dialog
        // normally has one.
        val mWindow = window!!
        val attr = mWindow.attributes
        attr.gravity = Gravity.CENTER
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT
        attr.height = ViewGroup.LayoutParams.MATCH_PARENT
        mWindow.setDimAmount(0.7f)
        // The attributes are written back to the window so the gravity and size changes take
        // effect.
        mWindow.attributes = attr
        mWindow.setWindowAnimations(R.style.AnimStoryIndex)
    }

    private fun bindViews(view: View) {
        previewRecyclerView = view.findViewById(R.id.br_rv_preview)
        readModeLayout = view.findViewById(R.id.br_ll_readmode)
        titleView = view.findViewById(R.id.br_tv_preview_title)

        closeView = view.findViewById(R.id.br_iv_preview_close)

        autoPlayOpenView = view.findViewById(R.id.br_tv_preview_autoplay_open)
        autoPlayCloseView = view.findViewById(R.id.br_tv_preview_autoplay_close)

        autoReadOpenView = view.findViewById(R.id.br_tv_preview_autoread_open)
        autoReadCloseView = view.findViewById(R.id.br_tv_preview_autoread_close)

        noClickView = view.findViewById(R.id.br_v_preview_autoplay_no_click)
    }

    /**
     * 设定回调
     */
    fun setClickListener(listener: OnPreviewActionListener) {
        clickListener = listener
    }

    /**
     * 设定标题
     */
    fun setBookTitle(bookTitle: String) {
        titleView.text = bookTitle
    }

    fun setVipMode(vipMode: VipState) {
        adapter.setVipMode(vipMode)
    }

    fun setSelectedIndex(index: Int) {
        adapter.setSelectedPosition(index)
    }

    fun setWorkType(type: BookWorkType) {
        // 根据模式不同，决定是否显示切换模式的组件
        if (type === BookWorkType.READ) {
            //隐藏底部间距
            val bottomView: View = findViewById(R.id.br_rv_bottom_margin)
            bottomView.visibility = View.GONE
            //显示切换模式
            readModeLayout.visibility = View.VISIBLE
        } else {
            //显示底部间距
            val bottomView: View = findViewById(R.id.br_rv_bottom_margin)
            bottomView.visibility = View.VISIBLE
            //隐藏切换模式
            readModeLayout.visibility = View.GONE
        }
        // The adapter gets the type as well, so the grid can render per type.
        adapter.setWorkType(type)
    }


    fun setReadWorkMode(mode: ReadMode) {
        readWorkMode = mode
        Log.e("bookreading", "setReadMode --- mReadWorkMode = " + readWorkMode.isAutoRead())
        // A mode whose name matches none of the three branches still becomes readWorkMode but
        // leaves the button backgrounds and noClickView unchanged.
        when (mode.getModeName()) {
            ReadMode.modeFactory.autoReadMode().getModeName() -> {
                // 当前是自动阅读
                autoReadCloseView.setBackgroundResource(R.drawable.bg_rect_15dp_e3e3e3)
                // In auto-read mode, both open buttons get the 3eccf5 background and both close
                // buttons get the e3e3e3 one.
                autoReadOpenView.setBackgroundResource(R.drawable.bg_rect_15dp_3eccf5)
                autoPlayCloseView.setBackgroundResource(R.drawable.bg_rect_15dp_e3e3e3)
                autoPlayOpenView.setBackgroundResource(R.drawable.bg_rect_15dp_3eccf5)
                noClickView.visibility = View.VISIBLE
            }
            ReadMode.modeFactory.manualMode().getModeName() -> {
                // 手动阅读
                autoReadOpenView.setBackgroundResource(R.drawable.bg_rect_15dp_e3e3e3)
                // In manual mode, read-close and play-open get the 3eccf5 background.
                autoReadCloseView.setBackgroundResource(R.drawable.bg_rect_15dp_3eccf5)
                autoPlayCloseView.setBackgroundResource(R.drawable.bg_rect_15dp_e3e3e3)
                autoPlayOpenView.setBackgroundResource(R.drawable.bg_rect_15dp_3eccf5)
                noClickView.visibility = View.GONE
            }
            ReadMode.modeFactory.autoPlayMode().getModeName() -> {
                 // 自动播放
                autoReadOpenView.setBackgroundResource(R.drawable.bg_rect_15dp_e3e3e3)
                // In auto-play mode, read-close and play-close get the 3eccf5 background.
                autoReadCloseView.setBackgroundResource(R.drawable.bg_rect_15dp_3eccf5)
                autoPlayOpenView.setBackgroundResource(R.drawable.bg_rect_15dp_e3e3e3)
                autoPlayCloseView.setBackgroundResource(R.drawable.bg_rect_15dp_3eccf5)
                noClickView.visibility = View.GONE
            }
            else -> {}
        }

    }

    /**
     * 响应回调
     */
    interface OnPreviewActionListener {
        /**
         * Item 被点击
         */
        fun onItemClick(position: Int, mode: ReadMode)

        /**
         * Called only from the close button, with the mode current at that time.
         */
        fun onReadModeChange(mode: ReadMode)
    }

}
