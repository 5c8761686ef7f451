package com.soldador.newgrouplive.ui.room.face;

/**
 * One emoji of the chat's face panel: its picture and the tag ("[em_1]") the chat text holds for it.
 */
public class FaceEntity {
    private int resId;
    private String name;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
