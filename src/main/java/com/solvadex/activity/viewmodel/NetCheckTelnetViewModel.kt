/*
 * Opens connections to the given host on the IO dispatcher and exposes each TelnetBean the
 * listener reports as read-only LiveData.
 */
package com.solvadex.activity.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solvadex.net.netcheck.Telnet
import com.solvadex.net.netcheck.TelnetBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NetCheckTelnetViewModel : ViewModel() {
    private val _telnetResponse = MutableLiveData<TelnetBean>()
    val telnetResponse: LiveData<TelnetBean> = _telnetResponse


    fun telnet(url: String) {
        viewModelScope.launch(Dispatchers.IO) {
            Telnet(url)
                .apply {
                    // Ports 80 and 443 (the standard HTTP and HTTPS ports) are added before telnet
                    // is called, so the check covers both.
                    addPort(80)
                    addPort(443)
                }
                .telnet(object : Telnet.OnTelnetListener {
                    override fun onTelneting(telnetBean: TelnetBean?) {
                        launch(Dispatchers.Main) {
                            // setValue must run on the main thread, hence the switch to
                            // Dispatchers.Main; null beans pass through unchanged.
                            _telnetResponse.value = telnetBean
                        }
                    }
                })
        }
    }
}
