// Stand-in for the Fabric SDK's (io.fabric.sdk.android) Kit: one product (e.g. Crashlytics) that Fabric starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
