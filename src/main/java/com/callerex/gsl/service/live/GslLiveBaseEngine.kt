/*
 * Abstract base for live engines that reports each engine action and callback as a tracking event
 * through GslBuriedPointExpress, tagged with the module name, the engine type and usually the
 * current channelId. Subclasses set channelId and call the protected postPointBy helpers around
 * their own work, and a join also passes the channel id to the engine helper. Two timing pairs
 * measure latency with SystemClock.elapsedRealtime: postPointByPublish starts a clock that
 * postPointByPublishSuccess reads, and a remote view setup starts a per-user clock that
 * postPointByPlay removes and reports. runOnListenerThread moves work onto the main looper, and
 * destroy clears the helper and drops both handlers.
 */
package com.callerex.gsl.service.live

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.callerex.gsl.common.express.GslBuriedPointExpress
import com.callerex.gsl.common.util.GslSDKLog
import com.callerex.gsl.service.live.enums.GslLiveViewMode
import com.callerex.gsl.service.live.interfaces.IGslLiveEngine
import java.util.concurrent.ConcurrentHashMap

/**
 * The init block calls getEngineType, so an override of it in a subclass runs before that
 * subclass's own properties are initialised and must not depend on them.
 */
abstract class GslLiveBaseEngine(context: Context) : IGslLiveEngine {
    /**
     * Built from the runtime class, so each concrete engine gets its own simple name rather than
     * the base class name.
     */
    val TAG = javaClass.simpleName
    private val engineHelper = GslEngineHelper()
    @Volatile
    private var publishStartTime = 0L
    /**
     * Start times of remote view setups, keyed by remote user id, with a null id stored under the
     * empty string. Main and sub-stream setups share the same key, so the later setup overwrites
     * the earlier start.
     */
    private val playStartTimes = ConcurrentHashMap<String, Long>()

    /**
     * A null or non-positive start gives 0 instead of a meaningless uptime-sized value. For
     * example, start 5000 and now 5750 give 750 ms.
     */
    private fun elapsedSince(start: Long?): Long {
        return if (start == null || start <= 0L) 0L else SystemClock.elapsedRealtime() - start
    }
    /**
     * Stays empty until a subclass assigns it, so events posted before then carry an empty
     * channelId.
     */
    protected var channelId = ""

    companion object {
        /**
         * Sent as the module argument of every event this class posts.
         */
        const val MOD = "liveEngine"
    }



    /**
     * Both handlers are bound to the main looper. They become null after destroy, or if
     * construction fails inside the try block.
     */
    private var mListenerHandler: Handler? = null
    private var mMainHandler: Handler?=null
    init {
        // Any exception while creating the handlers or posting the create event is logged and
        // swallowed, so the engine is still constructed, possibly with null handlers.
        try {

            mListenerHandler = Handler(context.mainLooper)
            mMainHandler = Handler(context.mainLooper)
            // The engine type is registered on GslBuriedPointExpress before the create event is
            // posted.
            GslBuriedPointExpress.setEngineType(getEngineType())
            GslBuriedPointExpress.post(MOD,"create","ET" to getEngineType())
        }catch (ex:Exception){
            ex.printStackTrace()
            GslSDKLog.e(ex.message)
        }
    }



    override fun newLiveviewInstance(type: String?, context: Context?): View {
        return super.newLiveviewInstance(type, context)
    }


    protected fun postPointByJoin(userRole: String) {
        // Assign channelId before calling this, because the helper receives whatever value it
        // holds at that moment. The event carries the engine type under both "ET" and "type".
        engineHelper.setChannelId(channelId)

        GslBuriedPointExpress.post(MOD,"join",
            "channelId" to channelId,
            "role" to userRole,
            "ET" to getEngineType(),
            "type" to getEngineType()
        )
    }



    protected fun postPointBySetupRemoteVideoView(userId:String?) {
        // Starts the play timer for this user, replacing any earlier start time that has not yet
        // been consumed by postPointByPlay.
        playStartTimes[userId ?: ""] = SystemClock.elapsedRealtime()
        GslBuriedPointExpress.post(
            MOD,"setupRemoteVideoView",
            "channelId" to channelId,
            "ET" to getEngineType(),
            "remoteUserId" to userId
        )
    }

    protected fun postPointByStopRemoteView(userId:String?) {
        GslBuriedPointExpress.post(
            MOD,"stopRemoteView",
            "channelId" to channelId,
            "ET" to getEngineType(),
            "remoteUserId" to userId
        )
    }

