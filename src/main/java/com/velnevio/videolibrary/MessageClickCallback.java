/*
 * Declares two callbacks: a message view click and loading history.
 */
package com.velnevio.videolibrary;

public interface MessageClickCallback {
    void onMessViewClick();
    void onLoadHistory();
}
