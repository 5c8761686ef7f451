package com.brararel.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brararel.base.BaseActivity;
import com.solvadex.utils.Variables;

import soldador.com.learn.R;

/**
 * Crop screen of the picture modules: shows the picture left in Variables and, on confirm, puts
 * back its centred square and returns RESULT_OK; cancel returns without a result.
 */
public class CutPhotoActivity extends BaseActivity {

    private ImageView ivPhoto;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_photo);
        mBitmap = Variables.getBitmap();
        if (mBitmap == null) {
            finish();
            return;
        }
        ivPhoto.setImageBitmap(mBitmap);
    }

    @Override
    protected void initView() {
        ivPhoto = findViewById(R.id.ivCutPhoto);
        findViewById(R.id.tvCutCancel).setOnClickListener(this);
        findViewById(R.id.tvCutConfirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCutConfirm) {
            int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
            Variables.setBitmap(Bitmap.createBitmap(mBitmap,
                    (mBitmap.getWidth() - side) / 2, (mBitmap.getHeight() - side) / 2, side, side));
            setResult(Activity.RESULT_OK);
        }
        finish();
    }
}
