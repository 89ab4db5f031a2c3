/*
 * An Android input method whose main action reads the clipboard on a tap of the input area and
 * streams an AI-generated reply or polished sentence into the focused field, in the tone the user
 * picked. onCreate loads the quick-reply tones and the networking provider. onCreateInputView
 * inflates the keyboard, binds views, wires listeners, and builds the segment control, tone grid
 * and settings page. The segment index chooses the request mode, and the selected tone is
 * persisted through KeyboardItem and read back by the grid to highlight a tile. An in-progress
 * flag and a single job keep taps from starting a second request, and a settings page can replace
 * the main keyboard in place.
 */
package com.telmetec.candykey

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

import android.animation.ValueAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.inputmethodservice.InputMethodService
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

class LoveKeyboardService : InputMethodService() {
    /**
     * Slides the indicator by animating its leftMargin from the current value to targetX over 250
     * ms. Callers pass 0 for the help segment and the help segment's width for polish, so with a
     * 200 px help segment the margin runs from 0 to 200.
     */
    private fun animateSegmentIndicator(targetX: Int) {
        val params = segmentIndicator.layoutParams as RelativeLayout.LayoutParams
        val valueAnimator = ValueAnimator.ofInt(params.leftMargin, targetX)
        valueAnimator.duration = 250
        valueAnimator.interpolator = AccelerateDecelerateInterpolator()
        valueAnimator.addUpdateListener { animator: ValueAnimator ->
            val value =
                animator.animatedValue as Int
            params.leftMargin = value
            // Reassigning the same params object is what requests a new layout; changing
            // leftMargin alone would not move the view on screen.
            segmentIndicator.layoutParams = params
        }
        valueAnimator.start()
    }

    // 是否正在请求状态
    private var isRequestInProgress: Boolean = false

    /**
     * Holds the latest streaming request so it can be cancelled before a new one starts and in
     * onDestroy.
     */
    private var sseJob: Job? = null // 用于管理SSE流任务

    // 协程作用域
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    // UI组件
    private lateinit var keyboardView: View
    private lateinit var mainKeyboardView: LinearLayout
    private lateinit var settingsContainer: FrameLayout
    private lateinit var settingsView: View
    private lateinit var inputContainer: LinearLayout
    private var loadingProgress: ProgressBar? = null
    private lateinit var segmentControl: RelativeLayout
    private lateinit var segmentHelp: TextView
    private lateinit var segmentPolish: TextView
    private lateinit var segmentIndicator: View
    private lateinit var iconButton: ImageButton
    private lateinit var btnSetting: ImageButton
    private lateinit var btnGlobe: ImageButton
    private lateinit var btnMenu: ImageButton
    private lateinit var btnClear: Button
    private lateinit var btnBack: ImageButton
    private lateinit var btnSend: Button

    // 设置界面控件
    private lateinit var btnBackSettings: ImageButton
    private lateinit var layoutProfile: LinearLayout
    private lateinit var layoutVip: LinearLayout

    // 数据
    private var quickReplies: GridView? = null
    private var quickReplyAdapter: QuickReplyAdapter? = null
    /**
     * Replaced on every refresh together with a new adapter; the grid click handler indexes this
     * list by position, so both must come from the same load.
     */
    private var quickReplyData: List<KeyboardItem> = emptyList()

    /**
     * 当前选中的语气：读取已保存的语气，写入时同时保存
     */
    private var selectedTone: KeyboardItem? = null
        get() {
            // The getter ignores the backing field and reads storage on every access, falling back
            // to the first quick reply; it yields null only when nothing is stored and the list is
            // empty.
            val tone: KeyboardItem? = KeyboardItem.getSelectedTone(this)
            if (tone != null) {
                return tone
            }
            // 如果没有选择语气，返回列表中的第一个语气
            return quickReplyData.firstOrNull()
        }
        set(selected) {
            // 保存选中的语气
            if (selected != null) {
                // A null assignment saves nothing, so the getter keeps returning the previously
                // stored tone.
                KeyboardItem.saveSelectedTone(this, selected)
            }
            field = selected
        }

    // 网络请求相关
    private var sseFlow: Flow<Result<ApiModel<String>?>>? = null

    private var networkingProvider: NetworkingProvider? = null

