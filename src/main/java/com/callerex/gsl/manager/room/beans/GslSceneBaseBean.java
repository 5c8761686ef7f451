package com.callerex.gsl.manager.room.beans;

/** 房间场景应答 */
public class GslSceneBaseBean {
    private String lastScene;
    private int version;

    public String getLastScene() {
        return lastScene;
    }

    public int getVersion() {
        return version;
    }
}
