/*
 * A chat panel that inflates one of two layouts, chosen through layoutStyle, and feeds a list of
 * GSLIMMessage into a RecyclerView through its inner adapter. Setting layoutStyle is what inflates
 * the layout and assigns the lateinit views, so it must happen before setData, scrollToBottom,
 * hideRoomInfo or updateAutoScrollToEnd. Each row shows a header and the message content, with
 * emoji handled by Tools.getFace. The header is a role title colored by role, followed by the
 * sender name. Both layouts share the same lazily created adapter. The title color fields are read
 * on every bind, but contentColor is read only when a row holder is created.
 */
package com.callerex.gsl.gsl_saas.im.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintProperties
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.im.model.GSLIMMessage
import com.callerex.gsl.gsl_saas.utils.Tools
import com.callerex.gsl.manager.signal.GslSignalMessageScope

class GSLIMView : LinearLayout {

    companion object {
        /**
         * styleNormal and style1V1 are the only values the layoutStyle setter accepts.
         */
        val styleNormal = 0
        val style1V1 = 1
    }


     var teacherTitleColor: Int = resources.getColor(R.color.gsl_saas_color_FF6D33)//教师角色名
     var assistTitleColor: Int = resources.getColor(R.color.gsl_saas_color_FFB545)//助教角色名
     var currentUserTitleColor = resources.getColor(R.color.gsl_saas_color_21EE80)//当前用户名
     var priMsgColor = resources.getColor(R.color.gsl_saas_color_00C2FF)//私聊的颜色
     var studentTitleColor = resources.getColor(R.color.gsl_saas_color_C6C6C6)//学生角色名
     var nameColor = resources.getColor(R.color.gsl_saas_class_end); //名称颜色
     var contentColor = Color.WHITE; //内容颜色

    var layoutStyle : Int? =null
        set(value) {
            when(value){
                styleNormal ->{
                    field = value
                    imInitNormalView()
                }
                style1V1 ->{
                    field = value
                    imInit1v1View()
                }
                else ->{
                    throw IllegalArgumentException("GSLIMView 样式不支持")
                }
            }
        }

    lateinit var mRoomInfoView: TextView
    lateinit var mEmptyView: TextView
    lateinit var mRecyclerView: RecyclerView

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

     /**
      * This changes only through updateAutoScrollToEnd.
      */
     var autoScrollToEnd = false
    private set

    private val mAdapter by lazy { GSLIMMessageAdapter(context) }

    private fun imInitNormalView() {
        // Because inflate is given this view as root, the layout is attached and the returned view
        // is this view, so the lookups below search the whole panel.
        val imView =
            LayoutInflater.from(context).inflate(R.layout.gsl_saas_im_normal, this)
        mRoomInfoView = imView.findViewById(R.id.tv_room_info)
        mRecyclerView = imView.findViewById(R.id.recycler_chat)
        mEmptyView = imView.findViewById(R.id.tv_empty_view)
        imInitView()
    }

    private fun imInit1v1View() {
        val imView =
            LayoutInflater.from(context).inflate(R.layout.gsl_saas_im_1v1, this)
        mRoomInfoView = imView.findViewById(R.id.tv_room_info_1)
        mRecyclerView = imView.findViewById(R.id.recycler_chat_1)
        mEmptyView = imView.findViewById(R.id.tv_empty_view_1)
        imInitView()
    }

    private fun imInitView(){
        mRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER;
        // The list is vertical and not reversed, so the newest message, which is last in the data,
        // sits at the bottom.
        mRecyclerView.layoutManager =
            com.callerex.gsl.gsl_saas.im.view.FixLinearLayoutManager(
                mRecyclerView.context,
                LinearLayoutManager.VERTICAL, false
            )
        mRecyclerView.adapter = mAdapter

    }


    /**
     * The result is true when the last row is not fully in view and the last message was sent by
     * the current user. For example, with 10 items, last visible position 7 and item 9 being the
     * user's own, it returns true. With no items, the previous value is kept.
     */
    fun updateAutoScrollToEnd(): Boolean {
        val findLastVisibleItemPosition = (mRecyclerView.layoutManager as FixLinearLayoutManager).findLastVisibleItemPosition()
        val itemCount = mAdapter.itemCount
        if (itemCount > 0) {
            autoScrollToEnd = findLastVisibleItemPosition != itemCount - 1 && mAdapter.isSelf(itemCount - 1)
        }
        return autoScrollToEnd
    }



    fun setData(data: List<GSLIMMessage>?) {
        mAdapter.setData(data)
    }

    /**
     * 滚动到底部
     */
    fun scrollToBottom() {
        // When the list is empty, this passes position -1.
        mRecyclerView.smoothScrollToPosition(mAdapter.itemCount - 1)
    }

    fun hideRoomInfo() {
        mRoomInfoView.visibility = View.GONE
    }

    /**
     * 打开 1v1聊天抽屉
     */
    fun open1v1Drawer(){
        (findViewById<ChatDrawerView>(R.id.view_chat_drawer)).open()
    }
    /**
     * 关闭 1v1聊天抽屉
     */
    fun close1v1Drawer(){
        (findViewById<ChatDrawerView>(R.id.view_chat_drawer)).close()
    }

