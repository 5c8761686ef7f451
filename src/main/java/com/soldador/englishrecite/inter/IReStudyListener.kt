/*
 * Single-method callback, onReStudy, taking no arguments and returning nothing.
 */
package com.soldador.englishrecite.inter

interface IReStudyListener{
    fun onReStudy()
}
