/*
 * Two scoring kinds, each with a type string, a time limit and a topic code; the progress view
 * reads getTime as the length of its trace in seconds.
 */
package com.soldador.englishrecite.status;

public enum TYPE {
    SENT("en.sent.score", 40, 9),
    PRED("en.pred.score", 300, 10);

    private String type;
    private int time;
    private int topicType;

    TYPE(String type, int time, int topicType) {
        this.type = type;
        this.time = time;
        this.topicType = topicType;
    }

    public int getTopicType() {
        return topicType;
    }

    public String getType() {
        return type;
    }

    public int getTime() {
        return time;
    }
}
