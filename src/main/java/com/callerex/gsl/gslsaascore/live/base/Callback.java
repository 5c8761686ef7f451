/*
 * Declares the six callbacks a live room reports through: received messages, message bans, hand
 * status, line status, and loading and error visibility.
 */
package com.callerex.gsl.gslsaascore.live.base;

public interface Callback {

     void onRecieveMsg(String type, String nickname, String avatar, String message);

     void onBanMsg(boolean needToast);

     void onHandStatus(String status);

     void onLineStatus(boolean lineStatus);

     void onLoadingShow(boolean show);

     void onErrorShow(boolean show);
}
