package com.callerex.gsl.service.live.interfaces;

/**
 * 设备管理
 */
public interface IGslLiveDeviceManager {
}
