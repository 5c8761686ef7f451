package com.callerex.gsl.manager.live.entity;

/**
 * 用户音量
 */
public class GslVolumeInfo {
    public String userId;
    public int volume;
}
