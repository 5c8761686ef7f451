package com.solvadex.utils.update.bean;

/**
 * 资源更新事件（EventBus）。type：1 资源包解压完成，2 H5（prod）资源包解压完成，3 全部更新完成，
 * 4 开始下载安装包，5 取消安装包更新。
 */
public class UpdateEventBean {
    private int type;

    public UpdateEventBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
