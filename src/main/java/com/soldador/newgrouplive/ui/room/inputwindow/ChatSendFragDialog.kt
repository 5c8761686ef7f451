/*
 * Bottom-anchored chat input dialog that caps what the user types, sizes an emoji pager to follow
 * the soft keyboard, and sends text through RoomModel. create() stores whether the keyboard should
 * open at first, and loadDatas reads that flag back. A KeyboardStatusObserver reports keyboard
 * open and close, which update keyboardOpen and then call setFaceView to resize
 * mFaceViewPagerContainer. isOpenFace and keyboardOpen together decide whether the emoji container
 * is shown. Sending passes a room mute check, a self mute check and a 5-second throttle driven by
 * a CountDownUtils timer that sets isCountDownTime.
 */
package com.soldador.newgrouplive.ui.room.inputwindow

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.IBinder
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.logD
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.entity.MessageEntity
import com.soldador.newgrouplive.ui.dialog.BaseDialogFragment
import com.soldador.newgrouplive.ui.event.ServerErrorEvent
import com.soldador.newgrouplive.ui.room.chat.help.MsgBodySplicingHelper
import com.soldador.indentshopping.utils.CountDownUtils
import com.soldador.newgrouplive.utils.KeyboardStatusObserver
import com.soldador.newgrouplive.utils.ParseUtil
import com.soldador.newgrouplive.utils.ScreenDisplayUtil

/**
 * 输入框弹窗
 */
open class ChatSendFragDialog : BaseDialogFragment() {

    // views
    private var mChatContainer: View? = null
    /**
     * Its height is owned by setFaceView: it follows the keyboard height while the keyboard is
     * open and uses a dimension resource while it is closed.
     */
    private var mFaceViewPagerContainer: View? = null

    private var mEditText: EditText? = null
    private var mFaceContainer: LinearLayout? = null
    private var mSendMsg: View? = null


    // values
    private var isOpenFace = false
    private var mInflater: LayoutInflater? = null
    private var showKeyboard: Boolean = false
    /**
     * Starts true, so the setFaceView(0) call in initView returns early and the pager keeps the
     * height from the layout until the observer reports a change.
     */
    private var keyboardOpen = true

    private var mTextWatcher: TextWatcher? = null

    // 消息发送倒计时---------------------------------------------
    private var countDownUtils: CountDownUtils? = null
    private val finishTime = 5 * 1000L//倒计时5s
    /**
     * Set true on each tick of the send timer and false when the timer finishes or release() runs;
     * sendMessage refuses to send while it is true.
     */
    private var isCountDownTime = false
    private var keyboardStatusObserver: KeyboardStatusObserver? = null
    /**
     * Lets onConfigurationChanged act only on a real rotation, not on other configuration changes.
     */
    private var lastOrientation = Configuration.ORIENTATION_UNDEFINED


