// Stand-in for the SingSound speech-scoring SDK (com.xs.impl.WarrantIdNeedUpdateCallback): the
// authorisation has expired.
package com.xs.impl;

public interface WarrantIdNeedUpdateCallback {
    void onWarrantIdNeedUpdate();
}
