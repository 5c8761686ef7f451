/*
 * Shows a bottom sheet that lists classmates' recorded answers for one lesson topic, plays any
 * answer on tap, and sends likes. newInstance packs the ids into arguments, and onCreate reads
 * them back. onCreateDialog builds the view, wires the adapter's click handling and the sheet
 * behaviour, and then starts the list request. mClassMateBeanList is shared between the adapter's
 * data and the click handler's position lookup, and its isCurrentListen flags mark the playing
 * row. Playback starts only when the player reports onPrepared; onPause stops it and clears those
 * flags, and onDestroy releases the player.
 */
package com.soldador.englishrecite.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soldador.englishrecite.EnglishReciteApi
import com.soldador.englishrecite.R
import com.soldador.englishrecite.adapter.ListenClassMateAdapter
import com.soldador.englishrecite.entity.EnglishReciteListenClassMateBean
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.net.callback.GSStringCallback
import com.solvadex.utils.ActivityCollector
import com.solvadex.utils.LOGGER
import com.solvadex.utils.ToastUtil
import com.dalnora.log.GSLogUtil
import com.brararel.base.STBaseConstants
import com.brararel.player.IPlayerView
import com.brararel.player.OnPlayerStatusListener
import com.brararel.player.Player
import com.brararel.util.SchemeDispatcher
import com.lzy.okgo.model.Response
import java.util.Calendar
import org.json.JSONObject

class ListenClassMateDialogFragment : BottomSheetDialogFragment(), OnPlayerStatusListener {

    private lateinit var rootView: View
    private var dialog: BottomSheetDialog? = null
    /**
     * Created on first access, which is the listener registration in onCreateDialog, so one player
     * instance serves every row.
     */
    private val mPlayer: IPlayerView by lazy { Player(0) }
    private var mBehavior: BottomSheetBehavior<*>? = null
    private var mAdapter: ListenClassMateAdapter? = null
    private var mClassMateBeanList: ArrayList<EnglishReciteListenClassMateBean>? = null
    private var emptyView: View? = null

    private var mClassId: String? = null
    private var mLessonId: String? = null
    private var mTopicId: String? = null
    private var mCurTopicId: String? = null
    private var mLessonNum: String? = null
    /**
     * Time of the last accepted item click, shared by the sound and heart handlers to debounce
     * both.
     */
    private var lastClickTime = 0L

