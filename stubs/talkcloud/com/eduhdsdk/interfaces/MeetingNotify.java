// Stand-in for the TalkCloud classroom SDK (com.eduhdsdk): room events the app listens to.
package com.eduhdsdk.interfaces;

public interface MeetingNotify {
    void onKickOut(int reason);

    void onWarning(int code);

    void onClassBegin();

    void onClassDismiss();
}
