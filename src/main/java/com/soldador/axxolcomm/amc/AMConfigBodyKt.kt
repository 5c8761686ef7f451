/*
 * Type codes for AMConfigBody values: none, string, or JSON map.
 */
@file:JvmName("AMConfigBodyKt")

package com.soldador.axxolcomm.amc

/**
 * config_type
 * 0-无配置，1-配置字符串，2-配置多映射关系
 */
const val CONFIG_NONE = "0"
const val CONFIG_STRING = "1"
const val CONFIG_JSON = "2"
