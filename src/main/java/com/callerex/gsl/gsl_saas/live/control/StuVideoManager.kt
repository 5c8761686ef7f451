/*
 * Keeps a row of prebuilt student video slots inside one container in step with who is in the live
 * session. onMemberEnter claims the first slot whose live-view tag is null, tags it with the user
 * id and fills it with a fresh render view from the live engine; onMemberLeave clears the tag and
 * hides the slot. A per-user LiveAvStatus map records audio and video availability, which the
 * notify methods update before toggling the mute and sound indicators in the matching slot. The
 * local user's slot opens a popup that mutes or unmutes local streams, sized from the container's
 * measured width. init must run before onMemberEnter, which dereferences the container with !!.
 */
package com.callerex.gsl.gsl_saas.live.control

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.common.utils.GslCommonUtils
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.live.bean.LiveAvStatus
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.live.entity.GslStreamState
import com.callerex.gsl.service.live.interfaces.IGslLiveEngine
import java.util.HashMap

class StuVideoManager {
    companion object {
        /**
         * The one shared instance, created by getInstance and cleared by destroyStuVideoManager.
         */
        var stuVideoManager : StuVideoManager? = null

        /**
         * Builds a new instance on the first call, or after destroyStuVideoManager, so that
         * instance starts with an empty status map and no container.
         */
        fun getInstance() : StuVideoManager{
            if (stuVideoManager == null) {
                stuVideoManager = StuVideoManager()
            }
            return stuVideoManager!!
        }

        fun destroyStuVideoManager(){
            stuVideoManager = null
        }
    }
    private var mActivity: Activity? = null
    private var mContainer: ViewGroup? = null
    private var mHandler: Handler? = null
    private var popupWindow: PopupWindow? = null

    /**
     * Popup width in pixels, set by the runnable posted in init to 2.65/6 of the container width,
     * e.g. 1200 px gives 530; it stays 0 until that runnable runs.
     */
    private var popwidth: Int = 0

    /**
     * Availability per user id currently holding a slot: onMemberEnter adds entries, onMemberLeave
     * removes them, and the notify methods only update users already present.
     */
    private val map: MutableMap<String, LiveAvStatus> = HashMap()

    /**
     * Fetched from GslLiveManager on first access and reused afterwards.
     */
    val liveEngine: IGslLiveEngine by lazy {
        GslLiveManager.getInstance().liveEngine
    }

