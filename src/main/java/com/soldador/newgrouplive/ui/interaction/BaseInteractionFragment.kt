package com.soldador.newgrouplive.ui.interaction

import com.brararel.base.STBaseFragment

abstract class BaseInteractionFragment : STBaseFragment() {

    companion object {
        val InteractionAction_COMMIT_VODE = 1 // 提交视频

    }

    protected var mActionListener: OnInteractionActionListener? = null

    /**
     * 只设置一次，已有监听时忽略
     */
    public fun setActionListener(actionListener: OnInteractionActionListener) {
        // Only the first listener is kept. Later calls do nothing, so replacing a host listener
        // means clearing mActionListener first.
        if (mActionListener != null) return
        mActionListener = actionListener
    }


    public var isLiveUsed = false

    interface OnInteractionActionListener {


        /**
         * 互动开始
         *
         * @param interactionType 当前互动类型
         */
        fun startInteraction(interactionType: Int);

        /**
         * 互动结束
         *
         * @param interactionType 互动类型
         */
        fun stopInteraction(interactionType: Int);

        /**
         * 退出语音引擎
         */
        fun exitVoiceEngine() {
        }

        /**
         * 需要钻石数量
         *
         * @param interactionType 互动类型
         * @param data 钻石数量
         */
        fun diamondNum(interactionType: Int, data: Int)

        /**
         * 动作通知
         *
         * @param interactionType 互动类型
         * @param code action int case 1 : commit vod
         * @param data 动作数据
         */
        fun onAction(interactionType: Int, code: Int, data: Any? = null)


        /**
         * Returns false unless the host overrides it, so by default every permission check reports
         * not granted.
         */
        public fun checkPermission(permissions: String, hint: String?, requestCode: Int): Boolean {
            return false;
        }

    }


}
