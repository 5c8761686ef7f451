package com.callerex.gsl.common.express

import android.os.Build
import com.callerex.gsl.common.GslCommon
import com.callerex.gsl.common.express.alilog.AliLogReport
import com.callerex.gsl.common.express.express.GslExpress
import com.callerex.gsl.common.utils.gson
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 埋点：每个事件带上公共参数（用户、房间、版本、引擎），交给数据快递，由快递批量 POST 到
 * [AliLogReport.aliyunLogUrl]（{"logs":[…]}）。黑名单中的机型不记埋点
 */
object GslBuriedPointExpress {
    val commonParamMap: MutableMap<String, Any?> = ConcurrentHashMap()

    @Volatile
    private var engineType: String = ""

    private val client by lazy { OkHttpClient() }

    private val cache = CopyOnWriteArrayList<GslExpress.Deliverable>()

    init {
        GslExpress.setCollector(object : GslExpress.Collector {
            override fun put(deliverable: GslExpress.Deliverable) {
                if (cache.size >= GslExpress.freeToSize) cache.removeAt(0)
                cache.add(deliverable)
            }

            override fun peek(max: Int): List<GslExpress.Deliverable> = cache.take(max)

            override fun remove(deliverable: List<GslExpress.Deliverable>) {
                cache.removeAll(deliverable)
            }

            override fun freeToSize(size: Int) {
                while (cache.size > size) cache.removeAt(0)
            }
        }).setWorker(object : GslExpress.Worker {
            override fun deliverable(): Boolean = AliLogReport.aliyunLogUrl.isNotEmpty()

            override fun deliver(data: List<GslExpress.Deliverable>): Boolean {
                val body = data.joinToString(",", "{\"logs\":[", "]}") { it.serialize() }
                val request = Request.Builder().url(AliLogReport.aliyunLogUrl)
                    .post(RequestBody.create(MediaType.parse("application/json"), body)).build()
                client.newCall(request).execute().use { return it.isSuccessful }
            }
        })
    }

    fun setEngineType(type: String) {
        engineType = type
    }

    fun post(mod: String, event: String, vararg attrs: Pair<String, Any?>) {
        post(mod, event, attrs.toMap())
    }

    fun post(mod: String, event: String, attrs: Map<String, Any?>) {
        if (GslCommon.buriedPointBlackList.contains(Build.MODEL)) return
        val point = LinkedHashMap<String, Any?>(commonParamMap)
        point["mod"] = mod
        point["event"] = event
        point["engine"] = engineType
        point["time"] = System.currentTimeMillis()
        attrs.forEach { (k, v) -> point[k] = v?.toString() }
        GslExpress.post(Point(gson.toJson(point)))
    }

    private class Point(private val json: String) : GslExpress.Deliverable {
        override fun serialize(): String = json
        override fun toString(): String = json
    }
}
