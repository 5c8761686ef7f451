/*
 * Scoring kinds, each pairing a type string, a time value and a topic type number; getType(int)
 * maps a topic type number back to its constant.
 */
package com.soldador.englishhomework.status;

/**
 * 评测类型
 */
public enum TYPE {
    WORD("en.word.score", 5, 8), SENT("en.sent.score", 40, 9), PRED("en.pred.exam", 120, 10),AITALK("en.sent.recscore",40,11);

    private String type;
    private int time;
    private int topicType;

    private TYPE(String type, int time, int topicType) {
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


    /**
     * Checks WORD, SENT and AITALK in turn and otherwise falls back to PRED, so 10 and an unknown
     * value such as 99 both give PRED.
     */
    public static TYPE getType(int topicType){
        if (WORD.getTopicType() == topicType){
            return WORD;
        }
        if (SENT.getTopicType() == topicType){
            return SENT;
        }
        if (AITALK.getTopicType() == topicType){
            return AITALK;
        }
        return PRED;
    }
}
