/*
 * Selects which state setEmptyStatus shows: no network or no data.
 */
package com.renvitix.aicompanion.ui

enum class EmptyType{
    NO_NET,EMPTY_DATA,
}
