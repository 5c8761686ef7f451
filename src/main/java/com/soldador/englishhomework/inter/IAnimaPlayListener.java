package com.soldador.englishhomework.inter;

/**
 * 动画播放监听类
 */
public interface IAnimaPlayListener {
    /**
     * 动画播放结束
     */
    void onPlayAnimationEnd();
}
