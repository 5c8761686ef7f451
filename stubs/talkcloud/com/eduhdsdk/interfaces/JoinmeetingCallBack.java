// Stand-in for the TalkCloud classroom SDK (com.eduhdsdk): result of joining a room (0 = joined).
package com.eduhdsdk.interfaces;

public interface JoinmeetingCallBack {
    void callBack(int code);
}
