/*
 * Turns int error codes and the String tip codes of scoring results into Chinese toast messages,
 * shown through ToastUtil from one shared instance. The String overload looks its text up with
 * getMessageOfTip and toasts only a non-null result, so getMessageOfTip can also be used alone to
 * get the text without showing it.
 */
package com.soldador.englishhomework.util;

import com.solvadex.utils.ToastUtil;

/**
 * Toast信息提示
 */

public class MessageUtil {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static MessageUtil mMessageUtil = new MessageUtil();

    public static MessageUtil getInstance() {
        return mMessageUtil;
    }


    /**
     * The same text can appear under several codes; for example 912010, 922010 and 940010 all show
     * the context message. Any code not listed shows nothing.
     */
    public void showMessageOfErrorCode(int codeError) {

        switch (codeError) {
            case 912010:
                ToastUtil.showToast("context为空");
                break;
            case 912011:
                ToastUtil.showToast("coreParam为空");
                break;
            case 912012:
                ToastUtil.showToast("listener为空");
                break;

            case 922010:
                ToastUtil.showToast("context为空");
                break;
            case 922011:
                ToastUtil.showToast("engine为空");
                break;
            case 922012:
                ToastUtil.showToast("coreParam为空");
                break;
            case 922013:
                ToastUtil.showToast("listener为空");
                break;
            case 922014:
                ToastUtil.showToast("引擎值为0");
                break;

            case 923010:
                ToastUtil.showToast("录音机初始化失败");
                break;
            case 923011:
                ToastUtil.showToast("没有录音权限");
                break;

            case 940010:
                ToastUtil.showToast("context为空");
                break;
            case 940011:
                ToastUtil.showToast("audioFile为空");
                break;
            case 940012:
                ToastUtil.showToast("onReplayListener为空");
                break;
            case 940013:
                ToastUtil.showToast("录音音频文件不存在");
                break;
            case 940014:
                ToastUtil.showToast("音频播放器设置音频源失败");
                break;
            default:
                break;
        }

    }

    /**
     * A null code throws NullPointerException from the String switch in getMessageOfTip rather
     * than being skipped.
     */
    public void showMessageOfErrorCode(String code) {
        String message = getMessageOfTip(code);
        if (message != null) {
            ToastUtil.showToast(message);
        }
    }

    /**
     * The message of a scoring result's tip id; null for "0", "10005", "10007" and unlisted ids.
     */
    public String getMessageOfTip(String code) {
        // "0"、"10005"、"10007" 不提示
        switch (code) {
            case "-1":
                return "服务器繁忙";
            case "-2":
                return "服务器错误";
            case "-3":
                return "录音时间过短，建议重新再试！";
            case "-4":
                return "系统检测声音过小无法评分，建议重新再试！";
            case "-5":
                return "评测失败，建议重新再试！";
            // Matching is exact string equality, so "10001", "10002" and "10003" each need their
            // own case to share one message, and a padded value such as " -1" falls to default and
            // returns null.
            case "10000":
                return "未录音";
            case "10001":
                return "发音不完整";
            case "10002":
                return "发音不完整";
            case "10003":
                return "发音不完整";
            case "10004":
                return "系统检测声音过小可能影响评分结果，建议重新再试";
            case "10006":
                return "系统检测到周围环境噪声过大会影响评分结果，请在安静环境下重新录音";
            default:
                return null;
        }
    }
}
