// Stand-in for Album's Widget (com.yanzhenjie:album; see Album): the look of the picker. The system picker
// that the stand-in opens has its own look, so these settings are kept only.
package com.yanzhenjie.album.api.widget;

import android.content.Context;

public class Widget {
    private final Builder builder;

    private Widget(Builder builder) {
        this.builder = builder;
    }

    public static Builder newDarkBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private int statusBarColor;
        private int toolBarColor;
        private int[] mediaItemCheckSelector;
        private int[] bucketItemCheckSelector;
        private String title;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder statusBarColor(int color) {
            statusBarColor = color;
            return this;
        }

        public Builder toolBarColor(int color) {
            toolBarColor = color;
            return this;
        }

        public Builder mediaItemCheckSelector(int normalColor, int checkedColor) {
            mediaItemCheckSelector = new int[]{normalColor, checkedColor};
            return this;
        }

        public Builder bucketItemCheckSelector(int normalColor, int checkedColor) {
            bucketItemCheckSelector = new int[]{normalColor, checkedColor};
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Widget build() {
            return new Widget(this);
        }
    }
}
