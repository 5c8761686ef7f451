package com.dalnora

import android.widget.ListView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.aliyun.sls.android.sdk.SLSDatabaseManager
import com.brararel.base.TestSTApplication
import com.dalnora.bi.BiLogActivity
import com.soldador.routerservice.common.bi.IAxxBiLogService
import com.soldador.routerservice.common.bi.callback.AxxCommonAnalysisDataTrackCallBack
import com.soldador.routerservice.common.bi.callback.AxxCommonPhoneNumCallBack
import com.soldador.routerservice.common.bi.callback.AxxCommonProjectNameCallBack
import com.soldador.routerservice.common.bi.callback.AxxCommonUserIdCallBack
import com.solvadex.routers.AxxRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.dalnora.log.GSLogUtil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import soldador.com.learn.R

@RunWith(RobolectricTestRunner::class)
@Config(application = TestSTApplication::class)
class AxxBiLogServiceTest {

    @Test
    fun aPageLogIsStoredForUploadAndListedByTheViewer() {
        val service = AxxRouter.getService(IAxxBiLogService::class.java)
        service.build(RuntimeEnvironment.getApplication(), "6.19.21", true, false, "device-1", "", "",
            object : AxxCommonProjectNameCallBack {
                override fun projectName() = "axxStudentApp"
            },
            object : AxxCommonAnalysisDataTrackCallBack {
                override fun <T> jsonToObject(json: String, clazz: Class<T>): T? = JSON.parseObject(json, clazz)
            },
            object : AxxCommonUserIdCallBack {
                override fun getUserId() = "u1"
            },
            object : AxxCommonPhoneNumCallBack {
                override fun getPhoneNum() = ""
            })

        // the viewer's list holds this run's page logs only: those of screens of earlier tests go
        GSLogUtil.clearLogs()
        service.collectPageLog("XSD_001", "")

        val stored = SLSDatabaseManager.getInstance().queryRecordFromDB()
        assertTrue(stored.any { it.store == "user-log" && JSON.parseObject(it.jsonString).toString().contains("XSD_001") })

        val viewer = Robolectric.buildActivity(BiLogActivity::class.java).setup().get()
        val list = viewer.findViewById<ListView>(R.id.lv_items)
        // the store is the process's: earlier tests' logs may stand beside this one
        val row = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
            .first { it.findViewById<TextView>(R.id.pageId).text.toString() == "页面ID：XSD_001" }
        assertEquals("页面ID：XSD_001", row.findViewById<TextView>(R.id.pageId).text.toString())
        assertEquals("页面：首页", row.findViewById<TextView>(R.id.pageName).text.toString())
    }
}