    protected fun postPointByStopAllRemoteView() {
        GslBuriedPointExpress.post(
            MOD,"stopAllRemoteView",
            "channelId" to channelId,
            "ET" to getEngineType()
        )
    }

    protected fun postPointBySetupRemoteSubStreamView(userId:String?) {
        // Uses the same map and key as the main-stream setup, so a sub-stream setup resets that
        // user's pending play timer.
        playStartTimes[userId ?: ""] = SystemClock.elapsedRealtime()
        GslBuriedPointExpress.post(
            MOD,"setupRemoteSubStreamView",
            "channelId" to channelId,
            "ET" to getEngineType(),
            "remoteUserId" to userId
        )
    }

    protected fun postPointByStopRemoteSubStreamView(userId:String?) {
        GslBuriedPointExpress.post(
            MOD,"stopRemoteSubStreamView",
            "channelId" to channelId,
            "ET" to getEngineType(),
            "remoteUserId" to userId
        )
    }

    /**
     * If postPointByPublish was never called, the duration is 0. The start time is not cleared
     * here, so a second success after one publish is still measured from that same start. For
     * example, a publish at 10000 and a success at 10420 report 420.
     */
    protected fun postPointByPublishSuccess(streamType: Int) {
        // the duration is measured from the last postPointByPublish call
        val duration = elapsedSince(publishStartTime)
        GslBuriedPointExpress.post(
            MOD,"publishSuccess",
            "channelId" to channelId,
            "ET" to getEngineType(),
            "streamType" to streamType,
            "duration" to duration,
            "type" to getEngineType()
        )
    }

    protected fun postPointBySwitchRole(role: String) {
        GslBuriedPointExpress.post(
            MOD,"switchRole",
            "channelId" to channelId,
            "ET" to getEngineType(),
            "role" to role
        )
    }

    protected fun postPointBySetVideoEncoderConfiguration(
        frameRate: Int,
        bitrate: Int,
        width: Int,
        height: Int
    ) {
        GslBuriedPointExpress.post(
            MOD,"setVideoEncoderConfiguration",
            "channelId" to channelId,
            "ET" to getEngineType(),
            "frameRate" to frameRate,
            "bitrate" to bitrate,
            "width" to width,
            "height" to height
        )
    }

    protected fun postPointByMuteLocalVideoStream(isMute: Boolean) {
        GslBuriedPointExpress.post(
            MOD,"muteLocalVideoStream",
            "channelId" to channelId,
            "ET" to getEngineType(),
            "mute" to isMute
        )
    }

    protected fun postPointByMuteLocalAudioStream(isMute: Boolean) {
        GslBuriedPointExpress.post(
            MOD,"muteLocalAudioStream",
            "channelId" to channelId,
            "ET" to getEngineType(),
            "mute" to isMute
        )
    }

    protected fun postPointByEnableLocalAudio(enable: Boolean) {
        GslBuriedPointExpress.post(
            MOD,"enableLocalAudio",
            "channelId" to channelId,
            "ET" to getEngineType(),
            "enable" to enable
        )
    }

    protected fun postPointByEnableLocalVideo(enable: Boolean) {
        GslBuriedPointExpress.post(
            MOD,"enableLocalVideo",
            "channelId" to channelId,
            "ET" to getEngineType(),
            "enable" to enable
        )
    }

    protected fun postPointByPublish() {
        // Each publish overwrites the start time, and unpublish does not reset it.
        publishStartTime = SystemClock.elapsedRealtime()
        GslBuriedPointExpress.post(
            MOD,"publish",
            "ET" to getEngineType(),
            "channelId" to channelId
        )
    }

    protected fun postPointByUnPublish() {
        GslBuriedPointExpress.post(
            MOD,"unpublish",
            "ET" to getEngineType(),
            "channelId" to channelId
        )
    }

    protected fun postPointByRegisterAudioFrameListener() {
        GslBuriedPointExpress.post(MOD, "registerAudioFrameListener", "ET" to getEngineType())
    }

    protected fun postPointByDestroy() {
        GslBuriedPointExpress.post(MOD,"destroy", "ET" to getEngineType())
    }

