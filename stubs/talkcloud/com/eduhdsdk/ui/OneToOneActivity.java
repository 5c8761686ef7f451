// Stand-in for the TalkCloud classroom SDK's one-to-one room screen (com.eduhdsdk.ui.OneToOneActivity).
// No TalkCloud media server is here, so the screen has no streams to show; it only closes on back.
package com.eduhdsdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class OneToOneActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