    override fun initView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        mContext = context
        mInflater = inflater
        lastOrientation = resources.configuration.orientation
        val view = inflater?.inflate(R.layout.newlive_frag_chat_layout, container, false) as ViewGroup
        mChatContainer = view.findViewById(R.id.chatContainer)
        mFaceViewPagerContainer = view.findViewById(R.id.face_viewpager_container)
        mSendMsg = view.findViewById(R.id.msg_send)
        mFaceContainer = view.findViewById(R.id.msg_face_container)
        mEditText = view.findViewById(R.id.msg_edit)
        // Keeps the IME from taking over the screen with its own extract editor, so the dialog's
        // own field stays visible, landscape included.
        mEditText?.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_FLAG_NO_FULLSCREEN
        // The limit is 30 units, where each [em_N] emoji token counts as one unit (see
        // MyTextWatcher).
        mTextWatcher = MyTextWatcher(mEditText!!, 30)
        mEditText?.addTextChangedListener(mTextWatcher)
        setFaceView(0)
        return view
    }

    override fun initListener() {
        mChatContainer?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                // Any finger lift on the chat container closes the dialog, but only while the host
                // activity is alive and the dialog is showing, so nothing is dismissed during
                // teardown.
                if (event?.action == MotionEvent.ACTION_UP && activity != null
                        && !activity!!.isFinishing && dialog != null && dialog!!.isShowing) {
                    dismissAllowingStateLoss()
                }
                // Returning true consumes every touch on the container, including ACTION_DOWN and
                // ACTION_MOVE.
                return true
            }

        })
        addOnClickListener(mSendMsg, CLICK_SEND_MESSAGE)
        addOnClickListener(mEditText, CLICK_KEYBOARD_BTN)
        mEditText?.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                // Only the key-up of Enter sends. Returning true stops Enter from inserting a
                // newline; all other keys return false and reach the EditText normally.
                sendMessage()
                return@setOnKeyListener true
            } else {
                return@setOnKeyListener false
            }
        }

        keyboardStatusObserver = KeyboardStatusObserver(getRootView())
        keyboardStatusObserver?.let {
            it.setOnKeyboardStatusListener(object : KeyboardStatusObserver.OnKeyboardStatusListener {
                override fun onKeyboardOpen(keyboardHeight: Int) {
                    keyboardOpen = true
                    setFaceView(keyboardHeight)
                    mFaceContainer?.visibility = View.INVISIBLE
                    logD("onKeyboardOpen onKeyboardOpen = $keyboardHeight")
                }

                // When the keyboard closes, the emoji container is shown only if the emoji panel
                // was toggled on; otherwise it is GONE and the dialog shrinks to the input row.
                override fun onKeyboardClose() {
                    keyboardOpen = false
                    mFaceContainer?.visibility = if (isOpenFace) View.VISIBLE else View.GONE
                    setFaceView(0)
                    logD("onKeyboardClose onKeyboardOpen = $keyboardOpen")


                }
            })
        }
    }

    override fun loadDatas() {
        // The default of true applies when the key is missing; create() always writes it.
        showKeyboard = arguments?.getBoolean("keyboard_show", true)!!
        if (showKeyboard) {
            // The show request is posted 80 ms later on the EditText's handler instead of running
            // immediately.
            mEditText?.postDelayed(object : Runnable {
                override fun run() {
                    configSoftInputWindow(true)
                }
            }, 80)
        }
    }

    override fun onClick(v: View?, action: String?) {

        when (action) {
            CLICK_SEND_MESSAGE -> sendMessage()
            CLICK_KEYBOARD_BTN -> requestEdit()
            else -> {
            }
        }
    }

    /**
     * Order of checks: empty text, room mute, self mute, then throttle. Both mute branches return
     * before the dismiss at the end, so the dialog stays open for them. Empty, throttled and sent
     * messages all close it.
     */
    private fun sendMessage() {
        val message = mEditText?.text.toString()
        if (message.trim().isNotEmpty()) {
            val messageType = MessageEntity.MSG_TYPE_SEFL
            // The mute checks run only for non-blank text, so blank input always gets the
            // empty-content toast, even in a muted room.
            if (RoomModel.getInstance().isRoomMute) {
                toastCenter(mContext!!,"老师关闭了发言功能，请认真听讲")
                return
            }
            if (RoomModel.getInstance().isSelfMute) {
                toastCenter(mContext!!,"学习师禁言了你，请认真听课")
                return
            }
            // The timer is restarted before the send, so a second Enter within 5 seconds is
            // refused even if sending fails.
            if (!isCountDownTime) {
                startCountDownTime()
                // The prefix is glued directly to the raw message, with no separator and no trim;
                // the untrimmed text is what gets sent.
                val prefix = getLianduiPrefix()
                NGLog.d("LianDui_","软键盘发送消息 ${prefix}$message")
                val entity = MessageEntity.obtain(null, null, "${prefix}${message}", messageType, false)
                RoomModel.getInstance().sendImMessage(entity)
                clearInputMessage()
            } else {
                toastCenter(mContext!!,"消息发送过于频繁，请稍后再发")
            }

        } else {
            toastCenter(mContext!!,"不可发送空内容")
        }
        // Runs after every non-mute outcome, so a refused send still closes the dialog.
        dismissAllowingStateLoss()
    }

    private fun getLianduiPrefix(): String {
        val lianduiData = RoomModel.getInstance().getLianduiData(RoomModel.getInstance().getStudentId())
        // Only element 0 of the returned data is used: it is parsed as an int and handed to
        // MsgBodySplicingHelper.appendLianDuiSuffix.
        val number = ParseUtil.parseInt(lianduiData[0])
        val isWearingIdentityName = lianduiData[1]
        val resultText = MsgBodySplicingHelper.appendLianDuiSuffix(number)
        // TextUtils.isEmpty also treats null as empty, so the method always returns a non-null
        // string, "" when there is no prefix.
        return if (TextUtils.isEmpty(resultText)) {
            ""
        } else {
            resultText
        }
    }

    private fun clearInputMessage() {
        mEditText?.setText("")
    }

    private fun startCountDownTime() {
        // Any running timer is cancelled before it is replaced, so an old timer's finish callback
        // cannot clear the flag for the new one.
        if (countDownUtils != null) {
            countDownUtils?.cancle()
            countDownUtils = CountDownUtils(finishTime, 1000)
        } else {
            countDownUtils = CountDownUtils(finishTime, 1000)
        }
        countDownUtils?.start()
        // Listeners are attached after start(); isCountDownTime changes only through these two
        // callbacks and release().
        countDownUtils?.setFinishListener(object : CountDownUtils.CountDownFinishListener {
            override fun onFinish() {
                isCountDownTime = false
            }
        })
        countDownUtils?.setUpdateListener(object : CountDownUtils.CountDownUpdateListener {
            override fun onTick(millisUntilFinished: Long) {
                isCountDownTime = true
            }
        })
    }

    /**
     * 切换聊天内容输入框
     */
    protected open fun requestEdit() {
        // Tapping the text field matters only while the emoji panel is open: it switches back to
        // keyboard input. Otherwise the tap does nothing here.
        if (isOpenFace) {
            switchChatInput()
        }
    }


    /**
     * 隐藏或者显示输入法状态
     */
    open fun switchChatInput() {
        if (view != null) {
            // The toggle and the keyboard state move in opposite directions: opening the emoji
            // panel hides the keyboard, and closing it shows the keyboard again.
            isOpenFace = !isOpenFace
            configSoftInputWindow(!isOpenFace)
        }
    }

    override fun onResume() {
        super.onResume()
        var window = dialog?.window
        window?.let {
            // Applied on every resume: full width, content height, anchored to the bottom, a 0.3
            // dim behind it, and a transparent background so only the layout's own views are
            // drawn.
            val attributes = it.attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes.gravity = Gravity.BOTTOM
            attributes.dimAmount = 0.3f
            it.attributes = attributes
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.setCanceledOnTouchOutside(true)

        }

    }

    open override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // On a rotation into landscape the keyboard is hidden. The root height and pager height
        // are recomputed on every configuration change, rotation or not.
        if (newConfig.orientation != lastOrientation) {
            lastOrientation = newConfig.orientation
            // After this, setFaceView(0) only resizes the pager if keyboardOpen is already false;
            // while it is true, the zero height makes setFaceView return early.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                configSoftInputWindow(false)
            }
        }
        setRootViewLayoutParams()
        setFaceView(0)
    }

    open fun setRootViewLayoutParams() {
        if (getRootView() != null) {
            val rootView = getRootView()
            val layoutParams = rootView.layoutParams
            // Example: a real screen height of 2400 px and a status bar of 80 px give a root
            // height of 2320 px.
            layoutParams.height = ScreenDisplayUtil.realScreenHeightPx(mContext!!) - ScreenDisplayUtil.getStatusBarHeight(mContext!!)
            rootView.layoutParams = layoutParams

        }
    }


    // 配置输入法框
    private fun configSoftInputWindow(isShow: Boolean) {
        // The token comes from the focused view in the dialog window, or else from the activity's
        // decor view. If neither exists, nothing is shown or hidden.
        var windowToken: IBinder? = null
        if (dialog != null && dialog?.window != null && dialog?.window?.currentFocus != null) {
            windowToken = dialog?.window?.currentFocus?.getWindowToken()
        } else if (activity != null) {
            windowToken = activity!!.window.decorView.windowToken
        }
        if (windowToken != null) {
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Showing first focuses mEditText, so the keyboard attaches to that field.
            if (isShow) {
                mEditText?.requestFocus()
                imm.showSoftInput(mEditText, 0)
            } else {
                // Hiding is skipped when the input method is not active.
                if (imm.isActive) {
                    imm.hideSoftInputFromWindow(windowToken, 0)
                }
            }

        }

    }

    /**
     * While the keyboard is open, a height of zero or less leaves the pager unchanged. That covers
     * the initial call and configuration changes, so the last keyboard-derived height is kept.
     */
    open fun setFaceView(keyboardHeight: Int) {
        var layoutParams = mFaceViewPagerContainer?.getLayoutParams()
        if (keyboardOpen) {
            if (keyboardHeight <= 0) {
                return
            }
            layoutParams?.let {
                // Example: a 600 px keyboard where dip2px(40F) returns 120 gives a 480 px pager,
                // so the emoji panel roughly fills the space the keyboard used.
                it.height = keyboardHeight - ScreenDisplayUtil.dip2px(mContext!!, 40F);
            }
        } else {
            // With the keyboard closed, the height comes from a dimension resource chosen by
            // orientation, with a separate value for landscape.
            if (resources.configuration != null && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams?.let {
                    it.height = resources.getDimensionPixelSize(R.dimen.newlive_chat_face_pager_landscape_height)
                }
            } else {
                layoutParams?.let {
                    it.height = resources.getDimensionPixelSize(R.dimen.newlive_chat_face_pager_height)
                }
            }


        }
        // Reassigning the params makes the view lay out again with the new height.
        mFaceViewPagerContainer?.layoutParams = layoutParams
    }

    override fun onStart() {
        super.onStart()
        setRootViewLayoutParams()
    }

    override fun initArgs() {

    }

    override fun handleServerErrorEvent(errorEvent: ServerErrorEvent?) {

    }


    public override fun onDestroy() {
        super.onDestroy()
        // The watcher is removed before clearInputMessage, so clearing the text does not run the
        // length check.
        mTextWatcher?.let {
            mEditText?.removeTextChangedListener(it)
        }
        keyboardStatusObserver?.let {
            it.release()
        }
        clearInputMessage()
        // Hides the keyboard if a window token can still be found at this point.
        configSoftInputWindow(false)// 销毁时收起输入法
    }


    /**
     * 最大文本长度监听器
     */
    open class MyTextWatcher(private val editText: EditText, private val maxCount: Int) : TextWatcher {
        /**
         * Limits the over-length toast to the first overflowing edit. It stays true while later
         * edits keep overflowing, and resets only when an edit ends within the limit.
         */
        private var isShowTip = false

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            val content = editable.toString()
            // Compared in units from getLength, so an emoji token adds one unit however many
            // characters it has.
            if (getLength(content) > maxCount) {
                if (!isShowTip) {
                    toastCenter(editText.context,"不可超过" + maxCount + "个字哦"!!)
                }
                // 设置新的光标所在位置
                val end = cutIndex(content)
                // The cut is at a unit boundary from cutIndex, so an emoji token is kept whole or
                // dropped whole and never split.
                editText.setText(editable.subSequence(0, end))
                // setText re-enters afterTextChanged with the shortened text. The cursor is then
                // placed at the end of the kept text.
                Selection.setSelection(editText.text as Spannable, end)
                isShowTip = true
            } else {
                isShowTip = false
            }
        }

        // 表情 [em_N] 按一个字计算
        private fun getLength(content: String): Int {
            // Each [em_N] token is replaced by one character before counting. Example:
            // "ab[em_12]c" is 10 characters but counts as 4.
            return Regex("\\[em_(\\d+)\\]").replace(content, "*").length
        }

        /**
         * Returns the character index just past the first maxCount units.
         */
        private fun cutIndex(content: String): Int {
            val regex = Regex("\\[em_(\\d+)\\]")
            var index = 0
            var count = 0
            // Each step consumes one unit: a whole emoji token when a match starts exactly at
            // index, otherwise a single character. The loop also stops at the end of the string.
            while (index < content.length && count < maxCount) {
                val match = regex.find(content, index)
                // Example with maxCount 3 and "ab[em_12]cd": index goes 0→1→2, then the token at
                // 2..8 moves it to 9 as the third unit, so the text is cut to "ab[em_12]".
                index = if (match != null && match.range.first == index) match.range.last + 1 else index + 1
                count++
            }
            return index
        }

    }

    /**
     * Cancels the send throttle and clears the flag, so the next send is not refused as too
     * frequent.
     */
    fun release() {
        isCountDownTime = false
        countDownUtils?.cancle()
    }

    companion object {

        const val CLICK_KEYBOARD_BTN = "click_keyboard_btn"                      //切换键盘状态
        const val CLICK_SEND_MESSAGE = "click_send_message"

        /**
         * The only setter of the "keyboard_show" argument that loadDatas reads; passing false
         * opens the dialog without raising the keyboard.
         */
        fun create(showKeyboard: Boolean): ChatSendFragDialog {
            val dialog = ChatSendFragDialog()
            val args = Bundle()
            args.putBoolean("keyboard_show", showKeyboard)
            dialog.arguments = args
            return dialog
        }
    }
}
