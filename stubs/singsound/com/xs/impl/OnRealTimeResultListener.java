// Stand-in for the SingSound speech-scoring SDK (com.xs.impl.OnRealTimeResultListener): evaluation events
// plus the running result while the user speaks.
package com.xs.impl;

import org.json.JSONObject;

public interface OnRealTimeResultListener extends ResultListener {
    void onRealTimeEval(JSONObject result);
}
