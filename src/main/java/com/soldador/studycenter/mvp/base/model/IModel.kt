/*
 * Models load list data through a suspend call, so callers need a coroutine.
 */
package com.soldador.studycenter.mvp.base.model

import com.soldador.studycenter.data.HttpResponseParse

interface IModel<T> {
    suspend fun getListInfo(): HttpResponseParse<T>
}
