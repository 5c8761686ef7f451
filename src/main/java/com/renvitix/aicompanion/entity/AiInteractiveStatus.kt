/*
 * The two states an interactive event can report: started or stopped.
 */
package com.renvitix.aicompanion.entity

enum class AiInteractiveStatus{
    START,
    STOP
}
