// Stand-in for the Chivox speech-scoring SDK (com.chivox.cube.param.CoreCreateParam): engine creation settings.
package com.chivox.cube.param;

public class CoreCreateParam {
    private final String cloudServer;
    private int cloudConnectTimeout;
    private int cloudServerTimeout;
    private final boolean preConnect;
    private int vadSpeechLowSeek;

    public CoreCreateParam(String cloudServer, int cloudConnectTimeout, int cloudServerTimeout, boolean preConnect) {
        this.cloudServer = cloudServer;
        this.cloudConnectTimeout = cloudConnectTimeout;
        this.cloudServerTimeout = cloudServerTimeout;
        this.preConnect = preConnect;
    }

    public int getCloudConnectTimeout() {
        return cloudConnectTimeout;
    }

    public void setCloudConnectTimeout(int seconds) {
        this.cloudConnectTimeout = seconds;
    }

    public int getCloudServerTimeout() {
        return cloudServerTimeout;
    }

    public void setCloudServerTimeout(int seconds) {
        this.cloudServerTimeout = seconds;
    }

    public int getVadSpeechLowSeek() {
        return vadSpeechLowSeek;
    }

    public void setVadSpeechLowSeek(int millis) {
        this.vadSpeechLowSeek = millis;
    }
}
