/*
 * Annotation holding two int error codes: none (0) and timeout (1).
 */
package com.easefun.polyvsdk.player.proseminar;

public @interface ErrorInfo {
        int NONE = 0;
        int TIMEOUT = 1;
    }
