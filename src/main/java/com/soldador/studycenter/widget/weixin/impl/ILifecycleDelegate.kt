package com.soldador.studycenter.widget.weixin.impl

import androidx.lifecycle.DefaultLifecycleObserver

/** A helper that follows the lifecycle of the screen it is added to as an observer. */
interface ILifecycleDelegate : DefaultLifecycleObserver
