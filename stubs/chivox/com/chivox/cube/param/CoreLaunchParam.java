// Stand-in for the Chivox speech-scoring SDK (com.chivox.cube.param.CoreLaunchParam): one recording's settings.
package com.chivox.cube.param;

import com.chivox.core.CoreType;

public class CoreLaunchParam {
    private final boolean useRecorder;
    private final CoreType coreType;
    private final String refText;
    private final boolean saveRecordFile;
    private final Request request = new Request();
    private float precision;
    private boolean vadEnable;
    private boolean soundIntensityEnable;

    public CoreLaunchParam(boolean useRecorder, CoreType coreType, String refText, boolean saveRecordFile) {
        this.useRecorder = useRecorder;
        this.coreType = coreType;
        this.refText = refText;
        this.saveRecordFile = saveRecordFile;
    }

    public Request getRequest() {
        return request;
    }

    public boolean isResultDetailsPhoneForEnWordScore() {
        return request.isResultDetailsPhoneForEnWordScore();
    }

    public void setResultDetailsPhoneForEnWordScore(boolean enable) {
        request.setResultDetailsPhoneForEnWordScore(enable);
    }

    public float getPrecision() {
        return precision;
    }

    public void setPrecision(float precision) {
        this.precision = precision;
    }

    public boolean isVadEnable() {
        return vadEnable;
    }

    public void setVadEnable(boolean vadEnable) {
        this.vadEnable = vadEnable;
    }

    public boolean isSoundIntensityEnable() {
        return soundIntensityEnable;
    }

    public void setSoundIntensityEnable(boolean soundIntensityEnable) {
        this.soundIntensityEnable = soundIntensityEnable;
    }
}
