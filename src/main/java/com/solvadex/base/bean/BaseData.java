package com.solvadex.base.bean;

import java.io.Serializable;

/**
 * 接口数据实体的基类。
 */
public class BaseData implements Serializable {
}
