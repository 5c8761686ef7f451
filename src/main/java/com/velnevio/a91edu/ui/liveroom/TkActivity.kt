/*
 * Runs a live or playback classroom screen on top of OneToManyActivity and forwards its lifecycle
 * to a PlayerPresenter. onCreate must inflate the layout and build mLiveBarHolder before
 * initialize() runs, because initEvent attaches listeners to that holder's views. initialize() in
 * turn must run before the presenter is created, because it assigns mV_dialogParent, which
 * fillBoardView then receives. Touch dispatch records where each gesture went down, so a short tap
 * can hide the soft keyboard and reveal the bars when it lands outside the toolbars. A kick-out
 * from the room shows a dialog whose OK leaves the room and then finishes the activity after a
 * delay.
 */
package com.velnevio.a91edu.ui.liveroom

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.eduhdsdk.room.RoomClient
import com.eduhdsdk.room.RoomInfo
import com.eduhdsdk.room.RoomVariable
import com.eduhdsdk.tools.Tools
import com.eduhdsdk.ui.OneToManyActivity
import com.eduhdsdk.ui.holder.TKLiveBarHolder
import com.eduhdsdk.ui.holder.TKPlaybackBarHolder
import com.velnevio.a91edu.CacheData
import com.velnevio.a91edu.R
import com.velnevio.a91edu.presenter.player.PlayerPresenter
import com.velnevio.room.LiveManager
import com.velnevio.a91edu.view.PlayerView
import com.velnevio.baselibrary.utils.ACallBack
import com.velnevio.im.mqtt.LogU
import com.velnevio.im.mqtt.entities.Message
import com.velnevio.im.mqtt.entities.User
import com.velnevio.videolibrary.utils.BarAnim
import com.talkcloud.room.TKRoomManager

class TkActivity : OneToManyActivity(), PlayerView {

