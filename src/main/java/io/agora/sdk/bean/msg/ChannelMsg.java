package io.agora.sdk.bean.msg;

/**
 * 频道消息：type 为空是普通聊天，"CMD" 是全班指令，"inter" 带答题内容；account 是发送者。
 */
public class ChannelMsg {
    public String type;
    public String msg;
    public String account;
}
