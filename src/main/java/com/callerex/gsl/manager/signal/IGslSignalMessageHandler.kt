/*
 * Splits raw signal strings of the form type|value at the first '|' and routes the value to
 * handlers chosen by the integer type. The companion functions call a handler's parseMessage to
 * turn the value into a GslSignalMessage, then pass that message to onMessage. The lambda-based
 * handle turns malformed input or failures into a null result. The handler-based handle and
 * handles raise GslException instead.
 */
package com.callerex.gsl.manager.signal

import com.callerex.gsl.common.GslException
import org.json.JSONException

/**
 * description :<消息处理接口>
 *
 */
interface IGslSignalMessageHandler<T : GslSignalMessage<*>> {

    /**
     * 消息处理
     * @param message: 需要处理的信息
     */
    @Throws(JSONException::class)
    fun parseMessage(message: String): T

    /**
     * 消息回调
     * @param message: 处理后的消息
     */
    @Throws(JSONException::class)
    fun onMessage(message: T)

    companion object {

        /**
         * 消息处理
         * @param src 需要处理的信息
         * @param handler 消息处理器
         * @param T 处理后的消息类型，src格式为 type|value，type为int, 且type的值在handler中包含处理，返回对应的消息，
         * 否则返回null
         */
        fun <T> handle(src: String?, handler: (type: Int, value: String) -> T?): T? {
            // Stays null on every early return below, so null means the input was malformed, the
            // handler failed, or the handler itself returned null.
            var result: T? = null
            src ?: return result
            // The first '|' splits type from value; for "2010101|a|b" the type is 2010101 and the
            // value is "a|b".
            val separatorIndex = src.indexOf("|")
            src.indexOf("|")
                .takeIf { it != -1 }
                ?: return result
            var type: Int? = null

            // A non-numeric prefix such as "abc|x" gives a null type, and the function returns
            // null.
            src.substring(0, separatorIndex).toIntOrNull().let { type = it }
            type ?: return result
            val value = src.substring(separatorIndex + 1)
            // Any exception from the handler is swallowed, leaving result null.
            try {
                result = handler(type!!, value)
            } catch (e: Exception) {
                // 处理失败时返回null
            }
            return result
        }

        /**
         * 消息处理
         * @param src 需要处理的信息
         * @param handlerGetter 提供返回一个处理器
         * @param T 处理器类型，src格式为 type|value，type为int，按type获取处理器进行处理。
         */
        fun <T : IGslSignalMessageHandler<GslSignalMessage<*>>?> handle(
            src: String, handlerGetter: (type: Int) -> T?
        ) {
            val separatorIndex = src.indexOf("|")
            // Unlike the lambda variant, input with no '|' is an error rather than a null result.
            src.indexOf("|")
                .takeIf { it == -1 }
                ?.let {
                    throw GslException("消息数据异常:$src")
                }

            val type = src.substring(0, separatorIndex).toIntOrNull()
                ?: throw GslException("消息类型异常:$src")

            val value = src.substring(separatorIndex + 1)

            // A null handler for the type drops the message without any error.
            handlerGetter(type)?.let {
                try {
                    val message: GslSignalMessage<*> = it.parseMessage(value)
                    it.onMessage(message)
                } catch (e: Exception) {
                    // Parse and callback failures are both wrapped with code -1, keeping the
                    // cause.
                    throw GslException(-1, "消息解析异常", e)
                }
            }
        }

        /**
         * 消息处理
         * @param src 需要处理的信息
         * @param handlerGetter 获取消息处理器
         * @param T 处理器类型，src格式为 type|value，type为int，在type相同的的handler内，挨个执行处理回调方法。
         */
        fun <T : IGslSignalMessageHandler<*>?> handles(
            src: String, handlerGetter: (type: Int) -> List<T>?
        ) {
            val separatorIndex = src.indexOf("|")
            src.indexOf("|")
                .takeIf { it == -1 }
                ?.let {
                    throw GslException("消息数据异常:$src")
                }

            val type = src.substring(0, separatorIndex).toIntOrNull()
                ?: throw GslException("消息类型异常:$src")

            val value = src.substring(separatorIndex + 1)

            // Handlers run in list order; an empty or null list does nothing.
            handlerGetter(type)?.let {
                it.iterator()
                    .forEach { handler ->
                        try {
                            @Suppress("UNCHECKED_CAST")
                            val messageHandler = handler as IGslSignalMessageHandler<GslSignalMessage<*>>
                            val message = messageHandler.parseMessage(value)
                            // originalMessage receives the full src, type prefix included, before
                            // onMessage sees it.
                            message.originalMessage = src
                            messageHandler.onMessage(message)
                        } catch (e: Exception) {
                            // Rethrowing ends the loop, so later handlers for the same type are
                            // skipped.
                            throw GslException(-1, "消息解析异常", e)
                        }
                    }
            }
        }
    }
}
