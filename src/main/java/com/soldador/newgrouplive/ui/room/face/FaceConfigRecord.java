/*
 * Holds the layout settings for one emoji picker grid: counts per row and column, cell size,
 * spacing, whether a delete key is shown, whether entries are animated, and the entries
 * themselves. Two factories build the preset records.
 */
package com.soldador.newgrouplive.ui.room.face;

import java.util.ArrayList;
import java.util.List;

public class FaceConfigRecord {
    private int perCol = 3;
    private int perRow = 7;

    /**
     * Stays 1 except in the common preset, which sets it to 2.
     */
    private int offsetPerCol = 1;

    private int faceSize = 30;
    private int verticalSpacing = 10;
    private boolean hasDel = true;
    private boolean isGif = false;

    private List<FaceEntity> faceList = new ArrayList<>();

    public void setFaceList(List<FaceEntity> faceList) {
        this.faceList = faceList;
    }

    public List<FaceEntity> getFaceList() {
        // A null list is replaced by a new empty list on each call; the field itself stays null.
        return faceList == null ? new ArrayList<FaceEntity>() : faceList;
    }

    public void setPerCol(int col) {
        this.perCol = col;
    }

    public int getPerCol() {
        return perCol;
    }

    public void setPerRow(int row) {
        this.perRow = row;
    }

    public int getPerRow() {
        return perRow;
    }

    public int getFaceSize() {
        return faceSize;
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public boolean isHasDel() {
        return hasDel;
    }

    public boolean isGif() {
        return isGif;
    }


    public int getOffsetPerCol() {
        return offsetPerCol;
    }

    /**
     * Large animated preset: size 70, counts of 2 and 4, and no delete key. offsetPerCol keeps its
     * default of 1.
     */
    public static FaceConfigRecord createVipFaceRecord(List<FaceEntity> mPagerList) {
        FaceConfigRecord record = new FaceConfigRecord();
        record.faceSize = 70;
        record.verticalSpacing = 10;
        record.perCol = 2;
        record.perRow = 4;
        record.hasDel = false;
        record.isGif = true;
        record.faceList = mPagerList;
        return record;
    }

    /**
     * Small static preset: size 30, counts of 4 and 9, and offset 2, with the delete key shown.
     * isGif and verticalSpacing keep their defaults of false and 10.
     */
    public static FaceConfigRecord createCommonFaceRecord(List<FaceEntity> list) {
        FaceConfigRecord record = new FaceConfigRecord();
        record.faceSize = 30;
        record.perCol = 4;
        record.perRow = 9;
        record.offsetPerCol = 2;
        record.hasDel = true;
        record.faceList=list;
        return record;
    }
}
