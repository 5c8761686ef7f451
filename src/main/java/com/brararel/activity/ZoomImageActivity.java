/*
 * Shows one image full screen with pinch zoom: the image address arrives as the "data" intent
 * extra, Picasso loads it into the PhotoView, and a tap on the image closes the screen.
 */
package com.brararel.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import com.brararel.base.BaseActivity;

import soldador.com.learn.R;

public class ZoomImageActivity extends BaseActivity {

    private PhotoView photo_view;
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is added to the window, so
        // this runs ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = this.getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        // BaseActivity runs initView once the content is set; initData then loads into photo_view.
        setContentView(R.layout.activity_zoom_image);
        initData();

        // photo_view is assigned only in initView, so this listener can be attached only after
        // setContentView.
        photo_view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void initData() {
        url = getIntent().getStringExtra("data");
        Picasso.with(mContext).load(url).into(photo_view);
    }

    @Override
    protected void initView() {
        photo_view = (PhotoView) findViewById(R.id.photo_view);
    }

}
