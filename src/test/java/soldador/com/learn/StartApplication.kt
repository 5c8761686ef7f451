package soldador.com.learn

import appserver.AppServer
import appserver.DtlivePaths
import com.soldador.axxdtlive.activity.liveroom.DTBaseActivity
import com.soldador.online.elk_log.OnlineBuriedPointReportWorker
import com.tencent.smtt.sdk.QbSdk
import soldador.com.learn.application.AppConfigManager
import soldador.com.learn.application.WeexApplication

/**
 * The program's Application as the start command runs it: the server replacement is up and the settings
 * that point the program at it (the mock server, the log collector, the live room's socket and its overlay pages) are saved before the program's own
 * start, as a tester saves them before launching, so that no request of the start goes to a real host.
 * The X5 SDK, which the start sets up (LClassHomeworkSdkConfig), is told by its own setting
 * (QbSdk.KEY_SET_SENDREQUEST_AND_UPLOAD) to send no request and upload nothing: it asks its vendor's
 * host for a kernel otherwise, and its WebView runs on the system one here anyway.
 */
class StartApplication : WeexApplication() {
    override fun initInMainThread() {
        server = AppServer.start()
        AppConfigManager().updateMockServerIp(server.address())
        OnlineBuriedPointReportWorker.HOST = server.address()
        QbSdk.initTbsSettings(hashMapOf<String, Any>(QbSdk.KEY_SET_SENDREQUEST_AND_UPLOAD to "false"))
        DTBaseActivity.WS_ROUTE = DtlivePaths.roomSocket(server)
        DTBaseActivity.H5_ROUTE = DtlivePaths.overlayPages(server)
        DTBaseActivity.AI_H5_ROUTE = DtlivePaths.overlayPages(server)
        super.initInMainThread()
    }

    companion object {
        lateinit var server: AppServer
    }
}
