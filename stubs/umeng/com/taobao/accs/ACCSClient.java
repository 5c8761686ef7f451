// Stand-in for the ACCS channel's (com.taobao.accs, shipped with Umeng push) ACCSClient: the shared message channel.
// No channel is connected here; it keeps the configurations it is given, by tag.
package com.taobao.accs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ACCSClient {
    private static final Map<String, AccsClientConfig> sConfigs = new HashMap<>();

    public static synchronized void init(Context context, AccsClientConfig config) {
        sConfigs.put(config.getTag(), config);
    }
}
