// Stand-in for the Crashlytics kit (com.crashlytics.android) of the Fabric SDK: crash reporting. Nothing is reported.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
