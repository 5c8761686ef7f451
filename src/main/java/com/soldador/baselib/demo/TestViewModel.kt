/*
 * Demo view model whose login passes the teacher login call and testResult to the base request
 * helper.
 */
package com.soldador.baselib.demo

import androidx.lifecycle.MutableLiveData
import com.soldador.baselib.demo.api.teacher.teacherApiService
import com.soldador.baselib.net.base.BaseViewModel
import com.soldador.baselib.net.base.ResultState
import com.soldador.baselib.net.base.request

class TestViewModel:BaseViewModel() {

    var testResult = MutableLiveData<ResultState<String>>()

    fun login(){
        request(
            { teacherApiService.teacherLogin() },
            testResult)
    }
    
}
