// Stand-in for the Chivox speech-scoring SDK (com.chivox.cube.util.constant.ErrorCode): error codes and
// messages. The numbers are those the app's MessageUtil already knows.
package com.chivox.cube.util.constant;

public class ErrorCode {
    public static final int CREATE_CONTEXT_NULL = 912010;
    public static final int CREATE_PARAM_NULL = 912011;
    public static final int LAUNCH_CONTEXT_NULL = 922010;
    public static final int LAUNCH_ENGINE_NULL = 922011;
    public static final int LAUNCH_PARAM_NULL = 922012;
    /** The engine's value is 0: no native engine is behind it. */
    public static final int ENGINE_ZERO = 922014;
    public static final int RECORDER_INIT_FAILED = 923010;
    public static final int REPLAY_CONTEXT_NULL = 940010;
    public static final int REPLAY_FILE_NULL = 940011;
    public static final int REPLAY_LISTENER_NULL = 940012;
    public static final int REPLAY_FILE_MISSING = 940013;
    public static final int REPLAY_SOURCE_FAILED = 940014;

    public static class ErrorMsg {
        private final int errorId;
        private final String description;
        private final String reason;
        private final String suggest;

        public ErrorMsg(int errorId, String description, String reason, String suggest) {
            this.errorId = errorId;
            this.description = description;
            this.reason = reason;
            this.suggest = suggest;
        }

        public int getErrorId() {
            return errorId;
        }

        public String getDescription() {
            return description;
        }

        public String getReason() {
            return reason;
        }

        public String getSuggest() {
            return suggest;
        }

        @Override
        public String toString() {
            return "ErrorMsg{errorId=" + errorId + ", description=" + description + ", reason=" + reason
                    + ", suggest=" + suggest + "}";
        }
    }
}
