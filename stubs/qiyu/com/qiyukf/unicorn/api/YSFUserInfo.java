// Stand-in for the QiYu customer-service SDK's (com.qiyukf.unicorn) YSFUserInfo: the user shown to the service staff.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    /** The user's details as a JSON array string. */
    public String data;
}
