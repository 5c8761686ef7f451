/*
 * Retry schedule keyed on the firing count: after the first attempt it waits 0 seconds, after the
 * second 1 second, and after the third 4 seconds.
 */
package com.soldador.axxdtlive.activity.liveroom.timer;

public abstract class RetryTimerTask extends BaseTimerTask{
    public static int TYPE_NORMAL = -1;
    public static int TYPE_SPECIAL = -2;
    protected int type;
    public RetryTimerTask(int type){
        this.type = type;
    }

    @Override
    protected void handleCount(int count) {
        super.handleCount(count);
        switch (count){
            case 1:
                intervalTime = 0;
                break;
            case 2:
                intervalTime = 1;
                break;
            case 3:
                intervalTime = 4;
                break;
            // On the fourth firing, TYPE_NORMAL is marked finished, but run() still executes once
            // more; TYPE_SPECIAL retries every 30 seconds; any other type keeps the 4-second wait.
            default:
                if(this.type == TYPE_NORMAL){
                    setFinish(true);
                }else if(this.type == TYPE_SPECIAL){
                    intervalTime = 30;
                }
                break;
        }
    }
}
