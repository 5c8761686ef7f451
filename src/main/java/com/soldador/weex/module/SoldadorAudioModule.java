/*
 * Plays one named audio clip through a single NavPlayer per module instance. gsPlayAudio registers
 * this module as the status listener and reloads the player with the name field. onPrepared starts
 * playback, onCompletion destroys the player, and gsStopAudio destroys it and drops the reference.
 * A null player is rebuilt by gsPlayAudio or by either callback.
 */
package com.soldador.weex.module;

import com.alibaba.fastjson.JSONObject;
import com.solvadex.utils.LOGGER;
import com.brararel.player.IPlayerView;
import com.brararel.player.NavPlayer;
import com.brararel.player.OnPlayerStatusListener;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class SoldadorAudioModule extends WXModule implements OnPlayerStatusListener {

    private IPlayerView mIPlayerView = new NavPlayer(0);

    @JSMethod(uiThread = true)
    public void gsPlayAudio(String param, String p1) {

        // 播放器不存在时重新创建
        if (mIPlayerView == null) {
            mIPlayerView = new NavPlayer(0);
        }

        try {
            JSONObject json = JSONObject.parseObject(param);
            mIPlayerView.setOnPlayerStatusListener(this);
            // reCreate only loads the clip; playback begins when the player reports onPrepared
            // back to this module.
            mIPlayerView.reCreate(json.getString("name"));
        } catch (Exception e) {
            LOGGER.log("context", e);
        }
    }

    @JSMethod(uiThread = true)
    public void gsStopAudio(String param, String p1) {

        // 如果播放器--------- 存在
        if (mIPlayerView == null) {
            return;
        }
        try {
            mIPlayerView.destroy();
            mIPlayerView = null;
        } catch (Exception e) {
            LOGGER.log("context", e);
        }
    }

    @Override
    public void onPrepared(int totalTime) {
        if (mIPlayerView == null) {
            mIPlayerView = new NavPlayer(0);
        }
        if (!mIPlayerView.isPlaying()) {
            mIPlayerView.play();
        }
    }

    @Override
    public void onCompletion(int totalTime) {
        if (mIPlayerView == null) {
            // After completion the player is destroyed but the reference is kept, so the next
            // gsPlayAudio reuses it through reCreate.
            mIPlayerView = new NavPlayer(0);
        } else {
            mIPlayerView.destroy();
        }
    }
}
