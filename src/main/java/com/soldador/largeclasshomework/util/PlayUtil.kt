/*
 * Keeps one shared FollowReadPlayer behind a lazily created singleton, plays sounds by URL or
 * asset name, and forwards completion to a single PlayVoiceCallback. Playback begins in onPrepared
 * unless stop was called after the latest play request. destory releases the player and clears the
 * singleton, so the next getInstance builds a fresh one.
 */
package com.soldador.largeclasshomework.util

import com.soldador.largeclasshomework.base.service.callback.PlayVoiceCallback
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.brararel.player.OnPlayerStatusListener

class PlayUtil :OnPlayerStatusListener {
    private val TAG = "lcHomework_作业跟读PlayUtil"
    var mListener: PlayVoiceCallback? =null
    private var mPlayer: FollowReadPlayer? = null
    private var isStop = false
    companion object{
        @Volatile
        private var single:PlayUtil? = null
        fun getInstance():PlayUtil?{
            if(single==null){
                synchronized(PlayUtil::class.java){
                    if(single==null){
                        single = PlayUtil()
                        }
                }
            }
          return single
        }

    }

    init {
        mPlayer = FollowReadPlayer(0)
    }

    fun play(name:String){
        ReportUtil.log2(TAG,"play-name=$name")
        isStop = false
       if(this.mPlayer==null){
            this.mPlayer = FollowReadPlayer(0)
        }
        mPlayer?.setOnPlayerStatusListener(this)
        mPlayer?.reCreate(name)
    }

    fun playLocal(name:String){
        ReportUtil.log2(TAG,"playLocal-name=$name")
        isStop = false
        if(this.mPlayer==null){
            this.mPlayer = FollowReadPlayer(0)
        }
        mPlayer?.setOnPlayerStatusListener(this)
        mPlayer?.reLocalCreate(name)
    }

    fun stop(){
        ReportUtil.log2(TAG,"stop，isPlaying=停止音效$isStop")
        isStop =true
        if(this.mPlayer!=null){
            if(this.mPlayer!!.isPlaying()) {
                mPlayer?.stop()
            }
        }
    }

    fun destory(){

        ReportUtil.log2(TAG,"destory")
        mPlayer?.destroy()
        mPlayer = null
        single = null
        mListener = null
    }



    /**
     * The callback is cleared after one completion, so setListener must be called again for each
     * sound whose end matters.
     */
    override fun onCompletion(tag: Int) {
        mListener?.onCompletion(tag)
        mListener = null
    }

    override fun onPrepared(tag: Int) {
        ReportUtil.log2(TAG,"onPrepared-mPlayer=${mPlayer==null}，isPlaying=${mPlayer?.isPlaying()},isStop=$isStop，tag=$tag")
        // isStop covers a stop that arrives while the player is still preparing, when it is not
        // yet playing and stop() had nothing to halt.
        if(!mPlayer!!.isPlaying()&&!isStop) {
            mPlayer?.play()
        }
    }
    fun setListener(mListener:PlayVoiceCallback?){
        this.mListener=mListener
    }

}
