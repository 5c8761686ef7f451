/*
 * Spaces out attempts of a job by how many times it has started, then stops or slows down after
 * the third.
 */
package com.renvitix.lightlesson.util.timer;

public abstract class RetryTimerTask extends BaseTimerTask
{
    protected int type;

    public static int TYPE_NORMAL = -1;
    public static int TYPE_SPECIAL = -2;

    public RetryTimerTask(int type)
    {
        this.type = type;
    }

    //执行次数|重试次数
    protected void handleCount(int count){
        super.handleCount(count);
        // The interval set here is the wait after this attempt: 0 s before the second, 1 s before
        // the third, 4 s before the fourth. TYPE_NORMAL still runs the fourth attempt, but the
        // next tick removes it as finished; TYPE_SPECIAL instead repeats every 30 s.
        switch (count){
            case 1:
                //立即执行
                intervalTime = 0;
                break;
            case 2:
                //1秒后执行
                intervalTime = 1;
                break;
            case 3:
                //4秒后执行
                intervalTime = 4;
                break;
            default:
                if (type==TYPE_NORMAL){
                    //终止
                    setFinish(true);
                }else if(type==TYPE_SPECIAL){
                    //间隔30s一直执行
                    intervalTime = 30;
                }
                break;
        }
    }
}
