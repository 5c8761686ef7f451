/*
 * Chat message list built on RecyclerView that owns its own linear layout manager and adapter, and
 * shows a placeholder row while there are no messages. Each change runs inside one adapter
 * transaction: the placeholder is removed, messages are added, and the placeholder is put back if
 * the list ended up empty. Only ChatMessage objects are added, and other Message types are
 * ignored. New messages scroll into view only when the last row was already visible.
 */
package com.callerex.gsl.gslsaascore.view

import android.content.Context
import android.graphics.Rect
import android.graphics.BitmapFactory
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callerex.gsl.gslsaascore.R
import com.callerex.gsl.gslsaascore.utils.Tools
import com.priroto.recyclerview.RecyclerAdapter
import java.io.IOException
import java.util.regex.Pattern

/**
 * 1.继承RecyclerView，实现自带的界面交互，包括自动滚动，空消息占位
 * 2.提供api支持清屏和消息发送
 * 3.message无数量限制
 * */
class GSLChatView : RecyclerView {

  @JvmOverloads
  constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

  //region RecyclerView的复用
  override fun setLayoutManager(layout: LayoutManager?) {
    // The layout manager and adapter are set once in init through the super calls. A different
    // layout manager would fail the LinearLayoutManager cast in autoScrollAble, so outside
    // replacements are refused.
    throw UnsupportedOperationException()
  }

  override fun setAdapter(adapter: Adapter<*>?) {
    throw UnsupportedOperationException()
  }
  //endregion

  interface Message

  /**
   * 发送消息
   * @property id 消息ID
   * @property content 消息正文
   * @property senderId 发送者ID
   * @property senderName 发送者昵称
   * @property senderRole 发送者角色
   * @property gravity 消息的对齐方式，Gravity.CENTER、Gravity.LEFT、Gravity.RIGHT
   * */
  interface ChatMessage : Message {
    fun getId(): String?
    fun getContent(): String?
    fun getSenderId(): String?
    fun getSenderName(): String?
    fun getSenderRole(): String?
    fun getGravity(): Int
  }

  private val adapter = RecyclerAdapter(this)
  /**
   * True while the adapter holds only the placeholder row; it is set when the placeholder is added
   * and cleared when the adapter is cleared.
   */
  private var empty = false

  private fun dp2px(dp: Float): Int {
    val scale = resources.displayMetrics.density
    // Rounds to the nearest pixel: with density 2.75, 8dp gives 8 * 2.75 + 0.5 = 22.5, which is
    // truncated to 22.
    return (dp * scale + 0.5f).toInt()
  }

  init {
    super.setLayoutManager(LinearLayoutManager(context))
    addItemDecoration(SpaceDivider(dp2px(8f), dp2px(8f)))
    overScrollMode = OVER_SCROLL_NEVER//禁止滚动到边界后出现多余的空间
    super.setAdapter(adapter)
    addEmptyHolderIfNeed()
  }

  //清屏
  fun clearMessage() {
    adapter.beginTransaction()//管理元素
    removeEmptyHolderIfNeed()
    adapter.clear()
    addEmptyHolderIfNeed()
    adapter.commitTransaction()
  }

  //当且仅当自动滚动不被允许时，新增message不会导致view自动滚动
  private fun autoScrollAble(): Boolean {
    val lm = (layoutManager as LinearLayoutManager)
    // The placeholder counts as an item, so the first real message also scrolls into view while
    // the placeholder is showing.
    return lm.findLastVisibleItemPosition() == adapter.itemCount - 1
  }

  fun addMessage(message: Message?) {
    // Read before adding, because afterwards the new row lies past the last visible position and
    // the check would fail.
    val autoScrollAble = autoScrollAble()
    adapter.beginTransaction()
    removeEmptyHolderIfNeed()
    // A null or non-chat message adds nothing; if the list held only the placeholder, the next
    // step puts it back.
    when (message) {
      is ChatMessage -> adapter.add(ChatMessageHolder::class.java, message)
    }
    addEmptyHolderIfNeed()
    adapter.commitTransaction()
    if (autoScrollAble) {
      smoothScrollToPosition(adapter.itemCount - 1)
    }
  }

