package com.callerex.gsl.gsl_saas.live.bean;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.callerex.gsl.gsl_saas.BR;
import com.callerex.gsl.manager.room.GslRoomManager;
import com.callerex.gsl.manager.room.constant.GslRoomState;

/**
 * 直播间首页的界面状态：房间状态（进房时即房间管理所知的状态）、课程类型、全屏与布局模式、IM 区（标签、禁言、私聊、草稿）；
 * 每次改动通知绑定的布局刷新
 */
public class GslHomeDataObs extends BaseObservable {
    private GslRoomState roomState = GslRoomManager.getInstance().getRoomState();
    private int classType;
    private boolean fullScreen;
    private boolean hideIMArea;
    private String roomInfo = "";
    private boolean selectTabIm = true;
    private boolean imTabEnable = true;
    private boolean roomMute;
    private boolean sendPrivate;
    private String inputText = "";
    private int layoutMode = 3;
    private boolean inputClosed;
    private boolean mediaFlow;

    @Bindable
    public GslRoomState getRoomState() {
        return roomState;
    }

    public void setRoomState(GslRoomState roomState) {
        this.roomState = roomState;
        notifyPropertyChanged(BR.roomState);
    }

    @Bindable
    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
        notifyPropertyChanged(BR.classType);
    }

    @Bindable
    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        notifyPropertyChanged(BR.fullScreen);
    }

    @Bindable
    public boolean isHideIMArea() {
        return hideIMArea;
    }

    public void setHideIMArea(boolean hideIMArea) {
        this.hideIMArea = hideIMArea;
        notifyPropertyChanged(BR.hideIMArea);
    }

    @Bindable
    public String getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(String roomInfo) {
        this.roomInfo = roomInfo;
        notifyPropertyChanged(BR.roomInfo);
    }

    @Bindable
    public boolean isSelectTabIm() {
        return selectTabIm;
    }

    public void setSelectTabIm(boolean selectTabIm) {
        this.selectTabIm = selectTabIm;
        notifyPropertyChanged(BR.selectTabIm);
    }

    @Bindable
    public boolean isImTabEnable() {
        return imTabEnable;
    }

    public void setImTabEnable(boolean imTabEnable) {
        this.imTabEnable = imTabEnable;
        notifyPropertyChanged(BR.imTabEnable);
    }

    @Bindable
    public boolean isRoomMute() {
        return roomMute;
    }

    public void setRoomMute(boolean roomMute) {
        this.roomMute = roomMute;
        notifyPropertyChanged(BR.roomMute);
    }

    @Bindable
    public boolean isSendPrivate() {
        return sendPrivate;
    }

    public void setSendPrivate(boolean sendPrivate) {
        this.sendPrivate = sendPrivate;
        notifyPropertyChanged(BR.sendPrivate);
    }

    @Bindable
    public String getInputText() {
        return inputText;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
        notifyPropertyChanged(BR.inputText);
    }

    @Bindable
    public int getLayoutMode() {
        return layoutMode;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        notifyPropertyChanged(BR.layoutMode);
    }

    @Bindable
    public boolean getInputClosed() {
        return inputClosed;
    }

    public void setInputClosed(boolean inputClosed) {
        this.inputClosed = inputClosed;
        notifyPropertyChanged(BR.inputClosed);
    }

    @Bindable
    public boolean isMediaFlow() {
        return mediaFlow;
    }

    public void setMediaFlow(boolean mediaFlow) {
        this.mediaFlow = mediaFlow;
        notifyPropertyChanged(BR.mediaFlow);
    }
}