    private val mBottomSheetBehaviorCallback =
            object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Any drag immediately requests the collapsed state; since peekHeight is later
                    // set to the content's full height, the sheet snaps back instead of following
                    // the finger.
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        mBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {

                }
            }

    companion object {
        fun newInstance(classId: String?, lessonId: String?, topicId: String?, curTopicId: String?, lessonNum: String?): ListenClassMateDialogFragment {
            // Values go into the arguments Bundle, which the framework restores if the fragment is
            // recreated, so onCreate can always read them from there.
            return ListenClassMateDialogFragment().apply {
                arguments = Bundle().also {
                    it.putString(CLASS_ID, classId)
                    it.putString(LESSON_ID, lessonId)
                    it.putString(TOPIC_ID, topicId)
                    it.putString(CUR_TOPIC_ID, curTopicId)
                    it.putString(LESSON_NUM, lessonNum)
                }
            }
        }

        /**
         * Debounce window in milliseconds, compared against Calendar wall-clock time.
         */
        private const val MIN_CLICK_DELAY_TIME = 1000
        private const val CLASS_ID = "classId"
        private const val LESSON_ID = "lessonId"
        private const val TOPIC_ID = "topicId"
        private const val CUR_TOPIC_ID = "currentTopicId"
        private const val LESSON_NUM = "lesson_num"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.TransparentBottomSheetDialogTheme)

        arguments?.let {
            mClassId = it.getString(CLASS_ID)
            mLessonId = it.getString(LESSON_ID)
            // The two-argument getString returns "0" when the key is missing or holds null, so a
            // null topicId passed to newInstance becomes "0".
            mTopicId = it.getString(TOPIC_ID, "0")
            mCurTopicId = it.getString(CUR_TOPIC_ID, "0")
            mLessonNum = it.getString(LESSON_NUM)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        rootView = View.inflate(context, R.layout.englishrecite_fragment_listen_classmate, null)
        mPlayer.setOnPlayerStatusListener(this)
        rootView.run {
            findViewById<TextView>(R.id.tvCancel)?.setOnClickListener { dismiss() }
            val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
            mAdapter = ListenClassMateAdapter()
            // Built up front but attached to the adapter only when the list response is null or
            // empty.
            emptyView = View.inflate(context, R.layout.englishrecite_listen_classmate_empty_view, null)
            emptyView?.run {
                findViewById<TextView>(R.id.tvRepeat)?.setOnClickListener {
                    // Uses mTopicId rather than mCurTopicId, and String.format renders any null id
                    // as the text "null".
                    val schemeUrl = String.format("axx://AiEnglishRecite?classId=%s&lessonId=%s&version=%s&num=%s&topicId=%s", mClassId, mLessonId, "", mLessonNum, mTopicId)
                    SchemeDispatcher.jumpPage(ActivityCollector.getInstance().currentActivity, schemeUrl)
                    GSLogUtil.collectClickLog("XSD_490", "XSD_494", "")
                    dismiss()
                }
            }

            recyclerView?.layoutManager = LinearLayoutManager(context)
            recyclerView?.adapter = mAdapter
            // Keeps the list's scrolls from being forwarded to the bottom sheet as nested scrolls.
            recyclerView?.isNestedScrollingEnabled = false

            mAdapter?.run {
                setOnItemChildClickListener { _, view, i ->
                    val nowTimestamp = Calendar.getInstance().timeInMillis
                    // Example: accepted clicks at 10000 and then 10600 differ by 600, which is not
                    // over 1000, so the second is dropped and lastClickTime stays 10000; a click
                    // at 11200 is accepted.
                    if (nowTimestamp - lastClickTime > MIN_CLICK_DELAY_TIME) {
                        lastClickTime = nowTimestamp
                    } else {
                        return@setOnItemChildClickListener
                    }
                    // The position indexes mClassMateBeanList, which is the same list handed to
                    // setNewData, so rows and beans line up.
                    val bean = mClassMateBeanList?.get(i)
                    when (view.id) {
                        R.id.rl_sound -> {
                            // 播放同学作答音频
                            if (mPlayer.isPlaying) {
                                mPlayer.stop()
                            }

                            // Flags only the tapped bean (by equals) as current and clears every
                            // other one, so at most one row shows as playing.
                            mClassMateBeanList?.forEach { item -> item.isCurrentListen = item == bean }
                            // Playback sets this adapter flag to true before the rows rebind,
                            // while a successful like sets it to false before its own rebind.
                            mAdapter?.mNeedReStartTimer = true
                            // Only loads the source; actual playback and the row refresh happen in
                            // onPrepared.
                            mPlayer.reCreate(bean?.answer ?: "")
                            GSLogUtil.collectClickLog("XSD_490", "XSD_493", "")
                        }
                        R.id.ll_heart -> {
                            // 点赞同学
                            if (bean?.isLiked == 1) {
                                ToastUtil.showToast("你已经点过赞啦")
                            } else {
                                // The position is passed on so that only this row is refreshed
                                // when the like succeeds.
                                requestLiked(bean, i)
                            }
                        }
                    }
                }
            }
        }
        dialog?.setContentView(rootView)

        rootView.let {
            // Must come after setContentView, because only then does rootView have the sheet
            // container as its parent.
            val parent = it.parent as View
            mBehavior = BottomSheetBehavior.from(parent)
            mBehavior?.skipCollapsed = true
            mBehavior?.isHideable = true
            mBehavior?.setBottomSheetCallback(mBottomSheetBehaviorCallback)
        }
        // Fixes the sheet at two fifths of the screen; for example, a 2000 px screen gives 800 px.
        dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.layoutParams?.height = STBaseConstants.deviceInfoBean.screenHeight * 2 / 5
        // Posted so that it runs after layout, when rootView has a measured height to use as the
        // peek height.
        rootView.post { mBehavior?.peekHeight = rootView.height }

        // Started last, so the adapter and empty view already exist when the callback uses them.
        requestListenClassMateList()
        return dialog as BottomSheetDialog
    }

    // 获取同学作答列表
    private fun requestListenClassMateList() {
        val params = hashMapOf(
                "studentId" to STBaseConstants.userId,
                "classId" to (mClassId ?: ""),
                "lessonId" to (mLessonId ?: ""),
                "topicId" to (mCurTopicId ?: "")
        )
        GSRequest.startRequest(EnglishReciteApi.listenClassMate, params,
                object : GSJsonCallback<ArrayList<EnglishReciteListenClassMateBean>>() {
                    override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<ArrayList<EnglishReciteListenClassMateBean>>) {
                        // Skips the update when the host activity is finishing or destroyed.
                        if (activity?.isFinishing != true && activity?.isDestroyed != true) {
                            mClassMateBeanList = result.body
                            // A null body counts as empty and shows the retry view instead of
                            // rows.
                            if (mClassMateBeanList.isNullOrEmpty()) {
                                mAdapter?.emptyView = emptyView
                            } else {
                                mAdapter?.setNewData(mClassMateBeanList)
                            }
                        }
                    }

                    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                        if (activity?.isFinishing != true && activity?.isDestroyed != true) {
                            ToastUtil.showToast("$message")
                        }
                    }
                })
    }

    // 请求点赞
    private fun requestLiked(classMateBean: EnglishReciteListenClassMateBean?, position: Int) {
        // Blocks a second like for the same bean while one is in flight; the flag is cleared on
        // both success and error.
        if (classMateBean != null && classMateBean.isRequestLiked) {
            return
        }
        classMateBean?.isRequestLiked = true
        val params = hashMapOf<String, String>()
        params["answerId"] = classMateBean?.answerId.toString()
        params["likeStudentId"] = STBaseConstants.userId
        params["targetStudentId"] = classMateBean?.studentId.toString()

        GSRequest.startRequest(EnglishReciteApi.like,
                params,
                object : GSStringCallback() {
                    override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                        if (activity?.isFinishing != true && activity?.isDestroyed != true) {
                            classMateBean?.isRequestLiked = false
                            JSONObject(result).run {
                                // A status of 1 marks the bean as liked and adds one to the count,
                                // for example 4 becomes 5; a null count stays null. Any other
                                // status shows the server's message.
                                if (this.optInt("status") == 1) {
                                    classMateBean?.isLiked = 1
                                    classMateBean?.likedTimes = classMateBean?.likedTimes?.plus(1)
                                    mAdapter?.mNeedReStartTimer = false
                                    mAdapter?.notifyItemChanged(position)
                                } else {
                                    ToastUtil.showToast(this.optString("message"))
                                }
                            }
                        }
                    }

                    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                        classMateBean?.isRequestLiked = false
                    }
                })
    }

    /**
     * Nothing resets the row's listening state when playback ends; only onPause clears it.
     */
    override fun onCompletion(tag: Int) {
    }

    override fun onPrepared(tag: Int) {
        // Starts the prepared audio and redraws every row so the new isCurrentListen flags take
        // effect.
        if (!mPlayer.isPlaying) {
            mPlayer.play()
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Any exception thrown by the base show is logged instead of propagating to the caller.
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            LOGGER.log(e)
        }
    }

    override fun onPause() {
        // Stopping playback and the adapter timer here keeps audio from continuing while the sheet
        // is not in the foreground.
        super.onPause()
        if (mPlayer.isPlaying) {
            mPlayer.stop()
        }
        mAdapter?.stopTimer()
        // 去掉点赞item音浪
        mClassMateBeanList?.forEachIndexed { i, bean ->
            if (bean.isCurrentListen) {
                bean.isCurrentListen = false
                mAdapter?.notifyItemChanged(i)
            }
        }
    }

    override fun onDestroy() {
        // Releases the player before the base teardown, since this fragment owns its only
        // reference.
        mPlayer.destroy()
        super.onDestroy()
    }


}
