/*
 * Registers the single route dtLiveRoom for DTRoomActivity, passing null as the third argument and
 * an ExtraTypes whose transfer is null.
 */
package com.github.mzule.activityrouter.router;

import com.soldador.axxdtlive.activity.liveroom.DTRoomActivity;

public final class RouterMapping_GSDTLive {
  public static final void map() {
    ExtraTypes annotationtype0 = new ExtraTypes();

    annotationtype0.setTransfer(null);

    Routers.map("dtLiveRoom", DTRoomActivity.class, null, annotationtype0);
  }
}
