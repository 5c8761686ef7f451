package com.dalnora.log;

/**
 * When a collected log goes to the SLS store.
 */
public enum LogOptions {
    /** Stored for upload as soon as it is collected. */
    AT_ONCE
}
