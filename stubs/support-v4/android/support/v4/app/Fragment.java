// Stand-in for the support library's Fragment (com.android.support:support-fragment, left out of the build because
// the app is on AndroidX): ARouter 1.5.2 tests a fragment route's instance against it and passes it the extras.
// No class of the app extends it.
package android.support.v4.app;

import android.os.Bundle;

public class Fragment {

    private Bundle mArguments;

    public void setArguments(Bundle args) {
        mArguments = args;
    }
}
