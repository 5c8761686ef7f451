package com.soldador.newgrouplive.ui.event;

/**
 * An EventBus message telling that a server request for an action failed.
 */
public class ServerErrorEvent {

    private final String action;
    private final int errType;
    private final String errMsg;

    public ServerErrorEvent(String action, int errType, String errMsg) {
        this.action = action;
        this.errType = errType;
        this.errMsg = errMsg;
    }

    public String getAction() {
        return action;
    }

    public int getErrType() {
        return errType;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
