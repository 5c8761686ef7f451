/*
 * Holds an evaluation score as its overall value, kept as a string.
 */
package com.renvitix.lightlesson.util.chivox

data class ScoreBean(var overall: String = "")
