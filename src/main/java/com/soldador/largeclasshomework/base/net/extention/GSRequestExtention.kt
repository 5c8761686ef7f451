/*
 * Declares an empty singleton object with no members or state.
 */
package com.soldador.largeclasshomework.base.net.extention

object GSRequestExtention
