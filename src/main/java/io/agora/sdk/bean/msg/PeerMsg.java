package io.agora.sdk.bean.msg;

/**
 * 点对点消息：type 与指令 msg，studentId 指明针对哪位学员（上台、下台）。
 */
public class PeerMsg {
    public String msg;
    private String type;
    private String studentId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStudentId() {
        return studentId;
    }
}
