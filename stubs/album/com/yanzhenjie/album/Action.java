// Stand-in for Album's Action (com.yanzhenjie:album; the served 2.1.3 is built on android.support, which is
// not served, while the app's callers use androidx): receives the result of a pick.
package com.yanzhenjie.album;

public interface Action<T> {
    void onAction(T result);
}
