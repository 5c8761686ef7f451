package com.solvadex.utils.update;

/**
 * 只检查原生安装包更新的监听：没有新版本时回调 onNoUpdate，有新版本时每次都弹框（不限一天一次）。
 */
public interface IOnlyCheckNAUpdate extends IResUpdateListener {
    void onNoUpdate();
}
