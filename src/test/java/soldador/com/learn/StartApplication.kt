package soldador.com.learn

import appserver.AppServer
import appserver.DtlivePaths
import com.soldador.axxdtlive.activity.liveroom.DTBaseActivity
import com.soldador.online.elk_log.OnlineBuriedPointReportWorker
import soldador.com.learn.application.AppConfigManager
import soldador.com.learn.application.WeexApplication

/**
 * The program's Application as the start command runs it: the server replacement is up and the settings
 * that point the program at it (the mock server, the log collector, the live room's socket) are saved before the program's own
 * start, as a tester saves them before launching, so that no request of the start goes to a real host.
 */
class StartApplication : WeexApplication() {
    override fun initInMainThread() {
        server = AppServer.start()
        AppConfigManager().updateMockServerIp(server.address())
        OnlineBuriedPointReportWorker.HOST = server.address()
        DTBaseActivity.WS_ROUTE = DtlivePaths.roomSocket(server)
        super.initInMainThread()
    }

    companion object {
        lateinit var server: AppServer
    }
}
