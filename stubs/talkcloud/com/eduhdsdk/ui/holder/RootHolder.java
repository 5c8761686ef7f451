// Stand-in for the TalkCloud classroom SDK (com.eduhdsdk): holds the room screen's tool and page areas.
// The app's own room layout has neither, so they stay null.
package com.eduhdsdk.ui.holder;

import android.view.View;

public class RootHolder {
    public View tools_include;
    public View page_include;
}
