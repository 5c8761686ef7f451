package com.callerex.scc.sdk.android.domain;

import java.io.Serializable;

/**
 * The class chat server's sign-in settings as initCk hands them out inside the IM server section;
 * the app passes the section on whole and reads none of its fields.
 */
public class UserMqttConfig implements Serializable {
}
