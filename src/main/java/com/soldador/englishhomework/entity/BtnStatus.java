/*
 * Holds an ImageView together with a width, a height and an image resource id, all fixed in the
 * constructor because there are no setters; nothing here applies them to the view.
 */
package com.soldador.englishhomework.entity;

import android.widget.ImageView;

/**
 * 按钮状态类
 */
public class BtnStatus {
    private ImageView mImageView;
    /**图片宽*/
    private int mWidth;
    /**图片高*/
    private int mHeight;
    /**图片资源*/
    private int mImageRes;

    public BtnStatus(ImageView imageView, int width, int height, int imageRes){
        mImageView = imageView;
        mWidth = width;
        mHeight = height;
        mImageRes = imageRes;
    }

    public ImageView getmImageView() {
        return mImageView;
    }

    public int getmWidth() {
        return mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    public int getmImageRes() {
        return mImageRes;
    }
}
