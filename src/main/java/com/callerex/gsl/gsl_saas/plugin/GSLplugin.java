package com.callerex.gsl.gsl_saas.plugin;

import android.content.Context;
import android.widget.FrameLayout;

import com.callerex.gsl.gsl_saas.bean.PluginParams;
import com.callerex.gsl.gsl_saas.live.view.GSCloudEnjoyWebGroup;

/**
 * An in-class plugin (sign-in, countdown, vote, gold, interactive question, diagnose) as
 * PluginManager keeps it: named, given its containers and web container by the room screen, told
 * other plugins' messages, and destroyed with the room.
 */
public interface GSLplugin {
    String getPluginName();

    void bindWebContainer(GSCloudEnjoyWebGroup container);

    void pluginParentViewIdentifier(Context context, PluginParams params, FrameLayout... pluginContainers);

    void onReceiveMessage(PluginMessage msg);

    void destroy();
}