    inner class GSLIMMessageAdapter(val context: Context) :
        RecyclerView.Adapter<GSLIMMessageAdapter.GSLIMMessageViewHolder>() {
        private var data: List<GSLIMMessage> = ArrayList()

        fun setData(data: List<GSLIMMessage>?) {
            // A null list becomes empty, and the whole list is rebound.
            this.data =  data ?: ArrayList()

            notifyDataSetChanged()
        }

        /**
         * The position must be between 0 and itemCount - 1.
         */
        fun isSelf(position: Int): Boolean {
            return data[position].isCurrentUser
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GSLIMMessageViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.gsl_saas_im_message_item, parent, false)
            return GSLIMMessageViewHolder(view)
        }

        override fun onBindViewHolder(holder: GSLIMMessageViewHolder, position: Int) {
            val message = data[position]
            var name : SpannableString?=null
            // Private messages get priMsgTitle and a space ahead of the role title.
            val prefix = if(message.scope == GslSignalMessageScope.USER){
                "${GSLIMMessage.priMsgTitle} "
            }else{
                ""
            }
            // The current user is checked first, so the user's own message shows currentUserTitle
            // whatever its role. If the role matches none of the titles, name stays null and the
            // name view is cleared.
            if (message.isCurrentUser) {
                name = getSpannableString(
                    "$prefix${GSLIMMessage.currentUserTitle}",
                    this@GSLIMView.currentUserTitleColor,
                    message.sendUserName,
                    nameColor
                )
            } else if (GSLIMMessage.teacherRoleTitle == message.sendUserRole) {
                name =getSpannableString("$prefix${message.sendUserRole}", teacherTitleColor, message.sendUserName, nameColor)
            } else if (GSLIMMessage.assistRoleTitle == message.sendUserRole) {
                name = getSpannableString("$prefix${GSLIMMessage.assistRoleTitle}", assistTitleColor, message.sendUserName, nameColor)
            } else if (GSLIMMessage.studentRoleTitle == message.sendUserRole) {
                name = getSpannableString("$prefix${GSLIMMessage.studentRoleTitle}", studentTitleColor, message.sendUserName, nameColor)
            }

            // Holders are recycled, so the background is reset before a private-message row may
            // set its drawable.
            holder.itemBg.setBackgroundColor(Color.TRANSPARENT)
            val spannableStringBuilder = Tools.getFace(context, message.content)
            // This is the position of priMsgTitle in the header, or -1 when there is no header or
            // no private marker.
            val nameContent = name?.indexOf(GSLIMMessage.priMsgTitle)?: -1 //指定私聊的截取值
            var prIndex =nameContent
            if (prIndex != -1) { //私聊标识
                // Private messages from others get the highlighted background; the user's own
                // private messages stay transparent.
                if (!message.isCurrentUser) { //自己发的私聊信息不要背景
                    holder.itemBg.background =  resources.getDrawable(R.drawable.gsl_saas_im_msg_bg)
                }
                name?.let {
                    // The colored range is fixed at 4 characters from the match. For a match at 0,
                    // characters 0 to 3 get priMsgColor.
                    prIndex = nameContent + 4 //私聊标识着色范围为4个字符
                    it.setSpan(
                        ForegroundColorSpan(priMsgColor),
                        nameContent,
                        prIndex,
                        SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            holder.tvName.text = name
            holder.tvContent.text = spannableStringBuilder

            // The current user's messages are aligned right and everyone else's left, both in
            // gravity and in constraint bias.
            holder.itemBg.gravity = if (message.isCurrentUser) Gravity.RIGHT else Gravity.LEFT
            ConstraintProperties(holder.itemBg).horizontalBias(if (message.isCurrentUser) 1f else 0f)
        }

         inner class GSLIMMessageViewHolder(item: View) : RecyclerView.ViewHolder(item) {
             val tvName: TextView =  item.findViewById(R.id.tv_name)
             val tvContent: TextView = item.findViewById(R.id.tv_content)
             val itemBg:LinearLayout = item.findViewById(R.id.itemBgLL)
             init {
                 // contentColor is applied once per holder, so later changes only reach holders
                 // created afterward.
                 tvContent.setTextColor(contentColor)
             }
        }
        /**
         * This builds "token name" with a space between them. The token gets color, and the rest,
         * including the space, gets nameColor. For example, token "ab" and name "cd" give "ab cd",
         * where characters 0 to 1 use color and 2 to 4 use nameColor. A null token or name counts
         * as empty.
         */
        private fun getSpannableString(token: String?, color: Int, name: String?,nameColor:Int): SpannableString {
            val tk = token?:""
            val nm = name?:""
            val spannableString = SpannableString("$tk $nm")
            spannableString.setSpan(ForegroundColorSpan(color), 0, tk.length, SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(nameColor), tk.length, spannableString.length, SPAN_EXCLUSIVE_EXCLUSIVE)
            return spannableString
        }
    }


}
