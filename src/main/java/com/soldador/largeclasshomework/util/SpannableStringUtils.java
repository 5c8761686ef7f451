package com.soldador.largeclasshomework.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds a styled text piece by piece: each setter styles the piece last appended.
 */
public final class SpannableStringUtils {

    private SpannableStringUtils() {
    }

    public static Builder getBuilder(CharSequence text, Context context) {
        return new Builder(text, context);
    }

    public static final class Builder {
        private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
        private final Context mContext;
        private CharSequence mText;
        private int mFontSize = -1;
        private int mForegroundColor;
        private boolean mHasForeground;

        private Builder(CharSequence text, Context context) {
            mContext = context;
            mText = text;
        }

        /** The size in dp of the current piece. */
        public Builder setFontSize(int size) {
            mFontSize = size;
            return this;
        }

        public Builder setForegroundColor(int color) {
            mForegroundColor = color;
            mHasForeground = true;
            return this;
        }

        public Builder append(CharSequence text) {
            flush();
            mText = text;
            return this;
        }

        public SpannableStringBuilder create() {
            flush();
            return mBuilder;
        }

        private void flush() {
            if (mText == null) {
                return;
            }
            int start = mBuilder.length();
            mBuilder.append(mText);
            int end = mBuilder.length();
            if (mFontSize != -1) {
                mBuilder.setSpan(new AbsoluteSizeSpan(mFontSize, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (mHasForeground) {
                mBuilder.setSpan(new ForegroundColorSpan(mForegroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mText = null;
            mFontSize = -1;
            mHasForeground = false;
        }
    }
}
