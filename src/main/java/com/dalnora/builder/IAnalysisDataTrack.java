package com.dalnora.builder;

/**
 * Parses dataTrack.json with the app's own JSON parser; null when it cannot.
 */
public interface IAnalysisDataTrack {
    DataTrackBean jsonToObject(String s, Class<DataTrackBean> aClass);
}
