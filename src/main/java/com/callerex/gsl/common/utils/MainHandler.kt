package com.callerex.gsl.common.utils

import android.os.Handler
import android.os.Looper

/**
 * 主线程 Handler
 */
val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
