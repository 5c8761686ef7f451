/*
 * Single-method callback signalling that an animation has finished playing.
 */
package com.soldador.englishrecite.inter;

public interface IAnimaPlayListener {
    // 动画播放结束
    void onPlayAnimationEnd();
}
