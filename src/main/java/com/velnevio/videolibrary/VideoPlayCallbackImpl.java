/*
 * Declares player events for a host: page-type switch, play end, start, back, view click.
 */
package com.velnevio.videolibrary;

import android.view.View;

public interface VideoPlayCallbackImpl {
    void onSwitchPageType();

    void onPlayFinish();//播完了

    void onBeginPlay();

    void onBack();

    void onClick(View view);
}
