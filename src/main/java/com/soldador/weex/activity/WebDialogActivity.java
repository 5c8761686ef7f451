/*
 * Shows a web page as a transparent, full-screen overlay, using the base class's loading path with
 * a WXGSWeb view. The screen closes itself as soon as it is paused, except for the home alert
 * page.
 */
package com.soldador.weex.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;

import com.soldador.weex.R;
import com.soldador.weex.base.BaseWebViewActivity;
import com.soldador.weex.component.WXGSWeb;
import com.solvadex.base.inject.GSAnnotation;
import com.solvadex.utils.AndroidBug5497Workaround;

@GSAnnotation(pageId = "as1001")
public class WebDialogActivity extends BaseWebViewActivity {

    private ViewGroup mContainer;

    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weex_activity_second_degrade);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        getWindow().setLayout(-1, -1);
        mContainer = findViewById(R.id.container);
        mContainer.setBackground(null);
        // mWebView must be assigned before getData, because loadWXPage adds it only when non-null
        // and casts it to WXGSWeb.
        mWebView = new WXGSWeb(this);
        int backgroundColor = getResources().getColor(R.color.albumTransparent);
        mWebView.setBackgroundColor(backgroundColor);
        AndroidBug5497Workaround.assistActivity(this);
        getData(mContainer);


    }

    @Override
    protected void onPause() {
        // A null url also closes the screen on pause.
        if (mUrl == null || !mUrl.contains("homeActivityAlert.web.js")) {
            finish();
        }
        super.onPause();

    }
}