    protected fun postPointBySetRemoteViewFillMode(mode: GslLiveViewMode) {
        GslBuriedPointExpress.post(
            MOD,"setRemoteViewFillMode",
            "channelId" to channelId,
            "ET" to getEngineType(),
            "GslLiveViewMode" to mode
        )
    }

    protected fun postPointBySetLocalViewFillMode(mode: GslLiveViewMode) {
        GslBuriedPointExpress.post(
            MOD,"setLocalViewFillMode",
            "channelId" to channelId,
            "ET" to getEngineType(),
            "GslLiveViewMode" to mode
        )
    }

    protected fun postPointBySetRemoteSubStreamViewFillMode(mode: GslLiveViewMode) {
        GslBuriedPointExpress.post(
            MOD,"setRemoteSubStreamViewFillMode",
            "channelId" to channelId,
            "ET" to getEngineType(),
            "GslLiveViewMode" to mode
        )
    }

    protected fun postPointByMuteRemoteAudio(uid: String?, mute: Boolean) {
        GslBuriedPointExpress.post(
            MOD,"muteRemoteAudio",
            "channelId" to channelId,
            "ET" to getEngineType(),
            "remoteUserId" to uid,
            "mute" to mute
        )
    }

    protected fun postPointByMuteRemoteVideo(uid: String?, mute: Boolean) {
        GslBuriedPointExpress.post(
            MOD,"muteRemoteVideo",
            "channelId" to channelId,
            "ET" to getEngineType(),
            "remoteUserId" to uid,
            "mute" to mute
        )
    }

    protected fun postPointByMuteAllRemoteVideo(mute: Boolean) {
        GslBuriedPointExpress.post(
            MOD,"muteAllRemoteVideo",
            "channelId" to channelId,
            "ET" to getEngineType(),
            "mute" to mute
        )
    }

    protected fun postPointByMuteAllRemoteAudio(mute: Boolean) {
        GslBuriedPointExpress.post(
            MOD,"muteAllRemoteAudio",
            "channelId" to channelId,
            "ET" to getEngineType(),
            "mute" to mute
        )
    }

    protected fun postPointBySnapshotVideo(uid:String,streamType:Int) {
        GslBuriedPointExpress.post(
            MOD,"snapshotVideo",
            "channelId" to channelId,
            "ET" to getEngineType(),
            "remoteUserId" to uid,
            "streamType" to streamType
        )
    }


    /**
     * The caller's attributes follow channelId and ET in the posted arguments.
     */
    protected fun postPointByOther(event: String, vararg attrs: kotlin.Pair<String, Any?>) {
        GslBuriedPointExpress.post(
            MOD,
            event,
            "channelId" to channelId,
            "ET" to getEngineType(),
            *attrs
        )
    }

    /**
     * The error code and message are forwarded as given, including nulls.
     */
    fun postPointByError(errCode: Int?,errMsg:String?) {
        GslBuriedPointExpress.post(
            MOD,"error",
            "channelId" to channelId,
            "ET" to getEngineType(),
            "errCode" to errCode,
            "errMsg" to errMsg
        );
    }

    /**
     * Unlike the error event, this one carries no channelId.
     */
    fun postPointByOnWarning(errCode: Int, errMsg: String) {
        GslBuriedPointExpress.post(
            MOD,"onWarning",
            "ET" to getEngineType(),
            "errCode" to  errCode,
            "errMsg" to errMsg
        )
    }

    protected fun postPointByFrozen(warningMsg: String) {
        GslBuriedPointExpress.post(
            MOD,"frozen",
            "channelId" to channelId,
            "ET" to getEngineType(),
            "warningMsg" to warningMsg,
            "type" to getEngineType()
        )
    }

    /**
     * The caller supplies the duration here, unlike publish and play, which derive it from stored
     * start times.
     */
    fun postPointByJoinSuccess(duration: Long) {
        GslBuriedPointExpress.post(
            MOD,"onJoin",
            "channelId" to channelId,
            "ET" to getEngineType(),
            "duration" to duration,
            "type" to getEngineType()
        )
    }

    /**
     * The error code is a Long here but an Int in postPointByError.
     */
    protected fun postPointByJoinFail(errCode: Long, errMsg: String?){
        GslBuriedPointExpress.post(
            MOD,"joinFail",
            "channelId" to channelId,
            "ET" to getEngineType(),
            "errCode" to errCode,
            "errMsg" to errMsg
        )
    }


