package com.solvadex.base.event;

/**
 * EventBus 事件：what 为事件码，arg1/arg2/obj 为附带数据。
 */
public class EventBean {
    public int what;
    public int arg1;
    public int arg2;
    public Object obj;

    public EventBean() {
    }

    public EventBean(int what) {
        this.what = what;
    }
}
