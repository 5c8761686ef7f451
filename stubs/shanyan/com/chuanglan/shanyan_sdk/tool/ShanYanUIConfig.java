// Stand-in for the Shanyan one-key sign-in SDK's (com.chuanglan.shanyan_sdk) ShanYanUIConfig: the look of the
// authorization page. No page is shown here; the config keeps the settings it is built with, by setter name.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShanYanUIConfig {
    private final Map<String, Object> mSettings;
    private final List<View> mCustomViews;

    private ShanYanUIConfig(Builder builder) {
        mSettings = Collections.unmodifiableMap(new LinkedHashMap<>(builder.mSettings));
        mCustomViews = Collections.unmodifiableList(new ArrayList<>(builder.mCustomViews));
    }

    public static class Builder {
        private final Map<String, Object> mSettings = new LinkedHashMap<>();
        private final List<View> mCustomViews = new ArrayList<>();

        private Builder put(String name, Object value) {
            mSettings.put(name, value);
            return this;
        }

        public Builder setNavColor(int value) {
            return put("setNavColor", value);
        }

        public Builder setNavText(String value) {
            return put("setNavText", value);
        }

        public Builder setNavReturnImgPath(Drawable value) {
            return put("setNavReturnImgPath", value);
        }

        public Builder setNavReturnBtnOffsetX(int value) {
            return put("setNavReturnBtnOffsetX", value);
        }

        public Builder setNavReturnImgHidden(boolean value) {
            return put("setNavReturnImgHidden", value);
        }

        public Builder setLogoImgPath(Drawable value) {
            return put("setLogoImgPath", value);
        }

        public Builder setLogoWidth(int value) {
            return put("setLogoWidth", value);
        }

        public Builder setLogoHeight(int value) {
            return put("setLogoHeight", value);
        }

        public Builder setLogoOffsetY(int value) {
            return put("setLogoOffsetY", value);
        }

        public Builder setLogoHidden(boolean value) {
            return put("setLogoHidden", value);
        }

        public Builder setNumberColor(int value) {
            return put("setNumberColor", value);
        }

        public Builder setNumberSize(int value) {
            return put("setNumberSize", value);
        }

        public Builder setNumberBold(boolean value) {
            return put("setNumberBold", value);
        }

        public Builder setNumFieldOffsetY(int value) {
            return put("setNumFieldOffsetY", value);
        }

        public Builder setLogBtnText(String value) {
            return put("setLogBtnText", value);
        }

        public Builder setLogBtnTextColor(int value) {
            return put("setLogBtnTextColor", value);
        }

        public Builder setLogBtnTextSize(int value) {
            return put("setLogBtnTextSize", value);
        }

        public Builder setLogBtnTextBold(boolean value) {
            return put("setLogBtnTextBold", value);
        }

        public Builder setLogBtnHeight(int value) {
            return put("setLogBtnHeight", value);
        }

        public Builder setLogBtnWidth(int value) {
            return put("setLogBtnWidth", value);
        }

        public Builder setLogBtnImgPath(Drawable value) {
            return put("setLogBtnImgPath", value);
        }

        public Builder setLogBtnOffsetY(int value) {
            return put("setLogBtnOffsetY", value);
        }

        public Builder setPrivacyTextSize(int value) {
            return put("setPrivacyTextSize", value);
        }

        public Builder setPrivacySmhHidden(boolean value) {
            return put("setPrivacySmhHidden", value);
        }

        public Builder setPrivacyCustomToastText(String value) {
            return put("setPrivacyCustomToastText", value);
        }

        public Builder setPrivacyState(boolean value) {
            return put("setPrivacyState", value);
        }

        public Builder setUncheckedImgPath(Drawable value) {
            return put("setUncheckedImgPath", value);
        }

        public Builder setCheckedImgPath(Drawable value) {
            return put("setCheckedImgPath", value);
        }

        public Builder setPrivacyOffsetX(int value) {
            return put("setPrivacyOffsetX", value);
        }

        public Builder setPrivacyOffsetBottomY(int value) {
            return put("setPrivacyOffsetBottomY", value);
        }

        public Builder setSloganOffsetBottomY(int value) {
            return put("setSloganOffsetBottomY", value);
        }

        public Builder setLoadingView(View value) {
            return put("setLoadingView", value);
        }

        public Builder setAppPrivacyColor(int baseColor, int privacyColor) {
            return put("setAppPrivacyColor", new int[]{baseColor, privacyColor});
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return put("setAppPrivacyOne", new String[]{name, url});
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return put("setAppPrivacyTwo", new String[]{name, url});
        }

        public Builder setAppPrivacyThree(String name, String url) {
            return put("setAppPrivacyThree", new String[]{name, url});
        }

        public Builder setPrivacyText(String text1, String text2, String text3, String text4, String text5) {
            return put("setPrivacyText", new String[]{text1, text2, text3, text4, text5});
        }

        public Builder setCheckBoxMargin(int left, int top, int right, int bottom) {
            return put("setCheckBoxMargin", new int[]{left, top, right, bottom});
        }

        public Builder addCustomView(View view, boolean finishAuthPage, boolean inNavigationBar,
                                     ShanYanCustomInterface listener) {
            mCustomViews.add(view);
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