    fun postPointByOnUserJoined(userId: String?) {
        GslBuriedPointExpress.post(
            MOD,"onUserJoined",
            "channelId" to channelId,
            "ET" to getEngineType(),
            "userId" to userId
        )
    }

    fun postPointByOnUserOffline(userId: String?) {
        GslBuriedPointExpress.post(
            MOD,"onUserOffline",
            "channelId" to channelId,
            "ET" to getEngineType(),
            "userId" to userId
        )
    }

    /**
     * This event carries only the engine type and the new role code, with no channelId.
     */
    protected fun postPointByOnRoleChanged(curRole: Int) {
        GslBuriedPointExpress.post(
            MOD,"onRoleChanged",
            "ET" to getEngineType(),
            "curRole" to curRole
        )
    }

    fun postPointByOnRemoteVideoStateChanged(uid: String?, state: Int) {
        GslBuriedPointExpress.post(
            MOD,"onRemoteVideoStateChanged",
            "channelId" to channelId,
            "ET" to getEngineType(),
            "remoteUserId" to uid,
            "state" to state
        )
    }

    fun postPointByOnRemoteSubVideoStateChanged(uid: String?, state: Int) {
        GslBuriedPointExpress.post(
            MOD,"onRemoteSubVideoStateChanged",
            "channelId" to channelId,
            "remoteUserId" to uid,
            "ET" to getEngineType(),
            "state" to state
        )
    }

    fun postPointByOnRemoteAudioStateChanged(uid: String?, state: Int) {
        GslBuriedPointExpress.post(
            MOD,"onRemoteAudioStateChanged",
            "channelId" to channelId,
            "remoteUserId" to uid,
            "ET" to getEngineType(),
            "state" to state
        )
    }

    /**
     * The duration is measured from the remote view setup for the same user.
     */
    protected fun postPointByPlay(uid:String?,streamType: Int) {
        // the duration is measured from the matching remote view setup
        val duration = elapsedSince(playStartTimes.remove(uid ?: ""))
        // remove consumes the start time, so only the first play after a setup gets a real
        // duration. For example, a setup at 2000 and a play at 2600 report 600, and a second play
        // for that user reports 0.
        GslBuriedPointExpress.post(
            MOD,"play",
            "remoteUserId" to (uid ?: ""),
            "channelId" to channelId,
            "duration" to duration,
            "ET" to getEngineType(),
            "streamType" to streamType
        )
    }

    /**
     * The network-quality event omits channelId and passes both quality values through unchanged.
     */
    protected fun postPointByOnLocalNetworkQualityChange(preQuality: Int, curState: Int) {
        GslBuriedPointExpress.post(
            MOD,"onLocalNetworkQualityChange",
            "preQuality" to preQuality,
            "ET" to getEngineType(),
            "curState" to curState
        )
    }

    /**
     * The connection-state event also omits channelId.
     */
    fun postPointByOnConnectionStateChanged(curState: Int) {
        GslBuriedPointExpress.post(
            MOD,"onConnectionStateChanged",
            "ET" to getEngineType(),
            "curState" to curState
        )
    }

    /**
     * The event carries only the module and the engine type, with no channelId.
     */
    protected fun postPointByOnlyEvent(event: String) {
        GslBuriedPointExpress.post(MOD,event, "ET" to getEngineType())
    }


    /**
     * The runnable runs inline when the caller is already on the listener handler's looper and is
     * posted to that handler otherwise. For example, a callback arriving on an SDK worker thread
     * is queued to the main thread, while a call made on the main thread runs immediately.
     */
    fun runOnListenerThread(runnable: Runnable) {
        val thisHandle = mListenerHandler
        if (thisHandle == null) {
            // This fallback applies only when the listener handler is null: off the main thread
            // the runnable goes to the main handler, and on the main thread it runs inline.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mMainHandler?.post(runnable)
            } else {
                runnable.run()
            }
        } else if (Looper.myLooper() != thisHandle.looper) {
            thisHandle.post(runnable)
        } else {
            runnable.run()
        }
    }

    /**
     * This lifecycle hook and onStop are empty here and stay open for subclasses to override.
     */
    override fun onStart() {

    }

    override fun onStop() {

    }

    /**
     * No destroy event is posted here, and the stored publish and play start times are kept. After
     * this, runOnListenerThread takes its fallback path.
     */
    override fun destroy() {
        engineHelper.clean()
        mMainHandler=null
        mListenerHandler = null
    }
}
