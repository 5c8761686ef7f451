/*
 * Traces the route to the given address on the IO dispatcher and forwards each TraceRouteBean the
 * listener reports to observers through read-only LiveData.
 */
package com.solvadex.activity.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solvadex.net.netcheck.TraceRoute
import com.solvadex.net.netcheck.TraceRouteBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NetCheckTraceRouteViewModel : ViewModel() {
    private val _traceRouteResponse = MutableLiveData<TraceRouteBean>()
    val traceRouteResponse: LiveData<TraceRouteBean> = _traceRouteResponse


    fun traceRoute(url: String) {
        viewModelScope.launch(Dispatchers.IO) {
            TraceRoute(url).traceRoute(object : TraceRoute.OnTraceRouteListener {
                override fun onTraceRoute(traceRouteBean: TraceRouteBean?) {
                    // setValue requires the main thread. This child coroutine belongs to
                    // viewModelScope, so it is cancelled when the ViewModel is cleared.
                    launch(Dispatchers.Main) {
                        _traceRouteResponse.value = traceRouteBean
                    }
                }
            })
        }
    }
}
