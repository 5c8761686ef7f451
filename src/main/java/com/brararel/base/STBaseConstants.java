package com.brararel.base;

import android.text.TextUtils;

import com.brararel.bean.StudentInfo;
import com.solvadex.base.GSBaseConstants;

/**
 * The student app's session statics. Token, userId, deviceInfoBean, channel, apiVersion, isDebug,
 * appId and rnInfoBean are GSBaseConstants' own fields, so both names read one value.
 */
public abstract class STBaseConstants extends GSBaseConstants {

    /** The logged-in student; null until login. */
    public static StudentInfo userInfo;
    /** The user id the business servers know the student by (header "userId"). */
    public static String businessUserId = "";
    public static String gsId = "";
    public static boolean isKickOut;

    /** Speech-scoring engine settings (Chivox): app key, secret, provision file name, cloud server. */
    public static String appKey = "";
    public static String secertKey = "";
    public static String provisionFilename = "";
    public static String cloudServer = "";

    /** What a closed page hands back to the web page below it ("{}" means nothing). */
    public static String ActivityPopParams = "{}";
    /** Navigation params of the current Weex page. */
    public static String mPageParams = "{}";
    /** Suffix of the H5 popup page shown over the class list. */
    public static String suffixPopup = "";

    /** Whether web resources may update, and whether the last update went through. */
    public static boolean isResourceUpdate = true;
    public static boolean isResourceUpdateSuccess;

    public static boolean hasLogin() {
        return !TextUtils.isEmpty(Token);
    }

    public static String getUserName() {
        return userInfo == null ? "" : userInfo.getTruthName();
    }
}
