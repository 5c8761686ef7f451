/*
 * Router-provided application service that starts the app's libraries; init does nothing, so all
 * startup work happens in initApplicationSDK.
 */
package soldador.com.learn.route

import android.content.Context

import com.soldador.axxolcomm.utils.UtilsInitializer
import com.soldador.routerservice.stu.application.IAxxStuApplicationService
import com.soldador.webresource_uploader.WebResourceUploader
import com.solvadex.base.GSBaseApplication
import com.solvadex.base.log.LogUtil
import com.solvadex.utils.FileUtil
import com.brararel.SDKConfig

class ApplicationModuleService : IAxxStuApplicationService {
    override fun init(mContext: Context?) {
    }

    override fun initApplicationSDK() {
        LogUtil.e("initApplicationSDK")
        // Starts four pieces in a fixed sequence: library setup, common utils with the base
        // application, SDK setup, then the web resource uploader with the H5 and RN directories.
        SDKConfig.initLib()
        // comm lib
        UtilsInitializer.init(GSBaseApplication.getApplication(), false, "0")
        SDKConfig.initSdk()
        WebResourceUploader.init(
            false,
            FileUtil.getH5ResourceDir(),
            FileUtil.getRnResourceDir()
        )
    }
}
