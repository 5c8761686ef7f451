/*
 * Starts the Weex engine for the application with a custom image adapter and WebSocket adapter
 * factory. It then registers the app's native modules under the names scripts use to call them,
 * and one component named gsweb. All registrations share one try block, so a WXException from one
 * registration is printed and the registrations after it are skipped.
 */
package soldador.com.learn.util;

import android.app.Application;

import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import soldador.com.learn.weexadapter.WeexImgAdapter;
import soldador.com.learn.weexadapter.WeexWebSocketAdapter;
import soldador.com.learn.weexcomponent.WXGSWeb;
import soldador.com.learn.weexmodule.GSModalUIModule;
import soldador.com.learn.weexmodule.GSUserStatisticsModule;
import soldador.com.learn.weexmodule.SoldadorAudioModule;
import soldador.com.learn.weexmodule.SoldadorJsBundleCheckModule;
import soldador.com.learn.weexmodule.SoldadorMBP;
import soldador.com.learn.weexmodule.SoldadorNavigatorModule;
import soldador.com.learn.weexmodule.SoldadorPictureModule;
import soldador.com.learn.weexmodule.SoldadorStudentModule;
import soldador.com.learn.weexmodule.SoldadorVideoModule;
import soldador.com.learn.weexmodule.WXGSRuntimeModule;

public class GSWeexUtil {
    /**
     * 初始化Weex并注册自定义模块和组件
     *
     * @param application
     */
    public static void initWeex(Application application) {
        // The adapters are set in InitConfig, which must be built before initialize receives it.
        InitConfig config=new InitConfig.Builder().setImgAdapter(new WeexImgAdapter()).setWebSocketAdapterFactory(new WeexWebSocketAdapter()).build();
        WXSDKEngine.initialize(application,config);
        try {
            //自定义的模块
            WXSDKEngine.registerModule("gsruntime", WXGSRuntimeModule.class);
            WXSDKEngine.registerModule("gsnavigator", SoldadorNavigatorModule.class);
            WXSDKEngine.registerModule("student", SoldadorStudentModule.class);
            WXSDKEngine.registerModule("mbp", SoldadorMBP.class);
            WXSDKEngine.registerModule("gspicture", SoldadorPictureModule.class);
            WXSDKEngine.registerModule("audio", SoldadorAudioModule.class);
            WXSDKEngine.registerModule("video", SoldadorVideoModule.class);
            WXSDKEngine.registerModule("gsuserstatistics", GSUserStatisticsModule.class);
            WXSDKEngine.registerModule("modal", GSModalUIModule.class);
            WXSDKEngine.registerModule("jscheck", SoldadorJsBundleCheckModule.class);

            //注册了一个名为gsweb的组件
            WXSDKEngine.registerComponent("gsweb", WXGSWeb.class,true);

        } catch (WXException e) {
            e.printStackTrace();
        }
    }



}
