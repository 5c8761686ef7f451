/*
 * Defines the two reasons a screen can be empty: no network or no data.
 */
package com.renvitix.lightlesson.ui

enum class EmptyType {
    /**
     * 没网络
     */
    NO_NET,

    /**
     * 没数据
     */
    EMPTY_DATA
}
