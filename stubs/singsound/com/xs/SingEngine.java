// Stand-in for the SingSound speech-scoring SDK (com.xs.SingEngine). No SingSound engine is in this
// build: it keeps the settings it is given, and creating the engine or starting an evaluation ends it at
// once through the app's listener with code NO_ENGINE (-1) and no score.
package com.xs;

import android.content.Context;

import com.constraint.AudioTypeEnum;
import com.constraint.CoreProvideTypeEnum;
import com.constraint.ResultBody;
import com.xs.impl.AudioErrorCallback;
import com.xs.impl.ResultListener;
import com.xs.impl.WarrantIdNeedUpdateCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SingEngine {
    public static final int NO_ENGINE = -1;

    private final Context context;
    private ResultListener listener;
    private WarrantIdNeedUpdateCallback warrantIdNeedUpdateCallback;
    private AudioErrorCallback audioErrorCallback;
    private CoreProvideTypeEnum serverType;
    private boolean openVad;
    private String vadResource;
    private long frontVadTime;
    private long backVadTime;
    private boolean volumeEnabled;
    private JSONObject newCfg;
    private JSONObject startCfg;
    private AudioTypeEnum audioType;
    private String compress;
    private long sampleRate;
    private String warrantId;
    private long authTimeout;

    private SingEngine(Context context) {
        this.context = context;
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine(context);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setWarrantIdNeedUpdateCallback(WarrantIdNeedUpdateCallback callback) {
        this.warrantIdNeedUpdateCallback = callback;
    }

    public void setAudioErrorCallback(AudioErrorCallback callback) {
        this.audioErrorCallback = callback;
    }

    public void setServerType(CoreProvideTypeEnum serverType) {
        this.serverType = serverType;
    }

    public void setOpenVad(boolean open, String resource) {
        this.openVad = open;
        this.vadResource = resource;
    }

    public void setFrontVadTime(long millis) {
        this.frontVadTime = millis;
    }

    public void setBackVadTime(long millis) {
        this.backVadTime = millis;
    }

    public void enableVolume() {
        this.volumeEnabled = true;
    }

    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appKey", appKey);
        json.put("secretKey", secretKey);
        return json;
    }

    public void setNewCfg(JSONObject cfg) {
        this.newCfg = cfg;
    }

    public void setAudioType(AudioTypeEnum audioType) {
        this.audioType = audioType;
    }

    public void createEngine() {
        reportNoEngine();
    }

    public void setCompress(String compress) {
        this.compress = compress;
    }

    public void setSampleRate(long sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setAuthInfo(String warrantId, long authTimeout) {
        this.warrantId = warrantId;
        this.authTimeout = authTimeout;
    }

    public JSONObject buildStartJson(String userId, JSONObject request) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("request", request);
        return json;
    }

    public void setStartCfg(JSONObject cfg) {
        this.startCfg = cfg;
    }

    public void start() {
        reportNoEngine();
    }

    public void startWithCustomAudio() {
        reportNoEngine();
    }

    /** Audio fed by the app's own recorder; there is no engine to take it. */
    public void ssoundFeedWithCustomAudio(byte[] data, int size) {
    }

    public void stop() {
    }

    public void stopWithCustomAudio() {
    }

    public void cancel() {
    }

    public void cancelQuiet() {
    }

    public void cancelWithCustomAudio() {
    }

    public void delete() {
        listener = null;
    }

    public void deleteSafe() {
        listener = null;
    }

    /** Nothing was recorded, so there is no recording to play: playback completes at once. */
    public void playback() {
        if (listener != null) {
            listener.onPlayCompeleted();
        }
    }

    public void stopPlayBack() {
    }

    /** Path of the last recording; none is ever made. */
    public String getWavPath() {
        return null;
    }

    private void reportNoEngine() {
        if (listener != null) {
            listener.onEnd(new ResultBody(NO_ENGINE, "no SingSound engine in this build"));
        }
    }
}
