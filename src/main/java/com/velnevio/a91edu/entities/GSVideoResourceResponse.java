package com.velnevio.a91edu.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The group live service's answer to live/get, live/getResources, playback/list and
 * playback/getResources: success, message and the sections each of them fills.
 */
public class GSVideoResourceResponse implements Serializable {
    private boolean success;
    private String message;
    private Data data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private Live live;
        private LiveSolution liveSolution;
        private List<PlayBack> playbacks;
        private PlayBack playback;
        private PlayBackSolution playbackSolution;

        public Live getLive() {
            return live;
        }

        public LiveSolution getLiveSolution() {
            return liveSolution;
        }

        public List<PlayBack> getPlaybacks() {
            return playbacks;
        }

        public PlayBack getPlayback() {
            return playback;
        }

        public PlayBackSolution getPlaybackSolution() {
            return playbackSolution;
        }
    }

    public static class Live implements Serializable {
        /** 1, 2 and 3: the live is on or about to be; anything else: it is over, see the playbacks. */
        private Integer status;
        private String platform;

        public Integer getStatus() {
            return status;
        }

        public String getPlatform() {
            return platform;
        }
    }

    public static class LiveSolution implements Serializable {
        private List<Resource> resources;

        public List<Resource> getResources() {
            return resources;
        }
    }

    public static class PlayBack implements Serializable {
        private String id;
        private String name;
        /** "video" (an MP4) or "whiteboard_video" (the recorded room). */
        private String playbackSolution;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPlaybackSolution() {
            return playbackSolution;
        }
    }

    public static class PlayBackSolution implements Serializable {
        private List<Resource> resources;

        public List<Resource> getResources() {
            return resources;
        }
    }

    public static class Resource implements Serializable {
        private String serial;
        private String password;
        private String talkPlaypathMp4Https;
        private String talkRecordpath;
        private String talkRoomId;
        private String definition;
        private String url;

        public String getSerial() {
            return serial;
        }

        public String getPassword() {
            return password;
        }

        public String getTalkPlaypathMp4Https() {
            return talkPlaypathMp4Https;
        }

        public String getTalkRecordpath() {
            return talkRecordpath;
        }

        public String getTalkRoomId() {
            return talkRoomId;
        }

        public String getDefinition() {
            return definition;
        }

        public String getUrl() {
            return url;
        }
    }
}