  fun addMessages(messages:List<Message>){
    val autoScrollAble = autoScrollAble()
    adapter.beginTransaction()
    removeEmptyHolderIfNeed()
    for (message in messages) {
      when (message) {
        is ChatMessage -> adapter.add(ChatMessageHolder::class.java, message)
      }
    }
    addEmptyHolderIfNeed()
    adapter.commitTransaction()
    if (autoScrollAble) {
      smoothScrollToPosition(adapter.itemCount - 1)
    }
  }

  private fun removeEmptyHolderIfNeed() {
    // Clearing removes only the placeholder, because the flag means it is the sole item.
    if (empty) {
      empty = false
      adapter.clear()
    }
  }

  private fun addEmptyHolderIfNeed() {
    if (!empty && adapter.itemCount == 0) {
      empty = true
      adapter.add(EmptyMessageHolder::class.java, "还没有发言")
    }
  }

  private class ChatMessageHolder(group: ViewGroup) : RecyclerAdapter.Holder<ChatMessage>(group, R.layout.gsl_chat_view_item_message) {

    private val tv_name = view(com.callerex.gaosil.recordplayer.R.id.tv_name) as TextView

    private val tv_content = view(com.callerex.gaosil.recordplayer.R.id.tv_content) as TextView

    private fun getFace(context:Context,content:String?):SpannableStringBuilder{
      // Null or empty content yields an empty builder with no spans.
      val spanBuilder = if(!TextUtils.isEmpty(content)) { SpannableStringBuilder(content!!) } else { SpannableStringBuilder(if(TextUtils.isEmpty(content)) "" else content) }
      if(!TextUtils.isEmpty(content)) {
        val matchPattern = Pattern.compile("\\[.{1,3}]")
        val matcher = matchPattern.matcher(content)
        while (matcher.find()) {
          val tempText = matcher.group()
          try {
            val png = tempText?.substring(1, tempText.length - 1) + ".png"
            // A token like "[开心]" resolves to gslface/gsl_saas_happy.png. A missing asset throws
            // IOException, which is caught, so that token stays as plain text.
            val span = context.assets.open("gslface/${Tools.emojiChineseToEnglishWithPng(png)}").use { inputStream ->
              android.text.style.ImageSpan(context, BitmapFactory.decodeStream(inputStream))
            }
            spanBuilder.setSpan(span, matcher.start(), matcher.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
          } catch (e: IOException) {
            e.printStackTrace()
          }
        }
      }
      return spanBuilder
    }

    override fun onBindData(position: Int, data: ChatMessage) {
      tv_name.gravity = data.getGravity()
      // With a role, the label is "[role] name"; for example, role "host" and name "guest1" give
      // "[host] guest1". Without a role, the label is the sender name alone, which may be null.
      val name = data.getSenderRole()?.run {
        val role = data.getSenderRole()
        String.format("[" + role + "] %s", data.getSenderName())
      } ?: run {
        data.getSenderName()
      }
      tv_name.text = name
      tv_content.gravity = data.getGravity()
      tv_content.text = getFace(tv_content.context,data.getContent())
    }
  }

  private class EmptyMessageHolder(group: ViewGroup) : RecyclerAdapter.Holder<String>(group, R.layout.gsl_chat_view_item_empty) {
    override fun onBindData(position: Int, data: String?) {
      (itemView as TextView).text = data
    }
  }

  private inner class SpaceDivider(
      private val vertical: Int,
      private val horizontal: Int
  ) : RecyclerView.ItemDecoration() {
    constructor(space: Int) : this(space, space)

    override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
      if (position == 0) {
        // Only the first row gets top spacing, while every row gets bottom spacing, so adjacent
        // rows are separated by one vertical gap instead of two.
        outRect.set(horizontal, vertical, horizontal, vertical)
      } else {
        outRect.set(horizontal, 0, horizontal, vertical)
      }
    }
  }
}
