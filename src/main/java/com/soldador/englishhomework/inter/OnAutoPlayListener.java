package com.soldador.englishhomework.inter;

/**
 * 自动播放管理器监听
 */
public interface OnAutoPlayListener {
    /**
     * 下一轮
     */
    void onNext(int currentId);
}
