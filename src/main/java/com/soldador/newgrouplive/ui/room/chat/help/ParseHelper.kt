/*
 * Turns one chat MessageEntity into styled text appended to a caller's SpannableStringBuilder, in
 * four variants for big or small class in vertical or landscape layout. Every variant first
 * renders the body through getSpannableString, which also stores an icon id in the shared
 * drawableId. It then branches on msg.type: the four person types pass that id and the builder to
 * Tools.getImageStyleSpan, then append a role or nickname label and the body, while system
 * messages get only label and body. The variants differ only in the colors or text styles of the
 * label and body.
 */
package com.soldador.newgrouplive.ui.room.chat.help

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.widget.TextView
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.service.entity.MessageEntity
import com.soldador.newgrouplive.service.entity.MessageEntity.Companion.MSG_TYPE_ASSISTANT_TEACHER
import com.soldador.newgrouplive.service.entity.MessageEntity.Companion.MSG_TYPE_MAIN_TEACHER
import com.soldador.newgrouplive.service.entity.MessageEntity.Companion.MSG_TYPE_OTHRE_STUDENT
import com.soldador.newgrouplive.service.entity.MessageEntity.Companion.MSG_TYPE_SEFL
import com.soldador.newgrouplive.service.entity.MessageEntity.Companion.MSG_TYPE_SYSTEM
import com.soldador.newgrouplive.ui.room.face.EmojiTool
import com.soldador.newgrouplive.utils.Tools

/**
 * Holds no instance state; all work is done through companion functions called on the class
 * itself.
 */
