package com.callerex.gsl.gslsaascore.exception

/**
 * 不支持当前设备
 */
class UnsupportedDeviceException(info: String) : Exception(info)
