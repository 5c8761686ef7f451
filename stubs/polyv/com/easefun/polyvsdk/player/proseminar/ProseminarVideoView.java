// Stand-in for the Polyv player SDK's proseminar video view (com.easefun.polyvsdk.player.proseminar.ProseminarVideoView):
// the player class the SDK is configured for (PolyvSDKClient.initConfigP); it plays as the stand-in PolyvVideoView does.
package com.easefun.polyvsdk.player.proseminar;

import android.content.Context;
import android.util.AttributeSet;

import com.easefun.polyvsdk.video.PolyvVideoView;

public class ProseminarVideoView extends PolyvVideoView {

    public ProseminarVideoView(Context context) {
        super(context);
    }

    public ProseminarVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
