/*
 * Holds one video entry's cover, URL, title and duration as public fields, and toString renders
 * all four in a single line.
 */
package com.velnevio.videolibrary.model;

public class VodRspData {
        public String cover;
        public String url;
        public String title;
        public int duration;

        @Override
        public String toString() {
            return "VodRspData{" +
                    "cover='" + cover + '\'' +
                    ", url='" + url + '\'' +
                    ", title='" + title + '\'' +
                    ", duration=" + duration +
                    '}';
        }
    }
