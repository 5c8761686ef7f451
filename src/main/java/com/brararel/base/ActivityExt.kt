/*
 * Helpers that turn a ResultState into success or error callbacks, build JSON request bodies for
 * view models, convert dp to pixels and load rounded images with Glide. The two parseState
 * versions behave the same way and differ only in whether they extend an Activity or a Fragment.
 */
package com.brararel.base

import android.app.Activity
import android.graphics.Bitmap
import android.content.res.Resources
import android.util.TypedValue
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.soldador.baselib.net.base.AppException
import com.soldador.baselib.net.base.BaseViewModel
import com.soldador.baselib.net.base.ResultState
import com.google.gson.Gson

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

fun <T : Any> Activity.parseState(resultState: ResultState<T>, onSuccess: (T) -> Unit, onError: ((AppException) -> Unit)? = null) {
    // Success passes its data to onSuccess, and Error passes its AppException to onError only if
    // one was given. Any other state is ignored.
    when (resultState) {
        is ResultState.Success -> {
            onSuccess(resultState.data)
        }
        is ResultState.Error -> {
            onError?.invoke(resultState.error)

        }
        else -> {}
    }
}


fun <T : Any> Fragment.parseState(resultState: ResultState<T>, onSuccess: (T) -> Unit, onError: ((AppException) -> Unit)? = null) {
    // Same dispatch as the Activity version, so a fragment and its activity can handle a result
    // the same way.
    when (resultState) {
        is ResultState.Success -> {
            onSuccess(resultState.data)
        }
        is ResultState.Error -> {
            onError?.invoke(resultState.error)

        }
        else -> {}
    }
}

/**
 * 请求体创建扩展函数
 */
fun BaseViewModel.createJsonRequest(params: HashMap<String, String>): RequestBody {
    val json = JSONObject()
    // Each map entry becomes a JSON string field, so every value is sent as text. Field order
    // follows the HashMap's iteration order.
    for ((key, value) in params) {
        json.put(key, value)
    }
    return RequestBody.create(MediaType.parse("application/json"), json.toString())
}

fun BaseViewModel.createJsonRequestBody(objc:Any): RequestBody {
    // A new Gson instance serializes the whole object for each call, and the result is sent as an
    // application/json body.
    return RequestBody.create(MediaType.parse("application/json"), Gson().toJson(objc))
}

fun Float.getDp():Float{
   // DIP conversion multiplies by the system screen density. For example, 8f on a device with
   // density 2.0 gives 16f pixels.
   return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this, Resources.getSystem().displayMetrics)

}

fun ImageView.loadImage2Round(url: String, roundSize: Int) {
    // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped bitmap. Glide's
    // RoundedCorners reads roundSize in pixels.
    Glide.with(context)
        .load(url)
        .apply(RequestOptions().centerCrop()
            .transform(MultiTransformation<Bitmap>(CenterCrop(), RoundedCorners(roundSize))))
        .into(this)
}
