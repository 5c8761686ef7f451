/*
 * Holds the ordered list of Uploader instances that Upload picks from by position, built through
 * Builder. The builder keeps uploaders in the order added, and the constructor copies them into
 * the config's own list. A position at or past the end of the list yields Uploader.DEFAULT.
 */
package com.solvadex.utils.upload;

import java.util.ArrayList;

public class UploadConfig {

    private ArrayList<Uploader> uploaders = new ArrayList<>();

    private UploadConfig(Builder builder) {
        if (uploaders == null) {
            uploaders = new ArrayList<>();
        }
        uploaders.clear();
        uploaders.addAll(builder.uploaders);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Uploader getUploader(int position) {
        if (position < uploaders.size())
            return uploaders.get(position);
        else
            return Uploader.DEFAULT;
    }

    public static final class Builder {
        private ArrayList<Uploader> uploaders = new ArrayList<>();

        private Builder() {
            if (uploaders == null) {
                uploaders = new ArrayList<>();
            }
            uploaders.clear();
        }

        public Builder addUploader(Uploader... uploaders) {
            for (int i = 0; i < uploaders.length; ++i) {
                this.uploaders.add(uploaders[i]);
            }
            return this;
        }

        public UploadConfig build() {
            return new UploadConfig(this);
        }
    }
}
