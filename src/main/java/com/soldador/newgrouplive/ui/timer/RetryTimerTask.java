/*
 * Turns BaseTimerTask into a retry schedule by changing intervalTime as the run count grows.
 */
package com.soldador.newgrouplive.ui.timer;

/**
 * 描述：有重试机制的TimerTask父类
 */
public abstract class RetryTimerTask extends BaseTimerTask {

    public static int TYPE_NORMAL = -1; // 普通重试类型
    public static int TYPE_SPECIAL = -2; // 特殊重试类型

    protected int type;

    public RetryTimerTask(int type) {
        this.type = type;
    }

    @Override
    protected void handleCount(int count) {
        super.handleCount(count);
        // Each value applies to the wait after the run it counts: 0 s, then 1 s, then 4 s. From
        // the fourth run on, TYPE_NORMAL is marked finished, though that run still executes, while
        // TYPE_SPECIAL waits 30 s.
        switch (count) {
            case 1:
                intervalTime = 0;
                break;
            case 2:
                intervalTime = 1;
                break;
            case 3:
                intervalTime = 4;
                break;
            default:
                if (type == TYPE_NORMAL) {
                    // 普通重试类型，设置完成
                    setFinish(true);
                } else if (type == TYPE_SPECIAL) {
                    intervalTime = 30;
                }
                break;
        }
    }

}
