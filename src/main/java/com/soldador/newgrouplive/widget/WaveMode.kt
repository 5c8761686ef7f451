package com.soldador.newgrouplive.widget

/**
 * Direction the waves move, either vertical or horizontal.
 */
enum class WaveMode {
    /**
     * vertical waves.
     */
    UP_DOWN,

    /**
     * horizontal waves.
     */
    LEFT_RIGHT
}