    // Segment控制状态（0: 回复帮助, 1: 句子润色）
    private var segmentIndex = 0



    /**
     * 从Flutter Storage获取性别数据
     */
    private val genderFromFlutter: Int?
        get() {
            try {
                // A missing or non-numeric stored value gives null, and any exception is printed
                // and also gives null; the request treats null as gender 0.
                val gender = (DataManager.Companion as DataManager.Companion).getData(this,"gender")
                return gender?.toIntOrNull()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

    /**
     * 隐藏设置界面
     */
    private fun hideSettingsView() {
        settingsContainer.setVisibility(View.GONE)
        // Removing the settings view on hide, and again before adding it in showSettingsView,
        // keeps it under at most one parent, since adding a view that already has a parent throws.
        settingsContainer.removeAllViews()
        mainKeyboardView.setVisibility(View.VISIBLE)
    }

    /**
     * 初始化键盘数据
     */
    private fun initKeyboardData() {
        // 加载快捷回复数据
        refreshQuickReplyData()
        // 加载已存储的选中语气
        val selected: KeyboardItem? = KeyboardItem.getSelectedTone(this)
        // Assigning the stored tone back re-saves it when it is non-null; a null leaves storage as
        // it was.
        selectedTone = selected
    }

    /**
     * 初始化segment control
     */
    private fun initSegmentControl() {
        // 设置初始状态（回复帮助选中）
        segmentIndex = 0
        // The white text colour doubles as the selection marker that the segment click handlers
        // check.
        segmentHelp.setTextColor(Color.WHITE)
        segmentPolish.setTextColor(Color.BLACK)
        // 等待布局完成后再设置指示器
        segmentIndicator.post(Runnable {
            val params =
                segmentIndicator.layoutParams as RelativeLayout.LayoutParams
            params.width = segmentHelp.getWidth()
            params.leftMargin = 0
            segmentIndicator.setLayoutParams(params)
        })
    }

    /**
     * 初始化设置界面
     */
    private fun initSettingsView() {
        // Inflated without a parent; it is attached to settingsContainer only while the settings
        // page is shown.
        settingsView =
            LayoutInflater.from(this).inflate(R.layout.keyboard_settings_view, null)

        // 初始化控件
        btnBackSettings = settingsView.findViewById(R.id.btn_back_settings)
        layoutProfile = settingsView.findViewById(R.id.layout_profile)
        layoutVip = settingsView.findViewById(R.id.layout_vip)

        // 设置点击事件
        setupSettingsClickListeners()
    }

    /**
     * 初始化UI组件
     */
    private fun initViews() {
        // Must run before any listener or setup call, because those read lateinit fields and
        // reading an unbound lateinit throws.
        mainKeyboardView = keyboardView.findViewById(R.id.main_keyboard_view)
        settingsContainer = keyboardView.findViewById(R.id.settings_container)
        inputContainer = keyboardView.findViewById(R.id.input_container)
        loadingProgress = keyboardView.findViewById(R.id.loading_progress)
        iconButton = keyboardView.findViewById(R.id.btn_icon)
        btnSetting = keyboardView.findViewById(R.id.btn_setting)
        btnGlobe = keyboardView.findViewById(R.id.btn_globe)
        btnMenu = keyboardView.findViewById(R.id.btn_menu)
        btnClear = keyboardView.findViewById(R.id.btn_clear)
        btnBack = keyboardView.findViewById(R.id.btn_back)
        btnSend = keyboardView.findViewById(R.id.btn_send)
        segmentControl = keyboardView.findViewById(R.id.segment_control)
        segmentHelp = keyboardView.findViewById(R.id.segment_help)
        segmentPolish = keyboardView.findViewById(R.id.segment_polish)
        segmentIndicator = keyboardView.findViewById(R.id.segment_indicator)
        quickReplies = keyboardView.findViewById(R.id.quick_replies)
    }

    /**
     * 刷新快捷回复数据
     */
    private fun refreshQuickReplyData() {
        // 加载快捷回复数据
        quickReplyData = KeyboardItem.getSelectedItems(this)
        // 刷新Adapter
        if (quickReplies != null) {
            // A new adapter is built because each adapter keeps the list it was constructed with.
            quickReplyAdapter = QuickReplyAdapter(this, quickReplyData)
            quickReplies!!.setAdapter(quickReplyAdapter)
        }
    }

    /**
     * 设置所有点击监听器
     */
    private fun setupClickListeners() {
        // Segment Control点击事件
        segmentHelp.setOnClickListener(View.OnClickListener { v: View? ->
            segmentIndex = 0
            // The current text colour serves as the selection state: white means this segment is
            // already selected, so repeated taps skip the animation.
            if (segmentHelp.getCurrentTextColor() != Color.WHITE) {
                animateSegmentIndicator(0)
                segmentHelp.setTextColor(Color.WHITE)
                segmentPolish.setTextColor(Color.BLACK)
            }
        })

        segmentPolish.setOnClickListener(View.OnClickListener { v: View? ->
            segmentIndex = 1
            if (segmentPolish.getCurrentTextColor() != Color.WHITE) {
                // The indicator is moved to the help segment's right edge, which is where the
                // polish segment is taken to begin.
                animateSegmentIndicator(segmentHelp.getWidth())
                segmentPolish.setTextColor(Color.WHITE)
                segmentHelp.setTextColor(Color.BLACK)
            }
        })

        // 输入框点击事件（读取剪切板）
        inputContainer.setOnClickListener(View.OnClickListener { v: View? ->
            if (isRequestInProgress) {
                // segmentIndex is updated before this check in both handlers, so repeated taps
                // still set the mode even when no animation runs.
                return@OnClickListener
            }

            val clipboard =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Only the first clip item is used; a clip whose first item has no text gets the same
            // empty-clipboard toast as having no clip.
            if (clipboard.hasPrimaryClip()) {
                val clip: ClipData? = clipboard.primaryClip
                val item: ClipData.Item? = clip?.getItemAt(0)
                val clipText = item?.getText()

                if (clipText != null) {
                    // 获取选中的语气
                    val selectedTone = this.selectedTone
                    if (selectedTone == null) {
                        // Returns before the flag and spinner are set, so a missing tone leaves
                        // the keyboard idle with no message.
                        return@OnClickListener  // 没有选中语气，不执行请求
                    }

                    // 显示loading状态
                    isRequestInProgress = true
                    showLoading(true)

                    // 取消之前的SSE流任务，如果有的话
                    sseJob?.cancel()

                    // 监听流
                    sseJob = coroutineScope.launch{
                        try {
                            val gender = genderFromFlutter
                            val mode: String =
                                if (segmentIndex == 0) "AidReply" else "OptReply"

                            // If the provider or the flow it returns is null, nothing is
                            // collected, but finally still clears the flag and spinner.
                            if (networkingProvider != null) {
                                networkingProvider!!.ai(
                                    gender?:0,
                                    selectedTone.text,
                                    mode,
                                    clipText.toString())?.collect{result: Result<ApiModel<String>?> ->
                                    if (result.isSuccess) {
                                        // Each streamed item is handled independently: a code-200
                                        // event with non-empty data commits that chunk with the
                                        // cursor after it, so chunks appear in arrival order; any
                                        // other code shows the server message.
                                        val event = result.getOrNull()
                                        if (event!!.code == 200) {
                                            val text = event.data
                                            if (text != null && !text.isEmpty()) {
                                                getCurrentInputConnection().commitText(
                                                    event.data.toString(),
                                                    1
                                                )
                                            }
                                        } else {
                                            Toast.makeText(
                                                applicationContext,
                                                event.message,
                                                Toast.LENGTH_LONG
                                            ).show()
                                        }
                                    }
                                    // A Result is either a success or a failure, so for each item
                                    // at most one of the success branch and this toast runs.
                                    val e = result.exceptionOrNull()
                                    if (e != null) {
                                        Toast.makeText(
                                            applicationContext,
                                            "请求失败: " + e.message,
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            // Cancelling a job (for example from onDestroy) ends it with an
                            // exception carrying this message; matching on the text keeps that
                            // cancellation from showing an error toast.
                            if (e.message != "StandaloneCoroutine was cancelled") {
                                Toast.makeText(
                                    getApplicationContext(),
                                    "请求异常: " + e.message,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        } finally {
                            // Runs on normal end, failure and cancellation alike, so the input
                            // area always becomes tappable again.
                            isRequestInProgress = false
                            showLoading(false)
                        }
                    }
                } else {
                    Toast.makeText(applicationContext, "剪切板空空如也", Toast.LENGTH_LONG)
                        .show()
                }
            } else {
                Toast.makeText(applicationContext, "剪切板空空如也", Toast.LENGTH_LONG).show()
            }
        })

        // 图标按钮点击事件 - 拉起宿主应用
        iconButton.setOnClickListener(View.OnClickListener { v: View? ->
            try {
                // Starts the launcher activity of this package; FLAG_ACTIVITY_NEW_TASK is required
                // when starting an activity from a Service context. The "target_page" extra is
                // empty here and is "profile" or "vip" from the settings page; if no launch intent
                // exists nothing happens.
                val launchIntent: Intent? =
                    packageManager.getLaunchIntentForPackage("com.telmetec.candykey")
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    launchIntent.putExtra("target_page", "")
                    startActivity(launchIntent)
                }
            } catch (e: Exception) {
                Toast.makeText(this, "无法打开宿主应用", Toast.LENGTH_SHORT).show()
            }
        })

        // 设置按钮点击事件 - 显示设置界面
        btnSetting.setOnClickListener(View.OnClickListener { v: View? -> showSettingsView() })

        // 地球按钮点击事件 - 切换输入法
        btnGlobe.setOnClickListener(View.OnClickListener { v: View? ->
            // 尝试使用系统API切换输入法
            try {
                // 首先尝试使用showInputMethodPicker
                val imm =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                // If the system picker cannot be shown, the fallback cycles input methods; its
                // true argument limits switching to this input method's own subtypes.
                imm.showInputMethodPicker()
            } catch (e: Exception) {
                // 如果失败，尝试使用switchToNextInputMethod
                try {
                    switchToNextInputMethod(true)
                } catch (e2: Exception) {
                    Log.e("candykey", "无法切换输入法: " + e2.message)
                }
            }
        })

        // 菜单按钮点击事件 - 隐藏键盘
        btnMenu.setOnClickListener(View.OnClickListener { v: View? -> requestHideSelf(InputMethodManager.HIDE_NOT_ALWAYS) })

        // 清除按钮点击事件
        btnClear.setOnClickListener(View.OnClickListener { v: View? ->
            val leftLength = getCurrentInputConnection()?.getTextBeforeCursor(10000, 0)?.length ?: 0
            // Deletes up to 10000 characters on each side of the cursor: 30 before and 5 after
            // gives deleteSurroundingText(30, 5), while text beyond 10000 on a side stays. With no
            // input connection both lengths are 0 and the delete is skipped.
            val rightLength = getCurrentInputConnection()?.getTextAfterCursor(10000, 0)?.length ?: 0
            getCurrentInputConnection()?.deleteSurroundingText(leftLength, rightLength)
        })

        // 退格按钮点击事件
        btnBack.setOnClickListener(View.OnClickListener { v: View? ->
            getCurrentInputConnection()?.deleteSurroundingText(1, 0)
        })

        // 发送按钮点击事件
        btnSend.setOnClickListener(View.OnClickListener { v: View? ->
            getCurrentInputConnection()
                ?.performEditorAction(EditorInfo.IME_ACTION_SEND)
        })
    }

    /**
     * 设置快捷回复
     */
    private fun setupQuickReplies() {
        quickReplyAdapter = QuickReplyAdapter(this, quickReplyData)
        quickReplies!!.setAdapter(quickReplyAdapter)

        // Only storage is updated here; notifyDataSetChanged redraws the tiles, and getView reads
        // selectedTone back from storage, so the highlight moves to the tapped tile.
        quickReplies!!.setOnItemClickListener(AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            val item = quickReplyData.get(position)
            KeyboardItem.saveSelectedTone(this, item)
            quickReplyAdapter?.notifyDataSetChanged()
        })
    }

    /**
     * 设置设置界面的点击监听器
     */
    private fun setupSettingsClickListeners() {
        btnBackSettings.setOnClickListener(View.OnClickListener { v: View? -> hideSettingsView() })

        // 个人资料点击 - 拉起App并跳转到档案页面
        layoutProfile.setOnClickListener(View.OnClickListener { v: View? ->
            try {
                val launchIntent: Intent? =
                    packageManager.getLaunchIntentForPackage("com.telmetec.candykey")
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    launchIntent.putExtra("target_page", "profile")
                    startActivity(launchIntent)
                }
            } catch (e: Exception) {
                Toast.makeText(this, "无法打开宿主应用", Toast.LENGTH_SHORT).show()
            }
        })

        // VIP开通点击 - 拉起App并跳转到VIP页面
        layoutVip.setOnClickListener(View.OnClickListener { v: View? ->
            try {
                val launchIntent: Intent? =
                    packageManager.getLaunchIntentForPackage("com.telmetec.candykey")
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    launchIntent.putExtra("target_page", "vip")
                    startActivity(launchIntent)
                }
            } catch (e: Exception) {
                Toast.makeText(this, "无法打开宿主应用", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * 显示/隐藏loading
     */
    private fun showLoading(show: Boolean) {
        loadingProgress?.setVisibility(if (show) View.VISIBLE else View.GONE)
    }

    /**
     * 显示设置界面
     */
    private fun showSettingsView() {
        // The main keyboard is hidden rather than removed, so hideSettingsView can show it again
        // with its state intact.
        mainKeyboardView.setVisibility(View.GONE)
        settingsContainer.removeAllViews()
        settingsContainer.addView(settingsView)
        settingsContainer.setVisibility(View.VISIBLE)
    }

    override fun onCreate() {
        super.onCreate()
        // 初始化基础功能
        initKeyboardData()

        // The provider is fetched after the data load; the request path checks it for null before
        // use.
        networkingProvider = NetworkingProvider.Companion.getInstance(this)
    }

    override fun onCreateInputView(): View? {
        // Inflated with no parent because the returned view becomes the input window's content.
        // Every call rebinds all view fields to the newly inflated views.
        keyboardView = LayoutInflater.from(this).inflate(R.layout.keyboard_view, null)

        // 初始化所有组件
        initViews()
        setupClickListeners()
        // Runs after setupClickListeners but before layout, which is why it defers the indicator
        // width through post.
        initSegmentControl()
        setupQuickReplies()
        initSettingsView()

        return keyboardView
    }

    override fun onDestroy() {
        super.onDestroy()
        // The request job is cancelled first, then the scope, so no coroutine from this service
        // keeps running.
        sseJob?.cancel()
        // 取消所有协程
        coroutineScope.cancel()
    }

    /**
     * Refreshing on every input start picks up tone changes saved elsewhere, such as in the host
     * app.
     */
    override fun onStartInputView(info: EditorInfo?, restarting: Boolean) {
        super.onStartInputView(info, restarting)
        // 刷新快捷回复数据
        refreshQuickReplyData()
    }

    /**
     * An inner class so getView can read the outer selectedTone when deciding which tile to
     * highlight.
     */
    inner class QuickReplyAdapter(
        context: Context,
        private val items: List<KeyboardItem>
    ) : BaseAdapter() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any? {
            return items.get(position)
        }

        override fun getItemId(position: Int): Long {
            // The position is used as the id, so ids change whenever the list is rebuilt.
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses the recycled row when the grid supplies one and inflates a new one only
            // otherwise.
            var convertView = convertView
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_quick_reply, parent, false)
            }

            val tvEmoji = convertView!!.findViewById<TextView>(R.id.tv_emoji)
            val item = items.get(position)

            // 文本过长时截断显示
            if (item.text.length > 4) {
                // Text longer than 4 characters shows its first 3 followed by "...", so "abcdef"
                // becomes "abc..." while a 4-character text shows whole, always after the emoji
                // and a space.
                tvEmoji.setText(item.emoji + " " + item.text.substring(0, 3) + "...")
            } else {
                tvEmoji.setText(item.emoji + " " + item.text)
            }

            // 设置选中状态的背景
            if (selectedTone == item) {
                // Compared with ==, which uses KeyboardItem's equals, against the tone read from
                // storage for each row.
                convertView.setBackgroundResource(R.drawable.quick_reply_background_selected)
            } else {
                convertView.setBackgroundResource(R.drawable.quick_reply_background)
            }

            return convertView
        }
    }
}