    private object InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        var instance: StuVideoManager = StuVideoManager()
    }

    /**
     * The container must not be null, because the post below dereferences it with !!.
     */
    fun init(container: ViewGroup?,activity: Activity?){
        container?.removeAllViews()
        mContainer=container
        mActivity = activity
        // measuredWidth is read in a posted runnable because it is 0 until the container has been
        // laid out.
        mContainer!!.post {
            popwidth = (mContainer!!.measuredWidth * 2.65/6).toInt()
        }
    }

    /**
     * Returns null until notifyAudioStatusChanged has created the handler.
     */
    fun getHandler():Handler?{
        return mHandler
    }

    /**
     * Updates the stored video flag and the open popup for a known user, then shows the slot's
     * mute overlay when video is unavailable and hides it otherwise.
     */
    fun notifyVideoStatusChanged(userId: String, avilable: Boolean) {
        if (map.containsKey(userId)) {
            val liveAvStatus = map[userId]
            if (liveAvStatus != null) {
                liveAvStatus.setVideoAvilable(avilable)
                map[userId] = liveAvStatus
                updatePopwinStatus(liveAvStatus,userId)
            }
        }
        mContainer?.run {
            for (i in 0 until childCount) {
                // Every child of the container must be a LinearLayout, or this cast throws.
                val llStu = getChildAt(i) as LinearLayout
                // A slot is skipped only when the map is non-empty and its tag names another user;
                // slots with an empty tag, and every slot when the map is empty, also get the
                // change. With tags "a" and null and userId "a", both slots are updated.
                if (map.keys.isNotEmpty()) {
                    val tag = llStu.findViewById<LinearLayout>(R.id.gsLiveview)?.tag?.toString()
                    if (!TextUtils.isEmpty(tag)) {
                        if (llStu.findViewById<LinearLayout>(R.id.gsLiveview)?.tag?.toString() != userId) {
                            continue
                        }
                    }
                }
                val ll_stu_video_mute = llStu.findViewById<LinearLayout>(R.id.ll_stu_video_mute)
                ll_stu_video_mute.visibility = if (avilable) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * 音频状态通知
     */
    fun notifyAudioStatusChanged(userId: String, avilable: Boolean) {
        // Handler() binds to the calling thread's Looper, so the first call must come from a
        // thread that has one.
        if(mHandler==null){
            mHandler = Handler()
        }
        // Both the map update and the icon change run 800 ms later, not at call time.
        mHandler!!.postDelayed(Runnable {
            if (map.containsKey(userId)) {
                val liveAvStatus = map[userId]
                if (liveAvStatus != null) {
                    liveAvStatus.setAudioAvilable(avilable)
                    map.put(userId, liveAvStatus)
                    updatePopwinStatus(liveAvStatus,userId)
                }
            }
            mContainer?.run {
                for (i in 0 until childCount) {
                    //遍历父容器所有的子容器
                    val llStu = getChildAt(i) as LinearLayout
                    //父容器不为空，map中的uid不为空
                    if (map.keys.isNotEmpty()) {
                        val tag = llStu.findViewById<LinearLayout>(R.id.gsLiveview)?.tag?.toString()
                        if (!TextUtils.isEmpty(tag)) {
                            //该条目的标签为userId 的学生条目
                            if (llStu.findViewById<LinearLayout>(R.id.gsLiveview)?.tag?.toString() != userId) {
                                continue
                            }
                        }
                    }
                    val iv_stu_sound = llStu.findViewById<ImageView>(R.id.iv_stu_sound)
                    // The sound icon is shown when audio is available, the reverse of the video
                    // overlay, which is shown when video is unavailable.
                    iv_stu_sound.visibility = if (avilable) View.VISIBLE else View.GONE
                }
            }
        },800)

    }

    /**
     * Compares the id after GslLiveManager.transformId with the user id in the global config; a
     * null or empty id is never the local user.
     */
    private fun isSelf(userId: String?): Boolean {
        GslSaasLog.d("   StuVideoManager#isSelf ,userId:$userId")
        if (userId.isNullOrEmpty()) return false
        return GslLiveManager.transformId(userId)==GslGlobalConfigurator.getInstance().globalInfo.userId
    }

    /**
     * Leaves the map and the slot tags unchanged; only the engine's views and publishing are
     * affected.
     */
    fun stopAllStuRemoteView(){
        for (mutableEntry in map.entries) {
            val key = mutableEntry.key
            val liveAvStatus = mutableEntry.value
            if (key!=null) {
                // Checks the key with isSelf, as elsewhere. When it is the local user, local
                // publishing stops as well, and the remote view is stopped for every
                // key.
                if(isSelf(key)){
                    GslLiveManager.getInstance().liveEngine.unPublish()
                }
                GslLiveManager.getInstance().liveEngine.stopRemoteView(key)
            }
        }
    }

    /**
     * 为加入的成员分配视频容器
     * @return 分配到的容器，没有空位时为null
     */
    fun onMemberEnter(userId: String): LinearLayout? {
        GslSaasLog.d("--》onMemberEnter userid:$userId"+",,,,mContainer:"+mContainer)
        GslSaasLog.d("onUserJoined , mContainer!!.childCount:"+mContainer!!.childCount)
        // A user who enters again first loses the old slot, so one id never holds two slots.
        if (map.containsKey(userId)) {
            GslSaasLog.d("map.containsKey(userId)")
            GslLiveManager.getInstance().liveEngine.stopRemoteView(userId)
            onMemberLeave(userId)
        }
        val liveAvStatus = LiveAvStatus()
        // Any earlier status for this id is replaced, so audio and video start from LiveAvStatus
        // defaults.
        map[userId] = liveAvStatus
        var mAvailableInflateView: LinearLayout? =null
        // The first slot whose tag is null is claimed. onMemberLeave resets tags to null, so freed
        // slots are reused in container order.
        mContainer?.let {for (i in 0 until it.childCount) {
            val llStu = it.getChildAt(i) as LinearLayout
            val view_stu = llStu.findViewById<LinearLayout>(R.id.gsLiveview)
            val iv_stu_operate = llStu.findViewById<ImageView>(R.id.iv_stu_operate)
            val view_self_stroke=llStu.findViewById<View>(R.id.view_self_stroke)
            val tag = view_stu.tag
            //找第一个无人的地方放进去
            if (tag == null) {
                view_stu.tag = userId
                llStu.visibility=View.VISIBLE
                // Only the local user's slot gets the operate icon, the highlight stroke and the
                // click that opens the control popup.
                if (isSelf(userId)){
                    iv_stu_operate.visibility=View.VISIBLE
                    view_self_stroke.visibility=View.VISIBLE
                    llStu.findViewById<View>(R.id.card_stu_live_view).setOnClickListener{
                        GslSaasLog.d("click  userid " + userId +" isSelf:"+isSelf(userId))
                        initPopup(userId,llStu)
                    }
                } else {
                    iv_stu_operate.visibility=View.GONE
                    view_self_stroke.visibility=View.GONE
                    // An empty listener replaces any popup click left by an earlier occupant of
                    // this reused slot.
                    llStu.findViewById<View>(R.id.card_stu_live_view).setOnClickListener{}
                }
                mAvailableInflateView = view_stu//获取有效视图
                break
            }
        }}
        // Any open popup is dismissed because the slot layout has just changed.
        mAvailableInflateView?.let { refreshPopPosition() }
        //每次都需要新的渲染视图
        val liveView = liveEngine.newLiveviewInstance(mActivity)
        // Drops the previous occupant's render view before adding the new one.
        mAvailableInflateView?.removeAllViews()
        mAvailableInflateView?.addView(liveView)
        return mAvailableInflateView
    }

    fun onMemberLeave(userId: String): LinearLayout? {
        // The map entry is removed even when no slot carries this id, in which case null is
        // returned.
        map.remove(userId)
        var view_stu: LinearLayout? = null
        GslSaasLog.d("StuManager#onMemberLeave #mContainer:$mContainer")
        mContainer?.let {
            for (i in 0 until it.childCount) {
                //遍历父容器所有的子容器
                val llStu = it.getChildAt(i) as LinearLayout
                val gsLiveview = llStu.findViewById<LinearLayout>(R.id.gsLiveview)
                //找到标签为该userId的条目
                if (gsLiveview?.tag != null && !gsLiveview.tag.toString().isNullOrEmpty() &&
                    gsLiveview.tag.toString() == userId) {
                    // The cleared tag makes the slot free for onMemberEnter; its old render view
                    // stays inside until a new member replaces it.
                    gsLiveview.tag = null
                    llStu.visibility=View.GONE
                    view_stu = gsLiveview//获取有效视图
                    break
                }
            }
        }
        view_stu?.let { refreshPopPosition() };
        return view_stu
    }

    /**
     * 用来控制学生视频
     */
    private fun initPopup(userId: String,anchor: View?) {
        // Nothing opens for an id without a status entry.
        val mStatus = map[userId] ?: return
        val videoAvilable = mStatus.isVideoAvilable
        val audioAvilable = mStatus.isAudioAvilable
        val w=GslCommonUtils.dp2px(mActivity!!,202)
        // Scales the 202 dp layout to popwidth; if dp2px gives 404 px for 202 dp and popwidth is
        // 530, r_factor is about 1.31 and a 24 dp (48 px) padding becomes 62 px.
        val r_factor=popwidth*1.0f/(w*1.0f)
        // A click on the slot while the popup is showing only closes it, so the slot click toggles
        // the popup.
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow?.dismiss()
            return
        }
        // A new window is built on each open, so its icons reflect the status at this moment.
        popupWindow = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val popContentView = LayoutInflater.from(mActivity).inflate(R.layout.gsl_saas_live_stu_a_v, null, false) as LinearLayout
        val padding=(GslCommonUtils.dp2px(mActivity!!,24)*r_factor).toInt()
        popContentView.setPadding(padding,padding,padding,padding)
        val iv_video_status = popContentView.findViewById<ImageView>(R.id.iv_video_status)
        var lp = iv_video_status!!.layoutParams as LinearLayout.LayoutParams
        lp.width=(GslCommonUtils.dp2px(mActivity!!,40)*r_factor).toInt()
        lp.height=(GslCommonUtils.dp2px(mActivity!!,24)*r_factor).toInt()
        lp.leftMargin=(GslCommonUtils.dp2px(mActivity!!,24)*r_factor).toInt()
        iv_video_status.setImageResource(if (videoAvilable) R.mipmap.gsl_saas_core_stream_control_open else R.mipmap.gsl_saas_core_stream_control_close)
        val tv_video_status = popContentView.findViewById<TextView>(R.id.tv_video_status)
        var paint = tv_video_status!!.getPaint();
        val textsize=GslCommonUtils.dp2px(mActivity!!,18)*r_factor
        paint.setTextSize(textsize);
        val video_opreate = popContentView.findViewById<LinearLayout>(R.id.ll_video_status)
        lp = video_opreate!!.layoutParams as LinearLayout.LayoutParams
        lp.bottomMargin=(GslCommonUtils.dp2px(mActivity!!,24)*r_factor).toInt()
        // videoAvilable is captured when the popup opens: when video is available, true is passed
        // to mute it, and the stored flag and the overlay are flipped at once.
        video_opreate?.setOnClickListener(View.OnClickListener {
            GslLiveManager.getInstance().liveEngine.muteLocalVideoStream(videoAvilable)
            notifyVideoStatusChanged(userId, !videoAvilable)
            val liveAvStatus = map[userId]
            if (liveAvStatus != null) {
                liveAvStatus.setVideoAvilable(!videoAvilable)
                map[userId]=liveAvStatus
            }
            popupWindow!!.dismiss()
        })
        val iv_audio_status = popContentView.findViewById<ImageView>(R.id.iv_audio_status)
        lp = iv_audio_status!!.layoutParams as LinearLayout.LayoutParams
        lp.width=(GslCommonUtils.dp2px(mActivity!!,40)*r_factor).toInt()
        lp.height=(GslCommonUtils.dp2px(mActivity!!,24)*r_factor).toInt()
        lp.leftMargin=(GslCommonUtils.dp2px(mActivity!!,24)*r_factor).toInt()
        iv_audio_status.setImageResource(if (audioAvilable) R.mipmap.gsl_saas_core_stream_control_open else R.mipmap.gsl_saas_core_stream_control_close)
        val tv_audio_status = popContentView.findViewById<TextView>(R.id.tv_audio_status)
        paint = tv_audio_status!!.getPaint();
        paint.setTextSize(textsize);
        val audio_opreate = popContentView.findViewById<View>(R.id.ll_audio_status)
        // The audio flag is written to the map right away, while notifyAudioStatusChanged writes
        // the same value and updates the sound icon only after its 800 ms delay.
        audio_opreate!!.setOnClickListener(View.OnClickListener {
            GslLiveManager.getInstance().liveEngine.muteLocalAudioStream(audioAvilable)
            notifyAudioStatusChanged(userId, !audioAvilable);
            val liveAvStatus = map[userId]
            if (liveAvStatus != null) {
                liveAvStatus.setAudioAvilable(!audioAvilable);
                map[userId]=liveAvStatus
            }
            popupWindow!!.dismiss()
        })
        //设置弹窗的View
        popupWindow?.contentView = popContentView
        //设置弹窗外部可点击
        popupWindow?.isOutsideTouchable = true
        showPopwin(anchor,r_factor)
    }

    /**
     * The anchor must not be null. The popup sits at the anchor's x and is lifted 30 dp plus 90 dp
     * scaled above its top; with scale 1 and 2 px per dp that is 60 + 180 = 240 px.
     */
    private fun showPopwin(anchor: View?,scale:Float) {
        var location = IntArray(2)
        anchor!!.getLocationInWindow(location);
        popupWindow?.showAtLocation(anchor, Gravity.NO_GRAVITY , location[0], (location[1]-GslCommonUtils.dp2px(mActivity!!,30)-GslCommonUtils.dp2px(mActivity!!,90)*scale).toInt());
        popupWindow?.isFocusable=true
    }

    /*是否是音视频，如果指定是自己，控制自己音视频的popwin，相对应的图标会变化*/
    private fun updatePopwinStatus(mStatus: LiveAvStatus?,userId: String) {
        GslSaasLog.d("updatePopwinStatus:uid:$userId"+",,,,isSelf:"+isSelf(userId))
        mStatus?.let {
            //popwindow已经被打开且是开关自己的音视频
            if (popupWindow!=null && popupWindow!!.isShowing && isSelf(userId)) {
                val videoAvilable = mStatus.isVideoAvilable
                val audioAvilable = mStatus.isAudioAvilable
                popupWindow!!.contentView.findViewById<ImageView>(R.id.iv_video_status).setImageResource(if (videoAvilable) R.mipmap.gsl_saas_core_stream_control_open else R.mipmap.gsl_saas_core_stream_control_close)
                popupWindow!!.contentView.findViewById<ImageView>(R.id.iv_audio_status).setImageResource(if (audioAvilable) R.mipmap.gsl_saas_core_stream_control_open else R.mipmap.gsl_saas_core_stream_control_close)
            }
        }
    }

    /*是否是音视频，如果指定是自己，控制自己音视频的popwin，相对应的图标会变化*/
    fun updateSwitchStatus(mStatus: GslStreamState?,userId: String) {
        GslSaasLog.d("updateSwitchStatus:uid:$userId"+",,,,isSelf:"+isSelf(userId))
        mStatus?.let {
            //popwindow已经被打开且是开关自己的音视频
            if (popupWindow!=null && popupWindow!!.isShowing && isSelf(userId)) {
                val videoAvilable = mStatus.enableVideo
                val audioAvilable = mStatus.enableAudio
                popupWindow!!.contentView.findViewById<ImageView>(R.id.iv_video_status).setImageResource(if (videoAvilable) R.mipmap.gsl_saas_core_stream_control_open else R.mipmap.gsl_saas_core_stream_control_close)
                popupWindow!!.contentView.findViewById<ImageView>(R.id.iv_audio_status).setImageResource(if (audioAvilable) R.mipmap.gsl_saas_core_stream_control_open else R.mipmap.gsl_saas_core_stream_control_close)
            }
        }
    }

    /**
     * Returns false when no activity has been set.
     */
    private fun isActivityAlive(): Boolean {
        val activity = mActivity ?: return false
        return !activity.isFinishing && !activity.isDestroyed
    }

    /*关闭PopWindow*/
    private fun refreshPopPosition() {
        popupWindow?.run {
            if (isShowing and isActivityAlive()) {
                dismiss()
            }
        }
    }

}
