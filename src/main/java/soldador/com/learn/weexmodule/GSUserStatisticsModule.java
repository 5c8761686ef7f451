/*
 * Sends a statistics event from JS through AliSta, together with the student info stored as JSON
 * under "data" in the "userInfo" preferences. The last page code sent is kept in Constants.rpad
 * across calls, so repeats of certain codes are dropped.
 */
package soldador.com.learn.weexmodule;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import soldador.com.learn.application.Constants;
import soldador.com.learn.bean.StudentInfo;
import soldador.com.learn.util.AliSta;

/**
 * 用户统计数据
 */
public class GSUserStatisticsModule extends WXModule {
    public JSCallback callback;
    private Activity mContext;

    @JSMethod(uiThread = false)
    public void gsSend(String params, JSCallback callback){
        // The instance context must be an Activity, because it is cast to one here.
        mContext = (Activity) mWXSDKInstance.getContext();
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String studentInfo = sharedPreferences.getString("data","");

        Gson mGson = new Gson();
        // If nothing is stored, Gson returns null for the empty string, and that null StudentInfo
        // is passed to AliSta as is.
        StudentInfo Student = mGson.fromJson(studentInfo,  StudentInfo.class);

        JSONObject jsonObject  = JSONObject.parseObject(params);

        final String pad = jsonObject.getString("pad");
        // An event is skipped only when pad is one of the four listed codes and equals the last
        // code sent. For example, two "as101" events in a row send once, while any other pad, null
        // included, always sends; a null pad short-circuits before pad.equals is reached.
        if (!("as101".equals(pad) || "as201".equals(pad) || "as301".equals(pad) || "as401".equals(pad)) || !pad.equals(Constants.rpad)){
            // The event carries the previous code under "rapd", and rpad is updated to the current
            // code only after sending.
            jsonObject.put("rapd",Constants.rpad);

            AliSta.sendAli(mContext,Student,jsonObject.toJSONString());

            Constants.rpad=pad;
        }
    }

}
