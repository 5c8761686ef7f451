/*
 * Gives JS access to the app's SVProgressHUD, using the Weex instance's context on the UI thread.
 * Info and success messages share the success style, error messages use the error style, and
 * showMessageHUD chooses between a plain spinner and a spinner with text.
 */
package soldador.com.learn.weexmodule;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import soldador.com.learn.util.SVProgressHUD;

public class SoldadorMBP extends WXModule {
    @JSMethod(uiThread = true)
    public void showInfoHUD(String string) {
        // Uses the same success style as showSuccessHUD.
        SVProgressHUD.showSuccessWithStatus(mWXSDKInstance.getContext(), string);
    }

    @JSMethod(uiThread = true)
    public void showSuccessHUD(String string) {

        SVProgressHUD.showSuccessWithStatus(mWXSDKInstance.getContext(), string);
    }

    @JSMethod(uiThread = true)
    public void showErrorHUD(String string) {
        SVProgressHUD.showErrorWithStatus(mWXSDKInstance.getContext(), string);
    }

    @JSMethod(uiThread = true)
    public void showMessageHUD(String string) {
        // A string that fastjson parses to null is shown as error text. A JSON object whose msg is
        // "" shows a plain spinner; any other msg, including a missing one (null), shows as text
        // on a black mask.
        JSONObject json = JSONObject.parseObject(string);
        if (json == null) {
            SVProgressHUD.showErrorWithStatus(mWXSDKInstance.getContext(), string);
        }else{
            String msg = json.getString("msg");
            if("".equals(msg)){
                SVProgressHUD.show(mWXSDKInstance.getContext());
            }else{
                SVProgressHUD.showWithProgress(mWXSDKInstance.getContext(),msg,SVProgressHUD.SVProgressHUDMaskType.Black);
            }
        }
    }

    @JSMethod(uiThread = true)
    public void showClickableMessageHUD(String string) {
        // The argument is ignored, and a plain spinner is shown.
        SVProgressHUD.show(mWXSDKInstance.getContext());
    }

    @JSMethod(uiThread = true)
    public void hideHUD() {
        // Dismisses whatever HUD is currently showing for this context.
        SVProgressHUD.dismiss(mWXSDKInstance.getContext());
    }
}
