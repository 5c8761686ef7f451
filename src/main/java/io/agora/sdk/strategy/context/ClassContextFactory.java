/*
 * Each getClassContext call pairs a new RtmChannelStrategy for the channel name with a new
 * ClassContextImp using the stored Context.
 */
package io.agora.sdk.strategy.context;

import android.content.Context;

import io.agora.sdk.strategy.RtmChannelStrategy;

public class ClassContextFactory {
    private Context context;

    public ClassContextFactory(Context context) {
        this.context = context;
    }

    public ClassContext getClassContext(String channelName) {
        RtmChannelStrategy strategy = new RtmChannelStrategy(channelName);
        return new ClassContextImp(context, strategy);
    }
}
