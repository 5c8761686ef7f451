package com.callerex.gsl.manager.signal;

import java.util.List;

/**
 * 信令消息。在信令通道上，一条消息写作 "type|json"，json 即本对象（body 为字符串或对象）
 *
 * @param <T> 消息体类型
 */
public class GslSignalMessage<T> {
    private int type;
    private String code;
    private int version;
    private T body;
    private GslSignalMessageScope scope = GslSignalMessageScope.ROOM;
    private String sendUserId;
    private String sendUserName;
    private int sendUserRole;
    private long sendTime;
    /** 回放中：录下时的绝对时间（毫秒） */
    private transient long receiveTime;
    private List<String> receiveUserList;
    private transient String originalMessage;

    public GslSignalMessage() {
    }

    public GslSignalMessage(int type) {
        this.type = type;
    }

    public GslSignalMessage(int type, int version, T body) {
        this.type = type;
        this.version = version;
        this.body = body;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    public GslSignalMessageScope getScope() {
        return scope;
    }

    public void setScope(GslSignalMessageScope scope) {
        this.scope = scope;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public int getSendUserRole() {
        return sendUserRole;
    }

    public void setSendUserRole(int sendUserRole) {
        this.sendUserRole = sendUserRole;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public List<String> getReceiveUserList() {
        return receiveUserList;
    }

    public void setReceiveUserList(List<String> receiveUserList) {
        this.receiveUserList = receiveUserList;
    }

    public String getOriginalMessage() {
        return originalMessage;
    }

    public void setOriginalMessage(String originalMessage) {
        this.originalMessage = originalMessage;
    }

    @Override
    public String toString() {
        return "GslSignalMessage{type=" + type + ", code='" + code + "', scope=" + scope + ", sendUserId='" + sendUserId + "', body=" + body + "}";
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }
}
