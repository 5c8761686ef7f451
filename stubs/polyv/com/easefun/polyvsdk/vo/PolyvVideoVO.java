// Stand-in for the Polyv VOD player SDK (com.easefun.polyvsdk.vo.PolyvVideoVO): a video's data, here only
// its key frames.
package com.easefun.polyvsdk.vo;

import java.util.ArrayList;
import java.util.List;

public class PolyvVideoVO {
    private final List<Videokeyframe> videokeyframes = new ArrayList<>();
    private int dfNum;

    /** Number of definitions the video is offered in. */
    public int getDfNum() {
        return dfNum;
    }

    public List<Videokeyframe> getVideokeyframes() {
        return videokeyframes;
    }

    public static class Videokeyframe {
        private final int id;
        private final int group;
        private final int order;
        private final int keytime;
        private final int kind;
        private final String content;

        public Videokeyframe(int id, int group, int order, int keytime, int kind, String content) {
            this.id = id;
            this.group = group;
            this.order = order;
            this.keytime = keytime;
            this.kind = kind;
            this.content = content;
        }

        public int getKeytime() {
            return keytime;
        }
    }
}
