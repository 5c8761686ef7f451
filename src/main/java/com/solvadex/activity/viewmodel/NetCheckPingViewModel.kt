/*
 * Pings the given address on the IO dispatcher and republishes each PingBean the Ping listener
 * reports through read-only LiveData, so observers cannot write results.
 */
package com.solvadex.activity.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solvadex.net.netcheck.Ping
import com.solvadex.net.netcheck.PingBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NetCheckPingViewModel : ViewModel() {
    private val _pingResponse = MutableLiveData<PingBean>()
    val pingResponse: LiveData<PingBean> = _pingResponse


    fun ping(url: String) {
        viewModelScope.launch(Dispatchers.IO) {
            Ping(30, 5, url).ping(object : Ping.OnPingListener {
                override fun onPing(pingBean: PingBean?) {
                    launch(Dispatchers.Main) {
                        // A null PingBean from the listener is posted as is, so observers must
                        // handle null.
                        _pingResponse.postValue(pingBean)
                    }
                }
            })
        }
    }
}
