package com.dalnora.builder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * dataTrack.json: the project (pd), the version of the table and its entries; after loading the
 * entries are split into page and click.
 */
public class DataTrackBean implements Serializable {
    private String pd;
    private String versionCode;
    private List<DataTrackList> list;
    private ArrayList<DataTrackList> page;
    private ArrayList<DataTrackList> click;

    public String getPd() {
        return pd;
    }

    public void setPd(String pd) {
        this.pd = pd;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public List<DataTrackList> getList() {
        return list;
    }

    public void setList(List<DataTrackList> list) {
        this.list = list;
    }

    public ArrayList<DataTrackList> getPage() {
        return page;
    }

    public void setPage(ArrayList<DataTrackList> page) {
        this.page = page;
    }

    public ArrayList<DataTrackList> getClick() {
        return click;
    }

    public void setClick(ArrayList<DataTrackList> click) {
        this.click = click;
    }
}
