package com.dalnora.log;

import com.dalnora.builder.DataTrackList;

import java.util.Map;

/**
 * A BI log: the SLS log of com.velnevio.baselibrary.slslog with the store it goes to and, in the
 * debug viewer, its dataTrack entry and how often it occurred.
 */
public class GSLog extends com.velnevio.baselibrary.slslog.GSLog {

    /** user-log (page), user-log-action (click) or performance. */
    public String storeName;
    private transient DataTrackList dataTrack;
    private transient int logSize;

    public Map<String, Object> getContent() {
        return GetContent();
    }

    /** A copy with the same content and store, kept by the debug viewer. */
    public GSLog cloneGSLog() {
        GSLog copy = new GSLog();
        copy.GetContent().clear();
        copy.GetContent().putAll(GetContent());
        copy.storeName = storeName;
        return copy;
    }

    public DataTrackList getDataTrack() {
        return dataTrack;
    }

    public void setDataTrack(DataTrackList dataTrack) {
        this.dataTrack = dataTrack;
    }

    public int getLogSize() {
        return logSize;
    }

    public void setLogSize(int logSize) {
        this.logSize = logSize;
    }
}
