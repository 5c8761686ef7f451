// Stand-in for the Weex SDK's (com.taobao.weex) navigator bar setter: the host activity answers the
// JS navigator's push/pop and title-bar calls. The methods are those the project's host implements.
package com.taobao.weex.appfram.navigator;

import com.taobao.weex.bridge.JSCallback;

public interface IActivityNavBarSetter {
    boolean push(String param, JSCallback callback);

    boolean pop(String param);

    boolean setNavBarRightItem(String param, JSCallback callback);

    boolean setNavBarRightButton(String param, JSCallback callback);

    boolean clearNavBarRightItem(String param);

    boolean setNavBarLeftItem(String param, JSCallback callback);

    boolean setNavBarLeftButton(String param, JSCallback callback);

    boolean clearNavBarLeftItem(String param);

    boolean setNavBarMoreItem(String param);

    boolean clearNavBarMoreItem(String param);

    boolean setNavBarTitle(String param);

    boolean setNavBarTitle(String param, JSCallback callback);

    boolean setNavBarHidden(String param, JSCallback callback);

    boolean setNavBarBackgroundColor(String param, JSCallback callback);
}
