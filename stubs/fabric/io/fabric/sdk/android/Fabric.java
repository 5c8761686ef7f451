// Stand-in for the Fabric SDK's (io.fabric.sdk.android) Fabric: starts the given kits. The service is gone and
// nothing is sent; it keeps the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static Fabric sSingleton;

    private final List<Kit> mKits;

    private Fabric(List<Kit> kits) {
        mKits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sSingleton == null) {
            sSingleton = new Fabric(Collections.unmodifiableList(Arrays.asList(kits)));
        }
        return sSingleton;
    }
}