    private var mGoldNum: TextView? = null
    private var mGrowNum:TextView? = null
    private var mTitle:TextView? = null
    private var mTopBar: View? = null
    private var mBack: View? = null
    private var mBarAnim: BarAnim? = null
    private var mBottomBar: View? = null
    private var mBottomBar_PlayBack: View? = null
    private var mPlayerPresenter: PlayerPresenter? = null
    /**
     * Stays null until initialize() runs; onCreate passes it to fillBoardView with a non-null
     * assertion.
     */
    private var mV_dialogParent: ViewGroup? = null
    /**
     * Down position of the current gesture, compared on ACTION_UP to tell a tap from a drag.
     */
    private var mClickY = 0f
    private var mClickX = 0f


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // MATCH_PARENT, so the inflated layout fills the window in both directions.
        this.mContentView = LayoutInflater.from(this).inflate(R.layout.activity_talk_base, null)
        this.mContentView.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        this.view = this.mContentView.findViewById(R.id.talk_player)
        setContentView(this.mContentView)
        // Built before initialize() because initEvent sets click listeners on its input text and
        // face views.
        mLiveBarHolder = TKLiveBarHolder(
                findViewById(R.id.iv_hands),
                findViewById(R.id.tv_only_teacher),
                findViewById(R.id.tv_input_txt),
                findViewById(R.id.iv_input_face))
        initialize()
        createTalk()
        mPlayerPresenter = PlayerPresenter(this)
        mPlayerPresenter?.fillBoardView(mV_dialogParent!!)
        mPlayerPresenter?.connect()
        hideBottomUIMenu()
    }

    private fun hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        val _window = window
        val params = _window.attributes
        // IMMERSIVE together with HIDE_NAVIGATION keeps the navigation bar hidden after the user
        // touches the screen, instead of bringing it back on the first touch.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        // The window only applies the change when the params are assigned back.
        window.attributes = params
    }

    fun initialize() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN) //去除信息栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        this.mBack = findViewById(R.id.back_pl)
        this.mBack?.setOnClickListener {
            onBackPressed()
        }
        mTopBar = findViewById<View>(R.id.bar_top)
        mBottomBar = findViewById<View>(R.id.bar_bottom)
        mBottomBar_PlayBack = findViewById<View>(R.id.bar_bottom_playback)
        mPlaybackBarHolder = TKPlaybackBarHolder(mBottomBar_PlayBack)
        // isPlayBack decides which bottom bar BarAnim animates together with the top bar.
        mBarAnim = if (isPlayBack) {
            BarAnim(this, mTopBar, mBottomBar_PlayBack)
        } else {
            BarAnim(this, mTopBar, mBottomBar)
        }
        hideStatusBar()
        initEvent()
        mV_dialogParent = findViewById<View>(R.id.fl_dialogParent) as ViewGroup?
    }

    private fun initEvent() {
        // Only code -1 triggers exit(); null and any other code are ignored.
        setLiveCallback(object : ACallBack<Int>() {
            override fun call(code: Int?) {
                if (code != null && code == -1) {
                    exit()
                }
            }
        })
        // These views are looked up inside mTopBar, so initialize() must assign mTopBar before
        // calling initEvent.
        mTitle = mTopBar?.findViewById(R.id.title)
        mGoldNum = mTopBar?.findViewById(R.id.tv_goldNum)
        mGrowNum = mTopBar?.findViewById(R.id.tv_growNum)
        mLiveBarHolder.mTv_input_txt?.setOnClickListener { onToolbarClick("input_txt") }
        mLiveBarHolder.mIv_input_face?.setOnClickListener { onToolbarClick("input_face") }
        if (intent.hasExtra("title")) {//有传入title，使用传入的title
            mTitle?.setText(intent.getStringExtra("title"));
        }
    }

    /**
     * 加入房间成功，标题为空时用roomName来覆盖tv_title的文本
     */
    override fun onRoomJoin() {
        super.onRoomJoin()
        if (mTitle?.getText().isNullOrEmpty()) {
            mTitle?.let {
                it.setText(RoomInfo.getInstance().roomName ?: "")
            }
        }
    }

    /**
     * 是否有回放视频资源
     */
    fun hasMp4(): Boolean {
        // Returns true at the first cached playback whose playbackSolution is exactly "video"
        // (case-sensitive); a null or empty list gives false.
        val playbackList = CacheData.getInstance().talkPlayBacks
        if (playbackList != null && playbackList.size > 0) {
            playbackList.forEach {
                if ("video" == it.playbackSolution) {
                    return true
                }

            }
        }
        return false
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }


    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev!!.action == MotionEvent.ACTION_DOWN) {
            mClickX = ev.x
            mClickY = ev.y
        }
        if (ev.action == MotionEvent.ACTION_UP) {
            val touchSlop = ViewConfiguration.get(this).scaledTouchSlop
            val moveX = mClickX - ev.x
            val moveY = mClickY - ev.y
            // A gesture counts as a tap only if neither axis moved more than scaledTouchSlop. For
            // example, with a slop of 16 px, a down at (100,200) and an up at (110,205) is a tap,
            // while an up at (120,200) moves 20 px and is dispatched without any of the checks
            // below.
            if (Math.abs(moveX) > touchSlop || Math.abs(moveY) > touchSlop) {
                return super.dispatchTouchEvent(ev)
            }
            // currentFocus can be null; isShouldHideKeyboard then returns true, but hideKeyboard
            // does nothing for a null token.
            val view = currentFocus
            if (isShouldHideKeyboard(view, ev)) {
                hideKeyboard(view?.windowToken)
            }
            // The bars are revealed only for taps outside the tool area, the page area and all
            // three bars.
            if (!Tools.isInView(ev, mRootHolder.tools_include) &&
                    !Tools.isInView(ev, mRootHolder.page_include) &&
                    !Tools.isInView(ev, mTopBar)&&
                    !Tools.isInView(ev, mBottomBar)&&
                    !Tools.isInView(ev, mBottomBar_PlayBack)) {
                hideStatusBar()
            }
        }
        // Every event still goes through normal dispatch, so none of these checks consume a touch.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 是否需要隐藏键盘
     */
    private fun isShouldHideKeyboard(v: View?, event: MotionEvent?): Boolean {
        // Tests the event position against the view's window rectangle with strict comparisons, so
        // a point on an edge counts as outside. For example, a view at (50,100) sized 200x40 keeps
        // the keyboard for a touch at (60,120) but hides it for (50,120).
        var result = true
        if (v != null && event != null) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val top = l[1]
            val bottom = top + v.height
            val right = l[0] + v.width
            val x = event.x
            val y = event.y
            if (x > l[0] && x < right && y > top && y < bottom) {
                result = false
            }
        }
        return result
    }


    /**
     * 隐藏某个视图的键盘
     *
     * @param token EditText.getWindowToken()
     */
    private fun hideKeyboard(token: IBinder?) {
        if (token != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)

        }
    }

    private fun hideStatusBar() {
        // Reveals the top and bottom bars through mBarAnim; does nothing while mBarAnim is null.
        mBarAnim?.showBar()

    }


    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        mPlayerPresenter?.onResume()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        LogU.log("hasFocus" + "==" + hasFocus)
    }

    override fun onPause() {
        super.onPause()
        LogU.log("tk  onPause")
    }

    override fun onStop() {
        // The presenter is stopped before super.onStop runs.
        mPlayerPresenter?.onStop()
        LogU.log("onStop")
        super.onStop()
    }

    /**
     * 踢出房间监听,监听踢出原因是重复登录,还是管理员踢出
     */
    override fun onKickOut(res: Int) {
        super.onKickOut(res)
        // A repeat login is handled through RoomClient.kickout and a chairman kick through
        // TKRoomManager.leaveRoom; any other res only reaches super. Both dialogs clear the gift
        // image and set the exit flag, then post finish() 300 ms later on a Handler bound to the
        // current thread's looper.
        if (res == RoomVariable.Kickout_Repeat) {
            Tools.showDialog(mActivity, com.eduhdsdk.R.string.remind, com.eduhdsdk.R.string.kick_out_same, object : Tools.OnDialogClick {
                override fun dialog_ok(dialog: Dialog?) {
                    sendGiftPopUtils.deleteImage()
                    RoomClient.getInstance().setExit(true)
                    RoomClient.getInstance().kickout(res)
                    Handler().postDelayed({ finish() }, 300)
                }
            }, false, false)
        } else if (res == RoomVariable.Kickout_ChairmanKickout) {
            Tools.showDialog(mActivity, com.eduhdsdk.R.string.remind, com.eduhdsdk.R.string.kick_out, object : Tools.OnDialogClick {
                override fun dialog_ok(dialog: Dialog?) {
                    sendGiftPopUtils.deleteImage()
                    RoomClient.getInstance().setExit(true)
                    TKRoomManager.getInstance().leaveRoom()
                    Handler().postDelayed({ finish() }, 300)
                }
            }, false, false)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        LogU.log("onDestroy")
        mPlayerPresenter?.onDestroy()
        mBarAnim?.destory()
        // mActivity is cleared only after super.onDestroy and the presenter release have run.
        mActivity = null
        LiveManager.dismissLoading()

    }

    /**
     * Releases the presenter, the bar animation and the loading view as onDestroy does, but
     * neither finishes the activity nor clears mActivity.
     */
    private fun exit() {
        mPlayerPresenter?.onDestroy()
        mBarAnim?.destory()
        LiveManager.dismissLoading()
    }

    override fun onEnablePlayAudio(): Boolean {
        return true
    }

    override fun onConnected(code: Int) {
        // Only code 0 logs in and starts the online-time tracking; other codes do nothing.
        if (code == 0) {
            mPlayerPresenter?.login()
            mPlayerPresenter?.onLineTime()
        }
    }

    override fun onLiveStatus(status: String?) {
    }

    override fun onUserLogin(user: User?) {
    }

    override fun onUserLogout(user: User?) {
    }

    override fun onChangeUserProp(gold: Int, progress: Int) {
        try {
            // The counters only move up: the shown gold is parsed, and the new gold and progress
            // are displayed only when no number is parsed or the shown gold is smaller. For
            // example, with 120 shown, gold 100 keeps 120 and the old progress, while gold 150
            // shows 150. Empty or non-numeric text makes parseInt throw, and the empty catch then
            // leaves both views unchanged.
            val big = mGoldNum?.getText()?.toString()?.let { Integer.parseInt(it) }
            if (big == null || big < gold) {
                mGoldNum?.setText(gold.toString())
                mGrowNum?.setText(progress.toString())
            }
        } catch (e: Exception) {
        }
    }




    override fun onKickOut() {
        // Unlike onKickOut(res), this overload shows no dialog and only releases the presenter.
        mPlayerPresenter?.onDestroy()
    }

    override fun onWithdrewText(s: String?) {
    }

    override fun onBarrageStatus(status: String?) {
        // The lowercasing makes "ON" or "On" match as well; a null status never matches.
        if ("on" == status?.toLowerCase()) {
            LogU.log("弹幕开启")
        }
    }

    override fun onGetHistory(messages: MutableList<Message>?) {
    }

    override fun onTextMessage(msg: Message?) {
    }

    override fun onCustomMessage(msg: Message?) {
    }

    override fun onForbidden(isForbidden: Boolean) {
    }

    companion object {


        /**
         * initEvent copies the title extra into the top-bar title, and onRoomJoin replaces it with
         * the room name only if it is still empty.
         */
        fun start(context: Context, title: String) {
            val intent = Intent(context, TkActivity::class.java)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }
}