class ParseHelper {
    companion object{
        /**
         * Written by getSpannableString and read by the getImageStyleSpan call that follows it in
         * the same style method, so it holds the id for the message being formatted at that
         * moment; it is one field shared by every caller, and it stays 0 until the first message
         * is parsed.
         */
        private var drawableId = 0

        /**
         * Big class, vertical layout: label and body are colored with Tools.getTextColorSpan, each
         * role with its own label color, and the body is #222222 except for the user's own
         * messages, which use #000000. A msg.type matching none of the five constants appends
         * nothing, and the builder is never cleared, so a caller wanting only this message must
         * pass an empty builder.
         */
        fun setBigClassVerticalStyle(
            mContentView: TextView?,
            msg: MessageEntity,
            mBuilder: SpannableStringBuilder
        ) {
            // The view is used only for its context; the non-null assertion throws
            // NullPointerException when null is passed, before anything is appended.
            val mContext = mContentView!!.context
            // Must run before any getImageStyleSpan call below, because it is what sets drawableId
            // for this message.
            val newSpannableString = getSpannableString(msg, mContext)
            // The five types are checked in turn against the single value msg.type, so at most one
            // branch runs per call.
            if (msg.type == MSG_TYPE_MAIN_TEACHER) {
                // The builder is handed over before the label is appended, so whatever this call
                // adds sits ahead of the label; a main-teacher message comes out as the image
                // step, then "主讲:" plus the blank string resource, then the body.
                Tools.getImageStyleSpan(mContext, drawableId, mBuilder)
                mBuilder.append(
                    Tools.getTextColorSpan(
                        "主讲:" + mContext.getString(R.string.newlive_chat_msg_blank),
                        Color.parseColor("#FF9366")
                    )
                ).append(Tools.getTextColorSpan(newSpannableString, Color.parseColor("#222222")))
            } else if (msg.type == MSG_TYPE_ASSISTANT_TEACHER) {
                Tools.getImageStyleSpan(mContext, drawableId, mBuilder)
                mBuilder.append(
                    Tools.getTextColorSpan(
                        "学习师:" + mContext.getString(R.string.newlive_chat_msg_blank),
                        Color.parseColor("#FFD173")
                    )
                ).append(Tools.getTextColorSpan(newSpannableString, Color.parseColor("#222222")))
            } else if (msg.type == MSG_TYPE_OTHRE_STUDENT) {
                // Only this label comes from message data, msg.nickName, so its text changes per
                // sender while the other labels are fixed strings.
                Tools.getImageStyleSpan(mContext, drawableId, mBuilder)
                mBuilder.append(
                    Tools.getTextColorSpan(
                        msg.nickName + ":" + mContext.getString(R.string.newlive_chat_msg_blank),
                        Color.parseColor("#95A2B2")
                    )
                ).append(Tools.getTextColorSpan(newSpannableString, Color.parseColor("#222222")))
            } else if (msg.type == MSG_TYPE_SEFL) {
                Tools.getImageStyleSpan(mContext, drawableId, mBuilder)
                mBuilder.append(
                    Tools.getTextColorSpan(
                        "我:" + mContext.getString(R.string.newlive_chat_msg_blank),
                        Color.parseColor("#4AE29C")
                    )
                ).append(Tools.getTextColorSpan(newSpannableString, Color.parseColor("#000000")))
            } else if (msg.type == MSG_TYPE_SYSTEM) {
                // System messages skip getImageStyleSpan, so they start directly with the label
                // and drawableId goes unused.
                mBuilder.append(
                    Tools.getTextColorSpan(
                        "系统消息:" + mContext.getString(R.string.newlive_chat_msg_blank),
                        Color.parseColor("#1FB5FF")
                    )
                ).append(Tools.getTextColorSpan(newSpannableString, Color.parseColor("#222222")))
            }
        }

        /**
         * Big class, landscape layout: same branching as the vertical variant, but label and body
         * use text styles through Tools.getTextStyleSpan; labels take newlive_chatMsgStyle5 to 9
         * by role, and every body takes newlive_chatMsgStyle10.
         */
        fun setBigClassLandStyle(
            mContentView: TextView?,
            msg: MessageEntity,
            mBuilder: SpannableStringBuilder
        ) {
            // Same null rule and order of steps as the vertical variant: context first, then
            // getSpannableString, so drawableId is current before the image step.
            val mContext = mContentView!!.context
            val newSpannableString = getSpannableString(msg, mContext)
            if (msg.type == MSG_TYPE_MAIN_TEACHER) {
                Tools.getImageStyleSpan(mContext, drawableId, mBuilder)
                mBuilder.append(
                    Tools.getTextStyleSpan(
                        mContext,
                        "主讲:" + mContext.getString(R.string.newlive_chat_msg_blank),
                        R.style.newlive_chatMsgStyle5
                    )
                ).append(Tools.getTextStyleSpan(mContext, newSpannableString, R.style.newlive_chatMsgStyle10))
            } else if (msg.type == MSG_TYPE_ASSISTANT_TEACHER) {
                Tools.getImageStyleSpan(mContext, drawableId, mBuilder)
                mBuilder.append(
                    Tools.getTextStyleSpan(
                        mContext, "学习师:" + mContext.getString(R.string.newlive_chat_msg_blank),
                        R.style.newlive_chatMsgStyle6
                    )
                ).append(Tools.getTextStyleSpan(mContext, newSpannableString, R.style.newlive_chatMsgStyle10))
            } else if (msg.type == MSG_TYPE_OTHRE_STUDENT) {
                Tools.getImageStyleSpan(mContext, drawableId, mBuilder)
                mBuilder.append(
                    Tools.getTextStyleSpan(
                        mContext,
                        msg.nickName + ":" + mContext.getString(R.string.newlive_chat_msg_blank),
                        R.style.newlive_chatMsgStyle7
                    )
                ).append(Tools.getTextStyleSpan(mContext, newSpannableString, R.style.newlive_chatMsgStyle10))
            } else if (msg.type == MSG_TYPE_SEFL) {
                Tools.getImageStyleSpan(mContext, drawableId, mBuilder)
                mBuilder.append(
                    Tools.getTextStyleSpan(
                        mContext, "我:" + mContext.getString(R.string.newlive_chat_msg_blank),
                        R.style.newlive_chatMsgStyle8
                    )
                ).append(Tools.getTextStyleSpan(mContext, newSpannableString, R.style.newlive_chatMsgStyle10))
            } else if (msg.type == MSG_TYPE_SYSTEM) {
                mBuilder.append(
                    Tools.getTextStyleSpan(
                        mContext,
                        "系统消息:" + mContext.getString(R.string.newlive_chat_msg_blank),
                        R.style.newlive_chatMsgStyle9
                    )
                ).append(Tools.getTextStyleSpan(mContext, newSpannableString, R.style.newlive_chatMsgStyle10))
            }
        }
        /**
         * 小班竖版
         */
        fun setSmallClassVerticalStyle(
            mContentView: TextView?,
            msg: MessageEntity,
            mBuilder: SpannableStringBuilder
        ) {
            // Small class, vertical layout: labels use newlive_chatMsgStyle1 to 4 by role, plus
            // Style9 for system messages. Every body is instead colored #FFFFFF through
            // getTextColorSpan rather than given a style.
            val mContext = mContentView!!.context
            val newSpannableString = getSpannableString(msg, mContext)
            if (msg.type == MSG_TYPE_MAIN_TEACHER) {
                Tools.getImageStyleSpan(mContext, drawableId, mBuilder)
                mBuilder.append(
                    Tools.getTextStyleSpan(
                        mContext,
                        "主讲:" + mContext.getString(R.string.newlive_chat_msg_blank),
                        R.style.newlive_chatMsgStyle1
                    )
                )
                    .append(Tools.getTextColorSpan(newSpannableString,Color.parseColor("#FFFFFF")))

            } else if (msg.type == MSG_TYPE_ASSISTANT_TEACHER) {
                Tools.getImageStyleSpan(mContext, drawableId, mBuilder)
                mBuilder.append(
                    Tools.getTextStyleSpan(
                        mContext,
                        "学习师:" + mContext.getString(R.string.newlive_chat_msg_blank),
                        R.style.newlive_chatMsgStyle2
                    )
                ).append(Tools.getTextColorSpan(newSpannableString,Color.parseColor("#FFFFFF") ))
            } else if (msg.type == MSG_TYPE_OTHRE_STUDENT) {
                Tools.getImageStyleSpan(mContext, drawableId, mBuilder)
                mBuilder.append(
                    Tools.getTextStyleSpan(
                        mContext,
                        msg.nickName + ":" + mContext.getString(R.string.newlive_chat_msg_blank),
                        R.style.newlive_chatMsgStyle3
                    )
                )
                    .append(Tools.getTextColorSpan(newSpannableString,Color.parseColor("#FFFFFF") ))
            } else if (msg.type == MSG_TYPE_SEFL) {
                Tools.getImageStyleSpan(mContext, drawableId, mBuilder)
                mBuilder.append(
                    Tools.getTextStyleSpan(
                        mContext, "我: " + mContext.getString(R.string.newlive_chat_msg_blank),
                        R.style.newlive_chatMsgStyle4
                    )
                ).append(Tools.getTextColorSpan(newSpannableString,Color.parseColor("#FFFFFF") ))
            } else if (msg.type == MSG_TYPE_SYSTEM) {
                // The system label reuses newlive_chatMsgStyle9, the same style the big-class
                // landscape variant gives it.
                mBuilder.append(
                    Tools.getTextStyleSpan(
                        mContext,
                        "系统消息:" + mContext.getString(R.string.newlive_chat_msg_blank),
                        R.style.newlive_chatMsgStyle9
                    )
                ).append(Tools.getTextColorSpan(newSpannableString,Color.parseColor("#FFFFFF") ))
            }
        }

        /**
         * Small class, landscape layout: labels match the small vertical variant, while bodies
         * take newlive_chatMsgStyle10 as in the big-class landscape variant, so this method
         * combines the two.
         */
        fun setSmallClassLandStyle(
            mContentView: TextView?,
            msg: MessageEntity,
            mBuilder: SpannableStringBuilder
        ) {
            val mContext = mContentView!!.context
            val newSpannableString = getSpannableString(msg, mContext)
            if (msg.type == MSG_TYPE_MAIN_TEACHER) {
                Tools.getImageStyleSpan(mContext, drawableId, mBuilder)
                mBuilder.append(
                    Tools.getTextStyleSpan(
                        mContext,
                        "主讲:" + mContext.getString(R.string.newlive_chat_msg_blank),
                        R.style.newlive_chatMsgStyle1
                    )
                ).append(Tools.getTextStyleSpan(mContext, newSpannableString, R.style.newlive_chatMsgStyle10))

            } else if (msg.type == MSG_TYPE_ASSISTANT_TEACHER) {
                Tools.getImageStyleSpan(mContext, drawableId, mBuilder)
                mBuilder.append(
                    Tools.getTextStyleSpan(
                        mContext, "学习师:" + mContext.getString(R.string.newlive_chat_msg_blank),
                        R.style.newlive_chatMsgStyle2
                    )
                ).append(Tools.getTextStyleSpan(mContext, newSpannableString, R.style.newlive_chatMsgStyle10))
            } else if (msg.type == MSG_TYPE_OTHRE_STUDENT) {
                Tools.getImageStyleSpan(mContext, drawableId, mBuilder)
                mBuilder.append(
                    Tools.getTextStyleSpan(
                        mContext,
                        msg.nickName + ":" + mContext.getString(R.string.newlive_chat_msg_blank),
                        R.style.newlive_chatMsgStyle3
                    )
                ).append(Tools.getTextStyleSpan(mContext, newSpannableString, R.style.newlive_chatMsgStyle10))
            } else if (msg.type == MSG_TYPE_SEFL) {
                Tools.getImageStyleSpan(mContext, drawableId, mBuilder)
                mBuilder.append(
                    Tools.getTextStyleSpan(
                        mContext, "我:" + mContext.getString(R.string.newlive_chat_msg_blank),
                        R.style.newlive_chatMsgStyle4
                    )
                ).append(Tools.getTextStyleSpan(mContext, newSpannableString, R.style.newlive_chatMsgStyle10))
            } else if (msg.type == MSG_TYPE_SYSTEM) {
                mBuilder.append(
                    Tools.getTextStyleSpan(
                        mContext,
                        "系统消息:" + mContext.getString(R.string.newlive_chat_msg_blank),
                        R.style.newlive_chatMsgStyle9
                    )
                ).append(Tools.getTextStyleSpan(mContext, newSpannableString, R.style.newlive_chatMsgStyle10))
            }
        }

        // Builds the emoji-rendered content and remembers the icon found in it for the prefix image
        private fun getSpannableString(msg: MessageEntity, mContext: Context): SpannableString {
            val content = msg.content
            // isClickFacePop picks the renderer: when true, Tools.getEmojiString at size 16f,
            // otherwise EmojiTool's shared instance at size 20; the first takes the size as a
            // Float and the second as an Int.
            val newSpannableString =
                if (msg.isClickFacePop) Tools.getEmojiString(
                    mContext,
                    content,
                    16f
                ) else EmojiTool.getInstance().getEmojiString(mContext, content, 20)
            // The icon id comes from the first-stage emoji string, not from the getNewSpannable
            // result, and it is stored in the shared field rather than returned, which is why
            // callers read drawableId after this call.
            drawableId = Tools.getIconFromPattern(mContext,newSpannableString)
            // The caller gets the getNewSpannable result built from the emoji string and appends
            // it as the message body after the label.
            return Tools.getNewSpannable(mContext,newSpannableString)
        }
    }
}
